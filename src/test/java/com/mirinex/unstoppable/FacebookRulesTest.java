/*
 * Calls ActionResolverAndroid directly on a running launcher rather than through menu taps. It
 * covers the rate-me thresholds, merging friends' scores into known users, parsing app requests,
 * and listeners answered by failing calls. Graph answers arrive asynchronously, so each call is
 * followed by idle(), which runs the main looper for a second. Calls that must succeed are
 * preceded by login(resolver). player() builds unsaved PlayerData, so the only file writes come
 * from the resolver itself.
 */
package com.mirinex.unstoppable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import com.badlogic.gdx.Gdx;
import com.mirinex.mygdxgame.DBHelper;
import com.mirinex.mygdxgame.Interface;
import com.mirinex.mygdxgame.MyGdxGame;
import com.mirinex.mygdxgame.SharedResource;
import com.mirinex.mygdxgame.data.FacebookRequest;
import com.mirinex.mygdxgame.data.FacebookUser;
import com.mirinex.mygdxgame.data.PlayerData;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Each test gets a fresh launcher from GameHost.toMenu and finishes it at the end.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookRulesTest {
    /** Rate-me prompt: only unrated, score >= 4 and >= the threshold; then the threshold is score + 5, saved even on Later. */
    @Test
    public void rateMeThresholdBranches() throws Exception {
        GameHost host = GameHost.toMenu();
        ActionResolverAndroid resolver = resolver(host);
        PlayerData rated = player(4, 0);
        rated.setRated(true);
        // Three players stay quiet: one already rated, one with score 3 (below 4), and one with
        // score 8 below threshold 9. Their thresholds are unchanged, and the file check after the
        // loop shows nothing was saved.
        for (PlayerData quiet : List.of(rated, player(3, 0), player(8, 9))) {
            int before = quiet.getLastRateScore();
            resolver.showRateMeDialog(quiet);
            idle();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(before, quiet.getLastRateScore());
        }
        assertFalse(Gdx.files.local("playerData.dat").exists());

        // A score of 9 meets threshold 9, so the dialog shows and the threshold becomes 9 + 5 =
        // 14, saved at once.
        PlayerData due = player(9, 9);
        resolver.showRateMeDialog(due);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(14, DBHelper.loadPlayerData().getLastRateScore());
        // Later closes the dialog without opening the store or marking the player rated; the
        // threshold stays 14.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(host.app).getNextStartedActivity());
        assertFalse(DBHelper.loadPlayerData().isRated());
        assertEquals(14, DBHelper.loadPlayerData().getLastRateScore());
        host.finish();
    }

    /** Friends' scores come in graph order, and a friend the caller already knows is updated in place (picture kept). */
    @Test
    public void friendsScoreUpdatesKnownFriend() throws Exception {
        GameHost host = GameHost.toMenu();
        ActionResolverAndroid resolver = resolver(host);
        login(resolver);
        // A friend the caller already knows, with an old name and a one-byte thumbnail, to see
        // what the merge keeps.
        FacebookUser known = new FacebookUser();
        known.setUserId("100004");
        known.setName("Old name");
        known.setThumbnailByte(new byte[] {7});
        ArrayList<FacebookUser> friends = new ArrayList<>(List.of(known));
        List<FacebookUser> got = new ArrayList<>();
        resolver.getFriendsScore(friends, got::addAll);
        idle();
        List<String> rows = new ArrayList<>();
        for (FacebookUser u : got) rows.add(u.getUserId() + " " + u.getName() + " " + u.getScore());
        assertEquals(List.of("100002 Bea Lindqvist 30", "100004 Dana Kowalski 18", "100001 Alex Morgan 12",
            "100003 Carl Osei 7"), rows);
        // The known user is reused rather than replaced. Its name and score come from the graph,
        // its thumbnail bytes (7) are kept, and its thumbnail path is set to the 100x100 picture
        // address for its id.
        assertSame(known, got.get(1));
        assertEquals(7, known.getThumbnailByte()[0]);
        assertEquals("https://graph.facebook.com/100004/picture?width=100&height=100", known.getThumbnailPath());
        // A friend not known before gets no thumbnail bytes from this call.
        assertNull(got.get(0).getThumbnailByte());

        FacebookUser mixed = new FacebookUser();
        mixed.setUserId("AbC");
        // Ids are compared case-blind, so "AbC" matches "abc". With no match the method answers a
        // new user with a null id rather than null.
        assertSame(mixed, resolver.checkIsExistingFriend(new ArrayList<>(List.of(known, mixed)), "abc"));
        assertNull(resolver.checkIsExistingFriend(friends, "100005").getUserId());
        host.finish();
    }

    /** processData reads "<kind>_<material>" case-blind; getAppRequest parses each request of the graph's answer, leaving out one that lacks a field. */
    @Test
    public void requestParsing() throws Exception {
        // The seed signs in account 1 and has Bob (2) send three requests. The third has no data
        // field.
        File seed = File.createTempFile("graph", ".json");
        Files.writeString(seed.toPath(), "{\"signed_in\": \"1\", \"accounts\": [{\"id\": \"1\", \"name\": \"Ann\"},"
            + " {\"id\": \"2\", \"name\": \"Bob\"}], \"requests\": [{\"id\": \"7_1\", \"from\": \"2\", \"to\": \"1\","
            + " \"message\": \"Hi\", \"data\": \"request_Scroll\"}, {\"id\": \"8_1\", \"from\": \"2\", \"to\": \"1\", \"message\": \"Take it\","
            + " \"data\": \"gift_Round Shield\"}, {\"id\": \"9_1\", \"from\": \"2\", \"to\": \"1\", \"message\": \"No data\"}]}");
        System.setProperty("simplefb.graph", seed.getPath());
        try {
            GameHost host = GameHost.toMenu();
            FacebookRequest request = new FacebookRequest();
            // The part before the underscore sets the kind and the rest names the material; both
            // are matched case-blind.
            request.processData("request_Star");
            assertTrue(request.isRequest());
            assertSame(SharedResource.star, request.getMaterial());
            request.processData("GIFT_snail shell");
            assertFalse(request.isRequest());
            assertSame(SharedResource.snailshell, request.getMaterial());
            // An unknown material (Rock) still sets the kind but leaves the previous material, the
            // snail shell, in place.
            request.processData("Request_Rock");
            assertTrue(request.isRequest());
            assertSame(SharedResource.snailshell, request.getMaterial());
            request.processData("gift_trunk");
            assertSame(SharedResource.trunk, request.getMaterial());
            request.processData("gift_Scroll");
            assertSame(SharedResource.scroll, request.getMaterial());

            ActionResolverAndroid resolver = resolver(host);
            login(resolver);
            List<FacebookRequest> got = new ArrayList<>();
            resolver.getAppRequest(got::addAll);
            idle();
            // Only two of the three requests come back: the one without data is left out, and the
            // sender is resolved to Bob from the accounts.
            assertEquals(2, got.size());
            FacebookRequest ask = got.get(0), gift = got.get(1);
            assertEquals("7_1", ask.getRequestId());
            assertEquals("Hi", ask.getMessage());
            assertEquals("Bob", ask.getUser().getName());
            assertEquals("request_Scroll", ask.getData());
            assertTrue(ask.isRequest());
            assertSame(SharedResource.scroll, ask.getMaterial());
            assertEquals("8_1", gift.getRequestId());
            assertEquals("2", gift.getUser().getUserId());
            assertFalse(gift.isRequest());
            assertSame(SharedResource.roundshield, gift.getMaterial());
            host.finish();
        } finally {
            System.clearProperty("simplefb.graph");
            seed.delete();
        }
    }

    /** A call that fails still answers its listener, once: friends' scores (the known ones), requests (none), a delete, a picture (none). */
    @Test
    public void failedCallsAnswerOnce() throws Exception {
        GameHost host = GameHost.toMenu();
        ActionResolverAndroid resolver = resolver(host);
        // Before login both calls fail. Friends' scores answers with the very list it was given,
        // and requests answers with an empty list, each once and in call order.
        ArrayList<FacebookUser> known = new ArrayList<>(List.of(new FacebookUser()));
        List<Object> answers = new ArrayList<>();
        resolver.getFriendsScore(known, answers::add); // not logged in yet: the stand-in fails both
        resolver.getAppRequest(answers::add);
        idle();
        assertEquals(List.of(known, List.of()), answers);

        login(resolver);
        answers.clear();
        // One delete succeeds and the other fails; each calls exactly one of its two callbacks, in
        // call order.
        for (String id : List.of("5001_100001", "404_100001")) {
            resolver.deleteAppRequest(id, new Interface.AndroidDeleteRequestCallBackListener() {
                @Override
                public void onRequestCompleted() { answers.add("deleted " + id); }

                @Override
                public void onFail() { answers.add("failed " + id); }
            });
        }
        idle();
        assertEquals(List.of("deleted 5001_100001", "failed 404_100001"), answers);

        // The picture host is reached through a proxy setting that points at a closed port of this machine.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "1");
        try {
            FacebookUser friend = new FacebookUser();
            friend.setUserId("100002");
            // The wait uses a latch, not idle(), so the download must answer without the main
            // looper being run. A refused connection leaves the thumbnail null.
            CountDownLatch done = new CountDownLatch(1);
            resolver.downloadProfilePicture(friend, done::countDown);
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertNull(friend.getThumbnailByte());
        } finally {
            // Cleared in finally so later connections in this JVM do not use the closed port.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        host.finish();
    }

    /**
     * The game's action resolver, cast to the Android one so its Facebook calls can be made
     * directly.
     */
    private static ActionResolverAndroid resolver(GameHost host) {
        return (ActionResolverAndroid) ((MyGdxGame) host.game()).getActionResolver();
    }

    /**
     * Logs in through the resolver's callback. Any failure message fails the test, and exactly one
     * success must arrive after idling.
     */
    private static void login(ActionResolverAndroid resolver) {
        List<FacebookUser> me = new ArrayList<>();
        resolver.facebookLogin(new Interface.AndroidCallBackListener() {
            @Override
            public void onLoginComplete(FacebookUser user) { me.add(user); }

            @Override
            public void onLoginFailed(String message) { throw new AssertionError(message); }
        });
        idle();
        assertEquals(1, me.size());
    }

    /**
     * A fresh, unsaved player with the given score and rate-me threshold.
     */
    private static PlayerData player(int score, int lastRateScore) {
        PlayerData data = new PlayerData();
        data.getmFacebookUser().setScore(score);
        data.setLastRateScore(lastRateScore);
        return data;
    }

    /** Runs the main looper over a second: the Facebook stand-in answers after a network round trip. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
