/*
 * Fills every 4x1 home-screen widget, or only the one whose id was passed in, with a seven-day
 * strip of a roster's shifts. Each start of the service runs refreshWidgets. It drops stored
 * widget records that the system no longer lists, then loads or creates each widget's stored
 * configuration and reads the roster's shifts for the chosen week. It paints up to three shift
 * slots per day cell into a RemoteViews. The today, next-week and previous-week buttons send
 * broadcasts to the widget provider, carrying the target date in the same "calendario" extra that
 * onStartCommand reads.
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
import com.landerex.cuadraturnos.widget.CuadraTurnosWidgetProvider4x1;
import com.landerex.util.SpanishCalendar;

import model.AppPreferences;
import model.Collective;
import model.DayType2;
import model.ShiftDetail;
import model.WidgetConfig;

import exceptions.DataException;
import app.db.RosterDatabase;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * A started service, with onBind returning null. Its fields carry the requested date and widget id
 * from onStartCommand into refreshWidgets, and they persist across later starts of the same
 * instance.
 */
public class WidgetService4x1 extends Service {

	/**
	 * Reloaded for each widget in refreshWidgets; it supplies the visible-notes flag used in the
	 * shift queries and the colour used to outline today's cell.
	 */
	AppPreferences settings;

	private Bundle extras;
	/**
	 * A date string in SpanishCalendar.dateTimeFormat, or null. Because the field is only
	 * overwritten when extras exist, an intent without extras reuses the date from the previous
	 * start.
	 */
	String calendarDate;
	/**
	 * A value of 0 means refresh every placed widget, and any other value limits the refresh to
	 * that single widget. A start without extras keeps the last value, so the service goes on
	 * refreshing only that widget.
	 */
	int appWidgetId = 0;
	/**
	 * The key used to select this size's rows in RosterDatabase and to tag the new rows created
	 * here.
	 */
	String widgetSize = "4x1";

	@Override
    public void onCreate() {
		super.onCreate();
    }
 
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	// The system can restart the service with a null intent; the refresh then runs with
    	// whatever date and id the fields already hold.
    	if (intent!=null) {
    		extras = intent.getExtras();

            if (extras != null) {
            	calendarDate = extras.getString("calendario");
            	appWidgetId = extras.getInt("appWidgetId");
            	extras.remove("calendario");
            }
    	}
    	
    	refreshWidgets();
        
        // Returns the default start mode of Service, so the system may recreate the service after
        // it is killed.
        return super.onStartCommand(intent, flags, startId);
    }
 
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
    /**
     * Runs the full refresh synchronously, with one RemoteViews per widget. Each one is pushed
     * twice: first showing the update indicator, then with the finished week.
     */
    private void refreshWidgets() {
		Resources res = getResources();
		
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
        // These ids come from the system and drive both the stale-record cleanup and the widgets
        // that get repainted.
        int[] ids = widgetManager.getAppWidgetIds(new ComponentName(this,
                CuadraTurnosWidgetProvider4x1.class));
        
        
        // The ids are boxed into a list so that contains() can be checked directly against the
        // Integer ids returned by the database.
        ArrayList<Integer> ids2 = new ArrayList<Integer>();
        
        for (Integer i = 0; i < ids.length; i++) {
        	ids2.add(ids[i]);
        }
        
        ArrayList<Integer> wids = RosterDatabase.getWidgetIds(getApplicationContext(), widgetSize);
        
        // Removes stored rows for widgets the system no longer has. A DataException is ignored,
        // which leaves that row in place until a later refresh deletes it.
        for(int i=0; i<wids.size();i++) {
        	if(!ids2.contains(wids.get(i))) {
        		try{
					RosterDatabase.deleteWidget(getApplicationContext(), wids.get(i));
				} catch (DataException e) {}
        	}
        }
        
        for (int appWidgetId2 : ids) {
        	// Matches either the single widget that was requested, or every widget when
        	// appWidgetId is 0.
        	if(appWidgetId == appWidgetId2 || appWidgetId == 0) {
        		WidgetConfig widget;
				int idWid = appWidgetId2;// AppWidget Id
				
				// The wids list was read before the cleanup, but the ids checked here all come
				// from the system, so only a widget without a stored row reaches this branch.
				if(!wids.contains(idWid)) {
	        		widget = new WidgetConfig();
	        		widget.setIdWidget(idWid);
	        		widget.setSize(widgetSize);
	        		// A new widget is bound to the roster that is currently active in the app, and
	        		// that choice is saved through updateMensaje. A failure to save is ignored, so
	        		// the widget is still drawn this time and is treated as new again on the next
	        		// refresh.
	        		RosterDatabase.loadCuadranteActivo(getApplicationContext());
					int idCuadrante = RosterDatabase.currentCuadrante.getRecordId();
	        		widget.setIdPerfil(idCuadrante);
	        		try{
						RosterDatabase.updateMensaje(getApplicationContext(), widget);
					} catch (DataException e) {}
	        	} else {
	        		widget = RosterDatabase.getLastPatron(getApplicationContext(), idWid);
	        	}
				
				RemoteViews updateViews = new RemoteViews(getPackageName(),
	                    R.layout.widget_layout4x1);
				
	            // The configuration view is hidden and the update indicator shown, and both are
	            // pushed before any data is loaded. The same RemoteViews then keeps collecting
	            // actions for the second push at the end.
	            updateViews.setViewVisibility(res.getIdentifier("widget_configuracion", "id",
						"com.landerex.cuadraturnos"), View.GONE);
	            updateViews.setViewVisibility(res.getIdentifier("widget_update", "id",
						"com.landerex.cuadraturnos"), View.VISIBLE);
	            widgetManager.updateAppWidget(idWid, updateViews);
				
				  settings = RosterDatabase.getConfiguracion(getApplicationContext());
				  
				  Collective perfil = RosterDatabase.findCuadrante(getApplicationContext(), widget.getIdPerfil());
				  
				  DayType2[] tiposDias = RosterDatabase.getTiposDia(getApplicationContext(), widget.getIdPerfil());
					
				  Calendar calendario;
				  
				  // Starts at the current date. A missing or unparsable calendarDate leaves it
				  // there, so the strip falls back to the current week.
				  calendario = new SpanishCalendar();
		
					try {
						if(calendarDate!=null) {
							calendario.setTime(SpanishCalendar.dateTimeFormat.parse(calendarDate));
						}
					} catch (ParseException e) {
					}
					
				  // Only the day, month and year of the chosen date are handed to the new
				  // calendar, which all later date arithmetic uses.
				  Calendar cal = new SpanishCalendar(calendario.get(Calendar.DAY_OF_MONTH),calendario.get(Calendar.MONTH),calendario.get(Calendar.YEAR));
				  
				  updateViews.setTextViewText(R.id.widget_txt_perfil,
			                perfil.getName());
				  
				  // The month and year in the header come from the chosen date itself, before the
				  // strip is shifted one day back.
				  int actualMonth = cal.get(Calendar.MONTH);
					int actualYear = cal.get(Calendar.YEAR);
		            updateViews.setTextViewText(R.id.widget_month,
			                SpanishCalendar.getMonthUpperName(res,actualMonth));
		            updateViews.setTextViewText(R.id.widget_year,
			                Integer.toString(actualYear));
					
					// The strip starts the day before the chosen date. For example, if the chosen
					// date is the 10th, cell 0 shows the 9th and cell 6 shows the 15th.
					cal.add(Calendar.DAY_OF_MONTH,-1);
					
					ArrayList<String> semana = new ArrayList<String>();
					// The loop collects formatted dates from cal through cal plus 7 days
					// inclusive, giving eight entries in the example (9th to 17th); only the first
					// seven are drawn. The lastday check skips a step that lands on the same day
					// of month again, so no date is listed twice.
					Calendar start = (SpanishCalendar) cal.clone();
					SpanishCalendar end = (SpanishCalendar) cal.clone();
					end.add(Calendar.DAY_OF_MONTH, 7);
					int lastday = -1;
					while(start.getTimeInMillis() <= end.getTimeInMillis()){
						
						if(lastday != start.get(Calendar.DAY_OF_MONTH)) {
							String fecha = SpanishCalendar.dateTimeFormat.format(start.getTime());
							semana.add(fecha);
						}
						lastday = start.get(Calendar.DAY_OF_MONTH);
						start.add(Calendar.DATE, 1);
					}
					
					SpanishCalendar rangeStart = (SpanishCalendar) cal.clone();
					// Fetches all shift rows for the roster from the strip's first day to end,
					// with the notes-visibility setting applied to the query.
					ShiftDetail[] days = RosterDatabase.getDiasRango(getApplicationContext(), perfil.getRecordId(), rangeStart, end, settings.getVisibleNotes());
        	  
					ArrayList<ShiftDetail> turnos = new ArrayList<ShiftDetail>();
					
					// Maps each formatted day to its list of shift rows. The grouping below
					// expects rows of the same day to be adjacent: if a day's rows come in two
					// separate runs, the second run overwrites the first in the map.
					HashMap<String,ArrayList<ShiftDetail>> hash = new HashMap<String,ArrayList<ShiftDetail>>();
					
					// Group consecutive shifts by their day
					String day = "";
					int i=0;
					for(i=0;i<days.length;i++) {
						if(day.equals(days[i].getDay())) {
							turnos.add(days[i]);
						} else {
							if(!turnos.isEmpty()){
								hash.put(day, turnos);
							}
							turnos = new ArrayList<ShiftDetail>();
							turnos.add(days[i]);
							day = days[i].getDay();
						}
					}
					// The final group is still open when the loop ends, so it is stored here. i
					// equals days.length once the loop finishes.
					if(i==days.length && !turnos.isEmpty()){
						hash.put(day, turnos);
					}
					
					// Set date names
					for (int j= 0; j < 7; j++){

						// Converts Calendar's Sunday=1..Saturday=7 into 1..7 with Sunday as 7. For
						// example, a Tuesday start (3) gives 2 for j=0, and for j=5 it gives
						// (2+5)%7=0, which becomes 7.
						int diaSem = (cal.get(Calendar.DAY_OF_WEEK) - 1 + j) % 7;
						if (diaSem == 0) {
								diaSem = 7;
						}

						String nomDia = SpanishCalendar.getDayFullName(res, diaSem);

						// Set day name
						updateViews.setTextViewText(res.getIdentifier("str_dia" + j,"id","com.landerex.cuadraturnos"), nomDia);
						
						// Text sizes below are multiplied by the inverse of the user's font scale
						// so the final size on screen stays fixed. For example, with a scale of
						// 1.25 a size of 20 becomes 16 and is then scaled back up to about 20.
						float fontScale = (float) (1.0/res.getConfiguration().fontScale);
						Calendar ahora = new SpanishCalendar();
						SpanishCalendar fechadia = new SpanishCalendar();
						try {
							// If the string does not parse, fechadia keeps the current date, so
							// the cell would show today's number.
							fechadia.setTime(SpanishCalendar.dateTimeFormat.parse(semana.get(j)));
						} catch (ParseException e) {
						}
						
						// Reset the day cell to its default look
						updateViews.setInt(res.getIdentifier("colorBordeDia" + j,"id","com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor("#A0A0A0"));
						updateViews.setInt(res.getIdentifier("hayNotasDia" + j,"id","com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor("#FFFFFF"));
						updateViews.setInt(res.getIdentifier("colorBorde1Dia" + j,"id","com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor("#FFFFFF"));
						updateViews.setInt(res.getIdentifier("colorFondo1Dia" + j,"id","com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor("#FFFFFF"));
						updateViews.setTextViewText(res.getIdentifier("valorDia1Dia" + j,"id","com.landerex.cuadraturnos"), "");
						updateViews.setTextColor(res.getIdentifier("hayHorasExtra1Dia" + j,"id","com.landerex.cuadraturnos"), Color.parseColor("#A0A0A0"));
						updateViews.setImageViewResource(res.getIdentifier("hayCambio1Dia" + j,"id","com.landerex.cuadraturnos"),
				        		  R.drawable.ic_cambio_select2);

						updateViews.setViewVisibility(res.getIdentifier("hayCambio1Dia" + j,"id","com.landerex.cuadraturnos"), View.GONE);
						updateViews.setViewVisibility(res.getIdentifier("hayHorasExtra1Dia" + j,"id","com.landerex.cuadraturnos"), View.GONE);

						// Slots 2 and 3 start hidden and white; a slot is only shown when a shift
						// numbered 2 or 3 exists for that day.
						updateViews.setViewVisibility(res.getIdentifier("colorBorde2Dia" + j,"id","com.landerex.cuadraturnos"), View.GONE);
						updateViews.setInt(res.getIdentifier("colorBorde2Dia" + j,"id","com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor("#FFFFFF"));
						updateViews.setInt(res.getIdentifier("colorFondo2Dia" + j,"id","com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor("#FFFFFF"));
						
						updateViews.setTextViewText(res.getIdentifier("valorDia2Dia" + j,"id","com.landerex.cuadraturnos"), "");
						updateViews.setTextColor(res.getIdentifier("hayHorasExtra2Dia" + j,"id","com.landerex.cuadraturnos"), Color.parseColor("#A0A0A0"));
						updateViews.setImageViewResource(res.getIdentifier("hayCambio2Dia" + j,"id","com.landerex.cuadraturnos"),
								  R.drawable.ic_cambio_select2);
						updateViews.setViewVisibility(res.getIdentifier("hayCambio2Dia" + j,"id","com.landerex.cuadraturnos"), View.GONE);
						updateViews.setViewVisibility(res.getIdentifier("hayHorasExtra2Dia" + j,"id","com.landerex.cuadraturnos"), View.GONE);

						updateViews.setViewVisibility(res.getIdentifier("colorBorde3Dia" + j,"id","com.landerex.cuadraturnos"), View.GONE);
						updateViews.setInt(res.getIdentifier("colorBorde3Dia" + j,"id","com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor("#FFFFFF"));
						updateViews.setInt(res.getIdentifier("colorFondo3Dia" + j,"id","com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor("#FFFFFF"));
						
						updateViews.setTextViewText(res.getIdentifier("valorDia3Dia" + j,"id","com.landerex.cuadraturnos"), "");
						updateViews.setTextColor(res.getIdentifier("hayHorasExtra3Dia" + j,"id","com.landerex.cuadraturnos"), Color.parseColor("#A0A0A0"));
						updateViews.setImageViewResource(res.getIdentifier("hayCambio3Dia" + j,"id","com.landerex.cuadraturnos"),
								  R.drawable.ic_cambio_select2);
						updateViews.setViewVisibility(res.getIdentifier("hayCambio3Dia" + j,"id","com.landerex.cuadraturnos"), View.GONE);
						updateViews.setViewVisibility(res.getIdentifier("hayHorasExtra3Dia" + j,"id","com.landerex.cuadraturnos"), View.GONE);

						// The number shown in the cell comes from the parsed strip date, not from
						// cal, so it follows the deduplicated list in semana.
						updateViews.setTextViewText(res.getIdentifier("num_dia" + j,"id","com.landerex.cuadraturnos"), Integer.toString(fechadia.get(Calendar.DAY_OF_MONTH)));

						updateViews.setInt(res.getIdentifier("hayHorasExtra1Dia" + j,"id","com.landerex.cuadraturnos"), "setBackgroundColor", Color.TRANSPARENT);
						updateViews.setInt(res.getIdentifier("hayHorasExtra2Dia" + j,"id","com.landerex.cuadraturnos"), "setBackgroundColor", Color.TRANSPARENT);
						updateViews.setInt(res.getIdentifier("hayHorasExtra3Dia" + j,"id","com.landerex.cuadraturnos"), "setBackgroundColor", Color.TRANSPARENT);
						
						// Starts empty for each cell and is set only by a slot-1 shift. The slot-2
						// sizing reads it later, and with no slot-1 shift its length of 0 selects
						// the larger size.
						String codigoAux = "";
						
						// A lookup hits only when a row's getDay string equals the dateTimeFormat
						// text built for this cell.
						if(hash.get(semana.get(j))!=null) {
							
							for(int i2=0; i2<hash.get(semana.get(j)).size(); i2++) {
									
								ShiftDetail dia = hash.get(semana.get(j)).get(i2);
									
								if(dia!=null){
			
									if(dia.getShift()==1) {
										
										// The roster's code is the default, and a non-empty
										// modifier on the row replaces it before the day types are
										// searched.
										codigoAux = dia.getRosterName();
										// Compruebo si existe algún código asignado a este día


										if(dia.getModifier()!=null) {
											if(!dia.getModifier().equals("")){
												codigoAux = dia.getModifier();
											}
										}
										
										// Takes the first day type whose id equals the code and
										// whose year is -1 or the cell's year. A type with the
										// same id but another year is skipped, and the search
										// continues with the next type.
										for (int a = 0; a < tiposDias.length; a++) {
											
											DayType2 tipo = tiposDias[a];
											
											if(codigoAux.equals(tipo.getIdTipoDia())) {
												// Codigo para mostrar en el día
												if(tipo.getAnno()==-1 || tipo.getAnno()==fechadia.get(Calendar.YEAR)) {
													updateViews.setInt(res.getIdentifier("colorBorde1Dia" + j,"id","com.landerex.cuadraturnos"),
															"setBackgroundColor", Color.parseColor(tipo.getColor()));
													updateViews.setInt(res.getIdentifier("colorFondo1Dia" + j,"id","com.landerex.cuadraturnos"),
															"setBackgroundColor", Color.parseColor(tipo.getColor()));
													updateViews.setTextColor(res.getIdentifier("valorDia1Dia" + j,"id","com.landerex.cuadraturnos"), Color.WHITE);

													updateViews.setInt(res.getIdentifier("hayNotasDia" + j,"id","com.landerex.cuadraturnos"), "setBackgroundColor", Color.WHITE);
													
													updateViews.setInt(res.getIdentifier("hayHorasExtra1Dia" + j,"id","com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor(tipo.getColor()));
													updateViews.setTextColor(res.getIdentifier("hayHorasExtra1Dia" + j,"id","com.landerex.cuadraturnos"), Color.WHITE);
													
													// The displayed text becomes the type's show code.
													// If no type matched, the raw roster or modifier
													// code is shown without any colour.
													codigoAux = tipo.getIdShow();
													break;
												}
											}
										}
										
										// For example, when slot 1 is alone, "M" or "MN" gets size
										// 20 and "MAN" gets size 14, each scaled by fontScale.
										if(codigoAux!=null) {
						            		if (codigoAux.length()==1) {
						            			updateViews.setFloat(res.getIdentifier("valorDia1Dia" + j,"id","com.landerex.cuadraturnos"), "setTextSize", (float) (20*(fontScale)));
						            		} else if (codigoAux.length()==2) {
						            			updateViews.setFloat(res.getIdentifier("valorDia1Dia" + j,"id","com.landerex.cuadraturnos"), "setTextSize", (float) (20*(fontScale)));
						            		} else {
						            			updateViews.setFloat(res.getIdentifier("valorDia1Dia" + j,"id","com.landerex.cuadraturnos"), "setTextSize", (float) (14*(fontScale)));
						            		}
										}
																			
										updateViews.setTextViewText(res.getIdentifier("valorDia1Dia" + j,"id","com.landerex.cuadraturnos"), codigoAux);
			
										if(dia.isChange()) {
											updateViews.setViewVisibility(res.getIdentifier("hayCambio1Dia" + j,"id","com.landerex.cuadraturnos"), View.VISIBLE);
							        	} else {
							        		updateViews.setViewVisibility(res.getIdentifier("hayCambio1Dia" + j,"id","com.landerex.cuadraturnos"), View.GONE);
							        	}
										
										// The extra-hours marker shows when any of the day, night
										// or festive extra-hour fields is non-empty.
										if((dia.getExtraDayHours()!=null && !dia.getExtraDayHours().equals(""))
								        		|| (dia.getExtraNightHours()!=null && !dia.getExtraNightHours().equals(""))
								        		|| (dia.getExtraFestiveHours()!=null && !dia.getExtraFestiveHours().equals(""))) {
											updateViews.setViewVisibility(res.getIdentifier("hayHorasExtra1Dia" + j,"id","com.landerex.cuadraturnos"), View.VISIBLE);
								        } else {
								        	updateViews.setViewVisibility(res.getIdentifier("hayHorasExtra1Dia" + j,"id","com.landerex.cuadraturnos"), View.GONE);
								        }
									}
			
									if(dia.getShift()==2) {
										
										updateViews.setViewVisibility(res.getIdentifier("colorBorde2Dia" + j,"id","com.landerex.cuadraturnos"), View.VISIBLE);
			
										String codigoTurno = dia.getRosterName();
										// Compruebo si existe algún código asignado a este día

										if(dia.getModifier()!=null) {
											if(!dia.getModifier().equals("")){
												codigoTurno = dia.getModifier();
											}
										}
										
										for (int a = 0; a < tiposDias.length; a++) {
											// Compruebo si existe algún código asignado a este día

											DayType2 tipo = tiposDias[a];
											
											// Follows the same matching rule as slot 1, but
											// colours the slot-2 views.
											if(codigoTurno.equals(tipo.getIdTipoDia())) {
												// Codigo para mostrar en el día
												if(tipo.getAnno()==-1 || tipo.getAnno()==fechadia.get(Calendar.YEAR)) {
													updateViews.setInt(res.getIdentifier("colorBorde2Dia" + j,"id","com.landerex.cuadraturnos"),
															"setBackgroundColor", Color.parseColor(tipo.getColor()));
													updateViews.setInt(res.getIdentifier("colorFondo2Dia" + j,"id","com.landerex.cuadraturnos"),
															"setBackgroundColor", Color.parseColor(tipo.getColor()));
													updateViews.setTextColor(res.getIdentifier("valorDia2Dia" + j,"id","com.landerex.cuadraturnos"), Color.WHITE);
			
													updateViews.setInt(res.getIdentifier("hayNotasDia" + j,"id","com.landerex.cuadraturnos"), "setBackgroundColor", Color.WHITE);
													
													updateViews.setInt(res.getIdentifier("hayHorasExtra2Dia" + j,"id","com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor(tipo.getColor()));
													updateViews.setTextColor(res.getIdentifier("hayHorasExtra2Dia" + j,"id","com.landerex.cuadraturnos"), Color.WHITE);
			
													codigoTurno = tipo.getIdShow();
													break;
												}
											}
										}
						            		
										if(codigoTurno!=null) {
						            		// A second shift shrinks both slot texts: each gets 13
						            		// when its code is shorter than 3 characters, and 12
						            		// otherwise. This overrides the slot-1 size only when
						            		// the slot-2 row is handled after the slot-1 row.
						            		if (codigoAux.length()<3) {
						            			updateViews.setFloat(res.getIdentifier("valorDia1Dia" + j,"id","com.landerex.cuadraturnos"), "setTextSize", (float) (13*(fontScale)));
						            		} else {
						            			updateViews.setFloat(res.getIdentifier("valorDia1Dia" + j,"id","com.landerex.cuadraturnos"), "setTextSize", (float) (12*(fontScale)));
						            		}
						            		if (codigoTurno.length()<3) {
						            			updateViews.setFloat(res.getIdentifier("valorDia2Dia" + j,"id","com.landerex.cuadraturnos"), "setTextSize", (float) (13*(fontScale)));
						            		} else {
						            			updateViews.setFloat(res.getIdentifier("valorDia2Dia" + j,"id","com.landerex.cuadraturnos"), "setTextSize", (float) (12*(fontScale)));
						            		}
										}
										updateViews.setTextViewText(res.getIdentifier("valorDia2Dia" + j,"id","com.landerex.cuadraturnos"), codigoTurno);
			
										if(dia.isChange()) {
											updateViews.setViewVisibility(res.getIdentifier("hayCambio2Dia" + j,"id","com.landerex.cuadraturnos"), View.VISIBLE);
							        	} else {
							        		updateViews.setViewVisibility(res.getIdentifier("hayCambio2Dia" + j,"id","com.landerex.cuadraturnos"), View.GONE);
							        	}
									
										if((dia.getExtraDayHours()!=null && !dia.getExtraDayHours().equals(""))
								        		|| (dia.getExtraNightHours()!=null && !dia.getExtraNightHours().equals(""))
								        		|| (dia.getExtraFestiveHours()!=null && !dia.getExtraFestiveHours().equals(""))) {
											updateViews.setViewVisibility(res.getIdentifier("hayHorasExtra2Dia" + j,"id","com.landerex.cuadraturnos"), View.VISIBLE);
								        } else {
								        	updateViews.setViewVisibility(res.getIdentifier("hayHorasExtra2Dia" + j,"id","com.landerex.cuadraturnos"), View.GONE);
								        }
									}
			
									if(dia.getShift()==3) {
										updateViews.setViewVisibility(res.getIdentifier("colorBorde3Dia" + j,"id","com.landerex.cuadraturnos"), View.VISIBLE);
			
										String codigoTurno = dia.getRosterName();
										// Compruebo si existe algún código asignado a este día

										if(dia.getModifier()!=null) {
											if(!dia.getModifier().equals("")){
												codigoTurno = dia.getModifier();
											}
										}
										
										for (int a = 0; a < tiposDias.length; a++) {
											// Compruebo si existe algún código asignado a este día

											DayType2 tipo = tiposDias[a];
											
											if(codigoTurno.equals(tipo.getIdTipoDia())) {
												// Codigo para mostrar en el día
												if(tipo.getAnno()==-1 || tipo.getAnno()==fechadia.get(Calendar.YEAR)) {
													updateViews.setInt(res.getIdentifier("colorBorde3Dia" + j,"id","com.landerex.cuadraturnos"),
															"setBackgroundColor", Color.parseColor(tipo.getColor()));
													updateViews.setInt(res.getIdentifier("colorFondo3Dia" + j,"id","com.landerex.cuadraturnos"),
															"setBackgroundColor", Color.parseColor(tipo.getColor()));
													updateViews.setTextColor(res.getIdentifier("valorDia3Dia" + j,"id","com.landerex.cuadraturnos"), Color.WHITE);
			
													updateViews.setInt(res.getIdentifier("hayNotasDia" + j,"id","com.landerex.cuadraturnos"), "setBackgroundColor", Color.WHITE);
													
													updateViews.setInt(res.getIdentifier("hayHorasExtra3Dia" + j,"id","com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor(tipo.getColor()));
													updateViews.setTextColor(res.getIdentifier("hayHorasExtra3Dia" + j,"id","com.landerex.cuadraturnos"), Color.WHITE);
													
													codigoTurno = tipo.getIdShow();
													break;
												}
											}
										}
										
										if(codigoTurno!=null) {
							            	// Once a third shift is present, all three slot texts
							            	// are set to 12 so that three codes fit in the cell.
							            	updateViews.setFloat(res.getIdentifier("valorDia1Dia" + j,"id","com.landerex.cuadraturnos"), "setTextSize", (float) (12*(fontScale)));
							            	updateViews.setFloat(res.getIdentifier("valorDia2Dia" + j,"id","com.landerex.cuadraturnos"), "setTextSize", (float) (12*(fontScale)));
							            	updateViews.setFloat(res.getIdentifier("valorDia3Dia" + j,"id","com.landerex.cuadraturnos"), "setTextSize", (float) (12*(fontScale)));
										}
			
										updateViews.setTextViewText(res.getIdentifier("valorDia3Dia" + j,"id","com.landerex.cuadraturnos"), codigoTurno);
										
										if(dia.isChange()) {
											updateViews.setViewVisibility(res.getIdentifier("hayCambio3Dia" + j,"id","com.landerex.cuadraturnos"), View.VISIBLE);
							        	} else {
							        		updateViews.setViewVisibility(res.getIdentifier("hayCambio3Dia" + j,"id","com.landerex.cuadraturnos"), View.GONE);
							        	}
			
										if((dia.getExtraDayHours()!=null && !dia.getExtraDayHours().equals(""))
								        		|| (dia.getExtraNightHours()!=null && !dia.getExtraNightHours().equals(""))
								        		|| (dia.getExtraFestiveHours()!=null && !dia.getExtraFestiveHours().equals(""))) {
											updateViews.setViewVisibility(res.getIdentifier("hayHorasExtra3Dia" + j,"id","com.landerex.cuadraturnos"), View.VISIBLE);
								        } else {
								        	updateViews.setViewVisibility(res.getIdentifier("hayHorasExtra3Dia" + j,"id","com.landerex.cuadraturnos"), View.GONE);
								        }
									}
									
									// Only the last row of the day decides whether the notes
									// marker is shown.
									if(i2== hash.get(semana.get(j)).size()-1) {
										if(dia.isFlagged()) {
											updateViews.setViewVisibility(res.getIdentifier("hayNotasDia" + j,"id","com.landerex.cuadraturnos"), View.VISIBLE);
										} else {
											updateViews.setViewVisibility(res.getIdentifier("hayNotasDia" + j,"id","com.landerex.cuadraturnos"), View.GONE);
										}
										
									}
								}
							}
						} else {
							
							// For a day with no rows in the range query, a separate database check
							// of that date decides whether the notes marker is shown.
							if(RosterDatabase.hasTurnos(getApplicationContext(), fechadia, settings.getVisibleNotes())){
								updateViews.setViewVisibility(res.getIdentifier("hayNotasDia" + j,"id","com.landerex.cuadraturnos"), View.VISIBLE);
							} else {
								updateViews.setViewVisibility(res.getIdentifier("hayNotasDia" + j,"id","com.landerex.cuadraturnos"), View.GONE);
							}
						}
		
						// Today is recognised by comparing day, month and year, so the time of day
						// plays no part.
						if(fechadia.get(Calendar.DAY_OF_MONTH) == ahora.get(Calendar.DAY_OF_MONTH) && fechadia.get(Calendar.MONTH) == ahora.get(Calendar.MONTH) && fechadia.get(Calendar.YEAR) == ahora.get(Calendar.YEAR)) {
							// The outer border and all three slot borders take the configured
							// colour for today, replacing any shift colour set earlier.
							updateViews.setInt(res.getIdentifier("colorBordeDia" + j,"id","com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor(settings.getTodayBorderColor()));
							updateViews.setInt(res.getIdentifier("colorBorde1Dia" + j,"id","com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor(settings.getTodayBorderColor()));
							updateViews.setInt(res.getIdentifier("colorBorde2Dia" + j,"id","com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor(settings.getTodayBorderColor()));
							updateViews.setInt(res.getIdentifier("colorBorde3Dia" + j,"id","com.landerex.cuadraturnos"), "setBackgroundColor", Color.parseColor(settings.getTodayBorderColor()));
						}
					}
					// Moves cal back to the chosen date so that the week-navigation targets below
					// are calculated from it.
					cal.add(Calendar.DAY_OF_MONTH, 1);
					
					Intent refreshIntent = new Intent(this.getApplicationContext(), CuadraTurnosWidgetProvider4x1.class);
					refreshIntent.setAction(CuadraTurnosWidgetProvider4x1.WIDGET_ACTION);
					
					Calendar today = new SpanishCalendar();
					// The today button always carries the current date, whatever week is on
					// display.
					refreshIntent.putExtra("calendario", SpanishCalendar.dateTimeFormat.format(today.getTime()));
					refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, idWid);
					refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
			        // Setting the intent's own URI as its data makes each intent differ by extras.
			        // Without it the next-week and previous-week PendingIntents, which share a
			        // request code, would be treated as the same one and overwrite each other's
			        // dates.
			        refreshIntent.setData(Uri.parse(refreshIntent.toUri(Intent.URI_INTENT_SCHEME)));
			        // The widget id is used as the request code, so each placed widget keeps its
			        // own pending intents.
			        PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(this.getApplicationContext(), idWid, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			        updateViews.setOnClickPendingIntent(R.id.widget_irAHoy, refreshPendingIntent);
					
			        Intent nextWeekIntent = new Intent(this.getApplicationContext(), CuadraTurnosWidgetProvider4x1.class);
			        nextWeekIntent.setAction(CuadraTurnosWidgetProvider4x1.WIDGET_ACTION);
			        
			        Calendar weekStart = (SpanishCalendar) cal.clone();
			        
			        // The next target is the chosen date plus 7, and the previous one is that
			        // value minus 14, which is the chosen date minus 7. For example, from the 10th
			        // the targets are the 17th and the 3rd.
			        weekStart.add(Calendar.DAY_OF_MONTH, 7);
			        nextWeekIntent.putExtra("calendario", SpanishCalendar.dateTimeFormat.format(weekStart.getTime()));
			        nextWeekIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, idWid);
			        nextWeekIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
			        nextWeekIntent.setData(Uri.parse(nextWeekIntent.toUri(Intent.URI_INTENT_SCHEME)));
			        updateViews.setOnClickPendingIntent(R.id.widget_siguiente, PendingIntent.getBroadcast(this.getApplicationContext(), idWid, nextWeekIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			        
			        Intent backWeekIntent = new Intent(this.getApplicationContext(), CuadraTurnosWidgetProvider4x1.class);
			        backWeekIntent.setAction(CuadraTurnosWidgetProvider4x1.WIDGET_ACTION);
			        
			        weekStart.add(Calendar.DAY_OF_MONTH, -14);
			        backWeekIntent.putExtra("calendario", SpanishCalendar.dateTimeFormat.format(weekStart.getTime()));
			        backWeekIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, idWid);
			        backWeekIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
			        backWeekIntent.setData(Uri.parse(backWeekIntent.toUri(Intent.URI_INTENT_SCHEME)));
			        updateViews.setOnClickPendingIntent(R.id.widget_anterior, PendingIntent.getBroadcast(this.getApplicationContext(), idWid, backWeekIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			        
					// A tap on any of the seven day cells opens the app's start screen.
					Intent mainIntent = new Intent(this.getApplicationContext(), PantallaInicial.class);
					mainIntent.setData(Uri.parse(mainIntent.toUri(Intent.URI_INTENT_SCHEME)));
		            PendingIntent backToPortraitIntent = PendingIntent.getActivity(this.getApplicationContext(), 
									idWid, mainIntent, PendingIntent.FLAG_IMMUTABLE);
		            updateViews.setOnClickPendingIntent(R.id.datosDia0, backToPortraitIntent);
		            updateViews.setOnClickPendingIntent(R.id.datosDia1, backToPortraitIntent);
		            updateViews.setOnClickPendingIntent(R.id.datosDia2, backToPortraitIntent);
		            updateViews.setOnClickPendingIntent(R.id.datosDia3, backToPortraitIntent);
		            updateViews.setOnClickPendingIntent(R.id.datosDia4, backToPortraitIntent);
		            updateViews.setOnClickPendingIntent(R.id.datosDia5, backToPortraitIntent);
		            updateViews.setOnClickPendingIntent(R.id.datosDia6, backToPortraitIntent);

		            // The update indicator is hidden again in the final push, which replaces the
		            // indicator-only state sent at the start of this widget's refresh.
		            updateViews.setViewVisibility(res.getIdentifier("widget_update", "id",
							"com.landerex.cuadraturnos"), View.INVISIBLE);
		            updateViews.setViewVisibility(res.getIdentifier("widget_configuracion", "id",
							"com.landerex.cuadraturnos"), View.GONE);
			        widgetManager.updateAppWidget(idWid, updateViews);
	        	}
        }
    }
}
