/*
 * Holds shared date pattern strings and SimpleDateFormat instances built from fixed patterns.
 */
package com.app.slide.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormats {
	/**
	 * The pattern strings are public and non-final, so reassigning one changes what later callers
	 * read but not the formats already built from it below.
	 */
	public static String dateTimePattern = "yyyy-MM-dd HH:mm:ss";
	public static String datePattern = "yyyy-MM-dd";
	public static String monthDayPattern = "MMM dd";
	public static String weekdayDatePattern = "EEE, dd MMM yyyy";
	public static String dayMonthPattern = "dd MMM";
	public static String dayMonthYearPattern = "dd MMM yyyy";
	public static String dayMonthYearTimePattern = "dd MMM yyyy, hh:mm a";
	public static String slashDatePattern = "dd/MM/yyyy";
	
	/**
	 * Each format is built once at class load with the default locale of that moment, so a later
	 * locale change does not affect them. SimpleDateFormat holds mutable parsing state, so sharing
	 * one instance across threads needs outside synchronization.
	 */
	private static final SimpleDateFormat dashDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
	private static final SimpleDateFormat shortSlashFormat = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
	private static final SimpleDateFormat compactDateFormat = new SimpleDateFormat("ddMMyyyy", Locale.getDefault());
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
	private static final SimpleDateFormat longDateFormat = new SimpleDateFormat("dd MMMM, yyyy", Locale.getDefault());
	/**
	 * These three formats copy their patterns from the public strings above at class load.
	 */
	private static final SimpleDateFormat dayMonthYearFormat = new SimpleDateFormat(dayMonthYearPattern, Locale.getDefault());
	private static final SimpleDateFormat dayMonthFormat = new SimpleDateFormat(dayMonthPattern, Locale.getDefault());
	private static final SimpleDateFormat monthDayFormat = new SimpleDateFormat(monthDayPattern, Locale.getDefault());
	private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault());
	private static final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
}
