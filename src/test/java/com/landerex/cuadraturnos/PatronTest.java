/*
 * Drives the pattern screens through the UI under Robolectric and checks both what the screens
 * show and what RosterDatabase holds. Navigation uses the helpers from ConfigNav and AppDriver.
 * Dates are always picked in the current month and year, so every range lies within one month.
 * Every test but the last starts the app afresh and reaches the pattern form through the same
 * chain of screens, either inline or through newPattern. The last test stands apart and checks day
 * counting across a clock change.
 */
package com.landerex.cuadraturnos;

import static com.landerex.cuadraturnos.ConfigNav.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import adapters.CalendarAdapter;
import app.db.RosterDatabase;
import com.landerex.util.SpanishCalendar;
import model.RotationPeriod;

/** Rotation patterns, from Cuadrante's menu through Configuracion to ListadoPatrones and Patron. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ManagedDialogsShadow.class)
public class PatronTest {

	/**
	 * Current month and year. pickDate passes them to every date dialog, and the grid offset of
	 * the 1st is computed from them.
	 */
	private final int year = Calendar.getInstance().get(Calendar.YEAR);
	private final int month = Calendar.getInstance().get(Calendar.MONTH);

	@Test
	public void createApplyEditAndDeleteAPattern() {
		// Takes one pattern through its whole life: created with a three-day rotation, applied and
		// saved, renamed, then deleted. The month view is checked at the end, and its days keep
		// the rotation after the pattern row is gone.
		Cuadrante cuadrante = AppDriver.startApp();
		Configuracion config = openConfig(cuadrante);
		ListadoPatrones list = openEntry(config, ListadoPatrones.class, R.string.generarCuadrante);
		ListView rows = list.findViewById(R.id.listaPatrones);

		click(list, list.getString(R.string.lbl_nuevo));
		Patron patron = AppDriver.follow(list, Patron.class);
		((EditText) patron.findViewById(R.id.PATRON_editNombre)).setText("Rotación");
		// The range runs from the 1st to the 9th, nine days, and the month-view check at the end
		// relies on that.
		pickDate(patron, R.id.PATRON_editFechaInicio, 1);
		pickDate(patron, R.id.PATRON_editFechaFin, 9);
		// Grid index of the 1st, from its Monday-first weekday number: a 1st falling on a
		// Wednesday (3) sits at index 2, and the three filled cells start there.
		int first = new SpanishCalendar(1, month, year).getDayOfWeekMondayFirst() - 1;
		click(patron, patron.getString(R.string.lbl_aniadir_semana));
		fill(patron, first, "T", "T", "L");
		click(patron, patron.getString(R.string.lbl_aniadir_semana));
		// Each week added or removed is seven cells, as the fall from 21 to 14 shows. Removing a
		// week leaves the three filled cells in place, which the next assertion checks.
		assertEquals(21, grid(patron).getAdapter().getCount());
		click(patron, patron.getString(R.string.lbl_eliminar_semana));
		assertEquals(14, grid(patron).getAdapter().getCount());
		assertEquals("[T][T][L]", texts(grid(patron).getAdapter().getView(first, null, grid(patron)))
				+ texts(grid(patron).getAdapter().getView(first + 1, null, grid(patron))) + texts(grid(patron).getAdapter().getView(first + 2, null, grid(patron))));
		// Apply-and-save asks for confirmation; after the positive button the screen finishes on
		// its own. The loop idles the looper up to 50 times until it does, so it never waits
		// without bound.
		click(patron, patron.getString(R.string.lbl_aplicar_guardar));
		press(DialogInterface.BUTTON_POSITIVE);
		for (int i = 0; i < 50 && !patron.isFinishing(); i++) {
			AppDriver.idle();
		}
		returnResult(list, patron);
		assertTrue(rows(rows), rows(rows).contains("[Rotación]"));

		// Reopening an existing row must bring up the edit header and the stored type of the first
		// cell.
		clickRow(rows, "Rotación");
		patron = AppDriver.follow(list, Patron.class);
		assertEquals(patron.getString(R.string.modificar_patron), ((TextView) patron.findViewById(R.id.PATRON_cabecera)).getText().toString());
		assertEquals("[T]", texts(grid(patron).getAdapter().getView(first, null, grid(patron))));
		((EditText) patron.findViewById(R.id.PATRON_editNombre)).setText("Rotación 3");
		click(patron, patron.getString(R.string.lbl_guardar));
		returnResult(list, patron);
		assertTrue(rows(rows), rows(rows).contains("[Rotación 3]"));

		// Row 0 is the only pattern. After the confirmed delete the list is empty, and the toast
		// names the pattern by its new name.
		contextMenu(rows, 0, list.getString(R.string.borrar));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(ShadowToast.showedToast(list.getString(R.string.patronBorrado) + " Rotación 3"));
		assertEquals(0, rows.getAdapter().getCount());

		// Back to the month view: the days of the range show the rotation
		list.onBackPressed();
		config.onBackPressed();
		returnResult(cuadrante, config);
		// Back in Cuadrante, the visible month is the page at the pager's current item in the
		// adapter's month views.
		ViewPager pager = cuadrante.findViewById(R.id.mypanelpager);
		View page = ((CalendarAdapter) pager.getAdapter()).getMonthViews().get(pager.getCurrentItem());
		String shown = rows((GridView) page.findViewById(R.id.gridview_calendario));
		// T, T, L repeats over the nine days: 1-3, 4-6 and 7-9 each read T, T, L. The 10th lies
		// past the end date, so its type is empty.
		assertTrue(shown, shown.contains("[1][T]\n[2][T]\n[3][L]\n[4][T]\n[5][T]\n[6][L]\n[7][T]\n[8][T]\n[9][L]\n[10][]\n"));
	}

	@Test
	public void aPatternNameIsUsedOnce() {
		Cuadrante cuadrante = AppDriver.startApp();
		// A pattern with the same name is written straight to the database, over the same
		// 1st-to-9th range, before the list screen opens.
		RosterDatabase.savePatron(cuadrante, new RotationPeriod(RosterDatabase.currentCuadrante.getRecordId(), "Rotación",
				new SpanishCalendar(1, month, year), new SpanishCalendar(9, month, year), new java.util.ArrayList<String>()));
		ListadoPatrones list = openEntry(openConfig(cuadrante), ListadoPatrones.class, R.string.generarCuadrante);
		click(list, list.getString(R.string.lbl_nuevo));
		Patron patron = AppDriver.follow(list, Patron.class);
		((EditText) patron.findViewById(R.id.PATRON_editNombre)).setText("Rotación");
		pickDate(patron, R.id.PATRON_editFechaInicio, 1);
		pickDate(patron, R.id.PATRON_editFechaFin, 9);
		click(patron, patron.getString(R.string.lbl_guardar));
		// The save is refused with a toast and the form stays open; the database still holds just
		// the first pattern.
		assertTrue(ShadowToast.showedToast(patron.getString(R.string.existe_patron_nombre)));
		assertFalse(patron.isFinishing());
		assertEquals(1, RosterDatabase.getPatrones(patron, RosterDatabase.currentCuadrante.getRecordId()).length);
	}

	@Test
	public void anEndDateBeforeTheStartIsRefused() {
		Patron patron = newPattern();
		// An end date five days before the start is refused: the end button is left blank and the
		// day grid stays hidden.
		pickDate(patron, R.id.PATRON_editFechaInicio, 10);
		pickDate(patron, R.id.PATRON_editFechaFin, 5);
		assertTrue(ShadowToast.showedToast(patron.getString(R.string.fecha_fin_mayor_fecha_inicio)));
		assertEquals("", ((Button) patron.findViewById(R.id.PATRON_editFechaFin)).getText().toString());
		assertEquals(View.GONE, grid(patron).getVisibility());
	}

	@Test
	public void resetEmptiesTheForm() {
		Patron patron = newPattern();
		((EditText) patron.findViewById(R.id.PATRON_editNombre)).setText("Rotación");
		pickDate(patron, R.id.PATRON_editFechaInicio, 1);
		pickDate(patron, R.id.PATRON_editFechaFin, 9);
		fill(patron, new SpanishCalendar(1, month, year).getDayOfWeekMondayFirst() - 1, "T");
		// Reset clears the name, the start date and the filled cell, and hides the grid again.
		click(patron, patron.getString(R.string.lbl_reset));
		assertEquals("", ((EditText) patron.findViewById(R.id.PATRON_editNombre)).getText().toString());
		assertEquals("", ((Button) patron.findViewById(R.id.PATRON_editFechaInicio)).getText().toString());
		assertEquals(View.GONE, grid(patron).getVisibility());
		assertFalse(rows(grid(patron)).contains("[T]"));
		// Saving the emptied form lists each missing field on its own line, with "- " before and
		// "." after, in the order name, start date, end date.
		click(patron, patron.getString(R.string.lbl_guardar));
		assertTrue(ShadowToast.showedToast(patron.getString(R.string.revise_campos) + "\n- " + patron.getString(R.string.nombre_patron) + ".\n- "
				+ patron.getString(R.string.fechaInicio) + ".\n- " + patron.getString(R.string.fechaFin) + "."));
	}

	@Test
	public void aBlankDayInAPatternStartingOnSundayIsRefused() {
		Patron patron = newPattern();
		((EditText) patron.findViewById(R.id.PATRON_editNombre)).setText("Rotación");
		// Day of the month of the first Sunday. With the 1st on a Wednesday (3) this gives 5; with
		// the 1st on a Sunday (7) it gives 1. The range spans nine days, and in the Monday-first
		// grid the Sunday sits at index 6.
		int sunday = 8 - new SpanishCalendar(1, month, year).getDayOfWeekMondayFirst();
		pickDate(patron, R.id.PATRON_editFechaInicio, sunday);
		pickDate(patron, R.id.PATRON_editFechaFin, sunday + 8);
		click(patron, patron.getString(R.string.lbl_aniadir_semana));
		fill(patron, 6, "T", "L");
		// Cell 7 then gets the flechaIzq option in place of L. The save is refused with a toast
		// naming position 7, and nothing is stored.
		fill(patron, 7, patron.getString(R.string.flechaIzq));
		click(patron, patron.getString(R.string.lbl_guardar));
		assertTrue(ShadowToast.showedToast(patron.getString(R.string.revise_campos) + "\n- " + patron.getString(R.string.posicion) + " 7."));
		assertEquals(0, RosterDatabase.getPatrones(patron, RosterDatabase.currentCuadrante.getRecordId()).length);
	}

	@Test
	public void aRangeOverTheSpringClockChangeCountsAllItsDays() {
		// Sunday 28 March 2027 is the spring clock change in Madrid, a 23-hour day. So the 27th to
		// the 29th is 47 hours, yet it must count as 2 days; flooring the elapsed milliseconds
		// over 24 hours would give 1.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));
		try {
			assertEquals(2, new SpanishCalendar(29, Calendar.MARCH, 2027).daysSince(new SpanishCalendar(27, Calendar.MARCH, 2027)));
		} finally {
			// The default zone is put back even when the assertion fails, so later tests in the
			// same JVM keep their zone.
			TimeZone.setDefault(zone);
		}
	}

	/**
	 * Opens an empty pattern form from a freshly started app, by the same path as the first test.
	 */
	private Patron newPattern() {
		ListadoPatrones list = openEntry(openConfig(AppDriver.startApp()), ListadoPatrones.class, R.string.generarCuadrante);
		click(list, list.getString(R.string.lbl_nuevo));
		return AppDriver.follow(list, Patron.class);
	}

	/**
	 * Opens the date dialog of the given button, sets it to that day of the current month and
	 * year, and confirms. The days used here reach at most 15, which is valid in any month.
	 */
	private void pickDate(Patron patron, int button, int day) {
		patron.findViewById(button).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(year, month, day);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	/** Picks a day type for each cell from {@code from} on, in the options dialog a tap on the cell opens. */
	private static void fill(Patron patron, int from, String... types) {
		for (int i = 0; i < types.length; i++) {
			GridView grid = grid(patron);
			// The cell's view is built fresh from the adapter and clicked at position from + i.
			// The latest dialog is then the options list, and its row with the given text is
			// picked.
			grid.performItemClick(grid.getAdapter().getView(from + i, null, grid), from + i, 0);
			clickRow(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), types[i]);
		}
	}

	private static GridView grid(Patron patron) {
		return patron.findViewById(R.id.gridview);
	}
}
