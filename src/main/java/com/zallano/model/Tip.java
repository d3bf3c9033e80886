/*
 * Immutable record of one published bet. It holds the match date, league and teams, the odd and a
 * short bet description, the outcome as a BetStatus, and the full-time Score. It keeps the values
 * passed to its constructor and checks or derives nothing.
 */
package com.zallano.model;

public class Tip {

	private final int id;
	private final Date date;
	private final String league;
	private final String homeTeam;
	private final String awayTeam;
	/**
	 * Boxed Double, so unlike the primitive fields it can hold null.
	 */
	private final Double betOdd;
	private final BetStatus betStatus;
	private final String betShortDescription;
	private final Score fullTimeScore;

	public Tip(int id, Date date, String league, String homeTeam, String awayTeam, Double betOdd, BetStatus betStatus,
			String betShortDescription, Score fullTimeScore) {
		this.id = id;
		this.date = date;
		this.league = league;
		this.homeTeam = homeTeam;
		this.awayTeam = awayTeam;
		this.betOdd = betOdd;
		this.betStatus = betStatus;
		this.betShortDescription = betShortDescription;
		this.fullTimeScore = fullTimeScore;
	}

	public int getId() {
		return id;
	}

	public Date getDate() {
		return date;
	}

	public String getLeague() {
		return league;
	}

	public String getHomeTeam() {
		return homeTeam;
	}

	public String getAwayTeam() {
		return awayTeam;
	}

	public Double getBetOdd() {
		return betOdd;
	}

	public BetStatus getBetStatus() {
		return betStatus;
	}

	public String getBetShortDescription() {
		return betShortDescription;
	}

	public Score getFullTimeScore() {
		return fullTimeScore;
	}
}
