/*
 * Records which field groups are enabled for a collective, turning the integer flag columns of one
 * cursor row into booleans. Each flag is compared against RosterDatabase.flagOn and flagOff. A
 * stored value that matches neither leaves the field as it was, which for a fresh object is false.
 * The fields are public and also have setters, but getters exist only for the general and PM
 * groups.
 */
package model;

import android.database.Cursor;

import app.db.RosterDatabase;

/**
 * Class for collective fields configuration
 * 
 */
public class CollectiveSettings {
	
	public int recordId;
	public String collective;
	public boolean selected;
	public boolean pmFields;
	public boolean generalFields;
	public boolean noteFields;

	public CollectiveSettings() {
	}

	public CollectiveSettings(Cursor cursor) {
		setRecordId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
		setCollective(cursor.getString(cursor.getColumnIndexOrThrow("colectivo")));
		// One local is reused for all four flag columns; each value is mapped before the next read
		// overwrites it.
		int flag = cursor.getInt(cursor.getColumnIndexOrThrow("seleccionado"));
		if (flag == RosterDatabase.flagOn) {
			setSelected(true);
		} else if (flag == RosterDatabase.flagOff) {
			setSelected(false);
		}
		flag = cursor.getInt(cursor.getColumnIndexOrThrow("campos_PM"));
		if (flag == RosterDatabase.flagOn) {
			setPmFields(true);
		} else if (flag == RosterDatabase.flagOff) {
			setPmFields(false);
		}
		// The general and note groups are mapped the same way, each independently of the others.
		flag = cursor.getInt(cursor.getColumnIndexOrThrow("campos_generales"));
		if (flag == RosterDatabase.flagOn) {
			setGeneralFields(true);
		} else if (flag == RosterDatabase.flagOff) {
			setGeneralFields(false);
		}
		flag = cursor.getInt(cursor.getColumnIndexOrThrow("campos_notas"));
		if (flag == RosterDatabase.flagOn) {
			setNoteFields(true);
		} else if (flag == RosterDatabase.flagOff) {
			setNoteFields(false);
		}
	}
	
	public boolean isGeneralFields() {
		return generalFields;
	}

	public boolean isPmFields() {
		return pmFields;
	}

	public void setGeneralFields(boolean generalFields) {
		this.generalFields = generalFields;
	}

	public void setNoteFields(boolean noteFields) {
		this.noteFields = noteFields;
	}

	public void setPmFields(boolean pmFields) {
		this.pmFields = pmFields;
	}

	public void setCollective(String collective) {
		this.collective = collective;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
