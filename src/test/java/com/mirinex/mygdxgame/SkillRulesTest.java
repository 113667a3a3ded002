/*
 * Checks skill unlocking against a player's materials, the gold cost of upgrades, and DBHelper's
 * first-run skill list, player data and per-day exclude lists. Each test starts the launcher with
 * GameHost.toMenu before using Gdx.files or SharedResource, and finishes it as its last step.
 */
package com.mirinex.mygdxgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.mirinex.mygdxgame.Model.Skill;
import com.mirinex.mygdxgame.data.Material;
import com.mirinex.mygdxgame.data.PlayerData;
import com.mirinex.unstoppable.GameHost;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Unlocking with materials, the gold cost, and DBHelper's first-run lists and loads. */
@RunWith(RobolectricTestRunner.class)
public class SkillRulesTest {
    /** Skill.isUnlockable/unlockSkill against PlayerData's materials (by name to check, by id to add and take); Skill.goldNeeded. */
    @Test
    public void unlockNeedsEveryMaterialAndCostGrowsByLevel() throws Exception {
        // Starting the launcher first makes the SharedResource materials and Gdx.files ready for
        // DBHelper.
        GameHost host = GameHost.toMenu();
        Skill star = DBHelper.shadowStar();
        PlayerData data = new PlayerData();
        assertFalse(star.isUnlockable(data));
        data.addMaterial(SharedResource.trunk);
        data.addMaterial(SharedResource.star);
        // One trunk and one star fail because the skill needs two trunks, as the later quantities
        // show.
        assertFalse("one of two trunks", star.isUnlockable(data));
        data.addMaterial(SharedResource.trunk);
        data.addMaterial(SharedResource.trunk);
        data.addMaterial(SharedResource.scroll);
        // This Rope is added by its id, and the lookup below still finds no "Rope", so adding it
        // leaves no entry under that name.
        data.addMaterial(new Material("Rope", "rope32", 9, 5));
        // The player now holds three trunks, a star and a scroll, which is enough.
        assertTrue(star.isUnlockable(data));
        assertEquals(3, data.findMaterialWithName("Trunk").getQuantity());
        assertNull(data.findMaterialWithName("Rope"));
        // Name lookup is case-sensitive: "trunk" misses the "Trunk" entry.
        assertNull(data.findMaterialWithName("trunk"));

        star.unlockSkill(data);
        assertTrue(star.isUnlocked());
        assertEquals(1, star.getLevel());
        // Unlocking takes two trunks (3 -> 1) and the star (1 -> 0), and leaves the scroll at 1.
        // Snail Shell is listed at quantity 0.
        assertEquals(1, data.findMaterialWithName("Trunk").getQuantity());
        assertEquals(0, data.findMaterialWithName("Star").getQuantity());
        assertEquals(1, data.findMaterialWithName("Scroll").getQuantity());
        assertEquals(0, data.findMaterialWithName("Snail Shell").getQuantity());
        // A fresh copy of the skill now fails, since only one trunk and no star remain.
        assertFalse(DBHelper.shadowStar().isUnlockable(data));

        // The asserted costs: the star costs 1000 at level 1 and 3000 at level 3 after two
        // upgrades; the barrier costs 7000 at level 5; power costs 500 as first built.
        assertEquals(1000, star.goldNeeded());
        star.upgrade();
        star.upgrade();
        assertEquals(3000, star.goldNeeded());
        Skill barrier = DBHelper.shadowBarrier();
        barrier.setLevel(5);
        assertEquals(7000, barrier.goldNeeded());
        assertEquals(500, DBHelper.shadowPower().goldNeeded());
        host.finish();
    }

    /** DBHelper: loadSkill's first-run list, loadPlayerData's start and one-time bonus, loadExcludeID's list for today. */
    @Test
    public void firstRunListsAndLoads() throws Exception {
        GameHost host = GameHost.toMenu();
        // Deleting the saved skill file makes loadSkill take its first-run path instead of reading
        // saved levels.
        Gdx.files.local("stateUpgrade.dat").delete();
        List<Skill> skills = DBHelper.loadSkill();
        String[] names = {"Shadow Power", "Shadow Soul", "Shadow Armor", "Shadow Star", "Shadow Barrier", "Shadow Illusion", "Shadow Storm"};
        int[] unlockAt = {0, 0, 0, 5, 10, 15, 20};
        assertEquals(7, skills.size());
        for (int i = 0; i < 7; i++) {
            Skill skill = skills.get(i);
            assertEquals(names[i], skill.getSkillName());
            assertEquals(unlockAt[i], skill.getUnlockLevel());
            // The expected value i < 3 means the condition holds for exactly the first three
            // skills. Those three are passive, unlocked and at level 1; the other four are locked
            // at level 0 with no dialog shown.
            assertEquals(names[i], i < 3, skill.isPassive() && skill.isUnlocked() && skill.getLevel() == 1);
            assertEquals(names[i], i >= 3, !skill.isUnlocked() && skill.getLevel() == 0 && !skill.isDialogShow());
        }

        // With no saved player file, loadPlayerData builds the starting player: 1000 gold, 36
        // diamonds, score 0.
        assertFalse(Gdx.files.local("playerData.dat").exists());
        PlayerData data = DBHelper.loadPlayerData();
        assertEquals(1000, data.getGold());
        assertEquals(36, data.getDiamond());
        assertEquals(0, data.getmFacebookUser().getScore());
        // Clearing firstBonus makes the next load grant the bonus again. Gold and diamonds are set
        // back to 1000 and 36, not added, so 5 becomes 1000. Once the flag is set, a saved gold of
        // 7 loads as 7.
        data.setFirstBonus(false);
        data.setGold(5);
        data.setDiamond(2);
        DBHelper.savePlayerData(data);
        data = DBHelper.loadPlayerData();
        assertTrue(data.isFirstBonus());
        assertEquals(1000, data.getGold());
        assertEquals(36, data.getDiamond());
        data.setGold(7);
        DBHelper.savePlayerData(data);
        assertEquals("the bonus is given once", 7, DBHelper.loadPlayerData().getGold());

        // Today's key uses the default date format, the same format loadExcludeID is expected to
        // key by.
        String today = DateFormat.getDateInstance().format(new Date());
        HashMap<String, ArrayList<String>> asked = new HashMap<>();
        asked.put("Jan 1, 2000", new ArrayList<>(List.of("100002")));
        DBHelper.saveExcludeID(asked);
        asked = DBHelper.loadExcludeID();
        assertEquals(List.of("100002"), asked.get("Jan 1, 2000"));
        // Loading keeps the old day's list and adds an empty list for today, which is why the map
        // holds two entries.
        assertEquals(List.of(), asked.get(today));
        asked.get(today).add("100004");
        DBHelper.saveExcludeID(asked);
        assertEquals(List.of("100004"), DBHelper.loadExcludeID().get(today));
        assertEquals(2, DBHelper.loadExcludeID().size());
        host.finish();
    }
}
