/*
 * Extends GregorianCalendar with helpers for yearly, half-yearly, quarterly and monthly period
 * bounds, day and month names read from string resources, compact day-month-year keys, and
 * day-level comparison and day counts. Months follow Calendar's zero-based numbering throughout.
 * Days of the week are numbered 1 for Monday to 7 for Sunday, and getDayOfWeekMondayFirst converts
 * Calendar's Sunday-first numbering into this scheme, which the name getters and getDayNumber
 * share.
 */
package com.landerex.util;

import android.content.res.Resources;

import com.landerex.cuadraturnos.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class SpanishCalendar extends GregorianCalendar {
	
	/**
	 * The dd-MM-yyyy pattern renders 5 March 2024 as 05-03-2024.
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
	public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // hora en formato 24h
	public static final SimpleDateFormat fileTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss"); // hora en formato 24h
	/**
	 * Month 11 is December in zero-based numbering, so this is 31 December 2099 at midnight.
	 */
	public static final SpanishCalendar maxDate = new SpanishCalendar(31, 11, 2099);
	
	/**
	 * 86,400,000 ms fits in an int, so the product does not overflow before it widens to long.
	 */
	final long millisPerDay = 1 * 24 * 60 * 60 * 1000; // milisegundos por dia
	
	//---------------------------------------------------------------------------------------------
	public SpanishCalendar() {
		// Current date and time in the default time zone.
		super();
	}
	
	//---------------------------------------------------------------------------------------------
	public SpanishCalendar(int day, int month, int year) {
		// Arguments are reordered into GregorianCalendar's (year, month, day); month is zero-based
		// and the time fields start at midnight.
		super(year, month, day);
	}
	
	//---------------------------------------------------------------------------------------------
	public SpanishCalendar(int month, int year) {
		// Day 1 of the given zero-based month.
		super(year, month, 1);
	}
	// devuelve el último día del periodo
	// tipos de periodo: "A" anual, "S" semestral, "T" trimestral, "M" mensual
	//---------------------------------------------------------------------------------------------
	public static SpanishCalendar getPeriodEnd(SpanishCalendar pActualDate, String pTipoPeriodo) {
		int mAño = pActualDate.get(YEAR);
		int mMes = pActualDate.get(MONTH);
		// An unrecognised period type keeps this current-time calendar, so the result is the last
		// day of the current month at the current time of day.
		SpanishCalendar periodStart = new SpanishCalendar();
		
		if (pTipoPeriodo.equals("A")) {
			periodStart = new SpanishCalendar(11, mAño);
		} else if (pTipoPeriodo.equals("S")) {
			if (mMes < 6) { // primer semestre
				periodStart = new SpanishCalendar(5, mAño);
			} else { // segundo semestre
				periodStart = new SpanishCalendar(11, mAño);
			}
		} else if (pTipoPeriodo.equals("T")) {
			if (mMes < 3) { // primer trimestre
				periodStart = new SpanishCalendar(2, mAño);
			} else if (mMes < 6) { // segundo trimestre
				periodStart = new SpanishCalendar(5, mAño);
			} else if (mMes < 9) { // tercer trimestre
				periodStart = new SpanishCalendar(8, mAño);
			} else { // cuarto trimestre
				periodStart = new SpanishCalendar(11, mAño);
			}			
		} else if (pTipoPeriodo.equals("M")) {
			periodStart = new SpanishCalendar(mMes, mAño);
		}
		
		// Each branch builds day 1 of the period's last month, then jumps to that month's last
		// day; e.g. "T" for May (month 4) picks month 5, June, giving 30 June. getActualMaximum
		// accounts for leap years: "M" in February 2024 gives the 29th.
		periodStart.set(DAY_OF_MONTH, periodStart.getActualMaximum(DAY_OF_MONTH));
		return periodStart;
	}
	
	// devuelve el primer día del periodo
	//---------------------------------------------------------------------------------------------
	public static SpanishCalendar getPeriodStart(SpanishCalendar pActualDate, String pTipoPeriodo) {
		int mAño = pActualDate.get(YEAR);
		int mMes = pActualDate.get(MONTH);
		// Branches build day 1 of the period's first month, e.g. "S" with September (month 8)
		// gives 1 July; an unknown type returns the current date and time unchanged.
		SpanishCalendar periodEnd = new SpanishCalendar();

		if (pTipoPeriodo.equals("A")) {
			periodEnd = new SpanishCalendar(1, 0, mAño);
		} else if (pTipoPeriodo.equals("S")) {
			if (mMes < 6) { // primer semestre
				periodEnd = new SpanishCalendar(1, 0, mAño);
			} else { // segundo semestre
				periodEnd = new SpanishCalendar(1, 6, mAño);
			}
		} else if (pTipoPeriodo.equals("T")) {
			if (mMes < 3) { // primer trimestre
				periodEnd = new SpanishCalendar(1, 0, mAño);
			} else if (mMes < 6) { // segundo trimestre
				periodEnd = new SpanishCalendar(1, 3, mAño);
			} else if (mMes < 9) { // tercer trimestre
				periodEnd = new SpanishCalendar(1, 6, mAño);
			} else { // cuarto trimestre
				periodEnd = new SpanishCalendar(1, 9, mAño);
			}			
		} else if (pTipoPeriodo.equals("M")) {
			periodEnd = new SpanishCalendar(1, mMes, mAño);
		}

		return periodEnd;
	}

	// día de la semana: 1 = lunes ... 7 = domingo
	//---------------------------------------------------------------------------------------------
	static public String getDayName(Resources res, int dayOfWeek) {
		// Any value outside 1..7 keeps the undefined string.
		int id = R.string.undefined;

		if (dayOfWeek == 1) {
			id = R.string.dia_lunes;
		} else if (dayOfWeek == 2) {
			id = R.string.dia_martes;
		} else if (dayOfWeek == 3) {
			id = R.string.dia_miercoles;
		} else if (dayOfWeek == 4) {
			id = R.string.dia_jueves;
		} else if (dayOfWeek == 5) {
			id = R.string.dia_viernes;
		} else if (dayOfWeek == 6) {
			id = R.string.dia_sabado;
		} else if (dayOfWeek == 7) {
			id = R.string.dia_domingo;
		}

		return res.getString(id);
	}

	//---------------------------------------------------------------------------------------------
	static public int getDayNumber(Resources res, String dayName) {

		// Reverses the three name getters: a match against the short, full or dia_ form gives 1
		// (Monday) to 7 (Sunday). Comparison is exact and case-sensitive, no match gives -1, and a
		// null dayName throws NullPointerException.
		if (dayName.equals(res.getString(R.string.domingo_abr)) || 
			dayName.equals(res.getString(R.string.domingo)) ||
			dayName.equals(res.getString(R.string.dia_domingo))) {
			
			return 7;
		} 
		
		if (dayName.equals(res.getString(R.string.lunes_abr)) ||
			dayName.equals(res.getString(R.string.lunes)) ||
			dayName.equals(res.getString(R.string.dia_lunes))) {
			
			return 1;
		}
		
		if (dayName.equals(res.getString(R.string.martes_abr)) ||
			dayName.equals(res.getString(R.string.martes)) ||
			dayName.equals(res.getString(R.string.dia_martes))) {
			
			return 2;
		}
		
		if (dayName.equals(res.getString(R.string.miercoles_abr)) ||
			dayName.equals(res.getString(R.string.miercoles)) ||
			dayName.equals(res.getString(R.string.dia_miercoles))) {
			
			return 3;
		}
		
		if (dayName.equals(res.getString(R.string.jueves_abr)) ||
			dayName.equals(res.getString(R.string.jueves)) ||
			dayName.equals(res.getString(R.string.dia_jueves))) {
			
			return 4;
		}
		
		if (dayName.equals(res.getString(R.string.viernes_abr)) ||
			dayName.equals(res.getString(R.string.viernes)) ||
			dayName.equals(res.getString(R.string.dia_viernes))) {
			
			return 5;
		}
		
		if (dayName.equals(res.getString(R.string.sabado_abr)) ||
			dayName.equals(res.getString(R.string.sabado)) ||
			dayName.equals(res.getString(R.string.dia_sabado))) {
			
			return 6;
		}

		return -1;
	}

	//---------------------------------------------------------------------------------------------
	static public String getDayFullName(Resources res, int dayOfWeek) {
		// Same 1..7 mapping as getDayName, but uses the plain full-name strings.
		int id = R.string.undefined;

		if (dayOfWeek == 1) {
			id = R.string.lunes;
		} else if (dayOfWeek == 2) {
			id = R.string.martes;
		} else if (dayOfWeek == 3) {
			id = R.string.miercoles;
		} else if (dayOfWeek == 4) {
			id = R.string.jueves;
		} else if (dayOfWeek == 5) {
			id = R.string.viernes;
		} else if (dayOfWeek == 6) {
			id = R.string.sabado;
		} else if (dayOfWeek == 7) {
			id = R.string.domingo;
		}

		return res.getString(id);
	}

	//---------------------------------------------------------------------------------------------
	static public String getDayShortName(Resources res, int dayOfWeek) {
		// Same mapping, but returns the abbreviated strings.
		int id = R.string.undefined;

		if (dayOfWeek == 1) {
			id = R.string.lunes_abr;
		} else if (dayOfWeek == 2) {
			id = R.string.martes_abr;
		} else if (dayOfWeek == 3) {
			id = R.string.miercoles_abr;
		} else if (dayOfWeek == 4) {
			id = R.string.jueves_abr;
		} else if (dayOfWeek == 5) {
			id = R.string.viernes_abr;
		} else if (dayOfWeek == 6) {
			id = R.string.sabado_abr;
		} else if (dayOfWeek == 7) {
			id = R.string.domingo_abr;
		}

		return res.getString(id);
	}
	
	// pasa el día dado del mes dado al mes siguiente
	//---------------------------------------------------------------------------------------------
	static public String getNextMonthKey(int pDia, int pMes, int pAño) {
		String mNextMonthKey = "";
		
		// The key is twoDigits(day) + twoDigits(zero-based month) + twoDigits(year); e.g. (15, 11,
		// 2023) wraps to month 0 of 2024 and gives "15002024".
		pMes++;
		if (pMes > 11) {
			pMes = 0;
			pAño++;
		}
		
		mNextMonthKey = twoDigits(pDia) + twoDigits(pMes) + twoDigits(pAño);

		return new String(mNextMonthKey);	
	}
	
	// clave del mes anterior; el día es el número de días de ese mes menos el día dado
	//---------------------------------------------------------------------------------------------
	static public String getPreviousMonthKey(int pDia, int pMes, int pAño) {
		String mPreviousMonthKey = "";
		
		pMes--;
		if (pMes < 0) {
			pMes = 11;
			pAño--;
		}
		
		final SpanishCalendar calendar = new SpanishCalendar(pMes, pAño);
		final int daysActualMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// e.g. (5, 2, 2024): month 1, February 2024, has 29 days, so the day becomes 24 and the
		// key is "24012024".
		pDia = daysActualMonth - pDia;
		
		mPreviousMonthKey = twoDigits(pDia) + twoDigits(pMes) + twoDigits(pAño);

		return new String(mPreviousMonthKey);	
	}
	
	//---------------------------------------------------------------------------------------------
	static public String twoDigits(int n) {
		// Values below 10 get a leading zero, so 7 becomes "07"; larger values stay unpadded, so
		// 2024 stays "2024".
		if (n < 10) {
			return new String("0" + Integer.toString(n));
		} else {
			return new String(Integer.toString(n));
		}
	}

	//---------------------------------------------------------------------------------------------
	static public String getMonthName(Resources res, int month) {
		int id = R.string.undefined;

		// month is Calendar's zero-based month, and anything outside 0..11 keeps the undefined
		// string.
		if (month == Calendar.JANUARY) {
			id = R.string.enero;
		} else if (month == Calendar.FEBRUARY) {
			id = R.string.febrero;
		} else if (month == Calendar.MARCH) {
			id = R.string.marzo;
		} else if (month == Calendar.APRIL) {
			id = R.string.abril;
		} else if (month == Calendar.MAY) {
			id = R.string.mayo;
		} else if (month == Calendar.JUNE) {
			id = R.string.junio;
		} else if (month == Calendar.JULY) {
			id = R.string.julio;
		} else if (month == Calendar.AUGUST) {
			id = R.string.agosto;
		} else if (month == Calendar.SEPTEMBER) {
			id = R.string.septiembre;
		} else if (month == Calendar.OCTOBER) {
			id = R.string.octubre;
		} else if (month == Calendar.NOVEMBER) {
			id = R.string.noviembre;
		} else if (month == Calendar.DECEMBER) {
			id = R.string.diciembre;
		}

		return res.getString(id);
	}
	
	//---------------------------------------------------------------------------------------------
	static public String getMonthShortName(Resources res, int month) {
		// Unknown months fall back to undefinedAbr, unlike the other name getters.
		int id = R.string.undefinedAbr;

		if (month == Calendar.JANUARY) {
			id = R.string.enero_abr;
		} else if (month == Calendar.FEBRUARY) {
			id = R.string.febrero_abr;
		} else if (month == Calendar.MARCH) {
			id = R.string.marzo_abr;
		} else if (month == Calendar.APRIL) {
			id = R.string.abril_abr;
		} else if (month == Calendar.MAY) {
			id = R.string.mayo_abr;
		} else if (month == Calendar.JUNE) {
			id = R.string.junio_abr;
		} else if (month == Calendar.JULY) {
			id = R.string.julio_abr;
		} else if (month == Calendar.AUGUST) {
			id = R.string.agosto_abr;
		} else if (month == Calendar.SEPTEMBER) {
			id = R.string.septiembre_abr;
		} else if (month == Calendar.OCTOBER) {
			id = R.string.octubre_abr;
		} else if (month == Calendar.NOVEMBER) {
			id = R.string.noviembre_abr;
		} else if (month == Calendar.DECEMBER) {
			id = R.string.diciembre_abr;
		}

		return res.getString(id);
	}

	//---------------------------------------------------------------------------------------------
	static public String getMonthUpperName(Resources res, int month) {
		int id = R.string.undefined;

		if (month == Calendar.JANUARY) {
			id = R.string.enero_uppercase;
		} else if (month == Calendar.FEBRUARY) {
			id = R.string.febrero_uppercase;
		} else if (month == Calendar.MARCH) {
			id = R.string.marzo_uppercase;
		} else if (month == Calendar.APRIL) {
			id = R.string.abril_uppercase;
		} else if (month == Calendar.MAY) {
			id = R.string.mayo_uppercase;
		} else if (month == Calendar.JUNE) {
			id = R.string.junio_uppercase;
		} else if (month == Calendar.JULY) {
			id = R.string.julio_uppercase;
		} else if (month == Calendar.AUGUST) {
			id = R.string.agosto_uppercase;
		} else if (month == Calendar.SEPTEMBER) {
			id = R.string.septiembre_uppercase;
		} else if (month == Calendar.OCTOBER) {
			id = R.string.octubre_uppercase;
		} else if (month == Calendar.NOVEMBER) {
			id = R.string.noviembre_uppercase;
		} else if (month == Calendar.DECEMBER) {
			id = R.string.diciembre_uppercase;
		}

		return res.getString(id);
	}

	//---------------------------------------------------------------------------------------------
	public int compareDateTo(SpanishCalendar other) {
		// Compares only year, month and day and ignores time of day; the -1 default covers every
		// case where this date is earlier. E.g. 10 May against 3 May of the same year gives 1.
		int result = -1;

		if ( get(YEAR) == other.get(YEAR) ) {
			if ( get(MONTH) == other.get(MONTH) ) {
				if ( get(DAY_OF_MONTH) == other.get(DAY_OF_MONTH) ) {
					result = 0;
				} else if ( get(DAY_OF_MONTH) > other.get(DAY_OF_MONTH) ) {
					result = 1;
				}
			} else if ( get(MONTH) > other.get(MONTH) ) {
				result = 1;
			}
		} else if ( get(YEAR) > other.get(YEAR) ) {
			result = 1;
		} 

		return result;
	}

	//---------------------------------------------------------------------------------------------
	public long daysSince(SpanishCalendar other) {
		long days = -1;

		// The result stays -1 unless this date is strictly later by calendar day, so equal dates
		// give -1 rather than 0.
		final int comp = compareDateTo(other);

		if (comp == 1) { // this date is after 'other' date		
			// DST_OFFSET is added to both instants so a daylight-saving change between them does
			// not cost an hour. E.g. midnight 1 March to midnight 31 March across a spring-forward
			// change is 30 days minus 3,600,000 ms in raw time, and the later date's offset
			// restores exactly 30. Integer division drops any partial day.
			days = ((getTimeInMillis() + get(DST_OFFSET)) - (other.getTimeInMillis() + other.get(DST_OFFSET))) / millisPerDay;		
		}

		return days;
	}

	//---------------------------------------------------------------------------------------------
	public int getDayOfWeekMondayFirst() {
		// Calendar numbers Sunday 1 to Saturday 7, so Monday (2) becomes 1 and Sunday (1) becomes
		// 7.
		int d = super.get(DAY_OF_WEEK);
		if (d > 1) {
			d--;
		} else {
			d = 7;
		}

		return d;
	}

	//---------------------------------------------------------------------------------------------
	public int getWeekOfYear() {

		// Week numbers follow this calendar's first-day-of-week and minimal-days settings, which
		// come from the default locale.
		return super.get(WEEK_OF_YEAR);
	}
}
