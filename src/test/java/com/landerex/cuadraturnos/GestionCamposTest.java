/*
 * These tests drive the day-panel field settings from Cuadrante through Configuracion into
 * GestionCampos. They check that visibility and order choices for work and free days reach the
 * calendar's day panel, and that cancelling stores nothing. Days 10 and 11 of the current month
 * get their day types straight in the database, so the panel has one day of each kind to show. The
 * navigation and text helpers come from ConfigNav by static import. After saving, Configuracion is
 * closed and its result returned so Cuadrante reloads before the panels are read.
 */
package com.landerex.cuadraturnos;

import static com.landerex.cuadraturnos.ConfigNav.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;

import androidx.viewpager.widget.ViewPager;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import adapters.CalendarAdapter;
import app.db.RosterDatabase;
import com.landerex.util.SpanishCalendar;
import model.FieldConfig;

/** The fields of the day panel, from Cuadrante's menu through Configuracion to GestionCampos. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ManagedDialogsShadow.class, RealTabHostShadow.class, RealTabHostShadow.RealTabSpecShadow.class })
public class GestionCamposTest {

	@Test
	public void shownFieldsReachTheDayPanel() throws Exception {
		Cuadrante cuadrante = AppDriver.startApp();
		// Day 10 gets type "T" and day 11 gets type "L". The panels of these two days are compared
		// at the end.
		setDay(cuadrante, 10, "T");
		setDay(cuadrante, 11, "L");
		Configuracion config = openConfig(cuadrante);
		GestionCampos campos = openEntry(config, GestionCampos.class, R.string.gestionCampos);

		// Work days: show starphone and move it up above Vehículo
		ListView work = campos.findViewById(R.id.listaCamposTrabajo);
		View row = row(work, "starphone");
		// esVisible shows the field, and subirOrden moves it one place up in the work-day list.
		row.findViewById(R.id.esVisible).performClick();
		row.findViewById(R.id.subirOrden).performClick();
		AppDriver.idle();
		// rows prints one line per row, so the starphone line directly before the Vehículo line
		// proves the move.
		assertTrue(rows(work), rows(work).contains("[starphone][Texto]\n[][Vehículo]"));
		// Free days: show Compañero
		TabHost tabs = campos.findViewById(android.R.id.tabhost);
		// The second tab holds the free-day list, listaCamposLibre.
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		AppDriver.idle();
		assertEquals(1, tabs.getCurrentTab());
		row(campos.findViewById(R.id.listaCamposLibre), "Compañero").findViewById(R.id.esVisible).performClick();
		click(campos, campos.getString(R.string.lbl_guardar));
		assertTrue(campos.isFinishing());

		config.onBackPressed();
		// The day panel reflects the saved fields only once Configuracion's result reaches
		// Cuadrante.
		returnResult(cuadrante, config);
		String workDay = dayPanel(cuadrante, "10");
		// Comparing indexes checks the saved order, not just that both fields are present.
		assertTrue(workDay, workDay.contains("[starphone]") && workDay.indexOf("[starphone]") < workDay.indexOf("[Vehículo]"));
		String freeDay = dayPanel(cuadrante, "11");
		// Work-day and free-day settings are kept apart: starphone, shown only for work days,
		// stays off the free day.
		assertTrue(freeDay, freeDay.contains("[Compañero]") && !freeDay.contains("[starphone]"));
	}

	@Test
	public void cancelStoresNothingAndNewFieldsAreNotOffered() {
		Cuadrante cuadrante = AppDriver.startApp();
		GestionCampos campos = openEntry(openConfig(cuadrante), GestionCampos.class, R.string.gestionCampos);
		click(campos, campos.getString(R.string.crear_campo));
		// Creating a field only brings up a dialog saying the option is not available.
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(campos.getString(R.string.opcion_no_disponible)));
		press(android.content.DialogInterface.BUTTON_NEUTRAL);
		ListView work = campos.findViewById(R.id.listaCamposTrabajo);
		row(work, "starphone").findViewById(R.id.esVisible).performClick();
		click(campos, campos.getString(R.string.lbl_cancelar));
		assertTrue(campos.isFinishing());
		// Six selections remain after cancelling, and no stored field is named starphone.
		assertEquals(6, RosterDatabase.getColectivoSeleccion(cuadrante).size());
		for (FieldConfig field : RosterDatabase.getColectivosAll(cuadrante)) {
			assertFalse(field.getFieldName().equals("starphone"));
		}
	}

	private static void setDay(Cuadrante cuadrante, int day, String type) throws Exception {
		Calendar now = Calendar.getInstance();
		// -1 is passed as getTipoDia's last argument, as in the app's lookups by type code.
		RosterDatabase.setTipoDiaTurno(cuadrante, new SpanishCalendar(day, now.get(Calendar.MONTH), now.get(Calendar.YEAR)), true, 1,
				RosterDatabase.getTipoDia(cuadrante, RosterDatabase.currentCuadrante.getRecordId(), type, -1));
	}

	/** The row of the list on screen that shows {@code name}, scrolled to as a user does. */
	private static View row(ListView list, String name) {
		// The adapter builds each row fresh to find the one showing the name, since off-screen
		// rows have no child view. setSelection then scrolls it on screen. The child index is the
		// adapter position minus the first visible position.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (find(list.getAdapter().getView(i, null, list), name) != null) {
				list.setSelection(i);
				AppDriver.idle();
				return list.getChildAt(i - list.getFirstVisiblePosition());
			}
		}
		throw new AssertionError("no field " + name);
	}

	/** Taps a day of the month shown in Cuadrante and returns what its day panel shows. */
	private static String dayPanel(Cuadrante cuadrante, String day) {
		ViewPager pager = cuadrante.findViewById(R.id.mypanelpager);
		// The page is the month view at the pager's current item. clickRow taps the grid cell
		// showing the day, and the panel's text is read from CAL_info.
		View page = ((CalendarAdapter) pager.getAdapter()).getMonthViews().get(pager.getCurrentItem());
		GridView grid = page.findViewById(R.id.gridview_calendario);
		clickRow(grid, day);
		return texts(page.findViewById(R.id.CAL_info));
	}
}
