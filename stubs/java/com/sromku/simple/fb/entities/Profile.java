// Stand-in for SimpleFacebook's Profile (no registry serves that library): an account's id and
// name, and the graph user it came from.
package com.sromku.simple.fb.entities;

public class Profile {

	private final String id;
	private final String name;
	private final GraphUser graphUser;

	public Profile(String id, String name, GraphUser graphUser) {
		this.id = id;
		this.name = name;
		this.graphUser = graphUser;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public GraphUser getGraphUser() {
		return graphUser;
	}
}
