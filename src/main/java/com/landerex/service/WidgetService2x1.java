/*
 * Renders the 2x1 roster home-screen widget, showing three consecutive days (the day before a
 * selected date, that date and the day after) with up to three coloured shift rows each.
 * onStartCommand stores the requested date and widget id in fields. updateWidgets then drops
 * stored records for widgets the launcher no longer hosts, loads or creates each widget's config,
 * fetches its day types and shifts, groups the shifts by day and calls fillDayCell for each cell.
 * It then wires the today, next, previous and open-app click targets and pushes the views.
 * fillDayCell reads the prefs field, so updateWidgets must load it first.
 */
package com.landerex.service;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import com.landerex.cuadraturnos.PantallaInicial;
import com.landerex.cuadraturnos.R;
import com.landerex.cuadraturnos.widget.CuadraTurnosWidgetProvider2x1;
import com.landerex.util.SpanishCalendar;

import app.db.RosterDatabase;
import exceptions.DataException;
import model.AppPreferences;
import model.Collective;
import model.DayType2;
import model.ShiftDetail;
import model.WidgetConfig;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class WidgetService2x1 extends Service {
	/**
	 * Key used both to list this size's widget records in the database and as the size stored in
	 * new configs.
	 */
	String widgetType = "2x1";	
    private Bundle extras;
    /**
     * Zero means every placed widget is refreshed; any other value limits the refresh to that id.
     */
    int targetWidgetId = 0;
	/**
	 * Date text in SpanishCalendar.dateTimeFormat; null or unparseable text means today is the
	 * selected date.
	 */
	String calendarDate;
    /**
     * Reloaded for each widget in updateWidgets and read by fillDayCell for the visible-notes
     * setting and the today border colour.
     */
    AppPreferences prefs;
    
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; only start requests reach updateWidgets.
		return null;
	}
	
    @Override
    public void onCreate() {
        super.onCreate();
    }
	
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	// A null intent, or one without extras, leaves calendarDate and targetWidgetId as the
    	// previous request set them.
    	if(intent!=null){
			extras = intent.getExtras();
	    	if(extras!=null){
	    		calendarDate = extras.getString("calendario");
	    		// getInt returns 0 when the extra is absent, which selects the refresh-all case.
	    		targetWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
	    		extras.remove("calendario");
	    	}
		}
        // onStartCommand runs on the main thread, so the whole render, database reads included,
        // happens there for each start request.
        updateWidgets();
        return super.onStartCommand(intent, flags, startId);
    }
	
    private void updateWidgets(){
		Resources recursos = getResources();	
    	// Multiplying text sizes by the inverse of the system font scale cancels that scale,
    	// because setTextSize takes sp values that the system multiplies by fontScale; at
    	// fontScale 1.3, 12 * (1 / 1.3) ≈ 9.23 sp renders like 12 sp at scale 1.0.
    	float myScaledDensity = (float) (1.0 / recursos.getConfiguration().fontScale);

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		// Ids the launcher currently hosts for this provider; only these are rendered.
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this, CuadraTurnosWidgetProvider2x1.class));
		// Boxed copy so contains can compare against the database's Integer list.
		ArrayList<Integer> listappWids = new ArrayList<Integer>();
		for(Integer j=0;j<appWidgetIds.length;j++){
			listappWids.add(appWidgetIds[j]);
		}
		// Records stored for the 2x1 size; any whose id the launcher no longer hosts are deleted
		// below, and a failed delete is ignored.
		final ArrayList<Integer> activeWidgets = RosterDatabase.getWidgetIds(getApplicationContext(), widgetType);
		for(int i=0;i<activeWidgets.size();i++){
			if(!listappWids.contains(activeWidgets.get(i))){
				try{
					RosterDatabase.deleteWidget(getApplicationContext(), activeWidgets.get(i));
				}catch(DataException e){
					
				}
			}
		}
		for (int appWidgetId : appWidgetIds) {
			// With targetWidgetId 0 every hosted widget matches; otherwise only the requested one
			// is rebuilt.
			if(appWidgetId==targetWidgetId || targetWidgetId==0){
				WidgetConfig config = new WidgetConfig();
				// A widget with no stored record gets a new config tied to the currently active
				// roster profile, which is then saved; a failed save is ignored and the in-memory
				// config is still used. Known widgets reuse their stored config.
				if(!activeWidgets.contains(appWidgetId)){
					config.setIdWidget(appWidgetId);
					config.setSize(widgetType);
					// loadCuadranteActivo fills the static currentCuadrante read on the next line,
					// so this call must come first.
					RosterDatabase.loadCuadranteActivo(getApplicationContext());
					config.setIdPerfil(RosterDatabase.currentCuadrante.getRecordId());
					try{
						RosterDatabase.updateMensaje(getApplicationContext(), config);
					}catch(DataException e){
						
					}
				}else{
					config = RosterDatabase.getLastPatron(getApplicationContext(), appWidgetId);
				}
				// A first, minimal update shows widget_update and hides widget_configuracion, so
				// the widget shows that state while the data below is read. The same views object
				// is then filled and pushed again at the end.
				RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget_layout2x1);
				views.setViewVisibility(recursos.getIdentifier("widget_configuracion", "id", "com.landerex.cuadraturnos"), View.GONE);
				views.setViewVisibility(recursos.getIdentifier("widget_update", "id", "com.landerex.cuadraturnos"), View.VISIBLE);
				appWidgetManager.updateAppWidget(appWidgetId, views);
				
				prefs = RosterDatabase.getConfiguracion(getApplicationContext());
				Collective cuadrante = RosterDatabase.findCuadrante(getApplicationContext(), config.getIdPerfil());
				DayType2[] tiposDia = RosterDatabase.getTiposDia(getApplicationContext(), config.getIdPerfil());
				// Starts at now; a parse failure of calendarDate leaves it at now.
				Calendar firstCalendar = new SpanishCalendar();
				if(calendarDate!=null){
					try {
						firstCalendar.setTime(SpanishCalendar.dateTimeFormat.parse(calendarDate));
					} catch (ParseException e) {

					}
				}
				// Rebuilt from day, month and year only, so the header and the day arithmetic
				// below work on the date of firstCalendar.
				Calendar SelectedCalendar = new SpanishCalendar(firstCalendar.get(Calendar.DAY_OF_MONTH), firstCalendar.get(Calendar.MONTH), firstCalendar.get(Calendar.YEAR));
				views.setTextViewText(R.id.widget_month,SpanishCalendar.getMonthShortName(recursos, SelectedCalendar.get(Calendar.MONTH)));
				views.setFloat(R.id.widget_month, "setTextSize", 12*myScaledDensity);
				views.setTextViewText(R.id.widget_year, Integer.toString(SelectedCalendar.get(Calendar.YEAR)));
				views.setFloat(R.id.widget_year, "setTextSize", 11*myScaledDensity);
				SelectedCalendar.add(Calendar.DAY_OF_MONTH, -1);
				ArrayList<String> dias = new ArrayList<String>();
				SpanishCalendar dateFrom = (SpanishCalendar) SelectedCalendar.clone();
				SpanishCalendar dateUntil = (SpanishCalendar) SelectedCalendar.clone();
				// Example: selected 10 March gives dateFrom 9 and dateUntil 12 March, so dias
				// holds 9, 10, 11 and 12 March, of which only the first three are shown.
				dateUntil.add(Calendar.DAY_OF_MONTH, 3);
				int lastDay=-1;
				while(dateFrom.getTimeInMillis()<=dateUntil.getTimeInMillis()){
					// Skips a step that lands on the same day of month as the previous entry, so
					// each date is listed once.
					if(lastDay!=dateFrom.get(Calendar.DAY_OF_MONTH)){
						dias.add(SpanishCalendar.dateTimeFormat.format(dateFrom.getTime()));
					}
					lastDay=dateFrom.get(Calendar.DAY_OF_MONTH);
					dateFrom.add(Calendar.DAY_OF_MONTH, 1);
				}
				dateFrom = (SpanishCalendar) SelectedCalendar.clone();	
				// The range runs from the day before the selected date to dateUntil. Shifts are
				// grouped below by getDay(), whose text must match the dias strings for the
				// lookups in fillDayCell to find them.
				ShiftDetail[] diasTurnos = RosterDatabase.getDiasRango(getApplicationContext(), cuadrante.getRecordId(), dateFrom, dateUntil, prefs.getVisibleNotes());
				ArrayList<ShiftDetail> turnosDia = new ArrayList<ShiftDetail>();
				HashMap<String, ArrayList<ShiftDetail>> turnosSemanales = new HashMap<String, ArrayList<ShiftDetail>>();
				String fechaIteracion = "";
				// Collects consecutive entries with the same day string into one list, storing the
				// list when the day changes. Entries for one day must be adjacent; a later run for
				// the same day replaces the earlier list in the map.
				int j=0;
				for(j=0;j<diasTurnos.length;j++){
					if(fechaIteracion.equals(diasTurnos[j].getDay())){
						turnosDia.add(diasTurnos[j]);
					}else{
						if(!turnosDia.isEmpty()){
							turnosSemanales.put(fechaIteracion, turnosDia);
						}
						turnosDia = new ArrayList<ShiftDetail>();
						turnosDia.add(diasTurnos[j]);
						fechaIteracion = diasTurnos[j].getDay();
					}
				}
				// Stores the final day's group, which the loop leaves only in turnosDia.
				if(j==diasTurnos.length && !turnosDia.isEmpty()){
					turnosSemanales.put(fechaIteracion, turnosDia);
				}
				for(int i = 0;i<3;i++){
					// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); subtracting 1, adding the
					// offset, taking modulo 7 and turning 0 into 7 numbers Monday 1 through Sunday
					// 7. Example: a first cell on Saturday (7) gives 6, then 0 → 7, then 1, i.e.
					// Saturday, Sunday, Monday.
					int iIsFirstDay = (SelectedCalendar.get(Calendar.DAY_OF_WEEK)-1+i)%7;
					if(iIsFirstDay==0){
						iIsFirstDay=7;
					}
					views.setTextViewText(recursos.getIdentifier("str_dia"+i, "id", "com.landerex.cuadraturnos"), SpanishCalendar.getDayFullName(recursos, iIsFirstDay));
					// Cell i shows dias entry i, the same day whose name was just set.
					fillDayCell(recursos, views, tiposDia, dias, turnosSemanales, i, config.getIdPerfil());
				}
				// Restores the selected date as the base for the navigation intents.
				SelectedCalendar.add(Calendar.DAY_OF_MONTH, 1);

				Intent activeIntent = new Intent(this, CuadraTurnosWidgetProvider2x1.class);
				activeIntent.setAction(CuadraTurnosWidgetProvider2x1.ACTION_WIDGET_RECEIVER);
				Calendar pressedCalendar = new SpanishCalendar();
				// The today target carries the current time at render, not the selected date.
				activeIntent.putExtra("calendario", SpanishCalendar.dateTimeFormat.format(pressedCalendar.getTime()));
				activeIntent.putExtra("appWidgetId", appWidgetId);			
				activeIntent.putExtra("appWidgetIds", appWidgetIds);
				// Writing the intent, extras included, into its data URI makes the three broadcast
				// intents differ under Intent.filterEquals. Their PendingIntents share appWidgetId
				// as request code, so without this FLAG_UPDATE_CURRENT would let one overwrite
				// another's extras.
				activeIntent.setData(Uri.parse(activeIntent.toUri(Intent.URI_INTENT_SCHEME)));
				PendingIntent touchPIC = PendingIntent.getBroadcast(this, appWidgetId, activeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				views.setOnClickPendingIntent(R.id.widget_irAHoy, touchPIC);	
				
				Intent nextWidgetIntent = new Intent(this, CuadraTurnosWidgetProvider2x1.class);
				nextWidgetIntent.setAction(CuadraTurnosWidgetProvider2x1.ACTION_WIDGET_RECEIVER);
				pressedCalendar = (SpanishCalendar) SelectedCalendar.clone();
				// Next moves the selected date three days on. Example: selected 10 March sends 13
				// March, so the cells show 12, 13 and 14 March.
				pressedCalendar.add(Calendar.DAY_OF_MONTH, 3);
				nextWidgetIntent.putExtra("calendario", SpanishCalendar.dateTimeFormat.format(pressedCalendar.getTime()));
				nextWidgetIntent.putExtra("appWidgetId", appWidgetId);			
				nextWidgetIntent.putExtra("appWidgetIds", appWidgetIds);
				nextWidgetIntent.setData(Uri.parse(nextWidgetIntent.toUri(Intent.URI_INTENT_SCHEME)));
				views.setOnClickPendingIntent(R.id.widget_siguiente, PendingIntent.getBroadcast(this, appWidgetId, nextWidgetIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

				Intent returnWidgetIntent = new Intent(this, CuadraTurnosWidgetProvider2x1.class);
				returnWidgetIntent.setAction(CuadraTurnosWidgetProvider2x1.ACTION_WIDGET_RECEIVER);
				pressedCalendar = (SpanishCalendar) SelectedCalendar.clone();
				// Previous moves three days back. Example: selected 10 March sends 7 March, so the
				// cells show 6, 7 and 8 March.
				pressedCalendar.add(Calendar.DAY_OF_MONTH, -3);
				returnWidgetIntent.putExtra("calendario", SpanishCalendar.dateTimeFormat.format(pressedCalendar.getTime()));
				returnWidgetIntent.putExtra("appWidgetId", appWidgetId);			
				returnWidgetIntent.putExtra("appWidgetIds", appWidgetIds);
				returnWidgetIntent.setData(Uri.parse(returnWidgetIntent.toUri(Intent.URI_INTENT_SCHEME)));
				views.setOnClickPendingIntent(R.id.widget_anterior, PendingIntent.getBroadcast(this, appWidgetId, returnWidgetIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

				Intent launchMain = new Intent(this,PantallaInicial.class);
				launchMain.setData(Uri.parse(launchMain.toUri(Intent.URI_INTENT_SCHEME)));
				// One PendingIntent, keyed per widget by its request code, opens the main screen
				// from all three day cells.
				PendingIntent mainPendingIntent = PendingIntent.getActivity(this,appWidgetId,launchMain,PendingIntent.FLAG_IMMUTABLE);
				views.setOnClickPendingIntent(R.id.datosDia0, mainPendingIntent);
				views.setOnClickPendingIntent(R.id.datosDia1, mainPendingIntent);
				views.setOnClickPendingIntent(R.id.datosDia2, mainPendingIntent);
				// INVISIBLE keeps the space of widget_update in the layout, unlike GONE.
				views.setViewVisibility(recursos.getIdentifier("widget_update", "id", "com.landerex.cuadraturnos"), View.INVISIBLE);
				views.setViewVisibility(recursos.getIdentifier("widget_configuracion", "id", "com.landerex.cuadraturnos"), View.GONE);
				// This second push replaces the loading-state views with the complete ones.
				appWidgetManager.updateAppWidget(appWidgetId, views);
			}
		}
    }
    
    /**
     * Paints cell diaFila (0 to 2) for the date dias.get(diaFila). It resets the three shift rows,
     * fills one row per shift stored under that date string, then applies the today border. Ids
     * are found by name, e.g. "valorDia2Dia1" for row 2 of cell 1, so the layout must define each
     * such id.
     */
    private void fillDayCell(Resources recursos, RemoteViews views, DayType2[] tiposDia, ArrayList<String> dias, HashMap<String, ArrayList<ShiftDetail>> turnosSemanales, int diaFila, int idPerfil){
    	float myScaledDensity = (float) (1.0 / recursos.getConfiguration().fontScale);

		Calendar todayCalendar = new SpanishCalendar();
		SpanishCalendar dia = new SpanishCalendar();
		try {
			// A parse failure leaves dia at now.
			dia.setTime(SpanishCalendar.dateTimeFormat.parse(dias.get(diaFila)));
		} catch (ParseException e1) {

		}
		// Each row starts white and empty with its change and extra-hours icons hidden; rows 2 and
		// 3 are also hidden until a shift for them is found.
		views.setInt(recursos.getIdentifier("colorBordeDia"+diaFila, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor("#A0A0A0"));
		views.setInt(recursos.getIdentifier("hayNotasDia"+diaFila, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor("#FFFFFF"));

		views.setInt(recursos.getIdentifier("colorBorde1Dia"+diaFila, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor("#FFFFFF"));
		views.setInt(recursos.getIdentifier("colorFondo1Dia"+diaFila, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor("#FFFFFF"));
		views.setTextViewText(recursos.getIdentifier("valorDia1Dia"+diaFila, "id", "com.landerex.cuadraturnos"), "");
		views.setTextColor(recursos.getIdentifier("hayHorasExtra1Dia"+diaFila, "id", "com.landerex.cuadraturnos"), Color.parseColor("#A0A0A0"));
		views.setImageViewResource(recursos.getIdentifier("hayCambio1Dia"+diaFila, "id", "com.landerex.cuadraturnos"),R.drawable.ic_cambio_select2);
		views.setViewVisibility(recursos.getIdentifier("hayCambio1Dia"+diaFila, "id", "com.landerex.cuadraturnos"), View.GONE);
		views.setViewVisibility(recursos.getIdentifier("hayHorasExtra1Dia"+diaFila, "id", "com.landerex.cuadraturnos"), View.GONE);
		
		views.setViewVisibility(recursos.getIdentifier("colorBorde2Dia"+diaFila, "id", "com.landerex.cuadraturnos"), View.GONE);
		views.setInt(recursos.getIdentifier("colorBorde2Dia"+diaFila, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor("#FFFFFF"));
		views.setInt(recursos.getIdentifier("colorFondo2Dia"+diaFila, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor("#FFFFFF"));
		views.setTextViewText(recursos.getIdentifier("valorDia2Dia"+diaFila, "id", "com.landerex.cuadraturnos"), "");
		views.setTextColor(recursos.getIdentifier("hayHorasExtra2Dia"+diaFila, "id", "com.landerex.cuadraturnos"), Color.parseColor("#A0A0A0"));
		views.setImageViewResource(recursos.getIdentifier("hayCambio2Dia"+diaFila, "id", "com.landerex.cuadraturnos"),R.drawable.ic_cambio_select2);
		views.setViewVisibility(recursos.getIdentifier("hayCambio2Dia"+diaFila, "id", "com.landerex.cuadraturnos"), View.GONE);
		views.setViewVisibility(recursos.getIdentifier("hayHorasExtra2Dia"+diaFila, "id", "com.landerex.cuadraturnos"), View.GONE);

		views.setViewVisibility(recursos.getIdentifier("colorBorde3Dia"+diaFila, "id", "com.landerex.cuadraturnos"), View.GONE);
		views.setInt(recursos.getIdentifier("colorBorde3Dia"+diaFila, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor("#FFFFFF"));
		views.setInt(recursos.getIdentifier("colorFondo3Dia"+diaFila, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor("#FFFFFF"));
		views.setTextViewText(recursos.getIdentifier("valorDia3Dia"+diaFila, "id", "com.landerex.cuadraturnos"), "");
		views.setTextColor(recursos.getIdentifier("hayHorasExtra3Dia"+diaFila, "id", "com.landerex.cuadraturnos"), Color.parseColor("#A0A0A0"));
		views.setImageViewResource(recursos.getIdentifier("hayCambio3Dia"+diaFila, "id", "com.landerex.cuadraturnos"),R.drawable.ic_cambio_select2);
		views.setViewVisibility(recursos.getIdentifier("hayCambio3Dia"+diaFila, "id", "com.landerex.cuadraturnos"), View.GONE);
		views.setViewVisibility(recursos.getIdentifier("hayHorasExtra3Dia"+diaFila, "id", "com.landerex.cuadraturnos"), View.GONE);

		views.setTextViewText(recursos.getIdentifier("num_dia"+diaFila, "id", "com.landerex.cuadraturnos"), Integer.toString(dia.get(Calendar.DAY_OF_MONTH)));

		// 0 is a fully transparent colour, so the extra-hours icons have no background unless a
		// matched day type sets one.
		views.setInt(recursos.getIdentifier("hayHorasExtra1Dia"+diaFila, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", 0);
		views.setInt(recursos.getIdentifier("hayHorasExtra2Dia"+diaFila, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", 0);
		views.setInt(recursos.getIdentifier("hayHorasExtra3Dia"+diaFila, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", 0);

		if(turnosSemanales.get(dias.get(diaFila))!=null){
			ShiftDetail turno = null;
			// Keeps the first-row abbreviation across iterations; the second row sizes the first row's text from it
			String sigla = "";
			// Each entry's getShift() picks its row, 1, 2 or 3. Any other value fills nothing, but
			// the entry still counts for the notes marker if it is last.
			for(int i = 0; i<turnosSemanales.get(dias.get(diaFila)).size();i++){
				turno = turnosSemanales.get(dias.get(diaFila)).get(i);
				if(turno!=null){
					switch(turno.getShift()){
						case 1:
							// A non-empty modifier replaces the roster name as the key looked up
							// in the day types.
							sigla = turno.getRosterName();
							if(turno.getModifier()!=null && !turno.getModifier().equals("")){
								sigla = turno.getModifier();
							}
							// The first day type whose id equals the key and whose year is -1 or
							// the cell's year colours the row and supplies the display text from
							// getIdShow; break stops at that match. Color.parseColor throws on a
							// malformed colour string.
							for(DayType2 tipoDia : tiposDia){
								if(sigla.equals(tipoDia.getIdTipoDia())){
									if(tipoDia.getAnno()==-1 || tipoDia.getAnno()==dia.get(Calendar.YEAR)){
										views.setInt(recursos.getIdentifier("colorBorde1Dia"+diaFila, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor(tipoDia.getColor()));
										views.setInt(recursos.getIdentifier("colorFondo1Dia"+diaFila, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor(tipoDia.getColor()));
										views.setTextColor(recursos.getIdentifier("valorDia1Dia"+diaFila, "id", "com.landerex.cuadraturnos"), Color.WHITE);
										views.setInt(recursos.getIdentifier("hayNotasDia"+diaFila, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.WHITE);
										views.setInt(recursos.getIdentifier("hayHorasExtra1Dia"+diaFila, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor(tipoDia.getColor()));
										views.setTextColor(recursos.getIdentifier("hayHorasExtra1Dia"+diaFila, "id", "com.landerex.cuadraturnos"), Color.WHITE);
										sigla = tipoDia.getIdShow();
										break;
									}
								}
							}
							// Row 1 alone: one or two characters get size 20, longer text 14, e.g.
							// "M" 20 and "NOC" 14. A later row 2 or 3 in the list shrinks it
							// again, but a row 1 listed after them resets its own size here.
							if(sigla!=null){
								if(sigla.length()==1){
									views.setFloat(recursos.getIdentifier("valorDia1Dia"+diaFila, "id", "com.landerex.cuadraturnos"), "setTextSize", 20*myScaledDensity);
								}else if(sigla.length()==2){
									views.setFloat(recursos.getIdentifier("valorDia1Dia"+diaFila, "id", "com.landerex.cuadraturnos"), "setTextSize", 20*myScaledDensity);
								}else{
									views.setFloat(recursos.getIdentifier("valorDia1Dia"+diaFila, "id", "com.landerex.cuadraturnos"), "setTextSize", 14*myScaledDensity);
								}
							}
							views.setTextViewText(recursos.getIdentifier("valorDia1Dia"+diaFila, "id", "com.landerex.cuadraturnos"), sigla);
							if(turno.isChange()){
								views.setViewVisibility(recursos.getIdentifier("hayCambio1Dia"+diaFila, "id", "com.landerex.cuadraturnos"), View.VISIBLE);
							}else{
								views.setViewVisibility(recursos.getIdentifier("hayCambio1Dia"+diaFila, "id", "com.landerex.cuadraturnos"), View.GONE);
							}
							// The extra-hours icon shows when any of the day, night or festive
							// extra-hour strings is non-empty.
							if( (turno.getExtraDayHours()!=null && !turno.getExtraDayHours().equals("") ) || (turno.getExtraNightHours()!=null && !turno.getExtraNightHours().equals("") ) || (turno.getExtraFestiveHours()!=null && !turno.getExtraFestiveHours().equals("") ) ){
								views.setViewVisibility(recursos.getIdentifier("hayHorasExtra1Dia"+diaFila, "id", "com.landerex.cuadraturnos"), View.VISIBLE);
							}else{
								views.setViewVisibility(recursos.getIdentifier("hayHorasExtra1Dia"+diaFila, "id", "com.landerex.cuadraturnos"), View.GONE);
							}
						break;
						case 2:
							// A second row shrinks both the first and second row texts.
							views.setViewVisibility(recursos.getIdentifier("colorBorde2Dia"+diaFila, "id", "com.landerex.cuadraturnos"), View.VISIBLE);
							String sigla2 = turno.getRosterName();
							if(turno.getModifier()!=null && !turno.getModifier().equals("")){
								sigla2 = turno.getModifier();
							}
							for(DayType2 tipoDia : tiposDia){
								if(sigla2.equals(tipoDia.getIdTipoDia())){
									if(tipoDia.getAnno()==-1 || tipoDia.getAnno()==dia.get(Calendar.YEAR)){
										views.setInt(recursos.getIdentifier("colorBorde2Dia"+diaFila, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor(tipoDia.getColor()));
										views.setInt(recursos.getIdentifier("colorFondo2Dia"+diaFila, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor(tipoDia.getColor()));
										views.setTextColor(recursos.getIdentifier("valorDia2Dia"+diaFila, "id", "com.landerex.cuadraturnos"), Color.WHITE);
										views.setInt(recursos.getIdentifier("hayNotasDia"+diaFila, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.WHITE);
										views.setInt(recursos.getIdentifier("hayHorasExtra2Dia"+diaFila, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor(tipoDia.getColor()));
										views.setTextColor(recursos.getIdentifier("hayHorasExtra2Dia"+diaFila, "id", "com.landerex.cuadraturnos"), Color.WHITE);
										sigla2 = tipoDia.getIdShow();
										break;
									}
								}
							}
							if(sigla2!=null){
								// Row 1's size comes from sigla as left by an earlier row-1 entry.
								// Example: row 1 "M" with row 2 "TAR" gives row 1 13 and row 2 12.
								// If no row 1 came earlier, sigla is still empty and counts as
								// short.
								if(sigla==null || sigla.length()<3){
									views.setFloat(recursos.getIdentifier("valorDia1Dia"+diaFila, "id", "com.landerex.cuadraturnos"), "setTextSize", 13*myScaledDensity);
								}else{
									views.setFloat(recursos.getIdentifier("valorDia1Dia"+diaFila, "id", "com.landerex.cuadraturnos"), "setTextSize", 12*myScaledDensity);
								}
								if(sigla2.length()<3){
									views.setFloat(recursos.getIdentifier("valorDia2Dia"+diaFila, "id", "com.landerex.cuadraturnos"), "setTextSize", 13*myScaledDensity);
								}else{
									views.setFloat(recursos.getIdentifier("valorDia2Dia"+diaFila, "id", "com.landerex.cuadraturnos"), "setTextSize", 12*myScaledDensity);
								}
							}
							views.setTextViewText(recursos.getIdentifier("valorDia2Dia"+diaFila, "id", "com.landerex.cuadraturnos"), sigla2);
							if(turno.isChange()){
								views.setViewVisibility(recursos.getIdentifier("hayCambio2Dia"+diaFila, "id", "com.landerex.cuadraturnos"), View.VISIBLE);	
							}else{
								views.setViewVisibility(recursos.getIdentifier("hayCambio2Dia"+diaFila, "id", "com.landerex.cuadraturnos"), View.GONE);	
							}
							if( (turno.getExtraDayHours()!=null && !turno.getExtraDayHours().equals("") ) || (turno.getExtraNightHours()!=null && !turno.getExtraNightHours().equals("") ) || (turno.getExtraFestiveHours()!=null && !turno.getExtraFestiveHours().equals("") ) ){
								views.setViewVisibility(recursos.getIdentifier("hayHorasExtra2Dia"+diaFila, "id", "com.landerex.cuadraturnos"), View.VISIBLE);
							}else{
								views.setViewVisibility(recursos.getIdentifier("hayHorasExtra2Dia"+diaFila, "id", "com.landerex.cuadraturnos"), View.GONE);
							}
						break;
						case 3:
							// A third row forces all three texts to 12, whatever the first two
							// rows set.
							views.setViewVisibility(recursos.getIdentifier("colorBorde3Dia"+diaFila, "id", "com.landerex.cuadraturnos"), View.VISIBLE);
							String sigla3 = turno.getRosterName();
							if(turno.getModifier()!=null && !turno.getModifier().equals("")){
								sigla3 = turno.getModifier();
							}
							for(DayType2 tipoDia : tiposDia){
								if(sigla3.equals(tipoDia.getIdTipoDia())){
									if(tipoDia.getAnno()==-1 || tipoDia.getAnno()==dia.get(Calendar.YEAR)){
										views.setInt(recursos.getIdentifier("colorBorde3Dia"+diaFila, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor(tipoDia.getColor()));
										views.setInt(recursos.getIdentifier("colorFondo3Dia"+diaFila, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor(tipoDia.getColor()));
										views.setTextColor(recursos.getIdentifier("valorDia3Dia"+diaFila, "id", "com.landerex.cuadraturnos"), Color.WHITE);
										views.setInt(recursos.getIdentifier("hayNotasDia"+diaFila, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.WHITE);
										views.setInt(recursos.getIdentifier("hayHorasExtra3Dia"+diaFila, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor(tipoDia.getColor()));
										views.setTextColor(recursos.getIdentifier("hayHorasExtra3Dia"+diaFila, "id", "com.landerex.cuadraturnos"), Color.WHITE);
										sigla3 = tipoDia.getIdShow();
										break;
									}
								}
							}
							if(sigla3!=null){
								views.setFloat(recursos.getIdentifier("valorDia1Dia"+diaFila, "id", "com.landerex.cuadraturnos"), "setTextSize", 12*myScaledDensity);
								views.setFloat(recursos.getIdentifier("valorDia2Dia"+diaFila, "id", "com.landerex.cuadraturnos"), "setTextSize", 12*myScaledDensity);
								views.setFloat(recursos.getIdentifier("valorDia3Dia"+diaFila, "id", "com.landerex.cuadraturnos"), "setTextSize", 12*myScaledDensity);
							}
							views.setTextViewText(recursos.getIdentifier("valorDia3Dia"+diaFila, "id", "com.landerex.cuadraturnos"), sigla3);
							if(turno.isChange()){
								views.setViewVisibility(recursos.getIdentifier("hayCambio3Dia"+diaFila, "id", "com.landerex.cuadraturnos"), View.VISIBLE);
							}else{
								views.setViewVisibility(recursos.getIdentifier("hayCambio3Dia"+diaFila, "id", "com.landerex.cuadraturnos"), View.GONE);
							}
							if( (turno.getExtraDayHours()!=null && !turno.getExtraDayHours().equals("") ) || (turno.getExtraNightHours()!=null && !turno.getExtraNightHours().equals("") ) || (turno.getExtraFestiveHours()!=null && !turno.getExtraFestiveHours().equals("") ) ){
								views.setViewVisibility(recursos.getIdentifier("hayHorasExtra3Dia"+diaFila, "id", "com.landerex.cuadraturnos"), View.VISIBLE);
							}else{
								views.setViewVisibility(recursos.getIdentifier("hayHorasExtra3Dia"+diaFila, "id", "com.landerex.cuadraturnos"), View.GONE);
							}
						break;
					}
					// Only the last entry of the day decides the notes marker, so a flag on an
					// earlier entry does not show.
					if(i==turnosSemanales.get(dias.get(diaFila)).size()-1){
						if(turno.isFlagged()){
							views.setViewVisibility(recursos.getIdentifier("hayNotasDia"+diaFila, "id", "com.landerex.cuadraturnos"), View.VISIBLE);
						}else{
							views.setViewVisibility(recursos.getIdentifier("hayNotasDia"+diaFila, "id", "com.landerex.cuadraturnos"), View.GONE);
						}
					}
				}
			}
		}else{
			// With no shift for the day, the marker comes from a separate database check with the
			// same visible-notes setting; prefs must already be loaded by updateWidgets.
			if(RosterDatabase.hasTurnos(getApplicationContext(), dia, prefs.getVisibleNotes())){
				views.setViewVisibility(recursos.getIdentifier("hayNotasDia"+diaFila, "id", "com.landerex.cuadraturnos"), View.VISIBLE);
			}else{
				views.setViewVisibility(recursos.getIdentifier("hayNotasDia"+diaFila, "id", "com.landerex.cuadraturnos"), View.GONE);
			}
		}
		// Compares day, month and year with now, so time of day is ignored. Today's cell gets the
		// preferences' border colour on its outer border and on all three row borders, overriding
		// any day-type colour on those borders.
		if(dia.get(Calendar.DAY_OF_MONTH)==todayCalendar.get(Calendar.DAY_OF_MONTH) && dia.get(Calendar.MONTH)==todayCalendar.get(Calendar.MONTH) && dia.get(Calendar.YEAR)==todayCalendar.get(Calendar.YEAR)){
			views.setInt(recursos.getIdentifier("colorBordeDia"+diaFila, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor(prefs.getTodayBorderColor()));
			views.setInt(recursos.getIdentifier("colorBorde1Dia"+diaFila, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor(prefs.getTodayBorderColor()));
			views.setInt(recursos.getIdentifier("colorBorde2Dia"+diaFila, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor(prefs.getTodayBorderColor()));
			views.setInt(recursos.getIdentifier("colorBorde3Dia"+diaFila, "id", "com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor(prefs.getTodayBorderColor()));
		}
    }
}
