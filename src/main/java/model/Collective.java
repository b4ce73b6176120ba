/*
 * Represents one collective row: the cursor constructor copies the id, name, active value and
 * color from the current row, and the setters allow building one by hand.
 */
package model;

import android.database.Cursor;

/**
 * Class collectives
 * 
 */
public class Collective {
	private int recordId;
	private String name;
	/**
	 * Kept as the raw integer from the activo column rather than as a boolean, so callers must
	 * compare it themselves.
	 */
	private int active;
	private String color;
	
	public Collective() {
	}

	public Collective(Cursor cursor) {
		// The id comes from the _id column, so the query must select it under that exact name.
		setRecordId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
		setName(cursor.getString(cursor.getColumnIndexOrThrow("nombre")));
		setActive((int) cursor.getInt(cursor.getColumnIndexOrThrow("activo")));
		setColor(cursor.getString(cursor.getColumnIndexOrThrow("color")));
	}

	public int getActive() {
		return active;
	}

	public String getColor() {
		return color;
	}

	public int getRecordId() {
		return recordId;
	}

	public String getName() {
		return name;
	}

	public void setActive(int active) {
		this.active = active;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public void setName(String name) {
		this.name = name;
	}

}
