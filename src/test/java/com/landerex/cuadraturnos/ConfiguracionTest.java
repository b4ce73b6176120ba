/*
 * Drives the settings screen from the app's start through Robolectric. Each test opens it from
 * Cuadrante's menu, answers the list, colour-picker or confirm dialog that an entry shows, and
 * checks the result in two places: what RosterDatabase stored, and what is shown back on the
 * settings rows or in Cuadrante's month grid. The helpers find a row by its title in the screen's
 * itemTitles and always read the dialog ShadowDialog reports as latest, so every step expects the
 * dialog it answers to be the one the previous click opened. Settings reach the month page only
 * after onBackPressed and AppDriver.returnResult hand the screen's result to Cuadrante.
 */
package com.landerex.cuadraturnos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.landerex.util.SpanishCalendar;

import app.db.RosterDatabase;
import model.DayType2;
import model.ScheduleReminder;

/** The settings screen opened from Cuadrante's menu. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ManagedDialogsShadow.class)
public class ConfiguracionTest {

	@Test
	public void calendarSettingsAreStoredAndShownAgainAndInTheMonth() {
		Cuadrante c = AppDriver.startApp();
		// The week-number column is held from before any change so the same view can be checked
		// after each return to Cuadrante.
		ViewGroup weeks = (ViewGroup) c.currentPage.findViewById(R.id.MV_semanas);
		assertEquals(View.VISIBLE, weeks.getVisibility());
		Configuracion conf = openSettings(c);

		choose(conf, R.string.primerDiaSemana, conf.getString(R.string.dia_domingo));
		choose(conf, R.string.numeroSemana, conf.getString(R.string.oculto));
		choose(conf, R.string.diasNoPertenecenMes, conf.getString(R.string.normal));
		choose(conf, R.string.formatoHorasTurno, conf.getString(R.string.opcion_DEC));
		click(conf, R.string.colorBordeDiaActual);
		// Touching the saturation/brightness square at its top-right corner (x = width, y = 0) is
		// the pick the later asserts expect: #ff0000 on the settings row and Color.RED on today's
		// cell.
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		View square = picker.findViewById(R.id.ambilwarna_viewSatBri);
		touch(square, square.getWidth(), 0);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		// The grid checks further down depend on this return, which gives the month page the new
		// settings.
		conf.onBackPressed();
		AppDriver.returnResult(c, conf);

		// A second Configuracion is opened so the row texts are rebuilt from what was stored, not
		// kept from the first screen.
		Configuracion again = openSettings(c);
		assertEquals(again.getString(R.string.dia_domingo), line(again, R.string.primerDiaSemana, R.id.line_b));
		assertEquals(again.getString(R.string.oculto), line(again, R.string.numeroSemana, R.id.line_b));
		assertEquals(again.getString(R.string.normal), line(again, R.string.diasNoPertenecenMes, R.id.line_b));
		assertEquals(again.getString(R.string.opcion_DEC), line(again, R.string.formatoHorasTurno, R.id.line_b));
		assertEquals("#ff0000", line(again, R.string.colorBordeDiaActual, R.id.line_b_2));

		GridView grid = (GridView) c.currentPage.findViewById(R.id.gridview_calendario);
		assertEquals(Calendar.SUNDAY, dateAt(grid, 0).get(Calendar.DAY_OF_WEEK));
		assertEquals(Color.WHITE, cellColour(grid, 41)); // the last cell is always of the next month
		// Searches the grid for the cell whose day of year matches the device's today; it relies
		// on the month shown at start holding today, and only the day of year is compared.
		int today = 0;
		while (dateAt(grid, today).get(Calendar.DAY_OF_YEAR) != Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) {
			today++;
		}
		assertEquals(Color.RED, cellColour(grid, today));
		assertEquals(View.GONE, weeks.getVisibility());

		// The option text is read from the first screen's resources, which give the same string as
		// the second's.
		choose(again, R.string.numeroSemana, conf.getString(R.string.visible));
		again.onBackPressed();
		AppDriver.returnResult(c, again);
		assertEquals(View.VISIBLE, weeks.getVisibility());
		// Each of the six week labels must match the week of year of its row's first cell,
		// positions 0, 7, 14 and so on up to 35.
		for (int row = 0; row < 6; row++) {
			assertEquals(String.valueOf(((SpanishCalendar) dateAt(grid, 7 * row)).getWeekOfYear()), ((TextView) weeks.getChildAt(row)).getText().toString());
		}
	}

	/**
	 * Converting the first day type's hours "7 h 3 m" to decimal (3 minutes is 0.05 h) and back
	 * must give the same text, so the round trip may not lose the 3 minutes.
	 */
	@Test
	public void shiftHoursKeepTheirMinutesThroughDecimalAndBack() throws Exception {
		Cuadrante c = AppDriver.startApp();
		// The day type is written to the database before the settings open, so the conversion
		// works on the stored row.
		DayType2 type = RosterDatabase.getTiposDia(c, RosterDatabase.currentCuadrante.getRecordId())[0];
		type.setHorasTurno("7 h 3 m");
		RosterDatabase.updateTipoDia(c, type, type);
		Configuracion conf = openSettings(c);
		choose(conf, R.string.formatoHorasTurno, conf.getString(R.string.opcion_DEC));
		choose(conf, R.string.formatoHorasTurno, conf.getString(R.string.opcion_HYM));
		assertEquals("7 h 3 m", RosterDatabase.getTiposDia(c, RosterDatabase.currentCuadrante.getRecordId())[0].getHorasTurno());
	}

	@Test
	public void notesShownStoresTheActiveRoster() {
		// A plain confirm of the visible-notes dialog must store a list that prints as "[0]".
		Cuadrante c = AppDriver.startApp();
		Configuracion conf = openSettings(c);
		click(conf, R.string.notasMostrar);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		assertEquals("[0]", RosterDatabase.getConfiguracion(conf).getVisibleNotes().toString());
	}

	@Test
	public void predefinedRosterIsLoadedAndItsYearDeletedOnlyOnceConfirmed() {
		Cuadrante c = AppDriver.startApp();
		Configuracion conf = openSettings(c);
		choose(conf, R.string.cuadrantesPredefinidos, "Turnos ejemplo 2025");
		confirm(conf, DialogInterface.BUTTON_POSITIVE);
		// The screen must set result code 2 before its result is handed to Cuadrante; a 2025 with
		// 31 stored days is then expected.
		assertEquals(2, shadowOf(conf).getResultCode());
		AppDriver.returnResult(c, conf);
		assertEquals(31, RosterDatabase.getDatosDiaYear(c, 2025).length);

		conf = openSettings(c);
		// The first delete is cancelled: the screen must stay open and the 31 days stay stored.
		// The second is confirmed and must leave no days and no years.
		choose(conf, R.string.borrarCuadrante, "2025");
		assertTrue(message().endsWith(" 2025"));
		confirm(conf, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(conf.isFinishing());
		assertEquals(31, RosterDatabase.getDatosDiaYear(c, 2025).length);

		choose(conf, R.string.borrarCuadrante, "2025");
		confirm(conf, DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, RosterDatabase.getDatosDiaYear(c, 2025).length);
		assertEquals(0, RosterDatabase.getYears(c).length);
	}

	@Test
	public void notesOfAYearAreDeletedOnlyOnceConfirmed() throws Exception {
		Cuadrante c = AppDriver.startApp();
		// Two notes in different years give the roster two years, so a delete of 2025 can be told
		// apart from a delete of everything.
		for (String day : new String[] { "2025-03-10 00:00:00", "2026-03-10 00:00:00" }) {
			ScheduleReminder note = new ScheduleReminder();
			note.setIdCuadrante(RosterDatabase.currentCuadrante.getRecordId());
			note.setDia(day);
			note.setNota("nota");
			RosterDatabase.saveNota(c, note);
		}
		Configuracion conf = openSettings(c);
		choose(conf, R.string.borrarNotas, "2025");
		confirm(conf, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, years(c).length);

		choose(conf, R.string.borrarNotas, "2025");
		confirm(conf, DialogInterface.BUTTON_POSITIVE);
		assertArrayEquals(new String[] { "2026" }, years(c));
	}

	@Test
	public void entriesOpenTheirScreens() {
		Cuadrante c = AppDriver.startApp();
		Configuracion conf = openSettings(c);
		int[] entries = { R.string.tipoDia, R.string.gestionCampos, R.string.generarCuadrante, R.string.cuentas,
				R.string.exportar, R.string.importar, R.string.partners };
		Class<?>[] screens = { ListadoTiposDia.class, GestionCampos.class, ListadoPatrones.class, ListadoCuentas.class,
				ExportarDatos.class, ImportarDatos.class, Partner.class };
		// getNextStartedActivity takes each start off the queue, so every pass checks only the
		// start its click just made, in the order of the two arrays.
		for (int i = 0; i < entries.length; i++) {
			click(conf, entries[i]);
			assertEquals(screens[i].getName(), shadowOf(conf).getNextStartedActivity().getComponent().getClassName());
		}
		// This entry is checked only through the dialog it shows, whose message must quote the
		// entry's title.
		click(conf, R.string.crearCuadrante);
		assertTrue(message().contains("\"" + conf.getString(R.string.crearCuadrante) + "\""));
	}

	static Configuracion openSettings(Cuadrante c) {
		// A dialog shown at start is dismissed before the menu is used.
		Dialog start = ShadowDialog.getLatestDialog();
		if (start != null) {
			start.dismiss();
		}
		shadowOf(c).clickMenuItem(R.id.btConfig);
		return AppDriver.follow(c, Configuracion.class);
	}

	static void click(Configuracion conf, int entry) {
		ListView list = (ListView) conf.findViewById(R.id.listaOpciones);
		int position = 0;
		// Skips rows whose title differs or whose adapter position is disabled; if no row matches,
		// the index runs past itemTitles and the list throws. The position is also passed as the
		// item id.
		while (!conf.itemTitles.get(position).equals(conf.getString(entry)) || !list.getAdapter().isEnabled(position)) {
			position++;
		}
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		AppDriver.idle();
	}

	/** Opens an entry and picks the item with the given text in the list dialog it shows. */
	private static void choose(Configuracion conf, int entry, String item) {
		click(conf, entry);
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			// Items are matched by the adapter item's toString, not by the text of the row view.
			if (item.equals(items.getAdapter().getItem(i).toString())) {
				items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
				AppDriver.idle();
				return;
			}
		}
		fail(item + " not offered");
	}

	/** Answers the confirm dialog; a confirmed one works on a thread and closes the screen. */
	private static void confirm(Configuracion conf, int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		AppDriver.idle();
		// Only after BUTTON_POSITIVE, idles up to 40 more times until the screen is finishing.
		// Reaching the bound does not fail here; callers assert the outcome themselves.
		for (int i = 0; i < 40 && button == DialogInterface.BUTTON_POSITIVE && !conf.isFinishing(); i++) {
			AppDriver.idle();
		}
	}

	private static String message() {
		// Reads the standard message view of the latest dialog.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	private static String line(Configuracion conf, int entry, int lineId) {
		ListView list = (ListView) conf.findViewById(R.id.listaOpciones);
		// A fresh row view is built for the entry's index. line_b is read as text; any other id is
		// read as its background colour with alpha masked off, e.g. 0xFFFF0000 & 0xFFFFFF =
		// 0xFF0000, formatted "#ff0000".
		View row = list.getAdapter().getView(conf.itemTitles.indexOf(conf.getString(entry)), null, list);
		TextView line = (TextView) row.findViewById(lineId);
		return lineId == R.id.line_b ? line.getText().toString()
				: String.format("#%06x", ((ColorDrawable) line.getBackground()).getColor() & 0xFFFFFF);
	}

	private static int cellColour(GridView grid, int position) {
		// The colour is read from the background of the first child inside the cell's
		// CI_calendarItem, in a view the adapter builds fresh for that position.
		ViewGroup cell = (ViewGroup) grid.getAdapter().getView(position, null, grid).findViewById(R.id.CI_calendarItem);
		return ((ColorDrawable) cell.getChildAt(0).getBackground()).getColor();
	}

	private static Calendar dateAt(GridView grid, int position) {
		Calendar day = new SpanishCalendar();
		try {
			// The grid item's toString must parse with SpanishCalendar.dateTimeFormat; a parse
			// failure becomes a test failure.
			day.setTime(SpanishCalendar.dateTimeFormat.parse(grid.getAdapter().getItem(position).toString()));
		} catch (java.text.ParseException e) {
			throw new AssertionError(e);
		}
		return day;
	}

	private static String[] years(Cuadrante c) {
		// Years that hold data for the active roster only.
		return RosterDatabase.getYearsFor(c, RosterDatabase.currentCuadrante.getRecordId());
	}

	private static void touch(View view, float x, float y) {
		// Down and up at the same point and time, dispatched straight to the view so its own touch
		// handling makes the pick.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}
}
