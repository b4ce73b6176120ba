/*
 * Drives the four widget providers as a launcher would. It binds an id, sends APPWIDGET_UPDATE,
 * taps views of the drawn widget, and sends APPWIDGET_DELETED. Days are written straight to
 * RosterDatabase relative to today, and the drawn views are read by resource name through
 * ShadowAppWidgetManager. Each tap and broadcast is followed by AppDriver.idle, so the provider's
 * work lands before the views are read.
 */
package com.landerex.cuadraturnos.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.landerex.cuadraturnos.AppDriver;
import com.landerex.cuadraturnos.PantallaInicial;
import com.landerex.util.SpanishCalendar;

import app.db.RosterDatabase;
import model.DayType2;
import model.WidgetConfig;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen widgets as the launcher drives them: update, own paging broadcasts, taps, removal. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ShadowAppWidgetManager host;

	@Before
	public void setUp() {
		// Runs before each test, since store and the WidgetConfig rows use the active roster's
		// record id.
		RosterDatabase.loadCuadranteActivo(app);
		host = shadowOf(AppWidgetManager.getInstance(app));
	}

	@Test
	public void widget2x1ShowsStoredDaysPagesAndOpensApp() throws Exception {
		// Today holds V and today+3 holds L. The 2x1 widget pages three days at a time, so the
		// next page starts on today+3 and the previous one on today-3.
		store(0, 1, "V");
		store(3, 1, "L");
		int id = add(CuadraTurnosWidgetProvider2x1.class, 21);
		View v = host.getViewFor(id);
		assertEquals("V", text(v, "valorDia1Dia1"));
		assertEquals(dayOfMonth(0), text(v, "num_dia1"));

		click(id, "widget_siguiente");
		assertEquals("L", text(host.getViewFor(id), "valorDia1Dia1"));
		assertEquals(dayOfMonth(3), text(host.getViewFor(id), "num_dia1"));

		// Going to today after a page forward brings V back, and the previous page from there
		// starts three days back.
		click(id, "widget_irAHoy");
		assertEquals("V", text(host.getViewFor(id), "valorDia1Dia1"));
		click(id, "widget_anterior");
		assertEquals(dayOfMonth(-3), text(host.getViewFor(id), "num_dia1"));

		// A tap on a day slot starts PantallaInicial.
		click(id, "datosDia1");
		assertEquals(PantallaInicial.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		delete(CuadraTurnosWidgetProvider2x1.class, id);
		assertFalse(RosterDatabase.getWidgetIds(app, "2x1").contains(id));
	}

	@Test
	public void widget4x1ShowsStoredWeekPagesAndOpensApp() throws Exception {
		// The 4x1 widget pages by seven days: the next page starts on today+7 and shows V, and the
		// previous one starts on today-7.
		store(0, 1, "T");
		store(7, 1, "V");
		int id = add(CuadraTurnosWidgetProvider4x1.class, 41);
		View v = host.getViewFor(id);
		assertEquals("T", text(v, "valorDia1Dia1"));
		assertEquals(RosterDatabase.currentCuadrante.getName(), text(v, "widget_txt_perfil"));

		click(id, "widget_siguiente");
		assertEquals("V", text(host.getViewFor(id), "valorDia1Dia1"));
		assertEquals(dayOfMonth(7), text(host.getViewFor(id), "num_dia1"));

		click(id, "widget_irAHoy");
		assertEquals("T", text(host.getViewFor(id), "valorDia1Dia1"));
		click(id, "widget_anterior");
		assertEquals(dayOfMonth(-7), text(host.getViewFor(id), "num_dia1"));

		// A slot further along, the sixth day, also opens PantallaInicial.
		click(id, "datosDia6");
		assertEquals(PantallaInicial.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		delete(CuadraTurnosWidgetProvider4x1.class, id);
		assertFalse(RosterDatabase.getWidgetIds(app, "4x1").contains(id));
	}

	@Test
	public void widgets4x2And4x4KeepTheirRows() {
		// Each size keeps its own ids, read back as a list string such as "[42]", and deleting the
		// widgets empties them.
		int id42 = add(CuadraTurnosWidgetProvider4x2.class, 42);
		int id44 = add(CuadraTurnosWidgetProvider4x4.class, 44);
		assertEquals("[42]", RosterDatabase.getWidgetIds(app, "4x2").toString());
		assertEquals("[44]", RosterDatabase.getWidgetIds(app, "4x4").toString());

		delete(CuadraTurnosWidgetProvider4x2.class, id42);
		delete(CuadraTurnosWidgetProvider4x4.class, id44);
		assertTrue(RosterDatabase.getWidgetIds(app, "4x2").isEmpty());
		assertTrue(RosterDatabase.getWidgetIds(app, "4x4").isEmpty());
	}

	@Test
	public void updateDropsRowsOfRemovedWidgetsAndKeepsOneRowPerWidget() throws Exception {
		// A row for id 99 is stored though no widget 99 is bound. After the updates only the bound
		// id 21 is left, and the repeated update of 21 does not add a second row.
		WidgetConfig gone = new WidgetConfig();
		gone.setIdWidget(99);
		gone.setSize("2x1");
		gone.setIdPerfil(RosterDatabase.currentCuadrante.getRecordId());
		RosterDatabase.updateMensaje(app, gone);
		int id = add(CuadraTurnosWidgetProvider2x1.class, 21);
		add(CuadraTurnosWidgetProvider2x1.class, id);
		assertEquals("[21]", RosterDatabase.getWidgetIds(app, "2x1").toString());
	}

	@Test
	public void secondShiftOfADayShowsInItsOwnSlot() throws Exception {
		// Today gets T on shift 1 and V on shift 2; tomorrow gets L on shift 1 only. Slots are
		// named valorDia{shift}Dia{day}, and a day's second border shows only when that day has a
		// second shift.
		store(0, 1, "T");
		store(0, 2, "V");
		store(1, 1, "L");
		View v = host.getViewFor(add(CuadraTurnosWidgetProvider4x1.class, 41));
		assertEquals("T", text(v, "valorDia1Dia1"));
		assertEquals("V", text(v, "valorDia2Dia1"));
		assertEquals(View.VISIBLE, find(v, "colorBorde2Dia1").getVisibility());
		assertEquals("L", text(v, "valorDia1Dia2"));
		assertEquals(View.GONE, find(v, "colorBorde2Dia2").getVisibility());
	}

	/**
	 * Looks up the day type by its id among the roster's types and writes it to the given shift of
	 * that day.
	 */
	private void store(int daysFromToday, int shift, String type) throws Exception {
		DayType2 found = null;
		for (DayType2 t : RosterDatabase.getTiposDia(app, RosterDatabase.currentCuadrante.getRecordId()))
			if (t.getIdTipoDia().equals(type))
				found = t;
		RosterDatabase.setTipoDiaTurno(app, day(daysFromToday), true, shift, found);
	}

	/**
	 * Rebuilt from today's day, month and year, then moved by DAY_OF_MONTH, so month ends carry
	 * over: three days from 30 April is 3 May.
	 */
	private static SpanishCalendar day(int daysFromToday) {
		SpanishCalendar now = new SpanishCalendar();
		SpanishCalendar d = new SpanishCalendar(now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.MONTH), now.get(Calendar.YEAR));
		d.add(Calendar.DAY_OF_MONTH, daysFromToday);
		return d;
	}

	private static String dayOfMonth(int daysFromToday) {
		return Integer.toString(day(daysFromToday).get(Calendar.DAY_OF_MONTH));
	}

	/** The launcher binds the widget to its provider and sends the provider APPWIDGET_UPDATE. */
	private int add(Class<? extends AppWidgetProvider> provider, int id) {
		host.bindAppWidgetId(id, new ComponentName(app, provider));
		Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(new ComponentName(app, provider));
		// The update carries only this id. The id is returned so a call can be passed straight to
		// getViewFor.
		update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id});
		app.sendBroadcast(update);
		AppDriver.idle();
		return id;
	}

	/** The launcher tells the provider that the widget was removed. */
	private void delete(Class<? extends AppWidgetProvider> provider, int id) {
		Intent deleted = new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setComponent(new ComponentName(app, provider));
		// DELETED carries a single id, not the array the update carries.
		deleted.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		app.sendBroadcast(deleted);
		AppDriver.idle();
	}

	/** Taps a view of the drawn widget, which fires the PendingIntent the provider set on it. */
	private void click(int id, String name) {
		assertTrue(find(host.getViewFor(id), name).performClick());
		AppDriver.idle();
	}

	private View find(View root, String name) {
		// Ids are resolved by name at run time, so the tests name layout ids as strings.
		return root.findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName()));
	}

	private String text(View root, String name) {
		return ((TextView) find(root, name)).getText().toString();
	}
}
