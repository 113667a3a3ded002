// Stand-in for the graph-user object behind SimpleFacebook's Profile (no registry serves that
// library): named properties, read with getProperty.
package com.sromku.simple.fb.entities;

import org.json.JSONObject;

public class GraphUser {

	private final JSONObject properties;

	public GraphUser(JSONObject properties) {
		this.properties = properties;
	}

	/** The property's value (a String, a number or a JSONObject), or null if there is none. */
	public Object getProperty(String name) {
		return properties.opt(name);
	}
}
