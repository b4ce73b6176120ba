/*
 * Drives the Cuadrante activity through Robolectric as a user would, and checks what it shows and
 * what it stores. Most tests seed the roster through a first started instance with RosterDatabase
 * calls. They then start the app again, so the new instance builds its pages from that data, and
 * act on its currentPage, the month page the pager shows. Helpers find day cells by a numeric view
 * id built from the date, and send taps, swipes and menu picks. Dialogs are read with
 * ShadowDialog.getLatestDialog, so each read must come right after the action that opened that
 * dialog.
 */
package com.landerex.cuadraturnos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landerex.cuadraturnos.widget.CuadraTurnosWidgetProvider2x1;
import com.landerex.util.SpanishCalendar;

import java.util.Calendar;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.db.RosterDatabase;
import app.db2.CalendarFieldDao;
import model.DayHours;
import model.DayType2;
import model.FieldConfig;
import model.FieldValue;
import model.ScheduleReminder;

/**
 * The month calendar, the day panel with its field dialogs, the menu, the start and info messages and
 * the exit path of Cuadrante.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ManagedDialogsShadow.class)
public class CuadranteTest {

	/**
	 * Built once when the class loads; the shown month, the cell checks and the settings counters
	 * are all compared against this date.
	 */
	private static final Calendar TODAY = new SpanishCalendar();
	// A day of the shown month that is not today, so today's own colour does not cover it
	private static final SpanishCalendar DAY = new SpanishCalendar(TODAY.get(Calendar.DATE) == 10 ? 11 : 10,
			TODAY.get(Calendar.MONTH), TODAY.get(Calendar.YEAR));

	/**
	 * Seeds a day type, extra hours and a note on DAY through the first instance, then checks them
	 * on a fresh start, so the assertions see what a new start loads.
	 */
	@Test
	public void monthShowsStoredDayTypesMarkersAndToday() throws Exception {
		Cuadrante first = AppDriver.startApp();
		DayType2 t = type(first, "T");
		RosterDatabase.setTipoDiaTurno(first, DAY, true, 1, t);
		DayHours hours = new DayHours();
		// Giving the day any extra hours is what the later check expects to turn on the
		// extra-hours marker; the note below does the same for the notes marker.
		hours.setExtraDayHours("2");
		RosterDatabase.updateDatosTurno(first, DAY, 1, hours);
		ScheduleReminder note = new ScheduleReminder();
		note.setIdCuadrante(RosterDatabase.currentCuadrante.getRecordId());
		// Notes, like field data, are keyed by the day formatted with dateTimeFormat, the same key
		// getCampoMap takes later.
		note.setDia(SpanishCalendar.dateTimeFormat.format(DAY.getTime()));
		note.setNota("Revisión");
		RosterDatabase.saveNota(first, note);

		// The assertions run on this second instance, whose pages were built after the seeding.
		Cuadrante c = AppDriver.startApp();

		assertEquals(SpanishCalendar.getMonthName(c.getResources(), TODAY.get(Calendar.MONTH)) + " " + TODAY.get(Calendar.YEAR), shown(c));
		RelativeLayout day = cell(c, DAY);
		assertEquals("T", text(day, R.id.CI_valorDia));
		// The cell's background is a ColorDrawable holding the day type's stored hex colour,
		// parsed the same way here.
		assertEquals(Color.parseColor(t.getColor()), ((ColorDrawable) day.getBackground()).getColor());
		assertEquals(View.VISIBLE, day.findViewById(R.id.CI_hayHorasExtra).getVisibility());
		assertEquals(View.VISIBLE, day.findViewById(R.id.CI_hayNotas).getVisibility());
		// Nothing was changed on DAY, so the change marker stays gone while the other two markers
		// show.
		assertEquals(View.GONE, day.findViewById(R.id.CI_hayCambio).getVisibility());
		RelativeLayout today = cell(c, TODAY);
		// the today colour stored at the first start
		assertEquals(Color.parseColor("#808080"), ((ColorDrawable) today.getBackground()).getColor());
	}

	@Test
	public void arrowsSwipeTodayAndGoToChangeTheMonth() {
		Cuadrante c = AppDriver.startApp();
		Calendar next = (Calendar) TODAY.clone();
		next.add(Calendar.MONTH, 1);

		// The arrow gets a raw down and up touch pair; settle then lets the pager finish its
		// scroll before the page is read.
		touch(c.currentPage.findViewById(R.id.MVM_next));
		settle(c);
		assertEquals(monthYear(c, next), shown(c));

		// a swipe to the right brings the previous month back
		swipe(c, 40, 300);
		// After one step forward, a swipe from x 40 to x 300 moves the pager back to the current
		// month.
		assertEquals(monthYear(c, TODAY), shown(c));

		menu(c, R.id.btIrA);
		DatePickerDialog goTo = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based, so 2 is March, which the page shows as "Marzo 2025".
		goTo.updateDate(2025, 2, 15);
		ok(goTo);
		assertEquals("Marzo 2025", shown(c));

		menu(c, R.id.btHoy);
		assertEquals(monthYear(c, TODAY), shown(c));
	}

	@Test
	public void annualViewLinkOfThePageOpensTheShownYear() {
		Cuadrante c = AppDriver.startApp();
		menu(c, R.id.btIrA);
		DatePickerDialog goTo = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 10 is November; one forward arrow reaches December 2025, and the page's
		// annual-view link must still carry 2025.
		goTo.updateDate(2025, 10, 15);
		ok(goTo);
		touch(c.currentPage.findViewById(R.id.MVM_next));
		settle(c);
		assertEquals("Diciembre 2025", shown(c));

		// link searches the page depth first for the first TextView whose text equals the
		// annual-view label.
		link(c.currentPage, c.getString(R.string.lbl_vista_anual)).performClick();
		Intent annual = shadowOf(c).getNextStartedActivity();
		assertEquals(VistaAnual.class.getName(), annual.getComponent().getClassName());
		// The year goes to VistaAnual as a string extra, not as an int.
		assertEquals("2025", annual.getStringExtra("year"));
	}

	@Test
	public void tapShowsTheDayPanelAndLongPressDeletesAField() throws Exception {
		Cuadrante first = AppDriver.startApp();
		DayType2 morning = new DayType2();
		morning.setIdCuadrante(RosterDatabase.currentCuadrante.getRecordId());
		morning.setIdTipoDia("M");
		morning.setIdShow("M");
		morning.setDescripcion("Mañana");
		morning.setColor("#3949AB");
		morning.setAnno(-1);
		morning.setDisponibles(-1);
		morning.setTrabajado(true);
		// Times are stored in the spaced "08 : 00" form; the panel check below expects them
		// without the spaces.
		morning.setHoraInicioTurno("08 : 00");
		morning.setHoraFinTurno("15 : 00");
		morning.setHorasTurno("7");
		RosterDatabase.insertTipoDia(first, morning);
		RosterDatabase.setTipoDiaTurno(first, DAY, true, 1, morning);
		String dayKey = SpanishCalendar.dateTimeFormat.format(DAY.getTime());
		// Field data is saved by field name; "companero" is later found on the panel by that same
		// name used as a view tag.
		RosterDatabase.saveDatoCampo(first, dayKey, "companero", 1, "Juan");
		ScheduleReminder note = new ScheduleReminder();
		note.setIdCuadrante(RosterDatabase.currentCuadrante.getRecordId());
		note.setDia(dayKey);
		note.setHoraIni("10 : 00");
		note.setNota("Reunión");
		RosterDatabase.saveNota(first, note);

		Cuadrante c = AppDriver.startApp();
		tap(c, DAY);

		// Only the prefix is checked: both times in the compact form, then the shift length 7
		// inside the parenthesis.
		assertTrue(text(c.currentPage, R.id.data_horario).startsWith("08:00 - 15:00   (7"));
		// Each field row carries two tags: "txt_" plus the field name on the label, the bare name
		// on the value.
		assertEquals("Compañero", ((TextView) c.currentPage.findViewWithTag("txt_companero")).getText().toString());
		TextView partner = (TextView) c.currentPage.findViewWithTag("companero");
		assertEquals("Juan", partner.getText().toString());
		// texts wraps each TextView's text in brackets, so a single bracket group means the notes
		// area holds one text view, in the "Desde start  -  note" form.
		assertEquals("[Desde 10 : 00  -  Reunión]", texts(c.currentPage.findViewById(R.id.data_notas)));

		// A long press on a field value opens a list whose first item is "Borrar"; picking it
		// empties the value.
		partner.performLongClick();
		AlertDialog delete = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Borrar", delete.getListView().getAdapter().getItem(0).toString());
		shadowOf(delete).clickOnItem(0);
		AppDriver.idle();
		assertEquals("", partner.getText().toString());
		// After deleting, the field stays in the stored map with empty data rather than
		// disappearing from it.
		assertEquals("", RosterDatabase.getCampoMap(c, dayKey, 1).get("companero").getData());
	}

	@Test
	public void fieldDialogsOnTheDayPanelStoreTheirValues() throws Exception {
		Cuadrante first = AppDriver.startApp();
		// Adds a date field and a number field; companero, meseta and indicativo are used below
		// without being added, so they exist in a new roster.
		addField(first, "fechaCurso", "DATE", 7);
		addField(first, "pedidos", "NUM", 8);
		DayType2 t = type(first, "T");
		RosterDatabase.setTipoDiaTurno(first, DAY, true, 1, t);
		String dayKey = SpanishCalendar.dateTimeFormat.format(DAY.getTime());

		Cuadrante c = AppDriver.startApp();
		tap(c, DAY);

		// text
		label(c, "companero").performClick();
		AlertDialog textDialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) textDialog.findViewById(R.id.RC_editCampo)).setText("Ana");
		ok(textDialog);
		assertEquals("Ana", value(c, "companero"));

		// time
		label(c, "meseta").performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// 9 hours and 5 minutes come back zero-padded in the same spaced form the other times use,
		// "09 : 05".
		time.updateTime(9, 5);
		ok(time);
		assertEquals("09 : 05", value(c, "meseta"));

		// number
		label(c, "pedidos").performClick();
		AlertDialog number = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) number.findViewById(R.id.RC_editCampo)).setText("12");
		ok(number);
		assertEquals("12", value(c, "pedidos"));

		// date: stored as dd-MM-yyyy, and the picker opens again on the stored date
		label(c, "fechaCurso").performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 4 is May, so the field stores "03-05-2026"; reopening parses that string back, and
		// the picker reports month 4 again, giving "3/4/2026".
		date.updateDate(2026, 4, 3);
		ok(date);
		assertEquals("03-05-2026", value(c, "fechaCurso"));
		label(c, "fechaCurso").performClick();
		DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
		assertEquals("3/4/2026", picker.getDayOfMonth() + "/" + picker.getMonth() + "/" + picker.getYear());

		// indicativo: the first part is picked from the list, the second typed
		label(c, "indicativo").performClick();
		AlertDialog indicativo = (AlertDialog) ShadowDialog.getLatestDialog();
		Button part1 = (Button) indicativo.findViewById(R.id.RC_botonIndicativo);
		assertEquals(View.VISIBLE, part1.getVisibility());
		part1.performClick();
		AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
		// The first part of indicativo comes from a list: item 1 reads "Moto", and picking it puts
		// "C" on the button.
		assertEquals("Moto", list.getListView().getAdapter().getItem(1).toString());
		shadowOf(list).clickOnItem(1);
		assertEquals("C", part1.getText().toString());
		((EditText) indicativo.findViewById(R.id.RC_editCampo)).setText("12");
		ok(indicativo);
		assertEquals("C-12", value(c, "indicativo"));

		// getCampoMap returns the stored field values of that day, keyed by field name.
		HashMap<String, FieldValue> stored = RosterDatabase.getCampoMap(c, dayKey, 1);
		assertEquals("Ana", stored.get("companero").getData());
		assertEquals("09 : 05", stored.get("meseta").getData());
		assertEquals("12", stored.get("pedidos").getData());
		assertEquals("03-05-2026", stored.get("fechaCurso").getData());
		// Only the typed second part is kept in this entry's data; the panel's "C-12" also shows
		// the picked first part, which this entry does not hold.
		assertEquals("12", stored.get("indicativo").getData());
	}

	@Test
	public void emptyIndicativoIsRefusedAndTheNextEntryGoesToTheDayThenSelected() throws Exception {
		Cuadrante first = AppDriver.startApp();
		DayType2 t = type(first, "T");
		// DAY is the 10th or 11th, so the next day is the 11th or 12th, always within the same
		// month.
		SpanishCalendar other = new SpanishCalendar(DAY.get(Calendar.DATE) + 1, DAY.get(Calendar.MONTH), DAY.get(Calendar.YEAR));
		RosterDatabase.setTipoDiaTurno(first, DAY, true, 1, t);
		RosterDatabase.setTipoDiaTurno(first, other, true, 1, t);

		Cuadrante c = AppDriver.startApp();
		tap(c, DAY);
		label(c, "indicativo").performClick();
		// Confirming with nothing filled in shows a toast that lists both missing parts, and
		// nothing is saved for indicativo.
		ok((AlertDialog) ShadowDialog.getLatestDialog());
		assertEquals("Revise los campos:\n\n- La primera parte del indicativo es obligatoria"
				+ "\n- La segunda parte del indicativo es obligatoria", ShadowToast.getTextOfLatestToast());
		assertFalse(RosterDatabase.getCampoMap(c, SpanishCalendar.dateTimeFormat.format(DAY.getTime()), 1).containsKey("indicativo"));

		// The panel follows the last tapped day, so the text typed next is saved on the other day
		// and not on DAY.
		tap(c, other);
		label(c, "companero").performClick();
		AlertDialog textDialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) textDialog.findViewById(R.id.RC_editCampo)).setText("Luis");
		ok(textDialog);
		assertEquals("Luis", RosterDatabase.getCampoMap(c, SpanishCalendar.dateTimeFormat.format(other.getTime()), 1).get("companero").getData());
		assertFalse(RosterDatabase.getCampoMap(c, SpanishCalendar.dateTimeFormat.format(DAY.getTime()), 1).containsKey("companero"));
	}

	@Test
	public void menuOpensSettingsAnnualViewAndInfo() {
		// Marks external storage as mounted before the screenshot writes to the app's external
		// files directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Cuadrante c = AppDriver.startApp();

		menu(c, R.id.btConfig);
		Intent settings = shadowOf(c).getNextStartedActivityForResult().intent;
		assertEquals(Configuracion.class.getName(), settings.getComponent().getClassName());
		// The settings intent carries a counter range from day 1 to today's date, for example 1 to
		// 17 on the 17th.
		assertEquals(1, settings.getIntExtra("dayInitCounter", 0));
		assertEquals(TODAY.get(Calendar.DATE), settings.getIntExtra("dayEndCounter", 0));
		// follow starts Configuracion from the recorded intent; leaving it with back and handing
		// its result to Cuadrante must leave the current month shown.
		Configuracion conf = AppDriver.follow(c, Configuracion.class);
		conf.onBackPressed();
		AppDriver.returnResult(c, conf);
		assertEquals(monthYear(c, TODAY), shown(c));

		menu(c, R.id.btVistaAnual);
		Intent annual = shadowOf(c).getNextStartedActivity();
		assertEquals(VistaAnual.class.getName(), annual.getComponent().getClassName());
		assertEquals(Integer.toString(TODAY.get(Calendar.YEAR)), annual.getStringExtra("year"));

		menu(c, R.id.btScreenShot);
		// A single screenshot pick leaves exactly one file in the screenshot directory.
		assertEquals(1, c.getExternalFilesDir("screenshot").list().length);

		menu(c, R.id.btInfo);
		Dialog info = ShadowDialog.getLatestDialog();
		assertEquals(c.getString(R.string.mensaje_info), ((TextView) info.findViewById(R.id.MINFO_texto)).getText().toString());
		info.findViewById(R.id.MINFO_valora).performClick();
		// The rate button starts an ACTION_VIEW intent; only its action is checked.
		assertEquals(Intent.ACTION_VIEW, shadowOf(c).getNextStartedActivity().getAction());
		info.findViewById(R.id.MINFO_cerrar).performClick();
		assertFalse(info.isShowing());
	}

	@Test
	public void backKeyAsksThenBacksUpRefreshesTheWidgetsAndCloses() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Cuadrante c = AppDriver.startApp();
		AppWidgetManager widgets = AppWidgetManager.getInstance(c);
		// Registers a 2x1 widget, so the refresh on exit has one widget to update.
		int widget = shadowOf(widgets).createWidget(CuadraTurnosWidgetProvider2x1.class, R.layout.widget_layout2x1);
		// Today is set to type V, so the widget's text after the refresh shows whether it read the
		// new data.
		RosterDatabase.setTipoDiaTurno(c, new SpanishCalendar(TODAY.get(Calendar.DATE), TODAY.get(Calendar.MONTH), TODAY.get(Calendar.YEAR)), true, 1, type(c, "V"));

		c.onBackPressed();
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("¿Salir de la aplicación?", shadowOf(exit).getMessage().toString());
		// The negative answer only dismisses the question, and the activity keeps running.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppDriver.idle();
		assertFalse(c.isFinishing());

		c.onBackPressed();
		ok((AlertDialog) ShadowDialog.getLatestDialog());
		String[] backups = c.getExternalFilesDir("backup").list();
		assertEquals(1, backups.length);
		// One backup file whose name is the prefix, an eight-digit and a six-digit group split by
		// an underscore, then ".cdt".
		assertTrue(backups[0].matches("ctpmm_free_data_\\d{8}_\\d{6}\\.cdt"));
		// the widget shows today's new day type
		assertTrue(texts(shadowOf(widgets).getViewFor(widget)).contains("[" + TODAY.get(Calendar.DATE) + "][V]"));
		// The activity finishes only after the positive answer.
		assertTrue(c.isFinishing());
	}

	@Test
	public void startMessageSharesAndIsNotShownAgainWhenTicked() {
		Cuadrante c = AppDriver.startApp();
		// The first start opens the start message, which is the latest dialog at this point.
		Dialog start = ShadowDialog.getLatestDialog();
		assertTrue(start.isShowing());
		assertEquals(c.getString(R.string.mensaje_inicial), ((TextView) start.findViewById(R.id.MI_texto)).getText().toString());

		start.findViewById(R.id.MI_comparte).performClick();
		Intent chooser = shadowOf(c).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the share intent in EXTRA_INTENT, and that inner intent carries the
		// shareBody text.
		assertEquals(c.getString(R.string.shareBody), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		((CheckBox) start.findViewById(R.id.dontShowAgain)).setChecked(true);
		start.findViewById(R.id.MI_cerrar).performClick();
		assertFalse(start.isShowing());

		AppDriver.startApp();
		// the next start shows no message
		assertSame(start, ShadowDialog.getLatestDialog());
	}

	// ----- helpers -----

	private static DayType2 type(Cuadrante c, String id) {
		// Finds a day type of the current roster by its id and fails the test when none matches;
		// the tests look up "T" and "V" this way without creating them.
		for (DayType2 type : RosterDatabase.getTiposDia(c, RosterDatabase.currentCuadrante.getRecordId())) {
			if (type.getIdTipoDia().equals(id)) {
				return type;
			}
		}
		throw new AssertionError("no day type " + id);
	}

	private static String monthYear(Cuadrante c, Calendar month) {
		// Builds the same "month name, space, year" text that shown reads off the page.
		return SpanishCalendar.getMonthName(c.getResources(), month.get(Calendar.MONTH)) + " " + month.get(Calendar.YEAR);
	}

	private static String shown(Cuadrante c) {
		// Joins the month and year text views of the current page with a space.
		return text(c.currentPage, R.id.MVM_month) + " " + text(c.currentPage, R.id.MVY_year);
	}

	private static String texts(View view) {
		// Depth first, each TextView adds its text in brackets and each ViewGroup adds its
		// children's, so two text views "a" and "b" give "[a][b]".
		String all = view instanceof TextView ? "[" + ((TextView) view).getText() + "]" : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all += texts(((ViewGroup) view).getChildAt(i));
		}
		return all;
	}

	private static View link(View view, String text) {
		// Returns the first view found depth first whose text equals the label, or null when none
		// does.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = link(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The cell of a day on the shown page: the item's first child, whose id is the day's code. */
	private static RelativeLayout cell(Cuadrante c, Calendar day) {
		// The id joins twoDigits of the day, the zero-based month and the year, then parses the
		// result as an int; for 10 March the text begins "1002".
		int code = Integer.valueOf(SpanishCalendar.twoDigits(day.get(Calendar.DATE)) + SpanishCalendar.twoDigits(day.get(Calendar.MONTH))
				+ SpanishCalendar.twoDigits(day.get(Calendar.YEAR)));
		// The search stays inside the grid of the shown page, so cells of other pages do not
		// match.
		return (RelativeLayout) c.currentPage.findViewById(R.id.gridview_calendario).findViewById(code);
	}

	private static void tap(Cuadrante c, Calendar day) {
		GridView grid = (GridView) c.currentPage.findViewById(R.id.gridview_calendario);
		// The cell's parent is the grid item; performItemClick is given that item, its index among
		// the grid's children, and the adapter's id at that index.
		View item = (View) cell(c, day).getParent();
		int position = grid.indexOfChild(item);
		grid.performItemClick(item, position, grid.getItemIdAtPosition(position));
		AppDriver.idle();
	}

	private static TextView label(Cuadrante c, String field) {
		// The label of a field row is tagged "txt_" plus the field name.
		return (TextView) c.currentPage.findViewWithTag("txt_" + field);
	}

	private static String value(Cuadrante c, String field) {
		return ((TextView) c.currentPage.findViewWithTag(field)).getText().toString();
	}

	private static void ok(AlertDialog dialog) {
		// Presses the positive button, then runs the work that the press posted.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
	}

	/** Picks an item of the options menu as the system does once the user taps it. */
	private static void menu(Cuadrante c, int itemId) {
		// A new menu is filled on every call, so each pick finds its item as created by
		// onCreateOptionsMenu.
		RoboMenu options = new RoboMenu(c);
		c.onCreateOptionsMenu(options);
		c.onOptionsItemSelected(options.findItem(itemId));
		AppDriver.idle();
	}

	private static void touch(View arrow) {
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart.
		arrow.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		arrow.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	private static void swipe(Cuadrante c, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// Down at fromX, ten moves in equal steps, and up at toX after 110 ms, all at y 200; from
		// 40 to 300 each step is 26 px.
		c.viewPager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		for (int i = 1; i <= 10; i++) {
			c.viewPager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, 200, 0));
		}
		c.viewPager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX, 200, 0));
		settle(c);
	}

	/** Robolectric draws no frames, so the pager's scroller is stepped here as each frame would. */
	private static void settle(Cuadrante c) {
		// Five rounds of running queued work and advancing the scroll, then one last idle for the
		// work the final step posted.
		for (int i = 0; i < 5; i++) {
			AppDriver.idle();
			c.viewPager.computeScroll();
		}
		AppDriver.idle();
	}

	private static void addField(Cuadrante c, String name, String type, int order) throws Exception {
		// A one-column field shown on work days, with the same order for work and free days.
		FieldConfig field = new FieldConfig();
		field.setFieldName(name);
		field.setFieldType(type);
		field.setColumns(1);
		field.setVisibleWork(true);
		field.setOrderWork(order);
		field.setOrderFree(order);
		field.setDeletable(true);
		// Opens its own writable database for the insert and closes it and the helper afterwards.
		RosterDatabase helper = new RosterDatabase(c);
		SQLiteDatabase db = helper.getWritableDatabase();
		CalendarFieldDao.insertField(c.getResources(), db, RosterDatabase.currentCuadrante.getRecordId(), field);
		db.close();
		helper.close();
	}
}
