/*
 * Holds the user's display preferences as one mutable bean, filled either through the setters or
 * all at once from the current row of a database cursor. The cursor constructor reads six named
 * columns and stores five of them as the strings it reads. Only the visible-notes column is
 * converted, through BackupManager.parseIntList, into a list of integers.
 */
package model;

import android.database.Cursor;

import com.landerex.util.BackupManager;

import java.util.ArrayList;

/**
 * Class app preferences
 * 
 */
public class AppPreferences {

	private String todayBorderColor;
	private String weekStartDay;
	private String shiftHoursFormat;
	private String language;
	/**
	 * Set from the parsed notas_mostrar column; the getter hands back this same list reference, so
	 * changes a caller makes to it are seen here.
	 */
	private ArrayList<Integer> visibleNotes;
	private String country;

	public AppPreferences() {
	}

	/**
	 * Reads the cursor's current row without moving it; getColumnIndexOrThrow throws
	 * IllegalArgumentException if any named column is missing from the query.
	 */
	public AppPreferences(Cursor cursor) {
		setCountry(cursor.getString(cursor.getColumnIndexOrThrow("pais")));
		setLanguage(cursor.getString(cursor.getColumnIndexOrThrow("idioma")));
		setTodayBorderColor(cursor.getString(cursor.getColumnIndexOrThrow("color_borde_dia_actual")));
		setWeekStartDay(cursor.getString(cursor.getColumnIndexOrThrow("dia_inicio_semana")));
		setShiftHoursFormat(cursor.getString(cursor.getColumnIndexOrThrow("formato_horas_turno")));
		setVisibleNotes(BackupManager.parseIntList(cursor.getString(cursor.getColumnIndexOrThrow("notas_mostrar"))));
	}

	public String getTodayBorderColor() {
		return todayBorderColor;
	}

	public String getWeekStartDay() {
		return weekStartDay;
	}

	public String getShiftHoursFormat() {
		return shiftHoursFormat;
	}

	public String getLanguage() {
		return language;
	}

	public ArrayList<Integer> getVisibleNotes() {
		return visibleNotes;
	}

	public String getCountry() {
		return country;
	}
	
	public void setTodayBorderColor(String todayBorderColor) {
		this.todayBorderColor = todayBorderColor;
	}

	public void setWeekStartDay(String weekStartDay) {
		this.weekStartDay = weekStartDay;
	}

	public void setShiftHoursFormat(String shiftHoursFormat) {
		this.shiftHoursFormat = shiftHoursFormat;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setVisibleNotes(ArrayList<Integer> visibleNotes) {
		this.visibleNotes = visibleNotes;
	}

	public void setCountry(String country) {
		this.country = country;
	}

}
