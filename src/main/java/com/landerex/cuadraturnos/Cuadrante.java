/*
 * Runs the main roster screen: a three-page ViewPager of month grids with a details panel for the
 * selected day, and tabs that list counters, shift changes, overtime and productivity. onCreate
 * loads the active roster, its configuration and its field layouts into static fields, and builds
 * the shifts array before the tabs and the pager, because refreshCalendar and loadNotes read all
 * of it. Each day cell's view id is an integer key of day, zero-based month and year, which the
 * listeners decode back into dates. Field edits go through managed dialogs that act on the static
 * cellTextView, and onActivityResult repaints cells according to the request code.
 */
package com.landerex.cuadraturnos;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.landerex.cuadraturnos.widget.CuadraTurnosWidgetProvider2x1;
import com.landerex.cuadraturnos.widget.CuadraTurnosWidgetProvider4x1;
import com.landerex.util.AppCleanup;
import com.landerex.util.AppOpenManager;
import com.landerex.util.BackupManager;
import com.landerex.util.InitApp;
import com.landerex.util.InterstitialAdHelper;
import com.landerex.util.SpanishCalendar;

import adapters.CalendarAdapter;
import adapters.ChangeAdapter;
import adapters.DayTypeAdapter;
import adapters.OptionsAdapter;
import adapters.OvertimeAdapter;
import adapters.PartnersAdapter;
import adapters.ProductivityListAdapter;
import adapters.SectionedAdapter;
import adapters.WorkedDaysAdapter;
import adapters.WorkedTotalAdapter;

import app.db.RosterDatabase;

import exceptions.DataException;

import model.AppPreferences;
import model.CountryPrefix;
import model.DayHours;
import model.DayType;
import model.DayType2;
import model.DutyRecord;
import model.FieldConfig;
import model.FieldValue;
import model.ScheduleReminder;
import model.ShiftDetail;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Activity que muestra el cuadrante de turnos.
 */
public class Cuadrante extends Activity {

	/**
	 * Screen density values that BackupManager.dpToPx uses for every margin and size built in
	 * code. onCreate sets it first, and the day-type dialog and the language change both refresh
	 * it.
	 */
	private static DisplayMetrics displayMetrics;
	/**
	 * Parametros de configuracion de la app
	 * These statics are shared by every instance of the activity. refreshCalendar reads config,
	 * baseShifts, cambios, shifts and displayMetrics without null checks, so all of them must be
	 * set before it runs.
	 */
    private static AppPreferences config;
    /**
     * Field layouts from RosterDatabase.getColectivosAll. refreshCalendar lays these out when the
     * selected day holds a shift that hasDiaSeleccionado recognises, and the configuration result
     * in onActivityResult reloads them and hands them to the adapter.
     */
    private static FieldConfig[] baseShifts;
    /**
     * Field layouts from RosterDatabase.getColectivos. refreshCalendar uses these in place of
     * baseShifts when the day has a data row but hasDiaSeleccionado rejects it.
     */
    private static FieldConfig[] cambios;
	/**
	 * Day types offered for a cell. buildSymbols puts four fixed entries in slots 0 to 3 and
	 * appends the roster's own types after them, so every lookup by getIdTipoDia or getIdShow
	 * scans the whole array, fixed entries included.
	 */
	public static DayType2[] shifts;
	/**
	 * Banner ad. Its listener can request a new ad, and onResume requests one when the last change
	 * recorded by InterstitialAdHelper is more than an hour old.
	 */
	AdView adView;
	/**
	 * Holds the month pages. Page 1 is always the month being shown; pages 0 and 2 are only swiped
	 * to, and the pager is then recentred on page 1.
	 */
	ViewPager viewPager;
	/**
	 * Partner list shown at the top of the day-type dialog. It is created there, and only while
	 * firstLaunch is true.
	 */
	PartnersAdapter calendarPages;
	/**
	 * Quadrant adapter: paging
	 */
	CalendarAdapter calendarAdapter;
	/**
	 * TextView of the day field being edited. Each field listener sets it right before showDialog,
	 * and dialogs 6 to 9, their onPrepareDialog cases and the picker listeners read its text and
	 * tag. It must therefore point at a value view of the current page. Its tag is the field name
	 * passed to saveDatoCampo.
	 */
	private static TextView cellTextView;
	/**
	 * Inflated view of the month page now on screen. The panel methods, loadNotes, the header
	 * wiring and the tab loaders all look views up inside it, so it is reassigned each time the
	 * pager is recentred or rebuilt.
	 */
	View currentPage;
	// Index of the page shown by the pager; the middle page (1) is the current month
	int currentPageIndex = 1;
	/**
	 * Don't-show-again box of the initial message dialog; the close button reads it to decide
	 * whether setMensajeMostrado is called.
	 */
	public CheckBox checkBox;

    // Firebase Analytics
	private FirebaseAnalytics analytics;

	/**
	 * Requested together under request code 1; onRequestPermissionsResult handles the answer.
	 */
	public static String[] storagePermissions = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};
	/**
	 * Decides whether the partner section is added to the day-type dialog. It starts true, and
	 * onCreate replaces it when the mostrar_partners setting parses as a number, making it true
	 * only if that number equals RosterDatabase.flagOn. Being static, it outlives a single
	 * instance of the activity.
	 */
	private static boolean firstLaunch=true;

	/*----------  Listeners and custom events  ----------*/

	AdapterView.OnItemClickListener onDayClickListener = new AdapterView.OnItemClickListener(){

		// A tap on a day that belongs to another month moves the pager toward that month. A tap
		// inside the shown month moves the selection to the tapped cell, and setFocusOnDay redraws
		// the panel and the notes.
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			
			//desmarcar el dia marcado si es distinto
			RelativeLayout rlParent = (RelativeLayout) v;
			// The grid item wraps the real cell; the inner RelativeLayout carries the date key as
			// its view id.
			RelativeLayout rl = (RelativeLayout) rlParent.getChildAt(0);
			int idDia = rl.getId();
			String v_idDia = new Integer(idDia).toString();
			// Parsing the key drops any leading zero of the day, so the key is cut from its end.
			// Key 5032030 gives year 2030 from the last four digits, month index 03 from the two
			// before them, and day 5 from what is left.
			int year = Integer.valueOf(v_idDia.substring(v_idDia.length() - 4));
			int month = Integer.valueOf(v_idDia.substring(v_idDia.length() - 6, v_idDia.length() - 4));
			
			// Because && binds tighter than ||, the language test and the month test apply only
			// within the shown year, while a cell from an earlier year always moves back a month.
			if (!config.getLanguage().equals("1") && 
					month < calendarAdapter.getMonth() && year == calendarAdapter.getYear() || year < calendarAdapter.getYear()){			
				
				// This only starts the scroll. The adapter switches month, and the panel is
				// redrawn, when the pager goes idle in onPageScrollStateChanged.
				showPreviousMonth();
			}
			else if (!config.getLanguage().equals("1") && 
					month > calendarAdapter.getMonth() && year == calendarAdapter.getYear() || year > calendarAdapter.getYear()){
				
				showNextMonth();
			}
			else {			
				
				// The adapter keeps one selected key per month, looked up by the two-digit month
				// followed by the year. This is the same string the pages carry as their tag.
				Integer prevDay = calendarAdapter.getSelectedDay(SpanishCalendar.twoDigits(calendarAdapter.getMonth())+SpanishCalendar.twoDigits(calendarAdapter.getYear()));
				if (prevDay != null){
					// A second tap on the selected day shows the pulsacion_larga message.
					// setFocusOnDay below still runs and redraws the panel for that day.
					if (idDia == prevDay) {
						Toast.makeText(getApplicationContext(), getString(R.string.pulsacion_larga), Toast.LENGTH_LONG).show();
					}
					else {
						// The previously selected cell is found by its key inside the visible
						// grid. When it is not there the lookup returns null, which
						// clearFocusOnDay ignores.
						GridView gridView = (GridView) currentPage.findViewById(R.id.gridview_calendario);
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
	 * A long press on a day of the shown month selects it and, when the day may be edited, opens
	 * the day-type dialog. Days from other months only move the pager, as in the tap listener.
	 */
	AdapterView.OnItemLongClickListener onDayLongClickListener = new AdapterView.OnItemLongClickListener(){

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {

			RelativeLayout rlParent = (RelativeLayout) v;
			RelativeLayout rl = (RelativeLayout) rlParent.getChildAt(0);
			String v_idDia = new Integer(rl.getId()).toString();
			int year = Integer.valueOf(v_idDia.substring(v_idDia.length() - 4));
			int month = Integer.valueOf(v_idDia.substring(v_idDia.length() - 6, v_idDia.length() - 4));
			// Everything before the last six digits is the day, one or two digits long.
			int day = Integer.valueOf(v_idDia.substring(0, v_idDia.length() - 6));
			
			if (!config.getLanguage().equals("1") && 
					month < calendarAdapter.getMonth() && year == calendarAdapter.getYear() || year < calendarAdapter.getYear()){
				
				showPreviousMonth();
			}
			else if (!config.getLanguage().equals("1") && 
					month > calendarAdapter.getMonth() && year == calendarAdapter.getYear() || year > calendarAdapter.getYear()){
				
				showNextMonth();
			}
			else {
				
				Integer prevDay = calendarAdapter.getSelectedDay(SpanishCalendar.twoDigits(calendarAdapter.getMonth())+SpanishCalendar.twoDigits(calendarAdapter.getYear()));
				if (prevDay != null){
					GridView gridView = (GridView) currentPage.findViewById(R.id.gridview_calendario);
					RelativeLayout prev = (RelativeLayout) gridView.findViewById(prevDay);				
					clearFocusOnDay(prev);
				}
				
				//poner el foco
				setFocusOnDay(rl);

				// SpanishCalendar takes day, zero-based month and year, the same order in which
				// the key stores them.
				SpanishCalendar calFechaSeleccionada = new SpanishCalendar(
						day, month, year);

				ShiftDetail datos = null;
				// Only a result of exactly one row counts as the day's data. Zero or several rows
				// leave datos null, so the change check below does not apply.
				ShiftDetail[] datosDiaList = RosterDatabase.getAllDatosDia(getApplicationContext(), calFechaSeleccionada);
				if (datosDiaList.length==1){
					datos = datosDiaList[0];
				}
								
				// Days after SpanishCalendar.maxDate cannot take data. The toast names that limit
				// as day, month name and year.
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
					// A day that carries a shift change cannot get a new day type from here; the
					// message tells the user why.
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
			// Returning true consumes the long press, so the grid does not also deliver a tap for
			// it.
			return true;
		}	
	};	

	/*--------------------------------------------------
	 * 
	 * FUNCIONES CALENDARIO
	 * 
	 *-------------------------------------------------*/
	
	// Click largo sobre un día
	View.OnLongClickListener dayLongClickListener = new View.OnLongClickListener() {

		// Attached to the field labels and values of the panel; it offers to clear that field's
		// stored value for the selected day.
		@Override
		public boolean onLongClick(View v) {
		
			return showDeleteDialog(v);
		}
	};
	
	/**
	 * Opens HorasExtraDia for the selected day under request code 5, so case 5 of onActivityResult
	 * can repaint the overtime marker when it returns.
	 */
	View.OnClickListener onHoursClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			
			// Unboxing the selected key needs a day to be selected for the shown month. The extras
			// are the key's parts as strings: the month is zero-based with two digits and the day
			// has no leading zero.
			int idDia = Integer.valueOf(calendarAdapter.getSelectedDay(SpanishCalendar.twoDigits(calendarAdapter.getMonth())+SpanishCalendar.twoDigits(calendarAdapter.getYear())));
			String sIdDia = Integer.valueOf(idDia).toString();
			String sYear = sIdDia.substring(sIdDia.length() - 4);
			String sMonth = sIdDia.substring(sIdDia.length() - 6, sIdDia.length() - 4);
			String sDay = sIdDia.substring(0, sIdDia.length() - 6);		

			Intent intent = new Intent(Cuadrante.this, HorasExtraDia.class);
			intent.putExtra("day", sDay);
			intent.putExtra("month", sMonth);
			intent.putExtra("year", sYear);
			startActivityForResult(intent, 5);
		}
	};
	
	/**
	 * Opens NotaDia for the note whose id is the tapped view's tag, together with the selected
	 * day. Request code 4 brings the result back to the notes case of onActivityResult.
	 */
	View.OnClickListener onNoteClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// loadNotes stores each note's id as the tag of its text view.
			int idNota = Integer.valueOf(v.getTag().toString());
			
			int idDia = Integer.valueOf(calendarAdapter.getSelectedDay(SpanishCalendar.twoDigits(calendarAdapter.getMonth())+SpanishCalendar.twoDigits(calendarAdapter.getYear())));
			String sIdDia = Integer.valueOf(idDia).toString();
			String sYear = sIdDia.substring(sIdDia.length() - 4);
			String sMonth = sIdDia.substring(sIdDia.length() - 6, sIdDia.length() - 4);
			String sDay = sIdDia.substring(0, sIdDia.length() - 6);

			Intent intentNote = new Intent(Cuadrante.this, NotaDia.class);
			intentNote.putExtra("idNota", idNota);			
			intentNote.putExtra("day", sDay);
			intentNote.putExtra("month", sMonth);
			intentNote.putExtra("year", sYear);			
			startActivityForResult(intentNote, 4);
		}
	};

	// Click largo sobre una nota: se muestran sus opciones en un cuadro de dialogo
	View.OnLongClickListener dayLongClickListener2 = new View.OnLongClickListener() {
		// A long press on a note offers edit and delete through showNoteOptions.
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
	
	    // Receives the date chosen in dialog 6, saves it for the field named by cellTextView's tag
	    // on the selected day, and shows it in that view.
	    public void onDateSet(DatePicker view, int year, int monthOfYear,
	            int dayOfMonth) {
	    	
	    	SpanishCalendar selectedDate = new SpanishCalendar(dayOfMonth, monthOfYear, year);
	        // dateFormat is also what dialog 6 and onPrepareDialog use to parse the cell text
	        // back, so a saved date reopens the picker on the same day.
	        String dateSelected = SpanishCalendar.dateFormat.format(selectedDate.getTime());
	        
			//Obtener fecha actual
			int idDia = Integer.valueOf(calendarAdapter.getSelectedDay(SpanishCalendar.twoDigits(calendarAdapter.getMonth())+SpanishCalendar.twoDigits(calendarAdapter.getYear())));
			String sIdDia = Integer.valueOf(idDia).toString();
			String sYear = sIdDia.substring(sIdDia.length() - 4);
			String sMonth = sIdDia.substring(sIdDia.length() - 6, sIdDia.length() - 4);
			String sDay = sIdDia.substring(0, sIdDia.length() - 6);
			int dia  = Integer.valueOf(sDay);
	        int month = Integer.valueOf(sMonth);
	        int anio = Integer.valueOf(sYear);
			// The record key is the selected day of the shown month, not the date just picked; the
			// picked date is only the field's value.
			Calendar calDiaActual = new SpanishCalendar(dia,month,anio);
	
			try {				    	
				// The 1 passed here is the same shift argument used by every saveDatoCampo call in
				// this class. The view text changes only after the save succeeds; a DataException
				// leaves the old text and shows the message.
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
	
	    	// Builds text such as 08 : 30, seven characters with spaces around the colon. Dialog 7
	    	// and onPrepareDialog accept only that length and split at the colon, so both sides
	    	// must keep this format.
	    	String timeSelected = SpanishCalendar.twoDigits(hourOfDay)+" : "+SpanishCalendar.twoDigits(minute);
      
            //Obtener fecha actual
			int idDia = Integer.valueOf(calendarAdapter.getSelectedDay(SpanishCalendar.twoDigits(calendarAdapter.getMonth())+SpanishCalendar.twoDigits(calendarAdapter.getYear())));
			String sIdDia = Integer.valueOf(idDia).toString();
			String sYear = sIdDia.substring(sIdDia.length() - 4);
			String sMonth = sIdDia.substring(sIdDia.length() - 6, sIdDia.length() - 4);
			String sDay = sIdDia.substring(0, sIdDia.length() - 6);
			int dia  = Integer.valueOf(sDay);
	        int month = Integer.valueOf(sMonth);
	        int anio = Integer.valueOf(sYear);
			Calendar calDiaActual = new SpanishCalendar(dia,month,anio);

			try {		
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
	/**
	 * Counter range parts in Calendar terms, with a zero-based month. Dialogs 0 and 4 open their
	 * pickers from these values, and onPrepareDialog moves them there again on each show.
	 */
	private int startDay;
	private int startMonth;
	private int startYear;
    /**
     * Null until the counter tab is first loaded. The tab listener and onConfigurationChanged test
     * both dates for null to choose between loadCounterTab and initCounterRange.
     */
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
            	
            	// The chosen start is compared with the current end; the fields, the button and the
            	// counters change only when start is not later than end.
            	SpanishCalendar date = new SpanishCalendar(dayOfMonth, monthOfYear, year);

            	// Button text: the day, the short month name and the year, the same form that
            	// loadCounterTab writes.
            	String dateString = 
            			Integer.valueOf(dayOfMonth).toString() +" "+
            			SpanishCalendar.getMonthShortName(getResources(),Integer.valueOf(monthOfYear)) +" "+
            			Integer.valueOf(year).toString();
            	
            	// The comparison is in milliseconds, so a start on the same day as the end is
            	// accepted.
            	if (date.getTimeInMillis() > endDate.getTimeInMillis()) {
            		Toast.makeText(getApplicationContext(), getString(R.string.fecha_inicio_superior_fecha_fin), Toast.LENGTH_SHORT).show();
            	}
            	else {
	            	startDay = dayOfMonth;
	            	startMonth = monthOfYear;
	            	startYear = year;
	            	startDate = date;
	            	startDateButton.setText(dateString);
	            	// loadCounterTab on the next line writes the button tag again as a
	            	// dateTimeFormat date, which is the form onOptionsItemSelected parses.
	            	startDateButton.setTag(Integer.valueOf(startDay).toString());
	            	
	            	// Passes the fields just set; loadCounterTab's own parameters carry the same
	            	// names as these fields.
	            	loadCounterTab(startDate, endDate);
        		}
            }
    };
    
    private DatePickerDialog.OnDateSetListener onEndDateSetListener = 
	        new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                    int dayOfMonth) {
            	
            	// Built from the picker's zero-based month, like the start date.
            	SpanishCalendar date = new SpanishCalendar(dayOfMonth, monthOfYear, year);
            	
            	String dateString = 
            			Integer.valueOf(dayOfMonth).toString() +" "+
            			SpanishCalendar.getMonthShortName(getResources(),Integer.valueOf(monthOfYear)) +" "+
            			Integer.valueOf(year).toString();
            	
            	// This uses the same rule as the start picker: a range whose start is later than
            	// its end is rejected and the fields and the button keep their old values.
            	if (startDate.getTimeInMillis() > date.getTimeInMillis()) {
            		Toast.makeText(getApplicationContext(), getString(R.string.fecha_inicio_superior_fecha_fin), Toast.LENGTH_SHORT).show();
            	}
            	else {
	            	endDay = dayOfMonth;
	            	endMonth = monthOfYear;
	            	endYear = year;
	            	endDate = date;
	            	endDateButton.setText(dateString);
	            	endDateButton.setTag(Integer.valueOf(endDay).toString());
	
	            	// Recomputes both counter sections for the accepted range.
	            	loadCounterTab(startDate, endDate);
            	}
            }
    };
    
	/********************************************************************************
	 * ***************** METODOS MENU EXPANDIBLE **************************************
	 ********************************************************************************/
	
	private DatePickerDialog.OnDateSetListener onPeriodSetListener = 
		        new DatePickerDialog.OnDateSetListener() {
	
		    // Jumps the calendar to the month picked in dialog 5 and selects the picked day in
		    // that month.
		    public void onDateSet(DatePicker view, int year, int monthOfYear,
		            int dayOfMonth) {
		    	calendarAdapter.setMonth(monthOfYear);
				calendarAdapter.setYear(year);
				
				//definir inicio
				int cellId = Integer.valueOf(new String(SpanishCalendar.twoDigits(dayOfMonth)+SpanishCalendar.twoDigits(monthOfYear)+SpanishCalendar.twoDigits(year)));
				// The month and year are set first so that the selection is stored under the new
				// month's key, which refreshCalendar and loadNotes read.
				calendarAdapter.setSelectedDay(SpanishCalendar.twoDigits(calendarAdapter.getMonth())+SpanishCalendar.twoDigits(calendarAdapter.getYear()), cellId);
				
				//Refrescar el control del calendario
				calendarAdapter.refresh();
				
				// Rebuilds the pages and then redraws the panel and the notes for the new
				// selection.
				reloadCalendar();
				
				//posicionar a navegar
				viewPager.setCurrentItem(1,false);
				currentPageIndex = viewPager.getCurrentItem();
				// currentPage must point at the page now shown before the header and grid
				// listeners are attached to it below.
				currentPage = (View) calendarAdapter.getMonthViews().get(viewPager.getCurrentItem());

				//refrescar las etiquetas
				setupMonthHeader();
				
				//asignar oyentes
    			GridView gridView = (GridView) currentPage.findViewById(R.id.gridview_calendario);
    			gridView.setOnItemClickListener(onDayClickListener);
    			gridView.setOnItemLongClickListener(onDayLongClickListener);
			}
	};
	
    
	// Muestra el di?logo con los indicativos de los turnos
    View.OnClickListener indicativosClickListener = new View.OnClickListener() {
		
		// Attached to the code button of dialog 8; showIndicativos writes the chosen code on that
		// button.
		@Override
		public void onClick(View v) {	
			showIndicativos(v);
		}
	};

	/**
	 * Rebuilds the details panel of the current page for the selected day: the shift times and
	 * hours first, then one label row and one value row per field layout, pairing one-column
	 * fields side by side. The values come from RosterDatabase, and each label and value gets the
	 * click and long-click listeners that open the editing dialogs.
	 */
	private void refreshCalendar() {
		// Needs a selected day for the shown month. The key is split from its end into year, month
		// and day, as in the listeners.
		String dateCode = Integer.valueOf(calendarAdapter.getSelectedDay((SpanishCalendar.twoDigits(calendarAdapter.getMonth()))
				+ (SpanishCalendar.twoDigits(calendarAdapter.getYear())))).toString();
		
		String year = dateCode.substring(dateCode.length() - 4);
		String month = dateCode.substring(dateCode.length() - 6, dateCode.length() - 4);
		String day = dateCode.substring(0, dateCode.length() - 6);
		
		SpanishCalendar sC = new SpanishCalendar(Integer.valueOf(day),
				Integer.valueOf(month), Integer.valueOf(year));
		
		// The grey backgrounds show through the 1dp margins left between the white cells built
		// below, which draws the grid lines.
		LinearLayout cal_info = (LinearLayout) currentPage.findViewById(R.id.CAL_info);
		cal_info.setBackgroundColor(Color.parseColor("#808080"));
		
		LinearLayout fields = (LinearLayout) currentPage.findViewById(R.id.CAL_fields);
		fields.setBackgroundColor(Color.parseColor("#808080"));
		// All field rows are rebuilt on every call, so no view from the previously selected day
		// remains.
		fields.removeAllViews();
		
		ShiftDetail[] detalle = RosterDatabase.getAllDatosDia(this, sC);
		
		ShiftDetail myShift = null;
		// Only a single row is taken as the day's shift; any other count is handled as a day
		// without data.
		if (detalle.length == 1) {
			myShift = detalle[0];
		}
		
		// hasDiaSeleccionado chooses the layout. With it, the times block is shown and the
		// baseShifts fields are used; without it, the times block is hidden and the cambios fields
		// are used.
		if (myShift != null && RosterDatabase.hasDiaSeleccionado(this, sC, 1, shifts)) {
			
			LinearLayout datosHorario = (LinearLayout) currentPage.findViewById(R.id.datosHorario);
			datosHorario.setVisibility(View.VISIBLE);
			
			// Stays an empty DayType2 when no entry matches, so the getters below return whatever
			// an unset type holds and missing times show as --:--.
			DayType2 dayType = new DayType2();

			String indicativo = myShift.getRosterName();
			
			// A non-empty modifier replaces the roster name as the code looked up in shifts.
			String siInd = myShift.getModifier();
			if (siInd != null && !siInd.equals("")) {
				indicativo = siInd;
			}

			// buscar el indicativo entre los turnos
			for (int i = 0; i < shifts.length; i++) {
				if (shifts[i].getIdTipoDia().equals(indicativo)) {
					dayType = shifts[i];
					break;
				}
			}

			// cargar el texto con el horario
			TextView data_horario = (TextView) currentPage.findViewById(R.id.data_horario);
			
			// Spaces are stripped from stored times, so a start of 08 : 00 and an end of 15 : 00
			// show as 08:00 - 15:00. A missing side shows --:-- instead.
			String horaEntrada = "";
			if (dayType.getHoraInicioTurno() != null && ! dayType.getHoraInicioTurno().equals("")) {
				horaEntrada = horaEntrada + dayType.getHoraInicioTurno().replace(" ", "");
			} else {
				horaEntrada = horaEntrada + "--:--";
			}
			horaEntrada = horaEntrada + " - ";
			if (dayType.getHoraFinTurno() != null && ! dayType.getHoraFinTurno().equals("")) {
				horaEntrada = horaEntrada + dayType.getHoraFinTurno().replace(" ", "");
			} else {
				horaEntrada = horaEntrada + "--:--";
			}
			
			// With format HYM the stored hours are shown as they are; with DEC the hours unit
			// string is appended.
			if (dayType.getHorasTurno() != null && ! dayType.getHorasTurno().equals("")) {
				if (config.getShiftHoursFormat().equals("HYM")) {
					horaEntrada = horaEntrada + "   (" + dayType.getHorasTurno() + ")";
				} else if (config.getShiftHoursFormat().equals("DEC")) {
					horaEntrada = horaEntrada + "   (" + dayType.getHorasTurno() + " " + getString(R.string.horas) + ")";
				} else if (config.getShiftHoursFormat().equals("HYM")) {
					horaEntrada = horaEntrada + "   (-- " + getString(R.string.horas_abr) + " -- " + getString(R.string.minutos_abr) + ")";
				} else if (config.getShiftHoursFormat().equals("DEC")) {
					horaEntrada = horaEntrada + "   (-- " + getString(R.string.horas) + ")";
				}
			}
			
			data_horario.setText(horaEntrada);
			
			// Cargar todos los campos como vistas en linear layout 
			if(baseShifts.length > 0){
				
				// Obtener los datos de los campos
				HashMap<String, FieldValue> mapF = RosterDatabase.getCampoMap(this, myShift.getDay(), 1);
				
				// Each pass appends a label row and a value row to the panel. A pass that pairs
				// two fields advances i once more at its end, so the second field is not laid out
				// again.
				for (int i = 0; i < baseShifts.length; i++) {
					
					LinearLayout ld_layout = new LinearLayout(this);
					ld_layout.setOrientation(LinearLayout.HORIZONTAL);
					ld_layout.setGravity(Gravity.CENTER);
					LayoutParams ld_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					ld_params.gravity = Gravity.CENTER_VERTICAL;
					
					LinearLayout data_layout = new LinearLayout(this);
					data_layout.setOrientation(LinearLayout.HORIZONTAL);
					data_layout.setGravity(Gravity.CENTER);
					LayoutParams dl_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					dl_params.gravity = Gravity.CENTER_VERTICAL;
			
					// agregar nombre del campo
					
					FieldConfig field = baseShifts[i];
					
					TextView textoCampo = new TextView(this);
					// Labels are tagged txt_ plus the field name and values carry the bare name,
					// so a listener on either view can strip the prefix and find the value view
					// with findViewWithTag.
					textoCampo.setTag(("txt_" + field.getFieldName()));
					textoCampo.setTextColor(Color.parseColor("#808080"));
					textoCampo.setBackgroundColor(Color.parseColor("#FFFFFF"));
					textoCampo.setText(field.getFieldLabel());
					textoCampo.setGravity(Gravity.LEFT);
					
					// A two-column field has its label centred because it fills the row alone.
					if (field.getColumns() == 2) {
						textoCampo.setGravity(Gravity.CENTER);
					}
					
					textoCampo.setTextSize(16);
					textoCampo.setPadding(2, 2, 0, 0);
					// Width 0 with weight 1 splits the row evenly between the views placed in it,
					// so one field fills the row and a pair takes half each.
					LayoutParams txtC_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
					txtC_params.setMargins(0, 0, 0, 0);
				    txtC_params.weight = 1;
					ld_layout.addView(textoCampo, txtC_params);
					
					// The field labelled horasExtra gets a block of three labels and three values,
					// filled from the three extra-hour getters of the shift row and not from the
					// field map.
					if (field.getFieldLabel() != null // los campos de Horas extra tienen un formato especial
							&& field.getFieldLabel().equals(getString(R.string.horasExtra))) {
						data_layout.setOrientation(LinearLayout.VERTICAL);
						
						// agregar una fila con los campos correspondientes a horas extra
						LinearLayout ln_layout = new LinearLayout(this);
						ln_layout.setOrientation(LinearLayout.HORIZONTAL);
						ln_layout.setGravity(Gravity.CENTER);
						LayoutParams ln_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						ln_params.gravity = Gravity.CENTER_VERTICAL;
						
						// nombre
						TextView textoHoras = new TextView(this);
						textoHoras.setTextColor(Color.parseColor("#808080"));
						textoHoras.setBackgroundColor(Color.parseColor("#FFFFFF"));
						textoHoras.setText(getString(R.string.diurnas));
						textoHoras.setGravity(Gravity.CENTER);
						
						textoHoras.setTextSize(15);
						textoHoras.setPadding(2, 2, 0, 0);
						LayoutParams txtD_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
						txtD_params.setMargins(0, 0, 0, 0);
						txtD_params.weight = 1;
						ln_layout.addView(textoHoras, txtD_params);
						
						textoHoras = new TextView(this);
						textoHoras.setTextColor(Color.parseColor("#808080"));
						textoHoras.setBackgroundColor(Color.parseColor("#FFFFFF"));
						textoHoras.setText(getString(R.string.nocturnas));
						textoHoras.setGravity(Gravity.CENTER);
						
						textoHoras.setTextSize(15);
						textoHoras.setPadding(2, 2, 0, 0);
						txtD_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
						// The 1dp left margin leaves a strip of the grey panel between
						// neighbouring cells.
						txtD_params.setMargins(BackupManager.dpToPx(displayMetrics, 1), 0, 0, 0);
						txtD_params.weight = 1;
						ln_layout.addView(textoHoras, txtD_params);
						
						textoHoras = new TextView(this);
						textoHoras.setTextColor(Color.parseColor("#808080"));
						textoHoras.setBackgroundColor(Color.parseColor("#FFFFFF"));
						textoHoras.setText(getString(R.string.festivas));
						textoHoras.setGravity(Gravity.CENTER);
						
						textoHoras.setTextSize(15);
						textoHoras.setPadding(2, 2, 0, 0);
						txtD_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
						txtD_params.setMargins(BackupManager.dpToPx(displayMetrics, 1), 0, 0, 0);
						txtD_params.weight = 1;
						ln_layout.addView(textoHoras, txtD_params);
						
						data_layout.addView(ln_layout, ln_params);
						
						// Tapping either row or the label opens HorasExtraDia for the selected
						// day.
						ln_layout.setClickable(true);
						ln_layout.setOnClickListener(onHoursClickListener);
						
						// agregar una fila con los datos de horas extra
						LinearLayout hr_layout = new LinearLayout(this);
						hr_layout.setOrientation(LinearLayout.HORIZONTAL);
						hr_layout.setGravity(Gravity.CENTER);
						LayoutParams hr_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						hr_params.gravity = Gravity.CENTER_VERTICAL;
						
						textoHoras = new TextView(this);
						textoHoras.setBackgroundColor(Color.parseColor("#FFFFFF"));
						String hrDia = myShift.getExtraDayHours();
						if (hrDia != null && !hrDia.equals("")) {
							textoHoras.setText(hrDia);
						} else {
							// An empty value is shown as a single tab character.
							textoHoras.setText("\t");
						}
						textoHoras.setGravity(Gravity.CENTER);
						
						textoHoras.setTextSize(17);
						textoHoras.setPadding(2, 2, 0, 0);
						txtD_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
						txtD_params.setMargins(0, 0, 0, BackupManager.dpToPx(displayMetrics, 1));
						txtD_params.weight = 1;
						hr_layout.addView(textoHoras, txtD_params);
						
						textoHoras = new TextView(this);
						textoHoras.setBackgroundColor(Color.parseColor("#FFFFFF"));
						String hrNoc = myShift.getExtraNightHours();
						if (hrNoc != null && !hrNoc.equals("")) {
							textoHoras.setText(hrNoc);
						} else {
							textoHoras.setText("\t");
						}
						textoHoras.setGravity(Gravity.CENTER);
						
						textoHoras.setTextSize(17);
						textoHoras.setPadding(2, 2, 0, 0);
						txtD_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
						txtD_params.setMargins(BackupManager.dpToPx(displayMetrics, 1), 0, 0, BackupManager.dpToPx(displayMetrics, 1));
						txtD_params.weight = 1;
						hr_layout.addView(textoHoras, txtD_params);
						
						textoHoras = new TextView(this);
						textoHoras.setBackgroundColor(Color.parseColor("#FFFFFF"));
						String hrFes = myShift.getExtraFestiveHours();
						if (hrFes != null && !hrFes.equals("")) {
							textoHoras.setText(hrFes);
						} else {
							textoHoras.setText("\t");
						}
						textoHoras.setGravity(Gravity.CENTER);
						
						textoHoras.setTextSize(17);
						textoHoras.setPadding(2, 2, 0, 0);
						txtD_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
						txtD_params.setMargins(BackupManager.dpToPx(displayMetrics, 1), 0, 0, BackupManager.dpToPx(displayMetrics, 1));
						txtD_params.weight = 1;
						hr_layout.addView(textoHoras, txtD_params);
						
						data_layout.addView(hr_layout, hr_params);
						
						textoCampo.setClickable(true);
						textoCampo.setOnClickListener(onHoursClickListener);

						hr_layout.setClickable(true);
						hr_layout.setOnClickListener(onHoursClickListener);
						
					} else {
						// Agregar el dato del campo
						
						textoCampo.setClickable(true);
						// These calls only attach a click listener chosen by the field type; the
						// dialog opens when the label is tapped. A type other than DATE, TIME,
						// TEXT or NUM gets no editor.
						if (field.getFieldType().equals("DATE")) {
							showDatePicker(textoCampo);
						} else if (field.getFieldType().equals("TIME")) {
							showTimePicker(textoCampo);
						} else if (field.getFieldType().equals("TEXT")) {
							showTextDataDialog(textoCampo);
						} else if (field.getFieldType().equals("NUM")) {
							showNumericDataDialog(textoCampo);
						}
						// A long press on the label or the value offers to clear the stored value.
						textoCampo.setOnLongClickListener(dayLongClickListener);
						
						// The value view is tagged with the bare field name, which saveDatoCampo
						// receives as the field key when a dialog saves into it.
						textoCampo = new TextView(this);
						textoCampo.setTag(field.getFieldName());
						textoCampo.setBackgroundColor(Color.parseColor("#FFFFFF"));

						// A field without a stored value shows a tab.
						if(mapF.containsKey(field.getFieldName())){
							FieldValue fv = mapF.get(field.getFieldName());
							String dato = fv.getData(); 
							// For the field labelled indicativo, the shift's code part is put in
							// front with a hyphen, so code P and stored text 12 show as P-12.
							// Dialog 8 splits the text at the guion string to edit the two parts
							// apart.
							if (field.getFieldLabel().equals(getString(R.string.indicativo))) {
								String ind_dia = myShift.getCodePart1();
								if (ind_dia != null && !ind_dia.equals("")) {
									dato = ind_dia + "-" + dato;
								}
							}
							textoCampo.setText(dato);
						} else {
							textoCampo.setText("\t");
						}
						textoCampo.setGravity(Gravity.CENTER);
						
						textoCampo.setTextSize(17);
						textoCampo.setPadding(2, 2, 0, 0);
						textoCampo.setClickable(true);
						if (field.getFieldType().equals("DATE")) {
							showDatePicker(textoCampo);
						} else if (field.getFieldType().equals("TIME")) {
							showTimePicker(textoCampo);
						} else if (field.getFieldType().equals("TEXT")) {
							showTextDataDialog(textoCampo);
						} else if (field.getFieldType().equals("NUM")) {
							showNumericDataDialog(textoCampo);
						}
						textoCampo.setOnLongClickListener(dayLongClickListener);
						LayoutParams dato_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
						dato_params.setMargins(0, 0, 0, BackupManager.dpToPx(displayMetrics, 1));
						dato_params.weight = 1;
						data_layout.addView(textoCampo, dato_params);
						
						// agregar el segundo campo si existe y es de tipo izquierda
						if (field.getColumns() == 1 
								&& (i + 1) < baseShifts.length) {
							
							FieldConfig field2 = baseShifts[i + 1];
							if (field2.getColumns() == 1) {
								
								textoCampo = new TextView(this);
								textoCampo.setTag(("txt_" + field2.getFieldName()));
								textoCampo.setTextColor(Color.parseColor("#808080"));
								textoCampo.setBackgroundColor(Color.parseColor("#FFFFFF"));
								textoCampo.setText(field2.getFieldLabel());
								
								textoCampo.setGravity(Gravity.LEFT);
								
								textoCampo.setTextSize(16);
								textoCampo.setPadding(2, 2, 0, 0);
								textoCampo.setClickable(true);
								if (field2.getFieldType().equals("DATE")) {
									showDatePicker(textoCampo);
								} else if (field2.getFieldType().equals("TIME")) {
									showTimePicker(textoCampo);
								} else if (field2.getFieldType().equals("TEXT")) {
									showTextDataDialog(textoCampo);
								} else if (field2.getFieldType().equals("NUM")) {
									showNumericDataDialog(textoCampo);
								}
								textoCampo.setOnLongClickListener(dayLongClickListener);
								txtC_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
								// The 2dp left margin separates the paired field from the first
								// one.
								txtC_params.setMargins(BackupManager.dpToPx(displayMetrics, 2), 0, 0, 0);
								txtC_params.weight = 1;
								ld_layout.addView(textoCampo, txtC_params);							
								
								textoCampo = new TextView(this);
								textoCampo.setTag(field2.getFieldName());
								textoCampo.setBackgroundColor(Color.parseColor("#FFFFFF"));
								
								if(mapF.containsKey(field2.getFieldName())){
									FieldValue fv = mapF.get(field2.getFieldName());
									String dato = fv.getData(); 
									if (field2.getFieldLabel().equals(getString(R.string.indicativo))) {
										String ind_dia = myShift.getCodePart1();
										if (ind_dia != null && !ind_dia.equals("")) {
											dato = ind_dia + "-" + dato;
										}
									}
									textoCampo.setText(dato);
								} else {
									textoCampo.setText("\t");
								}
								
								textoCampo.setGravity(Gravity.CENTER);
								
								textoCampo.setTextSize(17);
								textoCampo.setPadding(2, 2, 0, 0);
								textoCampo.setClickable(true);
								if (field2.getFieldType().equals("DATE")) {
									showDatePicker(textoCampo);
								} else if (field2.getFieldType().equals("TIME")) {
									showTimePicker(textoCampo);
								} else if (field2.getFieldType().equals("TEXT")) {
									showTextDataDialog(textoCampo);
								} else if (field2.getFieldType().equals("NUM")) {
									showNumericDataDialog(textoCampo);
								}
								textoCampo.setOnLongClickListener(dayLongClickListener);
								dato_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
								dato_params.setMargins(BackupManager.dpToPx(displayMetrics, 2), 0, 0, BackupManager.dpToPx(displayMetrics, 1));
								dato_params.weight = 1;
								data_layout.addView(textoCampo, dato_params);	
															
								// Saltar el segundo campo que queda emparejado
								i = i + 1;								
							}
						}
					}
					
					// Both rows are added once per pass, so a paired field's label and value sit
					// beside the first field's in the same two rows.
					fields.addView(ld_layout, ld_params);
					fields.addView(data_layout, dl_params);
				}
			}
			
		} else {
			
			// Without a recognised shift the times block is hidden, and any day data is laid out
			// with the cambios fields by the same rules as above.
			LinearLayout datosHorario = (LinearLayout) currentPage.findViewById(R.id.datosHorario);
			datosHorario.setVisibility(View.GONE);
			
			if (myShift != null) {
				
				// With an empty cambios array nothing is drawn for the day.
				if (cambios.length > 0) {
					
					HashMap<String, FieldValue> mapF = RosterDatabase.getCampoMap(this, myShift.getDay(), 1);
					
					for (int i = 0; i < cambios.length; i++) {
						
						LinearLayout ld_layout = new LinearLayout(this);
						ld_layout.setOrientation(LinearLayout.HORIZONTAL);
						ld_layout.setGravity(Gravity.CENTER);
						LayoutParams ld_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						ld_params.gravity = Gravity.CENTER_VERTICAL;
						
						LinearLayout data_layout = new LinearLayout(this);
						data_layout.setOrientation(LinearLayout.HORIZONTAL);
						data_layout.setGravity(Gravity.CENTER);
						LayoutParams dl_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						dl_params.gravity = Gravity.CENTER_VERTICAL;
				
						// agregar nombre del campo
						
						FieldConfig field = cambios[i];
						
						TextView textoCampo = new TextView(this);
						textoCampo.setTag(("txt_" + field.getFieldName()));
						textoCampo.setTextColor(Color.parseColor("#808080"));
						textoCampo.setBackgroundColor(Color.parseColor("#FFFFFF"));
						textoCampo.setText(field.getFieldLabel());
						
						textoCampo.setGravity(Gravity.LEFT);
						
						if (field.getColumns() == 2) {
							textoCampo.setGravity(Gravity.CENTER);
						}
						
						textoCampo.setTextSize(16);
						textoCampo.setPadding(2, 2, 0, 0);
						LayoutParams txtC_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
						txtC_params.setMargins(0, 0, 0, 0);
					    txtC_params.weight = 1;
						ld_layout.addView(textoCampo, txtC_params);
						
						if (field.getFieldLabel() != null // los campos de Horas extra tienen un formato especial
								&& field.getFieldLabel().equals(getString(R.string.horasExtra))) {
							data_layout.setOrientation(LinearLayout.VERTICAL);
							
							// agregar una fila con los campos correspondientes a horas extra
							LinearLayout ln_layout = new LinearLayout(this);
							ln_layout.setOrientation(LinearLayout.HORIZONTAL);
							ln_layout.setGravity(Gravity.CENTER);
							LayoutParams ln_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
							ln_params.gravity = Gravity.CENTER_VERTICAL;
							
							// nombre
							TextView textoHoras = new TextView(this);
							textoHoras.setTextColor(Color.parseColor("#808080"));
							textoHoras.setBackgroundColor(Color.parseColor("#FFFFFF"));
							textoHoras.setText(getString(R.string.diurnas));
							textoHoras.setGravity(Gravity.CENTER);
							
							textoHoras.setTextSize(15);
							textoHoras.setPadding(2, 2, 0, 0);
							LayoutParams txtD_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
							txtD_params.setMargins(0, 0, 0, 0);
							txtD_params.weight = 1;
							ln_layout.addView(textoHoras, txtD_params);
							
							textoHoras = new TextView(this);
							textoHoras.setTextColor(Color.parseColor("#808080"));
							textoHoras.setBackgroundColor(Color.parseColor("#FFFFFF"));
							textoHoras.setText(getString(R.string.nocturnas));
							textoHoras.setGravity(Gravity.CENTER);
							
							textoHoras.setTextSize(15);
							textoHoras.setPadding(2, 2, 0, 0);
							txtD_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
							txtD_params.setMargins(BackupManager.dpToPx(displayMetrics, 1), 0, 0, 0);
							txtD_params.weight = 1;
							ln_layout.addView(textoHoras, txtD_params);
							
							textoHoras = new TextView(this);
							textoHoras.setTextColor(Color.parseColor("#808080"));
							textoHoras.setBackgroundColor(Color.parseColor("#FFFFFF"));
							textoHoras.setText(getString(R.string.festivas));
							textoHoras.setGravity(Gravity.CENTER);
							
							textoHoras.setTextSize(15);
							textoHoras.setPadding(2, 2, 0, 0);
							txtD_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
							txtD_params.setMargins(BackupManager.dpToPx(displayMetrics, 1), 0, 0, 0);
							txtD_params.weight = 1;
							ln_layout.addView(textoHoras, txtD_params);
							
							data_layout.addView(ln_layout, ln_params);
							
							ln_layout.setClickable(true);
							ln_layout.setOnClickListener(onHoursClickListener);
							
							// agregar una fila con los datos de horas extra
							LinearLayout hr_layout = new LinearLayout(this);
							hr_layout.setOrientation(LinearLayout.HORIZONTAL);
							hr_layout.setGravity(Gravity.CENTER);
							LayoutParams hr_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
							hr_params.gravity = Gravity.CENTER_VERTICAL;
							
							textoHoras = new TextView(this);
							textoHoras.setBackgroundColor(Color.parseColor("#FFFFFF"));
							String hrDia = myShift.getExtraDayHours();
							if (hrDia != null && !hrDia.equals("")) {
								textoHoras.setText(hrDia);
							} else {
								textoHoras.setText("\t");
							}
							textoHoras.setGravity(Gravity.CENTER);
							
							textoHoras.setTextSize(17);
							textoHoras.setPadding(2, 2, 0, 0);
							txtD_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
							txtD_params.setMargins(0, 0, 0, BackupManager.dpToPx(displayMetrics, 1));
							txtD_params.weight = 1;
							hr_layout.addView(textoHoras, txtD_params);
							
							textoHoras = new TextView(this);
							textoHoras.setBackgroundColor(Color.parseColor("#FFFFFF"));
							String hrNoc = myShift.getExtraNightHours();
							if (hrNoc != null && !hrNoc.equals("")) {
								textoHoras.setText(hrNoc);
							} else {
								textoHoras.setText("\t");
							}
							textoHoras.setGravity(Gravity.CENTER);
							
							textoHoras.setTextSize(17);
							textoHoras.setPadding(2, 2, 0, 0);
							txtD_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
							txtD_params.setMargins(BackupManager.dpToPx(displayMetrics, 1), 0, 0, BackupManager.dpToPx(displayMetrics, 1));
							txtD_params.weight = 1;
							hr_layout.addView(textoHoras, txtD_params);
							
							textoHoras = new TextView(this);
							textoHoras.setBackgroundColor(Color.parseColor("#FFFFFF"));
							String hrFes = myShift.getExtraFestiveHours();
							if (hrFes != null && !hrFes.equals("")) {
								textoHoras.setText(hrFes);
							} else {
								textoHoras.setText("\t");
							}
							textoHoras.setGravity(Gravity.CENTER);
							
							textoHoras.setTextSize(17);
							textoHoras.setPadding(2, 2, 0, 0);
							txtD_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
							txtD_params.setMargins(BackupManager.dpToPx(displayMetrics, 1), 0, 0, BackupManager.dpToPx(displayMetrics, 1));
							txtD_params.weight = 1;
							hr_layout.addView(textoHoras, txtD_params);
							
							data_layout.addView(hr_layout, hr_params);
							
							textoCampo.setFocusableInTouchMode(true);
							textoCampo.setOnClickListener(onHoursClickListener);

							hr_layout.setClickable(true);
							hr_layout.setOnClickListener(onHoursClickListener);
							
						} else {
							// Agregar el dato del campo
							
							textoCampo.setClickable(true);
							if (field.getFieldType().equals("DATE")) {
								showDatePicker(textoCampo);
							} else if (field.getFieldType().equals("TIME")) {
								showTimePicker(textoCampo);
							} else if (field.getFieldType().equals("TEXT")) {
								showTextDataDialog(textoCampo);
							} else if (field.getFieldType().equals("NUM")) {
								showNumericDataDialog(textoCampo);
							}
							textoCampo.setOnLongClickListener(dayLongClickListener);
							
							textoCampo = new TextView(this);
							textoCampo.setTag(field.getFieldName());
							textoCampo.setBackgroundColor(Color.parseColor("#FFFFFF"));

							if(mapF.containsKey(field.getFieldName())){
								FieldValue fv = mapF.get(field.getFieldName());
								String dato = fv.getData(); 
								if (field.getFieldLabel().equals(getString(R.string.indicativo))) {
									String ind_dia = myShift.getCodePart1();
									if (ind_dia != null && !ind_dia.equals("")) {
										dato = ind_dia + "-" + dato;
									}
								}
								textoCampo.setText(dato);
							} else {
								textoCampo.setText("\t");
							}
							textoCampo.setGravity(Gravity.CENTER);
							
							textoCampo.setTextSize(17);
							textoCampo.setPadding(2, 2, 0, 0);
							textoCampo.setClickable(true);
							if (field.getFieldType().equals("DATE")) {
								showDatePicker(textoCampo);
							} else if (field.getFieldType().equals("TIME")) {
								showTimePicker(textoCampo);
							} else if (field.getFieldType().equals("TEXT")) {
								showTextDataDialog(textoCampo);
							} else if (field.getFieldType().equals("NUM")) {
								showNumericDataDialog(textoCampo);
							}
							textoCampo.setOnLongClickListener(dayLongClickListener);
							LayoutParams dato_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
							dato_params.setMargins(0, 0, 0, BackupManager.dpToPx(displayMetrics, 1));
						    dato_params.weight = 1;
							data_layout.addView(textoCampo, dato_params);
							
							// agregar el segundo campo si existe y es de tipo izquierda
							if (field.getColumns() == 1 
									&& (i + 1) < cambios.length) {
								
								FieldConfig field2 = cambios[i + 1];
								if (field2.getColumns() == 1) {
									
									textoCampo = new TextView(this);
									textoCampo.setTag(("txt_" + field2.getFieldName()));
									textoCampo.setTextColor(Color.parseColor("#808080"));
									textoCampo.setBackgroundColor(Color.parseColor("#FFFFFF"));
									textoCampo.setText(field2.getFieldLabel());
									
									textoCampo.setGravity(Gravity.LEFT);
									
									textoCampo.setTextSize(16);
									textoCampo.setPadding(2, 2, 0, 0);
									textoCampo.setClickable(true);
									if (field2.getFieldType().equals("DATE")) {
										showDatePicker(textoCampo);
									} else if (field2.getFieldType().equals("TIME")) {
										showTimePicker(textoCampo);
									} else if (field2.getFieldType().equals("TEXT")) {
										showTextDataDialog(textoCampo);
									} else if (field2.getFieldType().equals("NUM")) {
										showNumericDataDialog(textoCampo);
									}
									textoCampo.setOnLongClickListener(dayLongClickListener);
									txtC_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
									txtC_params.setMargins(BackupManager.dpToPx(displayMetrics, 2), 0, 0, 0);
								    txtC_params.weight = 1;
									ld_layout.addView(textoCampo, txtC_params);							
									
									textoCampo = new TextView(this);
									textoCampo.setTag(field2.getFieldName());
									textoCampo.setBackgroundColor(Color.parseColor("#FFFFFF"));
									
									if(mapF.containsKey(field2.getFieldName())){
										FieldValue fv = mapF.get(field2.getFieldName());
										String dato = fv.getData(); 
										if (field2.getFieldLabel().equals(getString(R.string.indicativo))) {
											String ind_dia = myShift.getCodePart1();
											if (ind_dia != null && !ind_dia.equals("")) {
												dato = ind_dia + "-" + dato;
											}
										}
										textoCampo.setText(dato);
									} else {
										textoCampo.setText("\t");
									}
									
									textoCampo.setGravity(Gravity.CENTER);
									
									textoCampo.setTextSize(17);
									textoCampo.setPadding(2, 2, 0, 0);
									textoCampo.setClickable(true);
									if (field2.getFieldType().equals("DATE")) {
										showDatePicker(textoCampo);
									} else if (field2.getFieldType().equals("TIME")) {
										showTimePicker(textoCampo);
									} else if (field2.getFieldType().equals("TEXT")) {
										showTextDataDialog(textoCampo);
									} else if (field2.getFieldType().equals("NUM")) {
										showNumericDataDialog(textoCampo);
									}
									textoCampo.setOnLongClickListener(dayLongClickListener);
									dato_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
									dato_params.setMargins(BackupManager.dpToPx(displayMetrics, 2), 0, 0, BackupManager.dpToPx(displayMetrics, 1));
								    dato_params.weight = 1;
									data_layout.addView(textoCampo, dato_params);	
																
									// Saltar el segundo campo que queda emparejado
									i = i + 1;								
								}
							}
						}
						
						fields.addView(ld_layout, ld_params);
						fields.addView(data_layout, dl_params);

					}
				}			
			} else {
				
				// Sin datos del día
				LinearLayout calFields = (LinearLayout) currentPage.findViewById(R.id.CAL_fields);
				calFields.removeAllViews();
			}
		}
	}

	/**
	 * Fills the notes block of the current page with the selected day's notes. Each note gets a
	 * strip in the colour of its roster and a text with its time range and content, and that text
	 * opens or manages the note.
	 */
	private void loadNotes() {
		((LinearLayout) currentPage
				.findViewById(R.id.datos_diarios_NOTAS)).setBackgroundColor(
				Color.parseColor("#A0A0A0"));

		// The key is split from its end and the variable names are crossed: iDia holds the year
		// and iAño the day, so SpanishCalendar(año, mes, dia) still receives day, month and year
		// in that order.
		String iDiario = Integer.valueOf(
				calendarAdapter.getSelectedDay(SpanishCalendar
						.twoDigits(calendarAdapter.getMonth())
						+ SpanishCalendar.twoDigits(calendarAdapter.getYear())))
				.toString();

		String iDia = iDiario.substring(iDiario.length() - 4);
		String iMes = iDiario.substring(iDiario.length() - 6,
				iDiario.length() - 4);
		String iAño = iDiario.substring(0, iDiario.length() - 6);

		int año = Integer.valueOf(iAño);
		int mes = Integer.valueOf(iMes);
		int dia = Integer.valueOf(iDia);

		SpanishCalendar fecha = new SpanishCalendar(año, mes, dia);
		TextView txt_notas = (TextView) currentPage
				.findViewById(R.id.txt_notas);
		LinearLayout.LayoutParams Lparams = (LinearLayout.LayoutParams) txt_notas
				.getLayoutParams();
		// A 1-pixel bottom margin separates the heading from the first note.
		Lparams.setMargins(0, 0, 0, 1);
		txt_notas.setLayoutParams(Lparams);

		LinearLayout data_notas = (LinearLayout) currentPage
				.findViewById(R.id.data_notas);
		data_notas.removeAllViews();

		Lparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		Lparams.setMargins(0, 0, 0, 1);

		LinearLayout.LayoutParams Lparams1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		Lparams1.setMargins(0, 0, 0, 0);

		LinearLayout.LayoutParams Lparams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		Lparams2.setMargins(0, 0, 0, 0);

		// getNotas receives the visible-notes setting together with the date.
		ScheduleReminder[] scheduleReminders = RosterDatabase
				.getNotas(this, fecha, config.getVisibleNotes());

		for (int c = 0; c < scheduleReminders.length; c++) {

			new String();
			// Notes of the current roster take its colour directly; notes of another roster look
			// that roster up by id.
			String color = (scheduleReminders[c].getIdCuadrante() == RosterDatabase.currentCuadrante
					.getRecordId()) ? RosterDatabase.currentCuadrante.getColor()
					: RosterDatabase.findCuadrante(getApplicationContext(), scheduleReminders[c].getIdCuadrante())
							.getColor();

			LinearLayout lineaHorizontal = new LinearLayout(this);
			lineaHorizontal.setGravity(Gravity.CENTER);

			LinearLayout contenidoColor = new LinearLayout(this);
			LinearLayout.LayoutParams tparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			contenidoColor.setBackgroundColor(Color.parseColor(color));

			// The image stays invisible but keeps its space, so its maximum size of 10 by 25dp
			// gives the wrap-content colour strip its width.
			ImageView imagen = new ImageView(this);
			imagen.setImageResource(R.drawable.perfil);
			imagen.setAdjustViewBounds(true);
			imagen.setMaxHeight(BackupManager.dpToPx(displayMetrics,25));
			
			imagen.setMaxWidth(BackupManager.dpToPx(displayMetrics,10));
			imagen.setVisibility(View.INVISIBLE);
			contenidoColor.addView(imagen, tparams);
			lineaHorizontal.addView(contenidoColor, Lparams1);

			TextView datosNotas = new TextView(this);

			// The note id in the tag is what the tap and long-press listeners read.
			datosNotas.setTag(scheduleReminders[c].getId());
			// The 50dp minimum height keeps every note row at least that tall.
			datosNotas.setMinHeight(BackupManager.dpToPx(displayMetrics,50));
			datosNotas.setTextSize(14);
			datosNotas.setTextColor(Color.parseColor("#A0A0A0"));
			datosNotas.setPadding(10, 5, 10, 5);
			datosNotas.setBackgroundColor(Color.WHITE);
			datosNotas.setClickable(true);
			datosNotas.setOnClickListener(onNoteClickListener);
			datosNotas.setLongClickable(true);
			datosNotas.setOnLongClickListener(dayLongClickListener2);

			String texto = "";

			String inicio = scheduleReminders[c].getHoraIni();
			String fin = scheduleReminders[c].getHoraFin();

			// The prefix depends on which times exist: only an end gives Hasta and the end, only a
			// start gives Desde and the start, both give txt_De start txt_a end, and none gives
			// nothing.
			if (((inicio == null) || inicio.equals(""))) {
				if (((fin == null) || fin.equals(""))) {
					texto = "";
				} else {
					texto = getString(R.string.Hasta) + " " + fin + "  ";
				}
			} else {
				if (((fin == null) || fin.equals(""))) {
					texto = getString(R.string.Desde) + " " + inicio + "  ";
				} else {
					texto = getString(R.string.txt_De) + " " + inicio + " "
							+ getString(R.string.txt_a) + " " + fin + "  ";
				}
			}

			// The text is the prefix, a dash and the note, so a note without times starts with the
			// dash.
			datosNotas.setText((String) texto + "-  "
					+ scheduleReminders[c].getNota());
			lineaHorizontal.addView(datosNotas, Lparams2);

			data_notas.addView(lineaHorizontal, Lparams);

		}
	}

	/**
	 * Wires the counter date buttons, the year arrows of the productivity, changes and overtime
	 * tabs, and the settings icon.
	 */
	private void setupNavigationButtons() {
		setupStartDatePicker();
		setupEndDatePicker();

		// Comportamiento de las flechas para avanzar o retrodecer por años en
		// el
		// calendario de productividad.
		// AñoProductividad: Año
		ImageView productividadPrevioAñoAnterior = (ImageView) findViewById(R.id.AnnoProductividad_back);
		productividadPrevioAñoAnterior
				.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Pressed image on ACTION_DOWN; normal image and the year step on
						// ACTION_UP. Returning true claims the gesture, which is what lets
						// ACTION_UP arrive here.
						int accion = event.getAction();
						switch (accion) {
						case MotionEvent.ACTION_DOWN:
							productividadPrevioAñoAnterior.setImageDrawable(getResources()
									.getDrawable(R.drawable.anterior_pressed1));
							break;
						case MotionEvent.ACTION_UP:
							productividadPrevioAñoAnterior.setImageDrawable(getResources()
									.getDrawable(R.drawable.anterior));
							irProductividadAnnoAnterior(v);
							break;
						}
						return true;
					}
				});

		ImageView productividadPrevioAñoSiguiente = (ImageView) findViewById(R.id.AnnoProductividad_next);
		productividadPrevioAñoSiguiente
				.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int accion = event.getAction();
						switch (accion) {
						case MotionEvent.ACTION_DOWN:
							productividadPrevioAñoSiguiente.setImageDrawable(getResources()
									.getDrawable(R.drawable.siguiente_pressed1));
							break;
						case MotionEvent.ACTION_UP:
							productividadPrevioAñoSiguiente.setImageDrawable(getResources()
									.getDrawable(R.drawable.siguiente));
							irProductividadAnnoSiguiente(v);
							break;
						}
						return true;
					}
				});

		// Comportamiento de las flechas para avanzar o retrodecer por años en
		// el
		// calendario de cambios de turno.
		// AñoCambios: Año
		ImageView cambioTurnoAñoAnterior = (ImageView) findViewById(R.id.AnnoCambios_back);
		cambioTurnoAñoAnterior.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int accion = event.getAction();
				switch (accion) {
				case MotionEvent.ACTION_DOWN:
					cambioTurnoAñoAnterior.setImageDrawable(getResources()
							.getDrawable(R.drawable.anterior_pressed1));
					break;
				case MotionEvent.ACTION_UP:
					cambioTurnoAñoAnterior.setImageDrawable(getResources()
							.getDrawable(R.drawable.anterior));
					irCambiosAnnoAnterior(v);
					break;
				}
				return true;
			}
		});

		ImageView cambioTurnoAñoSiguiente = (ImageView) findViewById(R.id.AnnoCambios_next);
		cambioTurnoAñoSiguiente.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int accion = event.getAction();
				switch (accion) {
				case MotionEvent.ACTION_DOWN:
					cambioTurnoAñoSiguiente.setImageDrawable(getResources()
							.getDrawable(R.drawable.siguiente_pressed1));
					break;
				case MotionEvent.ACTION_UP:
					cambioTurnoAñoSiguiente.setImageDrawable(getResources()
							.getDrawable(R.drawable.siguiente));
					irCambiosAnnoSiguiente(v);
					break;
				}
				return true;
			}
		});

		// AñoHorasExtra: Año
		ImageView horasExtraAñoAnterior = (ImageView) findViewById(R.id.AnnoHorasExtra_back);
		horasExtraAñoAnterior.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int accion = event.getAction();
				switch (accion) {
				case MotionEvent.ACTION_DOWN:
					horasExtraAñoAnterior.setImageDrawable(getResources()
							.getDrawable(R.drawable.anterior_pressed1));
					break;
				case MotionEvent.ACTION_UP:
					horasExtraAñoAnterior.setImageDrawable(getResources()
							.getDrawable(R.drawable.anterior));
					irHorasExtraAnnoAnterior(v);
					break;
				}
				return true;
			}
		});

		ImageView horasExtraAñoSiguiente = (ImageView) findViewById(R.id.AnnoHorasExtra_next);
		horasExtraAñoSiguiente.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int accion = event.getAction();
				switch (accion) {
				case MotionEvent.ACTION_DOWN:
					horasExtraAñoSiguiente.setImageDrawable(getResources()
							.getDrawable(R.drawable.siguiente_pressed1));
					break;
				case MotionEvent.ACTION_UP:
					horasExtraAñoSiguiente.setImageDrawable(getResources()
							.getDrawable(R.drawable.siguiente));
					irHorasExtraAnnoSiguiente(v);
					
					break;
				}
				return true;
			}
		});

		ImageView configuración = (ImageView) findViewById(R.id.img_boton_configuracion);
		// The settings icon opens the options menu on release; a press alone does nothing.
		configuración.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int accion = event.getAction();
				switch (accion) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					openMenu();
				}
				return true;
			}
		});
	}


	/**
	 * Creates the month pages, the adapter for the current month and the pager listener that keeps
	 * the shown month on page 1, then draws the panel and the notes of the selected day.
	 */
	private void initCalendarPager() {
		Calendar calendar = new SpanishCalendar();

		//Creamos las vistas de las páginas independientemente
		ArrayList<View> pages = new ArrayList<>();
		// Page views are inflated here and handed to the adapter, which fills them; the count
		// comes from CalendarAdapter.getPageCount.
		for (int i = 0; i < CalendarAdapter.getPageCount(); i++) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View calendarView = inflater.inflate(R.layout.calendario, null);
			pages.add(calendarView);
		}
		//Argumentamos pasando la configuración del calendario
		calendarAdapter = new CalendarAdapter(getApplicationContext(), pages,shifts,
				baseShifts, cambios, config);
		//Propiedades adicionales que pueden pasarse por configuración
		calendarAdapter.setMonth(calendar.get(Calendar.MONTH));
		calendarAdapter.setYear(calendar.get(Calendar.YEAR));

		viewPager = (ViewPager) findViewById(R.id.mypanelpager);
		viewPager.setAdapter(calendarAdapter);
		// The pager starts on the middle page, which shows the current month.
		viewPager.setCurrentItem(1);
		currentPageIndex = viewPager.getCurrentItem();
		// onPageSelected only records the page; the month shift waits until scrolling stops.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				currentPageIndex = arg0;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// State 0 is idle. Landing on page 0 steps the adapter back a month and page 2
				// steps it forward: a swipe to page 2 while month index 4 is shown makes month 5
				// the content of page 1. Settling back on page 1 changes nothing.
				if ((arg0 == 0) && (currentPageIndex != 1)) {
					if(currentPageIndex==0)
					calendarAdapter.previousMonth();
					else if(currentPageIndex==2)
						calendarAdapter.nextMonth();
					
					// Rebuild the pages around the new month
					viewPager.getAdapter().notifyDataSetChanged();
					// Return to the intermediate state
					viewPager.setCurrentItem(1, false);
					// Update the current page index
					currentPageIndex = viewPager.getCurrentItem();
					// Set the currentPage variable
					currentPage = (View) calendarAdapter.getMonthViews().get(
							viewPager.getCurrentItem());
					// Hook up the month/year header of the new page
					setupMonthHeader();

					// Iniitalize the grid view
					GridView gridview = (GridView) currentPage
							.findViewById(R.id.gridview_calendario);
					gridview.setClickable(true);
					gridview.setOnItemClickListener(onDayClickListener);
                    gridview.setOnItemLongClickListener(onDayLongClickListener);
					// The grid takes focus after the recentre, and the panel and the notes are
					// redrawn for the new month's selected day.
					gridview.requestFocus();
					refreshCalendar();
					loadNotes();
				}
			}
		});

		// Wire up the grid of the visible page
		currentPage = pages.get(viewPager.getCurrentItem());
		GridView gridview = (GridView) currentPage
				.findViewById(R.id.gridview_calendario);
		gridview.setOnItemClickListener(onDayClickListener);
        gridview.setOnItemLongClickListener(onDayLongClickListener);

		// The first draw needs config, both field arrays, shifts and a selected day for the month,
		// all of which onCreate sets before this runs.
		refreshCalendar();

		loadNotes();
	}

	/**
	 * Same as initCalendarPager, but starts at the given month and year and restores each month's
	 * selected day, which onConfigurationChanged needs after the layout is inflated again.
	 */
	private void initCalendarPagerWithData(final int iMonth, final int iYear, HashMap<String,Integer> modifications) {
		//Creamos las vistas de las páginas independientemente
		ArrayList<View> pages = new ArrayList<>();
		for (int i = 0; i < CalendarAdapter.getPageCount(); i++) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View calendarView = inflater.inflate(R.layout.calendario, null);
			pages.add(calendarView);
		}
		//Argumentamos pasando la configuración del calendario
		calendarAdapter = new CalendarAdapter(getApplicationContext(), pages,shifts,
				baseShifts, cambios, config);
		//Propiedades adicionales que pueden pasarse por configuración
		calendarAdapter.setMonth(iMonth);
		calendarAdapter.setYear(iYear);
		// The map of selected days keyed by month, so every month keeps its selection across the
		// rebuild.
		calendarAdapter.setModifications(modifications);

		viewPager = (ViewPager) findViewById(R.id.mypanelpager);
		viewPager.setAdapter(calendarAdapter);
		viewPager.setCurrentItem(1);
		currentPageIndex = viewPager.getCurrentItem();
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				currentPageIndex = arg0;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				if ((arg0 == 0) && (currentPageIndex != 1)) {
					if(currentPageIndex==0)
						calendarAdapter.previousMonth();
					else if(currentPageIndex==2)
						calendarAdapter.nextMonth();

					// Rebuild the pages around the new month
					viewPager.getAdapter().notifyDataSetChanged();
					// Return to the intermediate state
					viewPager.setCurrentItem(1, false);
					// Update the current page index
					currentPageIndex = viewPager.getCurrentItem();
					// Set the currentPage variable
					currentPage = (View) calendarAdapter.getMonthViews().get(
							viewPager.getCurrentItem());
					// Hook up the month/year header of the new page
					setupMonthHeader();

					// Iniitalize the grid view
					GridView gridview = (GridView) currentPage
							.findViewById(R.id.gridview_calendario);
					gridview.setClickable(true);
					gridview.setOnItemClickListener(onDayClickListener);
                    gridview.setOnItemLongClickListener(onDayLongClickListener);
					gridview.requestFocus();
					refreshCalendar();
					loadNotes();
				}
			}
		});

		// Wire up the grid of the visible page
		currentPage = pages.get(viewPager.getCurrentItem());
		GridView gridview = (GridView) currentPage
				.findViewById(R.id.gridview_calendario);
		gridview.setOnItemClickListener(onDayClickListener);
        gridview.setOnItemLongClickListener(onDayLongClickListener);

		refreshCalendar();

		loadNotes();
	}

	/**
	 * Wires the header of the current page. Each page has its own header, so this runs again every
	 * time currentPage changes.
	 */
	private void setupMonthHeader() {
		// Tapping the month or the year opens dialog 5
		TextView mes = (TextView) currentPage.findViewById(R.id.MVM_month);
		mes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(5);
			}
		});

		TextView año = (TextView) currentPage.findViewById(R.id.MVY_year);
		año.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(5);
			}
		});

		// The arrows scroll the pager to a side page; the month shift itself happens in the
		// scroll-state listener.
		ImageView mesAnterior = (ImageView) currentPage.findViewById(R.id.MVM_back);
		mesAnterior.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int accion = event.getAction();
				switch (accion) {
				case MotionEvent.ACTION_DOWN:
					mesAnterior.setImageDrawable(getResources()
							.getDrawable(R.drawable.anterior_pressed1));
					break;
				case MotionEvent.ACTION_UP:
					mesAnterior.setImageDrawable(getResources()
							.getDrawable(R.drawable.anterior));
					showPreviousMonth();
					break;
				}
				return true;
			}
		});

		ImageView mesSiguiente = (ImageView) currentPage.findViewById(R.id.MVM_next);
		mesSiguiente.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int accion = event.getAction();
				switch (accion) {
				case MotionEvent.ACTION_DOWN:
					mesSiguiente.setImageDrawable(getResources()
							.getDrawable(R.drawable.siguiente_pressed1));
					break;
				case MotionEvent.ACTION_UP:
					mesSiguiente.setImageDrawable(getResources()
							.getDrawable(R.drawable.siguiente));
					showNextMonth();
					break;
				}
				return true;
			}
		});
	}

	/*--------------------------------------------------
	 * 
	 * FUNCIONES GLOBALES
	 * 
	 *-------------------------------------------------*/
	
	
	// Configuraci?n de los tabs
	private void setupTabs( Resources res ){
		// Adds five tabs. Their positions 0 to 4 are the indexes that onActivityResult,
		// onConfigurationChanged, onResume and onOptionsItemSelected test with getCurrentTab.
		TabHost tabs = (TabHost)findViewById(android.R.id.tabhost);
		
        // A TabHost found with findViewById needs setup before any tab is added.
        tabs.setup();
        
        TabHost.TabSpec spec1=tabs.newTabSpec("mitab1");
        spec1.setContent(R.id.tab1);
        spec1.setIndicator(getString(R.string.cuadrante), res.getDrawable(R.drawable.tab1_selector));
        tabs.addTab(spec1);

        TabHost.TabSpec spec2=tabs.newTabSpec("mitab2");
        spec2.setContent(R.id.tab2);
        spec2.setIndicator(getString(R.string.contadores),res.getDrawable(R.drawable.tab2_selector));
        tabs.addTab(spec2);
        
        TabHost.TabSpec spec3=tabs.newTabSpec("mitab3");
        spec3.setContent(R.id.tab3);
        spec3.setIndicator(getString(R.string.cambios),res.getDrawable(R.drawable.tab3_selector));
        tabs.addTab(spec3);
        
        TabHost.TabSpec spec4=tabs.newTabSpec("mitab4");
        spec4.setContent(R.id.tab4);        
        spec4.setIndicator(getString(R.string.horasExtra),res.getDrawable(R.drawable.tab4_selector));
        tabs.addTab(spec4);
        
        TabHost.TabSpec spec5=tabs.newTabSpec("mitab5");
        spec5.setContent(R.id.tab5);        
        spec5.setIndicator(getString(R.string.productividad),res.getDrawable(R.drawable.tab5_selector));
        tabs.addTab(spec5);
                
        
        resizeTabs(tabs);
        
        // The calendar tab is shown first.
        tabs.setCurrentTab(0);
        
        // Every switch tells InterstitialAdHelper whether the calendar tab is the one shown, then
        // loads the chosen tab's data.
        tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {			
			@Override
			public void onTabChanged(String tabId) {
				Log.i("AndroidTabs", "Pulsada pesta\ufffda: "+tabId);
	            if (tabId.equals("mitab1")){
	            	InterstitialAdHelper.onChangeMade(Cuadrante.this, true);
	            }
	            else if (tabId.equals("mitab2")){
	            	InterstitialAdHelper.onChangeMade(Cuadrante.this, false);
	            	
	            	// Si ya hemos cargado las fechas ahorraremos cargarlas aqu? y pasar directamente a cargar el calculo
	    			if(startDate!=null && endDate!=null)
	    				loadCounterTab(startDate,endDate);		    		
	    			else
	    				initCounterRange();
	    			
	            }
	            else if (tabId.equals("mitab3")){
	            	InterstitialAdHelper.onChangeMade(Cuadrante.this, false);
	            	loadChangesTab();
	            }
	            else if (tabId.equals("mitab4")){
	            	InterstitialAdHelper.onChangeMade(Cuadrante.this, false);		            	
	            	loadOvertimeTab();
	            }
	            else if (tabId.equals("mitab5")){

	            	InterstitialAdHelper.onChangeMade(Cuadrante.this, false);
	            	
            		// The productivity year is copied from the header of the shown month.
            		syncProductivityYear();
	            }		            
	        }
	    });
	}
	
	// Redimensionar los tabs en funci?n de la resoluci?n
	@SuppressWarnings("deprecation")
	private void resizeTabs(TabHost tabs){
		// Each tab is set to 2/7 of the display width. On a 1080-pixel display that is 308 pixels,
		// so the five tabs together take 10/7 of the width.
		Display display = getWindowManager().getDefaultDisplay();   
		int width = display.getWidth();  // deprecated
		for(int i=0;i<tabs.getTabWidget().getChildCount();i++) 
		{ 
			 // Cada tab ocupa 2/7 del ancho de la pantalla
		   tabs.getTabWidget().getChildAt(i).getLayoutParams().width = width*2/7;  		   
		   tabs.getTabWidget().getChildAt(i).setPadding(10, 0, 10, 5);
		} 

	}
	
	
	// Construimos los indicativos de los turnos y tipos de d?as
	private void buildSymbols(){
		// Creamos los tipos de d?a en limpio m?s y menos
		DayType2 dMas = new DayType2();
		// Builds shifts from four fixed entries, which come first in the order the
		// showDayTypeDialog list follows, and the day types of the active roster. Each fixed entry
		// has the same value in its id and its display text, which is what the dialog listener
		// compares.
		dMas.setIdTipoDia(getString(R.string.signoMas));
		dMas.setIdShow(getString(R.string.signoMas));
		dMas.setDescripcion(getString(R.string.crear_tipo_dia));
		dMas.setColor("#424542");
		dMas.setDisponibles(-1);
		dMas.setTrabajado(false);

		DayType2 dMenos = new DayType2();
		dMenos.setIdTipoDia(getString(R.string.signoMenos));
		dMenos.setIdShow(getString(R.string.signoMenos));
		dMenos.setDescripcion(getString(R.string.borrar_informacion));
		dMenos.setColor("#A5A2A5");
		dMenos.setDisponibles(-1);
		dMenos.setTrabajado(false);

		DayType2 dCambio = new DayType2();
		dCambio.setIdTipoDia(getString(R.string.signoCambio));
		dCambio.setIdShow(getString(R.string.signoCambio));
		dCambio.setDescripcion(getString(R.string.cambio));
		dCambio.setColor("#A5A2A5");
		dCambio.setDisponibles(-1);
		dCambio.setTrabajado(false);
		
		DayType2 dT2 = new DayType2();
		dT2.setIdTipoDia(getString(R.string.txt_t2));
		dT2.setIdShow(getString(R.string.txt_t2));
		dT2.setDescripcion(getString(R.string.turno2));
		dT2.setColor("#A5A2A5");
		dT2.setDisponibles(-1);
		dT2.setTrabajado(false);
		
		// Types of the active roster only; loadCuadranteActivo must have set currentCuadrante
		// before this runs.
		DayType2[] tiposDia = RosterDatabase.getTiposDia(this, RosterDatabase.currentCuadrante.getRecordId());
		int numTiposDia = tiposDia.length;
		
		// Creamos el vector de turnos: 4 fijos + los tipos de d?a normales de la BD
		shifts = new DayType2[numTiposDia+4];
		
		shifts[0] = dMas;
		shifts[1] = dMenos;		
		shifts[2] = dCambio;
		shifts[3] = dT2;

		// A?adimos los tipos de d?a de la BD
		for(int i=0;i<numTiposDia;i++){
			shifts[i+4] =  tiposDia[i];
		}
	
	}
	
	
	/*--------------------------------------------------
	 * 
	 * FUNCIONES DEL ACTIVITY
	 * 
	 *-------------------------------------------------*/


	// Mostramos el men? superior
	public void openMenu(){
		// Goes through the overridden openOptionsMenu, which adjusts the screen size class on
		// extra-large screens.
		openOptionsMenu();
	}


	// Refrescamos el calendario al mes actual
	public void refreshCalendar2(){
		// Jumps to the current month, selects today and redraws, the same steps as
		// onPeriodSetListener with today's date.
		Calendar now = new SpanishCalendar();
		
		calendarAdapter.setMonth(now.get(Calendar.MONTH));
		calendarAdapter.setYear(now.get(Calendar.YEAR));
		// Today's key, built the same way as the cell ids.
		int today = Integer.valueOf(new String(SpanishCalendar.twoDigits(now.get(Calendar.DAY_OF_MONTH))+SpanishCalendar.twoDigits(now.get(Calendar.MONTH))+SpanishCalendar.twoDigits(now.get(Calendar.YEAR))));
		calendarAdapter.setSelectedDay(SpanishCalendar.twoDigits(calendarAdapter.getMonth())+SpanishCalendar.twoDigits(calendarAdapter.getYear()), today);
		calendarAdapter.refresh();
		
		reloadCalendar();
		
		// Nos ubicamos en la p?gina centrl
		viewPager.setCurrentItem(1,false);
		
		currentPageIndex=viewPager.getCurrentItem();
		currentPage =  (View) calendarAdapter.getMonthViews().get(viewPager.getCurrentItem());
		
		// Actualizamos los datos del header
		setupMonthHeader();
		
		// Asociamos el calendario con sus eventos (pinchar y pinchar largo)
		GridView shownCalendar = (GridView)currentPage.findViewById(R.id.gridview_calendario);
		shownCalendar.setOnItemClickListener(onDayClickListener);
		shownCalendar.setOnItemLongClickListener(onDayLongClickListener);

	}
	
	/**
	 * Smooth scroll to the left page; the scroll-state listener performs the month change when it
	 * settles.
	 */
	public void showPreviousMonth(){
		viewPager.setCurrentItem(0,true); 
	}
	
	public void showNextMonth(){
		viewPager.setCurrentItem(2,true); 
	}
	
	/*--------------------------------------------------
	 * 
	 * FUNCION PARA LA PESTA?A DE CAMBIOS
	 * 
	 *-------------------------------------------------*/

	public void loadChangesTab(){
		// Primero preparamos el listado de a?os		
		TextView shownYear = (TextView)currentPage.findViewById(R.id.MVY_year);
		// The changes tab starts with the year shown in the calendar header.
		TextView yearSelected = (TextView)findViewById(R.id.annoCambios);
		yearSelected.setText(shownYear.getText());
		
		// Preparamos el spinner de los meses
		Spinner spinMes = (Spinner) findViewById(R.id.M_MesCambiosSelector);
		String[] listadoMeses = getResources().getStringArray(R.array.listado_meses);

		// Position 0 of the spinner is the whole year and position p is month p, so position 3
		// shows the third month name and loadChangesList asks the database for month index 2.
		String[] listadoMesesSpinner = new String[listadoMeses.length+1];		
		listadoMesesSpinner[0] = getResources().getString(R.string.annoCompleto);
		for(int i=0;i<listadoMeses.length;i++){
			listadoMesesSpinner[i+1] = listadoMeses[i];
		}
		
		ArrayAdapter adaptador = new ArrayAdapter(this, android.R.layout.simple_spinner_item, listadoMesesSpinner);
		adaptador.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinMes.setAdapter(adaptador);
		
		// Cuando cambie de posici?n
		spinMes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, android.view.View v, int position, long id) {
				TextView annoCambios = (TextView)findViewById(R.id.annoCambios);
				int year = Integer.valueOf(annoCambios.getText().toString());
				// The year is read back from the label, so the year arrows and the spinner share
				// it.
				loadChangesList(year, position);
			}
		    public void onNothingSelected(AdapterView<?> parent) {
		    }
		});


		// Creamos el listado de cambios
		loadChangesList(Integer.valueOf(yearSelected.getText().toString()),0); // Primero muestra los del a?o completo (posici?n 0)
	}
	
	
	/**
	 * Fills the changes list for a year and a spinner position. The database receives position
	 * minus one, so the whole-year position arrives as -1.
	 */
	public void loadChangesList(int year, int month){
		// Preparamos el header y footer con el color del tema
		RelativeLayout headCambios = (RelativeLayout)findViewById(R.id.headCambios); // Header aparte para que no se mueva con el scroll
		headCambios.setBackgroundColor(Color.parseColor("#A0A0A0"));
		RelativeLayout footIndicativos = (RelativeLayout)findViewById(R.id.selectCambios); // Footer aparte para que no se mueva con el scroll
		footIndicativos.setBackgroundColor(Color.parseColor("#A0A0A0"));

		
		ListView listaCambios = (ListView)findViewById(R.id.listaCambios);
		Spinner spinMes = (Spinner) findViewById(R.id.M_MesCambiosSelector);
		// Setting the spinner keeps it in step when the list is reloaded from the year arrows.
		spinMes.setSelection(month);
  
		// Creamos el vector de tipos de cambio
		DutyRecord[] cambios = RosterDatabase.getCambiosDia(getApplicationContext(), month-1, year);
		// The row labels are the partner names of the changes, in the same order as the records.
		String[] tiposCambios = new String[cambios.length];
		for(int i=0;i<cambios.length;i++)
			tiposCambios[i] = cambios[i].getPartner();
		
		// Asignamos el adapter al listView pas?ndole todos los datos a pelo
		listaCambios.setAdapter(new ChangeAdapter(getApplicationContext(),shifts,cambios,tiposCambios));
		   
		// Pulsaciones largas
		listaCambios.setClickable(true);
		listaCambios.setLongClickable(true);
		listaCambios.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {				
				// A long press offers edit and undo for the change; the row's tag carries its id.
				return showChangeOptions(view);
			}			
		});
		// Nos preparamos el listener para que lleve a la pantalla del cambio pulsado
		// IMPORTANTE: El id del registro lo mandamos con el tag de la celda seleccionada
		listaCambios.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				RelativeLayout selectedItem = (RelativeLayout)view;
				int idCambio = Integer.valueOf(selectedItem.getTag().toString());
				
				Intent cambioDia = new Intent(Cuadrante.this, CambioDia.class);   
				cambioDia.putExtra("id", idCambio);
				// Request code 3 sends the result to the changes case of onActivityResult.
				startActivityForResult(cambioDia,3);				
			}			
		  });
	}
	

	/*--------------------------------------------------
	 * 
	 * FUN PARA LA PESTA?A DE HORAS CONTADORES
	 * 
	 *-------------------------------------------------*/
		
	public void initCounterRange(){		
		SpanishCalendar today = new SpanishCalendar();
		
		// Establecemos un intervalo por defecto para cuando abramos la aplicaci?n por vez primera:
		// Del 1 de enero hasta el d?a de hoy
		int year = today.get(Calendar.YEAR);
		startDate = new SpanishCalendar(1, Calendar.JANUARY, year);
		endDate = new SpanishCalendar();
		
		// The fields are set before this call, so the tab listener reuses this range the next
		// time.
		loadCounterTab(startDate,endDate);
	}	

	/**
	 * Shows the counters for a date range: the buttons get the range's text and tags, and the list
	 * gets one section of worked day types and one of non-worked ones. The parameters carry the
	 * names of the startDate and endDate fields and hide them, so those fields are not changed
	 * here; only the day, month and year fields and the buttons are.
	 */
	public void loadCounterTab(SpanishCalendar startDate, SpanishCalendar endDate){
		LinearLayout headContador = (LinearLayout)findViewById(R.id.headContador); // Header aparte para que no se mueva con el scroll
		headContador.setBackgroundColor(Color.parseColor("#A0A0A0"));
		LinearLayout footContador = (LinearLayout)findViewById(R.id.fechasContador);
		footContador.setBackgroundColor(Color.parseColor("#A0A0A0"));
		
		// Creamos el listado de sumas de horas
		ListView listaContadores = (ListView)findViewById(R.id.listaContadores);
		
		// Rescatamos las fechas del intervalo en formato BBDD
		DateFormat df = SpanishCalendar.dateTimeFormat;
		// Dates are passed to the database as dateTimeFormat strings.
		String endDate_s = df.format(endDate.getTime());
		String startDate_s = df.format(startDate.getTime());
	
		// Buscamos el nombre del mes a mostrar
		startDay = startDate.get(Calendar.DAY_OF_MONTH);
		startMonth = startDate.get(Calendar.MONTH);
		startYear = startDate.get(Calendar.YEAR);
		
		// Nombre del bot?n para la fecha de inicio
		String nombreMes = Integer.valueOf(startDay).toString()+" "+SpanishCalendar.getMonthShortName(getResources(), Integer.valueOf(startMonth))+" "+Integer.valueOf(startYear).toString();
		startDateButton = (Button)findViewById(R.id.editFechaInicioContador);
		startDateButton.setText(nombreMes);
		// The tag holds the dateTimeFormat date, which onOptionsItemSelected parses to send the
		// range to the configuration screen.
		startDateButton.setTag(df.format(startDate.getTime()));
		
		// Buscamos el nombre del mes a mostrar
		endDay = endDate.get(Calendar.DAY_OF_MONTH);
		endMonth = endDate.get(Calendar.MONTH);
		endYear = endDate.get(Calendar.YEAR);
		
		// Nombre del bot?n para la fecha de fin
		nombreMes = Integer.valueOf(endDay).toString()+" "+SpanishCalendar.getMonthShortName(getResources(), Integer.valueOf(endMonth))+" "+Integer.valueOf(endYear).toString();
		endDateButton = (Button)findViewById(R.id.editFechaFinContador);
		endDateButton.setText(nombreMes);
		endDateButton.setTag(df.format(endDate.getTime()));
		
		
		// Resumen de dias trabajados y no trabajados del intervalo
		DayType[] diasTrabajados = RosterDatabase.getResumenHoras(getApplicationContext(), startDate_s, endDate_s, true, config.getShiftHoursFormat());
		DayType[] diasNoTrabajados = RosterDatabase.getResumenHoras(getApplicationContext(), startDate_s, endDate_s, false, config.getShiftHoursFormat());

		
		// Preparamos las etiquetas de cada tipo de d?a
		String[] diasTrabajadosLabel = new String[diasTrabajados.length];
		for(int i=0;i<diasTrabajados.length;i++){
			diasTrabajadosLabel[i] = diasTrabajados[i].getDayTypeId();
		}
		String[] diasNoTrabajadosLabel = new String[diasNoTrabajados.length];
		for(int i=0;i<diasNoTrabajados.length;i++){
			diasNoTrabajadosLabel[i] = diasNoTrabajados[i].getDayTypeId();
		}			
				
		// create our list and custom adapter
		SectionedAdapter mSectionedAdapter = new SectionedAdapter(this);
		// Each day type's id labels its row.
		mSectionedAdapter.addSection(getString(R.string.dias_trabajados), new DayTypeAdapter(this,diasTrabajados,diasTrabajadosLabel));
		mSectionedAdapter.addSection(getString(R.string.dias_no_trabajados), new DayTypeAdapter(this,diasNoTrabajados,diasNoTrabajadosLabel));
		listaContadores.setAdapter(mSectionedAdapter);
	}

	
	
	/*--------------------------------------------------
	 * 
	 * FUNCION PARA LA PESTA?A DE HORAS EXTRA
	 * 
	 *-------------------------------------------------*/

	public void loadOvertimeTab(){
		// Primero preparamos el listado de a?os		
		TextView shownYear = (TextView)currentPage.findViewById(R.id.MVY_year);
		// The overtime tab starts with the year of the calendar header and the whole-year
		// position.
		TextView yearSelected = (TextView)findViewById(R.id.annoHorasExtra);
		yearSelected.setText(shownYear.getText());
		
		// Preparamos el spinner de los meses
		Spinner spinMes = (Spinner) findViewById(R.id.M_MesHorasExtraSelector);		
		String[] listadoMeses = getResources().getStringArray(R.array.listado_meses);

		String[] listadoMesesSpinner = new String[listadoMeses.length+1];		
		listadoMesesSpinner[0] = getResources().getString(R.string.annoCompleto);
		for(int i=0;i<listadoMeses.length;i++){
			listadoMesesSpinner[i+1] = listadoMeses[i];
		}
		
		ArrayAdapter adaptador = new ArrayAdapter(this, android.R.layout.simple_spinner_item, listadoMesesSpinner);
		adaptador.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinMes.setAdapter(adaptador);
		
		// Cuando cambie de posici?n
		spinMes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, android.view.View v, int position, long id) {
				TextView annoHorasExtra = (TextView)findViewById(R.id.annoHorasExtra);
				int year = Integer.valueOf(annoHorasExtra.getText().toString());
				// Reloads with the year in the label and the chosen position.
				loadOvertimeList(year, position);
			}
		    public void onNothingSelected(AdapterView<?> parent) {
		    }
		});

		
		// Creamos el listado de horas extra
		int year= Integer.valueOf(yearSelected.getText().toString());
		loadOvertimeList(year,0); // Primero muestra los del a?o completo (posici?n 0)
	}
	

	/**
	 * Lists the overtime rows of a year and spinner position, grouped into one section per month
	 * and followed by a total section. A row whose day parses as a date goes into its month's
	 * group; a row whose text starts with the total_horas_extra string closes the pending month
	 * and adds the total.
	 */
	public void loadOvertimeList(int year, int month){
		// Preparamos el header y footer con el color del tema
		RelativeLayout headHorasExtra = (RelativeLayout)findViewById(R.id.headHorasExtra); // Header aparte para que no se mueva con el scroll
		headHorasExtra.setBackgroundColor(Color.parseColor("#A0A0A0"));
		RelativeLayout footIndicativos = (RelativeLayout)findViewById(R.id.selectHorasExtra); // Footer aparte para que no se mueva con el scroll
		footIndicativos.setBackgroundColor(Color.parseColor("#A0A0A0"));

		
		ListView listaHorasExtra = (ListView)findViewById(R.id.listaHorasExtra);
		Spinner spinMes = (Spinner) findViewById(R.id.M_MesHorasExtraSelector);
		spinMes.setSelection(month);
  
		// Rescatamos las horas extra del periodo
		DayHours[] horasDia = RosterDatabase.getResumenRango(getApplicationContext(),month-1,year);
		
		// Creamos el listado de horas extra
		// create our list and custom adapter
		SectionedAdapter mSectionedAdapter = new SectionedAdapter(this);			
					
		ArrayList<DayHours> horasExtra = new ArrayList<DayHours>();

		// M?s abajo se separa la totalidad de las horas extra por meses
		// primero hay que ver en qu? mes estamos para ir viendo cuando cambiamos en cada recorrido
		int anterior=-1;
		// The first row's month opens the first group. If that row is a total row the parse fails
		// and anterior stays -1.
		try{
			Calendar calAnterior = new SpanishCalendar();
			Date fecha = SpanishCalendar.dateTimeFormat.parse(horasDia[0].getDay()); // Dia indicado en t?tulo
			calAnterior.setTime(fecha); // La fecha se corresponde con el mes indicado en "horasDia"
			anterior = calAnterior.get(Calendar.MONTH);
		}catch(ParseException e){
			
		}
		
		
		// A month's section is added only when a row of another month or the total row arrives.
		// With rows from months 0, 0 and 1 and then a total, the month-1 row closes a two-row
		// section for month 0, and the total closes a one-row section for month 1 before adding
		// its own.
		for(int i=0;i<horasDia.length;i++){
			// Teniendo en cuenta s?lo los registros que van sobre d?as (descartando totales)
			try{
				Calendar calDesde = new SpanishCalendar();
				Date fecha = SpanishCalendar.dateTimeFormat.parse(horasDia[i].getDay()); // Dia indicado en t?tulo yyyy-MM-dd
				calDesde.setTime(fecha); // La fecha se corresponde con el mes indicado en "horasDia"				
				int cambiaMes = calDesde.get(Calendar.MONTH);
				if (anterior == cambiaMes){
					horasExtra.add(horasDia[i]);
					continue; // Mientras no cambiemos de mes recorremos todo el for a?adiendo items
				}
				else{
					// Hemos cambiado de mes, toca parar. En anterior deber?amos tener el mes anterior y el cambiaMes el nuevo				
					String[] tiposHorasExtra = new String[horasExtra.size()];
					for(int j=0;j<horasExtra.size();j++){
						// The row labels are the rows' day strings.
						tiposHorasExtra[j] = horasExtra.get(j).getDay();
					}
					// Acabamos con un vector del mes considerado y preparados para a?adir al listado de secciones
					mSectionedAdapter.addSection(SpanishCalendar.getMonthUpperName(getApplicationContext().getResources(), anterior), new OvertimeAdapter(getApplicationContext(),horasExtra,tiposHorasExtra));					
					
					// Ajustamos valores de control y seguimos recorriendo
					horasExtra= new ArrayList<DayHours>();
					horasExtra.add(horasDia[i]);
					anterior= cambiaMes;
					
					continue;
				}
			}catch(ParseException e){
				// Si no es un d?a sino un t?tulo de total
			}
			
			// Salta al t?tulo total, con string, no con fecha
			if (horasDia[i].getDay().startsWith(getApplicationContext().getString(R.string.total_horas_extra))){
				// anterior above -1 means a month group is pending.
				if(anterior>-1){
					// Vector del mes acabado de terminar y preparados para a?adir al listado de secciones
					String[] tiposHorasExtra = new String[horasExtra.size()];
					for(int j=0;j<horasExtra.size();j++){					
						tiposHorasExtra[j] = horasExtra.get(j).getDay();					
					}
					mSectionedAdapter.addSection(SpanishCalendar.getMonthUpperName(getApplicationContext().getResources(), anterior), new OvertimeAdapter(getApplicationContext(),horasExtra,tiposHorasExtra));
				}
				
				// Secci?n con el total de horas extra
				horasExtra = new ArrayList<DayHours>();
				horasExtra.add(horasDia[i]);
				// The total section gets a label array of one empty slot.
				String[] totalTitulo = new String[horasExtra.size()];
				mSectionedAdapter.addSection(getApplicationContext().getString(R.string.total_horas_extra), new OvertimeAdapter(getApplicationContext(),horasExtra,totalTitulo));
			}
		}
	
		listaHorasExtra.setAdapter(mSectionedAdapter);
		
	    
		// Pulsaciones largas
		listaHorasExtra.setClickable(true);
		listaHorasExtra.setLongClickable(true);
		// Only day rows offer edit and delete; the date label's tag holds either the row's date or
		// the total text.
		listaHorasExtra.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				RelativeLayout selectedItem = (RelativeLayout)view;
				TextView txtFecha = (TextView)selectedItem.findViewById(R.id.LHE_fecha);
				// S?lo se puede borrar en las l?neas que son d?as
				if (!txtFecha.getTag().toString().startsWith(getString(R.string.total_horas_extra))){					
					return showExtraHoursOptions(view);					
				}
				
				return false;
			}			
		});
		
		// Nos preparamos el listener para que lleve a la pantalla de horas extra seg?n el d?a pulsado
		listaHorasExtra.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				String fechaString;
				Calendar selectedDate;
				
				RelativeLayout selectedItem = (RelativeLayout)view;
				TextView txtFecha = (TextView)selectedItem.findViewById(R.id.LHE_fecha);
				
				// S?lo se puede mostrar las horas extra de las l?neas que son d?as			
				if (!txtFecha.getTag().toString().startsWith(getString(R.string.total_horas_extra))){
					
					
					selectedDate = new SpanishCalendar();
					fechaString = txtFecha.getTag().toString(); // La fecha se recoge de la etiqueta
					
					Date fecha = null;
					// If the tag does not parse, selectedDate stays today.
					try {
						fecha = SpanishCalendar.dateTimeFormat.parse(fechaString);
						
						// Fecha del d?a pulsado
						selectedDate.setTime(fecha);
					} catch (ParseException e) {						
					}	
					
					// The month is the zero-based Calendar value and the day carries no leading
					// zero.
					String mes = Integer.valueOf(selectedDate.get(Calendar.MONTH)).toString();
					String dia = Integer.valueOf(selectedDate.get(Calendar.DAY_OF_MONTH)).toString();
					String anno = Integer.valueOf(selectedDate.get(Calendar.YEAR)).toString();
					
						
					Intent horasDia = new Intent(Cuadrante.this, HorasExtraDia.class);		
					horasDia.putExtra("day", dia);
					horasDia.putExtra("month", mes);
					horasDia.putExtra("year", anno);
					startActivityForResult(horasDia,5);
					
				}				
				
			}			
		  });
		
	}

	/*----------  Actions  ----------*/
	
	public void syncProductivityYear() {
		// Copies the year of the calendar header into the productivity label and fills the list
		// for it.
		TextView yearTextView = (TextView) currentPage.findViewById(R.id.MVY_year);
		TextView yearListView = (TextView) findViewById(R.id.annoProductividad);
		yearListView.setText(yearTextView.getText()); // Sync

		fillProductivityList(Integer.valueOf(yearListView.getText().toString()));
	}

	/**
	 * Builds three sections for a year: the values from getTotalHoras, the hours of each code from
	 * getIndicativos, and one row with the sum of both.
	 */
	public void fillProductivityList(int year) {
		((RelativeLayout) findViewById(R.id.headProductividad)).setBackgroundColor(Color.parseColor("#A0A0A0"));

		ListView productivityList = (ListView) findViewById(R.id.listaProductividad);

		Calendar now = new SpanishCalendar();
		String today = SpanishCalendar.dateTimeFormat.format(now.getTime());
		// The range starts on the first day of the year; for the current year it ends today.
		String from  = SpanishCalendar.dateTimeFormat.format(new SpanishCalendar(1, 0, year).getTime());

	    // For an earlier year the end moves to the last day of that year.
	    if (now.get(Calendar.YEAR) > year) {
	    	now.set(year, 11, 31);
			today = SpanishCalendar.dateTimeFormat.format(now.getTime());
		} else if (now.get(Calendar.YEAR) < year) {
			now.set(year - 1, 11, 31);
			today = SpanishCalendar.dateTimeFormat.format(now.getTime());
		}

		ListAdapter productivityListAdapter;
	    SectionedAdapter productivityListSusAdaptador = new SectionedAdapter(this);
	    
	    double totalHoras = 0;
		int [] totalDias = null;

		// The values of totalDias are shown as row labels and also added to totalHoras.
		totalDias = RosterDatabase.getTotalHoras(getApplicationContext(), from, today, config.getShiftHoursFormat());
		String[] otrosClavos = new String[totalDias.length];

		for (int i=0; i<totalDias.length; i++) {
			otrosClavos[i] = Integer.toString(totalDias[i]);
			totalHoras += totalDias[i];
		}

		productivityListAdapter = new WorkedDaysAdapter(getApplicationContext(), totalDias, otrosClavos);
		productivityListSusAdaptador.addSection(getString(R.string.dias_trabajados), productivityListAdapter);

		CountryPrefix[] tiposJornada = RosterDatabase.getIndicativos(getApplicationContext(), year);

		otrosClavos = new String[tiposJornada.length];

		for (int i=0; i<tiposJornada.length; i++) {
			otrosClavos[i] = tiposJornada[i].getCode();
			// Each code's hours join the same sum: values 120 and 8 plus a code with 4.5 hours
			// give 132.5.
			totalHoras += tiposJornada[i].getHours();
		}

		productivityListAdapter = new ProductivityListAdapter(getApplicationContext(), tiposJornada, otrosClavos);
		productivityListSusAdaptador.addSection(getString(R.string.tipoJornada), productivityListAdapter);

        // The sum is wrapped in a one-element array for WorkedTotalAdapter.
        double[] totalAsistenciaHoras = new double[] {totalHoras};
		otrosClavos = new String[totalAsistenciaHoras.length];

		for (int i=0; i<totalAsistenciaHoras.length; i++) {
			otrosClavos[i] = Double.toString(totalAsistenciaHoras[i]);
		}
		
		productivityListAdapter = new WorkedTotalAdapter(getApplicationContext(), totalAsistenciaHoras, otrosClavos);
		productivityListSusAdaptador.addSection("Asistencia para DPO", productivityListAdapter);
		productivityList.setAdapter(productivityListSusAdaptador);

	}
	
	/**
	 * The adapter rebuilds the pages first, so the panel and the notes are drawn after it.
	 */
	public void reloadCalendar() {
		viewPager.getAdapter().notifyDataSetChanged();
		this.refreshCalendar();
		this.loadNotes();
	}
	
	/**
	 * Muestra listado de tipos de dia para escoger uno.
	 * @param v - Vista que dispara el evento.
	 * @return true
	 */
	public boolean showDayTypeDialog(View v) {
		
		// Analitycs
		final Bundle analyticParams = new Bundle();
		// Logs that the day-type list was opened.
		analyticParams.putString(FirebaseAnalytics.Param.ITEM_ID, "lista_tipos_dias");
		analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST, analyticParams);
		
		// Identificador del dia que dispara el evento
		final int key = calendarAdapter.getSelectedDay(
				SpanishCalendar.twoDigits(calendarAdapter.getMonth())
						+ SpanishCalendar.twoDigits(calendarAdapter.getYear()));

		// The cell passed in; the listener below repaints it and its copies in the side pages.
		final RelativeLayout thisDay = (RelativeLayout) v;
		TextView theValue = (TextView) thisDay.findViewById(R.id.CI_valorDia);
		
		// The T2 entry is offered only when the cell already shows a value.
		boolean existeT2 = theValue != null && theValue.getText() != null && !theValue.getText().equals("");
		
		/* 
		 * Package the data to display in a dialog ***************************************************
		 */

		List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
		// Two passes filter shifts with the same tests, one building the text rows and one the
		// DayType2 array, so list position which in the listener matches dates[which]. The year
		// test keeps types with year 0, -1 or the shown year.
		for (int i = 0; i < shifts.length; ++i) {
			HashMap<String, String> map = new HashMap<String, String>();
			if (shifts[i].getAnno() == 0
					|| shifts[i].getAnno() == -1
					|| shifts[i].getAnno() == calendarAdapter.getYear()) {
				if (shifts[i].getIdShow().equals(getString(R.string.txt_t2))) {
					if (!existeT2) {
						continue;
					}
					map.put("text1", shifts[i].getIdShow());
					map.put("text2", shifts[i].getDescripcion());
					fillMaps.add(map);
				} else {
					map.put("text1", shifts[i].getIdShow());
					map.put("text2", shifts[i].getDescripcion());
					fillMaps.add(map);
				}
			}
		}
		// Sized from the first pass, which the second pass fills exactly.
		DayType2[] dates = new DayType2[fillMaps.size()];
		
		int datesPos = 0;
		for (int i = 0; i < shifts.length; ++i) {
			if (shifts[i].getAnno() == 0
					|| shifts[i].getAnno() == -1
					|| shifts[i].getAnno() == calendarAdapter.getYear()) {
				if (shifts[i].getIdShow().equals(getString(R.string.txt_t2))) {
					if (!existeT2) {
						continue;
					}
					dates[datesPos] = shifts[i];
					datesPos++;
				} else {
					dates[datesPos] = shifts[i];
					datesPos++;
				}
			}
		}

		
		final SectionedAdapter partnerAdapter = new SectionedAdapter(this, R.layout.list_conf_header);
		
		// The partner section and an empty day-type header section are added only while
		// firstLaunch is true.
		if (firstLaunch) {
			ArrayList<Integer> drawables = new ArrayList<Integer>();
			drawables.add(R.drawable.pla_animacion_horizontal);
			
			String[] textos = new String[1];
			textos[0] = "Partner";
			calendarPages = new PartnersAdapter(this, drawables, textos);
			
			partnerAdapter.addSection(getString(R.string.partner), calendarPages);
			partnerAdapter.addSection(getString(R.string.tipoDia), new OptionsAdapter(
					this, 
					new DayType2[]{}, 
					new ArrayList<Map<String, String>>(), 
					R.layout.two_textviews_item, 
					new String[]{"text1", "text2"}, 
					new int[]{R.id.id_tipo_dia, R.id.desc_tipo_dia}));
		}

		final OptionsAdapter myDatesSelectAdapter = new OptionsAdapter(
				this, 
				dates, 
				fillMaps, 
				R.layout.two_textviews_item, 
				new String[]{"text1", "text2"}, 
				new int[]{R.id.id_tipo_dia, R.id.desc_tipo_dia});
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.txt_dia));


		LayoutInflater adbInflater = LayoutInflater.from(Cuadrante.this);
		View layout = adbInflater.inflate(R.layout.dialog_days, null);
		
		ListView lista_partners = (ListView) layout.findViewById(R.id.lista_partners);
		lista_partners.setAdapter(partnerAdapter);
		
		ListView lista_dias = (ListView) layout.findViewById(R.id.lista_tipos_dias);
		lista_dias.setAdapter(myDatesSelectAdapter);
		
		builder.setView(layout);

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		
		final AlertDialog dialog = builder.create();
		lista_partners.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Only position 1 reacts, and only while firstLaunch is true; it opens the Partner
				// activity and closes the dialog.
				if(firstLaunch && arg2 == 1) {
				
					Intent i = new Intent(Cuadrante.this, Partner.class);
					i.putExtra("url", "https://www.partner.example/");
					startActivity(i);
					dialog.dismiss();
				}
			}
		});
		
		/*
		 * Listener: day type selected *************************************************************
		 */
		lista_dias.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Applies the chosen entry to the day: add a new type, clear the day, record a change,
			// show dialog 10, or save a day type and repaint the cell and its copies in the side
			// pages.
			public void onItemClick(AdapterView<?> parent, View view, 
					int which, long id) {
				// Refreshed here as well as in onCreate.
				displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
				
				// The key captured when the dialog opened is decoded as in the other listeners.
				String keyS = Integer.valueOf(key).toString();
				String yearS = keyS.substring(keyS.length() - 4);
				String monthS = keyS.substring(keyS.length() - 6, keyS.length() - 4);
				String dayS = keyS.substring(0, keyS.length() - 6);
				int day = Integer.valueOf(dayS);
				int month = Integer.valueOf(monthS);
				int year = Integer.valueOf(yearS);
				SpanishCalendar selectedDate = new SpanishCalendar(day, month, year);
				Calendar today = new SpanishCalendar();
				
				RelativeLayout cellElement = thisDay;

                RelativeLayout colorCelda = (RelativeLayout) cellElement
                     		.findViewById(R.id.CI_colorFondo);
                TextView dayCell = (TextView) cellElement
                         .findViewById(R.id.CI_valorDia);
				TextView numeroDiaMes = (TextView) cellElement
	                     		.findViewById(R.id.CI_diaMes);
	            TextView notaSuperior = (TextView) cellElement
	                     		.findViewById(R.id.CI_hayNotas);

                // Valid because dates is filled in the same order as the rows.
                DayType2 elementSelected = dates[which];
                
				String descriptorWhich = elementSelected.getIdShow();
				if (descriptorWhich.equals(getString(R.string.signoMas))) {
					// Añade un nuevo tipo de día
					Intent i = new Intent(Cuadrante.this, DetalleTipoDia.class);
					i.putExtra("id", "");
					// Request code 2 brings the new type back, and onActivityResult then rebuilds
					// shifts.
					startActivityForResult(i, 2);
				} else if (descriptorWhich.equals(getString(R.string.signoMenos))) {
					// ELIMINAR DIA
					try {
					// Clears the day's data for shift 1; a DataException leaves the cell as it was
					// and shows the message.
					RosterDatabase.deleteDatoDia(getApplicationContext(), selectedDate, 1);
					
					// Every cell except today's gets the neutral background; today's keeps the
					// configured border colour.
					if (key != Integer.valueOf(new String(
							SpanishCalendar.twoDigits(today.get(Calendar.DAY_OF_MONTH))
							+ SpanishCalendar.twoDigits(today.get(Calendar.MONTH))
							+ SpanishCalendar.twoDigits(today.get(Calendar.YEAR))))) {
						cellElement.setBackgroundColor(Color.parseColor("#C6C3C6"));
					} else {
						cellElement.setBackgroundColor(Color.parseColor(config.getTodayBorderColor()));
					}
					
					colorCelda.setBackgroundColor(Color.parseColor("#C6C3C6"));
					numeroDiaMes.setTextColor(Color.parseColor("#A0A0A0"));
					notaSuperior.setTextColor(Color.parseColor("#A0A0A0"));
					
					dayCell.setText("");
					
					RelativeLayout hiddenView = null;
					// The same day can also appear as an outside day on the side pages;
					// findViewById returns null when it does not.
					hiddenView = (RelativeLayout) ((View) calendarAdapter.getMonthViews().get(0)).findViewById(key);
					
					if (hiddenView != null) {
						TextView otraTextView = (TextView)hiddenView.findViewById(R.id.CI_valorDia);
						otraTextView.setText("");
					}
					
					hiddenView = (RelativeLayout) ((View) calendarAdapter.getMonthViews().get(2)).findViewById(key);

					if (hiddenView != null) {
						TextView otraTextView = (TextView)hiddenView.findViewById(R.id.CI_valorDia);
						otraTextView.setText("");
					}
					} catch (DataException e) {
						Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
					}

				} else if (descriptorWhich.equals(getString(R.string.signoCambio))) {
					// CAMBIO DE DIA REALIZADO
					Intent i = new Intent(Cuadrante.this, CambioDia.class);
					// id -1 tells CambioDia that a new change is being entered for the given day.
					i.putExtra("id", -1);
					i.putExtra("day", dayS);
					i.putExtra("month", monthS);
					i.putExtra("year", yearS);
					
					startActivityForResult(i, 3);
				} else if (descriptorWhich.equals(getString(R.string.txt_t2))) {
					showDialog(10);
				} else {
					try {
						
						RosterDatabase.setTipoDiaTurno(getApplicationContext(), selectedDate, false, 1, elementSelected);
						// Codes longer than two characters get the smaller size: N shows at 18,
						// ABC at 16.
						if(descriptorWhich.length() > 2) {
							dayCell.setTextSize(16);
						} else {
							dayCell.setTextSize(18);
						}
						if (key != Integer.valueOf(new String(
								SpanishCalendar.twoDigits(today.get(Calendar.DAY_OF_MONTH))
								+ SpanishCalendar.twoDigits(today.get(Calendar.MONTH))
								+ SpanishCalendar.twoDigits(today.get(Calendar.YEAR))))) {
							// The outer background takes the type colour, except on today's cell.
							cellElement.setBackgroundColor(Color.parseColor(elementSelected.getColor()));
						} else {
							cellElement.setBackgroundColor(Color.parseColor(config.getTodayBorderColor()));
						}
						colorCelda.setBackgroundColor(Color.parseColor(elementSelected.getColor()));
						dayCell.setText(descriptorWhich);
						
						RelativeLayout hiddenView = (RelativeLayout) ((View) calendarAdapter.getMonthViews().get(0)).findViewById(key);
						if (hiddenView != null) {
							TextView otraTextView = (TextView)hiddenView.findViewById(R.id.CI_valorDia);
							otraTextView.setText(descriptorWhich);
						}
						
						hiddenView = (RelativeLayout) ((View) calendarAdapter.getMonthViews().get(2)).findViewById(key);
						if (hiddenView != null) {
							TextView otraTextView = (TextView)hiddenView.findViewById(R.id.CI_valorDia);
							otraTextView.setText(descriptorWhich);
						}
						
					} catch (DataException e) {
						Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
					}
					
				}
				// These colours are reset after every choice, including those that only open
				// another screen.
				dayCell.setTextColor(Color.parseColor("#808080"));
				numeroDiaMes.setTextColor(Color.parseColor("#808080"));
				notaSuperior.setBackgroundColor(Color.parseColor("#808080"));

				// The panel and the notes are redrawn for the day before the dialog closes.
				refreshCalendar();
				loadNotes();
				dialog.dismiss();
			}
		});
		
		dialog.show();
		
		return true;
	}

    /**
     * Dialog 0 is the start-date picker; onPrepareDialog moves it to the current start each time
     * it is shown.
     */
    public void setupStartDatePicker() {
        startDateButton = (Button) findViewById(R.id.editFechaInicioContador);

        startDateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(0);
            }
        });
    }

    /**
     * Dialog 4 is the end-date picker, refreshed the same way.
     */
    public void setupEndDatePicker() {
        endDateButton = (Button) findViewById(R.id.editFechaFinContador);

        endDateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(4);
            }
        });
    }

    /**
     * Offers to clear one field of the selected day. The pressed view's tag, with any txt_ prefix
     * removed, is the field name; the value view with that tag becomes cellTextView, and the name
     * titles the dialog.
     */
    public boolean showDeleteDialog(View v) {
        final int key = calendarAdapter.getSelectedDay(
                SpanishCalendar.twoDigits(calendarAdapter.getMonth())
                        + SpanishCalendar.twoDigits(calendarAdapter.getYear()));

        String keyS = Integer.valueOf(key).toString();
        String yearS = keyS.substring(keyS.length() - 4);
        String monthS = keyS.substring(keyS.length() - 6, keyS.length() - 4);
        String dayS = keyS.substring(0, keyS.length() - 6);
        int day = Integer.valueOf(dayS);
        int month = Integer.valueOf(monthS);
        int year = Integer.valueOf(yearS);
        // The record date is the selected day of the shown month.
        final SpanishCalendar date = new SpanishCalendar(day, month, year);

        String theFormat = v.getTag().toString();
        if (theFormat != null && theFormat.startsWith("txt_")) {
            theFormat = theFormat.substring(4);
        }

        // The value view is found by its bare tag inside the current page.
        cellTextView = (TextView) currentPage.findViewWithTag(theFormat);
        
        final CharSequence[] items = new CharSequence[] {
        		v.getContext().getString(R.string.borrar)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
        builder.setTitle(theFormat);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                Toast toast;
                switch(item) {
                	case 0:
                		try {
							// Clearing saves an empty string for the field.
							RosterDatabase.saveDatoCampo(getApplicationContext(), 
									SpanishCalendar.dateTimeFormat.format(date.getTime()),
									cellTextView.getTag().toString(), 1, "");
							cellTextView.setText("");
							
							// Si se borra el indicativo se borra su nota
							if (cellTextView.getTag().toString()
									.equals(getString(R.string.indicativo))) {
								// Runs when the field name equals the indicativo string, clearing
								// the day's code as well.
								RosterDatabase.updateDiaNota(getApplicationContext(), date, 1, "");
							}
						} catch (DataException e) {
							toast = Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG);
							toast.show();
						}
                		break;
                		
					default:
						toast = Toast.makeText(v.getContext(), 
								v.getContext().getString(R.string.opcion_no_valida), Toast.LENGTH_LONG);
						toast.show();
                }
                
                dialog.dismiss();
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
        
        return true;
    }

 	
 	/**
 	 * Shows a dialog allowing the user to delete or edit a note from the database
 	 * @param view - element whose tag holds the id of the note selected
 	 * @return - true
 	 */
 	public boolean showNoteOptions(final View view)
 	{
 		// Position 0 edits and position 1 deletes.
 		CharSequence[] items = {view.getContext().getString(R.string.editar), view.getContext().getString(R.string.borrar)};
 		final int noteId = Integer.valueOf(view.getTag().toString());
 		// The visible-notes setting, passed to hasTurnos after a delete.
 		final ArrayList fields = config.getVisibleNotes();
		
 		
 		// Obtener la fecha de la casilla seleccionada
 		int v= calendarAdapter.getSelectedDay(SpanishCalendar.twoDigits(calendarAdapter.getMonth()) + 
 				SpanishCalendar.twoDigits(calendarAdapter.getYear()));
 		
 		Integer val= Integer.valueOf(v); 
 		
 		// Convertir el valor de la cela en un substring
 		String value= val.toString().substring(val.toString().length()- 4);
 		
 		// Obtener el año
 		final String year = value;
 		
 		// Obtener el mes
 		value = val.toString();
 		final String month = value.substring(value.length()- 6, value.length()- 4);
 		
 		// Obtener el dia
 		value = val.toString();
 		final String day = value.substring(0, value.length()- 6);
 		
 		
 		// The key doubles as the cell's view id for the lookups after a delete.
 		final int index = v;
 		
 		
 		// Mostrar las opciones del dialog
 		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
 		builder.setTitle(view.getContext().getString(R.string.opciones));
 		builder.setItems(items, new DialogInterface.OnClickListener()
 		{
 			public void onClick(DialogInterface dialog, int item)
 			{
 				Toast toast;
 				switch(item)
 				{ 
 				// Modificar la nota
 				case 0:
 					Intent intent= new Intent(Cuadrante.this, NotaDia.class);
 					intent.putExtra("idNota", noteId);
 					intent.putExtra("day", day);
 					intent.putExtra("month", month);
 					intent.putExtra("year", year);
 					startActivityForResult(intent, 4);
 					
 					break;

 				// Borrar la nota
 				case 1:
 					try
 					{
 						// Borrar la nota de la BD
 						RosterDatabase.deleteNota(view.getContext(), noteId);
 						
 						
 						// Obtener la fecha de la nota eliminada
						int yearValue = Integer.valueOf(year);
						int monthtValue = Integer.valueOf(month);
						int dayValue = Integer.valueOf(day);
						Calendar calendar=  new SpanishCalendar(dayValue, monthtValue, yearValue);
						
						// When the day still has notes the markers stay; otherwise the note marker
						// is hidden on the cell in the current page and on any copy in the side
						// pages.
						if(RosterDatabase.hasTurnos(view.getContext(), (SpanishCalendar)calendar, fields))
						{}
						else
						{	
							// Recargar las notas
							loadNotes();
							
							// Cambiar la imagen en la cela del dia seleccionado
							RelativeLayout relativeLayout = (RelativeLayout) currentPage.findViewById(index);
							TextView textView= (TextView) relativeLayout.findViewById(R.id.CI_hayNotas);
							textView.setVisibility(View.GONE);
							
							// Quitando imagen en los días de los meses anterior y siguiente			
							View page1= (View) calendarAdapter.getMonthViews().get(0);
							RelativeLayout relativeLayout1 = (RelativeLayout) page1.findViewById(index);
							if(relativeLayout1!= null)
							{
								TextView dayTypeTextView1 = (TextView) relativeLayout1.findViewById(R.id.CI_hayNotas);
								dayTypeTextView1.setVisibility(View.GONE);
							}
							
							
							View page2= (View) calendarAdapter.getMonthViews().get(2);
							RelativeLayout relativeLayout2 = (RelativeLayout) page2.findViewById(index);
									
							if(relativeLayout2!= null)
							{
								TextView dayTypeTextView2 = (TextView) relativeLayout2.findViewById(R.id.CI_hayNotas);
								dayTypeTextView2.setVisibility(View.GONE);
							}
						}
						
 						// The notes block is reloaded in both cases.
 						loadNotes();
 						
 						
 					}
 					catch(DataException e)
 					{
 						Toast.makeText(view.getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
 					}
 					
 					break;
 				
 				
 				default:
 					toast= Toast.makeText(view.getContext(), view.getContext().getString(R.string.opcion_no_valida),
 							Toast.LENGTH_LONG);
 					toast.show();
 					break;
 				}
 				
 				// Liberar los recursos del dialogo
 				dialog.dismiss();
 			}
 		});
 		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
 		{
 			@Override
 			public void onCancel(DialogInterface dialogInterface)
 			{
 				// Liberar los recursos del dialogo
 				dialogInterface.dismiss();
 			}
 		});
 		AlertDialog alertDialog = builder.create();
 		alertDialog.show();
 		
 		return true;
 	}
 	
 	
 	/**
 	 * Opens NotaDia to create a note for the selected day, with the key's parts as strings;
 	 * request code 4 returns to the notes case.
 	 */
 	public void addNote(View view)
 	{
 		// Obtener la fecha de la casilla seleccionada
 		int v= calendarAdapter.getSelectedDay(SpanishCalendar.twoDigits(calendarAdapter.getMonth()) + 
 				SpanishCalendar.twoDigits(calendarAdapter.getYear()));
 		
 		Integer val= Integer.valueOf(v); 
 		
 		// Convertir el valor de la celda en un substring 
 		String year= val.toString().substring(val.toString().length()- 4);
 		
 		// Obtener el mes
 		String month= val.toString().substring(val.toString().length()- 6, val.toString().length()- 4);
 		
 		// Obtener el dia
 		String day= val.toString().substring(0, val.toString().length()- 6);
 		
 		Intent intent= new Intent(Cuadrante.this, NotaDia.class);
		intent.putExtra("idNota", -1); // Quiere decir que aun no está en la base de datos.
		intent.putExtra("day", day);
		intent.putExtra("month", month);
		intent.putExtra("year", year);
		startActivityForResult(intent, 4);
 	}
 	
 	
 	/**
 	 * Offers edit or undo for a row of the changes list. Undo reads the change record first,
 	 * because its previous day types are needed to repaint both days after undoCambio removes it.
 	 */
 	public boolean showChangeOptions(View view)
 	{
 		AlertDialog.Builder builder;
 		AlertDialog alertDialog;
 		CharSequence[] items;
 		final int idRegistro;
 		Calendar dateCompare;
 		String fechaStr;
 		
		items= new String[2];
		// Rows are RelativeLayouts tagged with the change id.
		final RelativeLayout view1= (RelativeLayout) view;

		items[0]= getString(R.string.editar);
		items[1]= getString(R.string.deshacerCambio);
		
		
		// Obtener el ID del registro
		idRegistro= Integer.valueOf(view1.getTag().toString());
		
		// Construir la fecha en el formato java.util.Date que tiene el registro de la tabla de cambio
		fechaStr= ((TextView) view.findViewById(R.id.diaCambio1)).getTag().toString();
		dateCompare= new SpanishCalendar();
		try {dateCompare.setTime(SpanishCalendar.dateTimeFormat.parse(fechaStr)); } catch (ParseException e) {}
		
		
		builder= new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.opciones));
		builder.setItems(items, new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int item)
									{
										Toast toast;
										String msg;
										switch(item)
										{
										// Modificar el cambio de día
										case 0:
											Intent cambioDia= new Intent(Cuadrante.this, CambioDia.class);
											cambioDia.putExtra("id", idRegistro);
											startActivityForResult(cambioDia, 3);
											
											break;
											
										case 1:
											// Deshacer el cambio de día
											try
											{
												// Obtener el registro
												DutyRecord dayChange= RosterDatabase.getCambioDia(getApplicationContext(), 
																									idRegistro);
												// The record was fetched on the line above, so the
												// old types are still available after this call.
												RosterDatabase.undoCambio(getApplicationContext(), idRegistro);
												
												
												// Actualizar la tabla de cambios
												loadChangesTab();
												
												
												// Tener la fecha actual y la del registro
												SpanishCalendar today= new SpanishCalendar();
												SpanishCalendar date1= new SpanishCalendar();
												SpanishCalendar date2= new SpanishCalendar();
												
												
												// Convertir las fechas a formato java.util.Date
												date1.setTime(SpanishCalendar.dateTimeFormat.parse(dayChange.getDate1()));
		
												
												// Generar las claves en Integer de las celas donde estan las fechas
												int keyDate1R= Integer.valueOf((SpanishCalendar.twoDigits(date1.get(Calendar.DAY_OF_MONTH)) + 
																	SpanishCalendar.twoDigits(date1.get(Calendar.MONTH) ) +
																	SpanishCalendar.twoDigits(date1.get(Calendar.YEAR))));
												
												int keyDate2R;
												// A change may have a single date; keyDate2R is then
												// 0.
												if(dayChange.getDate2() != null)
												{
													date2.setTime(SpanishCalendar.dateTimeFormat.parse(dayChange.getDate2()));
													
													keyDate2R= Integer.valueOf((SpanishCalendar.twoDigits(date2.get(Calendar.DAY_OF_MONTH)) + 
																		SpanishCalendar.twoDigits(date2.get(Calendar.MONTH)) +
																		SpanishCalendar.twoDigits(date2.get(Calendar.YEAR))));
												}
												else
												{
													keyDate2R= 0;
												}
												// nShifts equal to shifts.length after the search
												// means the previous type was not found.
												int nShifts= 0;
												RelativeLayout relativeLayout= null;
												
												// Ahora que esta su información en la BD acutalizarlo en la interfaz gráfica 
												for(int i=0; i < calendarAdapter.getMonthViews().size()  ; i++)
												{
													// Pages are tagged with the two-digit month and the
													// year. Colours are applied only on the page whose
													// tag matches the date's month, so an outside-day
													// copy gets the text update without the colour.
													View page= (View) calendarAdapter.getMonthViews().get(i);
													relativeLayout = (RelativeLayout) page.findViewById(keyDate1R);
											
													TextView dayTypeTextView;
													
													// Actualizar el día 1
													if(relativeLayout!= null)
													{
														// No hay cambio
														((ImageView) relativeLayout.findViewById(R.id.CI_hayCambio)).setVisibility(View.GONE);
														
														
														// Buscar el tipo de día anterior al cambio
														for(nShifts=0; nShifts < shifts.length; nShifts++)
														{
															// The day's previous type is looked up by id, and
															// its display text is restored on every page that
															// has the cell.
															if(shifts[nShifts].getIdTipoDia().equals(dayChange.getPreviousDayType1()))
															{
																if(page.getTag().equals(SpanishCalendar.twoDigits(date1.get(Calendar.MONTH)) + 
																					SpanishCalendar.twoDigits(date1.get(Calendar.YEAR))))
																		{
																			if(keyDate1R != (Integer.valueOf(new String(SpanishCalendar.twoDigits(today.get(Calendar.DAY_OF_MONTH)) + 
																						 SpanishCalendar.twoDigits(today.get(Calendar.MONTH)) + 
																						 SpanishCalendar.twoDigits(today.get(Calendar.YEAR))))))
																				relativeLayout.setBackgroundColor(Color.parseColor(shifts[nShifts].getColor()));
																					
																			((RelativeLayout) relativeLayout.findViewById(R.id.CI_colorFondo)).
																					setBackgroundColor(Color.parseColor(shifts[nShifts].getColor()));
																		}
																
																// Apuntar al TextView para ponerle el valor del turno
																dayTypeTextView= (TextView) relativeLayout.findViewById(R.id.CI_valorDia);
																dayTypeTextView.setText(shifts[nShifts].getIdShow());
		
																break;
															}
														}
														
														// No previous type: the cell becomes blank, white
														// except for today's outer background, and its focus
														// styling follows whether it is the selected day of
														// its month.
														if(nShifts== shifts.length)
														{																	
															if(page.getTag().equals(SpanishCalendar.twoDigits(date1.get(Calendar.MONTH)) + SpanishCalendar.twoDigits(date1.get(Calendar.YEAR))))
															{
																if(keyDate1R != Integer.valueOf(SpanishCalendar.twoDigits(today.get(Calendar.DAY_OF_MONTH)) + 
																								SpanishCalendar.twoDigits(today.get(Calendar.MONTH)) + 
																								SpanishCalendar.twoDigits(today.get(Calendar.YEAR))))																						
																	relativeLayout.setBackgroundColor(Color.WHITE);
																((RelativeLayout) relativeLayout.findViewById(R.id.CI_colorFondo)).setBackgroundColor(Color.WHITE);
															}
															
															dayTypeTextView= (TextView) relativeLayout.findViewById(R.id.CI_valorDia);
															dayTypeTextView.setText("");
															
															// Ajustar el foco de la celda
															if(calendarAdapter.getSelectedDay(SpanishCalendar.twoDigits(date1.get(Calendar.MONTH)) + SpanishCalendar.twoDigits(date1.get(Calendar.YEAR))).intValue() == 
																								(Integer.valueOf(SpanishCalendar.twoDigits(date1.get(Calendar.DAY_OF_MONTH)) + 
																										 SpanishCalendar.twoDigits(date1.get(Calendar.MONTH)) +
																										 SpanishCalendar.twoDigits(date1.get(Calendar.YEAR)))))
																setFocusOnDay(relativeLayout);
															else
																clearFocusOnDay(relativeLayout);
														}
													}
													
											
														
													// Actualizar el día 2
													relativeLayout = (RelativeLayout) page.findViewById(keyDate2R);
															
													// The second day gets the same treatment with its
													// own previous type.
													if(relativeLayout != null)
													{
														// No hay cambio
														((ImageView) relativeLayout.findViewById(R.id.CI_hayCambio)).setVisibility(View.GONE);
														
														
														// Buscar el tipo de día anterior al cambio
														for(nShifts=0; nShifts < shifts.length; nShifts++)
														{
															if(shifts[nShifts].getIdTipoDia().equals(dayChange.getPreviousDayType2()))
															{
																if(page.getTag().equals(SpanishCalendar.twoDigits(date2.get(Calendar.MONTH)) + 
																					SpanishCalendar.twoDigits(date2.get(Calendar.YEAR))))
																		{
																			if(keyDate2R != Integer.valueOf(SpanishCalendar.twoDigits(today.get(Calendar.DAY_OF_MONTH)) + 
																							 	SpanishCalendar.twoDigits(today.get(Calendar.MONTH)) + 
																							 	SpanishCalendar.twoDigits(today.get(Calendar.YEAR))))
																				relativeLayout.setBackgroundColor(Color.parseColor(shifts[nShifts].getColor()));
																			
																			((RelativeLayout) relativeLayout.findViewById(R.id.CI_colorFondo)).
																					setBackgroundColor(Color.parseColor(shifts[nShifts].getColor()));
																		}
																
																
																// Apuntar al TextView para ponerle el valor del turno
																dayTypeTextView= (TextView) relativeLayout.findViewById(R.id.CI_valorDia);
																dayTypeTextView.setText(shifts[nShifts].getIdShow());
		
																break;
															}
														}
														
														if(nShifts== shifts.length)
														{
															if(page.getTag().equals(SpanishCalendar.twoDigits(date2.get(Calendar.MONTH)) + SpanishCalendar.twoDigits(date2.get(Calendar.YEAR))))
															{
																if(keyDate2R != (Integer.valueOf(SpanishCalendar.twoDigits(today.get(Calendar.DAY_OF_MONTH)) + 
																							 	SpanishCalendar.twoDigits(today.get(Calendar.MONTH)) + 
																							 	SpanishCalendar.twoDigits(today.get(Calendar.YEAR)))))
																	relativeLayout.setBackgroundColor(Color.WHITE);
																((RelativeLayout) relativeLayout.findViewById(R.id.CI_colorFondo)).setBackgroundColor(Color.WHITE);
																
															}
															
															dayTypeTextView= (TextView) relativeLayout.findViewById(R.id.CI_valorDia);
															dayTypeTextView.setText("");
															
															// Ajustar el foco de la celda
															if(calendarAdapter.getSelectedDay(SpanishCalendar.twoDigits(date2.get(Calendar.MONTH)) + SpanishCalendar.twoDigits(date2.get(Calendar.YEAR))).intValue() == 
																	(Integer.valueOf(SpanishCalendar.twoDigits(date2.get(Calendar.DAY_OF_MONTH)) + 
																	 		 SpanishCalendar.twoDigits(date2.get(Calendar.MONTH)) +
																	 		 SpanishCalendar.twoDigits(date2.get(Calendar.YEAR)))))
																setFocusOnDay(relativeLayout);
															else
																clearFocusOnDay(relativeLayout);
														}
													}
												}
												// Pages rebuilt while the tab was hidden have no cells yet to
												// repaint: all three are filled again from the database.
												calendarAdapter.refresh();
												
												break;
												
											} 
											catch (DataException e)
											{
												// Both failures end in a toast; the successful path
												// leaves the switch before it.
												msg= e.getMessage();
											}
											catch (ParseException e)
											{
												msg= e.getMessage();
											}
											
											toast= Toast.makeText(getApplicationContext(), msg, 
																	Toast.LENGTH_LONG);
											toast.show();
	
											break;
	
										default:
											toast= Toast.makeText(getApplicationContext(), 
																	getString(R.string.opcion_no_valida),
																	Toast.LENGTH_LONG);
											toast.show();
											break;
										}
										
										// Liberar los recursos del dialogo
										dialog.dismiss();
									}
								});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
									{
										@Override
										public void onCancel(DialogInterface dialog)
										{
											// Liberar los recursos del dialogo
											dialog.dismiss();
										}
									});
		alertDialog= builder.create();
		alertDialog.show();

 		return true;
 	}
 	
 	
 	/**
 	 * Offers edit or delete for a day row of the overtime list. The row's date comes from the tag
 	 * of its date label, and today is used when that tag does not parse.
 	 */
 	public boolean showExtraHoursOptions(View view)
 	{
 		AlertDialog.Builder builder;
 		AlertDialog alertDialog;
 		CharSequence[] items;
 		Calendar dateCompare;
 		
		items= new String[2];
		final RelativeLayout view1= (RelativeLayout) view;

		items[0]= getString(R.string.editar);
		items[1]= getString(R.string.borrar);
		
		
		// Obtener la fecha de la fila de horas extra
		final SpanishCalendar date;
 		String fechaStr= ((TextView) view1.findViewById(R.id.LHE_fecha)).getTag().toString();
 		dateCompare= new SpanishCalendar();
		try {dateCompare.setTime(SpanishCalendar.dateTimeFormat.parse(fechaStr)); } catch (ParseException e) {}		
		date= (SpanishCalendar) dateCompare;
		
		// Mostrar las opciones posibles con un dialogo
		builder= new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.opciones));
		builder.setItems(items, new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int item)
									{
										Toast toast;
										switch(item)
										{
										// Modificar el día de las horas extra
										case 0:
											// Obtener el día desde var tag de la fecha
											Intent intent= new Intent(Cuadrante.this, HorasExtraDia.class);
											// The extras are unpadded strings with a zero-based
											// month.
											String year= Integer.valueOf(date.get(Calendar.YEAR)).toString();
											String month= Integer.valueOf(date.get(Calendar.MONTH)).toString();
											String day= Integer.valueOf(date.get(Calendar.DAY_OF_MONTH)).toString();
											intent.putExtra("day", day);
											intent.putExtra("month", month);
											intent.putExtra("year", year);
											startActivityForResult(intent, 5);
											
											break;
										
										// Borrar el registro seleccionado de la BD y el campo horas_extra de la casilla
										// del dia seleccionado.
										case 1:
								 			try
								 			{
								 				// The 1 passed here selects the shift whose
								 				// extra-hours data is cleared.
								 				RosterDatabase.deleteHorasExtra((Context) getApplicationContext(), 
								 											(SpanishCalendar) date, 1);
			    								// The calendar is restored before the indicators are
			    								// cleared, and refreshCalendar and the overtime
			    								// list reload last so both reflect the deletion.
			    								reloadCalendar(); // Para restaurar el calendario
								 				
								 				// Actualizar los calendarios y las tablas
								 				Integer clave= Integer.valueOf(SpanishCalendar.twoDigits(date.get(Calendar.DAY_OF_MONTH)) +
			    													SpanishCalendar.twoDigits((date.get(Calendar.MONTH))) + 
						    										SpanishCalendar.twoDigits(date.get(Calendar.YEAR)));

								 				// Ajuste para quitar las horas extra de la tabla
								 				for(int i=0; i< calendarAdapter.getMonthViews().size(); i++)
													{
														// The overtime marker is hidden on every page that
														// has the day's cell.
														View page=  (View) calendarAdapter.getMonthViews().get(i);
											
														// Obtener la celda del dia
														RelativeLayout relativeLayout= (RelativeLayout) page.findViewById(clave);
													
														
														// Quitar el indicador de horas extra
														if(relativeLayout!= null)
														{
															((TextView) relativeLayout.findViewById(R.id.CI_hayHorasExtra)).setVisibility(View.GONE);
														}
													}
								 				
								 				// Actualizar el Calendar y su tabla de horas
								 				refreshCalendar();
								 				loadOvertimeTab();
								 			}
								 			catch(DataException e)
								 			{
								 				toast= Toast.makeText(getApplicationContext(), e.getMessage(), 
								 									Toast.LENGTH_LONG);
								 				toast.show();
								 			}
											
											break;
	
										default:
											toast= Toast.makeText(getApplicationContext(), 
																	getString(R.string.opcion_no_valida),
																	Toast.LENGTH_LONG);
											toast.show();
											break;
										}
										
										// Liberar los recursos del dialogo
										dialog.dismiss();
									}
								});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
									{
										@Override
										public void onCancel(DialogInterface dialog)
										{
											// Liberar los recursos del dialogo
											dialog.dismiss();
										}
									});
		alertDialog= builder.create();
		alertDialog.show();

 		return true;
 	}

    /**
     * Removes the selected styling from a day cell; a null view is ignored. Text turns white over
     * a coloured cell, while an empty cell gets white backgrounds and grey text again, except that
     * today's outer background is left alone.
     */
    public void clearFocusOnDay(View view) {
        TextView textoDia;
        TextView textoValorDia;
        TextView hayNotas;
        TextView hayHorasExtra;
        Calendar cal = new SpanishCalendar();
        RelativeLayout rLayout = (RelativeLayout) view;
        if (rLayout != null) {
            textoDia = (TextView) view.findViewById(R.id.CI_diaMes);
            textoDia.setTextColor(Color.parseColor("#FFFFFF"));
            textoDia.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

            textoValorDia = (TextView) view.findViewById(R.id.CI_valorDia);
            textoValorDia.setTextColor(Color.parseColor("#FFFFFF"));
            textoValorDia.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

            hayNotas = (TextView) view.findViewById(R.id.CI_hayNotas);
            hayNotas.setBackgroundColor(Color.parseColor("#FFFFFF"));

            hayHorasExtra = (TextView) view.findViewById(R.id.CI_hayHorasExtra);
            hayHorasExtra.setTextColor(Color.parseColor("#FFFFFF"));
            hayHorasExtra.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            // A cell with no value also loses its coloured background.
            if (textoValorDia.getText() == null
                    || textoValorDia.getText().toString().equals("")) {
                // El dia de hoy conserva su fondo
                if ((int) view.getId() != Integer
                        .valueOf(
                                new String(
                                        SpanishCalendar
                                                .twoDigits(cal.get(Calendar.DATE))
                                                + SpanishCalendar
                                                .twoDigits(cal.get(Calendar.MONTH))
                                                + SpanishCalendar
                                                .twoDigits(cal.get(Calendar.YEAR))))
                        .intValue()) {
                    view.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
                ((RelativeLayout) view.findViewById(R.id.CI_colorFondo))
                        .setBackgroundColor(Color.parseColor("#FFFFFF"));
                textoDia.setTextColor(Color.parseColor("#A0A0A0"));
                textoValorDia.setTextColor(Color.parseColor("#A0A0A0"));
                hayNotas.setBackgroundColor(Color.parseColor("#A0A0A0"));
                hayHorasExtra.setTextColor(Color.parseColor("#A0A0A0"));
            }
            ((ImageView) view.findViewById(R.id.CI_hayCambio))
                    .setImageResource(R.drawable.ic_cambio_select2);

        }
    }

    /**
     * Only the write permission is checked; when it is missing, both storage permissions are
     * requested under code 1.
     */
    public void requestStoragePermission(Activity activity) {
        int permissionCheck = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, storagePermissions, 1);
        }
    }

    /**
     * Opens CambioDia for a new change without day extras; request code 3 returns to the changes
     * case.
     */
    public void introducirCambio(View view) {
        Intent pantallaIntroducir = new Intent(Cuadrante.this,
                CambioDia.class);
        pantallaIntroducir.putExtra("id", -1);
        startActivityForResult(pantallaIntroducir, 3);
    }

    /**
     * Opens HorasExtraDia with empty day, month and year extras under request code 5.
     */
    public void introducirHorasExtra(View view) {
        Intent pantallaIntroducir = new Intent(Cuadrante.this,
                HorasExtraDia.class);
        pantallaIntroducir.putExtra("day", "");
        pantallaIntroducir.putExtra("month", "");
        pantallaIntroducir.putExtra("year", "");
        startActivityForResult(pantallaIntroducir, 5);
    }

    /**
     * Steps the changes year back by one and keeps the chosen month: year 2030 at spinner position
     * 3 reloads 2029 at position 3.
     */
    public void irCambiosAnnoAnterior(View view) {
        TextView t = (TextView) findViewById(R.id.annoCambios);
        int anno = Integer.valueOf(t.getText().toString());
        anno = anno - 1;
        t.setText(anno + "");
        int mes = ((Spinner) findViewById(R.id.M_MesCambiosSelector))
                .getSelectedItemPosition();
        loadChangesList(anno, mes);
    }

    /**
     * Steps the changes year forward by one and keeps the chosen month.
     */
    public void irCambiosAnnoSiguiente(View view) {
        TextView t = (TextView) findViewById(R.id.annoCambios);
        int anno = Integer.valueOf(t.getText().toString());
        anno = anno + 1;
        t.setText(anno + "");
        int mes = ((Spinner) findViewById(R.id.M_MesCambiosSelector))
                .getSelectedItemPosition();
        loadChangesList(anno, mes);
    }

    /**
     * Steps the overtime year back by one and keeps the chosen month.
     */
    public void irHorasExtraAnnoAnterior(View view) {
        TextView t = (TextView) findViewById(R.id.annoHorasExtra);
        int anno = Integer.valueOf(t.getText().toString());
        anno = anno - 1;
        t.setText(anno + "");
        int mes = ((Spinner) findViewById(R.id.M_MesHorasExtraSelector))
                .getSelectedItemPosition();
        loadOvertimeList(anno, mes);
    }

    /**
     * Steps the overtime year forward by one and keeps the chosen month.
     */
    public void irHorasExtraAnnoSiguiente(View view) {
        TextView t = (TextView) findViewById(R.id.annoHorasExtra);
        int anno = Integer.valueOf(t.getText().toString());
        anno = anno + 1;
        t.setText(anno + "");
        int mes = ((Spinner) findViewById(R.id.M_MesHorasExtraSelector))
                .getSelectedItemPosition();
        loadOvertimeList(anno, mes);
    }

    /**
     * Steps the productivity year back and refills the list.
     */
    public void irProductividadAnnoAnterior(View view) {
        TextView t = (TextView) findViewById(R.id.annoProductividad);
        int anno = Integer.valueOf(t.getText().toString());
        anno = anno - 1;
        t.setText(Integer.toString(anno));
        fillProductivityList(anno);
    }

    /**
     * Steps the productivity year forward and refills the list.
     */
    public void irProductividadAnnoSiguiente(View view) {
        TextView t = (TextView) findViewById(R.id.annoProductividad);
        int anno = Integer.valueOf(t.getText().toString());
        anno = anno + 1;
        t.setText(Integer.toString(anno));
        fillProductivityList(anno);
    }

    /**
     * Opens VistaAnual with the year shown in the calendar header.
     */
    public void irVistaAnual(View view) {
        TextView t = (TextView) currentPage.findViewById(R.id.MVY_year);
        Intent i = new Intent(Cuadrante.this, VistaAnual.class);
        i.putExtra("year", t.getText().toString());
        startActivity(i);
    }

    public void nothing(View view) {

    }

    /**
     * Handles the screens started from here by request code: 0 configuration, 1 a refresh, 2 a new
     * day type, 3 a shift change, 4 a note, 5 overtime. Cases that return have already repainted
     * what they need; cases that break end in reloadCalendar.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0: {
                // RESULT_FIRST_USER from the configuration screen carries a language and a
                // country. The new locale is applied to the resources, and nothing else is
                // reloaded.
                if (resultCode == RESULT_FIRST_USER) {
                    // Cambio de idioma
                    Bundle extras = data.getExtras();
                    displayMetrics = getResources().getDisplayMetrics();
                    Configuration configuration = getResources().getConfiguration();
                    String idioma = extras.getString("idioma");
                    String pais = extras.getString("pais");
                    Locale locale = new Locale(idioma, pais);
                    Locale.setDefault(locale);
                    configuration.locale = locale;
                    getResources().updateConfiguration(configuration, displayMetrics);
                    return;
                }
                // Only RESULT_CANCELED and result 2 go on to reload; any other result returns
                // here.
                if (resultCode != RESULT_CANCELED && resultCode != 2) {
                    return;
                }
                // The symbols, configuration and field arrays are reloaded and handed to the
                // adapter before any tab is redrawn, because the tab loaders and refreshCalendar
                // read them.
                buildSymbols();
                calendarAdapter.setShifts(shifts);
                config = RosterDatabase.getConfiguracion(this);
                calendarAdapter.setConfig(config);
                baseShifts = RosterDatabase.getColectivosAll(this);
                calendarAdapter.setBaseShifts(baseShifts);
                cambios = RosterDatabase.getColectivos(this);
                calendarAdapter.setCambios(cambios);

                // This path reads the counter range from the extras of data, so the configuration
                // screen must return them under these keys.
                Bundle extras = data.getExtras();
                int dayInitCounter = extras.getInt("dayInitCounter");
                int monthInitCounter = extras.getInt("monthInitCounter");
                int yearInitCounter = extras.getInt("yearInitCounter");
                int dayEndCounter = extras.getInt("dayEndCounter");
                int monthEndCounter = extras.getInt("monthEndCounter");
                int yearEndCounter = extras.getInt("yearEndCounter");
                // Each date starts from now and then has its day, month and year replaced by the
                // returned values.
                SpanishCalendar startDate = new SpanishCalendar();
                startDate.set(Calendar.DATE, dayInitCounter);
                startDate.set(Calendar.MONTH, monthInitCounter);
                startDate.set(Calendar.YEAR, yearInitCounter);
                SpanishCalendar endDate = new SpanishCalendar();
                endDate.set(Calendar.DATE, dayEndCounter);
                endDate.set(Calendar.MONTH, monthEndCounter);
                endDate.set(Calendar.YEAR, yearEndCounter);
                TabHost tabhost = (TabHost) findViewById(android.R.id.tabhost);
                // Only the visible tab is reloaded; the others reload when selected.
                if (tabhost.getCurrentTab() == 1) {
                    // The local dates are passed, so the startDate and endDate fields keep their
                    // earlier values.
                    loadCounterTab(startDate, endDate);
                } else if (tabhost.getCurrentTab() == 2) {
                    loadChangesTab();
                } else if (tabhost.getCurrentTab() == 3) {
                    loadOvertimeTab();
                }
                calendarAdapter.refresh();
                break;
            }
            case 1: {
                if (resultCode == RESULT_FIRST_USER) {
                    // Code 1 redraws the panel only when RESULT_FIRST_USER comes back.
                    refreshCalendar();
                }
                return;
            }
            case 2: {
                // A new day type was saved, so shifts is rebuilt and handed to the adapter.
                if (resultCode == RESULT_FIRST_USER) {
                    buildSymbols();
                    calendarAdapter.setShifts(shifts);
                }
                return;
            }
            // Vuelta de la pantalla de modificacion de cambios
            case 3: {
                // Only RESULT_FIRST_USER means that a change was saved.
                if (resultCode != RESULT_FIRST_USER) {
                    return;
                }
                TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
                if (tabHost.getCurrentTab() == 2) {
                    loadChangesTab();
                }
                Calendar cal = new SpanishCalendar();
                Bundle bundle = data.getExtras();
                int id = bundle.getInt("id", 0);
                int dayResult = bundle.getInt("day1", 0);
                int monthResult = bundle.getInt("month1", 0);
                int yearResult = bundle.getInt("year1", 0);
                String dayTypeResult = bundle.getString("valor1");
                int dayResult2 = bundle.getInt("day2", 0);
                int monthResult2 = bundle.getInt("month2", 0);
                int yearResult2 = bundle.getInt("year2", 0);
                String dayTypeResult2 = bundle.getString("valor2");

                // A new change (id -1) is painted straight into the cells: both days get the
                // change icon and the display text of the returned type, colours only on the page
                // of their own month, and focus styling that matches the selection.
                if (id == -1) {
                    Integer idPartido1 = Integer
                            .valueOf(SpanishCalendar.twoDigits(dayResult)
                                    + SpanishCalendar.twoDigits(monthResult)
                                    + SpanishCalendar.twoDigits(yearResult));
                    Integer idPartido2 = Integer
                            .valueOf(SpanishCalendar.twoDigits(dayResult2)
                                    + SpanishCalendar.twoDigits(monthResult2)
                                    + SpanishCalendar.twoDigits(yearResult2));
                    // Page tags are the two-digit month followed by the year, so month index 3 of
                    // 2030 matches the tag 032030.
                    for (int i = 0; i < calendarAdapter.getMonthViews().size(); i++) {
                        View dayView = (View) calendarAdapter.getMonthViews().get(i);
                        RelativeLayout day = (RelativeLayout) dayView.findViewById(idPartido1);
                        if (day != null) {
                            ((ImageView) day.findViewById(R.id.CI_hayCambio))
                                    .setVisibility(View.VISIBLE);
                            for (int j = 0; j < shifts.length; j++) {
                                if (shifts[j].getIdTipoDia().equals(dayTypeResult)) {
                                    if (dayView.getTag().equals(
                                            SpanishCalendar.twoDigits(monthResult)
                                                    + SpanishCalendar.twoDigits(yearResult))) {
                                        if (idPartido1.intValue() != Integer
                                                .valueOf(
                                                        new String(
                                                                SpanishCalendar
                                                                        .twoDigits(cal.get(
                                                                                Calendar.DATE))
                                                                        + SpanishCalendar
                                                                        .twoDigits(cal.get(
                                                                                Calendar.MONTH))
                                                                        + SpanishCalendar
                                                                        .twoDigits(
                                                                                cal.get(Calendar.YEAR))))
                                                .intValue()) {
                                            day.setBackgroundColor(Color
                                                    .parseColor(shifts[j].getColor()));
                                        }
                                        ((RelativeLayout) day.findViewById(R.id.CI_colorFondo))
                                                .setBackgroundColor(Color.parseColor(shifts[j]
                                                        .getColor()));
                                    }

                                    ((TextView) day.findViewById(R.id.CI_valorDia))
                                            .setText(shifts[j].getIdShow());
                                    if (calendarAdapter.
                                            getSelectedDay(SpanishCalendar.twoDigits(monthResult)
                                                    + SpanishCalendar.twoDigits(yearResult))
                                            .intValue() == Integer
                                            .valueOf(
                                                    new String(
                                                            SpanishCalendar
                                                                    .twoDigits(dayResult)
                                                                    + SpanishCalendar
                                                                    .twoDigits(monthResult)
                                                                    + SpanishCalendar
                                                                    .twoDigits(yearResult)))
                                            .intValue()) {
                                        setFocusOnDay(day);
                                    } else {
                                        clearFocusOnDay(day);
                                    }
                                    break;
                                }
                            }
                        }
                        day = (RelativeLayout) dayView.findViewById(idPartido2);
                        if (day != null) {
                            ((ImageView) day.findViewById(R.id.CI_hayCambio))
                                    .setVisibility(View.VISIBLE);
                            for (int j = 0; j < shifts.length; j++) {
                                if (shifts[j].getIdTipoDia().equals(dayTypeResult2)) {
                                    if (dayView.getTag().equals(
                                            SpanishCalendar.twoDigits(monthResult2)
                                                    + SpanishCalendar.twoDigits(yearResult2))) {
                                        if (idPartido2.intValue() != Integer
                                                .valueOf(
                                                        new String(
                                                                SpanishCalendar
                                                                        .twoDigits(cal.get(
                                                                                Calendar.DATE))
                                                                        + SpanishCalendar
                                                                        .twoDigits(cal.get(
                                                                                Calendar.MONTH))
                                                                        + SpanishCalendar
                                                                        .twoDigits(
                                                                                cal.get(Calendar.YEAR))))
                                                .intValue()) {
                                            day.setBackgroundColor(Color
                                                    .parseColor(shifts[j].getColor()));
                                        }
                                        ((RelativeLayout) day.findViewById(R.id.CI_colorFondo))
                                                .setBackgroundColor(Color.parseColor(shifts[j]
                                                        .getColor()));
                                    }

                                    ((TextView) day.findViewById(R.id.CI_valorDia))
                                            .setText(shifts[j].getIdShow());
                                    if (calendarAdapter.
                                            getSelectedDay(SpanishCalendar.twoDigits(monthResult2)
                                                    + SpanishCalendar.twoDigits(yearResult2))
                                            .intValue() == Integer
                                            .valueOf(
                                                    new String(
                                                            SpanishCalendar
                                                                    .twoDigits(dayResult2)
                                                                    + SpanishCalendar
                                                                    .twoDigits(monthResult2)
                                                                    + SpanishCalendar
                                                                    .twoDigits(yearResult2)))
                                            .intValue()) {
                                        setFocusOnDay(day);
                                    } else {
                                        clearFocusOnDay(day);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    return;
                } else {
                    // borro todos los iconos de cambios del mes
                    for (int i = 0; i < calendarAdapter.getMonthViews().size(); i++) {
                        // For an edited change, every page showing either day's month gets an
                        // empty tag; the break then leads to reloadCalendar, which rebuilds the
                        // pages.
                        if (((View) calendarAdapter.getMonthViews().get(i)).getTag() != null) {

                            if (((View) calendarAdapter.getMonthViews().get(i)).getTag().equals(
                                    SpanishCalendar.twoDigits(monthResult)
                                            + SpanishCalendar.twoDigits(yearResult))) {
                                ((View) calendarAdapter.getMonthViews().get(i)).setTag("");
                            }
                            if (((View) calendarAdapter.getMonthViews().get(i)).getTag().equals(
                                    SpanishCalendar.twoDigits(monthResult2)
                                            + SpanishCalendar.twoDigits(yearResult2))) {
                                ((View) calendarAdapter.getMonthViews().get(i)).setTag("");
                            }
                        }
                    }
                }
                break;
            }
            // Llamada desde la pantalla de introduccion de horas extra
            case 5: {
                if (resultCode != RESULT_FIRST_USER) {
                    return;
                }
                TabHost tabhost = (TabHost) findViewById(android.R.id.tabhost);
                if (tabhost.getCurrentTab() == 3) {
                    loadOvertimeTab();
                }
                Bundle bundle = data.getExtras();
                // The day and month extras are ints here, and the key is built the same way as the
                // cell ids.
                Integer dayResult = Integer.valueOf(bundle.getInt("day", 0));
                Integer monthResult = Integer.valueOf(bundle.getInt("month", 0));
                Integer yearResult = Integer.valueOf(bundle.getInt("year", 0));
                String diurnas = bundle.getString("heDiurnas");
                String nocturnas = bundle.getString("heNocturnas");
                String festivas = bundle.getString("heFestivas");
                Integer idPartido = Integer.valueOf(
                        SpanishCalendar.twoDigits(dayResult.intValue())
                                + SpanishCalendar.twoDigits(monthResult.intValue())
                                + SpanishCalendar.twoDigits(yearResult.intValue()));
                // Si hay algun campo de dedicacion extra rellenado
                // hay que mostrar el indicador de horas extra
                if ((diurnas != null && !diurnas.equals("")) || (nocturnas != null && !nocturnas.equals(""))
                        || festivas != null && !festivas.equals("")) {
                    // Any non-empty hours field shows the marker on each copy of the cell; all
                    // three empty hide it.
                    for (int i = 0; i < calendarAdapter.getMonthViews().size(); i++) {
                        View dayView = (View) calendarAdapter.getMonthViews().get(i);
                        RelativeLayout day = (RelativeLayout) dayView.findViewById(idPartido.intValue());
                        if (day != null) {
                            ((TextView) day.findViewById(R.id.CI_hayHorasExtra)).setVisibility(View.VISIBLE);

                        }
                    }
                } else {
                    for (int i = 0; i < calendarAdapter.getMonthViews().size(); i++) {
                        View dayView = (View) calendarAdapter.getMonthViews().get(i);
                        RelativeLayout day = (RelativeLayout) dayView.findViewById(idPartido.intValue());
                        if (day != null) {
                            ((TextView) day.findViewById(R.id.CI_hayHorasExtra)).setVisibility(View.GONE);

                        }
                    }
                }
                // The panel shows the new hours without rebuilding the pages.
                refreshCalendar();
                return;
            }
            // Vuelta de la pantalla de las notas
            case 4: {
                // A saved note: the selection and the shown month follow the note's day, and the
                // marker is shown or hidden on each copy of the cell depending on whether
                // hasTurnos still finds notes.
                if (resultCode == RESULT_FIRST_USER) {
                    Bundle extras = data.getExtras();
                    int dayResult = extras.getInt("day", 0);
                    int monthResult = extras.getInt("month", 0);
                    int yearResult = extras.getInt("year", 0);
                    SpanishCalendar date = new SpanishCalendar(dayResult, monthResult, yearResult);
                    Integer idPartido = Integer.valueOf(SpanishCalendar.twoDigits(dayResult)
                            + SpanishCalendar.twoDigits(monthResult) + SpanishCalendar.twoDigits(yearResult));
                    calendarAdapter.setSelectedDay(SpanishCalendar.twoDigits(calendarAdapter.getMonth()) + SpanishCalendar.twoDigits(calendarAdapter.getYear()), idPartido);
                    calendarAdapter.setMonth(monthResult);
                    calendarAdapter.setYear(yearResult);
                    if (RosterDatabase.hasTurnos(getApplicationContext(), date, config.getVisibleNotes())) {
                        Integer emptyId = calendarAdapter.getSelectedDay(SpanishCalendar.twoDigits(calendarAdapter.getMonth()) + SpanishCalendar.twoDigits(calendarAdapter.getYear())).intValue();
                        for (int i = 0; i < calendarAdapter.getMonthViews().size(); i++) {
                            View dayView = (View) calendarAdapter.getMonthViews().get(i);
                            RelativeLayout day = (RelativeLayout) dayView.findViewById(emptyId.intValue());
                            if (day != null) {
                                ((TextView) day.findViewById(R.id.CI_hayNotas)).setVisibility(View.VISIBLE);

                            }
                        }
                    } else {
                        Integer emptyId = calendarAdapter.getSelectedDay(SpanishCalendar.twoDigits(calendarAdapter.getMonth()) + SpanishCalendar.twoDigits(calendarAdapter.getYear())).intValue();
                        for (int i = 0; i < calendarAdapter.getMonthViews().size(); i++) {
                            View dayView = (View) calendarAdapter.getMonthViews().get(i);
                            RelativeLayout day = (RelativeLayout) dayView.findViewById(emptyId.intValue());
                            if (day != null) {
                                ((TextView) day.findViewById(R.id.CI_hayNotas)).setVisibility(View.GONE);

                            }
                        }
                    }
                    loadNotes();
                }
                return;
            }

            // Unknown request codes only show a toast.
            default:
                Toast.makeText(this, getString(R.string.noEjecucionServicio), Toast.LENGTH_SHORT).show();
                return;
        }
        // Reached only through the breaks of cases 0 and 3.
        reloadCalendar();
    }

    @Override
    public void onBackPressed() {
        // Back always asks for confirmation through dialog 1, whose yes button backs up the data
        // and closes the screen.
        showDialog(1);
    }

    // Manejo los cambios de orientación
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The tab index is read before the layout is inflated again, which replaces the TabHost.
        int tab = ((TabHost) findViewById(android.R.id.tabhost)).getCurrentTab();
        setContentView(R.layout.main);
        setupTabs(getResources());
        ((TabHost) findViewById(android.R.id.tabhost)).setCurrentTab(tab);
        // The month, the year and every month's selection are carried into the new pager.
        initCalendarPagerWithData(calendarAdapter.getMonth(), calendarAdapter.getYear(), calendarAdapter.getSelectedDays());
        setupMonthHeader();
        setupNavigationButtons();
        // Reloads the data of the tab that was open; the calendar tab needs nothing more.
        if (tab == 1) {
            if (startDate != null && endDate != null) {
                loadCounterTab(startDate, endDate);
            } else {
                initCounterRange();
            }
        } else if (tab == 2) {
            loadChangesTab();
        } else if (tab == 3) {
            loadOvertimeTab();
        } else if (tab == 4) {
            syncProductivityYear();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources resources = getResources();
        // The title has to be removed before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.main);
        adView = (AdView) findViewById(R.id.adView);
        // The listener's f method requests a new banner, and its l method records a change with
        // InterstitialAdHelper.
        adView.setAdListener(new AdListener() {
            @Override
            public void f() {
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }

            @Override
            public void l() {
                InterstitialAdHelper.recordChange();
            }
        });

        InterstitialAdHelper.loadInterstitialIfNeeded(this);
        AppOpenManager.setAdEnabled(true);

        analytics = FirebaseAnalytics.getInstance(this);
        displayMetrics = resources.getDisplayMetrics();
        // loadCuadranteActivo sets currentCuadrante, which the profile header, buildSymbols and
        // loadNotes read.
        RosterDatabase.loadCuadranteActivo(this);
        ImageView icon = (ImageView) findViewById(R.id.img_perfil);
        icon.setBackgroundColor(Color.parseColor(RosterDatabase.currentCuadrante.getColor()));
        ((TextView) findViewById(R.id.perfil)).setText(RosterDatabase.currentCuadrante.getName());
        config = RosterDatabase.getConfiguracion(this);
        // The weekday setting is passed through RosterDatabase.setDiaInicioSemana, and the returned
        // value replaces the one in config.
        String cfgren = RosterDatabase.setDiaInicioSemana(getApplicationContext(), config.getWeekStartDay());
        config.setWeekStartDay(cfgren);
        // A value that does not parse as a number leaves firstLaunch unchanged.
        if (InitApp.getSettings() != null && InitApp.getSettings().containsKey("mostrar_partners")) {
            try {
                int n = Integer.parseInt((String) InitApp.getSettings().get("mostrar_partners"));
                firstLaunch = n == RosterDatabase.flagOn;
            } catch (NumberFormatException e) {
            }
        }
        // These must load before initCalendarPager, whose first refreshCalendar reads them.
        baseShifts = RosterDatabase.getColectivosAll(this);
        cambios = RosterDatabase.getColectivos(this);
        buildSymbols();
        setupTabs(resources);
        initCalendarPager();
        setupMonthHeader();
        setupNavigationButtons();
        // The initial message appears while isMensajeMostrado returns true; its check box turns it
        // off.
        if (RosterDatabase.isMensajeMostrado(this)) {
            showDialog(2);
        }

        requestStoragePermission(this);

        // BEGIN FIRST LAUNCH TIMESTAMP
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        // The time of the first launch is stored once in this activity's preferences; later
        // launches find it and leave it.
        long timestamp = settings.getLong("timestamp", -1);
        if (timestamp == -1) {
            // first launch, so we setup timestamp of first launch.
            timestamp = new Date().getTime();
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong("timestamp", timestamp);
            editor.commit();

        }

        // END FIRST LAUNCH TIMESTAMP
    }

	@Override
	protected Dialog onCreateDialog(int id) {
		// This date is computed for every dialog id, so calendarAdapter must already exist even for the
		// exit or info dialogs. Only dialogs 8 and 9 use it, as the date key for the saved field.
		int posicionHoy =(int) calendarAdapter.getSelectedDay(SpanishCalendar.twoDigits(calendarAdapter.getMonth()) + SpanishCalendar.twoDigits(calendarAdapter.getYear()));
		// The key is cut from its end, so anio receives the day digits and dia the year, and
		// SpanishCalendar(anio, mes, dia) gets day, month and year in that order.
		String mes  = Integer.valueOf(posicionHoy).toString().substring( Integer.valueOf(posicionHoy).toString().length() - 6, Integer.valueOf(posicionHoy).toString().length() - 4);
		String anio = Integer.valueOf(posicionHoy).toString().substring(0, Integer.valueOf(posicionHoy).toString().length() - 6);
		String dia  = Integer.valueOf(posicionHoy).toString().substring( Integer.valueOf(posicionHoy).toString().length() - 4);
		final SpanishCalendar fecha = new SpanishCalendar(Integer.valueOf(anio),Integer.valueOf(mes),Integer.valueOf(dia));

		switch (id) {
		case 0:
			// Dialogs 0 and 4 open at the counter fields; onPrepareDialog updates them on later
			// shows.
			return new DatePickerDialog(this, onStartDateSetListener, startYear, startMonth, startDay);
		//Diálogo de confirmación de salida
		case 1: {
			AlertDialog.Builder builderSalir = new AlertDialog.Builder(this);
			builderSalir.setIcon(R.drawable.dialog_alert);
			builderSalir.setTitle(getString(R.string.salir));
			builderSalir.setMessage(getString(R.string.mensaje_salir));
			// The exit dialog cannot be cancelled with back or by touching outside; only its two
			// buttons close it.
			builderSalir.setCancelable(false);
			DialogInterface.OnClickListener onClickListenerSalir = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						dialog.dismiss();
						// removeDialog drops the managed instance, so the next showDialog calls
						// onCreateDialog again.
						removeDialog(1);
						Calendar ahora = Calendar.getInstance();
						// The backup name is a fixed prefix plus the current time in
						// BackupManager.fileStampFormat.
						String nombreCopia = "ctpmm_free_data_" + BackupManager.fileStampFormat.format(ahora.getTime());
						BackupManager.backupLocalCopy(getApplicationContext(), nombreCopia);
						//Actualiza los widgets que haya en pantalla
						AppWidgetManager widgetManager = AppWidgetManager.getInstance(getApplicationContext());
						// Home-screen widgets of both sizes are updated before the screen
						// finishes, so they show the latest data.
						int[] widgetIds2x1 = widgetManager.getAppWidgetIds(new ComponentName(getApplicationContext(), CuadraTurnosWidgetProvider2x1.class));
						if (widgetIds2x1.length > 0) {
							new CuadraTurnosWidgetProvider2x1().onUpdate(getApplicationContext(), widgetManager, widgetIds2x1);
						}
						int[] widgetIds4x1 = widgetManager.getAppWidgetIds(new ComponentName(getApplicationContext(), CuadraTurnosWidgetProvider4x1.class));
						if (widgetIds4x1.length > 0) {
							new CuadraTurnosWidgetProvider4x1().onUpdate(getApplicationContext(), widgetManager, widgetIds4x1);
						}
						AppCleanup.releaseResources();
						AppCleanup.clearCache();
						finish();
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						dialog.dismiss();
						removeDialog(1);
						break;
					}
				}
			};
			builderSalir.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					removeDialog(1);
				}
			});
			builderSalir.setPositiveButton(android.R.string.yes, onClickListenerSalir);
			builderSalir.setNegativeButton(android.R.string.no, onClickListenerSalir);
			return builderSalir.create();
		}
		//Diálogo de mensaje inicial
		case 2: {
			final Dialog dialogInicial = new Dialog(this);
			dialogInicial.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogInicial.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			View viewInicial = LayoutInflater.from(this).inflate(R.layout.mensaje_inicial, null);
			// Stored in the field so the close button can read it.
			checkBox = (CheckBox)viewInicial.findViewById(R.id.dontShowAgain);
			TextView textoPromocional = (TextView)viewInicial.findViewById(R.id.MI_texto_promocional_PRO);
			TextView texto = (TextView)viewInicial.findViewById(R.id.MI_texto);
			String promocional = getString(R.string.mensaje_inicial_promocional);
			texto.setText(Html.fromHtml(getString(R.string.mensaje_inicial)));
			textoPromocional.setText(Html.fromHtml(promocional));
			((ImageView)viewInicial.findViewById(R.id.MI_partner_pla)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Cuadrante.this, Partner.class);
					intent.putExtra("url", "https://www.partner.example/");
					startActivity(intent);
				}
			});
			((ImageView)viewInicial.findViewById(R.id.MI_google_play)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=YOUR_PRO_APP_ID"));
					startActivity(intent);
				}
			});
			((TextView)viewInicial.findViewById(R.id.MI_valora)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=YOUR_APP_ID"));
					startActivity(intent);
				}
			});
			((TextView)viewInicial.findViewById(R.id.MI_siguenosFacebook)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/sample_page"));
					startActivity(intent);
				}
			});
			((TextView)viewInicial.findViewById(R.id.MI_siguenosTwitter)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.twitter.com/sample_user"));
					startActivity(intent);
				}
			});
			((TextView)viewInicial.findViewById(R.id.MI_comparte)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.shareSubject));
					intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareBody));
					Context context = Cuadrante.this;
					context.startActivity(Intent.createChooser(intent, context.getString(R.string.howToShare)));
				}
			});
			dialogInicial.setContentView(viewInicial);
			dialogInicial.setCancelable(true);
			((Button)viewInicial.findViewById(R.id.MI_cerrar)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// A checked box switches the message off in the database; a DataException is
					// ignored.
					if (checkBox.isChecked()) {
						try {
							RosterDatabase.setMensajeMostrado(getApplicationContext(), false);
						} catch (DataException ex) { }
					}
					dialogInicial.dismiss();
					removeDialog(2);
				}
			});
			dialogInicial.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					removeDialog(2);
				}
			});
			return dialogInicial;
		}
		//Diálogo de información
		case 3: {
			final Dialog dialogInfo = new Dialog(this);
			dialogInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View viewInfo = LayoutInflater.from(this).inflate(R.layout.mensaje_info, null);
			TextView textoPromocional = (TextView)viewInfo.findViewById(R.id.MINFO_texto_promocional_PRO);
			TextView texto = (TextView)viewInfo.findViewById(R.id.MINFO_texto);
			String promocional = getString(R.string.mensaje_info_promocional);
			texto.setText(Html.fromHtml(getString(R.string.mensaje_info)));
			textoPromocional.setText(Html.fromHtml(promocional));
			((ImageView)viewInfo.findViewById(R.id.MINFO_partner_pla)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Cuadrante.this, Partner.class);
					intent.putExtra("url", "https://www.partner.example/");
					startActivity(intent);
				}
			});
			((ImageView)viewInfo.findViewById(R.id.MINFO_google_play)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=YOUR_PRO_APP_ID"));
					startActivity(intent);
				}
			});
			((TextView)viewInfo.findViewById(R.id.MINFO_valora)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=YOUR_APP_ID"));
					startActivity(intent);
				}
			});
			((TextView)viewInfo.findViewById(R.id.MINFO_siguenosFacebook)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/sample_page"));
					startActivity(intent);
				}
			});
			((TextView)viewInfo.findViewById(R.id.MINFO_siguenosTwitter)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.twitter.com/sample_user"));
					startActivity(intent);
				}
			});
			((TextView)viewInfo.findViewById(R.id.MINFO_comparte)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.shareSubject));
					intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareBody));
					Context context = Cuadrante.this;
					context.startActivity(Intent.createChooser(intent, context.getString(R.string.howToShare)));
				}
			});
			dialogInfo.setContentView(viewInfo);
			dialogInfo.setCancelable(true);
			((Button)viewInfo.findViewById(R.id.MINFO_cerrar)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialogInfo.dismiss();
					removeDialog(3);
				}
			});
			dialogInfo.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					removeDialog(3);
				}
			});
			return dialogInfo;
		}
		case 4:
			return new DatePickerDialog(this, onEndDateSetListener, endYear, endMonth, endDay);
		case 5:
			// The jump picker always opens at today.
			java.util.Calendar c = new SpanishCalendar();
			return new DatePickerDialog(this, onPeriodSetListener, c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DATE));
		//Diálogo seleccion de fecha
		case 6:
			// Opens at the date in the cell; text that dateFormat cannot parse, such as an empty
			// cell, leaves today.
			String todayDate = (String) cellTextView.getText().toString();
			java.util.Calendar currentDate = new SpanishCalendar();
			try {
				currentDate.setTime(SpanishCalendar.dateFormat.parse(todayDate));
			} catch (ParseException e) { }
			return new DatePickerDialog(this, onEventDateSetListener, currentDate.get(java.util.Calendar.YEAR), currentDate.get(java.util.Calendar.MONTH), currentDate.get(java.util.Calendar.DATE));
		//Diálogo seleccion de Hora
		case 7:
			String todayTime = (String) cellTextView.getText().toString();
			int todayHora = 0;
			int todayMinutos = 0;
			// Only seven-character text such as 08 : 30 is parsed: the hour ends one character
			// before the colon and the minutes start two after it. Anything else opens at 00:00.
			if (todayTime != null && !todayTime.equals("") && todayTime.length() == 7) {
				try {
					String time_hora = todayTime.substring(0, todayTime.indexOf(":")-1);
					String time_minutos = todayTime.substring(todayTime.indexOf(":")+2);
					todayHora = Integer.valueOf(time_hora);
					todayMinutos = Integer.valueOf(time_minutos);	
				} catch (Exception ex) {
					todayHora = 0;
					todayMinutos = 0;
				}
			}
			return new TimePickerDialog(this, onEventTimeSetListener, todayHora, todayMinutos, true);
		//Diálogo Rellenar Campo Indicativo
		case 8:
			final String tituloRellenaCampoIndicativo;
			AlertDialog.Builder builderIndicativo = new AlertDialog.Builder(this);
			View viewIndicativo = LayoutInflater.from(this).inflate(R.layout.rellena_campo, null);
			TextView guion = (TextView)viewIndicativo.findViewById(R.id.RC_guion);
			final Button botonIndicativo = (Button)viewIndicativo.findViewById(R.id.RC_botonIndicativo);
			botonIndicativo.setOnClickListener(indicativosClickListener);
			final EditText editCampo = (EditText)viewIndicativo.findViewById(R.id.RC_editCampo);
			editCampo.setInputType(InputType.TYPE_CLASS_TEXT);
			String stringCampo;
			try {
				// The title is the string resource named by the field tag. getIdentifier returns 0
				// for an unknown name, getString then throws NotFoundException, and the tag itself
				// is used.
				stringCampo = this.getResources().getString(this.getResources().getIdentifier((String) cellTextView.getTag(), "string", "com.landerex.cuadraturnos"));
			}
			catch(Resources.NotFoundException ex) {
				stringCampo = (String) cellTextView.getTag();
			}
			tituloRellenaCampoIndicativo = stringCampo;
			// For the indicativo field the text is split at the first guion string, so P-12 puts P
			// on the code button and 12 in the edit box; text without it goes wholly into the box.
			if (stringCampo.equals(getString(R.string.indicativo))) {
				String parte1 = "";
				String parte2 = "";
				if (cellTextView.getText() != null) {
					if (cellTextView.getText().toString().indexOf(getString(R.string.guion)) >= 0) {
						parte1 = cellTextView.getText().toString().substring(0, cellTextView.getText().toString().indexOf(getString(R.string.guion)));
						parte2 = cellTextView.getText().toString().substring(cellTextView.getText().toString().indexOf(getString(R.string.guion))+1);
					}
					else
						parte2 = cellTextView.getText().toString();
				}
				botonIndicativo.setText(parte1);
				// trim turns the tab shown for an empty cell into an empty box.
				editCampo.setText(parte2.trim().equals("") ? "" : parte2);
				botonIndicativo.setVisibility(View.VISIBLE);
				guion.setVisibility(View.VISIBLE);

			}
			else { //si no es indicativo
				String contenido = "";

				if (cellTextView.getText() != null) {
					contenido = cellTextView.getText().toString();
				}
				botonIndicativo.setText("");
				editCampo.setText(contenido.trim().equals("") ? "" : contenido);
				botonIndicativo.setVisibility(View.GONE);
				guion.setVisibility(View.GONE);
			}
			builderIndicativo.setView(viewIndicativo);
			builderIndicativo.setTitle(tituloRellenaCampoIndicativo);
			builderIndicativo.setCancelable(false);
			DialogInterface.OnClickListener onClickListenerIndicativo = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String errores = "";
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						/*
						 * Validaciones IMPORTANTES EN PANTALLA
						 * 
						 * Si es indicativo el campo
						 * - el campo indicativo es obligatorio
						 * - el campo texto2 es obligatorio
						 * Si no es indicativo
						 * - el campo texto siempre es obligatorio
						 */
						if (tituloRellenaCampoIndicativo.equals(getString(R.string.indicativo))) {
							if (botonIndicativo.getText() == null || botonIndicativo.getText().toString().equals("")) {
								errores += "\n- "+getString(R.string.campo_parte1_indicativo_obligatorio);
							}
							if ((editCampo.getText() == null ? "" : editCampo.getText().toString().trim()).trim().equals("")) {
								errores += "\n- "+getString(R.string.campo_parte2_indicativo_obligatorio);
							}
						}
						else if ((editCampo.getText() == null ? "" : editCampo.getText().toString().trim()).trim().equals("")) {
							errores += "\n- "+tituloRellenaCampoIndicativo;
						}
						// Any error shows the list and removes the dialog; reopening it starts
						// again from the cell's text.
						if (!errores.equals("")) {
							String error = getString(R.string.revise_campos)+"\n"+errores;
							Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
							removeDialog(8);
							return;
						}
						try {
							// The trimmed edit text is saved as the field value for the selected
							// day. For indicativo, the code is also stored through updateDiaNota
							// and the cell shows code, hyphen and text.
							RosterDatabase.saveDatoCampo(getApplicationContext(), 
									SpanishCalendar.dateTimeFormat.format(fecha.getTime()),
									cellTextView.getTag().toString(),
									1, 
									editCampo.getText().toString().trim());
							if (tituloRellenaCampoIndicativo.equals(getString(R.string.indicativo))) {
								cellTextView.setText(botonIndicativo.getText().toString()+"-"+editCampo.getText().toString());
								RosterDatabase.updateDiaNota(getApplicationContext(), fecha, 1, botonIndicativo.getText().toString());
							}
							else 
								cellTextView.setText(editCampo.getText().toString().trim());
						}
						catch (DataException ex) {
							Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
						}
					// After a save, control falls through into this case, so the dialog is
					// dismissed and removed.
					case DialogInterface.BUTTON_NEGATIVE:
						dialog.dismiss();
						removeDialog(8);
						break;										
					}
				}
			};
			builderIndicativo.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();	
					removeDialog(8);
				}		
			});
			builderIndicativo.setPositiveButton(getString(android.R.string.ok), onClickListenerIndicativo);
			builderIndicativo.setNegativeButton(getString(android.R.string.cancel), onClickListenerIndicativo);		
			return builderIndicativo.create();
		//Diálogo Rellenar Campo (sólo números)
		case 9:
			final String tituloNumerosCampo1;
			AlertDialog.Builder builderNumero = new AlertDialog.Builder(this);
			View viewNumero = LayoutInflater.from(this).inflate(R.layout.rellena_campo, null);
			final EditText editNumero = (EditText)viewNumero.findViewById(R.id.RC_editCampo);
			// The number keyboard is requested; the text is still saved as a string.
			editNumero.setInputType(InputType.TYPE_CLASS_NUMBER);
			builderNumero.setView(viewNumero);
			try {
				tituloNumerosCampo1 = this.getResources().getString(this.getResources().getIdentifier((String) cellTextView.getTag(), "string", "com.landerex.cuadraturnos"));
				builderNumero.setTitle(tituloNumerosCampo1);
			}
			catch(Resources.NotFoundException ex) {
				builderNumero.setTitle((String) cellTextView.getTag());
			}
			builderNumero.setCancelable(false);
			DialogInterface.OnClickListener onClickListenerNumeros = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						try {
							RosterDatabase.saveDatoCampo(getApplicationContext(), SpanishCalendar.dateTimeFormat.format(fecha.getTime()), 
									cellTextView.getTag().toString(), 1, 
									editNumero.getText().toString());	
							cellTextView.setText(editNumero.getText().toString());
						}
						catch (DataException ex) {
							Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
						}
					// A save falls through here too, removing the dialog.
					case DialogInterface.BUTTON_NEGATIVE:
						dialog.dismiss();
						removeDialog(9);
						break;										
					}
				}
			};
			builderNumero.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();	
					removeDialog(9);
				}		
			});
			builderNumero.setPositiveButton(getString(android.R.string.ok), onClickListenerNumeros);
			builderNumero.setNegativeButton(getString(android.R.string.cancel), onClickListenerNumeros);		
			return builderNumero.create();

		case 10:
			AlertDialog.Builder builderTurnoPropuesto = new AlertDialog.Builder(this);
			builderTurnoPropuesto.setIcon(R.drawable.dialog_alert);
			builderTurnoPropuesto.setTitle(getString(R.string.opcion_no_disponible));
			// Dialog 10 only shows a message built from several strings and one close button.
			builderTurnoPropuesto.setMessage(getString(R.string.opcion)+" \""+getString(R.string.turno2)+"\" "+getString(R.string.disponible_cuadraturnos_pro)+"\n"+getString(R.string.proximamente_google_play));
			builderTurnoPropuesto.setCancelable(false);
			DialogInterface.OnClickListener onClickListenerTurnoPropuesto = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();	
					removeDialog(10);
				}
			};
			builderTurnoPropuesto.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();	
					removeDialog(10);
				}		
			});				
			builderTurnoPropuesto.setNeutralButton(R.string.cerrarDialog, onClickListenerTurnoPropuesto);			
			return builderTurnoPropuesto.create();
		}
		// Unknown ids return null, so showDialog shows nothing.
		return null;
	}

	/**
	 * Añade el menú a la pantalla
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.cuadrante_menu, menu);
		return true;
	}
	
	/**
	 * Opciones del menú
	 * - Config: se muestra la pantalla de configuración, con las fechas de los contadores si está abierta su pestaña
	 * - Vista anual: muestra el año de la página actual
	 * - Hoy: busca el día de hoy y hace focus sobre él
	 * - Captura: guarda una captura de la página actual
	 * - Info e Ir a: muestran sus diálogos
	 *  @param item Contiene la información sobre el elemento de menú seleccionado por el usuario
	 *  @return Devuelve true si el elemento se ha procesado aquí
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The default counter range runs from the first day of the current year to today.
		int itemId = item.getItemId();
		
		SpanishCalendar date = new SpanishCalendar();
		int dayInitCounter, monthInitCounter, yearInitCounter, dayEndCounter, monthEndCounter, yearEndCounter;
		
		yearInitCounter = date.get(SpanishCalendar.YEAR);
		dayEndCounter = date.get(SpanishCalendar.DAY_OF_MONTH);
		monthEndCounter = date.get(SpanishCalendar.MONTH);
		yearEndCounter = date.get(SpanishCalendar.YEAR);
		dayInitCounter = 1;
		monthInitCounter = 0;
		
		// On the counters tab the range is read from the buttons' tags instead. The same calendar
		// is reused, so an end tag that does not parse leaves the start date's values in the end
		// fields.
		if (itemId == R.id.btConfig &&
			((TabHost) findViewById(android.R.id.tabhost)).getCurrentTab() == 1) {
			Button fechaInicio = (Button) findViewById(R.id.editFechaInicioContador);
			if (fechaInicio != null) {
				String tagInicio = fechaInicio.getTag().toString();
				try {
					date.setTime(SpanishCalendar.dateTimeFormat.parse(tagInicio));
				} catch (ParseException e) {}
				dayInitCounter = date.get(SpanishCalendar.DAY_OF_MONTH);
				monthInitCounter = date.get(SpanishCalendar.MONTH);
				yearInitCounter = date.get(SpanishCalendar.YEAR);
			}
			Button fechaFin = (Button) findViewById(R.id.editFechaFinContador);
			if (fechaFin != null) {
				String tagFin = fechaFin.getTag().toString();
				try {
					date.setTime(SpanishCalendar.dateTimeFormat.parse(tagFin));
				} catch (ParseException e) {}
				dayEndCounter = date.get(SpanishCalendar.DAY_OF_MONTH);
				monthEndCounter = date.get(SpanishCalendar.MONTH);
				yearEndCounter = date.get(SpanishCalendar.YEAR);
			}
		}
		switch (itemId) {
			// Request code 0 sends the configuration result to the first case of onActivityResult.
			case R.id.btConfig : {
				Intent configIntent = new Intent(this, Configuracion.class);
				configIntent.putExtra("dayInitCounter", dayInitCounter);
				configIntent.putExtra("monthInitCounter", monthInitCounter);
				configIntent.putExtra("yearInitCounter", yearInitCounter);
				configIntent.putExtra("dayEndCounter", dayEndCounter);
				configIntent.putExtra("monthEndCounter", monthEndCounter);
				configIntent.putExtra("yearEndCounter", yearEndCounter);
				startActivityForResult(configIntent, 0);
				return true;
			}
			case R.id.btVistaAnual : {
				TextView tvAnio = (TextView) currentPage.findViewById(R.id.MVY_year);
				
				Intent vistaAnualIntent = new Intent(this, VistaAnual.class);
				vistaAnualIntent.putExtra("year", tvAnio.getText().toString());
				startActivity(vistaAnualIntent);
				return true;
			}
			case R.id.btHoy : {
				// Returns the calendar to the current month and selects today.
				refreshCalendar2();
				return true;
			}
			case R.id.btScreenShot : {
				// Saves an image of the current month page.
				BackupManager.captureScreenshot(getApplicationContext(), currentPage);
				return true;
			}
			case R.id.btInfo : {
				showDialog(3);
				return true;
			}
			case R.id.btIrA : {
				showDialog(5);
				return true;
			}
			
			default :
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Operaciones a realizar en el cambio de actividad.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
	/**
	 * Prepara los diálogos antes de mostrarlos.
	 * @param id Identificador del diálogo
	 * @param dialog Objeto diálogo
	 */
	@Override
	protected void onPrepareDialog (int id, Dialog dialog) {
		DatePickerDialog dPicker;
		TimePickerDialog tPicker;
		// Null for dialogs without an edit field; only cases 8 and 9 use it.
		EditText rcEditCampo = (EditText) dialog.findViewById(R.id.RC_editCampo);
		switch (id) {
			// Managed dialogs are built once per id, so the pickers are moved to the current
			// values here on every show.
			case 0 : {
				dPicker = (DatePickerDialog) dialog;
				dPicker.updateDate(startYear, startMonth, startDay);
				break;
			}
			case 4 : {
				dPicker = (DatePickerDialog) dialog;
				dPicker.updateDate(endYear, endMonth, endDay);
				break;
			}
			case 6 : {
				// Same parsing as in onCreateDialog; text that does not parse opens at today.
				String textValue = cellTextView.getText().toString();
				SpanishCalendar sCalendar = new SpanishCalendar();
				try {
					sCalendar.setTime(SpanishCalendar.dateFormat.parse(textValue));
				} catch (ParseException e) {}
				dPicker = (DatePickerDialog) dialog;
				dPicker.updateDate(sCalendar.get(SpanishCalendar.YEAR),
								   sCalendar.get(SpanishCalendar.MONTH),
								   sCalendar.get(SpanishCalendar.DAY_OF_MONTH));
				break;
			}
			case 7 : {
				String textValue = cellTextView.getText().toString();
				int hora, minuto;
				hora = minuto = 0;
				if (textValue != null && !textValue.equals("") && textValue.length() == 7) {
					try {
						String numHora = textValue.substring(0, textValue.indexOf(":") - 1);
						String numMinuto = textValue.substring(textValue.indexOf(":") + 2);
						int horaLeida = Integer.valueOf(numHora).intValue();
						minuto = Integer.valueOf(numMinuto).intValue();
						hora = horaLeida;
					} catch (Exception e) {}
				}
				tPicker = (TimePickerDialog) dialog;
				tPicker.updateTime(hora, minuto);
				break;
			}
			// Dialog 8 can be reused for another field, so the title, the input type and the code
			// split are applied again.
			case 8 : {
				String dataRecognized = (String) cellTextView.getTag();
				try {
					dataRecognized = getResources().getString(getResources().getIdentifier((String) cellTextView.getTag(), "string", "com.landerex.cuadraturnos"));
					dialog.setTitle(dataRecognized);
				} catch (Resources.NotFoundException e) {
					dialog.setTitle(dataRecognized);
				}
				rcEditCampo.setInputType(InputType.TYPE_CLASS_TEXT);
				Button botonIndicativo = (Button) dialog.findViewById(R.id.RC_botonIndicativo);
	    		TextView guion = (TextView) dialog.findViewById(R.id.RC_guion);
				if (dataRecognized.equals(getString(R.string.indicativo))) {
					String indicativo = "";
					String dato = "";
					if (cellTextView.getText() != null) {
						if (cellTextView.getText().toString().indexOf(getString(R.string.guion)) >= 0) {
							indicativo = cellTextView.getText().toString().substring(0, cellTextView.getText().toString().indexOf(getString(R.string.guion)));
							dato = cellTextView.getText().toString().substring(cellTextView.getText().toString().indexOf(getString(R.string.guion)) + 1);
						} else {
							dato = cellTextView.getText().toString();
						}
					}
					botonIndicativo.setText(indicativo);
					rcEditCampo.setText(dato);
					botonIndicativo.setVisibility(Button.VISIBLE);
		    		guion.setVisibility(TextView.VISIBLE);
				} else {
					String dato = cellTextView.getText() != null ? cellTextView.getText().toString() : "";
					botonIndicativo.setText("");
					rcEditCampo.setText(dato);
					botonIndicativo.setVisibility(Button.GONE);
		    		guion.setVisibility(TextView.GONE);
				}
				break;
			}
			case 9 : {
				try {
					String dataRecognized = getResources().getString(getResources().getIdentifier((String) cellTextView.getTag(), "string", "com.landerex.cuadraturnos"));
					dialog.setTitle(dataRecognized);
				} catch (Resources.NotFoundException e) {
					dialog.setTitle((String) cellTextView.getTag());
				}
				// The number dialog gets the current cell text each time it is shown.
				rcEditCampo.setText(cellTextView.getText());
				rcEditCampo.setInputType(InputType.TYPE_CLASS_NUMBER);
				break;
			}
		}
	}
	
	/**
	 * Procesa la respuesta del usuario a la solicitud de permisos
	 * @param requestCode Código de petición (el que se envió con la petición)
	 */
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 is the storage request; a refusal only shows a toast.
        switch (requestCode) {
            case 1:
            	// Comprobación de permisos peticionados
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permisos concedidos
                } else {
                	Toast.makeText(this, getString(R.string.permiso_denegado_para_escribir), Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }
	
	/**
	 * Cuando se vuelve a la app, comprueba si algún anuncio necesita ser recargado
	 */
	@Override
    public void onResume() {
        super.onResume();

        // Every return to the screen counts as a change for InterstitialAdHelper, flagged by
        // whether the calendar tab is shown.
        TabHost tabs = (TabHost)findViewById(android.R.id.tabhost);
        int posTab = tabs.getCurrentTab();
        
        // Recargo el anuncio por cambio de página
        InterstitialAdHelper.onChangeMade(this, posTab == 0);
        
        // Compruebo si el anuncio necesita ser recargado
        if (!InterstitialAdHelper.wasWithinHours(1L, InterstitialAdHelper.getLastChangeTime())) {
        	// Refresca el anuncio, si ha pasado más de 1 hora
        	AdRequest adRequest = new AdRequest.Builder().build();
            // A new banner is requested when the last change is more than an hour old.
            adView.loadAd(adRequest);
        }
	}
	
	/**
	 * Sobreescribe el tamaño de pantalla de xlarge a large para que el menú se muestre entero.
	 */
	@Override
	public void openOptionsMenu() {
	    // Extra-large screens get the large size class only while the menu opens, and the original
	    // value is put back right after.
	    Configuration config = getResources().getConfiguration();
	    int screenLayout = config.screenLayout;
	    int screenSize = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	    if (screenSize > Configuration.SCREENLAYOUT_SIZE_LARGE) {
	        // The whole screenLayout value is replaced, not only its size bits, until it is
	        // restored.
	        config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
	        super.openOptionsMenu();
	        // Restore the screen layout to original
	        config.screenLayout = screenLayout;
	    } else {
	        super.openOptionsMenu();
	    }
	}
	
	/**
	 * Cambia el foco al día indicado del mes.
	 * @param selectedDay Día a hacer foco
	 */
	public void setFocusOnDay(View selectedDay) {
		// Today's key is compared below to keep today's outer background.
		SpanishCalendar currentDay = new SpanishCalendar();
		// Se pone el foco en la nueva fecha seleccionada
		RelativeLayout newFocus = (RelativeLayout) selectedDay;
		
		if (newFocus != null) {
			// The selection is stored under the shown month's key before the redraw, because
			// refreshCalendar and loadNotes read it. A null view skips the styling but still
			// redraws.
			calendarAdapter.setSelectedDay(SpanishCalendar.twoDigits(calendarAdapter.getMonth())
											  + SpanishCalendar.twoDigits(calendarAdapter.getYear()),
							 				newFocus.getId());
			
			TextView tvDia = (TextView) selectedDay.findViewById(R.id.CI_diaMes);
			tvDia.setTextColor(Color.parseColor("#808080"));
			tvDia.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			TextView tvValor = (TextView) selectedDay.findViewById(R.id.CI_valorDia);
			tvValor.setTextColor(Color.parseColor("#808080"));
			tvValor.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			((TextView) selectedDay.findViewById(R.id.CI_hayNotas)).setBackgroundColor(Color.parseColor("#808080"));
			TextView tvHorasExtra = (TextView) selectedDay.findViewById(R.id.CI_hayHorasExtra);
			tvHorasExtra.setTextColor(Color.parseColor("#808080"));
			tvHorasExtra.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			
			// An empty cell gets the grey selection background inside, and outside too unless it
			// is today.
			if (tvValor.getText() == null || tvValor.getText().toString().equals("")) {
				if (newFocus.getId() != Integer.valueOf(new String(SpanishCalendar.twoDigits(currentDay.get(SpanishCalendar.DAY_OF_MONTH))
						  + SpanishCalendar.twoDigits(currentDay.get(SpanishCalendar.MONTH))
						  + SpanishCalendar.twoDigits(currentDay.get(SpanishCalendar.YEAR))))) {
					// Si no es el día de hoy, se le pone fondo gris
					selectedDay.setBackgroundColor(Color.parseColor("#C6C3C6"));
				}
				// Si el día no tiene valor, se cambia también el color del fondo interior
				((RelativeLayout) selectedDay.findViewById(R.id.CI_colorFondo)).setBackgroundColor(Color.parseColor("#C6C3C6"));
					
			}
			
			((ImageView) selectedDay.findViewById(R.id.CI_hayCambio)).setImageResource(R.drawable.ic_cambio_unselect);
		}
		// The panel and the notes follow the new selection.
		refreshCalendar();
		loadNotes();
	}

	/**
	 * Asigna al botón la apertura del diálogo de fecha sobre el campo que indica su tag.
	 * 
	 */
	public void showDatePicker(View boton) {
		// Attaches the date dialog to a label or value view; the dialog opens on a tap, not here.
		boton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uso el tag del boton para localizar el campo a editar
				String envia = v.getTag().toString();
				// A label's tag has the txt_ prefix; stripping it finds the value view, which
				// becomes cellTextView.
				if (envia.startsWith("txt_")) {
					String datoBuslar = envia.substring(4, envia.length());
					v = currentPage.findViewWithTag(datoBuslar);
				}
				cellTextView = (TextView) v;
				// Muestro el diálogo
				showDialog(6);
			}
			
		});
	}	
	
	/**
	 * Asigna al botón la apertura del diálogo de hora sobre el campo que indica su tag.
	 * 
	 */
	public void showTimePicker(View boton) {
		// Same lookup as showDatePicker, opening the time dialog 7.
		boton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uso el tag del boton para localizar el campo a editar
				String envia = v.getTag().toString();
				if (envia.startsWith("txt_")) {
					String datoBuslar = envia.substring(4, envia.length());
					v = currentPage.findViewWithTag(datoBuslar);
				}
				cellTextView = (TextView) v;
				// Muestro el diálogo
				showDialog(7);
			}
			
		});
	}
	
	/**
	 * Asigna al botón la apertura del diálogo de texto sobre el campo que indica su tag.
	 * 
	 */
	public void showTextDataDialog(View boton) {
		// Same lookup, opening the text dialog 8.
		boton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uso el tag del boton para localizar el campo a editar
				String envia = v.getTag().toString();
				if (envia.startsWith("txt_")) {
					String datoBuslar = envia.substring(4, envia.length());
					v = currentPage.findViewWithTag(datoBuslar);
				}
				cellTextView = (TextView) v;
				// Muestro el diálogo
				showDialog(8);
			}
			
		});
	}
	
	/**
	 * Asigna al botón la apertura del diálogo numérico sobre el campo que indica su tag.
	 * 
	 */
	public void showNumericDataDialog(View boton) {
		// Same lookup, opening the number dialog 9.
		boton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uso el tag del boton para localizar el campo a editar
				String envia = v.getTag().toString();
				if (envia.startsWith("txt_")) {
					String datoBuslar = envia.substring(4, envia.length());
					v = currentPage.findViewWithTag(datoBuslar);
				}
				cellTextView = (TextView) v;
				// Muestro el diálogo
				showDialog(9);
			}
			
		});
	}
	
	/**
	 * Muestra la lista de indicativos y pone en el botón el indicativo elegido.
	 * @param boton Botón donde se escribe el indicativo
	 */
	public void showIndicativos(View boton) {
		// The list shows the first string of each array named in listado_indicativos; the chosen
		// position puts the code listed below on the button.
		final Button button = (Button) boton;
    	String[] indicativos = getResources().getStringArray(R.array.listado_indicativos);
    	String[] horasIndicativos = new String[indicativos.length];
    	Resources res =  getResources();
    	//Cargo los indicativo para cargar en el Dialog el primer valor de cada uno.
    	for (int a = 0; a < indicativos.length; a++) {
    		// getIdentifier finds each array by the name taken from listado_indicativos.
    		horasIndicativos[a] = res.getStringArray(res.getIdentifier(indicativos[a], "array", "com.landerex.cuadraturnos"))[0];
    	}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.indicativo));
		builder.setItems(horasIndicativos, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// El 'which' argument contiene el index position
				// del elemento seleccionado
				switch (which) {
					// Positions 0 to 5 map to fixed codes and any other position only shows a
					// toast, so this switch must follow the order of listado_indicativos.
					case 0 : {
						button.setText("P");
						break;
					}
					case 1 : {
						button.setText("C");
						break;
					}
					case 2 : {
						button.setText("F");
	            		break;
					}
					case 3 : {
						button.setText("PF");
						break;
					}
					case 4 : {
						button.setText("B");
						break;
					}
					case 5 : {
						button.setText("E");
						break;
					}
					default : {
						Toast.makeText(getApplicationContext(), getString(R.string.indicativoNoValido), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}

}
