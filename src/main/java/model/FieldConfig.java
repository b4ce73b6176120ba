/*
 * Describes how one custom roster field is shown. It stores the field's raw name and translated
 * label, its type, length and column count, and separate visibility and order settings for work
 * days and free days. The cursor constructor reads one row and translates the name through string
 * resources to get the label, while the raw name is kept as well. It also maps the three integer
 * flag columns to booleans against RosterDatabase.flagOn and flagOff; a value matching neither
 * leaves the boolean false.
 */
package model;

import android.content.res.Resources;
import android.database.Cursor;

import app.db.RosterDatabase;

/**
 * Class for roster custom fields configuration
 * 
 */
public class FieldConfig {
	private int recordId;
	private int rosterId;
	/**
	 * The raw key from nombre_campo, kept apart from fieldLabel, which holds the text shown to the
	 * user.
	 */
	private String fieldName;
	private String fieldLabel;
	private String fieldType;
	private int length;
	private int columns;
	private boolean visibleWork;
	private boolean visibleFree;
	/**
	 * Work-day and free-day positions are kept separately, so a field can sit at a different place
	 * in each view.
	 */
	private int orderWork;
	private int orderFree;
	private boolean deletable;

	public FieldConfig() {
	}

	public FieldConfig(Resources res, Cursor cursor) {
		setRecordId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
		setRosterId(cursor.getInt(cursor.getColumnIndexOrThrow("id_cuadrante")));
		String name = cursor.getString(cursor.getColumnIndexOrThrow("nombre_campo"));
		// The name is stored before translation, so fieldName always holds the untranslated key.
		setFieldName(name);
		try {
			// An unknown name makes getIdentifier return 0 and getString throw NotFoundException;
			// the empty catch leaves name unchanged, so the label falls back to the raw key.
			name = res.getString(res.getIdentifier(name, "string", "com.landerex.cuadraturnos"));
		} catch (Resources.NotFoundException nfe) {
		}
		setFieldLabel(name);
		setFieldType(cursor.getString(cursor.getColumnIndexOrThrow("tipo_campo")));
		setColumns(cursor.getInt(cursor.getColumnIndexOrThrow("n_columnas")));
		setLength(cursor.getInt(cursor.getColumnIndexOrThrow("longitud_campo")));
		// Visibility on work days and on free days are separate flags mapped the same way.
		int flag = cursor.getInt(cursor.getColumnIndexOrThrow("visible_trabajo"));
		if (flag == RosterDatabase.flagOn) {
			setVisibleWork(true);
		} else if (flag == RosterDatabase.flagOff) {
			setVisibleWork(false);
		}
		flag = cursor.getInt(cursor.getColumnIndexOrThrow("visible_libre"));
		if (flag == RosterDatabase.flagOn) {
			setVisibleFree(true);
		} else if (flag == RosterDatabase.flagOff) {
			setVisibleFree(false);
		}
		setOrderWork(cursor.getInt(cursor.getColumnIndexOrThrow("orden_trabajo")));
		setOrderFree(cursor.getInt(cursor.getColumnIndexOrThrow("orden_libre")));
		// Whether the field may be removed, mapped from es_borrable like the other flags.
		flag = cursor.getInt(cursor.getColumnIndexOrThrow("es_borrable"));
		if (flag == RosterDatabase.flagOn) {
			setDeletable(true);
		} else if (flag == RosterDatabase.flagOff) {
			setDeletable(false);
		}
	}
	
	public int getRecordId() {
		return recordId;
	}

	public int getLength() {
		return length;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getFieldLabel() {
		return fieldLabel;
	}

	public int getColumns() {
		return columns;
	}

	public int getOrderFree() {
		return orderFree;
	}

	public int getOrderWork() {
		return orderWork;
	}

	public String getFieldType() {
		return fieldType;
	}

	public boolean isDeletable() {
		return deletable;
	}

	public boolean isVisibleFree() {
		return visibleFree;
	}

	public boolean isVisibleWork() {
		return visibleWork;
	}
	
	public void setDeletable(boolean deletable) {
		this.deletable = deletable;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public void setRosterId(int rosterId) {
		this.rosterId = rosterId;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public void setFieldLabel(String fieldLabel) {
		this.fieldLabel = fieldLabel;
	}

	public void setColumns(int columns) {
		this.columns = columns;
	}

	public void setOrderFree(int orderFree) {
		this.orderFree = orderFree;
	}

	public void setOrderWork(int orderWork) {
		this.orderWork = orderWork;
	}

	public void setFieldType(String type) {
		this.fieldType = type;
	}

	public void setVisibleFree(boolean visibleFree) {
		this.visibleFree = visibleFree;
	}

	public void setVisibleWork(boolean visibleWork) {
		this.visibleWork = visibleWork;
	}

}
