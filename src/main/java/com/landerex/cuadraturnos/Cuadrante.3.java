package com.landerex.cuadraturnos;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.landerex.util.SpanishCalendar;
import com.landerex.util.BackupManager;
import adapters.PartnersAdapter;

import model.AppPreferences;
import model.FieldConfig;
import model.ScheduleReminder;
import model.DayType2;

import app.db.RosterDatabase;
import adapters.CalendarAdapter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class Cuadrante extends Activity {
	public static DayType2[] shifts;
	private static DisplayMetrics displayMetrics;
	private static AppPreferences config;
	private static FieldConfig[] baseShifts, cambios;
	private static boolean firstLaunch = true;

	private SpanishCalendar startDate;

	private int startDay;

	private int startMonth;

	private SpanishCalendar endDate;

	private int endYear;

	private Button startDateButton;

	private Button endDateButton;

	CalendarAdapter calendarAdapter;
	ViewPager viewPager;
	View currentPage;
	PartnersAdapter calendarPages;

	private FirebaseAnalytics analytics;

	// Index of the page shown by the pager; the middle page (1) is the current month
	int currentPageIndex = 1;

	View.OnLongClickListener dayLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			return showDeleteDialog(v);
		}
	};

	View.OnLongClickListener dayLongClickListener2 = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			return showNoteOptions(v);
		}
	};

	private void loadNotes() {
		((LinearLayout) currentPage
				.findViewById(R.id.datos_diarios_NOTAS)).setBackgroundColor(
				Color.parseColor("#A0A0A0"));

		// The date key comes back as an int and is read as digits: the last four are the day, the
		// two before them the month, and everything before those the year. For example, 2025030015
		// gives year 2025, month 03 and day 0015 (15). The key needs at least seven digits, or the
		// year substring is empty and parsing it throws.
		String iDiario = Integer.valueOf(
				calendarAdapter.getDateKey(SpanishCalendar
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
		Lparams.setMargins(0, 0, 0, 1);
		txt_notas.setLayoutParams(Lparams);

		LinearLayout data_notas = (LinearLayout) currentPage
				.findViewById(R.id.data_notas);
		// Rows from the previously selected day are cleared first, otherwise each call would
		// append a duplicate set of notes.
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

		// Reminders are looked up only for the date decoded above and the configured calendar, so
		// the list always matches the selected day on the visible page.
		ScheduleReminder[] scheduleReminders = RosterDatabase
				.getReminders(this, fecha, config.getCalendarId());

		for (int c = 0; c < scheduleReminders.length; c++) {

			new String();
			// The default reminder type is taken from the in-memory value so the database is only
			// queried for other types. The colour must be a string that Color.parseColor accepts,
			// or it throws.
			String color = (scheduleReminders[c].getTypeId() == RosterDatabase.defaultReminderType
					.getId()) ? RosterDatabase.defaultReminderType.getColor()
					: RosterDatabase.getReminderType(getApplicationContext(), scheduleReminders[c].getTypeId())
							.getColor();

			LinearLayout lineaHorizontal = new LinearLayout(this);
			lineaHorizontal.setGravity(Gravity.CENTER);

			LinearLayout contenidoColor = new LinearLayout(this);
			LinearLayout.LayoutParams tparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			contenidoColor.setBackgroundColor(Color.parseColor(color));

			ImageView imagen = new ImageView(this);
			imagen.setImageResource(R.drawable.perfil);
			imagen.setAdjustViewBounds(true);
			imagen.setMaxHeight(BackupManager.dpToPx(displayMetrics,25));
			
			imagen.setMaxWidth(BackupManager.dpToPx(displayMetrics,10));
			// The image is invisible but still takes up space, so the coloured strip keeps a
			// stable width and height beside the note text.
			imagen.setVisibility(View.INVISIBLE);
			contenidoColor.addView(imagen, tparams);
			lineaHorizontal.addView(contenidoColor, Lparams1);

			TextView datosNotas = new TextView(this);

			// The reminder id is stored as the tag so the click and long-click handlers can tell
			// which note was touched.
			datosNotas.setTag(scheduleReminders[c].getId());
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

			String inicio = scheduleReminders[c].getStartTime();
			String fin = scheduleReminders[c].getEndTime();

			// A null or empty time counts as absent. Both present gives a range, only the end
			// gives "until", only the start gives "from", and neither gives no time prefix.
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

			// The separator is added even when there is no time prefix, so a note without times
			// starts with "-  ".
			datosNotas.setText((String) texto + "-  "
					+ scheduleReminders[c].getText());
			lineaHorizontal.addView(datosNotas, Lparams2);

			// The same Lparams instance is shared by every row, so all rows get the same one-pixel
			// bottom gap.
			data_notas.addView(lineaHorizontal, Lparams);

		}
	}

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
						// The pressed image is shown on ACTION_DOWN and restored on ACTION_UP, and
						// the year only changes on release. Returning true consumes the gesture so
						// ACTION_UP is delivered to this listener.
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
		configuración.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int accion = event.getAction();
				switch (accion) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					// This case has no break. It is the last case, so nothing falls through, but a
					// case added below it would also run on ACTION_UP.
					openMenu();
				}
				return true;
			}
		});
	}


	private void initCalendarPager() {
		Calendar calendar = new SpanishCalendar();

		//Creamos las vistas de las páginas independientemente
		ArrayList<View> pages = new ArrayList<>();
		// One view is inflated per adapter page. They are built here, rather than by the adapter,
		// so this activity keeps references to wire up the grid of the visible page.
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
		// The pager starts on the middle page so there is always one page to swipe to on each
		// side.
		viewPager.setCurrentItem(1);
		currentPageIndex = viewPager.getCurrentItem();
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void d(int arg0) {
				currentPageIndex = arg0;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void c(int arg0) {
				// The pager is only recentred when arg0 is 0 and the index has moved off the
				// middle page. Page 0 means the user went back a month and page 2 forward a month.
				if ((arg0 == 0) && (currentPageIndex != 1)) {
					// The month must be changed before the pages are rebuilt, otherwise the
					// rebuilt pages would still show the old month.
					if(currentPageIndex==0)
					calendarAdapter.previousMonth();
					else if(currentPageIndex==2)
						calendarAdapter.nextMonth();
					
					// Rebuild the pages around the new month
					viewPager.getAdapter().l();
					// Return to the intermediate state
					viewPager.setCurrentItem(1, false);
					// Update the current page index
					currentPageIndex = viewPager.getCurrentItem();
					// Set the currentPage variable
					currentPage = (View) calendarAdapter.getPages().get(
							viewPager.getCurrentItem());
					// Hook up the month/year header of the new page
					setupMonthHeader();

					// Iniitalize the grid view
					GridView gridview = (GridView) currentPage
							.findViewById(R.id.gridview_calendario);
					// The listeners are set again on every recentring because currentPage may now
					// be a different view from the one wired up before.
					gridview.setClickable(true);
					gridview.setOnItemClickListener(onDayClickListener);
                    gridview.setOnItemLongClickListener(onDayLongClickListener);
					gridview.requestFocus();
					// The calendar is refreshed before the notes are loaded because loadNotes
					// reads the adapter's month, year and date key.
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
	 * This works like initCalendarPager, but it opens on the given month and year and passes the
	 * modifications to the adapter before the adapter is attached to the pager.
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
		// The modifications are set before setAdapter so the first pages drawn already include
		// them.
		calendarAdapter.setModifications(modifications);

		viewPager = (ViewPager) findViewById(R.id.mypanelpager);
		viewPager.setAdapter(calendarAdapter);
		viewPager.setCurrentItem(1);
		currentPageIndex = viewPager.getCurrentItem();
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void d(int arg0) {
				currentPageIndex = arg0;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void c(int arg0) {
				// This uses the same recentring rule as in initCalendarPager, so both listeners
				// must be changed together.
				if ((arg0 == 0) && (currentPageIndex != 1)) {
					if(currentPageIndex==0)
						calendarAdapter.previousMonth();
					else if(currentPageIndex==2)
						calendarAdapter.nextMonth();

					// Rebuild the pages around the new month
					viewPager.getAdapter().l();
					// Return to the intermediate state
					viewPager.setCurrentItem(1, false);
					// Update the current page index
					currentPageIndex = viewPager.getCurrentItem();
					// Set the currentPage variable
					currentPage = (View) calendarAdapter.getPages().get(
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
	 * The header views belong to currentPage, so this has to run again whenever currentPage
	 * changes, or the arrows and labels of the new page stay without listeners.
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
					// The month changes only when the finger is lifted, after the normal arrow
					// image has been restored.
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
}
