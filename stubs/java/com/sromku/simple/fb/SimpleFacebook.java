// Stand-in for SimpleFacebook's SimpleFacebook (no registry serves that library): the calls the
// project makes, answered from the in-memory FacebookGraph instead of Facebook.
package com.sromku.simple.fb;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sromku.simple.fb.FacebookGraph.Account;
import com.sromku.simple.fb.FacebookGraph.Request;
import com.sromku.simple.fb.entities.GraphUser;
import com.sromku.simple.fb.entities.Profile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every call is answered later on the main thread, as Facebook answers over the network. All
 * calls but login and isLogin need a successful login first and answer onFail without one.
 * onThinking comes at once, as the library signals that it is working; onNotAcceptingPermissions
 * is never called.
 */
public class SimpleFacebook {

	private static final long ROUND_TRIP_MS = 100;

	private static SimpleFacebookConfiguration configuration;
	private static SimpleFacebook instance;

	private final Activity activity;
	private final FacebookGraph graph;
	private volatile boolean login;

	private SimpleFacebook(Activity activity) {
		this.activity = activity;
		graph = FacebookGraph.load();
	}

	/**
	 * The same instance for the same activity; a new activity gets a new instance, with the graph
	 * read afresh from the seed.
	 */
	public static SimpleFacebook getInstance(Activity activity) {
		if (instance == null || instance.activity != activity) {
			instance = new SimpleFacebook(activity);
		}
		return instance;
	}

	public static void setConfiguration(SimpleFacebookConfiguration configuration) {
		SimpleFacebook.configuration = configuration;
	}

	public boolean isLogin() {
		return login;
	}

	/** Succeeds if an account is signed in on this device (the seed's "signed_in"). */
	public void login(OnLoginListener listener) {
		listener.onThinking();
		// No login screen or permission prompt appears here, unlike the library, which opens
		// Facebook's login flow.
		later(() -> {
			if (graph.signedIn == null) {
				listener.onFail("No Facebook account is signed in on this device");
				return;
			}
			login = true;
			listener.onLogin();
		});
	}

	public void getProfile(OnProfileRequestListener listener) {
		listener.onThinking();
		later(() -> {
			Account me = loggedInAccount(listener);
			if (me == null) {
				return;
			}
			Profile profile;
			try {
				profile = new Profile(me.id, me.name, new GraphUser(user(me)));
			} catch (JSONException e) {
				listener.onException(e);
				return;
			}
			listener.onComplete(profile);
		});
	}

	/**
	 * Answers the signed-in account and its friends, highest score first; each graph user holds
	 * "user" ({"id", "name"}) and "score". The first argument is not used (the project passes
	 * null).
	 */
	public void getFriendsScore(String unused, OnFriendsRequestListener listener) {
		listener.onThinking();
		later(() -> {
			Account me = loggedInAccount(listener);
			if (me == null) {
				return;
			}
			List<Profile> profiles = new ArrayList<Profile>();
			try {
				for (Account player : graph.scores(me)) {
					JSONObject score = new JSONObject();
					score.put("user", user(player));
					score.put("score", player.score);
					profiles.add(new Profile(player.id, player.name, new GraphUser(score)));
				}
			} catch (JSONException e) {
				listener.onException(e);
				return;
			}
			listener.onComplete(profiles);
		});
	}

	/** Stores the int "score" of params as the score of userId. */
	public void publishScore(String userId, Bundle params, OnPublishScoreListener listener) {
		listener.onThinking();
		later(() -> {
			if (loggedInAccount(listener) == null) {
				return;
			}
			Account account = graph.accounts.get(userId);
			if (account == null) {
				listener.onFail("Unknown user " + userId);
				return;
			}
			account.score = params.getInt("score");
			listener.onComplete(true);
		});
	}

	/**
	 * Sends "message" and "data" of params from the signed-in account as one app request per
	 * addressee: the account "to", or else every friend whose id is not in "exclude_ids" (ids
	 * separated by commas, with or without brackets and spaces: "1,2" or "[1, 2]").
	 */
	public void inviteWithParams(Bundle params, OnInviteListener listener) {
		// There is no onThinking call and no dialog: the request goes out at once and can't be
		// cancelled, so onCancel is never called. The library's invite instead shows Facebook's
		// request dialog, where the user picks recipients or cancels.
		later(() -> {
			Account me = loggedInAccount(listener);
			if (me == null) {
				return;
			}
			List<String> to = new ArrayList<String>();
			if (params.containsKey("to")) {
				if (graph.accounts.containsKey(params.getString("to"))) {
					to.add(params.getString("to"));
				}
			} else {
				List<String> excluded = Arrays.asList(params.getString("exclude_ids", "")
						.split("[\\s,\\[\\]\"]+"));
				for (String friend : me.friends) {
					if (!excluded.contains(friend)) {
						to.add(friend);
					}
				}
			}
			if (to.isEmpty()) {
				listener.onFail("No one to send the request to");
				return;
			}
			String requestId = graph.addRequests(me, to, params.getString("message"),
					params.getString("data"));
			listener.onComplete(to, requestId);
		});
	}

	/**
	 * Answers the requests to the signed-in account as
	 * [{"id", "message", "data", "from": {"id", "name"}}].
	 */
	public void getAppRequests(OnAppRequestsListener listener) {
		listener.onThinking();
		later(() -> {
			Account me = loggedInAccount(listener);
			if (me == null) {
				return;
			}
			JSONArray result = new JSONArray();
			try {
				for (Request request : graph.requests) {
					if (request.to.equals(me.id)) {
						JSONObject item = new JSONObject();
						item.put("id", request.id);
						item.put("message", request.message);
						item.put("data", request.data);
						item.put("from", user(graph.accounts.get(request.from)));
						result.put(item);
					}
				}
			} catch (JSONException e) {
				listener.onException(e);
				return;
			}
			listener.onComplete(result);
		});
	}

	public void deleteRequest(String requestId, OnDeleteRequestListener listener) {
		listener.onThinking();
		later(() -> {
			if (loggedInAccount(listener) == null) {
				return;
			}
			if (!graph.deleteRequest(requestId)) {
				listener.onFail("Unknown request " + requestId);
				return;
			}
			listener.onComplete();
		});
	}

	/** Runs a call's work and answer on the main thread after a network round trip. */
	private static void later(Runnable call) {
		new Handler(Looper.getMainLooper()).postDelayed(call, ROUND_TRIP_MS);
	}

	/** The signed-in account after a successful login; otherwise onFail, and null. */
	private Account loggedInAccount(OnErrorListener listener) {
		if (!login) {
			listener.onFail("Not logged in to Facebook");
			return null;
		}
		return graph.signedIn;
	}

	private static JSONObject user(Account account) throws JSONException {
		JSONObject user = new JSONObject();
		user.put("id", account.id);
		user.put("name", account.name);
		return user;
	}

	public interface OnErrorListener {
		void onException(Throwable throwable);

		void onFail(String reason);
	}

	public interface OnActionListener extends OnErrorListener {
		void onThinking();
	}

	public interface OnLoginListener extends OnActionListener {
		void onLogin();

		void onNotAcceptingPermissions();
	}

	public interface OnProfileRequestListener extends OnActionListener {
		void onComplete(Profile profile);
	}

	public interface OnFriendsRequestListener extends OnActionListener {
		void onComplete(List<Profile> profiles);
	}

	public interface OnPublishScoreListener extends OnActionListener {
		void onComplete(Boolean published);
	}

	public interface OnInviteListener extends OnErrorListener {
		void onComplete(List<String> invitedFriends, String requestId);

		void onCancel();
	}

	public interface OnAppRequestsListener extends OnActionListener {
		void onComplete(JSONArray result);
	}

	public interface OnDeleteRequestListener extends OnActionListener {
		void onComplete();
	}
}
