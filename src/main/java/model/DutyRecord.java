/*
 * Holds one duty record that links a partner to two dated entries, each with a shift number, a day
 * type and the day type recorded for it before. The cursor constructor copies every column of the
 * current row as stored, with no parsing or translation. The dates stay strings and the shifts
 * stay integers. All other access goes through plain getters and setters.
 */
package model;

import android.content.res.Resources;
import android.database.Cursor;

/**
 * Class for a duty
 * 
 */
public class DutyRecord {
private int recordId;
/**
 * Identifies the roster the record belongs to, taken from the id_cuadrante column.
 */
private int rosterId;

//Partner's name
private String partner;

private String date1;
private int shift1;
private String dayType1;
/**
 * Kept next to dayType1 so both the current and the earlier day type for the first date are
 * available; the second entry below has the same pair.
 */
private String previousDayType1;

private String date2;
private int shift2;
private String dayType2;
private String previousDayType2;

public DutyRecord() {
}

/**
 * The Resources argument is not read here; every value comes straight from the cursor's current
 * row, and any missing column name makes getColumnIndexOrThrow throw.
 */
public DutyRecord(Resources res, Cursor cursor) {
	setRecordId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
	setRosterId(cursor.getInt(cursor.getColumnIndexOrThrow("id_cuadrante")));
	setPartner(cursor.getString(cursor.getColumnIndexOrThrow("compannero")));
	setDate1(cursor.getString(cursor.getColumnIndexOrThrow("fecha1")));
	setDayType1(cursor.getString(cursor.getColumnIndexOrThrow("tipo_dia_1")));
	setPreviousDayType1(cursor.getString(cursor.getColumnIndexOrThrow("tipo_dia_1_ant")));
	setDate2(cursor.getString(cursor.getColumnIndexOrThrow("fecha2")));
	setDayType2(cursor.getString(cursor.getColumnIndexOrThrow("tipo_dia_2")));
	setPreviousDayType2(cursor.getString(cursor.getColumnIndexOrThrow("tipo_dia_2_ant")));
	// Shift numbers are read last and, unlike the other fields, as integers.
	setShift1(cursor.getInt(cursor.getColumnIndexOrThrow("turno1")));
	setShift2(cursor.getInt(cursor.getColumnIndexOrThrow("turno2")));
}

public String getPartner() {
	return partner;
}

public String getDate1() {
	return date1;
}

public String getDate2() {
	return date2;
}

public int getRecordId() {
	return recordId;
}

public String getDayType1() {
	return dayType1;
}

public String getPreviousDayType1() {
	return previousDayType1;
}

public String getDayType2() {
	return dayType2;
}

public String getPreviousDayType2() {
	return previousDayType2;
}

public int getShift1() {
	return shift1;
}

public int getShift2() {
	return shift2;
}

public void setPartner(String partner) {
	this.partner = partner;
}

public void setDate1(String date1) {
	this.date1 = date1;
}

public void setDate2(String date2) {
	this.date2 = date2;
}

public void setRecordId(int recordId) {
	this.recordId = recordId;
}

public void setRosterId(int rosterId) {
	this.rosterId = rosterId;
}

public void setDayType1(String dayType1) {
	this.dayType1 = dayType1;
}

public void setPreviousDayType1(String previousDayType1) {
	this.previousDayType1 = previousDayType1;
}

public void setDayType2(String dayType2) {
	this.dayType2 = dayType2;
}

public void setPreviousDayType2(String previousDayType2) {
	this.previousDayType2 = previousDayType2;
}

public void setShift1(int shift1) {
	this.shift1 = shift1;
}

public void setShift2(int shift2) {
	this.shift2 = shift2;
}

}
