/*
 * Draws a home-screen widget that shows seven consecutive days of the active roster, starting the
 * day before a chosen date, with up to three coloured shift slots per day. Broadcasts arrive in
 * onReceive, which copies the chosen date and widget id from the extras into fields. It then
 * either calls refresh directly for WIDGET_ACTION or lets the superclass dispatch onUpdate or
 * onDeleted. refresh leads to updateWidgets, which syncs the database widget rows with the
 * framework's ids, loads the profile, day types and shifts, and calls fillDay once per column.
 * fillDay also reads the ajustes field, which updateWidgets loads first, and each drawn widget
 * carries broadcasts back here for today, next week and previous week.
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
import model.ShiftDetail;
import model.DayType2;
import model.WidgetConfig;

import app.db.RosterDatabase;

import exceptions.DataException;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * The fields pass state from onReceive to the callbacks the superclass dispatches and to the
 * drawing methods, so they hold values taken from the broadcast being handled.
 */
public class CuadraTurnosWidgetProvider4x1 extends AppWidgetProvider {

	/**
	 * Custom action used by the navigation buttons; onReceive refreshes directly when it sees it,
	 * since the superclass only dispatches the standard widget actions.
	 */
	public static String WIDGET_ACTION = "com.landerex.cuadraturnos.ACTION_WIDGET_RECEIVER";

	/**
	 * Date string in SpanishCalendar.dateTimeFormat, taken from the "calendario" extra; null means
	 * draw around the current date, and a string that fails to parse also falls back to now.
	 */
	String fechaSeleccionada;

	private PendingIntent pendingIntent = null;
	private Bundle extras = null;

	/**
	 * Widget to redraw; it starts as INVALID_APPWIDGET_ID, which is 0, and updateWidgets treats 0
	 * as "redraw every widget of this provider". onReceive overwrites it from EXTRA_APPWIDGET_ID,
	 * and Bundle.getInt yields 0 when that extra is absent.
	 */
	int widgetID = AppWidgetManager.INVALID_APPWIDGET_ID;
	/**
	 * Size key under which this provider's widget rows are stored and looked up in RosterDatabase.
	 */
	String workouts_size = "4x1";

	/**
	 * Settings loaded inside updateWidgets; fillDay reads them for note visibility and today's
	 * border colour, so fillDay must not run before updateWidgets has set this field.
	 */
	AppPreferences ajustes;

	/**
	 * Redraws the widget whose id equals widgetID, or every widget of this provider when widgetID
	 * is 0. Each widget is pushed twice: first with only the update indicator shown, then fully
	 * filled with the indicator hidden.
	 */
	private void updateWidgets(Context context, AppWidgetManager widgetManager, int widgetID){

		Resources res = context.getResources();

		// Copy the framework's current ids into a list so contains() can test membership while
		// purging stale database rows.
		ArrayList<Integer> ids = new ArrayList<Integer>();
		int[] widgetIDs = widgetManager.getAppWidgetIds(new ComponentName(context, CuadraTurnosWidgetProvider4x1.class));
		for (int i=0; i < widgetIDs.length; i++){
			ids.add(widgetIDs[new Integer(i)]);
		}

		/* cogemos de la base de datos los id */
		ArrayList<Integer> idsDB = RosterDatabase.getWidgetIds(context, workouts_size);

		/* recorremos la lista de la base de datos para comprobar que existen o borrarlos */
		for (int ind = 0; ind < idsDB.size(); ind++){
			// A database row whose id the framework no longer reports belongs to a removed widget,
			// so it is deleted; a DataException here is swallowed and the loop goes on.
			if (!ids.contains(idsDB.get(ind))){
				/* borramos */
				try {
					RosterDatabase.deleteWidget(context, idsDB.get(ind));
				} catch (DataException e) {

				}
			}
		}

		// Iterates the framework's ids, not the database ones, so rows deleted above are never
		// drawn.
		for (int widgetIdActual: widgetIDs){

			if (widgetIdActual == widgetID || (widgetID == 0)){

				WidgetConfig patron = new WidgetConfig();

				// A widget without a row gets one bound to the currently active roster profile;
				// loadCuadranteActivo must run before currentCuadrante is read. Widgets that
				// already have a row load it through getLastPatron instead of using the active
				// profile.
				if (!idsDB.contains(widgetIdActual)){
					patron.setIdWidget(widgetIdActual);
					patron.setSize(workouts_size);
					RosterDatabase.loadCuadranteActivo(context);
					patron.setIdPerfil(RosterDatabase.currentCuadrante.getRecordId());
					try {
						RosterDatabase.updateMensaje(context, patron);
					} catch (DataException e) {

					}
				} else {
					patron = RosterDatabase.getLastPatron(context, widgetIdActual);
				}

				// First push shows the update indicator and hides the configuration view, before
				// the database reads below.
				RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_layout4x1);
				remoteView.setViewVisibility(res.getIdentifier("widget_configuracion", "id", "com.landerex.cuadraturnos"), View.GONE);
				remoteView.setViewVisibility(res.getIdentifier("widget_update", "id", "com.landerex.cuadraturnos"), View.VISIBLE);
				widgetManager.updateAppWidget(widgetIdActual, remoteView);

				// Settings, the profile and its day types all come from the profile id stored in
				// patron; ajustes must be set here because fillDay reads it.
				ajustes = RosterDatabase.getConfiguracion(context);
				Collective cuadrante = RosterDatabase.findCuadrante(context, patron.getIdPerfil());
				DayType2[] diasTipo = RosterDatabase.getTiposDia(context, patron.getIdPerfil());

				// Starts at now and moves to fechaSeleccionada when one was received.
				Calendar calendario = new SpanishCalendar();
				if (fechaSeleccionada != null){
					try {
						calendario.setTime(SpanishCalendar.dateTimeFormat.parse(fechaSeleccionada));
					} catch (ParseException e) {}
				}

				int dia_mes = calendario.get(Calendar.DATE);
				int mes = calendario.get(Calendar.MONTH);
				int anno = calendario.get(Calendar.YEAR);
				// Rebuilt from the day, month and year read above; the month and year labels come
				// from this date.
				Calendar mes_actual = new SpanishCalendar(dia_mes, mes, anno);

				remoteView.setTextViewText(R.id.widget_txt_perfil, cuadrante.getName());
				remoteView.setTextViewText(R.id.widget_month, SpanishCalendar.getMonthUpperName(res, mes_actual.get(Calendar.MONTH)));
				remoteView.setTextViewText(R.id.widget_year, Integer.toString(mes_actual.get(Calendar.YEAR)));

				// Step back one day so the first column is the day before the selected date and
				// the selected date lands in the second column. This step is undone after the day
				// loop, before the navigation dates are computed.
				mes_actual.add(Calendar.DATE, -1);

				/* obtenemos todos los días visibles */
				ArrayList<String> dias = new ArrayList<String>();

				Calendar aux = (SpanishCalendar)mes_actual.clone();
				SpanishCalendar estaSemana = (SpanishCalendar)mes_actual.clone();
				estaSemana.add(Calendar.DATE, 7);
				int dia = -1;

				// Collect formatted dates from mes_actual through estaSemana inclusive, adding a
				// date only when it differs from the previous one. Example: selected 10th gives
				// mes_actual the 9th and estaSemana the 16th, so dias holds the 9th to the 16th,
				// eight strings, of which fillDay uses the first seven.
				while (aux.getTimeInMillis() <= estaSemana.getTimeInMillis()){
					if (dia != aux.get(Calendar.DATE)){
						dias.add(SpanishCalendar.dateTimeFormat.format(aux.getTime()));
					}
					dia = aux.get(Calendar.DATE);
					aux.add(Calendar.DAY_OF_MONTH, 1);
				}

				SpanishCalendar hoy = (SpanishCalendar)mes_actual.clone();
				/* obtenemos todos los turnos del rango */
				ShiftDetail[] calendarioAux = RosterDatabase.getDiasRango(context, cuadrante.getRecordId(), hoy, estaSemana, ajustes.getVisibleNotes());
				ArrayList<ShiftDetail> list = new ArrayList<ShiftDetail>();

				HashMap<String,ArrayList<ShiftDetail>> allTurnos = new HashMap<String, ArrayList<ShiftDetail>>();

				// Group the shifts into lists keyed by getDay(). A new list starts whenever the
				// day differs from the previous record's, so only adjacent records with the same
				// day are merged, and a day that reappears later replaces its earlier list in the
				// map. fillDay looks lists up by the dias strings, so getDay() must match
				// dateTimeFormat's output for a day to be found.
				String fecha_old = "";
				int i = 0;
				for (i = 0; i < calendarioAux.length; i++){
					if (fecha_old.equals(calendarioAux[i].getDay())){
						list.add(calendarioAux[i]);
					} else {
						if (!list.isEmpty()){
							allTurnos.put(fecha_old, list);
						}
						list = new ArrayList<ShiftDetail>();
						list.add(calendarioAux[i]);
						fecha_old = calendarioAux[i].getDay();
					}
				}
				// The loop only stores a run when the next day begins, so the final run is stored
				// here.
				if ((i == calendarioAux.length) && (!list.isEmpty())){
					allTurnos.put(fecha_old, list);
				}

				for (int j = 0; j < 7; j++){
					// Convert Calendar.DAY_OF_WEEK (Sunday 1 to Saturday 7) into a 1 to 7 index
					// with Sunday as 7, shifted by column j. Example: mes_actual on a Saturday (7)
					// gives 6 for j=0, 0 turned into 7 for j=1, and 1 for j=2.
					int diasemana = (((mes_actual.get(Calendar.DAY_OF_WEEK)-1)+j)%7);
					if (diasemana == 0){
						diasemana =7;
					}
					// View ids are resolved by name at runtime, so the layout must define str_dia0
					// through str_dia6; getIdentifier returns 0 for a missing name.
					remoteView.setTextViewText(res.getIdentifier("str_dia"+j, "id", "com.landerex.cuadraturnos"), SpanishCalendar.getDayFullName(res, diasemana));

					fillDay(context, res, remoteView, diasTipo, dias, allTurnos, j, patron.getIdPerfil());
				}

				// Restore the selected date so the next and previous links are exactly seven days
				// from it.
				mes_actual.add(Calendar.DATE, 1);

				Intent intentRefresh = new Intent(context, CuadraTurnosWidgetProvider4x1.class);
				intentRefresh.setAction(WIDGET_ACTION);
				// The today button carries the current date, so tapping it redraws with today in
				// the second column.
				Calendar actual = new SpanishCalendar();
				intentRefresh.putExtra("calendario", SpanishCalendar.dateTimeFormat.format(actual.getTime()));
				intentRefresh.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetIdActual);
				intentRefresh.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIDs);
				// Using the intent's own URI, which embeds its extras, as its data makes the three
				// broadcast intents differ under Intent.filterEquals. They share the request code
				// widgetIdActual, so without this FLAG_UPDATE_CURRENT would let the last one
				// overwrite the extras of the others.
				intentRefresh.setData(Uri.parse(intentRefresh.toUri(Intent.URI_INTENT_SCHEME)));
				PendingIntent pendingIntentRefresh = PendingIntent.getBroadcast(context, widgetIdActual, intentRefresh, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
				remoteView.setOnClickPendingIntent(R.id.widget_irAHoy, pendingIntentRefresh);

				Intent intentRefresh1 = new Intent(context, CuadraTurnosWidgetProvider4x1.class);
				intentRefresh1.setAction(WIDGET_ACTION);
				Calendar c_sgte = (SpanishCalendar)mes_actual.clone();
				// Next week: selected date plus seven, which becomes fechaSeleccionada when the
				// broadcast returns through onReceive.
				c_sgte.add(Calendar.DATE, 7);
				intentRefresh1.putExtra("calendario", SpanishCalendar.dateTimeFormat.format(c_sgte.getTime()));
				intentRefresh1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetIdActual);
				intentRefresh1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIDs);
				intentRefresh1.setData(Uri.parse(intentRefresh1.toUri(Intent.URI_INTENT_SCHEME)));
				remoteView.setOnClickPendingIntent(R.id.widget_siguiente, PendingIntent.getBroadcast(context, widgetIdActual, intentRefresh1, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE));

				Intent intentRefresh2 = new Intent(context, CuadraTurnosWidgetProvider4x1.class);
				intentRefresh2.setAction(WIDGET_ACTION);
				Calendar c_adel = (SpanishCalendar)mes_actual.clone();
				// Previous week: selected date minus seven, returned the same way.
				c_adel.add(Calendar.DATE, -7);
				intentRefresh2.putExtra("calendario", SpanishCalendar.dateTimeFormat.format(c_adel.getTime()));
				intentRefresh2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetIdActual);
				intentRefresh2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIDs);
				intentRefresh2.setData(Uri.parse(intentRefresh2.toUri(Intent.URI_INTENT_SCHEME)));
				remoteView.setOnClickPendingIntent(R.id.widget_anterior, PendingIntent.getBroadcast(context, widgetIdActual, intentRefresh2, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE));

				// Every day cell opens PantallaInicial, and one PendingIntent serves all seven
				// cells.
				Intent launchIntent1 = new Intent(context, PantallaInicial.class);
				launchIntent1.setData(Uri.parse(launchIntent1.toUri(Intent.URI_INTENT_SCHEME)));
				PendingIntent pendingIntent1 = PendingIntent.getActivity(context, widgetIdActual, launchIntent1, PendingIntent.FLAG_IMMUTABLE);

				remoteView.setOnClickPendingIntent(R.id.datosDia0, pendingIntent1);
				remoteView.setOnClickPendingIntent(R.id.datosDia1, pendingIntent1);
				remoteView.setOnClickPendingIntent(R.id.datosDia2, pendingIntent1);
				remoteView.setOnClickPendingIntent(R.id.datosDia3, pendingIntent1);
				remoteView.setOnClickPendingIntent(R.id.datosDia4, pendingIntent1);
				remoteView.setOnClickPendingIntent(R.id.datosDia5, pendingIntent1);
				remoteView.setOnClickPendingIntent(R.id.datosDia6, pendingIntent1);

				// Second push replaces the first with the filled view and hides the update
				// indicator again.
				remoteView.setViewVisibility(res.getIdentifier("widget_update", "id", "com.landerex.cuadraturnos"), View.INVISIBLE);
				remoteView.setViewVisibility(res.getIdentifier("widget_configuracion", "id", "com.landerex.cuadraturnos"), View.GONE);
				widgetManager.updateAppWidget(widgetIdActual, remoteView);

			}

		}
	}

	/**
	 * Fills column nDia from dias.get(nDia): resets the three shift slots, paints one slot per
	 * shift found in allTurnos for that date, sets the notes marker, and finally overrides borders
	 * when the date is today.
	 */
	private void fillDay(Context context, Resources res, RemoteViews remoteView, DayType2[] diasTipo, ArrayList<String> dias, HashMap<String,ArrayList<ShiftDetail>> allTurnos, int nDia, int idPerfil){

		// setTextSize takes sp, which Android multiplies by the user's font scale, and multiplying
		// by 1/fontScale cancels that. Example: fontScale 1.25 gives ratio 0.8, so 20*ratio is 16
		// sp, which renders as large as 20 sp would at scale 1.
		float ratio = (float) (1.0/res.getConfiguration().fontScale);

		// calendario is now and serves only the today check; aux is the column's date and stays at
		// now if parsing fails.
		Calendar calendario = new SpanishCalendar();
		SpanishCalendar aux = new SpanishCalendar();
		try {
			aux.setTime(SpanishCalendar.dateTimeFormat.parse(dias.get(nDia)));
		} catch (ParseException e) {}

		// Reset every slot first: grey outer border, white backgrounds, empty text, change and
		// extra-hours markers hidden, slots 2 and 3 hidden. Only the shift branches below show a
		// slot again, so a day without shifts is drawn blank.
		remoteView.setInt(res.getIdentifier("colorBordeDia"+nDia, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor("#A0A0A0"));
		remoteView.setInt(res.getIdentifier("hayNotasDia"+nDia, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor("#FFFFFF"));

		remoteView.setInt(res.getIdentifier("colorBorde1Dia"+nDia, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor("#FFFFFF"));
		remoteView.setInt(res.getIdentifier("colorFondo1Dia"+nDia, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor("#FFFFFF"));
		remoteView.setTextViewText(res.getIdentifier("valorDia1Dia"+nDia, "id", "com.landerex.cuadraturnos"), "");
		remoteView.setTextColor(res.getIdentifier("hayHorasExtra1Dia"+nDia, "id", "com.landerex.cuadraturnos"), Color.parseColor("#A0A0A0"));
		remoteView.setImageViewResource(res.getIdentifier("hayCambio1Dia"+nDia, "id", "com.landerex.cuadraturnos"), R.drawable.ic_cambio_select2);
		remoteView.setViewVisibility(res.getIdentifier("hayCambio1Dia"+nDia, "id", "com.landerex.cuadraturnos"), View.GONE);
		remoteView.setViewVisibility(res.getIdentifier("hayHorasExtra1Dia"+nDia, "id", "com.landerex.cuadraturnos"), View.GONE);

		remoteView.setViewVisibility(res.getIdentifier("colorBorde2Dia"+nDia, "id", "com.landerex.cuadraturnos"), View.GONE);
		remoteView.setInt(res.getIdentifier("colorBorde2Dia"+nDia, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor("#FFFFFF"));
		remoteView.setInt(res.getIdentifier("colorFondo2Dia"+nDia, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor("#FFFFFF"));
		remoteView.setTextViewText(res.getIdentifier("valorDia2Dia"+nDia, "id", "com.landerex.cuadraturnos"), "");
		remoteView.setTextColor(res.getIdentifier("hayHorasExtra2Dia"+nDia, "id", "com.landerex.cuadraturnos"), Color.parseColor("#A0A0A0"));
		remoteView.setImageViewResource(res.getIdentifier("hayCambio2Dia"+nDia, "id", "com.landerex.cuadraturnos"), R.drawable.ic_cambio_select2);
		remoteView.setViewVisibility(res.getIdentifier("hayCambio2Dia"+nDia, "id", "com.landerex.cuadraturnos"), View.GONE);
		remoteView.setViewVisibility(res.getIdentifier("hayHorasExtra2Dia"+nDia, "id", "com.landerex.cuadraturnos"), View.GONE);

		remoteView.setViewVisibility(res.getIdentifier("colorBorde3Dia"+nDia, "id", "com.landerex.cuadraturnos"), View.GONE);
		remoteView.setInt(res.getIdentifier("colorBorde3Dia"+nDia, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor("#FFFFFF"));
		remoteView.setInt(res.getIdentifier("colorFondo3Dia"+nDia, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor("#FFFFFF"));
		remoteView.setTextViewText(res.getIdentifier("valorDia3Dia"+nDia, "id", "com.landerex.cuadraturnos"), "");
		remoteView.setTextColor(res.getIdentifier("hayHorasExtra3Dia"+nDia, "id", "com.landerex.cuadraturnos"), Color.parseColor("#A0A0A0"));
		remoteView.setImageViewResource(res.getIdentifier("hayCambio3Dia"+nDia, "id", "com.landerex.cuadraturnos"), R.drawable.ic_cambio_select2);
		remoteView.setViewVisibility(res.getIdentifier("hayCambio3Dia"+nDia, "id", "com.landerex.cuadraturnos"), View.GONE);
		remoteView.setViewVisibility(res.getIdentifier("hayHorasExtra3Dia"+nDia, "id", "com.landerex.cuadraturnos"), View.GONE);

		remoteView.setTextViewText(res.getIdentifier("num_dia"+nDia, "id", "com.landerex.cuadraturnos"), Integer.toString(aux.get(Calendar.DATE)));

		// Colour 0 is fully transparent, so the extra-hours markers have no background until a
		// matching day type paints them.
		remoteView.setInt(res.getIdentifier("hayHorasExtra1Dia"+nDia, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", 0);
		remoteView.setInt(res.getIdentifier("hayHorasExtra2Dia"+nDia, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", 0);
		remoteView.setInt(res.getIdentifier("hayHorasExtra3Dia"+nDia, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", 0);

		// Dates with grouped shifts go through the per-shift loop; the rest fall through to the
		// hasTurnos check.
		if (allTurnos.get(dias.get(nDia)) != null){
			/* texto mostrado para el primer turno; también decide el tamaño cuando hay dos turnos */
			String valor = "";
			// getShift() chooses the slot (1, 2 or 3); a record with any other value draws nothing
			// but is still checked for the notes marker when it is the last one.
			for (int z = 0; z < allTurnos.get(dias.get(nDia)).size(); z++){

				ShiftDetail turno_aux = allTurnos.get(dias.get(nDia)).get(z);

				if (turno_aux != null){
					if (turno_aux.getShift() == 1){
						// Text is the roster name unless a non-empty modifier replaces it; the
						// result is then matched against day-type ids.
						valor = turno_aux.getRosterName();
						if (turno_aux.getModifier() != null && !turno_aux.getModifier().equals("")){
							valor = turno_aux.getModifier();
						}
						// The first day type whose id matches and whose year is -1 (any year) or
						// the column's year wins: its colour fills the slot and its display id
						// replaces the text. With no match the raw text stays on the white
						// background.
						for (int k = 0; k < diasTipo.length; k++){
							if (valor.equals(diasTipo[k].getIdTipoDia())){
								if (diasTipo[k].getAnno() == -1 || (diasTipo[k].getAnno() == aux.get(Calendar.YEAR))){
									remoteView.setInt(res.getIdentifier("colorBorde1Dia"+nDia, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor(diasTipo[k].getColor()));
									remoteView.setInt(res.getIdentifier("colorFondo1Dia"+nDia, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor(diasTipo[k].getColor()));
									remoteView.setTextColor(res.getIdentifier("valorDia1Dia"+nDia, "id", "com.landerex.cuadraturnos"), Color.parseColor("#FFFFFF"));
									remoteView.setInt(res.getIdentifier("hayNotasDia"+nDia, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor("#FFFFFF"));
									remoteView.setInt(res.getIdentifier("hayHorasExtra1Dia"+nDia, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor(diasTipo[k].getColor()));
									remoteView.setTextColor(res.getIdentifier("hayHorasExtra1Dia"+nDia, "id", "com.landerex.cuadraturnos"), Color.parseColor("#FFFFFF"));
									valor = diasTipo[k].getIdShow();
									break;
								}
							}
						}

						// One or two characters get 20, longer text 14, both before the font-scale
						// correction.
						if (valor != null){
							if (valor.length() == 1){
								remoteView.setFloat(res.getIdentifier("valorDia1Dia"+nDia, "id", "com.landerex.cuadraturnos"), "setTextSize", 20*ratio);
							} else if (valor.length() == 2){
								remoteView.setFloat(res.getIdentifier("valorDia1Dia"+nDia, "id", "com.landerex.cuadraturnos"), "setTextSize", 20*ratio);
							} else {
								remoteView.setFloat(res.getIdentifier("valorDia1Dia"+nDia, "id", "com.landerex.cuadraturnos"), "setTextSize", 14*ratio);
							}
						}

						remoteView.setTextViewText(res.getIdentifier("valorDia1Dia"+nDia, "id", "com.landerex.cuadraturnos"), valor);

						if (turno_aux.isChange()){
							remoteView.setViewVisibility(res.getIdentifier("hayCambio1Dia"+nDia, "id", "com.landerex.cuadraturnos"), View.VISIBLE);
						} else {
							remoteView.setViewVisibility(res.getIdentifier("hayCambio1Dia"+nDia, "id", "com.landerex.cuadraturnos"), View.GONE);
						}

						// The extra-hours marker shows when any of the day, night or festive extra
						// hours is a non-empty string.
						if ((turno_aux.getExtraDayHours() != null && !turno_aux.getExtraDayHours().equals("")) || (turno_aux.getExtraNightHours() != null && !turno_aux.getExtraNightHours().equals("")) || (turno_aux.getExtraFestiveHours() != null && !turno_aux.getExtraFestiveHours().equals(""))){
							remoteView.setViewVisibility(res.getIdentifier("hayHorasExtra1Dia"+nDia, "id", "com.landerex.cuadraturnos"), View.VISIBLE);
						} else {
							remoteView.setViewVisibility(res.getIdentifier("hayHorasExtra1Dia"+nDia, "id", "com.landerex.cuadraturnos"), View.GONE);
						}
					}

					// A second shift shows slot 2 and shrinks both slot texts so they fit side by
					// side.
					if (turno_aux.getShift() == 2){
						remoteView.setViewVisibility(res.getIdentifier("colorBorde2Dia"+nDia, "id", "com.landerex.cuadraturnos"), View.VISIBLE);
						String valorPatron = turno_aux.getRosterName();
						if (turno_aux.getModifier() != null && !turno_aux.getModifier().equals("")){
							valorPatron = turno_aux.getModifier();
						}
						for (int k = 0; k < diasTipo.length; k++){
							if (valorPatron.equals(diasTipo[k].getIdTipoDia())){
								if (diasTipo[k].getAnno() == -1 || (diasTipo[k].getAnno() == aux.get(Calendar.YEAR))){
									remoteView.setInt(res.getIdentifier("colorBorde2Dia"+nDia, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor(diasTipo[k].getColor()));
									remoteView.setInt(res.getIdentifier("colorFondo2Dia"+nDia, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor(diasTipo[k].getColor()));
									remoteView.setTextColor(res.getIdentifier("valorDia2Dia"+nDia, "id", "com.landerex.cuadraturnos"), Color.parseColor("#FFFFFF"));
									remoteView.setInt(res.getIdentifier("hayNotasDia"+nDia, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor("#FFFFFF"));
									remoteView.setInt(res.getIdentifier("hayHorasExtra2Dia"+nDia, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor(diasTipo[k].getColor()));
									remoteView.setTextColor(res.getIdentifier("hayHorasExtra2Dia"+nDia, "id", "com.landerex.cuadraturnos"), Color.parseColor("#FFFFFF"));
									valorPatron = diasTipo[k].getIdShow();
									break;
								}
							}
						}

						if (valorPatron != null){
							// Slot 1 is sized from valor, the text set in the shift-1 branch;
							// valor is still "" when the day has no shift 1, which gives 13. These
							// sizes last only if the shift-1 record came earlier in the list,
							// because a later shift-1 record sets slot 1 back to 20 or 14.
							if (valor.length() < 3){
								remoteView.setFloat(res.getIdentifier("valorDia1Dia"+nDia, "id", "com.landerex.cuadraturnos"), "setTextSize", 13*ratio);
							} else {
								remoteView.setFloat(res.getIdentifier("valorDia1Dia"+nDia, "id", "com.landerex.cuadraturnos"), "setTextSize", 12*ratio);
							}
							if (valorPatron.length() < 3){
								remoteView.setFloat(res.getIdentifier("valorDia2Dia"+nDia, "id", "com.landerex.cuadraturnos"), "setTextSize", 13*ratio);
							} else {
								remoteView.setFloat(res.getIdentifier("valorDia2Dia"+nDia, "id", "com.landerex.cuadraturnos"), "setTextSize", 12*ratio);
							}
						}

						remoteView.setTextViewText(res.getIdentifier("valorDia2Dia"+nDia, "id", "com.landerex.cuadraturnos"), valorPatron);

						if (turno_aux.isChange()){
							remoteView.setViewVisibility(res.getIdentifier("hayCambio2Dia"+nDia, "id", "com.landerex.cuadraturnos"), View.VISIBLE);
						} else {
							remoteView.setViewVisibility(res.getIdentifier("hayCambio2Dia"+nDia, "id", "com.landerex.cuadraturnos"), View.GONE);
						}

						if ((turno_aux.getExtraDayHours() != null && !turno_aux.getExtraDayHours().equals("")) || (turno_aux.getExtraNightHours() != null && !turno_aux.getExtraNightHours().equals("")) || (turno_aux.getExtraFestiveHours() != null && !turno_aux.getExtraFestiveHours().equals(""))){
							remoteView.setViewVisibility(res.getIdentifier("hayHorasExtra2Dia"+nDia, "id", "com.landerex.cuadraturnos"), View.VISIBLE);
						} else {
							remoteView.setViewVisibility(res.getIdentifier("hayHorasExtra2Dia"+nDia, "id", "com.landerex.cuadraturnos"), View.GONE);
						}
					}

					// A third shift shows slot 3 and sets all three texts to 12 regardless of
					// their length.
					if (turno_aux.getShift() == 3){
						remoteView.setViewVisibility(res.getIdentifier("colorBorde3Dia"+nDia, "id", "com.landerex.cuadraturnos"), View.VISIBLE);
						String valorPatron = turno_aux.getRosterName();
						if (turno_aux.getModifier() != null && !turno_aux.getModifier().equals("")){
							valorPatron = turno_aux.getModifier();
						}
						for (int k = 0; k < diasTipo.length; k++){
							if (valorPatron.equals(diasTipo[k].getIdTipoDia())){
								if (diasTipo[k].getAnno() == -1 || (diasTipo[k].getAnno() == aux.get(Calendar.YEAR))){
									remoteView.setInt(res.getIdentifier("colorBorde3Dia"+nDia, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor(diasTipo[k].getColor()));
									remoteView.setInt(res.getIdentifier("colorFondo3Dia"+nDia, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor(diasTipo[k].getColor()));
									remoteView.setTextColor(res.getIdentifier("valorDia3Dia"+nDia, "id", "com.landerex.cuadraturnos"), Color.parseColor("#FFFFFF"));
									remoteView.setInt(res.getIdentifier("hayNotasDia"+nDia, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor("#FFFFFF"));
									remoteView.setInt(res.getIdentifier("hayHorasExtra3Dia"+nDia, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor(diasTipo[k].getColor()));
									remoteView.setTextColor(res.getIdentifier("hayHorasExtra3Dia"+nDia, "id", "com.landerex.cuadraturnos"), Color.parseColor("#FFFFFF"));
									valorPatron = diasTipo[k].getIdShow();
									break;
								}
							}
						}

						if (valorPatron != null){
							remoteView.setFloat(res.getIdentifier("valorDia1Dia"+nDia, "id", "com.landerex.cuadraturnos"), "setTextSize", 12*ratio);
							remoteView.setFloat(res.getIdentifier("valorDia2Dia"+nDia, "id", "com.landerex.cuadraturnos"), "setTextSize", 12*ratio);
							remoteView.setFloat(res.getIdentifier("valorDia3Dia"+nDia, "id", "com.landerex.cuadraturnos"), "setTextSize", 12*ratio);
						}

						remoteView.setTextViewText(res.getIdentifier("valorDia3Dia"+nDia, "id", "com.landerex.cuadraturnos"), valorPatron);

						if (turno_aux.isChange()){
							remoteView.setViewVisibility(res.getIdentifier("hayCambio3Dia"+nDia, "id", "com.landerex.cuadraturnos"), View.VISIBLE);
						} else {
							remoteView.setViewVisibility(res.getIdentifier("hayCambio3Dia"+nDia, "id", "com.landerex.cuadraturnos"), View.GONE);
						}

						if ((turno_aux.getExtraDayHours() != null && !turno_aux.getExtraDayHours().equals("")) || (turno_aux.getExtraNightHours() != null && !turno_aux.getExtraNightHours().equals("")) || (turno_aux.getExtraFestiveHours() != null && !turno_aux.getExtraFestiveHours().equals(""))){
							remoteView.setViewVisibility(res.getIdentifier("hayHorasExtra3Dia"+nDia, "id", "com.landerex.cuadraturnos"), View.VISIBLE);
						} else {
							remoteView.setViewVisibility(res.getIdentifier("hayHorasExtra3Dia"+nDia, "id", "com.landerex.cuadraturnos"), View.GONE);
						}
					}

					// The notes marker follows isFlagged() of the day's last record only.
					if (z == (allTurnos.get(dias.get(nDia)).size()-1)){
						if (turno_aux.isFlagged()){
							remoteView.setViewVisibility(res.getIdentifier("hayNotasDia"+nDia, "id", "com.landerex.cuadraturnos"), View.VISIBLE);
						} else {
							remoteView.setViewVisibility(res.getIdentifier("hayNotasDia"+nDia, "id", "com.landerex.cuadraturnos"), View.GONE);
						}
					}
				}
			}
		} else {
			// A date with no shifts in the range gets the marker from hasTurnos for that date and
			// the visible-notes setting.
			if (RosterDatabase.hasTurnos(context, aux, ajustes.getVisibleNotes())){
				remoteView.setViewVisibility(res.getIdentifier("hayNotasDia"+nDia, "id", "com.landerex.cuadraturnos"), View.VISIBLE);
			} else {
				remoteView.setViewVisibility(res.getIdentifier("hayNotasDia"+nDia, "id", "com.landerex.cuadraturnos"), View.GONE);
			}
		}

		// Runs after the shift colours, so today's border colour from the settings overrides the
		// outer border and every slot border; comparing day, month and year ignores the time of
		// day.
		if (aux.get(Calendar.DATE) == calendario.get(Calendar.DATE) && aux.get(Calendar.MONTH) == calendario.get(Calendar.MONTH) && aux.get(Calendar.YEAR) == calendario.get(Calendar.YEAR)){
			remoteView.setInt(res.getIdentifier("colorBordeDia"+nDia, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor(ajustes.getTodayBorderColor()));
			remoteView.setInt(res.getIdentifier("colorBorde1Dia"+nDia, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor(ajustes.getTodayBorderColor()));
			remoteView.setInt(res.getIdentifier("colorBorde2Dia"+nDia, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor(ajustes.getTodayBorderColor()));
			remoteView.setInt(res.getIdentifier("colorBorde3Dia"+nDia, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor(ajustes.getTodayBorderColor()));
		}

	}

	/**
	 * Passes the widgetID field rather than appWidgetId, so the target comes from the last
	 * onReceive; when that field is 0 every widget is redrawn.
	 */
	public void refresh(Context context, AppWidgetManager widgetManager, int appWidgetId) {

		updateWidgets(context, widgetManager, widgetID);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		try {
			// Deletes the row for the widgetID field, which onReceive set from EXTRA_APPWIDGET_ID
			// before super.onReceive dispatched here; a DataException is swallowed. updateWidgets
			// also removes rows whose widget the framework no longer lists.
			RosterDatabase.deleteWidget(context, widgetID);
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

	@Override
	public void onReceive(Context context, Intent intent) {
		// Extras are read before the refresh and before super.onReceive, so both the direct
		// refresh and any onUpdate or onDeleted that super dispatches see this broadcast's date
		// and id.
		if (intent != null){
			extras = intent.getExtras();
			if (extras != null) {
				fechaSeleccionada = extras.getString("calendario");
				widgetID = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
			}
			if (WIDGET_ACTION.equals(intent.getAction())) {
				AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
				refresh(context, widgetManager, widgetID);
			}
		}
		// Runs for every action; for WIDGET_ACTION the superclass does nothing more, and for the
		// standard widget actions it calls the callbacks below.
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		// Each iteration calls refresh, which uses the widgetID field instead of appWidgetId; with
		// the field at 0 each call redraws all widgets of this provider.
		for (int i=0; i<appWidgetIds.length; ++i) {
			int appWidgetId = appWidgetIds[i];
			refresh(context, appWidgetManager, appWidgetId);
		}
	}

}
