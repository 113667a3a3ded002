/*
 * Drives the main menu as a player would, through GameHost taps, frames and the back key. It
 * checks Facebook login, the score board, the mail box, the rate-me prompt and back-key closing.
 * Results are read from the visible label texts, from buttons found by skin style, from
 * Robolectric's toast, dialog and started-activity shadows, and from player data saved through
 * DBHelper. A test can seed its own graph by writing JSON to a temp file and naming it in the
 * simplefb.graph property. The property is cleared in finally so later tests get the default
 * accounts.
 */
package com.mirinex.unstoppable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.mirinex.mygdxgame.DBHelper;
import com.mirinex.mygdxgame.data.PlayerData;
import com.sromku.simple.fb.SimpleFacebook;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The main menu's Facebook side, its rate-me prompt and its back key. */
@RunWith(RobolectricTestRunner.class)
public class FacebookMenuTest {
    /** Login error paths: offline -> "No network connection!" dialog; no account signed in -> toast; still a guest. */
    @Test
    public void loginOfflineThenFailing() throws Exception {
        // The seed has an account but none signed in, so a connected login cannot succeed.
        File seed = File.createTempFile("graph", ".json");
        Files.writeString(seed.toPath(), "{\"signed_in\": null, \"accounts\": [{\"id\": \"1\", \"name\": \"Ann\"}]}");
        System.setProperty("simplefb.graph", seed.getPath());
        try {
            GameHost host = GameHost.toMenu();
            // With mobile data disconnected, login shows a dialog and no toast.
            setMobile(host, NetworkInfo.DetailedState.DISCONNECTED);
            host.tap(host.button("facebook_login_button"));
            host.until(() -> host.find("No network connection!") != null, 5);
            assertNull(ShadowToast.getLatestToast());
            // Close is tapped only after its window stops sliding, so the touch lands where the
            // button now is.
            tapSettled(host, "Close");
            host.until(() -> host.find("No network connection!") == null, 5);

            // Back online, the missing sign-in ends in the failure toast. The menu keeps its guest
            // layout and no player file is written.
            setMobile(host, NetworkInfo.DetailedState.CONNECTED);
            host.tap(host.button("facebook_login_button"));
            host.until(() -> ShadowToast.getLatestToast() != null, 5);
            assertEquals("Facebook login failed", ShadowToast.getTextOfLatestToast());
            assertNotNull(host.button("facebook_login_button"));
            assertNull(host.button("scoreBoard_button"));
            assertNull(host.button("mail_button"));
            assertFalse(Gdx.files.local("playerData.dat").exists());
            host.finish();
        } finally {
            System.clearProperty("simplefb.graph");
            seed.delete();
        }
    }

    /** Login adds the score board and mail box, publishes the score (0) and saves; the board ranks friends. */
    @Test
    public void loginThenScoreBoard() throws Exception {
        // The default graph signs in as 100001, Alex Morgan.
        GameHost host = GameHost.toMenu();
        assertNull(host.button("scoreBoard_button"));
        host.tap(host.button("facebook_login_button"));
        host.until(() -> host.button("scoreBoard_button") != null, 5);
        assertNotNull(host.button("mail_button"));
        assertNull(host.button("facebook_login_button"));
        host.frames(10); // the score's publishing answers after a round trip
        PlayerData saved = DBHelper.loadPlayerData();
        assertEquals("100001", saved.getmFacebookUser().getUserId());
        assertEquals("Alex Morgan", saved.getmFacebookUser().getName());
        assertFalse(saved.isGuest());
        assertTrue(saved.isPublish());

        host.tap(host.button("scoreBoard_button"));
        // This waits up to 10 s because the board's rows fill in only after the friends' scores
        // arrive.
        host.until(() -> host.texts().contains("Alex Morgan"), 10);
        List<String> texts = host.texts();
        // Rows are rank, name and score triples from the highest score down; the player's own 0
        // comes last.
        List<String> board = List.of("Score Board", "1", "Bea Lindqvist", "30", "2", "Dana Kowalski", "18",
            "3", "Carl Osei", "7", "4", "Alex Morgan", "0");
        // texts() returns every visible label on the stage, the menu's included, so the board is
        // matched from its title on.
        int at = texts.indexOf("Score Board");
        assertEquals(board, texts.subList(at, at + board.size()));
        host.finish();
    }

    /** The mail box lists a request (Help sends the asker a gift) and a gift (Accept adds the material, saved). */
    @Test
    public void mailBoxHelpThenAccept() throws Exception {
        GameHost host = GameHost.toMenu();
        host.tap(host.button("facebook_login_button"));
        host.until(() -> host.button("mail_button") != null, 5);
        host.tap(host.button("mail_button"));
        host.until(() -> host.texts().contains("Accept"), 10);
        List<String> texts = host.texts();
        // The mail box shows Bea's request (answered by Help) above Carl's gift (answered by
        // Accept).
        int at = texts.indexOf("Mail Box");
        assertEquals(List.of("Mail Box", "Bea Lindqvist", "Please send me a Star, Thanks!", "Help",
            "Carl Osei", "Here's a Trunk, Get it!", "Accept"), texts.subList(at, at + 7));

        // After Help, the graph holds Carl's pending gift plus a new Star gift from the player to
        // Bea, each listed as "id from>to data".
        tapSettled(host, "Help");
        host.until(() -> host.find("Help") == null, 5);
        host.frames(10); // the gift goes out after the delete's round trip
        assertEquals(List.of("5002_100001 100003>100001 gift_Trunk", "1_100002 100001>100002 gift_Star"),
            graphRequests(host));
        assertTrue(host.texts().contains("Accept"));

        // Accept removes Carl's gift from the graph, leaving only the sent star, and saves one
        // Trunk. The Star count is still 0 because the help did not take one.
        tapSettled(host, "Accept");
        host.until(() -> host.find("You have no mail.") != null, 10);
        assertEquals(List.of("1_100002 100001>100002 gift_Star"), graphRequests(host));
        PlayerData saved = DBHelper.loadPlayerData();
        assertEquals(1, saved.findMaterialWithName("Trunk").getQuantity());
        assertEquals(0, saved.findMaterialWithName("Star").getQuantity());
        host.finish();
    }

    /**
     * A saved score of 4 brings the rate-me prompt (threshold 9, saved at once); Rate Me opens the store page
     * and saves the player as rated. Back closes the score board, the mail box and the level window, then exits.
     */
    @Test
    public void rateMeThenBackKey() throws Exception {
        // The first launch only writes a score of 4 and quits, so the second launch reads it at
        // startup.
        GameHost first = GameHost.toMenu();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        PlayerData data = DBHelper.loadPlayerData();
        data.getmFacebookUser().setScore(4);
        DBHelper.savePlayerData(data);
        first.finish();

        // On this start the prompt shows, and the threshold is saved as 4 + 5 = 9 before any
        // button is pressed.
        GameHost host = GameHost.toMenu();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Later", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        assertEquals(9, DBHelper.loadPlayerData().getLastRateScore());
        assertFalse(DBHelper.loadPlayerData().isRated());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's posted work runs only when the main looper is idled, so this must come
        // before reading the started activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.mirinex.unstoppable", store.getDataString());
        assertTrue(DBHelper.loadPlayerData().isRated());
        assertEquals(9, DBHelper.loadPlayerData().getLastRateScore());

        // Logging in first puts the score board and mail buttons on the menu.
        host.tap(host.button("facebook_login_button"));
        host.until(() -> host.button("scoreBoard_button") != null, 5);
        closesWithBack(host, host.button("scoreBoard_button"), "Score Board");
        closesWithBack(host, host.button("mail_button"), "Mail Box");
        // Play opens the level window over the menu, so there is no opener button to pass.
        host.tap("Play");
        closesWithBack(host, null, "Level 5");
        // With every window closed, back finishes the activity.
        host.key(KeyEvent.KEYCODE_BACK);
        assertTrue(host.app.isFinishing());
        host.finish();
    }


    /** Opens a window (by its button, if any) and waits for it to settle; back hides it without exiting. */
    private static void closesWithBack(GameHost host, Actor opener, String shown) {
        if (opener != null) host.tap(opener);
        // This waits for the window to appear and for its slide actions to end, so back acts on a
        // settled window.
        host.until(() -> host.find(shown) != null && !window(host, host.find(shown)).hasActions(), 5);
        host.key(KeyEvent.KEYCODE_BACK);
        host.until(() -> host.find(shown) == null, 5);
        assertFalse(host.app.isFinishing());
    }

    /** Taps the text's button once the window holding it has stopped sliding. */
    private static void tapSettled(GameHost host, String text) {
        host.until(() -> !window(host, host.find(text)).hasActions(), 5);
        host.tap(text);
    }

    /**
     * Climbs the parents until the actor directly under the stage root, which is the window
     * holding the actor. The actor must be on the current stage.
     */
    private static Actor window(GameHost host, Actor actor) {
        while (actor.getParent() != host.stage().getRoot()) actor = actor.getParent();
        return actor;
    }


    /**
     * Replaces the mobile network info in the connectivity shadow. The simple state is CONNECTED
     * only for DetailedState.CONNECTED and DISCONNECTED for any other state. The entry is always
     * marked available, with subtype 0.
     */
    private static void setMobile(GameHost host, NetworkInfo.DetailedState state) {
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State simple = state == NetworkInfo.DetailedState.CONNECTED
            ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
            ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_MOBILE, 0, true, simple));
    }

    /** The stand-in graph's pending requests as "id from>to data". */
    private static List<String> graphRequests(GameHost host) throws ReflectiveOperationException {
        List<String> out = new ArrayList<>();
        // Reads the private graph of the SimpleFacebook instance and its requests list by
        // reflection, then formats each request's id, from, to and data fields.
        for (Object r : (List<?>) GameHost.field(GameHost.field(SimpleFacebook.getInstance(host.app), "graph"), "requests")) {
            out.add(GameHost.field(r, "id") + " " + GameHost.field(r, "from") + ">" + GameHost.field(r, "to") + " " + GameHost.field(r, "data"));
        }
        return out;
    }

}
