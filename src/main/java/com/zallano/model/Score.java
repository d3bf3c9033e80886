package com.zallano.model;

/**
 * Goals of one match, home then away. Both are fixed once the score is built.
 */
public class Score {

	private final int home;
	private final int away;

	public Score(int home, int away) {
		this.home = home;
		this.away = away;
	}

	public int getHome() {
		return home;
	}

	public int getAway() {
		return away;
	}

	/**
	 * -1:-1 marks a match with no final score yet, so only non-negative goals count as a score.
	 */
	public boolean isValid() {
		return home >= 0 && away >= 0;
	}
}
