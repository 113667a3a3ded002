/*
 * Holds a player's profile as a Serializable bean of name, user id, score and a thumbnail kept
 * both as a path and as bytes. isHigherScore() holds its only logic; the rest are plain getters
 * and setters.
 */
package com.mirinex.mygdxgame.data;

import java.io.Serializable;

public class FacebookUser implements Serializable{

	private static final long serialVersionUID = 1L;
	String name;
	String userId;
	int score;
	String thumbnailPath;
	byte[] thumbnailByte;

	/**
	 * The score is the highest level cleared. A higher reached level replaces it and answers true.
	 */
	public boolean isHigherScore(int reached) {
		// Strictly greater only: with score 4, reaching 4 or 3 answers false and keeps 4, while
		// reaching 5 stores 5 and answers true.
		if (reached > score) {
			score = reached;
			return true;
		}
		return false;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public byte[] getThumbnailByte() {
		return thumbnailByte;
	}

	public void setThumbnailByte(byte[] thumbnailByte) {
		this.thumbnailByte = thumbnailByte;
	}
}
