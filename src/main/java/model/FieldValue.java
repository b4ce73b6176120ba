/*
 * Holds one stored value of a custom field for a given roster, day and shift, copied from the
 * current cursor row without any conversion. The setters allow building one by hand.
 */
package model;

import android.database.Cursor;

/**
 * Class for a custom field value
 * 
 */
public class FieldValue {
	
	private int rosterId;
	private String fieldName;
	private int shift;
	/**
	 * Kept as raw text whatever the field's configured type, so callers must interpret it
	 * themselves.
	 */
	private String data;
	private String day;
	
	public FieldValue() {
	}

	public FieldValue(Cursor cursor) {
		setRosterId(cursor.getInt(cursor.getColumnIndexOrThrow("id_cuadrante")));
		// The day is kept as the stored string and is not parsed into a date.
		setDay(cursor.getString(cursor.getColumnIndexOrThrow("dia")));
		setFieldName(cursor.getString(cursor.getColumnIndexOrThrow("nombre_campo")));
		setShift(cursor.getInt(cursor.getColumnIndexOrThrow("turno")));
		setData(cursor.getString(cursor.getColumnIndexOrThrow("dato")));
	}
	
	public String getData() {
		return data;
	}

	public String getDay() {
		return day;
	}

	public String getFieldName() {
		return fieldName;
	}

	public int getShift() {
		return shift;
	}
	
	public void setData(String data) {
		this.data = data;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public void setRosterId(int rosterId) {
		this.rosterId = rosterId;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public void setShift(int shift) {
		this.shift = shift;
	}


}
