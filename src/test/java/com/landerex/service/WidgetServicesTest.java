/*
 * Starts each widget service directly after binding the four ids to their providers, then reads
 * back the redrawn views. Each service gets two extras: a "calendario" date string and the widget
 * id. Tomorrow is set to L, so the 2x1 and 4x1 services, started on tomorrow, show it in their
 * first slot. The 4x2 and 4x4 services are checked only for the ids they store.
 */
package com.landerex.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.landerex.cuadraturnos.AppDriver;
import com.landerex.cuadraturnos.R;
import com.landerex.cuadraturnos.widget.CuadraTurnosWidgetProvider2x1;
import com.landerex.cuadraturnos.widget.CuadraTurnosWidgetProvider4x1;
import com.landerex.cuadraturnos.widget.CuadraTurnosWidgetProvider4x2;
import com.landerex.cuadraturnos.widget.CuadraTurnosWidgetProvider4x4;
import com.landerex.util.SpanishCalendar;

import app.db.RosterDatabase;
import model.DayType2;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The widget services, started as the host starts them with the widget's extras. */
@RunWith(RobolectricTestRunner.class)
public class WidgetServicesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void servicesRedrawTheirWidgetsWhenStarted() throws Exception {
		RosterDatabase.loadCuadranteActivo(app);
		ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
		// Tomorrow holds L on shift 1.
		store(1, "L");
		host.bindAppWidgetId(21, new ComponentName(app, CuadraTurnosWidgetProvider2x1.class));
		host.bindAppWidgetId(41, new ComponentName(app, CuadraTurnosWidgetProvider4x1.class));
		host.bindAppWidgetId(42, new ComponentName(app, CuadraTurnosWidgetProvider4x2.class));
		host.bindAppWidgetId(44, new ComponentName(app, CuadraTurnosWidgetProvider4x4.class));

		// Started on tomorrow, the 2x1 widget shows tomorrow first; its next arrow moves three
		// days on, to today+4.
		start(WidgetService2x1.class, 21, 1);
		assertEquals("L", text(host.getViewFor(21), "valorDia1Dia1"));
		assertEquals(Integer.toString(day(1).get(Calendar.DAY_OF_MONTH)), text(host.getViewFor(21), "num_dia1"));
		host.getViewFor(21).findViewById(R.id.widget_siguiente).performClick(); // the arrows the service hands on
		AppDriver.idle();
		assertEquals(Integer.toString(day(4).get(Calendar.DAY_OF_MONTH)), text(host.getViewFor(21), "num_dia1"));

		start(WidgetService4x1.class, 41, 1);
		assertEquals("L", text(host.getViewFor(41), "valorDia1Dia1"));
		assertEquals(RosterDatabase.currentCuadrante.getName(), text(host.getViewFor(41), "widget_txt_perfil"));
		// The 4x1 previous arrow moves seven days back from tomorrow: 1 - 7 = -6.
		host.getViewFor(41).findViewById(R.id.widget_anterior).performClick();
		AppDriver.idle();
		assertEquals(Integer.toString(day(-6).get(Calendar.DAY_OF_MONTH)), text(host.getViewFor(41), "num_dia1"));

		// Started on today, these two services store their widget ids, and each size lists only
		// its own.
		start(WidgetService4x2.class, 42, 0);
		start(WidgetService4x4.class, 44, 0);
		assertEquals("[42]", RosterDatabase.getWidgetIds(app, "4x2").toString());
		assertEquals("[44]", RosterDatabase.getWidgetIds(app, "4x4").toString());
	}

	/**
	 * The date goes in as text in SpanishCalendar.dateTimeFormat. The service is created and then
	 * given one start command, with flags 0 and start id 1.
	 */
	private void start(Class<? extends Service> service, int widgetId, int daysFromToday) {
		Intent intent = new Intent(app, service);
		intent.putExtra("calendario", SpanishCalendar.dateTimeFormat.format(day(daysFromToday).getTime()));
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		Robolectric.buildService(service, intent).create().startCommand(0, 1);
	}

	/**
	 * Writes every roster type whose id matches to shift 1 of the day.
	 */
	private void store(int daysFromToday, String type) throws Exception {
		for (DayType2 t : RosterDatabase.getTiposDia(app, RosterDatabase.currentCuadrante.getRecordId()))
			if (t.getIdTipoDia().equals(type))
				RosterDatabase.setTipoDiaTurno(app, day(daysFromToday), true, 1, t);
	}

	/**
	 * Today's day, month and year moved by DAY_OF_MONTH; the widgets' num_dia1 is compared with
	 * this day's DAY_OF_MONTH.
	 */
	private static SpanishCalendar day(int daysFromToday) {
		SpanishCalendar now = new SpanishCalendar();
		SpanishCalendar d = new SpanishCalendar(now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.MONTH), now.get(Calendar.YEAR));
		d.add(Calendar.DAY_OF_MONTH, daysFromToday);
		return d;
	}

	/**
	 * Looks the view id up by name through the app's resources and returns that view's text.
	 */
	private String text(View root, String name) {
		return ((TextView) root.findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName()))).getText().toString();
	}
}
