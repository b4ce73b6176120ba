/*
 * Runs Cuadrante's day actions and tabs from the app's start through Robolectric. Tests seed days,
 * changes, overtime and notes through RosterDatabase or through the child screens, then drive the
 * month grid, dialogs and tab lists and compare what is drawn with what is stored. Day cells are
 * located by the id of each cell's first child, built from day, month and year; day types are
 * located by their short code in Cuadrante.shifts. Each click is followed by AppDriver.idle so
 * work posted to the looper runs before anything is read. Child screens are reached with
 * AppDriver.follow and their results handed back with returnResult.
 */
package com.landerex.cuadraturnos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.landerex.util.SpanishCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.db.RosterDatabase;
import model.DayHours;
import model.DayType2;
import model.DutyRecord;
import model.ShiftDetail;

/**
 * Cuadrante's day actions and tabs as the user runs them from the app's start: the day-type dialog, the day's
 * notes, the changes tab, the counters tab, the overtime tab and the productivity tab.
 */
@RunWith(RobolectricTestRunner.class)
public class CuadranteTabsTest {

	@Test
	public void dayTypeDialogSetsTheTappedDay() {
		// Picking T on day 15 must show the code and the type's colour on the cell and store a day
		// row named T.
		Cuadrante c = AppDriver.startApp();
		RelativeLayout cell = longPressDay(c, 15);
		pick(latestDialog(), "T");

		// The type is looked up in Cuadrante.shifts so the cell colour is compared with the type's
		// own colour string parsed by Color.parseColor.
		DayType2 t = type("T");
		assertEquals("T", ((TextView) cell.findViewById(R.id.CI_valorDia)).getText().toString());
		assertEquals(Color.parseColor(t.getColor()),
				((ColorDrawable) cell.findViewById(R.id.CI_colorFondo).getBackground()).getColor());
		ShiftDetail[] stored = RosterDatabase.getAllDatosDia(c, day(c, 15));
		assertEquals("T", stored[0].getRosterName());
	}

	@Test
	public void dayTypeDialogActionEntries() {
		Cuadrante c = AppDriver.startApp();
		// The cell from this first long-press is read again after the minus pick, so the grid is
		// expected to keep the same view for day 10.
		RelativeLayout cell = longPressDay(c, 10);
		assertFalse("T2 is offered only on a day with a value", hasRow(latestDialog(), c.getString(R.string.txt_t2)));
		pick(latestDialog(), "T");

		// With T now set, T2 is offered and picking it opens a dialog titled opcion_no_disponible.
		longPressDay(c, 10);
		pick(latestDialog(), c.getString(R.string.txt_t2));
		assertEquals(c.getString(R.string.opcion_no_disponible), shadowOf((AlertDialog) latestDialog()).getTitle().toString());
		latestDialog().dismiss();

		longPressDay(c, 10);
		// Minus must clear both the cell text and every stored row of the day.
		pick(latestDialog(), c.getString(R.string.signoMenos));
		assertEquals("", ((TextView) cell.findViewById(R.id.CI_valorDia)).getText().toString());
		assertEquals(0, RosterDatabase.getAllDatosDia(c, day(c, 10)).length);

		longPressDay(c, 10);
		pick(latestDialog(), c.getString(R.string.signoMas));
		// Plus must start DetalleTipoDia for a result; taking the start off the queue leaves only
		// CambioDia's for the next check.
		Intent newType = shadowOf(c).getNextStartedActivityForResult().intent;
		assertEquals(DetalleTipoDia.class.getName(), newType.getComponent().getClassName());

		longPressDay(c, 10);
		pick(latestDialog(), c.getString(R.string.signoCambio));
		Intent swap = shadowOf(c).getNextStartedActivityForResult().intent;
		assertEquals(CambioDia.class.getName(), swap.getComponent().getClassName());
		// A new change is started with id -1, the day as text and the adapter's month passed
		// through SpanishCalendar.twoDigits.
		assertEquals(-1, swap.getIntExtra("id", 0));
		assertEquals("10", swap.getStringExtra("day"));
		assertEquals(SpanishCalendar.twoDigits(c.calendarAdapter.getMonth()), swap.getStringExtra("month"));
	}

	@Test
	public void partnerListOpensThePartnerPage() {
		Cuadrante c = AppDriver.startApp();
		// The long-press dialog also holds the partner list; clicking its row at position 1 must
		// start Partner and close the dialog.
		longPressDay(c, 10);
		ListView partners = (ListView) latestDialog().findViewById(R.id.lista_partners);
		View row = partners.getAdapter().getView(1, null, partners);
		partners.performItemClick(row, 1, 1);
		AppDriver.idle();
		AppDriver.follow(c, Partner.class);
		assertFalse(latestDialog().isShowing());
	}

	@Test
	public void notesAreAddedEditedAndDeletedFromTheDay() {
		Cuadrante c = AppDriver.startApp();
		// Tapping day 12 first selects the day whose notes link is clicked next.
		tapDay(c, 12);
		c.currentPage.findViewById(R.id.txt_notas).performClick();
		NotaDia add = AppDriver.follow(c, NotaDia.class);
		((EditText) add.findViewById(R.id.ND_textoNota)).setText("Reunion");
		// Saving in NotaDia and returning its result must add one note row to the page.
		button(add, R.string.lbl_guardar).performClick();
		AppDriver.returnResult(c, add);

		ViewGroup notes = (ViewGroup) c.currentPage.findViewById(R.id.data_notas);
		assertEquals(1, notes.getChildCount());
		// Each note row is a group whose second child holds the text, shown with the "-  " prefix.
		TextView note = (TextView) ((ViewGroup) notes.getChildAt(0)).getChildAt(1);
		assertEquals("-  Reunion", note.getText().toString());

		note.performLongClick();
		shadowOf((AlertDialog) latestDialog()).clickOnItem(0);
		// The edit screen is left open without a result; the same note view is long-pressed again
		// for the delete.
		NotaDia edit = AppDriver.follow(c, NotaDia.class);
		assertEquals("Reunion", ((EditText) edit.findViewById(R.id.ND_textoNota)).getText().toString());

		note.performLongClick();
		shadowOf((AlertDialog) latestDialog()).clickOnItem(1);
		AppDriver.idle();
		assertEquals(0, notes.getChildCount());
		// The day's notes are read with the visible-notes filter from the stored configuration,
		// and none may remain.
		assertEquals(0, RosterDatabase.getNotas(c, day(c, 12), RosterDatabase.getConfiguracion(c).getVisibleNotes()).length);
	}

	@Test
	@Config(shadows = { RealTabHostShadow.class, RealTabHostShadow.RealTabSpecShadow.class }) // a hidden tab is not laid out
	public void swapShowsInTheChangesTabAndUndoRestoresBothDays() throws Exception {
		// Seeds T on day 5 and L on day 20, swaps them through CambioDia with partner Ana, and
		// checks the changes row and both cells. The change is then edited unchanged and deleted,
		// which must restore T and L and clear the changed mark.
		Cuadrante c = AppDriver.startApp();
		RosterDatabase.setTipoDiaTurno(c, day(c, 5), false, 1, type("T"));
		RosterDatabase.setTipoDiaTurno(c, day(c, 20), false, 1, type("L"));
		// Reloaded so the grid draws the types written straight to the database.
		c.reloadCalendar();

		longPressDay(c, 5);
		pick(latestDialog(), c.getString(R.string.signoCambio));
		CambioDia swap = AppDriver.follow(c, CambioDia.class);
		((EditText) swap.findViewById(R.id.DC_editCompanero)).setText("Ana");
		swap.findViewById(R.id.DC_botonFecha2).performClick();
		DatePickerDialog picker = (DatePickerDialog) latestDialog();
		// Picks day 20 of the month the calendar shows as the second date of the change.
		picker.updateDate(c.calendarAdapter.getYear(), c.calendarAdapter.getMonth(), 20);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		// Spinners are set by the type's description, not by its short code.
		select(swap, R.id.DC_tipoDia1Selector, type("L").getDescripcion());
		select(swap, R.id.DC_tipoDia2Selector, type("T").getDescripcion());
		button(swap, R.string.lbl_guardar).performClick();
		AppDriver.returnResult(c, swap);

		ListView changes = openTab(c, 2, R.id.listaCambios);
		assertEquals(1, changes.getAdapter().getCount());
		View row = changes.getAdapter().getView(0, null, changes);
		assertEquals("Ana", ((TextView) row.findViewById(R.id.companeroCambio)).getText().toString());
		assertEquals("L", ((TextView) row.findViewById(R.id.tipoDiaCambio1)).getText().toString());
		assertEquals("T", ((TextView) row.findViewById(R.id.tipoDiaCambio2)).getText().toString());
		assertEquals("L", shownType(c, 5));
		assertEquals("T", shownType(c, 20));

		// The long-click listener is called directly with position 0 and id 0.
		changes.getOnItemLongClickListener().onItemLongClick(changes, row, 0, 0);
		shadowOf((AlertDialog) latestDialog()).clickOnItem(0); // edited first: the pages are rebuilt behind the tab
		CambioDia edit = AppDriver.follow(c, CambioDia.class);
		button(edit, R.string.lbl_guardar).performClick();
		AppDriver.returnResult(c, edit);
		// A fresh row view is taken after the edit, before the second long-press.
		row = changes.getAdapter().getView(0, null, changes);

		changes.getOnItemLongClickListener().onItemLongClick(changes, row, 0, 0);
		shadowOf((AlertDialog) latestDialog()).clickOnItem(1);
		AppDriver.idle();
		assertEquals(0, changes.getAdapter().getCount());
		((TabHost) c.findViewById(android.R.id.tabhost)).setCurrentTab(0);
		// Tab 0 is shown again before the cells are read, since the Config above leaves a hidden
		// tab unlaid.
		AppDriver.idle();
		assertEquals("T", shownType(c, 5));
		assertEquals("L", shownType(c, 20));
		assertEquals(View.GONE, cell(c, 5).findViewById(R.id.CI_hayCambio).getVisibility());
		assertFalse(RosterDatabase.getAllDatosDia(c, day(c, 5))[0].isChange());
	}

	@Test
	public void changesTabListsTheYearOrTheMonthAndEditsAChange() throws Exception {
		Cuadrante c = AppDriver.startApp();
		int month = c.calendarAdapter.getMonth(), year = c.calendarAdapter.getYear();
		saveSwap(c, "Ana", new SpanishCalendar(5, month, year));
		// The ternary always picks another month of the same year: January, or February when the
		// current month is January.
		saveSwap(c, "Luis", new SpanishCalendar(5, month == 0 ? 1 : 0, year));
		saveSwap(c, "Eva", new SpanishCalendar(5, month, year - 1));
		// Day 5 is now marked as changed, so a long-press only shows the no_modificar_dia toast.
		longPressDay(c, 5);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(c.getString(R.string.no_modificar_dia)));

		ListView changes = openTab(c, 2, R.id.listaCambios);
		assertEquals("the whole year", 2, changes.getAdapter().getCount());
		((Spinner) c.findViewById(R.id.M_MesCambiosSelector)).setSelection(month + 1);
		// Spinner position month + 1 narrows the list to this month, e.g. month 2 selects position
		// 3; before this the list held both changes of the year.
		AppDriver.idle();
		assertEquals("the month", 1, changes.getAdapter().getCount());
		View row = changes.getAdapter().getView(0, null, changes);
		assertEquals("Ana", ((TextView) row.findViewById(R.id.companeroCambio)).getText().toString());

		changes.getOnItemLongClickListener().onItemLongClick(changes, row, 0, 0);
		shadowOf((AlertDialog) latestDialog()).clickOnItem(0);
		CambioDia edit = AppDriver.follow(c, CambioDia.class);
		assertEquals("Ana", ((EditText) edit.findViewById(R.id.DC_editCompanero)).getText().toString());
	}

	@Test
	public void countersCountTheDayTypesBetweenTheTwoDates() throws Exception {
		// Seeds T on days 3 and 4 and V on day 6. The range 1 to 28 counts 2 T and 1 V; 10 to 28
		// counts none.
		Cuadrante c = AppDriver.startApp();
		RosterDatabase.setTipoDiaTurno(c, day(c, 3), false, 1, type("T"));
		RosterDatabase.setTipoDiaTurno(c, day(c, 4), false, 1, type("T"));
		RosterDatabase.setTipoDiaTurno(c, day(c, 6), false, 1, type("V"));
		ListView counters = openTab(c, 1, R.id.listaContadores);

		// The end is set first, so the start of 1 is checked against day 28.
		chooseDate(c, R.id.editFechaFinContador, 28);
		chooseDate(c, R.id.editFechaInicioContador, 1);
		assertEquals("2", spent(counters, "T"));
		assertEquals("1", spent(counters, "V"));

		chooseDate(c, R.id.editFechaInicioContador, 10);
		assertEquals("0", spent(counters, "T"));
		assertEquals("0", spent(counters, "V"));

		// The start's button text is kept to prove a refused start leaves it unchanged.
		String shown = ((Button) c.findViewById(R.id.editFechaInicioContador)).getText().toString();
		chooseDate(c, R.id.editFechaInicioContador, 29);
		assertEquals(c.getString(R.string.fecha_inicio_superior_fecha_fin), ShadowToast.getTextOfLatestToast());
		assertEquals(shown, ((Button) c.findViewById(R.id.editFechaInicioContador)).getText().toString());

		chooseDate(c, R.id.editFechaFinContador, 20); // after the start that stands (10), not the refused one
		assertTrue(((Button) c.findViewById(R.id.editFechaFinContador)).getText().toString().startsWith("20 "));
		chooseDate(c, R.id.editFechaFinContador, 2); // refused: the end stays 20
		// With the range back to 1 to 20, the counts are again 2 T and 1 V.
		chooseDate(c, R.id.editFechaInicioContador, 1);
		assertEquals("2", spent(counters, "T"));
		assertEquals("1", spent(counters, "V"));
	}

	@Test
	public void overtimeTabListsTheMonthsWithTotalsAndDeletesADay() throws Exception {
		// Seeds 2 h 30 m daytime on the 7th and 1 h 45 m night on the 9th of this month, and 1 h
		// daytime in another month. The year's totals are then 2 h 30 m + 1 h = 3 h 30 m daytime
		// and 1 h 45 m night.
		Cuadrante c = AppDriver.startApp();
		int month = c.calendarAdapter.getMonth(), year = c.calendarAdapter.getYear();
		saveOvertime(c, new SpanishCalendar(7, month, year), "02 h 30 m ", null);
		saveOvertime(c, new SpanishCalendar(9, month, year), null, "01 h 45 m ");
		saveOvertime(c, new SpanishCalendar(3, month == 0 ? 1 : 0, year), "01 h 00 m ", null);

		ListView overtime = openTab(c, 3, R.id.listaHorasExtra);
		List<String> shown = rows(overtime);
		assertEquals("two months, two days, the totals", 7, shown.size());
		assertTrue(shown.get(6), shown.get(6).contains("|3 h 30 m|") && shown.get(6).contains("|1 h 45 m|"));

		((Spinner) c.findViewById(R.id.M_MesHorasExtraSelector)).setSelection(month + 1);
		// Selecting this month leaves 5 rows, the last totalling only the 7th's 2 h 30 m.
		AppDriver.idle();
		shown = rows(overtime);
		assertEquals(5, shown.size());
		assertTrue(shown.get(4), shown.get(4).contains("|2 h 30 m|"));

		// Position 1 of the month view is taken as the 7th's row.
		View seventh = overtime.getAdapter().getView(1, null, overtime);
		overtime.getOnItemLongClickListener().onItemLongClick(overtime, seventh, 1, 1);
		// Item 0 must start HorasExtraDia for the 7th, with the day passed as text.
		shadowOf((AlertDialog) latestDialog()).clickOnItem(0);
		Intent edit = shadowOf(c).getNextStartedActivityForResult().intent;
		assertEquals(HorasExtraDia.class.getName(), edit.getComponent().getClassName());
		assertEquals("7", edit.getStringExtra("day"));

		overtime.getOnItemLongClickListener().onItemLongClick(overtime, seventh, 1, 1);
		// Item 1 clears the 7th's overtime but keeps its stored day; the list returns to the whole
		// year, whose last row must then total 1 h 0 m.
		shadowOf((AlertDialog) latestDialog()).clickOnItem(1);
		AppDriver.idle();
		ShiftDetail[] seventhDay = RosterDatabase.getAllDatosDia(c, new SpanishCalendar(7, month, year));
		assertEquals("the day keeps its type, without overtime", 1, seventhDay.length);
		assertEquals("", seventhDay[0].getExtraDayHours());
		shown = rows(overtime);
		assertEquals("the year again, without the 7th", 6, shown.size());
		assertTrue(shown.get(5), shown.get(5).contains("|1 h 0 m|"));
	}

	@Test
	public void productivityTabCountsTheYearsIndicativos() throws Exception {
		// Seeds three worked days in March of last year with notes P, P and B. The year is stepped
		// back on the productivity tab, which must show 3 days, a Coche row of 2 at 100% (2 × 1 =
		// 2.0), a Bicicleta row of 1 at 75% (1 × 0.75 = 0.75) and the Total row.
		Cuadrante c = AppDriver.startApp();
		int lastYear = c.calendarAdapter.getYear() - 1;
		String[] codes = {"P", "P", "B"};
		for (int d = 0; d < codes.length; d++) {
			SpanishCalendar date = new SpanishCalendar(2 + d, Calendar.MARCH, lastYear);
			RosterDatabase.setTipoDiaTurno(c, date, true, 1, type("T"));
			RosterDatabase.updateDiaNota(c, date, 1, codes[d]);
		}
		ListView productivity = openTab(c, 4, R.id.listaProductividad);
		View back = c.findViewById(R.id.AnnoProductividad_back);
		// The back control gets a raw down/up touch pair at (0, 0) rather than a click.
		back.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		back.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		AppDriver.idle();

		List<String> shown = rows(productivity);
		assertEquals(String.valueOf(lastYear), ((TextView) c.findViewById(R.id.annoProductividad)).getText().toString());
		assertEquals("|3|", shown.get(1));
		assertTrue(shown.contains("Coche|2|100%|2.0|"));
		assertTrue(shown.contains("Bicicleta|1|75%|0.75|"));
		assertEquals("Total|5.75|", shown.get(shown.size() - 1));
	}

	// ---- helpers

	private static List<String> rows(ListView list) {
		// One string per row: the visible TextView texts in view order, each followed by "|".
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			StringBuilder sb = new StringBuilder();
			texts(list.getAdapter().getView(i, null, list), sb);
			out.add(sb.toString());
		}
		return out;
	}

	private static void texts(View v, StringBuilder sb) {
		// Checked first, so a hidden group adds nothing for any of its children.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) sb.append(((TextView) v).getText()).append("|");
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
	}

	/** Stores a worked day with overtime, as HorasExtraDia does on a roster day. */
	private static void saveOvertime(Cuadrante c, SpanishCalendar date, String day, String night) throws Exception {
		// The day is stored as worked with shift 1, then its overtime with no diet; a null
		// argument leaves that part of the hours unset.
		RosterDatabase.setTipoDiaTurno(c, date, true, 1, type("T"));
		DayHours hours = new DayHours();
		hours.setExtraDayHours(day);
		hours.setExtraNightHours(night);
		hours.setNoDiet(true);
		RosterDatabase.updateDatosTurno(c, date, 1, hours);
	}

	/** Picks the day {@code d} of the month shown with the date button {@code button}. */
	private static void chooseDate(Cuadrante c, int button, int d) {
		// The picker's year and month are those the calendar shows, so only the day changes.
		c.findViewById(button).performClick();
		AppDriver.idle();
		DatePickerDialog picker = (DatePickerDialog) latestDialog();
		picker.updateDate(c.calendarAdapter.getYear(), c.calendarAdapter.getMonth(), d);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
	}

	/** The days counted in the counters row of the day type {@code code}. */
	private static String spent(ListView counters, String code) {
		// Rows without a C_idTipoDia view are skipped; if no row has the code, the test fails.
		for (int i = 0; i < counters.getAdapter().getCount(); i++) {
			View row = counters.getAdapter().getView(i, null, counters);
			TextView id = (TextView) row.findViewById(R.id.C_idTipoDia);
			if (id != null && code.equals(id.getText().toString())) {
				return ((TextView) row.findViewById(R.id.C_diasGastados)).getText().toString();
			}
		}
		throw new AssertionError("no counter " + code);
	}

	/** Stores a one-day change as CambioDia does: the change record, then the day marked as changed. */
	private static void saveSwap(Cuadrante c, String partner, SpanishCalendar date) throws Exception {
		// The date is formatted with the same SpanishCalendar.dateTimeFormat the grid's items use.
		DutyRecord swap = new DutyRecord();
		swap.setPartner(partner);
		swap.setDate1(SpanishCalendar.dateTimeFormat.format(date.getTime()));
		swap.setDayType1("L");
		swap.setShift1(1);
		RosterDatabase.updateCambioDia(c, swap, false, false);
		// The day is stored as L with RosterDatabase.flagOn, the state a long-press then refuses
		// to modify.
		RosterDatabase.updateTurno(c, date, 1, "L", RosterDatabase.flagOn, false);
	}

	private static String shownType(Cuadrante c, int d) {
		// The shown type is the text of the cell's CI_valorDia view.
		return ((TextView) cell(c, d).findViewById(R.id.CI_valorDia)).getText().toString();
	}

	private static View cell(Cuadrante c, int d) {
		// Only cells the grid has laid out can be found; position throws for any other day.
		GridView grid = (GridView) c.currentPage.findViewById(R.id.gridview_calendario);
		return grid.getChildAt(position(c, grid, d));
	}

	/** Opens the tab {@code tab} as the user does and returns its list. */
	private static ListView openTab(Cuadrante c, int tab, int list) {
		((TabHost) c.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
		// Idled so the tab's content exists before the list is looked up.
		AppDriver.idle();
		return (ListView) c.findViewById(list);
	}

	private static void select(Activity screen, int spinner, String text) {
		// Items are compared with equals against the adapter item; the selection is set without
		// idling.
		Spinner s = (Spinner) screen.findViewById(spinner);
		for (int i = 0; i < s.getAdapter().getCount(); i++) {
			if (text.equals(s.getAdapter().getItem(i))) {
				s.setSelection(i);
				return;
			}
		}
		throw new AssertionError("no " + text);
	}

	private static Button button(Activity screen, int text) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText may return several views; the first is taken, and the cast or get
		// fails if it is not a Button or nothing matched.
		screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(text), View.FIND_VIEWS_WITH_TEXT);
		return (Button) found.get(0);
	}

	/** Taps the day {@code d} of the month shown, as the user does. */
	private static void tapDay(Cuadrante c, int d) {
		// The grid position is also passed as the item id.
		GridView grid = (GridView) c.currentPage.findViewById(R.id.gridview_calendario);
		int i = position(c, grid, d);
		grid.performItemClick(grid.getChildAt(i), i, i);
		AppDriver.idle();
	}

	private static int position(Cuadrante c, GridView grid, int d) {
		// The key concatenates the day, the two-digit month and the year's twoDigits text, e.g.
		// day 5 with month text 03 gives 503 followed by the year's text; the cell whose first
		// child has that id is the day's.
		int key = Integer.valueOf(d + SpanishCalendar.twoDigits(c.calendarAdapter.getMonth())
				+ SpanishCalendar.twoDigits(c.calendarAdapter.getYear()));
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (((ViewGroup) grid.getChildAt(i)).getChildAt(0).getId() == key) {
				return i;
			}
		}
		throw new AssertionError("no cell " + key);
	}

	private static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	private static boolean hasRow(Dialog dialog, String code) {
		// Rows are SimpleAdapter-style maps, and the code is their "text1" value.
		ListView types = (ListView) dialog.findViewById(R.id.lista_tipos_dias);
		for (int i = 0; i < types.getAdapter().getCount(); i++) {
			if (code.equals(((Map<?, ?>) types.getAdapter().getItem(i)).get("text1"))) {
				return true;
			}
		}
		return false;
	}

	private static DayType2 type(String code) {
		// Returns the first type in Cuadrante.shifts whose getIdShow matches.
		for (DayType2 t : Cuadrante.shifts) {
			if (code.equals(t.getIdShow())) {
				return t;
			}
		}
		throw new AssertionError("no day type " + code);
	}

	private static SpanishCalendar day(Cuadrante c, int d) {
		// The day d of the month and year the calendar adapter shows.
		return new SpanishCalendar(d, c.calendarAdapter.getMonth(), c.calendarAdapter.getYear());
	}

	/** Long-presses the day {@code d} of the month shown, as the user does; returns its cell. */
	private static RelativeLayout longPressDay(Cuadrante c, int d) {
		// The long-click listener is called directly with the grid position as both position and
		// id; the returned cell is the item's first child.
		GridView grid = (GridView) c.currentPage.findViewById(R.id.gridview_calendario);
		int i = position(c, grid, d);
		View item = grid.getChildAt(i);
		grid.getOnItemLongClickListener().onItemLongClick(grid, item, i, i);
		AppDriver.idle();
		return (RelativeLayout) ((ViewGroup) item).getChildAt(0);
	}

	/** Taps the row of the day-type list whose abbreviation is {@code code}. */
	private static void pick(Dialog dialog, String code) {
		ListView types = (ListView) dialog.findViewById(R.id.lista_tipos_dias);
		for (int i = 0; i < types.getAdapter().getCount(); i++) {
			// Rows are matched by their "text1" value and clicked with a freshly built row view.
			if (code.equals(((Map<?, ?>) types.getAdapter().getItem(i)).get("text1"))) {
				View row = types.getAdapter().getView(i, null, types);
				types.performItemClick(row, i, i);
				AppDriver.idle();
				return;
			}
		}
		throw new AssertionError("no day type " + code);
	}
}
