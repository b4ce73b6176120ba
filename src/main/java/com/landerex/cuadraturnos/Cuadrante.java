package com.landerex.cuadraturnos;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.landerex.util.SpanishCalendar;

import adapters.CalendarAdapter;
import adapters.PartnersAdapter;
import app.db.RosterDatabase;
import exception.DataException;
import model.AppPreferences;
import model.DayType2;
import model.FieldConfig;
import model.ShiftDetail;

import java.util.Calendar;

public class Cuadrante extends Activity {

	private static DisplayMetrics displayMetrics;
    private static AppPreferences config;
    private static FieldConfig[] baseShifts;
    private static FieldConfig[] cambios;
	public static DayType2[] shifts;
	AdView adView;
	ViewPager viewPager;
	PartnersAdapter calendarPages;
	CalendarAdapter calendarAdapter;
	private static TextView cellTextView;
	View currentPage;
	int currentPageIndex = 1;
	public CheckBox checkBox;

	private FirebaseAnalytics analytics;

	public static String[] storagePermissions = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};
	private static boolean firstLaunch=true;

	AdapterView.OnItemClickListener onDayClickListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			
			//desmarcar el dia marcado si es distinto
			RelativeLayout rlParent = (RelativeLayout) v;
			RelativeLayout rl = (RelativeLayout) rlParent.getChildAt(0);
			int idDia = rl.getId();
			String v_idDia = new Integer(idDia).toString();
			// The cell id packs the date as digits: the last four are the year, the two before
			// them are the month, and whatever is left is the day. Because it is an int, a
			// single-digit day has no leading zero, so for 5032024 the year is 2024, the month is
			// 03 and the day is 5.
			int year = Integer.valueOf(v_idDia.substring(v_idDia.length() - 4));
			int month = Integer.valueOf(v_idDia.substring(v_idDia.length() - 6, v_idDia.length() - 4));
			
			// A tap on a cell that belongs to an earlier month or year moves the calendar back
			// instead of selecting the day.
			if (!config.getLanguage().equals("1") && 
					month < calendarAdapter.getCurrentMonth() && year == calendarAdapter.getCurrentYear() || year < calendarAdapter.getCurrentYear()){			
				
				showPreviousMonth();
			}
			else if (!config.getLanguage().equals("1") && 
					month > calendarAdapter.getCurrentMonth() && year == calendarAdapter.getCurrentYear() || year > calendarAdapter.getCurrentYear()){
				
				showNextMonth();
			}
			else {			
				
				// The adapter keeps one selected cell id per month, keyed by the two-digit month
				// followed by the year.
				Integer prevDay = calendarAdapter.findCellId(SpanishCalendar.twoDigits(calendarAdapter.getCurrentMonth())+SpanishCalendar.twoDigits(calendarAdapter.getCurrentYear()));
				if (prevDay != null){
					// Tapping the day that is already selected shows a hint to long-press it
					// instead.
					if (idDia == prevDay) {
						Toast.makeText(getApplicationContext(), getString(R.string.pulsacion_larga), Toast.LENGTH_LONG).show();
					}
					else {
						GridView gridView = (GridView) currentPage.findViewById(R.id.gridview_calendario);
						// The old cell is found by its id in the grid of the visible page, so its
						// highlight is cleared before the new one is set.
						RelativeLayout prev = (RelativeLayout) gridView.findViewById(prevDay);				
						clearFocusOnDay(prev);
					}
				}
				
				//poner el foco
				setFocusOnDay(rl);
			}			
		}	
	};

	/**
	 * A long press first navigates or moves the focus like a tap. Only for a day in the shown
	 * month does it open the day-type dialog.
	 */
	AdapterView.OnItemLongClickListener onDayLongClickListener = new AdapterView.OnItemLongClickListener(){

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {

			RelativeLayout rlParent = (RelativeLayout) v;
			RelativeLayout rl = (RelativeLayout) rlParent.getChildAt(0);
			String v_idDia = new Integer(rl.getId()).toString();
			int year = Integer.valueOf(v_idDia.substring(v_idDia.length() - 4));
			int month = Integer.valueOf(v_idDia.substring(v_idDia.length() - 6, v_idDia.length() - 4));
			// The day is whatever digits are left before the month and year, so it can be one or
			// two digits long.
			int day = Integer.valueOf(v_idDia.substring(0, v_idDia.length() - 6));
			
			if (!config.getLanguage().equals("1") && 
					month < calendarAdapter.getCurrentMonth() && year == calendarAdapter.getCurrentYear() || year < calendarAdapter.getCurrentYear()){
				
				showPreviousMonth();
			}
			else if (!config.getLanguage().equals("1") && 
					month > calendarAdapter.getCurrentMonth() && year == calendarAdapter.getCurrentYear() || year > calendarAdapter.getCurrentYear()){
				
				showNextMonth();
			}
			else {
				
				Integer prevDay = calendarAdapter.findCellId(SpanishCalendar.twoDigits(calendarAdapter.getCurrentMonth())+SpanishCalendar.twoDigits(calendarAdapter.getCurrentYear()));
				if (prevDay != null){
					GridView gridView = (GridView) currentPage.findViewById(R.id.gridview_calendario);
					RelativeLayout prev = (RelativeLayout) gridView.findViewById(prevDay);				
					clearFocusOnDay(prev);
				}
				
				//poner el foco
				setFocusOnDay(rl);

				SpanishCalendar calFechaSeleccionada = new SpanishCalendar(
						day, month, year);

				ShiftDetail datos = null;
				ShiftDetail[] datosDiaList = RosterDatabase.findDatosDiaList(getApplicationContext(), calFechaSeleccionada);
				// A day's data is used only when exactly one record exists. With none or several,
				// datos stays null and the dialog is allowed.
				if (datosDiaList.length==1){
					datos = datosDiaList[0];
				}
								
				// Dates after SpanishCalendar.maxDate cannot take data, and the toast gives that
				// limit as day/month name/year.
				if (calFechaSeleccionada.getTimeInMillis() > SpanishCalendar.maxDate.getTimeInMillis()){
					
					Toast.makeText(getApplicationContext(),
						getString(R.string.no_introducir_datos)
								+ "\n"
								+ getString(R.string.fecha_superior_a)
								+ " " + SpanishCalendar.maxDate.get(Calendar.DATE)
								+ "/" + SpanishCalendar.getMonthName(getResources(),SpanishCalendar.maxDate.get(Calendar.MONTH))
								+ "/" + SpanishCalendar.maxDate.get(Calendar.YEAR), 
							Toast.LENGTH_LONG).show();					
					
				}
				else {
					// A day that carries a change cannot be edited here.
					if (datos != null && datos.isChange()) {
						Toast.makeText(getApplicationContext(),
							getString(R.string.no_modificar_dia) + "\n"
							+ getString(R.string.cambio_sobre_ese_dia) + " ",
							Toast.LENGTH_LONG).show();
					}
					else {
						showDayTypeDialog(rl);
					}
				}
			}
			return true;
		}	
	};	

	/**
	 * Shared long-click handler that offers deletion. Its return value tells Android whether the
	 * press was consumed.
	 */
	View.OnLongClickListener dayLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
		
			return showDeleteDialog(v);
		}
	};
	
	View.OnClickListener onHoursClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			
			// The day used for the extra-hours screen comes from the month's selected cell, not
			// from the clicked view. The same id layout is split into day, month and year strings.
			int idDia = Integer.valueOf(calendarAdapter.findCellId(SpanishCalendar.twoDigits(calendarAdapter.getCurrentMonth())+SpanishCalendar.twoDigits(calendarAdapter.getCurrentYear())));
			String sIdDia = Integer.valueOf(idDia).toString();
			String sYear = sIdDia.substring(sIdDia.length() - 4);
			String sMonth = sIdDia.substring(sIdDia.length() - 6, sIdDia.length() - 4);
			String sDay = sIdDia.substring(0, sIdDia.length() - 6);		

			Intent intent = new Intent(Cuadrante.this, HorasExtraDia.class);
			intent.putExtra("day", sDay);
			intent.putExtra("month", sMonth);
			intent.putExtra("year", sYear);
			// Request code 5 tells this result apart from the note screen, which uses 4.
			startActivityForResult(intent, 5);
		}
	};
	
	View.OnClickListener onNoteClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// The note id is carried in the tag of the clicked view.
			int idNota = Integer.valueOf(v.getTag().toString());
			
			int idDia = Integer.valueOf(calendarAdapter.findCellId(SpanishCalendar.twoDigits(calendarAdapter.getCurrentMonth())+SpanishCalendar.twoDigits(calendarAdapter.getCurrentYear())));
			String sIdDia = Integer.valueOf(idDia).toString();
			String sYear = sIdDia.substring(sIdDia.length() - 4);
			String sMonth = sIdDia.substring(sIdDia.length() - 6, sIdDia.length() - 4);
			String sDay = sIdDia.substring(0, sIdDia.length() - 6);

			Intent intentNote = new Intent(Cuadrante.this, NotaDia.class);
			intentNote.putExtra("idNota", idNota);			
			intentNote.putExtra("day", sDay);
			intentNote.putExtra("month", sMonth);
			intentNote.putExtra("year", sYear);			
			// Request code 4 tells this result apart from the extra-hours screen, which uses 5.
			startActivityForResult(intentNote, 4);
		}
	};

	View.OnLongClickListener noteLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
		
			return showNoteOptions(v);
		}
	};
	
	/********************************************************************************
	 * ***************** METODOS MENU DEL CALENDARIO **********************************
	 ********************************************************************************/
	
    private DatePickerDialog.OnDateSetListener onEventDateSetListener = 
	        new DatePickerDialog.OnDateSetListener() {
	
	    // Stores the chosen date as the value of the field named by the tag of cellTextView, for
	    // the day selected in the current month.
	    public void onDateSet(DatePicker view, int year, int monthOfYear,
	            int dayOfMonth) {
	    	
	    	SpanishCalendar selectedDate = new SpanishCalendar(dayOfMonth, monthOfYear, year);
	        String dateSelected = SpanishCalendar.dateFormat.format(selectedDate.getTime());
	        
			//Obtener fecha actual
			int idDia = Integer.valueOf(calendarAdapter.findCellId(SpanishCalendar.twoDigits(calendarAdapter.getCurrentMonth())+SpanishCalendar.twoDigits(calendarAdapter.getCurrentYear())));
			String sIdDia = Integer.valueOf(idDia).toString();
			String sYear = sIdDia.substring(sIdDia.length() - 4);
			String sMonth = sIdDia.substring(sIdDia.length() - 6, sIdDia.length() - 4);
			String sDay = sIdDia.substring(0, sIdDia.length() - 6);
			int dia  = Integer.valueOf(sDay);
	        int month = Integer.valueOf(sMonth);
	        int anio = Integer.valueOf(sYear);
			Calendar calDiaActual = new SpanishCalendar(dia,month,anio);
	
			try {				    	
				// The text view is updated only after the save succeeds. On a DataException the
				// old text stays and the message is shown.
				RosterDatabase.saveDatoCampo(getApplicationContext(),
						SpanishCalendar.dateTimeFormat.format(calDiaActual.getTime()),
						cellTextView.getTag().toString(),1,dateSelected);
						
				cellTextView.setText(dateSelected);
			} catch (DataException e) {
				Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
			}	   
	    }
	};
	
	private TimePickerDialog.OnTimeSetListener onEventTimeSetListener = new 
	        TimePickerDialog.OnTimeSetListener() {
	
	    @Override
	    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
	
	    	// Times are stored with two digits on each side, so 9:05 is saved as "09 : 05".
	    	String timeSelected = SpanishCalendar.twoDigits(hourOfDay)+" : "+SpanishCalendar.twoDigits(minute);
      
            //Obtener fecha actual
			int idDia = Integer.valueOf(calendarAdapter.findCellId(SpanishCalendar.twoDigits(calendarAdapter.getCurrentMonth())+SpanishCalendar.twoDigits(calendarAdapter.getCurrentYear())));
			String sIdDia = Integer.valueOf(idDia).toString();
			String sYear = sIdDia.substring(sIdDia.length() - 4);
			String sMonth = sIdDia.substring(sIdDia.length() - 6, sIdDia.length() - 4);
			String sDay = sIdDia.substring(0, sIdDia.length() - 6);
			int dia  = Integer.valueOf(sDay);
	        int month = Integer.valueOf(sMonth);
	        int anio = Integer.valueOf(sYear);
			Calendar calDiaActual = new SpanishCalendar(dia,month,anio);

			try {		
				// As with dates, the field shown is changed only after the value is stored.
				RosterDatabase.saveDatoCampo(getApplicationContext(),
						SpanishCalendar.dateTimeFormat.format(calDiaActual.getTime()),
						cellTextView.getTag().toString(),1,timeSelected);
			
				cellTextView.setText(timeSelected);
				
			} catch (DataException e) {
				Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
			}				
	    }
	};
	
	/********************************************************************************
	 * ***************** METODOS PANEL CONTADORES *************************************
	 ********************************************************************************/
	
	private Button startDateButton;
	private int startDay;
	private int startMonth;
	private int startYear;
    private SpanishCalendar startDate;
	
	private Button endDateButton;	
	private int endDay;
	private int endMonth;
	private int endYear;
    private SpanishCalendar endDate;
    
    private DatePickerDialog.OnDateSetListener onStartDateSetListener = 
	        new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                    int dayOfMonth) {
            	
            	startDay = year;
            	startMonth = monthOfYear;
            	startYear = dayOfMonth;
            	// The chosen start is compared with the current end, and the counters reload only
            	// when start is not later than end.
            	startDate = new SpanishCalendar(startYear, startMonth,	startDay);

            	String dateString = 
            			Integer.valueOf(startYear).toString() +" "+
            			SpanishCalendar.getMonthShortName(getResources(),Integer.valueOf(startMonth)) +" "+
            			Integer.valueOf(startDay).toString();
            	
            	// endDate must already be set before this runs, or this comparison cannot be made.
            	if (startDate.getTimeInMillis() > endDate.getTimeInMillis()) {
            		Toast.makeText(getApplicationContext(), getString(R.string.fecha_inicio_superior_fecha_fin), Toast.LENGTH_SHORT).show();
            	}
            	else {
	            	startDateButton.setText(dateString);
	            	startDateButton.setTag(Integer.valueOf(startDay).toString());
	            	
	            	loadCounterTab(startDate, endDate);
        		}
            }
    };
    
    private DatePickerDialog.OnDateSetListener onEndDateSetListener = 
	        new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                    int dayOfMonth) {
            	
            	endDay = year;
            	endMonth = monthOfYear;
            	endYear = dayOfMonth;
            	endDate = new SpanishCalendar(endYear, endMonth, endDay);
            	
            	String dateString = 
            			Integer.valueOf(endYear).toString() +" "+
            			SpanishCalendar.getMonthShortName(getResources(),Integer.valueOf(endMonth)) +" "+
            			Integer.valueOf(endDay).toString();
            	
            	// This uses the same rule as the start picker: a range whose start is later than
            	// its end is rejected and the button keeps its old text.
            	if (startDate.getTimeInMillis() > endDate.getTimeInMillis()) {
            		Toast.makeText(getApplicationContext(), getString(R.string.fecha_inicio_superior_fecha_fin), Toast.LENGTH_SHORT).show();
            	}
            	else {
	            	endDateButton.setText(dateString);
	            	endDateButton.setTag(Integer.valueOf(endDay).toString());
	
	            	loadCounterTab(startDate, endDate);
            	}
            }
    };
    
	/********************************************************************************
	 * ***************** METODOS MENU EXPANDIBLE **************************************
	 ********************************************************************************/
	
	private DatePickerDialog.OnDateSetListener onPeriodSetListener = 
		        new DatePickerDialog.OnDateSetListener() {
	
		    // Jumps the calendar to the chosen date. It selects that day in its month, rebuilds
		    // the pages and returns to the middle page.
		    public void onDateSet(DatePicker view, int year, int monthOfYear,
		            int dayOfMonth) {
		    	calendarAdapter.setCurrentMonth(monthOfYear);
				calendarAdapter.setCurrentYear(year);
				
				//definir inicio
				int cellId = Integer.valueOf(new String(SpanishCalendar.twoDigits(dayOfMonth)+SpanishCalendar.twoDigits(monthOfYear)+SpanishCalendar.twoDigits(year)));
				// The new selection is stored under the key of the month just set, so later
				// lookups in the handlers above find it.
				calendarAdapter.setCellId(SpanishCalendar.twoDigits(calendarAdapter.getCurrentMonth())+SpanishCalendar.twoDigits(calendarAdapter.getCurrentYear()), cellId);
				
				//Refrescar el control del calendario
				calendarAdapter.refreshData();
				
				reloadCalendar();
				
				//posicionar a navegar
				viewPager.setCurrentItem(1,false);
				// Page 1 is the middle page, the one that shows the current month. currentPage
				// must point at it before the labels and listeners are set.
				currentPageIndex = viewPager.getCurrentItem();
				currentPage = (View) calendarAdapter.getPages().get(viewPager.getCurrentItem());

				//refrescar las etiquetas
				setupMonthHeader();
				
				//asignar oyentes
    			GridView gridView = (GridView) currentPage.findViewById(R.id.gridview_calendario);
    			// The rebuilt grid does not keep the old listeners, so they are attached again
    			// here.
    			gridView.setOnItemClickListener(onDayClickListener);
    			gridView.setOnItemLongClickListener(onDayLongClickListener);
			}
	};
	
    
    View.OnClickListener indicativosClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {	
			showIndicativos(v);
		}
	};

}
