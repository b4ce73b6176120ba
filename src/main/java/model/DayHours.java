/*
 * Carries the extra hours, allowance flags and reason recorded for one day, read from the current
 * cursor row. The three extra-hour values are kept as the strings stored, with no parsing or unit
 * handling. The three allowance columns are integer flags mapped to booleans against
 * RosterDatabase.flagOn and flagOff, and a value that is neither leaves the boolean false. Each
 * flag is set on its own, so nothing here stops more than one of them from being true at once.
 */
package model;

import android.content.res.Resources;
import android.database.Cursor;

import app.db.RosterDatabase;

/**
 * Class day hours
 * 
 */
public class DayHours {

	private String day;
	/**
	 * Set from the dieta column; noDiet and halfDiet below come from their own columns and are not
	 * checked against this one.
	 */
	private boolean diet;
	private String extraDayHours;
	private String extraNightHours;
	private String extraFestiveHours;
	private String reason;
	private boolean noDiet;
	private boolean halfDiet;
	
	public DayHours() {
	}

	public DayHours(Resources res, Cursor cursor) {
		setDay(cursor.getString(cursor.getColumnIndexOrThrow("dia")));
		// The hed, henf and hef columns supply the extra day, night and festive hours in that
		// order, stored as text.
		setExtraDayHours(cursor.getString(cursor.getColumnIndexOrThrow("hed")));
		setExtraNightHours(cursor.getString(cursor.getColumnIndexOrThrow("henf")));
		setExtraFestiveHours(cursor.getString(cursor.getColumnIndexOrThrow("hef")));
		// Flags are read in the order no_dieta, media_dieta, dieta, each through the same
		// flagOn/flagOff comparison.
		int flag = cursor.getInt(cursor.getColumnIndexOrThrow("no_dieta"));
		if (flag == RosterDatabase.flagOn) {
			setNoDiet(true);
		} else if (flag == RosterDatabase.flagOff) {
			setNoDiet(false);
		}
		flag = cursor.getInt(cursor.getColumnIndexOrThrow("media_dieta"));
		if (flag == RosterDatabase.flagOn) {
			setHalfDiet(true);
		} else if (flag == RosterDatabase.flagOff) {
			setHalfDiet(false);
		}
		flag = cursor.getInt(cursor.getColumnIndexOrThrow("dieta"));
		if (flag == RosterDatabase.flagOn) {
			setDiet(true);
		} else if (flag == RosterDatabase.flagOff) {
			setDiet(false);
		}
		// Reason text is copied as stored and may be null if the column is null.
		setReason(cursor.getString(cursor.getColumnIndexOrThrow("motivo")));
	}

	public boolean isDiet() {
		return diet;
	}

	public String getDay() {
		return day;
	}

	public String getExtraDayHours() {
		return extraDayHours;
	}

	public String getExtraFestiveHours() {
		return extraFestiveHours;
	}

	public String getExtraNightHours() {
		return extraNightHours;
	}

	public boolean isHalfDiet() {
		return halfDiet;
	}

	public String getReason() {
		return reason;
	}

	public boolean isNoDiet() {
		return noDiet;
	}
	
	public void setDiet(boolean diet) {
		this.diet = diet;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public void setExtraDayHours(String extraDayHours) {
		this.extraDayHours = extraDayHours;
	}

	public void setExtraFestiveHours(String extraFestiveHours) {
		this.extraFestiveHours = extraFestiveHours;
	}

	public void setExtraNightHours(String extraNightHours) {
		this.extraNightHours = extraNightHours;
	}

	public void setHalfDiet(boolean halfDiet) {
		this.halfDiet = halfDiet;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setNoDiet(boolean noDiet) {
		this.noDiet = noDiet;
	}

}
