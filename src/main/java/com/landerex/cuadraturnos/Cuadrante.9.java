package com.landerex.cuadraturnos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.landerex.util.BackupManager;
import com.landerex.util.InterstitialAdHelper;
import com.landerex.util.SpanishCalendar;

import adapters.CalendarAdapter;

import java.text.ParseException;
import java.util.Calendar;

/**
 * Activity que muestra el cuadrante de turnos.
 */
public class Cuadrante extends Activity {

	private static TextView cellTextView;
	private int startDay, endDay, startYear, endYear, startMonth, endMonth;
	
	CalendarAdapter calendarAdapter;
	
	View currentPage;
	
	AdView adView;
	
	
	/**
	 * Añade el menú a la pantalla
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.cuadrante_menu, menu);
		return true;
	}
	
	/**
	 * Opciones del menú
	 * - Config: se muestra la pantalla de configuración, con las fechas de los contadores si está abierta su pestaña
	 * - Vista anual: muestra el año de la página actual
	 * - Hoy: busca el día de hoy y hace focus sobre él
	 * - Captura: guarda una captura de la página actual
	 * - Info e Ir a: muestran sus diálogos
	 *  @param item Contiene la información sobre el elemento de menú seleccionado por el usuario
	 *  @return Devuelve true si el elemento se ha procesado aquí
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		
		SpanishCalendar date = new SpanishCalendar();
		int dayInitCounter, monthInitCounter, yearInitCounter, dayEndCounter, monthEndCounter, yearEndCounter;
		
		yearInitCounter = date.get(SpanishCalendar.YEAR);
		dayEndCounter = date.get(SpanishCalendar.DAY_OF_MONTH);
		monthEndCounter = date.get(SpanishCalendar.MONTH);
		yearEndCounter = date.get(SpanishCalendar.YEAR);
		dayInitCounter = 1;
		monthInitCounter = 0;
		
		// Counter dates default to 1 January of the current year through today. They are read from
		// the date buttons' tags only when the Config item is chosen while tab 1 is showing.
		if (itemId == R.id.btConfig &&
			((TabHost) findViewById(android.R.id.tabhost)).getCurrentTab() == 1) {
			Button fechaInicio = (Button) findViewById(R.id.editFechaInicioContador);
			if (fechaInicio != null) {
				String tagInicio = fechaInicio.getTag().toString();
				try {
					// If the tag does not parse, "date" keeps its previous value, which here is
					// today.
					date.setTime(SpanishCalendar.dateTimeFormat.parse(tagInicio));
				} catch (ParseException e) {}
				dayInitCounter = date.get(SpanishCalendar.DAY_OF_MONTH);
				monthInitCounter = date.get(SpanishCalendar.MONTH);
				yearInitCounter = date.get(SpanishCalendar.YEAR);
			}
			Button fechaFin = (Button) findViewById(R.id.editFechaFinContador);
			if (fechaFin != null) {
				String tagFin = fechaFin.getTag().toString();
				try {
					// If this parse fails, "date" still holds the start date parsed just above, or
					// today, so the end date falls back to that.
					date.setTime(SpanishCalendar.dateTimeFormat.parse(tagFin));
				} catch (ParseException e) {}
				dayEndCounter = date.get(SpanishCalendar.DAY_OF_MONTH);
				monthEndCounter = date.get(SpanishCalendar.MONTH);
				yearEndCounter = date.get(SpanishCalendar.YEAR);
			}
		}
		// Month extras are zero-based, as the Calendar MONTH field returns them.
		switch (itemId) {
			case R.id.btConfig : {
				Intent configIntent = new Intent(this, Configuracion.class);
				configIntent.putExtra("dayInitCounter", dayInitCounter);
				configIntent.putExtra("monthInitCounter", monthInitCounter);
				configIntent.putExtra("yearInitCounter", yearInitCounter);
				configIntent.putExtra("dayEndCounter", dayEndCounter);
				configIntent.putExtra("monthEndCounter", monthEndCounter);
				configIntent.putExtra("yearEndCounter", yearEndCounter);
				startActivityForResult(configIntent, 0);
				return true;
			}
			case R.id.btVistaAnual : {
				// This assumes currentPage has been set and shows a month with an MVY_year field.
				TextView tvAnio = (TextView) currentPage.findViewById(R.id.MVY_year);
				
				Intent vistaAnualIntent = new Intent(this, VistaAnual.class);
				vistaAnualIntent.putExtra("year", tvAnio.getText().toString());
				startActivity(vistaAnualIntent);
				return true;
			}
			case R.id.btHoy : {
				goToToday();
				return true;
			}
			case R.id.btScreenShot : {
				BackupManager.captureScreenshot(getApplicationContext(), currentPage);
				return true;
			}
			case R.id.btInfo : {
				// Dialog ids 3 and 5 are created elsewhere in this activity.
				showDialog(3);
				return true;
			}
			case R.id.btIrA : {
				showDialog(5);
				return true;
			}
			
			default :
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Operaciones a realizar en el cambio de actividad.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
	/**
	 * Prepara los diálogos antes de mostrarlos.
	 * @param id Identificador del diálogo
	 * @param dialog Objeto diálogo
	 */
	@Override
	protected void onPrepareDialog (int id, Dialog dialog) {
		DatePickerDialog dPicker;
		TimePickerDialog tPicker;
		// Dialogs other than 8 and 9 may not contain this field, so it can be null there and is
		// used only in those two cases.
		EditText rcEditCampo = (EditText) dialog.findViewById(R.id.RC_editCampo);
		switch (id) {
			case 0 : {
				dPicker = (DatePickerDialog) dialog;
				dPicker.updateDate(startYear, startMonth, startDay);
				break;
			}
			case 4 : {
				dPicker = (DatePickerDialog) dialog;
				dPicker.updateDate(endYear, endMonth, endDay);
				break;
			}
			case 6 : {
				// cellTextView is static and is set by the show*Dialog click handlers just before
				// showDialog. Dialogs 6 to 9 always read the most recently clicked field.
				String textValue = cellTextView.getText().toString();
				SpanishCalendar sCalendar = new SpanishCalendar();
				try {
					// If the field text does not parse, the picker opens on today's date.
					sCalendar.setTime(SpanishCalendar.dateTimeFormat.parse(textValue));
				} catch (ParseException e) {}
				dPicker = (DatePickerDialog) dialog;
				dPicker.updateDate(sCalendar.get(SpanishCalendar.YEAR),
								   sCalendar.get(SpanishCalendar.MONTH),
								   sCalendar.get(SpanishCalendar.DAY_OF_MONTH));
				break;
			}
			case 7 : {
				String textValue = cellTextView.getText().toString();
				int hora, minuto;
				hora = minuto = 0;
				// Only a 7-character text with one character on each side of ':' is parsed, such
				// as "08 : 30". The hour is the text before the character preceding ':' ("08"),
				// and the minutes start two places after ':' ("30"). Any other text, or a failed
				// parse, opens the picker at 00:00.
				if (textValue != null && !textValue.equals("") && textValue.length() == 7) {
					try {
						String numHora = textValue.substring(0, textValue.indexOf(":") - 1);
						String numMinuto = textValue.substring(textValue.indexOf(":") + 2);
						int horaLeida = Integer.valueOf(numHora).intValue();
						minuto = Integer.valueOf(numMinuto).intValue();
						// The hour is assigned only after both numbers parse, so a bad minute
						// value never leaves a half-read time.
						hora = horaLeida;
					} catch (Exception e) {}
				}
				tPicker = (TimePickerDialog) dialog;
				tPicker.updateTime(hora, minuto);
				break;
			}
			case 8 : {
				String dataRecognized = (String) cellTextView.getTag();
				try {
					// The tag is treated as a string resource name so the title can be localised.
					// If no resource exists, the raw tag is used as the title.
					dataRecognized = getResources().getString(getResources().getIdentifier((String) cellTextView.getTag(), "string", "com.landerex.cuadraturnos"));
					dialog.setTitle(dataRecognized);
				} catch (Resources.NotFoundException e) {
					dialog.setTitle(dataRecognized);
				}
				rcEditCampo.setInputType(InputType.TYPE_CLASS_TEXT);
				Button botonIndicativo = (Button) dialog.findViewById(R.id.RC_botonIndicativo);
	    		TextView guion = (TextView) dialog.findViewById(R.id.RC_guion);
				// Indicativo fields hold "indicativo + guion + dato". The part before the first
				// guion goes on the button, and everything after it goes in the edit box. The +1
				// assumes the guion string is one character long.
				if (dataRecognized.equals(getString(R.string.indicativo))) {
					String indicativo = "";
					String dato = "";
					if (cellTextView.getText() != null) {
						if (cellTextView.getText().toString().indexOf(getString(R.string.guion)) >= 0) {
							indicativo = cellTextView.getText().toString().substring(0, cellTextView.getText().toString().indexOf(getString(R.string.guion)));
							dato = cellTextView.getText().toString().substring(cellTextView.getText().toString().indexOf(getString(R.string.guion)) + 1);
						} else {
							// With no guion, the whole text is taken as the data and the
							// indicativo button starts empty.
							dato = cellTextView.getText().toString();
						}
					}
					botonIndicativo.setText(indicativo);
					rcEditCampo.setText(dato);
					botonIndicativo.setVisibility(Button.VISIBLE);
		    		guion.setVisibility(TextView.VISIBLE);
				} else {
					String dato = cellTextView.getText() != null ? cellTextView.getText().toString() : "";
					botonIndicativo.setText("");
					rcEditCampo.setText(dato);
					botonIndicativo.setVisibility(Button.GONE);
		    		guion.setVisibility(TextView.GONE);
				}
				break;
			}
			case 9 : {
				try {
					String dataRecognized = getResources().getString(getResources().getIdentifier((String) cellTextView.getTag(), "string", "com.landerex.cuadraturnos"));
					dialog.setTitle(dataRecognized);
				} catch (Resources.NotFoundException e) {
					dialog.setTitle((String) cellTextView.getTag());
				}
				rcEditCampo.setText(cellTextView.getText());
				// The numeric dialog reuses the same edit field, so the input type is reset on
				// every showing.
				rcEditCampo.setInputType(InputType.TYPE_CLASS_NUMBER);
				break;
			}
		}
	}
	
	/**
	 * Procesa la respuesta del usuario a la solicitud de permisos
	 * @param requestCode Código de petición (el que se envió con la petición)
	 */
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request code 1 is the permission request this handler reacts to. When access is
            // denied, including an empty result, only a toast is shown.
            case 1:
            	// Comprobación de permisos peticionados
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permisos concedidos
                } else {
                	Toast.makeText(this, getString(R.string.permiso_denegado_para_escribir), Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }
	
	/**
	 * Cuando se vuelve a la app, comprueba si algún anuncio necesita ser recargado
	 */
	@Override
    public void onResume() {
        super.onResume();

        TabHost tabs = (TabHost)findViewById(android.R.id.tabhost);
        int posTab = tabs.getCurrentTab();
        
        // Recargo el anuncio por cambio de página
        InterstitialAdHelper.onChangeMade(this, posTab == 0);
        
        // Compruebo si el anuncio necesita ser recargado
        if (!InterstitialAdHelper.wasWithinHours(1L, InterstitialAdHelper.getLastChangeTime())) {
        	// Refresca el anuncio, si ha pasado más de 1 hora
        	AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
	}
	
	/**
	 * Sobreescribe el tamaño de pantalla de xlarge a large para que el menú se muestre entero.
	 */
	@Override
	public void openOptionsMenu() {
	    // On screens larger than LARGE (xlarge), the layout size is briefly reported as LARGE
	    // while the menu opens, then restored. Otherwise the menu is not shown in full.
	    super.openOptionsMenu();
	    Configuration config = getResources().getConfiguration();
	    int screenLayout = config.screenLayout;
	    // The mask keeps only the size bits, so other screenLayout flags do not affect the
	    // comparison.
	    int screenSize = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	    if (screenSize > Configuration.SCREENLAYOUT_SIZE_LARGE) {
	        config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
	        super.openOptionsMenu();
	        // Restore the screen layout to original
	        config.screenLayout = screenLayout;
	    } else {
	        super.openOptionsMenu();
	    }
	}
	
	/**
	 * Cambia el foco al día indicado del mes.
	 * @param selectedDay Día a hacer foco
	 */
	public void setFocusOnDay(View selectedDay) {
		SpanishCalendar currentDay = new SpanishCalendar();
		// Se pone el foco en la nueva fecha seleccionada
		RelativeLayout newFocus = (RelativeLayout) selectedDay;
		
		if (newFocus != null) {
			// The selected-day key is the current month followed by the current year, both passed
			// through twoDigits.
			calendarAdapter.markSelectedDay(SpanishCalendar.twoDigits(calendarAdapter.getCurrentMonth())
											  + SpanishCalendar.twoDigits(calendarAdapter.getCurrentYear()),
							 				newFocus.getId());
			
			TextView tvDia = (TextView) selectedDay.findViewById(R.id.CI_diaMes);
			tvDia.setTextColor(Color.parseColor("#808080"));
			tvDia.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			TextView tvValor = (TextView) selectedDay.findViewById(R.id.CI_valorDia);
			tvValor.setTextColor(Color.parseColor("#808080"));
			tvValor.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			((TextView) selectedDay.findViewById(R.id.CI_hayNotas)).setBackgroundColor(Color.parseColor("#808080"));
			TextView tvHorasExtra = (TextView) selectedDay.findViewById(R.id.CI_hayHorasExtra);
			tvHorasExtra.setTextColor(Color.parseColor("#808080"));
			tvHorasExtra.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			
			if (tvValor.getText() == null || tvValor.getText().toString().equals("")) {
				// Day views use as their id the digits of day, zero-based month and year, each
				// passed through twoDigits. Today's cell keeps its own background, and only other
				// empty days turn grey.
				if (newFocus.getId() != Integer.valueOf(new String(SpanishCalendar.twoDigits(currentDay.get(SpanishCalendar.DAY_OF_MONTH))
						  + SpanishCalendar.twoDigits(currentDay.get(SpanishCalendar.MONTH))
						  + SpanishCalendar.twoDigits(currentDay.get(SpanishCalendar.YEAR))))) {
					// Si no es el día de hoy, se le pone fondo gris
					selectedDay.setBackgroundColor(Color.parseColor("#C6C3C6"));
				}
				// Si el día no tiene valor, se cambia también el color del fondo interior
				((RelativeLayout) selectedDay.findViewById(R.id.CI_colorFondo)).setBackgroundColor(Color.parseColor("#C6C3C6"));
					
			}
			
			((ImageView) selectedDay.findViewById(R.id.CI_hayCambio)).setImageResource(R.drawable.ic_cambio_unselect);
		}
		// The calendar and notes are refreshed even when selectedDay is null.
		refreshCalendar();
		loadNotes();
	}

	/**
	 * Asigna al botón la apertura del diálogo de fecha sobre el campo que indica su tag.
	 * 
	 */
	public void showDatePicker(View boton) {
		boton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uso el tag del boton para localizar el campo a editar
				String envia = v.getTag().toString();
				// A tag of "txt_X" means the button edits another view. The first 4 characters are
				// dropped and the view tagged "X" on the current page becomes the target. Any
				// other tag makes the button its own target.
				if (envia.startsWith("txt_")) {
					String datoBuslar = envia.substring(4, envia.length());
					v = currentPage.findViewWithTag(datoBuslar);
				}
				// The cast assumes the target is a TextView. findViewWithTag returns null when no
				// view on the page carries that tag.
				cellTextView = (TextView) v;
				// Muestro el diálogo
				showDialog(6);
			}
			
		});
	}	
	
	/**
	 * Asigna al botón la apertura del diálogo de hora sobre el campo que indica su tag.
	 * 
	 */
	public void showTimePicker(View boton) {
		boton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uso el tag del boton para localizar el campo a editar
				String envia = v.getTag().toString();
				if (envia.startsWith("txt_")) {
					String datoBuslar = envia.substring(4, envia.length());
					v = currentPage.findViewWithTag(datoBuslar);
				}
				cellTextView = (TextView) v;
				// Muestro el diálogo
				showDialog(7);
			}
			
		});
	}
	
	/**
	 * Asigna al botón la apertura del diálogo de texto sobre el campo que indica su tag.
	 * 
	 */
	public void showTextDataDialog(View boton) {
		boton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uso el tag del boton para localizar el campo a editar
				String envia = v.getTag().toString();
				if (envia.startsWith("txt_")) {
					String datoBuslar = envia.substring(4, envia.length());
					v = currentPage.findViewWithTag(datoBuslar);
				}
				cellTextView = (TextView) v;
				// Muestro el diálogo
				showDialog(8);
			}
			
		});
	}
	
	/**
	 * Asigna al botón la apertura del diálogo numérico sobre el campo que indica su tag.
	 * 
	 */
	public void showNumericDataDialog(View boton) {
		boton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uso el tag del boton para localizar el campo a editar
				String envia = v.getTag().toString();
				if (envia.startsWith("txt_")) {
					String datoBuslar = envia.substring(4, envia.length());
					v = currentPage.findViewWithTag(datoBuslar);
				}
				cellTextView = (TextView) v;
				// Muestro el diálogo
				showDialog(9);
			}
			
		});
	}
	
	/**
	 * Muestra la lista de indicativos y pone en el botón el indicativo elegido.
	 * @param boton Botón donde se escribe el indicativo
	 */
	public void showIndicativos(View boton) {
		final Button button = (Button) boton;
    	String[] indicativos = getResources().getStringArray(R.array.listado_indicativos);
    	String[] horasIndicativos = new String[indicativos.length];
    	Resources res =  getResources();
    	//Cargo los indicativo para cargar en el Dialog el primer valor de cada uno.
    	for (int a = 0; a < indicativos.length; a++) {
    		// Each entry of listado_indicativos is the name of an array resource. Only its first
    		// item is shown in the list.
    		horasIndicativos[a] = res.getStringArray(res.getIdentifier(indicativos[a], "array", "com.landerex.cuadraturnos"))[0];
    	}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.indicativo));
		builder.setItems(horasIndicativos, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// El 'which' argument contiene el index position
				// del elemento seleccionado
				switch (which) {
					// The position maps to a fixed letter, so these cases must follow the order of
					// listado_indicativos. Positions above 5 show an error and leave the button
					// unchanged.
					case 0 : {
						button.setText("P");
						break;
					}
					case 1 : {
						button.setText("C");
						break;
					}
					case 2 : {
						button.setText("F");
	            		break;
					}
					case 3 : {
						button.setText("PF");
						break;
					}
					case 4 : {
						button.setText("B");
						break;
					}
					case 5 : {
						button.setText("E");
						break;
					}
					default : {
						Toast.makeText(getApplicationContext(), getString(R.string.indicativoNoValido), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
}
