/*
 * Immutable account record of a tipster: id, display name, email, points total and a count of
 * validated posts. It implements Serializable, and every field is a primitive or a String, so
 * instances can go through Java serialization.
 */
package com.zallano.model;

import java.io.Serializable;

public class Tipster implements Serializable{

	private final int id;
	private final String displayName;
	private final String email;
	private final double totalPoints;
	private final int sessionValidatedPosts;
	
	public Tipster(int id, String displayName, String email, double totalPoints, int sessionValidatedPosts) {
		this.id = id;
		this.displayName = displayName;
		this.email = email;
		this.totalPoints = totalPoints;
		this.sessionValidatedPosts = sessionValidatedPosts;
	}
	
	public int getId() {
		return id;
	}
	
	public String getDisplayName() {
		return displayName;
	}
	
	public String getEmail() {
		return email;
	}
	
	public double getTotalPoints() {
		return totalPoints;
	}

	public int getSessionValidatedPosts() {
		return sessionValidatedPosts;
	}
}
