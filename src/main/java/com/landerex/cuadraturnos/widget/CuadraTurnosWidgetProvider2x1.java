/*
 * Renders a home-screen widget that shows three consecutive days of a shift roster, each day with
 * up to three coloured shift slots, and lets the user page three days back or forward, jump to
 * today, or open the app. Broadcasts enter through onReceive, which stores the requested date and
 * widget id in fields before either rendering directly for its own action or letting
 * AppWidgetProvider dispatch to onUpdate or onDeleted. updateWidget loads the instance's profile,
 * the settings and the day types from RosterDatabase, builds the date list and a per-date map of
 * shift records, and calls fillDayColumn once per column. fillDayColumn reads the settings field
 * that updateWidget sets just before.
 */
package com.landerex.cuadraturnos.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.landerex.cuadraturnos.PantallaInicial;
import com.landerex.cuadraturnos.R;
import com.landerex.util.SpanishCalendar;

import model.AppPreferences;
import model.Collective;
import model.DayType2;
import model.ShiftDetail;
import model.WidgetConfig;

import app.db.RosterDatabase;

import exceptions.DataException;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import lombok.SneakyThrows;

public class CuadraTurnosWidgetProvider2x1 extends AppWidgetProvider {

	/**
	 * Loaded by updateWidget before any column is filled; fillDayColumn reads it for the notes
	 * visibility flag and today's border colour, so fillDayColumn must not run before updateWidget
	 * has set it.
	 */
	AppPreferences settings;

	/**
	 * Date asked for by the last broadcast's "calendario" extra, in
	 * SpanishCalendar.dateTimeFormat; when it is null, or cannot be parsed, the widget renders
	 * around the current date.
	 */
	String calendarDate;

	/**
	 * Action of the broadcasts this widget sends to itself from its buttons; onReceive renders at
	 * once when it sees it.
	 */
	public static String ACTION_WIDGET_RECEIVER = "com.landerex.cuadraturnos.ACTION_WIDGET_RECEIVER";

	private PendingIntent pendingIntent = null;

	private Bundle extras;

	/**
	 * Instance to render, read from the broadcast's EXTRA_APPWIDGET_ID; Bundle.getInt returns 0
	 * when the extra is absent, and 0 makes updateWidget render every active instance.
	 */
	int widgetId = 0;

	/**
	 * Key under which RosterDatabase lists and stores the configuration rows of this widget size.
	 */
	String size = "2x1";

	@SneakyThrows
	private void updateWidget(Context context, AppWidgetManager appWidgetManager, int widId) {

		// Resources del widget
		Resources resources = context.getResources();

		// Factor de corrección para el tamaño de la letra de los textos del widget, cuando se cambia el tamaño de la fuente en ajustes
		final float scale = (float) (1.0 / resources.getConfiguration().fontScale);

		// Identificadores de los widget activos
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, CuadraTurnosWidgetProvider2x1.class));

		// Borramos los widget que se hayan borrado
		ArrayList<Integer> wids = new ArrayList<Integer>();
		// Copies the active ids into a list so contains can compare them with the boxed ids read
		// from the database.
		for (int i = 0; i < appWidgetIds.length; i ++) {
			wids.add(appWidgetIds[i]);
		}
		// Deletes stored rows of this size whose widget id is no longer active; a failed delete is
		// ignored, and the same pass runs again on the next render.
		ArrayList<Integer> widgets = RosterDatabase.getWidgetIds(context, size);
		for (int i = 0; i < widgets.size(); i ++) {
			if (!wids.contains(widgets.get(i))) {
				try {
					RosterDatabase.deleteWidget(context, widgets.get(i));
				} catch (DataException e) {
				}
			}
		}

		// Lanzar la actualización de cada uno de los widget
		for (int i : appWidgetIds) {

			// Sólo se actualiza el widget indicado o todos
			if ((i == widId) || (widId == 0)) {

				// Each instance keeps its own profile; the widgets list read above decides whether
				// a row already exists for this id.
				WidgetConfig configWidget = new WidgetConfig();

				// Se configura el widget con el cuadrante por defecto ya que no está almacenado el patrón del widget
				if (!widgets.contains(i)) {
					configWidget.setIdWidget(i);
					configWidget.setSize(size);

					// loadCuadranteActivo must run first because it fills
					// RosterDatabase.currentCuadrante, whose record id becomes this instance's
					// profile before the config is handed to updateMensaje.
					RosterDatabase.loadCuadranteActivo(context);
					configWidget.setIdPerfil(RosterDatabase.currentCuadrante.getRecordId());
					try {
						RosterDatabase.updateMensaje(context, configWidget);
					} catch (DataException e) {
					}

				// Recoger el patrón del widget
				} else {
					// Stored configuration of this instance, including the profile id used for
					// every read below.
					configWidget = RosterDatabase.getLastPatron(context, i);
				}

				// First push: the progress indicator is made visible while the database reads and
				// column filling below run.
				RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_layout2x1);

				remoteView.setViewVisibility(resources.getIdentifier("widget_configuracion", "id", "com.landerex.cuadraturnos"), View.GONE);
				remoteView.setViewVisibility(resources.getIdentifier("widget_update", "id", "com.landerex.cuadraturnos"), View.VISIBLE);
				appWidgetManager.updateAppWidget(i, remoteView);

				// Se configuran los ajustes
				settings = RosterDatabase.getConfiguracion(context);

				// Se configuran el calendario
				Collective c = RosterDatabase.findCuadrante(context, configWidget.getIdPerfil());

				// Day types of the profile; fillDayColumn matches shift names against their ids to
				// pick colours and shown labels.
				DayType2[] ts = RosterDatabase.getTiposDia(context, configWidget.getIdPerfil());

				// The start date is parsed from calendarDate when present; pos is rebuilt from its
				// day, month and year and is the date the month and year headers describe.
				SpanishCalendar widgetCal = new SpanishCalendar();
				if (calendarDate != null) {
					try {
						widgetCal.setTime(SpanishCalendar.dateTimeFormat.parse(calendarDate));
					} catch (ParseException e) {
					}
				}
				SpanishCalendar pos = new SpanishCalendar(widgetCal.get(Calendar.DAY_OF_MONTH), widgetCal.get(Calendar.MONTH), widgetCal.get(Calendar.YEAR));

				remoteView.setTextViewText(R.id.widget_month, SpanishCalendar.getMonthShortName(resources, pos.get(Calendar.MONTH)));
				// Sizes are divided by fontScale so the system's scaling cancels out: with
				// fontScale 1.25, scale is 0.8 and the month is set to 9.6 sp, shown at about 12.
				remoteView.setFloat(R.id.widget_month, "setTextSize", 12 * scale);
				remoteView.setTextViewText(R.id.widget_year, Integer.toString(pos.get(Calendar.YEAR)));
				remoteView.setFloat(R.id.widget_year, "setTextSize", 11 * scale);

				// Moves one day back so the three columns show the day before, the start date and
				// the day after; for a start of 10 March they show 9, 10 and 11.
				pos.add(Calendar.DAY_OF_MONTH, -1);

				ArrayList<String> dias = new ArrayList<String>();
				SpanishCalendar posD = (SpanishCalendar) pos.clone();
				SpanishCalendar posD2 = (SpanishCalendar) pos.clone();
				posD2.add(Calendar.DAY_OF_MONTH, 3);
				int lastD = -1;
				// Collects four formatted dates, pos through pos plus three days inclusive (9 to
				// 12 March in the example); only the first three become columns, and a day of
				// month equal to the previous one is not added twice.
				while (posD.getTimeInMillis() <= posD2.getTimeInMillis()) {
					if (lastD != posD.get(Calendar.DAY_OF_MONTH)) {
						dias.add(SpanishCalendar.dateTimeFormat.format(posD.getTime()));
					}
					lastD = posD.get(Calendar.DAY_OF_MONTH);
					posD.add(Calendar.DAY_OF_MONTH, 1);
				}

				// Obtenemos los tipos de días para el patrón del widget en el rango de fechas indicado
				SpanishCalendar inicioRango = (SpanishCalendar) pos.clone();
				// Reads the stored records of the profile's collective from the day before the
				// start through posD2, which is the start plus two days, passing the notes
				// visibility setting along.
				ShiftDetail[] diasRango = RosterDatabase.getDiasRango(context, c.getRecordId(), inicioRango, posD2, settings.getVisibleNotes());

				// Groups records by merging consecutive runs with the same getDay(), so records of
				// one date must arrive adjacent; a date found in two separate runs keeps only the
				// later run. Keys are later looked up with dates formatted by dateTimeFormat, so
				// getDay() must use that format for a column to find its records.
				ArrayList<ShiftDetail> perFecha = new ArrayList<ShiftDetail>();
				HashMap<String, ArrayList<ShiftDetail>> dias2 = new HashMap<String, ArrayList<ShiftDetail>>();
				String lastFecha = "";
				int j = 0;
				while (j < diasRango.length) {
					if (lastFecha.equals(diasRango[j].getDay()))
						perFecha.add(diasRango[j]);
					else {
						if (!perFecha.isEmpty())
							dias2.put(lastFecha, perFecha);
						perFecha = new ArrayList<ShiftDetail>();
						perFecha.add(diasRango[j]);
						lastFecha = diasRango[j].getDay();

					}
					j++;
				}
				// Stores the final group, which the loop never flushes; an empty result leaves the
				// map empty and every column falls back to the hasTurnos check.
				if ((j == diasRango.length) && (!perFecha.isEmpty()))
					dias2.put(lastFecha, perFecha);

				// Weekday per column: Calendar's Sunday 1 to Saturday 7 becomes 0 to 6, is shifted
				// by the column and wrapped by 7, and 0 turns into 7, giving Monday 1 to Sunday 7.
				// With pos on a Sunday, columns 0, 1 and 2 get 7, 1 and 2.
				for (int d = 0; d < 3; d ++) {
					int index = pos.get(Calendar.DAY_OF_WEEK) - 1;
					index = (index + d) % 7;
					if (index == 0)
						index = 7;

					// The header view id is found by name, str_dia plus the column index.
					remoteView.setTextViewText(resources.getIdentifier("str_dia" + d, "id", "com.landerex.cuadraturnos"), SpanishCalendar.getDayFullName(resources, index));

					fillDayColumn(context, resources, remoteView, ts, dias, dias2, d, configWidget.getIdPerfil());
				}

				// Returns pos to the start date, so the button targets below are measured from the
				// middle column.
				pos.add(Calendar.DAY_OF_MONTH, 1);

				// Definición de los intent
				Intent configIntent = new Intent(context, CuadraTurnosWidgetProvider2x1.class);
				configIntent.setAction(ACTION_WIDGET_RECEIVER);
				SpanishCalendar cal1 = new SpanishCalendar();
				configIntent.putExtra("calendario", SpanishCalendar.dateTimeFormat.format(cal1.getTime()));
				configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, i);
				configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
				// Putting the full intent URI, extras included, into the data makes the three
				// broadcasts differ under Intent.filterEquals; they share request code i, so
				// without it FLAG_UPDATE_CURRENT would give all three buttons the extras of the
				// last one created.
				configIntent.setData(Uri.parse(configIntent.toUri(Intent.URI_INTENT_SCHEME)));
				PendingIntent pending = PendingIntent.getBroadcast(context, i, configIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				remoteView.setOnClickPendingIntent(R.id.widget_irAHoy, pending);

				// Next button: start plus three days, so from a start of 10 March the columns
				// become 12, 13 and 14.
				Intent configIntent2 = new Intent(context, CuadraTurnosWidgetProvider2x1.class);
				configIntent2.setAction(ACTION_WIDGET_RECEIVER);
				SpanishCalendar cal2 = (SpanishCalendar) pos.clone();
				cal2.add(Calendar.DAY_OF_MONTH, 3);
				configIntent2.putExtra("calendario", SpanishCalendar.dateTimeFormat.format(cal2.getTime()));
				configIntent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, i);
				configIntent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
				configIntent2.setData(Uri.parse(configIntent2.toUri(Intent.URI_INTENT_SCHEME)));
				remoteView.setOnClickPendingIntent(R.id.widget_siguiente, PendingIntent.getBroadcast(context, i, configIntent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

				// Previous button: start minus three days, so from a start of 10 March the columns
				// become 6, 7 and 8.
				Intent configIntent3 = new Intent(context, CuadraTurnosWidgetProvider2x1.class);
				configIntent3.setAction(ACTION_WIDGET_RECEIVER);
				SpanishCalendar cal3 = (SpanishCalendar) pos.clone();
				cal3.add(Calendar.DAY_OF_MONTH, -3);
				configIntent3.putExtra("calendario", SpanishCalendar.dateTimeFormat.format(cal3.getTime()));
				configIntent3.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, i);
				configIntent3.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
				configIntent3.setData(Uri.parse(configIntent3.toUri(Intent.URI_INTENT_SCHEME)));
				remoteView.setOnClickPendingIntent(R.id.widget_anterior, PendingIntent.getBroadcast(context, i, configIntent3, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

				// Tapping any of the three day columns opens PantallaInicial; an activity
				// PendingIntent is kept apart from the broadcast ones even with the same request
				// code.
				Intent configIntent4 = new Intent(context, PantallaInicial.class);

				configIntent4.setData(Uri.parse(configIntent4.toUri(Intent.URI_INTENT_SCHEME)));
				PendingIntent pending4 = PendingIntent.getActivity(context, i, configIntent4, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				remoteView.setOnClickPendingIntent(R.id.datosDia0, pending4);
				remoteView.setOnClickPendingIntent(R.id.datosDia1, pending4);
				remoteView.setOnClickPendingIntent(R.id.datosDia2, pending4);

				// Second push with the indicator hidden; if a call above throws, such as
				// Color.parseColor on a bad colour string, this push does not happen and the
				// indicator stays shown.
				remoteView.setViewVisibility(resources.getIdentifier("widget_update", "id", "com.landerex.cuadraturnos"), View.INVISIBLE);
				remoteView.setViewVisibility(resources.getIdentifier("widget_configuracion", "id", "com.landerex.cuadraturnos"), View.GONE);
				appWidgetManager.updateAppWidget(i, remoteView);

			}
		}
	}

	/**
	 * Fills column i (0 to 2) for the date string dias.get(i) and its records in dias2, resolving
	 * each view id by name with i appended, as in colorBorde1Dia0. Every slot is first set to its
	 * empty state, so a slot no record fills shows blank white with its markers hidden.
	 */
	private void fillDayColumn(Context context, Resources resources, RemoteViews remoteView, DayType2[] ts, ArrayList<String> dias, HashMap<String, ArrayList<ShiftDetail>> dias2, int i, int idPerfil) {

		// Factor de corrección para el tamaño de la letra de los textos del widget, cuando se cambia el tamaño de la fuente en ajustes
		final float scale = (float) (1.0 / resources.getConfiguration().fontScale);

		// Fecha de hoy
		Calendar hoy = new SpanishCalendar();

		// Fecha de cada uno de los días
		SpanishCalendar cal = new SpanishCalendar();
		// An unparsable date leaves cal at the date it was created with.
		try {
			cal.setTime(SpanishCalendar.dateTimeFormat.parse(dias.get(i)));
		} catch (ParseException e) {
		}

		// The outer border starts gray; only today's column gets it recoloured at the end.
		remoteView.setInt(resources.getIdentifier("colorBordeDia" + i, "id", "com.landerex.cuadraturnos"),
				"setBackgroundColor", Color.parseColor("#A0A0A0"));
		remoteView.setInt(resources.getIdentifier("hayNotasDia" + i, "id", "com.landerex.cuadraturnos"), "setBackgroundColor",
				Color.parseColor("#FFFFFF"));
		// Definición de los objetos de fondo de las celdas de la vista
		remoteView.setInt(resources.getIdentifier("colorBorde1Dia" + i, "id", "com.landerex.cuadraturnos"), "setBackgroundColor",
				Color.parseColor("#FFFFFF"));
		remoteView.setInt(resources.getIdentifier("colorFondo1Dia" + i, "id", "com.landerex.cuadraturnos"), "setBackgroundColor",
				Color.parseColor("#FFFFFF"));
		remoteView.setTextViewText(resources.getIdentifier("valorDia1Dia" + i, "id", "com.landerex.cuadraturnos"),
				"");
		remoteView.setTextColor(resources.getIdentifier("hayHorasExtra1Dia" + i, "id", "com.landerex.cuadraturnos"),
				Color.parseColor("#A0A0A0"));

		remoteView.setImageViewResource(resources.getIdentifier("hayCambio1Dia" + i, "id", "com.landerex.cuadraturnos"), R.drawable.ic_cambio_select2);
		remoteView.setViewVisibility(resources.getIdentifier("hayCambio1Dia" + i, "id", "com.landerex.cuadraturnos"), View.GONE);

		remoteView.setViewVisibility(resources.getIdentifier("hayHorasExtra1Dia" + i, "id", "com.landerex.cuadraturnos"), View.GONE);

		// Slots 2 and 3 start hidden and become visible only for a record with shift 2 or 3.
		remoteView.setViewVisibility(resources.getIdentifier("colorBorde2Dia" + i, "id", "com.landerex.cuadraturnos"), View.GONE);
		remoteView.setInt(resources.getIdentifier("colorBorde2Dia" + i, "id", "com.landerex.cuadraturnos"), "setBackgroundColor",
				Color.parseColor("#FFFFFF"));
		remoteView.setInt(resources.getIdentifier("colorFondo2Dia" + i, "id", "com.landerex.cuadraturnos"), "setBackgroundColor",
				Color.parseColor("#FFFFFF"));
		remoteView.setTextViewText(resources.getIdentifier("valorDia2Dia" + i, "id", "com.landerex.cuadraturnos"),
				"");
		remoteView.setTextColor(resources.getIdentifier("hayHorasExtra2Dia" + i, "id", "com.landerex.cuadraturnos"),
				Color.parseColor("#A0A0A0"));

		remoteView.setImageViewResource(resources.getIdentifier("hayCambio2Dia" + i, "id", "com.landerex.cuadraturnos"), R.drawable.ic_cambio_select2);
		remoteView.setViewVisibility(resources.getIdentifier("hayCambio2Dia" + i, "id", "com.landerex.cuadraturnos"), View.GONE);
		remoteView.setViewVisibility(resources.getIdentifier("hayHorasExtra2Dia" + i, "id", "com.landerex.cuadraturnos"), View.GONE);

		remoteView.setViewVisibility(resources.getIdentifier("colorBorde3Dia" + i, "id", "com.landerex.cuadraturnos"), View.GONE);
		remoteView.setInt(resources.getIdentifier("colorBorde3Dia" + i, "id", "com.landerex.cuadraturnos"), "setBackgroundColor",
				Color.parseColor("#FFFFFF"));
		remoteView.setInt(resources.getIdentifier("colorFondo3Dia" + i, "id", "com.landerex.cuadraturnos"), "setBackgroundColor",
				Color.parseColor("#FFFFFF"));
		remoteView.setTextViewText(resources.getIdentifier("valorDia3Dia" + i, "id", "com.landerex.cuadraturnos"),
				"");
		remoteView.setTextColor(resources.getIdentifier("hayHorasExtra3Dia" + i, "id", "com.landerex.cuadraturnos"),
				Color.parseColor("#A0A0A0"));

		remoteView.setImageViewResource(resources.getIdentifier("hayCambio3Dia" + i, "id", "com.landerex.cuadraturnos"), R.drawable.ic_cambio_select2);
		remoteView.setViewVisibility(resources.getIdentifier("hayCambio3Dia" + i, "id", "com.landerex.cuadraturnos"), View.GONE);
		remoteView.setViewVisibility(resources.getIdentifier("hayHorasExtra3Dia" + i, "id", "com.landerex.cuadraturnos"), View.GONE);

		// Asigna el número del día en cada columna
		remoteView.setTextViewText(resources.getIdentifier("num_dia" + i, "id", "com.landerex.cuadraturnos"),
				Integer.toString(cal.get(Calendar.DAY_OF_MONTH)));

		// Deja las horas extra sin rellenar por defecto
		remoteView.setInt(resources.getIdentifier("hayHorasExtra1Dia" + i, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", 0);
		remoteView.setInt(resources.getIdentifier("hayHorasExtra2Dia" + i, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", 0);
		remoteView.setInt(resources.getIdentifier("hayHorasExtra3Dia" + i, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", 0);

		// No grouped records for this date: the notes marker then depends on
		// RosterDatabase.hasTurnos for the date.
		if (dias2.get(dias.get(i)) == null) {
			if (RosterDatabase.hasTurnos(context, cal, settings.getVisibleNotes()))
				remoteView.setViewVisibility(resources.getIdentifier("hayNotasDia" + i, "id", "com.landerex.cuadraturnos"), View.VISIBLE);
			else
				remoteView.setViewVisibility(resources.getIdentifier("hayNotasDia" + i, "id", "com.landerex.cuadraturnos"), View.GONE);
		} else {

			String tipo;
			String tipoDia = "";

			// Recorre los tipos de día correspondientes a la fecha a mostrar y aplica el formato correspondiente en
			// cada una de las columnas de tipos de día
			for (int t = 0; t < dias2.get(dias.get(i)).size(); t ++) {

				ShiftDetail td = dias2.get(dias.get(i)).get(t);

				if (td != null) {

					// Slot 1 label is the record's modifier when non-empty, else its roster name.
					// The first day type with that id whose year is -1, meaning any year, or
					// equals the column's year gives the colour and the shown label; with no match
					// the raw name stays on the white defaults.
					if (td.getShift() == 1) {
						tipoDia = td.getRosterName();
						if ((td.getModifier() != null) && (!td.getModifier().equals("")))
							tipoDia = td.getModifier();

						for (int k = 0; k < ts.length; k ++) {
							tipo = ts[k].getIdTipoDia();
							if (tipoDia.equals(tipo)) {
								if ((ts[k].getAnno() != -1) && (ts[k].getAnno() != cal.get(Calendar.YEAR)))
									continue;
								// getColor must return a string Color.parseColor accepts, such as
								// #RRGGBB; the extra-hours marker takes the same colour with white
								// text.
								remoteView.setInt(resources.getIdentifier("colorBorde1Dia" + i, "id", "com.landerex.cuadraturnos"), "setBackgroundColor",
										Color.parseColor(ts[k].getColor()));
								remoteView.setInt(resources.getIdentifier("colorFondo1Dia" + i, "id", "com.landerex.cuadraturnos"), "setBackgroundColor",
										Color.parseColor(ts[k].getColor()));
								remoteView.setTextColor(resources.getIdentifier("valorDia1Dia" + i, "id", "com.landerex.cuadraturnos"), Color.WHITE);
								remoteView.setInt(resources.getIdentifier("hayNotasDia" + i, "id", "com.landerex.cuadraturnos"), "setBackgroundColor",
										Color.WHITE);

								remoteView.setInt(resources.getIdentifier("hayHorasExtra1Dia" + i, "id", "com.landerex.cuadraturnos"),
										"setBackgroundColor", Color.parseColor(ts[k].getColor()));
								remoteView.setTextColor(resources.getIdentifier("hayHorasExtra1Dia" + i, "id", "com.landerex.cuadraturnos"),
										Color.WHITE);

								tipoDia = ts[k].getIdShow();
								break;
							}
						}

						// Ajusta el tamaño del texto según la longitud del tipo de día
						if (tipoDia != null) {
							// A label of one or two characters is drawn at 20, longer ones at 14,
							// both divided by the font scale.
							if (tipoDia.length() == 1)
								remoteView.setFloat(resources.getIdentifier("valorDia1Dia" + i, "id", "com.landerex.cuadraturnos"), "setTextSize", 20 * scale);
							else if (tipoDia.length() == 2)
								remoteView.setFloat(resources.getIdentifier("valorDia1Dia" + i, "id", "com.landerex.cuadraturnos"), "setTextSize", 20 * scale);
							else
								remoteView.setFloat(resources.getIdentifier("valorDia1Dia" + i, "id", "com.landerex.cuadraturnos"), "setTextSize", 14 * scale);
						}
						remoteView.setTextViewText(resources.getIdentifier("valorDia1Dia" + i, "id", "com.landerex.cuadraturnos"), tipoDia);

						if (td.isChange())
							remoteView.setViewVisibility(resources.getIdentifier("hayCambio1Dia" + i, "id", "com.landerex.cuadraturnos"), View.VISIBLE);
						else
							remoteView.setViewVisibility(resources.getIdentifier("hayCambio1Dia" + i, "id", "com.landerex.cuadraturnos"), View.GONE);

						// The extra-hours marker shows when any of the day, night or festive
						// extra-hour strings is non-empty; null and empty both count as none.
						if (((td.getExtraDayHours() == null) || (td.getExtraDayHours().equals(""))) &&
								((td.getExtraNightHours() == null) || (td.getExtraNightHours().equals(""))) &&
								((td.getExtraFestiveHours() == null) || (td.getExtraFestiveHours().equals(""))))
							remoteView.setViewVisibility(resources.getIdentifier("hayHorasExtra1Dia" + i, "id", "com.landerex.cuadraturnos"), View.GONE);
						else
							remoteView.setViewVisibility(resources.getIdentifier("hayHorasExtra1Dia" + i, "id", "com.landerex.cuadraturnos"), View.VISIBLE);
					}
					// A shift-2 record repeats the slot-1 lookup for slot 2 and makes its border
					// visible.
					if (td.getShift() == 2) {
						remoteView.setViewVisibility(resources.getIdentifier("colorBorde2Dia" + i, "id", "com.landerex.cuadraturnos"), View.VISIBLE);

						String tipoDia2 = td.getRosterName();
						if ((td.getModifier() != null) && (!td.getModifier().equals("")))
							tipoDia2 = td.getModifier();

						for (int k = 0; k < ts.length; k ++) {
							tipo = ts[k].getIdTipoDia();
							if (tipoDia2.equals(tipo)) {
								if ((ts[k].getAnno() != -1) && (ts[k].getAnno() != cal.get(Calendar.YEAR)))
									continue;

								remoteView.setInt(resources.getIdentifier("colorBorde2Dia" + i, "id", "com.landerex.cuadraturnos"), "setBackgroundColor",
										Color.parseColor(ts[k].getColor()));
								remoteView.setInt(resources.getIdentifier("colorFondo2Dia" + i, "id", "com.landerex.cuadraturnos"), "setBackgroundColor",
										Color.parseColor(ts[k].getColor()));
								remoteView.setTextColor(resources.getIdentifier("valorDia2Dia" + i, "id", "com.landerex.cuadraturnos"), Color.WHITE);
								remoteView.setInt(resources.getIdentifier("hayNotasDia" + i, "id", "com.landerex.cuadraturnos"), "setBackgroundColor",
										Color.WHITE);

								remoteView.setInt(resources.getIdentifier("hayHorasExtra2Dia" + i, "id", "com.landerex.cuadraturnos"),
										"setBackgroundColor", Color.parseColor(ts[k].getColor()));
								remoteView.setTextColor(resources.getIdentifier("hayHorasExtra2Dia" + i, "id", "com.landerex.cuadraturnos"),
										Color.WHITE);

								tipoDia2 = ts[k].getIdShow();
								break;
							}
						}
						if (tipoDia2 != null) {
							// Both labels shrink to fit two slots: 13 under three characters, else
							// 12. Slot 1 is sized from tipoDia, the label a shift-1 record earlier
							// in the list left, or the empty string; a shift-1 record coming later
							// resizes slot 1 to 20 or 14.
							if (tipoDia.length() < 3)
								remoteView.setFloat(resources.getIdentifier("valorDia1Dia" + i, "id", "com.landerex.cuadraturnos"), "setTextSize", 13 * scale);
							else
								remoteView.setFloat(resources.getIdentifier("valorDia1Dia" + i, "id", "com.landerex.cuadraturnos"), "setTextSize", 12 * scale);
							if (tipoDia2.length() < 3)
								remoteView.setFloat(resources.getIdentifier("valorDia2Dia" + i, "id", "com.landerex.cuadraturnos"), "setTextSize", 13 * scale);
							else
								remoteView.setFloat(resources.getIdentifier("valorDia2Dia" + i, "id", "com.landerex.cuadraturnos"), "setTextSize", 12 * scale);
						}
						remoteView.setTextViewText(resources.getIdentifier("valorDia2Dia" + i, "id", "com.landerex.cuadraturnos"), tipoDia2);

						if (td.isChange())
							remoteView.setViewVisibility(resources.getIdentifier("hayCambio2Dia" + i, "id", "com.landerex.cuadraturnos"), View.VISIBLE);
						else
							remoteView.setViewVisibility(resources.getIdentifier("hayCambio2Dia" + i, "id", "com.landerex.cuadraturnos"), View.GONE);

						if (((td.getExtraDayHours() == null) || (td.getExtraDayHours().equals(""))) &&
								((td.getExtraNightHours() == null) || (td.getExtraNightHours().equals(""))) &&
								((td.getExtraFestiveHours() == null) || (td.getExtraFestiveHours().equals(""))))
							remoteView.setViewVisibility(resources.getIdentifier("hayHorasExtra2Dia" + i, "id", "com.landerex.cuadraturnos"), View.GONE);
						else
							remoteView.setViewVisibility(resources.getIdentifier("hayHorasExtra2Dia" + i, "id", "com.landerex.cuadraturnos"), View.VISIBLE);
					}
					// A shift-3 record makes slot 3 visible and, after the lookup, sets all three
					// labels to 12; a later shift-1 or shift-2 record would size its own slot
					// again.
					if (td.getShift() == 3) {
						remoteView.setViewVisibility(resources.getIdentifier("colorBorde3Dia" + i, "id", "com.landerex.cuadraturnos"), View.VISIBLE);

						String tipoDia3 = td.getRosterName();
						if ((td.getModifier() != null) && (!td.getModifier().equals("")))
							tipoDia3 = td.getModifier();

						for (int k = 0; k < ts.length; k ++) {
							tipo = ts[k].getIdTipoDia();
							if (tipoDia3.equals(tipo)) {
								if ((ts[k].getAnno() != -1) && (ts[k].getAnno() != cal.get(Calendar.YEAR)))
									continue;

								remoteView.setInt(resources.getIdentifier("colorBorde3Dia" + i, "id", "com.landerex.cuadraturnos"), "setBackgroundColor",
										Color.parseColor(ts[k].getColor()));
								remoteView.setInt(resources.getIdentifier("colorFondo3Dia" + i, "id", "com.landerex.cuadraturnos"), "setBackgroundColor",
										Color.parseColor(ts[k].getColor()));
								remoteView.setTextColor(resources.getIdentifier("valorDia3Dia" + i, "id", "com.landerex.cuadraturnos"), Color.WHITE);
								remoteView.setInt(resources.getIdentifier("hayNotasDia" + i, "id", "com.landerex.cuadraturnos"), "setBackgroundColor",
										Color.WHITE);

								remoteView.setInt(resources.getIdentifier("hayHorasExtra3Dia" + i, "id", "com.landerex.cuadraturnos"),
										"setBackgroundColor", Color.parseColor(ts[k].getColor()));
								remoteView.setTextColor(resources.getIdentifier("hayHorasExtra3Dia" + i, "id", "com.landerex.cuadraturnos"),
										Color.WHITE);

								tipoDia3 = ts[k].getIdShow();
								break;
							}
						}

						if (tipoDia3 != null) {
							remoteView.setFloat(resources.getIdentifier("valorDia1Dia" + i, "id", "com.landerex.cuadraturnos"), "setTextSize", 12 * scale);
							remoteView.setFloat(resources.getIdentifier("valorDia2Dia" + i, "id", "com.landerex.cuadraturnos"), "setTextSize", 12 * scale);
							remoteView.setFloat(resources.getIdentifier("valorDia3Dia" + i, "id", "com.landerex.cuadraturnos"), "setTextSize", 12 * scale);
						}
						remoteView.setTextViewText(resources.getIdentifier("valorDia3Dia" + i, "id", "com.landerex.cuadraturnos"), tipoDia3);

						if (td.isChange())
							remoteView.setViewVisibility(resources.getIdentifier("hayCambio3Dia" + i, "id", "com.landerex.cuadraturnos"), View.VISIBLE);
						else
							remoteView.setViewVisibility(resources.getIdentifier("hayCambio3Dia" + i, "id", "com.landerex.cuadraturnos"), View.GONE);

						if (((td.getExtraDayHours() == null) || (td.getExtraDayHours().equals(""))) &&
								((td.getExtraNightHours() == null) || (td.getExtraNightHours().equals(""))) &&
								((td.getExtraFestiveHours() == null) || (td.getExtraFestiveHours().equals(""))))
							remoteView.setViewVisibility(resources.getIdentifier("hayHorasExtra3Dia" + i, "id", "com.landerex.cuadraturnos"), View.GONE);
						else
							remoteView.setViewVisibility(resources.getIdentifier("hayHorasExtra3Dia" + i, "id", "com.landerex.cuadraturnos"), View.VISIBLE);
					}

					// Only the last record of the date sets the notes marker, from its isFlagged
					// value.
					if (t == (dias2.get(dias.get(i)).size() - 1)) {
						if (td.isFlagged())
							remoteView.setViewVisibility(resources.getIdentifier("hayNotasDia" + i, "id", "com.landerex.cuadraturnos"), View.VISIBLE);
						else
							remoteView.setViewVisibility(resources.getIdentifier("hayNotasDia" + i, "id", "com.landerex.cuadraturnos"), View.GONE);
					}
				}
			}
		}

		// Resalta el día del mes de la fecha de hoy
		if ((cal.get(Calendar.DAY_OF_MONTH) == hoy.get(Calendar.DAY_OF_MONTH)) &&
				(cal.get(Calendar.MONTH) == hoy.get(Calendar.MONTH)) &&
				(cal.get(Calendar.YEAR) == hoy.get(Calendar.YEAR))) {
			// Today's column gets its outer border and slot borders in the colour string from
			// getTodayBorderColor(). That string must also be valid for Color.parseColor.
			remoteView.setInt(resources.getIdentifier("colorBordeDia" + i, "id", "com.landerex.cuadraturnos"), "setBackgroundColor",
					Color.parseColor(settings.getTodayBorderColor()));
			// The three slot borders take the same colour as the outer border, so every visible
			// slot in today's column is framed in it.
			remoteView.setInt(resources.getIdentifier("colorBorde1Dia" + i, "id", "com.landerex.cuadraturnos"), "setBackgroundColor",
					Color.parseColor(settings.getTodayBorderColor()));
			remoteView.setInt(resources.getIdentifier("colorBorde2Dia" + i, "id", "com.landerex.cuadraturnos"), "setBackgroundColor",
					Color.parseColor(settings.getTodayBorderColor()));
			remoteView.setInt(resources.getIdentifier("colorBorde3Dia" + i, "id", "com.landerex.cuadraturnos"), "setBackgroundColor",
					Color.parseColor(settings.getTodayBorderColor()));
		}
	}

	/**
	 * The appWidgetId argument is not read; the widgetId field chooses the instances, so after a
	 * broadcast without EXTRA_APPWIDGET_ID every instance is rendered.
	 */
	public void refresh(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		updateWidget(context, appWidgetManager, widgetId);
	}

	/**
	 * Removes the stored row for widgetId, which onReceive set from the broadcast's
	 * EXTRA_APPWIDGET_ID before super.onReceive called this; a failed delete is ignored, and
	 * updateWidget's cleanup pass deletes rows of inactive ids on a later render.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		try {
			RosterDatabase.deleteWidget(context, widgetId);
		} catch (DataException e) {
		}
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	/**
	 * Fields are filled from the extras first, so both the direct render for
	 * ACTION_WIDGET_RECEIVER and the onUpdate or onDeleted calls made by super.onReceive see the
	 * requested date and id. AppWidgetProvider's onReceive only dispatches the standard widget
	 * actions.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			extras = intent.getExtras();

			if (extras != null) {
				calendarDate = extras.getString("calendario");
				widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
			}

			if(ACTION_WIDGET_RECEIVER.equals(intent.getAction())){
				refresh(context, AppWidgetManager.getInstance(context), widgetId);
			}
		}
		super.onReceive(context, intent);
	}

	/**
	 * Calls refresh once per id; since refresh reads the widgetId field, each call renders every
	 * instance when that field is 0.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int i : appWidgetIds) {
			refresh(context, appWidgetManager, i);
		}
	}
}
