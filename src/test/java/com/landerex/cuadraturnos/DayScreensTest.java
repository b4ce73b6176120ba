/*
 * These tests drive the app's day screens under Robolectric. Each test starts Cuadrante on a tab,
 * or opens DetalleDia directly, and fills the screen through the same picker dialogs and spinners
 * a user would. It saves by the button's label, then hands the screen's result back so Cuadrante's
 * lists and the roster database can be checked. The helpers carry the shared work: pickDate and
 * pickTime confirm the latest picker dialog, click finds an id-less button by its text, and texts
 * flattens the visible text for contains checks. Every date lies in the month and year captured
 * when the test instance is built, so day numbers like 10 or 12 exist in any month.
 */
package com.landerex.cuadraturnos;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TimePicker;

import com.landerex.util.SpanishCalendar;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.db.RosterDatabase;
import model.DayType2;
import model.ShiftDetail;

/** The day screens CambioDia, HorasExtraDia, NotaDia and DetalleDia, opened as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class DayScreensTest {

	/**
	 * Captured once per test instance, so every picked date and every database lookup in a test
	 * uses the same month and year pair.
	 */
	private final Calendar now = Calendar.getInstance();
	private final int year = now.get(Calendar.YEAR);
	private final int month = now.get(Calendar.MONTH);

	// ---------------------------------------------------------------- CambioDia

	@Test
	public void cambioRecordedFromChangesTabIsListed() {
		// Tab 2 is the one holding B_nuevoCambio and listaCambios.
		Cuadrante c = start(2);
		c.findViewById(R.id.B_nuevoCambio).performClick();
		CambioDia cd = AppDriver.follow(c, CambioDia.class);
		// Date 1 is day 10 with the type at spinner position 3, and date 2 is day 12 with position
		// 1.
		fillChange(cd, "Ana", 10, 3, 12, 1);
		click(cd, R.string.lbl_guardar);
		// The list is read only after the result is handed back. Before that, Cuadrante has not
		// seen the new change.
		AppDriver.returnResult(c, cd);

		// texts puts a space after each text, so "10 " only matches where 10 ends a word.
		String row = texts(((ListView) c.findViewById(R.id.listaCambios)).getChildAt(0));
		assertTrue(row, row.contains("Ana") && row.contains("10 ") && row.contains("12 "));
		ShiftDetail day1 = RosterDatabase.getAllDatosDia(c, new SpanishCalendar(10, month, year))[0];
		assertTrue(day1.isChange());
		// Spinner position 3 maps to array index 2 in type(), because position 0 is the prompt.
		assertEquals(type(c, 3).getIdTipoDia(), day1.getModifier());
	}

	@Test
	public void cambioWithEmptyFieldsIsRefused() {
		Cuadrante c = start(2);
		c.findViewById(R.id.B_nuevoCambio).performClick();
		CambioDia cd = AppDriver.follow(c, CambioDia.class);
		click(cd, R.string.lbl_guardar);

		// The refusal message is the header, a blank line, then one "- " line per missing field.
		// Only the partner, date 1 and type 1 are reported here, not date 2 or its type.
		assertEquals(cd.getString(R.string.revise_campos) + "\n"
				+ "\n- " + cd.getString(R.string.campo_companero_obligatorio)
				+ "\n- " + cd.getString(R.string.campo_fecha1_obligatorio)
				+ "\n- " + cd.getString(R.string.campo_tipo_dia1_obligatorio), ShadowToast.getTextOfLatestToast());
		assertFalse(cd.isFinishing());
		// Zero changes stored shows the refusal wrote nothing.
		assertEquals(0, RosterDatabase.getCambiosDia(c, -1, year).length);
	}

	@Test
	public void cambioOnADayAlreadyChangedIsRefused() {
		Cuadrante c = start(2);
		c.findViewById(R.id.B_nuevoCambio).performClick();
		CambioDia first = AppDriver.follow(c, CambioDia.class);
		// A day2 of 0 leaves date 2 empty, so the first change covers day 10 alone.
		fillChange(first, "Ana", 10, 3, 0, 0);
		click(first, R.string.lbl_guardar);
		AppDriver.returnResult(c, first);

		c.findViewById(R.id.B_nuevoCambio).performClick();
		CambioDia second = AppDriver.follow(c, CambioDia.class);
		// The second change also targets day 10 as date 1, which the stored change already
		// occupies.
		fillChange(second, "Luis", 10, 1, 0, 0);
		click(second, R.string.lbl_guardar);

		assertTrue(ShadowToast.getTextOfLatestToast().contains(c.getString(R.string.cambio_sobre_fecha1)));
		assertFalse(second.isFinishing());
		assertEquals(1, RosterDatabase.getCambiosDia(c, -1, year).length);

		// The changed day picked as date 2 and cleared again no longer stands in the way
		fillChange(second, "Luis", 12, 1, 10, 1);
		// fillChange above set date 1 to day 12 and date 2 to day 10. Clearing date 2 leaves a
		// change on day 12 only, which can be saved.
		second.borrarFecha2(null);
		click(second, R.string.lbl_guardar);
		// Finishing means the save passed validation and the screen closed.
		assertTrue(second.isFinishing());
		assertEquals(2, RosterDatabase.getCambiosDia(c, -1, year).length);
	}

	@Test
	public void cambioEditedFromTheList() {
		Cuadrante c = start(2);
		c.findViewById(R.id.B_nuevoCambio).performClick();
		CambioDia cd = AppDriver.follow(c, CambioDia.class);
		fillChange(cd, "Ana", 10, 3, 12, 1);
		click(cd, R.string.lbl_guardar);
		AppDriver.returnResult(c, cd);

		ListView list = (ListView) c.findViewById(R.id.listaCambios);
		// Tapping row 0 reopens CambioDia loaded with that change, as the partner check below
		// shows.
		list.performItemClick(list.getChildAt(0), 0, 0);
		CambioDia edit = AppDriver.follow(c, CambioDia.class);
		EditText partner = (EditText) edit.findViewById(R.id.DC_editCompanero);
		assertEquals("Ana", partner.getText().toString());
		partner.setText("Luis");
		click(edit, R.string.lbl_guardar);
		AppDriver.returnResult(c, edit);

		String row = texts(list.getChildAt(0));
		assertTrue(row, row.contains("Luis") && !row.contains("Ana"));
		// Still one change: saving an opened change replaces it instead of adding a second.
		assertEquals(1, RosterDatabase.getCambiosDia(c, -1, year).length);
	}

	// ---------------------------------------------------------------- HorasExtraDia

	@Test
	public void horasExtraSavedFromOvertimeTabAreListed() throws Exception {
		Cuadrante c = start(3); // day 10 has no type yet: its row is created with the overtime
		c.findViewById(R.id.B_nuevasHorasExtra).performClick();
		HorasExtraDia he = AppDriver.follow(c, HorasExtraDia.class);
		// The date must be picked before the hours; otherwise the save is refused, as the next
		// test shows.
		pickDate(he, R.id.HE_botonFecha, 10);
		pickTime(he, R.id.HE_editHEDiurnas, 2, 30);
		pickTime(he, R.id.HE_editHENocturnas, 1, 15);
		pickTime(he, R.id.HE_editHEFestivas, 3, 0);
		((Spinner) he.findViewById(R.id.HE_DietaSelector)).setSelection(2);
		click(he, R.string.lbl_guardar);
		AppDriver.returnResult(c, he);

		String list = texts(c.findViewById(R.id.listaHorasExtra));
		// The list shows hours and minutes with two digits each, so 2 h 30 m reads "02 h 30 m".
		assertTrue(list, list.contains("02 h 30 m"));
		ShiftDetail day = RosterDatabase.getAllDatosDia(c, new SpanishCalendar(10, month, year))[0];
		// The stored value keeps a trailing space after the minutes.
		assertEquals("01 h 15 m ", day.getExtraNightHours());
		assertEquals("03 h 00 m ", day.getExtraFestiveHours());
		// Selecting position 2 of HE_DietaSelector stores the day with its diet flag set.
		assertTrue(day.isDiet());
	}

	@Test
	public void horasExtraWithoutDateAreRefused() {
		Cuadrante c = start(3);
		c.findViewById(R.id.B_nuevasHorasExtra).performClick();
		HorasExtraDia he = AppDriver.follow(c, HorasExtraDia.class);
		pickTime(he, R.id.HE_editHEDiurnas, 2, 30);
		click(he, R.string.lbl_guardar);

		// Here the date is the only required field, so hours alone are not enough.
		assertEquals(he.getString(R.string.revise_campos) + "\n\n- " + he.getString(R.string.campo_fecha_obligatorio),
				ShadowToast.getTextOfLatestToast());
		assertFalse(he.isFinishing());
	}

	@Test
	public void horasExtraEditedFromTheListKeepWhatIsNotCleared() throws Exception {
		Cuadrante c = start(3);
		// Day 10 gets a worked shift first, so the overtime is saved on an existing day row.
		workDay(c, 10);
		c.findViewById(R.id.B_nuevasHorasExtra).performClick();
		HorasExtraDia he = AppDriver.follow(c, HorasExtraDia.class);
		pickDate(he, R.id.HE_botonFecha, 10);
		pickTime(he, R.id.HE_editHEDiurnas, 2, 30);
		pickTime(he, R.id.HE_editHENocturnas, 1, 15);
		click(he, R.string.lbl_guardar);
		AppDriver.returnResult(c, he);

		ListView list = (ListView) c.findViewById(R.id.listaHorasExtra);
		// The list can also hold a total row, which rowWithDate skips.
		int pos = rowWithDate(list);
		list.performItemClick(list.getChildAt(pos), pos, pos);
		HorasExtraDia edit = AppDriver.follow(c, HorasExtraDia.class);
		// The editor reloads the daytime hours saved for that day.
		assertEquals("02 h 30 m ", ((Button) edit.findViewById(R.id.HE_editHEDiurnas)).getText().toString());
		// Only the night hours are cleared, so after saving the daytime hours stay and the night
		// hours read null.
		edit.borrarHorasNocturnas(null);
		click(edit, R.string.lbl_guardar);
		AppDriver.returnResult(c, edit);

		ShiftDetail day = RosterDatabase.getAllDatosDia(c, new SpanishCalendar(10, month, year))[0];
		assertEquals("02 h 30 m ", day.getExtraDayHours());
		assertNull(day.getExtraNightHours());
	}

	@Test
	public void horasExtraOfTheDayFirstPickedAreNotSavedOnTheNext() throws Exception {
		Cuadrante c = start(3);
		// Both days are given a shift so that each one already has a row.
		workDay(c, 10);
		workDay(c, 11);
		c.findViewById(R.id.B_nuevasHorasExtra).performClick();
		HorasExtraDia he = AppDriver.follow(c, HorasExtraDia.class);
		pickDate(he, R.id.HE_botonFecha, 10);
		pickTime(he, R.id.HE_editHEDiurnas, 2, 30);
		click(he, R.string.lbl_guardar);
		AppDriver.returnResult(c, he);

		c.findViewById(R.id.B_nuevasHorasExtra).performClick();
		he = AppDriver.follow(c, HorasExtraDia.class);
		pickDate(he, R.id.HE_botonFecha, 10);
		// Moving from day 10 to day 11 must clear the hours loaded for day 10. The empty daytime
		// button checks that.
		pickDate(he, R.id.HE_botonFecha, 11);
		assertEquals("", ((Button) he.findViewById(R.id.HE_editHEDiurnas)).getText().toString());
		pickTime(he, R.id.HE_editHENocturnas, 1, 15);
		click(he, R.string.lbl_guardar);
		AppDriver.returnResult(c, he);

		ShiftDetail day = RosterDatabase.getAllDatosDia(c, new SpanishCalendar(11, month, year))[0];
		assertEquals("01 h 15 m ", day.getExtraNightHours());
		// Either null or empty counts as "nothing saved" for day 11's daytime hours.
		assertTrue(day.getExtraDayHours() == null || day.getExtraDayHours().isEmpty());
	}

	// ---------------------------------------------------------------- NotaDia

	@Test
	public void notaAddedFromCalendarPageIsShown() {
		// Tab 0 shows the calendar pages, and currentPage holds the note link and list.
		Cuadrante c = start(0);
		c.currentPage.findViewById(R.id.txt_notas).performClick();
		NotaDia nd = AppDriver.follow(c, NotaDia.class);
		pickTime(nd, R.id.ND_botonHoraInicio, 8, 30);
		pickTime(nd, R.id.ND_botonHoraFin, 9, 45);
		((EditText) nd.findViewById(R.id.ND_textoNota)).setText("Dentista");
		click(nd, R.string.lbl_guardar);
		AppDriver.returnResult(c, nd);

		// The note reads start and end time, then the text. trim drops the space texts adds after
		// the last view.
		assertEquals("De 08 : 30 a 09 : 45  -  Dentista", texts(c.currentPage.findViewById(R.id.data_notas)).trim());
	}

	@Test
	public void notaEmptyIsRefusedAndExistingOneIsEdited() {
		Cuadrante c = start(0);
		c.currentPage.findViewById(R.id.txt_notas).performClick();
		NotaDia nd = AppDriver.follow(c, NotaDia.class);
		click(nd, R.string.lbl_guardar);
		// The note text is the only required field.
		assertEquals(nd.getString(R.string.revise_campos) + "\n\n- " + nd.getString(R.string.campo_nota_obligatorio),
				ShadowToast.getTextOfLatestToast());
		assertFalse(nd.isFinishing());
		((EditText) nd.findViewById(R.id.ND_textoNota)).setText("Dentista");
		click(nd, R.string.lbl_guardar);
		AppDriver.returnResult(c, nd);

		ViewGroup notes = (ViewGroup) c.currentPage.findViewById(R.id.data_notas);
		((ViewGroup) notes.getChildAt(0)).getChildAt(1).performClick();
		NotaDia edit = AppDriver.follow(c, NotaDia.class);
		// An opened note switches the screen's title to modificarNota.
		assertEquals(edit.getString(R.string.modificarNota), ((TextView) edit.findViewById(R.id.ND_txtNota)).getText().toString());
		EditText text = (EditText) edit.findViewById(R.id.ND_textoNota);
		assertEquals("Dentista", text.getText().toString());
		text.setText("Médico");
		click(edit, R.string.lbl_guardar);
		AppDriver.returnResult(c, edit);

		// This note was saved without times, so only the separator and text show.
		assertEquals("-  Médico", texts(notes).trim());
	}

	// ---------------------------------------------------------------- DetalleDia

	@Test
	public void detalleDiaStartedWithItsExtrasSavesTheDay() throws Exception {
		Cuadrante c = start(0);
		// DetalleDia reads its day from the database, so day 10 is given a shift first.
		workDay(c, 10);
		DetalleDia dd = openDetalle(c);
		dd.findViewById(R.id.DD_botonIndicativo).performClick();
		// Item 1 of the indicative dialog. Reopening later shows the button labelled "C".
		Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		((EditText) dd.findViewById(R.id.editIndicativo)).setText("12");
		((EditText) dd.findViewById(R.id.editCompanero)).setText("Luis");
		// The meseta time set after this checkbox click is what the day's location holds below as
		// "07:30".
		dd.findViewById(R.id.NoMesetaCheckBox).performClick();
		TimePicker meseta = (TimePicker) dd.findViewById(R.id.editMeseta);
		meseta.setCurrentHour(7);
		meseta.setCurrentMinute(30);
		((EditText) dd.findViewById(R.id.editVehiculo)).setText("V-3");
		click(dd, R.string.lbl_guardar);
		// DetalleDia reports a saved day with result code 1.
		assertEquals(1, Shadows.shadowOf(dd).getResultCode());

		// A fresh DetalleDia for the same day reloads every saved field from the database.
		DetalleDia again = openDetalle(c);
		assertEquals("C", ((Button) again.findViewById(R.id.DD_botonIndicativo)).getText().toString());
		assertEquals("12", ((EditText) again.findViewById(R.id.editIndicativo)).getText().toString());
		assertEquals("Luis", ((EditText) again.findViewById(R.id.editCompanero)).getText().toString());
		assertEquals("V-3", ((EditText) again.findViewById(R.id.editVehiculo)).getText().toString());
		assertEquals("07:30", RosterDatabase.getAllDatosDia(c, new SpanishCalendar(10, month, year))[0].getLocation());
	}

	@Test
	public void detalleDiaIndicativoWithoutSecondPartIsRefused() throws Exception {
		Cuadrante c = start(0);
		workDay(c, 10);
		DetalleDia dd = openDetalle(c);
		dd.findViewById(R.id.DD_botonIndicativo).performClick();
		// Item 0 requires the second part of the indicative, which is left empty here.
		Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		((EditText) dd.findViewById(R.id.editCompanero)).setText("Luis");
		click(dd, R.string.lbl_guardar);

		assertEquals(dd.getString(R.string.revise_campos) + "\n\nDebe rellenar la segunda parte del indicativo.",
				ShadowToast.getTextOfLatestToast());
		assertFalse(dd.isFinishing());
		// Partner still null: the partner typed before the refusal was not stored.
		assertNull(RosterDatabase.getAllDatosDia(c, new SpanishCalendar(10, month, year))[0].getPartner());
	}

	// ---------------------------------------------------------------- helpers

	/** Starts the app, closes the start message and shows the given tab of Cuadrante. */
	private static Cuadrante start(int tab) {
		// The start message may or may not appear, hence the null check before dismissing it.
		Cuadrante c = AppDriver.startApp();
		Dialog message = ShadowDialog.getLatestDialog();
		if (message != null) {
			message.dismiss();
		}
		((TabHost) c.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
		// Lets the tab switch and anything it posts run before the test uses the tab's views.
		AppDriver.idle();
		return c;
	}

	/** DetalleDia has no caller in the app: it is started as the host would, with the day, month, year extras it reads. */
	private DetalleDia openDetalle(Activity from) {
		// The extras are strings, and the month is Calendar's zero-based value turned to text.
		Intent intent = new Intent(from, DetalleDia.class);
		intent.putExtra("day", "10");
		intent.putExtra("month", Integer.toString(month));
		intent.putExtra("year", Integer.toString(year));
		// setup() runs the activity through create, start and resume, so its views are filled
		// before the test reads them.
		return Robolectric.buildActivity(DetalleDia.class, intent).setup().get();
	}

	/** Gives the day a worked shift of the current roster, as the calendar's day type list does. */
	private void workDay(Activity a, int day) throws Exception {
		// Only day types whose id equals the T_cuadrante string are set. If none match, the day is
		// left unchanged without any error.
		for (DayType2 t : RosterDatabase.getTiposDia(a, RosterDatabase.currentCuadrante.getRecordId())) {
			if (t.getIdTipoDia().equals(a.getString(R.string.T_cuadrante))) {
				RosterDatabase.setTipoDiaTurno(a, new SpanishCalendar(day, month, year), true, 1, t);
			}
		}
	}

	private static DayType2 type(Activity a, int position) {
		// Spinner positions count the prompt as 0, so position 1 is array index 0. Position 0
		// would index -1 and throw.
		return RosterDatabase.getTiposDia(a, RosterDatabase.currentCuadrante.getRecordId())[position - 1];
	}

	/** Fills CambioDia; a day2 of 0 leaves date 2 empty. Types are spinner positions (0 = prompt). */
	private void fillChange(CambioDia cd, String partner, int day1, int type1, int day2, int type2) {
		((EditText) cd.findViewById(R.id.DC_editCompanero)).setText(partner);
		pickDate(cd, R.id.DC_botonFecha1, day1);
		((Spinner) cd.findViewById(R.id.DC_tipoDia1Selector)).setSelection(type1);
		// A day2 of 0 skips date 2 and its type spinner entirely.
		if (day2 != 0) {
			pickDate(cd, R.id.DC_botonFecha2, day2);
			((Spinner) cd.findViewById(R.id.DC_tipoDia2Selector)).setSelection(type2);
		}
	}

	private void pickDate(Activity a, int button, int day) {
		a.findViewById(button).performClick();
		// The button's click must have opened a DatePickerDialog as the latest dialog, or the cast
		// fails.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		// Confirming through the positive button runs the screen's own date listener, as a user's
		// tap would.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs whatever the listener posted before the next step reads the screen.
		AppDriver.idle();
	}

	private static void pickTime(Activity a, int button, int hour, int minute) {
		a.findViewById(button).performClick();
		// Like pickDate: the latest dialog must be the TimePickerDialog this button opened.
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
	}

	/** Clicks the layout's button with the given label (the save and cancel buttons have no id). */
	private static void click(Activity a, int label) {
		// The search starts at the decor view so the whole window is covered. A missing label
		// fails the test here, not with a null click.
		Button b = button(a.getWindow().getDecorView(), a.getString(label));
		assertNotNull(b);
		b.performClick();
		AppDriver.idle();
	}

	private static Button button(View v, String label) {
		// Searches depth-first in child order and returns the first Button whose text equals the
		// label exactly.
		if (v instanceof Button && label.equals(((Button) v).getText().toString())) {
			return (Button) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = button(((ViewGroup) v).getChildAt(i), label);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/** The texts a view shows, joined by spaces. */
	private static String texts(View v) {
		// Hidden views and all their children add nothing, whether they are invisible or gone.
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder s = new StringBuilder();
		if (v instanceof TextView) {
			// EditTexts and Buttons are TextViews too, so typed values and button labels are
			// included.
			s.append(((TextView) v).getText()).append(' ');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				s.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return s.toString();
	}

	/** Position of the first overtime row that is a day (its LHE_fecha tag is a date, not the total label). */
	private static int rowWithDate(ListView list) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View date = list.getChildAt(i).findViewById(R.id.LHE_fecha);
			// A day row's tag begins with four digits and a hyphen. Rows without a tag, or with
			// any other tag, are skipped.
			if (date != null && date.getTag() != null && date.getTag().toString().matches("\\d{4}-.*")) {
				return i;
			}
		}
		// fail throws, so the -1 below is only there for the compiler.
		fail("no overtime day row in " + texts(list));
		return -1;
	}
}
