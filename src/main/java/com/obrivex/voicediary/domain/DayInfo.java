/*
 * Holds one calendar cell: the day number as text, and whether that day falls in the shown month.
 */
package com.obrivex.voicediary.domain;

/**
 * One cell of the month calendar: the day number as text, and whether it belongs to the shown
 * month.
 */
public class DayInfo {

	private String day;
	private boolean inMonth;

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public boolean isInMonth() {
		return inMonth;
	}

	public void setInMonth(boolean inMonth) {
		this.inMonth = inMonth;
	}

}
