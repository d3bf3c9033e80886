/*
 * Immutable calendar day with a 1-based month. It can be built from the current clock, from an
 * offset to it, or from a JSON object. It converts to epoch milliseconds and to an English display
 * string, and equality and hashing use only year, month and day.
 */
package com.zallano.model;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Date {

	private final int year;
	private final int month;
	private final int day;

	public Date(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public long getLong() {
		Calendar currentDate = Calendar.getInstance();
		currentDate.set(Calendar.YEAR, year);
		// Calendar months start at 0, so month 1 becomes Calendar.JANUARY; the time of day keeps
		// the current clock value, so the result differs within the same day.
		currentDate.set(Calendar.MONTH, month - 1);
		currentDate.set(Calendar.DAY_OF_MONTH, day);

		return currentDate.getTimeInMillis();
	}

	public static Date getToday() {
		return getDateRelativeToCurrentDate(0);
	}

	public static Date[] getFollowingDays(int numberOfDays) {
		Date[] followingDays = new Date[numberOfDays];

		for (int dayIndex = 0; dayIndex < numberOfDays; dayIndex++) {
			// Index 0 is today and index 1 is tomorrow; numberOfDays of 0 gives an empty array.
			followingDays[dayIndex] = getDateRelativeToCurrentDate(dayIndex);
		}

		return followingDays;
	}

	public static Date getDateRelativeToCurrentDate(int daysOffset) {
		Calendar currentDate = Calendar.getInstance();
		// Calendar.add rolls over month and year ends, so an offset of 1 on the last day of a
		// month yields the first of the next.
		currentDate.add(Calendar.DATE, daysOffset);

		int currentYear = currentDate.get(Calendar.YEAR);
		int currentMonth = currentDate.get(Calendar.MONTH) + 1;
		int currentDay = currentDate.get(Calendar.DAY_OF_MONTH);

		return new Date(currentYear, currentMonth, currentDay);
	}

	public static Date parse(JSONObject toParse) throws JSONException {
		int parsedYear = toParse.getInt("year");
		// The month is stored as given, so the JSON must use the same 1-based convention; getInt
		// throws JSONException when a key is missing.
		int parsedMonth = toParse.getInt("month");
		int parsedDay = toParse.getInt("day");

		return new Date(parsedYear, parsedMonth, parsedDay);
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + day;
		result = prime * result + month;
		result = prime * result + year;
		
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null) {
			return false;
		} else if (!(obj instanceof Date)) {
			return false;
		}

		Date other = (Date) obj;
		
		if (day != other.day) {
			return false;
		} else if (month != other.month) {
			return false;
		} else if (year != other.year) {
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		// Prints the full weekday, the full month name and a two-digit day in English, such as
		// "Monday, March 05"; the year is not shown.
		SimpleDateFormat currentDateFormat = new SimpleDateFormat("EEEE, MMMM dd", Locale.ENGLISH);

		return currentDateFormat.format(getLong());
	}
}
