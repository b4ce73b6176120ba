/*
 * Summarizes one day type for a year: how many days are available and spent, and the matching
 * hours, all worked out once in the cursor constructor. The constructor translates the description
 * through string resources, scales the available count by the periodicity code, then multiplies
 * the shift length by the spent and available counts in the hours format the caller passes. The
 * hours are stored as display strings with the localized hour and minute abbreviations, or "--"
 * when no shift length is known.
 */
package model;

import android.content.res.Resources;
import android.database.Cursor;

import com.landerex.cuadraturnos.R;

import app.db.RosterDatabase;

/**
 * Class for a day type
 * 
 */
public class DayType {
	
	public String dayTypeId;
	public String showId;
	
	public String description;
	
	public String year;
	
	/**
	 * After construction this holds the count already scaled by periodicity, not the raw
	 * disponibles value.
	 */
	public int available;
	public int spent;
	public boolean worked;
	/**
	 * Display text, not numbers, such as the hour count followed by the hour abbreviation, or
	 * "--".
	 */
	public String spentHours;
	public String availableHours;
	public String color;
	
	public DayType() {
	}
	
	/**
	 * Builds a day type from a database cursor
	 * @param res Resources used to translate the description and the hour units
	 * @param cursor Day Type to adapt
	 * @param hoursFormat "DEC" for decimal hours or "HYM" for hours and minutes
	 */
	public DayType(Resources res, Cursor cursor, String hoursFormat) {
		setDayTypeId(cursor.getString(cursor.getColumnIndexOrThrow("id_tipo_dia")));
		setShowId(cursor.getString(cursor.getColumnIndexOrThrow("id_show")));
		
		// The stored description is used as a resource name; getIdentifier returns 0 when no
		// string has that name, getString(0) then throws NotFoundException, and the catch keeps
		// the raw text.
		String desc = cursor.getString(cursor.getColumnIndexOrThrow("descripcion"));
		try {
			if (desc != null) {
				desc = res.getString(res.getIdentifier(desc,"string",	"com.landerex.cuadraturnos"));
				setDescription(desc);
			} else {
				setDescription(desc);
			}
		} catch (Resources.NotFoundException nfe) {
			setDescription(desc);
		}
		
		int available = cursor.getInt(cursor.getColumnIndexOrThrow("disponibles"));
		
		//Scale the available days by the periodicity: S x2, T x4, M x12
		String sPeriodicity = cursor.getString(cursor.getColumnIndexOrThrow("perioricidad"));
		// A null or unknown code leaves the count unscaled; for example 3 days with "T" becomes
		// 12.
		if (sPeriodicity != null) {
			if (sPeriodicity.equals("S")) {
				available *= 2;
			} else if (sPeriodicity.equals("T")) {
				available *= 4;
			} else if (sPeriodicity.equals("M")) {
				available *= 12;
			}
		}
		
		setAvailable(available);
		// The spent count is taken as read and is not scaled by periodicity.
		setSpent(cursor.getInt(cursor.getColumnIndexOrThrow("GASTADOS")));
		
		int flag = cursor.getInt(cursor.getColumnIndexOrThrow("es_trabajado"));
		if (flag == RosterDatabase.flagOn) {
			setWorked(true);
		} else if (flag == RosterDatabase.flagOff) {
			setWorked(false);
		}
		
		setColor(cursor.getString(cursor.getColumnIndexOrThrow("color")));

		String shiftHours = cursor.getString(cursor.getColumnIndexOrThrow("horas_turno"));
		// A null or empty shift length, or a null format, gives "--" for both; a format other than
		// "HYM" or "DEC" leaves both hour strings null.
		if (shiftHours != null && shiftHours.length() > 0 && hoursFormat != null) {
			if (hoursFormat.equals("HYM")) {
				//Multiply the shift length (hours and minutes) by the spent and available days
				try {
					// The hour part is the text before the hour abbreviation, and the minute part
					// starts two characters past that abbreviation and ends at the minute
					// abbreviation, so the text must contain both.
					String str1 = shiftHours.substring(0, shiftHours.indexOf(res.getString(R.string.horas_abr))).trim();
					String str2 = shiftHours.substring(
							shiftHours.indexOf(res.getString(R.string.horas_abr)) + 2,
							shiftHours.indexOf(res.getString(R.string.minutos_abr))).trim();
					
					int nHours = Integer.valueOf(str1);
					int nMins =  Integer.valueOf(str2);
					
					int spentHoursReal = 0;
					int spentMinsReal = 0;
					
					// Example: a shift of 7 hours 30 minutes and 5 spent days gives 35 hours and
					// 150 minutes; the carry below adds 2 hours, leaving 37 hours 30 minutes.
					spentHoursReal = nHours*getSpent();
					spentMinsReal = nMins*getSpent();
					spentHoursReal += Integer.valueOf(spentMinsReal/60);
					spentMinsReal = spentMinsReal % 60;
					
					// When the minutes come out to zero only the hour part is written, such as 8
					// hours 0 minutes times 3 giving just 24 and the abbreviation.
					if (spentMinsReal == 0L) {
						setSpentHours(Integer.toString(spentHoursReal) + res.getString(R.string.horas_abr));
					} else {
						setSpentHours(Integer.toString(spentHoursReal) + res.getString(R.string.horas_abr) + " " + Integer.toString(spentMinsReal) + res.getString(R.string.minutos_abr));
					}
					
					int availableHoursReal = 0;
					int availableMinsReal = 0;
					
					availableHoursReal = nHours*getAvailable();
					availableMinsReal = nMins*getAvailable();
					availableHoursReal += Integer.valueOf(availableMinsReal/60);
					availableMinsReal = availableMinsReal % 60;
					
					if (availableMinsReal == 0L) {
						setAvailableHours(Integer.toString(availableHoursReal) + res.getString(R.string.horas_abr));
					} else {
						setAvailableHours(Integer.toString(availableHoursReal) + res.getString(R.string.horas_abr) + " " + Integer.toString(availableMinsReal) + res.getString(R.string.minutos_abr));
					}
				} catch (NumberFormatException nfe) {
					setSpentHours("--");
					setAvailableHours("--");
				}
			} else if (hoursFormat.equals("DEC")) {
				// Here the stored shift length must be a plain decimal such as "7.5"; 4 spent days
				// then give "30.0" followed by the hour abbreviation.
				double decHours = Double.valueOf(shiftHours);
				setSpentHours(Double.toString(getSpent()*decHours) + res.getString(R.string.horas_abr));
				setAvailableHours(Double.toString(getAvailable()*decHours) + res.getString(R.string.horas_abr));
			}
		} else {
			setSpentHours("--");
			setAvailableHours("--");
		}
		
		// Year is read last, from the YEAR column name as the query supplies it.
		setYear(cursor.getString(cursor.getColumnIndexOrThrow("YEAR")));
	}
	
	public String getYear() {
		return year;
	}

	public String getColor() {
		return color;
	}

	public String getDescription() {
		return description;
	}

	public int getAvailable() {
		return available;
	}

	public int getSpent() {
		return spent;
	}

	public String getAvailableHours() {
		return availableHours;
	}

	public String getSpentHours() {
		return spentHours;
	}
	
	public String getDayTypeId() {
		return dayTypeId;
	}

	public String getShowId() {
		return showId;
	}

	public boolean isWorked() {
		return worked;
	}
	
	public void setYear(String year) {
		this.year = year;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setAvailable(int available) {
		this.available = available;
	}

	public void setWorked(boolean worked) {
		this.worked = worked;
	}

	public void setSpent(int spent) {
		this.spent = spent;
	}

	public void setAvailableHours(String availableHours) {
		this.availableHours = availableHours;
	}

	public void setSpentHours(String spentHours) {
		this.spentHours = spentHours;
	}

	public void setDayTypeId(String dayTypeId) {
		this.dayTypeId = dayTypeId;
	}

	public void setShowId(String showId) {
		this.showId = showId;
	}
}
