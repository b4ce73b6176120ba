/*
 * Builds a settings screen as a sectioned list whose rows come from string-array resources, with
 * calendar and roster rows showing the value currently stored in the user settings. A tap is
 * dispatched by looking up the tapped position in itemTitles and comparing that title text against
 * known option strings. Option dialogs change the shared userSettings object, persist it through
 * RosterDatabase.updateConfiguracion and call buildMenu again so the second lines show the new
 * values. Inserting a predefined roster and deleting a year's data or notes go through numbered
 * managed dialogs, run on a worker thread behind a spinner, then return result 2 with the six date
 * counters and finish. The counters arrive in the launching intent and are handed back unchanged.
 */
package com.landerex.cuadraturnos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.landerex.util.InitApp;
import com.landerex.util.InterstitialAdHelper;
import com.landerex.util.SpanishCalendar;

import adapters.PartnersAdapter;
import adapters.QuadrantListAdapter;
import adapters.SectionedAdapter;
import adapters.TwoLinesAdapter;

import model.AppPreferences;
import model.Collective;

import app.db.RosterDatabase;

import exceptions.DataException;

import yuku.ambilwarna.AmbilWarnaDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Configuration options
 */
public class Configuracion extends Activity {
	
	/**
	 * Bound in onCreate before the first buildMenu call. Each rebuild replaces both its adapter
	 * and its item click listener.
	 */
	ListView optionsList;
	/**
	 * Loaded once in onCreate and shared by every dialog. A dialog changes a field on this object
	 * before it is persisted, so a failed update leaves the new value in memory but not in
	 * storage.
	 */
	AppPreferences userSettings;
	/**
	 * Maps a list position to the text shown at that position. Each section appends its header
	 * title and then its row titles, in the same order the sections are added to the adapter.
	 */
	ArrayList<String> itemTitles = new ArrayList<String>();
	/**
	 * Date-range counters read from the launching intent. They are never changed here, and they
	 * are copied into every result intent so the caller can restore its range.
	 */
	int dayInit, monthInit, yearInit, dayEnd, monthEnd, yearEnd;
	/**
	 * Kept as fields but recreated on every buildMenu call.
	 */
	private SimpleAdapter basicAdapter, syncAdapter, calendarAdapter, quadrantAdapter;
	/**
	 * Starts true. onCreate clears it only when the remote setting mostrar_partners parses to a
	 * number different from RosterDatabase.flagOn.
	 */
	boolean showPartners = true;

	/**
	 * Init list view adapters
	 * 
	 * @param r2 Resources to get calendar values for localization
	 */
	private void buildMenu(Resources r2) {
		
		// One row list per section. Each row is a map with the keys line1 (title), line2
		// (description or current value) and line2_b (extra text).
		ArrayList<Map<String, String>> partners_menuItems = 
			new ArrayList<Map<String, String>>();
		ArrayList<Map<String, String>> basicas_menuItems = 
			new ArrayList<Map<String, String>>();
		ArrayList<Map<String, String>> sincronizacion_menuItems = 
			new ArrayList<Map<String, String>>();
		ArrayList<Map<String, String>> calendario_menuItems = 
			new ArrayList<Map<String, String>>();
		ArrayList<Map<String, String>> cuadrante_menuItems = 
			new ArrayList<Map<String, String>>();
		// Reset on every rebuild. Otherwise the repeated calls made after each setting change
		// would append duplicate titles and shift every position lookup.
		itemTitles = new ArrayList<String>();
		
		// prepare partners menu items
		String[] partnersInfo = getResources().getStringArray(R.array.listado_opciones_partners);
		// Detail arrays are read with the same index k as their title arrays, so each must be at
		// least as long. In the partners, basic and sync loops a shorter detail array throws
		// ArrayIndexOutOfBoundsException out of buildMenu.
		String[] partnersInfoDetail = getResources().getStringArray(R.array.listado_descripciones_partners);
		// The header title takes the list position just before the section's first row.
		itemTitles.add(getString(R.string.partners));
		
		for (int k = 0; k < partnersInfo.length; k++) {
			
			Map<String, String> item = new HashMap<String, String>();
			item.put("line1", partnersInfo[k]);
			itemTitles.add(partnersInfo[k]);
			item.put("line2", partnersInfoDetail[k]);
			// Empty here. Among the rows built in this method, only the today-border-colour row
			// puts a non-empty value in line2_b.
			item.put("line2_b", "");
			
			partners_menuItems.add(item);
		}
		
		// prepare basic menu items
		String[] basicas_menuItemsInfo = getResources().getStringArray(R.array.listado_opciones_configuracion_basica);
		String[] basicas_menuItemsInfoDetail = getResources().getStringArray(R.array.listado_descripciones_configuracion_basica);
		itemTitles.add(getString(R.string.ajustesBasicos));
		
		for (int k = 0; k < basicas_menuItemsInfo.length; k++) {
			
			Map<String, String> item = new HashMap<String, String>();
			item.put("line1", basicas_menuItemsInfo[k]);
			itemTitles.add(basicas_menuItemsInfo[k]);
			item.put("line2", basicas_menuItemsInfoDetail[k]);
			item.put("line2_b", "");
			
			basicas_menuItems.add(item);
		}
		
		// prepare synchronization menu items
		String[] sincronizacion_menuItemsInfo = getResources().getStringArray(R.array.listado_opciones_configuracion_sincronizacion);
		String[] sincronizacion_menuItemsInfoDetail = getResources().getStringArray(R.array.listado_descripciones_configuracion_sincronizacion);
		itemTitles.add(getString(R.string.ajustesSincronizacion));
		
		for (int k = 0; k < sincronizacion_menuItemsInfo.length; k++) {
			
			Map<String, String> item = new HashMap<String, String>();
			item.put("line1", sincronizacion_menuItemsInfo[k]);
			itemTitles.add(sincronizacion_menuItemsInfo[k]);
			item.put("line2", sincronizacion_menuItemsInfoDetail[k]);
			item.put("line2_b", "");
			
			sincronizacion_menuItems.add(item);
		}
		
		// prepare calendar menu items
		String[] calendario_menuItemsInfo = getResources().getStringArray(R.array.listado_opciones_configuracion_calendario);
		String[] calendario_menuItemsInfoDetail = getResources().getStringArray(R.array.listado_descripciones_configuracion_calendario);
		itemTitles.add(getString(R.string.ajustesCalendario));
				
		for (int k = 0; k < calendario_menuItemsInfo.length; k++) {
			
			Map<String, String> item = new HashMap<String, String>();
			item.put("line1", calendario_menuItemsInfo[k]);
			itemTitles.add(calendario_menuItemsInfo[k]);
			try {
				// For three calendar rows, the second line shows the stored setting rather than
				// the static description from resources.
				if (calendario_menuItemsInfo[k].equals(getString(R.string.primerDiaSemana))) {
					// The first-day-of-week value is kept in the field named WeekStartDay, and
					// the border colour in the field named TodayBorderColor. Every reader and writer
					// in this class uses the same swapped pairing, so keep it consistent.
					item.put("line2", SpanishCalendar.getDayName(r2, SpanishCalendar.getDayNumber(r2, userSettings.getWeekStartDay())));
				} else if (calendario_menuItemsInfo[k].equals(getString(R.string.numeroSemana))) {
					// The week-number row reads "hidden" only when getCountry is the string "1". A
					// null or any other value reads "visible", which matches index 1 in
					// showWeekNumberDialog.
					item.put("line2", (userSettings.getCountry() != null && userSettings.getCountry().equals("1"))?
							getString(R.string.oculto): getString(R.string.visible));
				} else if (calendario_menuItemsInfo[k].equals(getString(R.string.diasNoPertenecenMes))) {
					// A getLanguage value of "1" shows "normal" and anything else, including null,
					// shows "faded". This matches the option order in showNonMonthDaysDialog,
					// where index 0 is faded and 1 is normal.
					item.put("line2", (userSettings.getLanguage() != null && userSettings.getLanguage().equals("1"))?
							getString(R.string.normal): getString(R.string.faded));
				} else {
					item.put("line2", calendario_menuItemsInfoDetail[k]);
				}
				if (calendario_menuItemsInfo[k].equals(getString(R.string.colorBordeDiaActual))) {
					// Holds the colour string stored by pickColor, in #rrggbb form, which is shown
					// beside the row.
					item.put("line2_b", userSettings.getTodayBorderColor());
				} else {
					item.put("line2_b", "");
				}
			} catch (Exception e) {
				// Any exception while building a calendar row blanks both lines instead of
				// aborting the menu. This covers a null setting and a short detail array.
				item.put("line2", "");
				item.put("line2_b", "");
			}
			
			calendario_menuItems.add(item);
		}
		
		// prepare roster menu items
		String[] cuadrante_menuItemsInfo = getResources().getStringArray(R.array.listado_opciones_configuracion_cuadrante);
		String[] cuadrante_menuItemsInfoDetail = getResources().getStringArray(R.array.listado_descripciones_configuracion_cuadrante);
		itemTitles.add(getString(R.string.ajustesCuadrante));
		
		for (int k = 0; k < cuadrante_menuItemsInfo.length; k++) {
			
			Map<String, String> item = new HashMap<String, String>();
			item.put("line1", cuadrante_menuItemsInfo[k]);
			itemTitles.add(cuadrante_menuItemsInfo[k]);
			try {
				if (cuadrante_menuItemsInfo[k].equals(getString(R.string.formatoHorasTurno))) {
					// When the format is neither HYM nor DEC, no line2 key is put at all. A null
					// format throws here and is caught below, which blanks the row.
					if (userSettings.getShiftHoursFormat().equals("HYM")) {
						item.put("line2", getString(R.string.opcion_HYM));
					}
					else if (userSettings.getShiftHoursFormat().equals("DEC")) {
						item.put("line2", getString(R.string.opcion_DEC));
					}
				} else {
					item.put("line2", cuadrante_menuItemsInfoDetail[k]);
				}
				// Empty for every roster row.
				item.put("line2_b", "");
			} catch (Exception e) {
				item.put("line2", "");
				item.put("line2_b", "");
			}
			
			cuadrante_menuItems.add(item);
		}
		
		// create two-line adapters
		basicAdapter = new TwoLinesAdapter(this,
				basicas_menuItems,
				R.layout.two_lines_item,
				new String[] { "line1", "line2", "line2_b" },
				new int[] {  R.id.line_a, R.id.line_b, R.id.line_b_2 });
		syncAdapter = new TwoLinesAdapter(this,
				sincronizacion_menuItems,
				R.layout.two_lines_item,
				new String[] { "line1", "line2", "line2_b" },
				new int[] {  R.id.line_a, R.id.line_b, R.id.line_b_2 });
		calendarAdapter = new TwoLinesAdapter(this,
				calendario_menuItems,
				R.layout.two_lines_item,
				new String[] { "line1", "line2", "line2_b" },
				new int[] {  R.id.line_a, R.id.line_b, R.id.line_b_2 });
		quadrantAdapter = new TwoLinesAdapter(this,
				cuadrante_menuItems,
				R.layout.two_lines_item,
				new String[] { "line1", "line2", "line2_b" },
				new int[] {  R.id.line_a, R.id.line_b, R.id.line_b_2 });
		
		// create header adapters & assign to list view
		SectionedAdapter headerAdapters = new SectionedAdapter(this, R.layout.list_conf_header);
		// With partners enabled, the section holds a single image row labelled PARTNER. Otherwise
		// it holds the text rows built from the partners arrays.
		if (showPartners) {
			ArrayList<Integer> rec = new ArrayList<Integer>();
			rec.add(R.drawable.pla_animacion_horizontal);
			String[] descripciones = new String[1];
			descripciones[0] = "PARTNER";
			PartnersAdapter partnerAdapter = new PartnersAdapter(Configuracion.this, rec, descripciones);
			headerAdapters.addSection(this.getString(R.string.partners), partnerAdapter);
		} else {
			TwoLinesAdapter partnersAdapter = new TwoLinesAdapter(
					this,
					partners_menuItems,
					R.layout.two_lines_item,
					new String[] { "line1", "line2", "line2_b" },
					new int[] {  R.id.line_a, R.id.line_b, R.id.line_b_2 });
			headerAdapters.addSection(this.getString(R.string.partners), partnersAdapter);
		}
		headerAdapters.addSection(this.getString(R.string.ajustesBasicos), basicAdapter);
		headerAdapters.addSection(this.getString(R.string.ajustesSincronizacion), syncAdapter);
		headerAdapters.addSection(this.getString(R.string.ajustesCalendario), calendarAdapter);
		headerAdapters.addSection(this.getString(R.string.ajustesCuadrante), quadrantAdapter);
		
		// The partners section is added first, followed by basic, sync, calendar and roster.
		// itemTitles is filled in that same section order.
		optionsList.setAdapter(headerAdapters);
		
		// activate options list
		optionsList.setOnItemClickListener(
				// click listener
				new AdapterView.OnItemClickListener() {
		
					/**
					 * On click listener
					 */
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						
						// get selected item
						String selectedFromList = itemTitles.get(position);
						// The tapped row's view id is replaced with its list position.
						view.setId(position);
						// Routing compares the localized title text against the option strings in
						// this order. The first branch that matches wins.
						if (selectedFromList.equals(getString(R.string.partners))) {
							if (!showPartners) {
								// Dialog 6 is the managed partners dialog. When partners are
								// enabled, the Partner activity opens directly with a url extra.
								showDialog(6);
							} else {
								Intent intent = new Intent(Configuracion.this, Partner.class);
				        		intent.putExtra("url", "https://www.partner.example/");
				        		startActivity(intent);
							}
						} else if (selectedFromList.equals(getString(R.string.crearCuadrante))) {
							// Create-roster and compare-rosters both open dialog 4, the "option
							// not available" notice. The tapped title is passed under OPTION so it
							// can be quoted in the message.
							Bundle b = new Bundle();
			        		b.putCharSequence("OPTION", selectedFromList);
			        		showDialog(4, b);
						} else if (selectedFromList.equals(getString(R.string.compararCuadrantes))) {
							Bundle b = new Bundle();
			        		b.putCharSequence("OPTION", selectedFromList);
			        		showDialog(4, b);
						} else if (selectedFromList.equals(getString(R.string.generarCuadrante))) {
							Intent intent = new Intent(Configuracion.this, ListadoPatrones.class);
							startActivity(intent);
						} else if (selectedFromList.equals(getString(R.string.cuadrantesPredefinidos))) {
							// Picking a predefined roster leads to confirmation dialog 1, which
							// inserts it on a worker thread.
							showPredefinedCuadrantes();
						} else if (selectedFromList.equals(getString(R.string.primerDiaSemana))) {
							showFirstDayDialog();
						} else if (selectedFromList.equals(getString(R.string.numeroSemana))) {
							showWeekNumberDialog();
						} else if (selectedFromList.equals(getString(R.string.diasNoPertenecenMes))) {
							showNonMonthDaysDialog();
						} else if (selectedFromList.equals(getString(R.string.colorBordeDiaActual))) {
							// Opens the colour picker, which stores the border colour for today's
							// cell.
							pickColor();
						} else if (selectedFromList.equals(getString(R.string.borrarCuadrante))) {
							
							// get calendar for all years
							String[] arr = RosterDatabase.getYears(getApplicationContext());
							
							// show list of years
							Configuracion.this.showDeleteChoice(selectedFromList, arr);
						} else if (selectedFromList.equals(getString(R.string.borrarNotas))) {
							
							// get calendar for current collective
							String[] arr = RosterDatabase.getYearsFor(getApplicationContext(), 
									RosterDatabase.currentCuadrante.getRecordId());
							
							// show list of years
							Configuracion.this.showDeleteChoice(selectedFromList, arr);
						} else if (selectedFromList.equals(getString(R.string.tipoDia))) {
							
							// show day types
							Intent intent = new Intent(Configuracion.this, ListadoTiposDia.class);
							// Day types are managed in their own activity, and no result is read
							// back here.
							startActivity(intent);
						} else if (selectedFromList.equals(getString(R.string.gestionCampos))) {
							
							// show intent to edit fields
							Intent intent = new Intent(Configuracion.this, GestionCampos.class);
							startActivity(intent);
						} else if (selectedFromList.equals(getString(R.string.formatoHorasTurno))) {
							// Changing the hours format can reset stored data; see
							// showHoursFormatDialog.
							showHoursFormatDialog();
						} else if (selectedFromList.equals(getString(R.string.notasMostrar))) {
							// Chooses which collectives' notes are visible and stores their ids.
							showNotasDialog();
						} else if (selectedFromList.equals(getString(R.string.cuentas))) {
							
							// show accounts
							Intent intent = new Intent(Configuracion.this, ListadoCuentas.class);
							startActivity(intent);
						} else if (selectedFromList.equals(getString(R.string.exportar))) {
							
							// export data
							Intent intent = new Intent(Configuracion.this, ExportarDatos.class);
							startActivity(intent);
						} else if (selectedFromList.equals(getString(R.string.importar))) {
							
							// import data
							Intent intent = new Intent(Configuracion.this, ImportarDatos.class);
							// Request code 5 is checked in onActivityResult. That method reloads
							// the active roster and rebuilds the menu when the result code is 1.
							startActivityForResult(intent, 5);
						} else {
							// Rows whose title matches no branch end up here. This includes the
							// header titles of the basic, sync, calendar and roster sections.
							Toast.makeText(getApplicationContext(), 
									selectedFromList + " selected", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
		
	/**
	 * Remove stored day data
	 * 
	 * @param r Resources (unused)
	 * @param recordId Value chosen from the list of years
	 */
	public void deleteCuadrante(Resources r, int recordId) {
		
		// delete data
		try {
			// Called from dialog 2's worker thread. The failure is reported on the UI thread and
			// not rethrown, so the caller goes on to set its result and finish.
			RosterDatabase.deleteDatosDia(this, recordId);
		} catch (DataException e) {
			e.printStackTrace();
			showErrorOnUiThread(R.string.errorBorrarDatos);
		}
	}
	
	/**
	 * Remove notes of the current collective
	 * 
	 * @param r Resources (unused)
	 * @param noteId Value chosen from the list of years
	 */
	public void deleteNotas(Resources r, int noteId) {
		
		// delete data
		try {
			// Deletes notes of the current collective for the value picked from the list of years.
			// currentCuadrante must be loaded.
			RosterDatabase.deleteNotas(this, RosterDatabase.currentCuadrante.getRecordId(), noteId);
		} catch (DataException e) {
			e.printStackTrace();
			showErrorOnUiThread(R.string.errorBorrarDatos);
		}
	}
	
	/**
	 * Insert a predefined roster
	 * 
	 * @param r Resources (unused)
	 * @param name Name of the roster, ending with its year
	 */
	public void insertCuadrante(Resources r, String name) {
		
		// The year is taken from the last four characters of the name, so "x_2024" gives 2024. A
		// shorter name or a non-digit suffix throws here. Inside the worker thread, that exception
		// skips setResult and finish, but the spinner is still dismissed.
		int year = Integer.valueOf(name.substring(name.length() - 4));
		
		// move data
		try {
			RosterDatabase.moveCuadrante(getApplicationContext(), name, year);
		} catch (DataException e) {
			e.printStackTrace();
			showErrorOnUiThread(R.string.errorInsertarCuadrante);
		}
	}
	
	/**
	 * Show an error toast from the worker threads that insert and delete data
	 */
	private void showErrorOnUiThread(final int messageId) {
		// Toasts are posted to the UI thread because insertCuadrante, deleteCuadrante and
		// deleteNotas run on background threads.
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(Configuracion.this, getString(messageId), Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Show list of years with calendar saved
	 */
	public boolean showDeleteChoice(String option, final String[] items) {

		// alert builder
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		// The title is set only for the two delete options. Any other option string gets a dialog
		// without a title.
		if (option.equals(getString(R.string.borrarCuadrante))) 
			builder.setTitle(getString(R.string.borrarCuadrante));
		if (option.equals(getString(R.string.borrarNotas))) 
			builder.setTitle(getString(R.string.borrarNotas));
        
        // create menu items
        builder.setItems(items, new DialogInterface.OnClickListener() {
			
        	@Override
            public void onClick(DialogInterface dialog, int index) {
        		
        		Bundle b = new Bundle();
        		// The chosen year text is passed under SELECTED. Dialogs 2 and 3 parse it with
        		// Integer.valueOf.
        		b.putCharSequence("SELECTED", items[index]);
        		// Dialog 2 confirms deleting roster data and dialog 3 confirms deleting notes.
        		// Both read the same SELECTED key.
        		if (option.equals(getString(R.string.borrarCuadrante))) showDialog(2, b);
        		if (option.equals(getString(R.string.borrarNotas))) showDialog(3, b);
	            dialog.dismiss();
            }
        });
        
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
        	@Override
           public void onCancel(DialogInterface dialog) {
        		
               dialog.dismiss();
           }
        });
        
        // display dialog
        builder.create().show();
        
        // Returns true on every path.
        return true;
	}
	
	/**
	 * Pick the border color of the current day
	 */
	public void pickColor() {
		
		// default color
		int iColor = Color.WHITE;
		
		// default color is stored in configuration
		if (userSettings != null) {
			// A stored colour must be in a format that Color.parseColor accepts, such as #rrggbb.
			// A null or empty value keeps the white default.
			if (userSettings.getTodayBorderColor() != null && !userSettings.getTodayBorderColor().equals("")) {
				iColor = Color.parseColor(userSettings.getTodayBorderColor());
			}
		}
		
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, iColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
	        @Override
	        public void onOk(AmbilWarnaDialog dialog, int color) {
	            
	        	// get selected color
	        	String r1 = Integer.toHexString(Color.red(color));
	        	// Each channel is zero-padded to two hex digits. For example, red 10, green 128
	        	// and blue 255 give "0a", "80" and "ff", so the result is "#0a80ff". Alpha is
	        	// dropped.
	        	if (r1.length() == 1) r1 = "0" + r1;
	        	String g1 = Integer.toHexString(Color.green(color));
	        	if (g1.length() == 1) g1 = "0" + g1;
	        	String b1 = Integer.toHexString(Color.blue(color));
	        	if (b1.length() == 1) b1 = "0" + b1;
	        	String s1 = "#" + r1 + g1 + b1;
	           
	        	try {
	        		// update settings
		    		userSettings.setTodayBorderColor(s1);
		    		// The border colour is saved before the rebuild, so the colour row's line2_b
		    		// shows the new value.
		    		RosterDatabase.updateConfiguracion(getApplicationContext(), userSettings);
		    		
		    		// recreate menu
		    		buildMenu(getApplicationContext().getResources());
		    	} catch (DataException e) {
		    		// Only a DataException from the update is caught. The setting is already
		    		// changed in memory by this point.
		    		Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
		    	}
	        }
	                
	        @Override
	        public void onCancel(AmbilWarnaDialog dialog) {
	        	
	        	// do nothing
	        }
	    });
	    dialog.show();
	}
	
	/**
	 * Show predefined plans
	 */
	public boolean showPredefinedCuadrantes() {

		// get list of plans to show
        String[] cuadrantes = getResources().getStringArray(R.array.listado_cuadrantes);
        // Resource names become display labels by turning underscores into spaces and capitalizing
        // the first character, so "turno_a_2024" becomes "Turno a 2024". An empty entry throws at
        // charAt(0).
        for (int k = 0; k < cuadrantes.length; k++) {
        	String s = cuadrantes[k].replace("_", " ");
        	cuadrantes[k] = Character.valueOf(s.charAt(0)).toString().toUpperCase() + s.substring(1);
        }
        
    	// alert builder
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
  
		builder.setTitle(getString(R.string.cuadrante));
        
        // create menu items
        builder.setItems(cuadrantes, new DialogInterface.OnClickListener() {
			
        	@Override
            public void onClick(DialogInterface dialog, int index) {
        		
        		Bundle b = new Bundle();
 	           	// This reverses the display transform by lowercasing and turning spaces and
 	           	// hyphens into underscores. The label "Turno a 2024" goes back to "turno_a_2024",
 	           	// so a name round-trips only if it has no capitals or hyphens.
 	           	b.putCharSequence("SELECTED", cuadrantes[index].toLowerCase().replace(" ", "_").replace("-", "_"));
 	           	// Dialog 1 asks for confirmation and performs the insert. The menu is rebuilt
 	           	// right away, before any insert happens.
 	           	showDialog(1, b);
 	           	buildMenu(getApplicationContext().getResources());
	            dialog.dismiss();
            }
        });
        
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
        	@Override
           public void onCancel(DialogInterface dialog) {
        		
               dialog.dismiss();
           }
        });
        
        // display dialog
        builder.create().show();
        
        return true;
	}
	
	/**
	 * Show list of labels for days not belonging to month
	 */
	public boolean showNonMonthDaysDialog() {
		
		// get list of options
		Resources r1 = getApplicationContext().getResources();
        String[] days = new String[2];
        days[0] = r1.getString(R.string.faded);
        days[1] = r1.getString(R.string.normal);
        // Index 1 ("normal") is preselected only when getLanguage is "1". Otherwise index 0
        // ("faded") is preselected.
        int selected = ("1".equals(userSettings.getLanguage()))?1:0;
        
    	// alert builder
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
        builder.setTitle(getString(R.string.diasNoPertenecenMes));
        
        // create menu items
        builder.setSingleChoiceItems(days, selected, new DialogInterface.OnClickListener() {
                    
        	  @Override
        	  public void onClick(DialogInterface dialog, int item) {
        		  
	        	  // populate db & create menu
	  	    	  try {
	  				// The stored value is the chosen index as text, either "0" or "1". buildMenu
	  				// reads it back the same way.
	  				userSettings.setLanguage(String.valueOf(item));
	  				RosterDatabase.updateConfiguracion(getApplicationContext(), userSettings);
	  				buildMenu(getApplicationContext().getResources());
	  			} catch (DataException e) {
	  				Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
	  			}
	              dialog.dismiss();
        	  }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
        	@Override
           public void onCancel(DialogInterface dialog) {
        		
               dialog.dismiss();
           }
        });
        
        // display dialog
        builder.create().show();
        
        return true;
	}
	
	/**
	 * First day of each week
	 */
	public boolean showFirstDayDialog() {
		
		// get list of days
		Resources r1 = getApplicationContext().getResources();
        String[] days = new String[2];
        days[0] = r1.getString(R.string.dia_lunes);
        days[1] = r1.getString(R.string.dia_domingo);
        // A value of -1 leaves no radio button checked. That happens when the stored day matches
        // neither the Monday nor the Sunday label.
        int selected = -1;
        
        int i = 0;
        for (String s : days) {
        	// The stored value is normalized through its day number back to a full day name before
        	// it is compared with each label.
        	if (s.equals(SpanishCalendar.getDayName(r1, SpanishCalendar.getDayNumber(r1, userSettings.getWeekStartDay())))) {
        		selected = i;
        		break;
        	}
        	i++;
        }

    	// alert builder
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
        builder.setTitle(getString(R.string.primerDiaSemana));
        
        // create menu items
        
        builder.setSingleChoiceItems(days, selected, new DialogInterface.OnClickListener() {
                    
        	  @Override
        	  public void onClick(DialogInterface dialog, int item) {
        		  
        		  // populate db & create menu
        		  try {
        			  // The stored value is the short day name derived from the chosen label's day
        			  // number, not the label itself.
        			  userSettings.setWeekStartDay(
        					  SpanishCalendar.getDayShortName(getApplicationContext().getResources(), 
        					  SpanishCalendar.getDayNumber(getApplicationContext().getResources(), days[item])));
	  				  RosterDatabase.updateConfiguracion(getApplicationContext(), userSettings);
	  				  buildMenu(getApplicationContext().getResources());
        		  } catch (DataException e) {
  					  Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
  				  }
	              dialog.dismiss();
        	  }
        });
        
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
        	@Override
           public void onCancel(DialogInterface dialog) {
        		
               dialog.dismiss();
           }
        });
        
        // display dialog
        builder.create().show();
        
        return true;
	}
	
	/**
	 * Show list of formats for shift hours
	 */
	public boolean showHoursFormatDialog() {
		
		// get list of formats
		Resources r1 = getApplicationContext().getResources();
        String[] days = new String[2];
        days[0] = r1.getString(R.string.opcion_HYM);
        days[1] = r1.getString(R.string.opcion_DEC);
        int selected = -1;
        // When the stored format is neither HYM nor DEC, the selection stays -1 and nothing is
        // checked.
        if (userSettings.getShiftHoursFormat().equals("HYM")) {
        	selected = 0;
        } else if (userSettings.getShiftHoursFormat().equals("DEC")) {
        	selected = 1;
        }

    	// alert builder
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
        builder.setTitle(getString(R.string.formatoHorasTurno));
        
        // create menu items
        
        builder.setSingleChoiceItems(days, selected, new DialogInterface.OnClickListener() {
                    
        	  @Override
        	  public void onClick(DialogInterface dialog, int item) {
        		  
        		  // populate db & create menu
        		  try {
        			  // Data is reset only when the format actually changes: choosing HYM calls
        			  // resetCampos and choosing DEC calls resetCalendario. Re-choosing the
        			  // current format skips the reset but still persists the settings and
        			  // rebuilds the menu.
        			  if (item == 0) {
        				  if (!userSettings.getShiftHoursFormat().equals("HYM")) {
	      					  RosterDatabase.resetCampos(getApplicationContext());
	      					  userSettings.setShiftHoursFormat("HYM");
        				  }
        			  } else if (item == 1) {
        				  if (!userSettings.getShiftHoursFormat().equals("DEC")) {
	      					  RosterDatabase.resetCalendario(getApplicationContext());
	      					  userSettings.setShiftHoursFormat("DEC");
        				  }
        			  }
	  				  RosterDatabase.updateConfiguracion(getApplicationContext(), userSettings);
	  				  buildMenu(getApplicationContext().getResources());
        		  } catch (DataException e) {
  					  Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
  				  }
	              dialog.dismiss();
        	  }
        });
        
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
        	@Override
           public void onCancel(DialogInterface dialog) {
        		
               dialog.dismiss();
           }
        });
        
        // display dialog
        builder.create().show();
        
        return true;
	}
	
	/**
	 * Visibility of week number labels
	 */
	public boolean showWeekNumberDialog() {
		
		// get list of options
		Resources r1 = getApplicationContext().getResources();
        String[] days = new String[2];
        days[0] = r1.getString(R.string.visible);
        days[1] = r1.getString(R.string.oculto);
        // Index 1 ("hidden") is preselected only when getCountry is "1".
        int selected = ("1".equals(userSettings.getCountry()))?1:0;

    	// alert builder
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
        builder.setTitle(getString(R.string.numeroSemana));
        
        // create menu items
        
        builder.setSingleChoiceItems(days, selected, new DialogInterface.OnClickListener() {
                    
        	  @Override
        	  public void onClick(DialogInterface dialog, int item) {
        		  
        		  // populate db & create menu
        		  try {
        			  // Stores the chosen index as "0" (visible) or "1" (hidden). buildMenu reads
        			  // it with the same meaning.
        			  userSettings.setCountry(String.valueOf(item));
	  				  RosterDatabase.updateConfiguracion(getApplicationContext(), userSettings);
	  				  buildMenu(getApplicationContext().getResources());
        		  } catch (DataException e) {
  					  Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
  				  }
	              dialog.dismiss();
        	  }
        });
        
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
        	@Override
           public void onCancel(DialogInterface dialog) {
        		
               dialog.dismiss();
           }
        });
        
        // display dialog
        builder.create().show();
        
        return true;
	}
	
	/**
	 * Show list of collectives to display notes from
	 */
	public boolean showNotasDialog() {

		// get list of groups to show
	    final ArrayList<Collective> cuadrantes = new ArrayList<Collective>();
	    
	    // The dialog lists a single entry, the current collective.
	    cuadrantes.add(RosterDatabase.currentCuadrante);
	    
	    // The names array runs in parallel with cuadrantes, so index k names the collective at
	    // index k.
	    final String[] c = new String[cuadrantes.size()];
	    for (int k = 0; k < cuadrantes.size(); k++) {
	    	c[k] = cuadrantes.get(k).getName();
	    }
	    
	    // get list of groups visible
	    final QuadrantListAdapter adapter = new QuadrantListAdapter(getApplicationContext(), userSettings.getVisibleNotes(), cuadrantes, c);
	    
	    // alert builder
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
	    builder.setTitle(getString(R.string.notasMostrar));
        
        // create menu items
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                	ArrayList<Integer> visibleIds = adapter.getSelectedIds();
                	// When every listed collective is checked, the stored list is replaced by a
                	// single 0 entry. With the one listed collective checked, sizes 1 and 1 match,
                	// so the stored list becomes [0].
                	if (visibleIds.size() == cuadrantes.size()) {
                		visibleIds = new ArrayList<Integer>();
                		visibleIds.add(0);
                	}
                	userSettings.setVisibleNotes(visibleIds);
                	try {
           				RosterDatabase.updateConfiguracion(getApplicationContext(), userSettings);
           			} catch (DataException e) {
           				Toast.makeText(getApplicationContext(), 
           						getApplicationContext().getString(R.string.errorAlInsertarConfiguracionUsuario), 
           						Toast.LENGTH_LONG).show();
           			}
                	dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                }
            }
        };

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
        // Row taps reach the same listener with a row index of 0 or more. That matches neither
        // button constant, so the listener does nothing for them, and selection stays with the
        // adapter.
        builder.setAdapter(adapter, listener);
        builder.setPositiveButton(android.R.string.yes, listener);
        builder.setNegativeButton(android.R.string.no, listener);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
        
        // display dialog
        builder.create().show();
        
        return true;
	}

	/**
	 * Handle result from activity
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(resultCode, requestCode, intent);
		
		// Request 5 is the import screen. The active roster is reloaded for any result, and the
		// menu is rebuilt only when the import returns 1.
		if (requestCode == 5) {
			RosterDatabase.loadCuadranteActivo(this);
			if (resultCode == 1) {
				buildMenu(getResources());
			}
		} 
	}
	
	/**
	 * Override back button behaviour
     */
	@Override
    public void onBackPressed() {
    	
    	// Back returns RESULT_CANCELED, but the counters are still included so the caller can
    	// restore its date range.
    	Intent intent = new Intent();
		// save current counter
		intent.putExtra("dayInitCounter", dayInit);
		intent.putExtra("monthInitCounter", monthInit);
		intent.putExtra("yearInitCounter", yearInit);
		intent.putExtra("dayEndCounter", dayEnd);
		intent.putExtra("monthEndCounter", monthEnd);
		intent.putExtra("yearEndCounter", yearEnd);
		setResult(RESULT_CANCELED, intent);
    	
    	finish();
    }

	@Override
	public void onCreate(Bundle icicle) {
		
		super.onCreate(icicle);
		
		Resources r1 = getResources();
		
		// The launching intent must carry extras, or getExtras returns null and the next line
		// throws. A missing key reads as 0.
		Bundle b = getIntent().getExtras();
		dayInit = b.getInt("dayInitCounter");
		monthInit = b.getInt("monthInitCounter");
		yearInit = b.getInt("yearInitCounter");
		dayEnd = b.getInt("dayEndCounter");
		monthEnd = b.getInt("monthEndCounter");
		yearEnd = b.getInt("yearEndCounter");

		// do not show title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // set content view
        setContentView(R.layout.configuracion);
        
        // get user settings
        userSettings = RosterDatabase.getConfiguracion(this);
        
        // partners
        showPartners = true;
        // A missing settings map, a missing key or a non-numeric value leaves partners shown.
        if (InitApp.getSettings() != null &&
        		InitApp.getSettings().containsKey("mostrar_partners")) {
        	try {
        		int n = Integer.parseInt((String) InitApp.getSettings().get("mostrar_partners"));
        		
        		if (n != RosterDatabase.flagOn) showPartners = false;
            } catch (NumberFormatException nfe) {}
    	}
        
        // bind options list
        optionsList = (ListView)findViewById(R.id.listaOpciones);
        // buildMenu needs optionsList and userSettings set first, so this call must stay last.
        buildMenu(r1);
	}
	
	/**
	 * Create managed dialogs
	 * 
	 * @param id Identifier
	 */
	@Override
	  protected Dialog onCreateDialog(int id, Bundle args) {
	    // Activity caches a managed dialog per id and calls onCreateDialog again only after
	    // removeDialog. Every close path here calls removeDialog so the next showDialog rebuilds
	    // the dialog with fresh args.
	    Dialog dialog;
	    
	    switch(id) {
	    
	    case 1:
	    	// SELECTED holds the underscore form of the predefined roster name built in
	    	// showPredefinedCuadrantes.
	    	final String selected = args.getString("SELECTED");
	    	
	    	// alert builder
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
	        // ask for confirmation to insert collective
	        builder.setMessage(getString(R.string.insert_cuadrante));
	        // Not cancelable, so the user must choose yes or no. Both buttons share one listener
	        // that switches on which.
	        builder.setCancelable(false);
	       
	        DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                switch (which){
	                case DialogInterface.BUTTON_POSITIVE:
	                	dialog.dismiss();
	                	// Removed before the work starts, so a later showDialog(1) with another
	                	// roster name rebuilds the message and the captured name.
	                	removeDialog(1);
	                	
	                	// create progress dialog
	                	final ProgressDialog dialogPB = new ProgressDialog(Configuracion.this);
	                	dialogPB.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	                	dialogPB.setTitle(getString(R.string.insertandoCuadrante));
	                	dialogPB.setMessage(getString(R.string.esperePorFavor));
	                	dialogPB.setIndeterminate(true);
	                	dialogPB.setCancelable(false);
	                	dialogPB.show();
	                	
	                	// run process to populate db
	                    Thread e = new Thread () {
	    			    	// These steps run off the UI thread. insertCuadrante posts a Toast
	    			    	// on failure, and the result and finish still run after it returns.
	    			    	// dialogPB.dismiss always runs, even if an exception was swallowed.
	    			    	public void run () {
								try {
					            	insertCuadrante(getResources(), selected);
					            	
					            	Intent intent = new Intent();
					        		// save current counter
					        		intent.putExtra("dayInitCounter", dayInit);
									intent.putExtra("monthInitCounter", monthInit);
									intent.putExtra("yearInitCounter", yearInit);
									intent.putExtra("dayEndCounter", dayEnd);
									intent.putExtra("monthEndCounter", monthEnd);
									intent.putExtra("yearEndCounter", yearEnd);
					        		// Result 2 carries the unchanged counters back to the caller
					        		// after the insert returns. It is also set when
					        		// insertCuadrante reported a DataException, because that
					        		// exception is handled inside the method.
					        		setResult(2, intent);
					        		
					        		// close activity
					            	finish();
								} catch (Exception ie) {} 	
				            	// Dismissal happens after the try block, so it runs whether or not
				            	// the work threw.
				            	dialogPB.dismiss();
							}
	                    };
	                	e.start();
	               	
	                    break;
	                case DialogInterface.BUTTON_NEGATIVE:
	                	dialog.dismiss();
	                	removeDialog(1);
	                    break;
	                }
	            }
	        };
	        
	        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					removeDialog(1);
				}
			});
	        builder.setPositiveButton(android.R.string.yes, positiveClickListener);
	        builder.setNegativeButton(android.R.string.no, positiveClickListener);
	        dialog = builder.create();

			
	        return dialog;
	    case 2:
	    	String year = args.getString("SELECTED");
	    	// The picked year text is parsed here, and the resulting number is what
	    	// deleteCuadrante receives.
	    	final int cuadranteId = Integer.valueOf(year);
	    	
	    	// alert builder
			builder = new AlertDialog.Builder(this);
			
	        // ask for confirmation to delete data
	        builder.setMessage(getString(R.string.delete_cuadrante1) + " " + RosterDatabase.currentCuadrante.getName() + " " + getString(R.string.delete_cuadrante2) + " " + year);
	        builder.setCancelable(false);
	       
	        positiveClickListener = new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                switch (which){
	                case DialogInterface.BUTTON_POSITIVE:
	                	dialog.dismiss();
	                	// Removed first, so a later delete of a different year rebuilds this
	                	// dialog with the new SELECTED value.
	                	removeDialog(2);
	                	
	                	// create progress dialog
	                	final ProgressDialog dialogPB = new ProgressDialog(Configuracion.this);
	                	dialogPB.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	                	dialogPB.setTitle(getString(R.string.borrandoCuadrante));
	                	dialogPB.setMessage(getString(R.string.esperePorFavor));
	                	dialogPB.setIndeterminate(true);
	                	dialogPB.setCancelable(false);
	                	dialogPB.show();
	                	
	                	// run process in background
	                    Thread e = new Thread () {
	    			    	public void run () {
								try {
					            	deleteCuadrante(getResources(), cuadranteId);
					            	
					            	Intent intent = new Intent();
					        		// save current counter
					        		intent.putExtra("dayInitCounter", dayInit);
									intent.putExtra("monthInitCounter", monthInit);
									intent.putExtra("yearInitCounter", yearInit);
									intent.putExtra("dayEndCounter", dayEnd);
									intent.putExtra("monthEndCounter", monthEnd);
									intent.putExtra("yearEndCounter", yearEnd);
									// As in dialog 1, result 2 with the counters is set after
									// deleteCuadrante returns, including when it reported an error
									// itself.
									setResult(2, intent);
						        		
									// close activity
						            finish();
						        } catch (Exception ie) {} 	
						        dialogPB.dismiss();
							}
	                    };
	                	e.start();
	               	
	                    break;
	                case DialogInterface.BUTTON_NEGATIVE:
	                	dialog.dismiss();
	                	removeDialog(2);
	                    break;
	                }
	            }
	        };
	        
	        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					removeDialog(2);
				}
			});
	        builder.setPositiveButton(android.R.string.yes, positiveClickListener);
	        builder.setNegativeButton(android.R.string.no, positiveClickListener);
	        dialog = builder.create();

			
	        return dialog;
	    case 3:
	    	year = args.getString("SELECTED");
	    	// The picked year is parsed and passed to deleteNotas as its third argument.
	    	final int notaId = Integer.valueOf(year);
	    	
	    	// alert builder
			builder = new AlertDialog.Builder(this);
			
	        // ask for confirmation to delete notes
	        builder.setMessage(getString(R.string.delete_notas1) + " " + RosterDatabase.currentCuadrante.getName() + " " + getString(R.string.delete_notas2) + " " + year);
	        builder.setCancelable(false);
	       
	        positiveClickListener = new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                switch (which){
	                case DialogInterface.BUTTON_POSITIVE:
	                	dialog.dismiss();
	                	// Cleared before the background work, so the next showDialog(3) is rebuilt
	                	// from its args.
	                	removeDialog(3);
	                	
	                	// create progress dialog
	                	final ProgressDialog dialogPB = new ProgressDialog(Configuracion.this);
	                	dialogPB.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	                	dialogPB.setTitle(getString(R.string.borrandoNotas));
	                	dialogPB.setMessage(getString(R.string.esperePorFavor));
	                	dialogPB.setIndeterminate(true);
	                	dialogPB.setCancelable(false);
	                	dialogPB.show();
	                	
	                	// run process in background
	                    Thread e = new Thread () {
	    			    	public void run () {
								try {
					            	deleteNotas(getResources(), notaId);
					            	
					            	Intent intent = new Intent();
					        		// save current counter
					        		intent.putExtra("dayInitCounter", dayInit);
									intent.putExtra("monthInitCounter", monthInit);
									intent.putExtra("yearInitCounter", yearInit);
									intent.putExtra("dayEndCounter", dayEnd);
									intent.putExtra("monthEndCounter", monthEnd);
									intent.putExtra("yearEndCounter", yearEnd);
					        		// Same completion as dialog 2: result 2 with the counters,
					        		// then the activity closes.
					        		setResult(2, intent);
					        		
					        		// close activity
					            	finish();
								} catch (Exception ie) {} 	
				            	dialogPB.dismiss();
							}
	                    };
	                	e.start();
	               	
	                    break;
	                case DialogInterface.BUTTON_NEGATIVE:
	                	dialog.dismiss();
	                	removeDialog(3);
	                    break;
	                }
	            }
	        };
	        
	        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					removeDialog(3);
				}
			});
	        builder.setPositiveButton(android.R.string.yes, positiveClickListener);
	        builder.setNegativeButton(android.R.string.no, positiveClickListener);
	        dialog = builder.create();

			
	        return dialog;
	    case 4:
	    	
	    	String s = args.getString("OPTION");
	        
	    	AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
	    	
	    	dialogBuilder.setIcon(R.drawable.dialog_alert);
			dialogBuilder.setTitle(getString(R.string.opcion_no_disponible));
			// The message quotes the tapped option's title between the "option" and availability
			// strings.
			dialogBuilder.setMessage(getString(R.string.opcion) + " \"" + s  + "\" " + 
					getString(R.string.disponible_cuadraturnos_pro) + "\n" + 
					getString(R.string.proximamente_google_play));
	        dialogBuilder.setCancelable(false);
	        
	        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                switch (which){
	                case DialogInterface.BUTTON_NEUTRAL:
	                	dialog.dismiss();
	                	removeDialog(4);
	                    break;
	                }
	            }
	        };
	        
	        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					removeDialog(4);
				}
			});
	        dialogBuilder.setNeutralButton(R.string.cerrarDialog, dialogClickListener);
	        
	        // show the dialog directly instead of returning it
	        dialogBuilder.create().show();

	        // Leaving the switch passes control to the superclass, which returns no managed dialog
	        // for this id. Because of that, the removeDialog(4) calls only clear state and do not
	        // close a cached dialog.
	        break;
	        
	    // A plain Dialog with a custom layout. Tapping the logo opens the Partner activity and
	    // leaves the dialog open.
	    case 6:
	    	dialog = new Dialog(this);
	
	        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        
	        // build alert dialog
		    LayoutInflater li = LayoutInflater.from(this);
		    View v = li.inflate(R.layout.dialog_partners, null);
		    ImageView logo = (ImageView)v.findViewById(R.id.PARTNERS_csitPLA);
		    logo.setOnClickListener(new View.OnClickListener() {
		    	
				@Override
				public void onClick(View view) {
					
					Intent intent = new Intent(Configuracion.this, Partner.class);
	        		intent.putExtra("url", "https://www.partner.example/");
	        		startActivity(intent);
				}
			});
	        dialog.setContentView(v);
	    	dialog.setCancelable(true);
	    	// A final copy so the close button's listener can dismiss the same dialog.
	    	final Dialog tempDialog = dialog;
	    	// Create "close" button
	        Button closeButton = (Button)v.findViewById(R.id.PARTNERS_cerrar);
	        closeButton.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	            	tempDialog.dismiss();
	            	// Cleared so the next showDialog(6) builds a fresh dialog.
	            	removeDialog(6);
	            }
	        });
	        
	        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					removeDialog(6);
				}
			});
	        return dialog;
	    
	    // Ids not handled above fall through to the superclass.
	    default:
	    }
	    return super.onCreateDialog(id, args);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Called on every resume, including the first one after onCreate.
		InterstitialAdHelper.onChangeMade(this, false);
	}
}
