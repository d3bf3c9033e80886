/*
 * Enum of the two bet outcomes, each tied to the drawable shown for it.
 */
package com.zallano.model;

import com.zallano.R;

import java.util.Locale;

public enum BetStatus {
	WON(R.drawable.won), LOST(R.drawable.lost);

	private final int imageResource;

	private BetStatus(int imageResource) {
		this.imageResource = imageResource;
	}

	public int getImageResource() {
		return imageResource;
	}

	/**
	 * Case-insensitive lookup, so "won" gives WON; a null or unknown name returns null.
	 */
	public static BetStatus valueOfWithCheck(String name) {
		BetStatus status = null;

		try {
			status = BetStatus.valueOf(name.toUpperCase(Locale.ENGLISH));
		} catch (Exception e) {
		}

		return status;
	}
}
