/*
 * Collects everything recorded for one shift on one roster day: the roster and modifier names, a
 * code in two parts, partner, location, vehicle, a change flag, extra hours, a reason and three
 * allowance flags. The cursor constructor reads them all from the current row. The roster name and
 * modifier are translated through string resources, falling back to the stored text. The change
 * and allowance columns are mapped to booleans against RosterDatabase.flagOn and flagOff. The
 * flagged field is not read from the cursor and stays false until setFlagged is called.
 */
package model;

import android.content.res.Resources;
import android.database.Cursor;

import app.db.RosterDatabase;

/**
 * Class shift detail
 * 
 */
public class ShiftDetail {

	private int rosterId;
	private String day;
	/**
	 * Holds the translated text when a string resource has this name, otherwise the value stored
	 * in the cuadrante column.
	 */
	private String rosterName;
	private String modifier;
	private String codePart1;
	private String codePart2;
	private String partner;
	private String location;
	private String vehicle;
	/**
	 * Mapped from es_cambio; a value that is neither flagOn nor flagOff leaves it false.
	 */
	private boolean change;
	private String extraDayHours;
	private String extraNightHours;
	private String extraFestiveHours;
	private String reason;
	private boolean noDiet;
	private boolean halfDiet;
	private boolean diet;
	private int shift;
	/**
	 * No column supplies this; it changes only through setFlagged.
	 */
	private boolean flagged;
	
	public ShiftDetail() {
	}

	public ShiftDetail(Resources res, Cursor cursor) {
		setRosterId(cursor.getInt(cursor.getColumnIndexOrThrow("id_cuadrante")));
		setDay(cursor.getString(cursor.getColumnIndexOrThrow("dia")));
		
		String rosterName = cursor.getString(cursor.getColumnIndexOrThrow("cuadrante"));
		try {
			// Null is checked first so a missing name stays null instead of being looked up.
			if (rosterName != null) {
				// An unknown name makes getIdentifier return 0, and getString(0) throws
				// NotFoundException, which the catch turns into the untranslated name.
				rosterName = res.getString(res.getIdentifier(rosterName,"string", "com.landerex.cuadraturnos"));
				setRosterName(rosterName);
			} else {
				setRosterName(rosterName);
			}
		} catch (Resources.NotFoundException nfe) {
			setRosterName(rosterName);
		}
		
		// The modifier follows the same translate-or-keep pattern as the roster name above.
		String modifier = cursor.getString(cursor.getColumnIndexOrThrow("modificador"));
		try {
			if (modifier != null) {
				modifier = res.getString(res.getIdentifier(modifier,"string",	"com.landerex.cuadraturnos"));
				setModifier(modifier);
			} else {
				setModifier(modifier);
			}
		} catch (Resources.NotFoundException nfe) {
			setModifier(modifier);
		}
		
		// The two code parts are stored separately as read and are never joined here.
		setCodePart1(cursor.getString(cursor.getColumnIndexOrThrow("indicativo_part1")));
		setCodePart2(cursor.getString(cursor.getColumnIndexOrThrow("indicativo_part2")));
		setPartner(cursor.getString(cursor.getColumnIndexOrThrow("compannero")));
		setLocation(cursor.getString(cursor.getColumnIndexOrThrow("meseta")));
		setVehicle(cursor.getString(cursor.getColumnIndexOrThrow("vehiculo")));
		
		int flag = cursor.getInt(cursor.getColumnIndexOrThrow("es_cambio"));
		if (flag == RosterDatabase.flagOn) {
			setChange(true);
		} else if (flag == RosterDatabase.flagOff) {
			setChange(false);
		}
		
		// Extra hours are kept as the stored strings, as in DayHours, with no unit handling.
		setExtraDayHours(cursor.getString(cursor.getColumnIndexOrThrow("hed")));
		setExtraNightHours(cursor.getString(cursor.getColumnIndexOrThrow("henf")));
		setExtraFestiveHours(cursor.getString(cursor.getColumnIndexOrThrow("hef")));
		setReason(cursor.getString(cursor.getColumnIndexOrThrow("motivo")));
		// The shift number identifies which shift of the day this detail describes.
		setShift(cursor.getInt(cursor.getColumnIndexOrThrow("turno")));
		
		// The allowance flags are read in the order no_dieta, media_dieta, dieta with the same
		// mapping as in DayHours, each set independently.
		flag = cursor.getInt(cursor.getColumnIndexOrThrow("no_dieta"));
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
	}
	
	public void setExtraFestiveHours(String extraFestiveHours) {
		this.extraFestiveHours = extraFestiveHours;
	}
	
	public void setExtraNightHours(String extraNightHours) {
		this.extraNightHours = extraNightHours;
	}
	public void setRosterId(int rosterId) {
		this.rosterId = rosterId;
	}

	public void setCodePart1(String codePart1) {
		this.codePart1 = codePart1;
	}

	public void setCodePart2(String codePart2) {
		this.codePart2 = codePart2;
	}

	public void setHalfDiet(boolean halfDiet) {
		this.halfDiet = halfDiet;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setModifier(String modifier) {
		this.modifier = modifier;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setNoDiet(boolean noDiet) {
		this.noDiet = noDiet;
	}

	public void setShift(int shift) {
		this.shift = shift;
	}

	public void setVehicle(String vehicle) {
		this.vehicle = vehicle;
	}

	public String getPartner() {
		return partner;
	}

	public String getRosterName() {
		return rosterName;
	}

	public String getDay() {
		return day;
	}

	public boolean isDiet() {
		return diet;
	}

	public boolean isChange() {
		return change;
	}
	
	public boolean isFlagged() {
		return flagged;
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

	public int getRosterId() {
		return rosterId;
	}

	public String getCodePart1() {
		return codePart1;
	}

	public String getCodePart2() {
		return codePart2;
	}

	public boolean isHalfDiet() {
		return halfDiet;
	}

	public String getLocation() {
		return location;
	}

	public String getModifier() {
		return modifier;
	}

	public String getReason() {
		return reason;
	}

	public boolean isNoDiet() {
		return noDiet;
	}

	public int getShift() {
		return shift;
	}

	public String getVehicle() {
		return vehicle;
	}
	
	public void setPartner(String partner) {
		this.partner = partner;
	}

	public void setRosterName(String rosterName) {
		this.rosterName = rosterName;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public void setDiet(boolean diet) {
		this.diet = diet;
	}

	public void setChange(boolean change) {
		this.change = change;
	}

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	public void setExtraDayHours(String extraDayHours) {
		this.extraDayHours = extraDayHours;
	}

}
