/*
 * Drives the game through GameHost taps, back-key presses and frame waits, then checks both what
 * the stage shows and what DBHelper has saved. Each test builds its host with GameHost.toMenu,
 * sometimes seeds data through DBHelper first, and keeps the host in a field so the @After method
 * can finish it and turn off paid billing. The helpers reach rows, counters and windows by finding
 * a shown text or named button and then walking fixed parent and child positions. They wait with
 * until for windows to stop moving, so that taps land on settled actors.
 */
package com.mirinex.unstoppable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import com.android.vending.billing.BillingService;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.mirinex.mygdxgame.DBHelper;
import com.mirinex.mygdxgame.Model.Skill;
import com.mirinex.mygdxgame.custom.CustomWindow;
import com.mirinex.mygdxgame.custom.InAppProductRow;
import com.mirinex.mygdxgame.custom.MessageDialog;
import com.mirinex.mygdxgame.custom.SkillGuideWindow;
import com.mirinex.mygdxgame.data.PlayerData;
import com.mirinex.mygdxgame.screen.MainMenu;
import com.mirinex.mygdxgame.screen.StateUpgradeScreen;
import com.sromku.simple.fb.SimpleFacebook;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The upgrade screen, skill unlocks, asking friends, the stores, the new-skill notice and saves. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeScreenTest {
    /**
     * Each test sets this before its first step, so end() finishes whichever host is current,
     * including a second host made after a restart.
     */
    GameHost host;

    @After
    public void end() throws Exception {
        // paid is a static flag, so clearing it here stops a paid state set by
        // storesAddOnlyPaidPurchases from carrying into the next test's purchases.
        BillingService.setPaidForTest(false);
        // host is still null when GameHost.toMenu itself failed, and finish is skipped in that
        // case.
        if (host != null) host.finish();
    }

    /** Upgrade with gold, blink when short, Back and back key, saved on leaving and after a restart. */
    @Test
    public void upgradeSpendsGoldAndIsSavedOnLeaving() throws Exception {
        host = GameHost.toMenu();
        toShop();
        List<String> shown = host.texts();
        for (String name : new String[] {"Shadow Power", "Shadow Soul", "Shadow Armor", "Shadow Star", "Shadow Barrier", "Shadow Illusion", "Shadow Storm"}) {
            assertTrue(name, shown.contains(name));
        }
        // A fresh player has 1000 gold, and Shadow Power at level 1 costs 500. One upgrade
        // therefore leaves 500, and the row then shows level 2 costing 1000.
        assertEquals("1000", counter(0));
        Table power = row("Shadow Power");
        assertTrue(rowText(power), rowText(power).startsWith("Level : |1|Shadow Power|500|"));
        host.tap(bar(power));
        assertEquals("500", counter(0));
        assertTrue(rowText(power), rowText(power).startsWith("Level : |2|Shadow Power|1000|"));
        // With 500 gold against a cost of 1000, the second tap changes neither gold nor level.
        // Instead the gold counter's group fades, which shows as an alpha below 1 on this frame.
        host.tap(bar(power));
        assertEquals("500", counter(0));
        assertTrue(rowText(power).startsWith("Level : |2|"));
        assertTrue("coin counter blinks", plus(0).getParent().getColor().a < 1);
        Table star = row("Shadow Star");
        // At the starting score, the Star row shows its unlock level of 5 and dashes in place of a
        // cost, and tapping it opens no window.
        assertTrue(rowText(star), rowText(star).startsWith("Unlock Level : |5|Shadow Star|- - - -|"));
        host.tap(bar(star));
        assertNull("no unlock window below the unlock level", host.find("Unlock The Skill"));

        // The font and the background image are captured before leaving, because the upgrade
        // screen is replaced. field reads the stateUpgrade and font fields by name.
        BitmapFont font = GameHost.field(GameHost.field(host.screen(), "stateUpgrade"), "font");
        Image background = (Image) host.stage().getActors().first();
        toMenu();
        // A disposed libGDX texture has its GL handle set to 0, so a zero handle shows that the
        // font's texture and the background's texture were released when the screen was left.
        assertEquals("the screen's font is released", 0, font.getRegion().getTexture().getTextureObjectHandle());
        assertEquals("and its textures", 0,
            ((TextureRegionDrawable) background.getDrawable()).getRegion().getTexture().getTextureObjectHandle());
        // Leaving through Back has already saved both the spent gold and the new level, before any
        // restart.
        assertEquals(500, DBHelper.loadPlayerData().getGold());
        assertEquals(2, DBHelper.loadSkill().get(0).getLevel());
        toShop();
        host.key(KeyEvent.KEYCODE_BACK);
        host.untilScreen(MainMenu.class, 10);

        // A new host starts the app again, so the 500 gold and level 2 shown below can only come
        // from saved data.
        host.finish();
        host = GameHost.toMenu();
        toShop();
        assertEquals("500", counter(0));
        assertTrue(rowText(row("Shadow Power")).startsWith("Level : |2|Shadow Power|1000|"));
    }

    /** The back key closes an open store, then leaves for the menu. */
    @Test
    public void backKeyClosesStoreThenLeaves() throws Exception {
        host = GameHost.toMenu();
        toShop();
        // The product table sits in a scroll pane inside the store window, so two getParent calls
        // reach the window whose visibility is watched.
        Actor store = store(0, "Coin Store").getParent().getParent();
        // While a store is open, the first back key only hides it and the screen stays; only the
        // second back key returns to the menu.
        host.key(KeyEvent.KEYCODE_BACK);
        host.until(() -> !store.isVisible(), 10);
        host.key(KeyEvent.KEYCODE_BACK);
        host.untilScreen(MainMenu.class, 10);
    }

    /** An upgrade at max level takes no gold and shows "Max" with no cost. */
    @Test
    public void upgradeStopsAtMaxLevel() throws Exception {
        host = GameHost.toMenu();
        ArrayList<Skill> skills = DBHelper.loadSkill();
        // Index 1 is Shadow Soul, the second skill. Its level and the gold are saved before the
        // upgrade screen opens, and the row asserted below shows both in use.
        skills.get(1).setLevel(49);
        DBHelper.saveState(skills);
        PlayerData data = DBHelper.loadPlayerData();
        data.setGold(30000);
        DBHelper.savePlayerData(data);
        toShop();
        Table soul = row("Shadow Soul");
        // For Power and Soul the shown cost is 500 times the level (500 at 1, 1000 at 2, 24500 at
        // 49), so this upgrade takes 30000 down to 5500.
        assertTrue(rowText(soul), rowText(soul).startsWith("Level : |49|Shadow Soul|24500|"));
        host.tap(bar(soul));
        assertEquals("5500", counter(0));
        assertTrue(rowText(soul), rowText(soul).startsWith("Level : |50 Max|Shadow Soul|- - - -|"));
        assertTrue(rowText(soul).endsWith("|Health + |4950.0"));
        // At level 50 a tap takes no gold, and unlike the short-of-gold case the counter does not
        // blink: its alpha stays exactly 1.
        host.tap(bar(soul));
        assertEquals("5500", counter(0));
        assertEquals(1, plus(0).getParent().getColor().a, 0);
        toMenu();
        assertEquals(50, DBHelper.loadSkill().get(1).getLevel());
    }

    /** Unlock window with held/needed materials, buying them with diamonds (blink when short), Unlock; the skill guide. */
    @Test
    public void unlockSkillWithMaterialsBoughtWithDiamonds() throws Exception {
        host = GameHost.toMenu();
        // A score of 5 reaches Shadow Star's unlock level, so its row offers Unlock in place of
        // the dashes.
        saveScore(5);
        toShop();
        Table star = row("Shadow Star");
        assertTrue(rowText(star).startsWith("Unlock Level : |5|Shadow Star|Unlock|"));

        // The row's second child opens the skill guide, which is found by the guide text DBHelper
        // gives for Shadow Star.
        host.tap(star.getChildren().get(1));
        SkillGuideWindow guide = (SkillGuideWindow) window(DBHelper.shadowStar().getGuideText());
        assertTrue(shown(guide).contains("Shadow Star"));
        host.tap(close(guide));
        host.until(() -> !guide.isVisible(), 10);

        // The unlock window shows held over needed counts for the two materials, Trunk at 0/2 and
        // Star at 0/1, and has no Unlock button until both are met.
        host.tap(bar(star));
        Window unlock = window("Unlock The Skill");
        assertTrue(shown(unlock).containsAll(List.of("Shadow Star", "0/2", "0/1")));
        assertFalse(shown(unlock).contains("Unlock"));
        // The player holds 36 diamonds and each material costs 12, so one Trunk leaves 24 and the
        // three purchases bring the count to 0.
        buy(unlock, "0/2", "Trunk", "12");
        assertEquals("24", counter(1));
        buy(unlock, "1/2", "Trunk", "12");
        buy(unlock, "0/1", "Star", "12");
        assertEquals("0", counter(1));
        assertTrue(shown(unlock).containsAll(List.of("2/2", "1/1", "Unlock")));

        // With no diamonds left, reopening Trunk's window and tapping its cost of 12 buys nothing:
        // the diamond counter blinks and the window stays open.
        host.tap(host.find("2/2").getParent());
        Window material = window("Ask Friends");
        host.tap(GameHost.find(material, "12"));
        assertTrue("diamond counter blinks", plus(1).getParent().getColor().a < 1);
        assertTrue(material.isVisible());
        host.tap(close(material));
        // The wait covers both windows, so later taps hit a settled unlock window rather than one
        // that is still moving.
        host.until(() -> !material.isVisible() && unlock.isVisible() && !unlock.hasActions(), 10);
        assertTrue(shown(unlock).contains("2/2"));

        // Unlocking uses up both materials, which the saved data checked below shows at 0, and
        // puts Star at level 1 with a cost of 1000.
        host.tap(GameHost.find(unlock, "Unlock"));
        host.until(() -> !unlock.isVisible(), 10);
        assertTrue(rowText(star).startsWith("Level : |1|Shadow Star|1000|"));
        toMenu();
        // Index 3 is Shadow Star in the skill order shown on the screen.
        Skill saved = DBHelper.loadSkill().get(3);
        assertTrue(saved.isUnlocked());
        assertEquals(1, saved.getLevel());
        PlayerData data = DBHelper.loadPlayerData();
        assertEquals(0, data.getDiamond());
        assertEquals(0, data.findMaterialWithName("Trunk").getQuantity());
        assertEquals(0, data.findMaterialWithName("Star").getQuantity());
    }

    /** Ask Friends sends a request to the friends not asked today and keeps their ids for the day, across a restart. */
    @Test
    public void askFriendsSkipsIdsAskedTodayAndKeepsThem() throws Exception {
        host = GameHost.toMenu();
        // Login comes first because SimpleFacebook answers onFail to any later call made without
        // it.
        login();
        saveScore(5);
        // The key is today's date from DateFormat's default date instance. add throws
        // NullPointerException unless loadExcludeID already holds an entry for that key.
        String today = DateFormat.getDateInstance().format(new Date());
        HashMap<String, ArrayList<String>> asked = DBHelper.loadExcludeID();
        // Marking friend 100003 as asked today leaves 100002 and 100004 to receive the Trunk
        // request from the player's account, 100001.
        asked.get(today).add("100003");
        DBHelper.saveExcludeID(asked);
        // One visit to the upgrade screen and back raises the new-skill notice, which learn() taps
        // to reopen the upgrade screen.
        toShop();
        toMenu();
        learn();
        askForTrunk();
        assertEquals(List.of("request_Trunk to 100002", "request_Trunk to 100004"), sentRequests());
        // The two new ids are appended after 100003 and saved through DBHelper.
        assertEquals(List.of("100003", "100002", "100004"), DBHelper.loadExcludeID().get(today));
        // All three friends are now excluded for today, so a second ask adds neither a request nor
        // an id.
        host.tap("Ask Friends");
        host.frames(10);
        assertEquals(2, sentRequests().size());
        assertEquals(3, DBHelper.loadExcludeID().get(today).size());

        host.finish();
        // sentRequests reads the graph of SimpleFacebook.getInstance(host.app), and the new host's
        // activity gets a graph read afresh from the seed. The earlier requests are therefore
        // gone, while the ids saved through DBHelper still exclude all three friends.
        host = GameHost.toMenu();
        login();
        toShop();
        askForTrunk();
        assertEquals(List.of(), sentRequests());
        assertEquals(List.of("100003", "100002", "100004"), DBHelper.loadExcludeID().get(today));
    }

    /** Coin and diamond stores list the five products; an unpaid purchase changes nothing, a paid one adds its amount and saves. */
    @Test
    public void storesAddOnlyPaidPurchases() throws Exception {
        host = GameHost.toMenu();
        toShop();
        Table coins = store(0, "Coin Store");
        List<String> rows = shown(coins);
        assertTrue(rows.toString(), rows.containsAll(List.of("1000 Coins", "6000", "$4.99", "75000 Coins", "$49.99", "Purchase")));
        // Index 1 is the second product row, which the paid purchase below shows adds 6000 coins.
        // While unpaid, the purchase returns null and the gold stays at 1000.
        host.tap(GameHost.find(coins.getChildren().get(1), "Purchase"));
        host.frames(3);
        assertEquals("1000", counter(0));
        BillingService.setPaidForTest(true);
        host.tap(GameHost.find(coins.getChildren().get(1), "Purchase"));
        // 1000 gold plus this product's 6000 gives 7000. The test waits for it with until rather
        // than checking at once.
        host.until(() -> counter(0).equals("7000"), 10);
        assertEquals(7000, DBHelper.loadPlayerData().getGold());
        Actor coinStore = coins.getParent().getParent();
        host.tap(close(coinStore));
        host.until(() -> !coinStore.isVisible(), 10);

        // paid is still true, so the first diamond product adds its 10 to the 36 held, giving 46,
        // and leaves the gold at 7000.
        Table diamonds = store(1, "Diamond Store");
        assertTrue(shown(diamonds).containsAll(List.of("10 Diamonds", "$0.99", "750", "$49.99")));
        host.tap(GameHost.find(diamonds.getChildren().get(0), "Purchase"));
        host.until(() -> counter(1).equals("46"), 10);
        PlayerData data = DBHelper.loadPlayerData();
        assertEquals(46, data.getDiamond());
        assertEquals(7000, data.getGold());
    }

    /** One notice per newly unlockable skill, shown once; the count on the shop button; Learn opens the upgrade screen. */
    @Test
    public void newSkillNoticeShownOnceAndLearnOpensUpgrade() throws Exception {
        host = GameHost.toMenu();
        // A score of 10 reaches the unlock levels of Shadow Star and Shadow Barrier but not Shadow
        // Illusion. Two notices therefore appear after the round trip and 60 frames.
        saveScore(10);
        toShop();
        toMenu();
        host.frames(60);
        List<String> shown = host.texts();
        assertTrue(shown.toString(), shown.contains("Shadow Star are ready to be learn."));
        assertTrue(shown.contains("Shadow Barrier are ready to be learn."));
        assertFalse(shown.contains("Shadow Illusion are ready to be learn."));
        // The shop button shows 2, the number of skills ready to learn. Star's isDialogShow flag
        // is saved as true once its notice has been shown.
        assertEquals(List.of("2"), shown(shop()));
        assertTrue(DBHelper.loadSkill().get(3).isDialogShow());

        // After Learn and the return to the menu, no notice shows Learn again, yet the count stays
        // at 2 because neither skill has been unlocked.
        learn();
        toMenu();
        host.frames(60);
        assertFalse(host.texts().contains("Learn"));
        assertEquals(List.of("2"), shown(shop()));
    }

    // ---- helpers ----

    private void saveScore(int score) throws Exception {
        // The score held by getmFacebookUser is what the unlock levels in these tests are compared
        // with.
        PlayerData data = DBHelper.loadPlayerData();
        data.getmFacebookUser().setScore(score);
        DBHelper.savePlayerData(data);
    }

    /** Taps Learn on the new-skill notice drawn on top, once it has come to rest. */
    private void learn() {
        MessageDialog last = null;
        // Stage actors draw in list order, so the last MessageDialog in the list is the one on
        // top.
        for (Actor actor : host.stage().getActors()) if (actor instanceof MessageDialog) last = (MessageDialog) actor;
        // last is reassigned inside the loop, so it is copied to a local that the lambda may
        // capture.
        MessageDialog notice = last;
        host.until(() -> !notice.hasActions(), 10);
        host.tap(GameHost.find(notice, "Learn"));
        host.untilScreen(StateUpgradeScreen.class, 10);
    }

    /** Back on the upgrade screen, to the main menu once its windows have settled. */
    private void toMenu() {
        host.tap("Back");
        host.untilScreen(MainMenu.class, 10);
        host.frames(5);
    }

    private Button close(Actor window) {
        return GameHost.buttons(window, "round_close_button").get(0);
    }

    private Button shop() {
        return host.button("shop_button");
    }

    private void toShop() {
        host.tap(shop());
        host.untilScreen(StateUpgradeScreen.class, 10);
        host.frames(3);
    }

    /** Taps the Facebook login button on the menu and waits until it is gone. */
    private void login() {
        Button facebook = host.button("facebook_login_button");
        host.tap(facebook);
        // The wait also requires Loading... to leave the texts, so the login answer, posted about
        // 100 ms later, has been handled.
        host.until(() -> !facebook.isVisible() && !host.texts().contains("Loading..."), 10);
    }

    private void askForTrunk() {
        host.tap(bar(row("Shadow Star")));
        window("Unlock The Skill");
        // 0/2 is the Trunk count in the unlock window; its parent opens that material's window,
        // whose Ask Friends button sends the request.
        host.tap(host.find("0/2").getParent());
        window("Ask Friends");
        host.tap("Ask Friends");
        host.frames(10); // the request's round trip
    }

    /** The requests the stand-in graph holds that the game sent, as "data to id". */
    private List<String> sentRequests() throws Exception {
        // Reads the private graph and its requests list by name and keeps only requests from
        // 100001, the account these tests log in as, so requests seeded from other accounts are
        // left out.
        Object graph = GameHost.field(SimpleFacebook.getInstance(host.app), "graph");
        List<String> out = new ArrayList<>();
        for (Object r : GameHost.<List<?>>field(graph, "requests")) {
            if (GameHost.field(r, "from").equals("100001")) out.add(GameHost.field(r, "data") + " to " + GameHost.field(r, "to"));
        }
        return out;
    }

    /** Opens a material's window from the unlock window and buys it with diamonds. */
    private void buy(Window unlock, String held, String name, String cost) {
        // The held count's parent is the tappable material cell. The material window is found by
        // its Ask Friends text even when the purchase is made with diamonds.
        host.tap(host.find(held).getParent());
        Window material = window("Ask Friends");
        assertTrue(shown(material).containsAll(List.of(name, cost)));
        host.tap(GameHost.find(material, cost));
        // The wait ends only when the material window has closed and the unlock window is visible
        // and still, so the next find sees the updated counts.
        host.until(() -> !material.isVisible() && unlock.isVisible() && !unlock.hasActions(), 10);
    }

    /** Opens a store with its "+" button and waits for its five product rows. */
    private Table store(int plus, String title) {
        host.tap(plus(plus));
        CustomWindow window = (CustomWindow) window(title);
        // The window's last child must be the scroll pane whose actor is the product table; either
        // cast throws if that layout changes.
        Table list = (Table) ((ScrollPane) window.getChildren().peek()).getActor();
        host.until(() -> list.getChildren().size == 5, 10);
        for (Actor row : list.getChildren()) assertTrue(row instanceof InAppProductRow);
        host.frames(2);
        return list;
    }

    /** The window showing this text, once it is shown and done moving. */
    private Window window(String text) {
        host.until(() -> host.find(text) != null, 10);
        // The window is taken as the direct parent of the matching text, and the final cast throws
        // if that parent is not a Window.
        Actor window = host.find(text).getParent();
        host.until(() -> !window.hasActions(), 10);
        return (Window) window;
    }

    private Button plus(int i) {
        // The circle_plus buttons are taken in the order they are found under the stage root,
        // which puts gold at 0 and diamonds at 1.
        return GameHost.buttons(host.stage().getRoot(), "circle_plus").get(i);
    }

    /** The gold (0) or diamond (1) counter's text. */
    private String counter(int i) {
        // The counter's number is the first text found under the plus button's parent.
        return shown(plus(i).getParent()).get(0);
    }

    /** A skill's row on the upgrade screen, scrolled into view. */
    private Table row(String skill) {
        // The skill name's grandparent is the row, and the row's grandparent is the scroll pane
        // that holds all the rows.
        Table row = (Table) host.find(skill).getParent().getParent();
        ScrollPane pane = (ScrollPane) row.getParent().getParent();
        pane.scrollTo(row.getX(), row.getY(), row.getWidth(), row.getHeight());
        // updateVisualScroll makes the shown scroll position jump to the target at once instead of
        // easing toward it, so the row is in place after two frames.
        pane.updateVisualScroll();
        host.frames(2);
        return row;
    }

    /** The row's upgrade (coin) button. */
    private static Button bar(Table row) {
        // The row's last child is a table whose second child is the coin button.
        return (Button) ((Table) row.getChildren().peek()).getChildren().get(1);
    }

    private static String rowText(Table row) {
        // Joins the row's texts in collect order with a bar, giving strings such as Level :
        // |1|Shadow Power|500|.
        return String.join("|", shown(row));
    }

    private static List<String> shown(Actor actor) {
        List<String> out = new ArrayList<>();
        GameHost.collect(actor, out);
        return out;
    }



}
