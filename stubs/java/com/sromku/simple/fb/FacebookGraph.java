// Stand-in for the Facebook servers behind the SimpleFacebook stand-in: an in-memory graph of
// accounts, friends, scores and app requests, read from a JSON seed file. No network.
package com.sromku.simple.fb;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The seed is /facebook_graph.json on the classpath, or the file named by the system property
 * simplefb.graph:
 * {"signed_in": account id, or null when no one is signed in on this device,
 *  "accounts": [{"id", "name", "score" (0 if left out), "friends": [account ids]}],
 *  "requests": [{"id", "from", "to", "message", "data"}]}
 * A friendship goes both ways, so listing it on one side is enough.
 */
class FacebookGraph {

	static final String FILE_PROPERTY = "simplefb.graph";
	static final String DEFAULT_RESOURCE = "/facebook_graph.json";

	static class Account {
		final String id;
		final String name;
		int score;
		final Set<String> friends = new LinkedHashSet<String>();

		Account(String id, String name, int score) {
			this.id = id;
			this.name = name;
			this.score = score;
		}
	}

	static class Request {
		final String id;
		final String from;
		final String to;
		final String message;
		final String data;

		Request(String id, String from, String to, String message, String data) {
			this.id = id;
			this.from = from;
			this.to = to;
			this.message = message;
			this.data = data;
		}
	}

	final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	final List<Request> requests = new ArrayList<Request>();
	/** The account signed in on this device, or null. */
	final Account signedIn;
	private int lastRequestNumber;

	/** Reads the seed afresh; a missing or malformed seed throws IllegalStateException. */
	static FacebookGraph load() {
		// Every load starts again from the seed, so scores and requests changed here last only as
		// long as this object, unlike Facebook, which keeps them on its servers.
		String path = System.getProperty(FILE_PROPERTY);
		String source = path != null ? path : DEFAULT_RESOURCE;
		try (InputStream in = path != null ? new FileInputStream(path)
				: FacebookGraph.class.getResourceAsStream(DEFAULT_RESOURCE)) {
			if (in == null) {
				throw new IOException("not on the classpath");
			}
			return new FacebookGraph(new JSONObject(new String(in.readAllBytes(),
					StandardCharsets.UTF_8)));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("Cannot read the Facebook graph " + source + ": "
					+ e.getMessage(), e);
		}
	}

	private FacebookGraph(JSONObject seed) throws JSONException {
		JSONArray list = seed.getJSONArray("accounts");
		for (int i = 0; i < list.length(); i++) {
			JSONObject account = list.getJSONObject(i);
			accounts.put(account.getString("id"), new Account(account.getString("id"),
					account.getString("name"), account.optInt("score")));
		}
		for (int i = 0; i < list.length(); i++) {
			Account account = account(list.getJSONObject(i).getString("id"));
			JSONArray friends = list.getJSONObject(i).optJSONArray("friends");
			for (int j = 0; friends != null && j < friends.length(); j++) {
				Account friend = account(friends.getString(j));
				if (friend != account) {
					account.friends.add(friend.id);
					friend.friends.add(account.id);
				}
			}
		}
		list = seed.optJSONArray("requests");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject request = list.getJSONObject(i);
			requests.add(new Request(request.getString("id"),
					account(request.getString("from")).id, account(request.getString("to")).id,
					request.getString("message"), request.optString("data", null)));
		}
		signedIn = seed.isNull("signed_in") ? null : account(seed.getString("signed_in"));
	}

	private Account account(String id) throws JSONException {
		Account account = accounts.get(id);
		if (account == null) {
			throw new JSONException("unknown account id " + id);
		}
		return account;
	}

	/** The account and its friends, highest score first, as Facebook lists an app's scores. */
	List<Account> scores(Account account) {
		List<Account> players = new ArrayList<Account>();
		players.add(account);
		for (String id : account.friends) {
			players.add(accounts.get(id));
		}
		Collections.sort(players, new Comparator<Account>() {
			@Override
			public int compare(Account a, Account b) {
				return Integer.compare(b.score, a.score);
			}
		});
		return players;
	}

	/**
	 * Stores one request per addressee and answers the new request id. As on Facebook, each
	 * addressee's request has the id "<request id>_<addressee id>".
	 */
	String addRequests(Account from, List<String> to, String message, String data) {
		String id;
		do {
			id = String.valueOf(++lastRequestNumber);
		} while (isUsed(id));
		for (String addressee : to) {
			requests.add(new Request(id + "_" + addressee, from.id, addressee, message, data));
		}
		return id;
	}

	private boolean isUsed(String requestId) {
		for (Request request : requests) {
			if (request.id.equals(requestId) || request.id.startsWith(requestId + "_")) {
				return true;
			}
		}
		return false;
	}

	/** Removes the request with this id; false if there is none. */
	boolean deleteRequest(String id) {
		for (int i = 0; i < requests.size(); i++) {
			if (requests.get(i).id.equals(id)) {
				requests.remove(i);
				return true;
			}
		}
		return false;
	}
}
