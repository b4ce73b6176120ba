/*
 * Android screen that creates or edits one day type of the roster held in
 * RosterDatabase.currentCuadrante. onCreate reads the "id" and "anno" intent extras, fills the
 * year and periodicity spinners, wires the three time buttons to dialogs 1–3, and then calls
 * loadTipoDia to fill the form from the stored record or blank it for a new one. The time-picker
 * listeners, onCreateDialog, onPrepareDialog and loadTipoDia all share the hour/minute fields, so
 * a picker reopens at the last known value. guardar reads every widget back, collects validation
 * messages, and either inserts or updates the record before finishing with result 1.
 */
package com.landerex.cuadraturnos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.landerex.util.InterstitialAdHelper;
import com.landerex.util.SpanishCalendar;

import adapters.OptionsAdapter;

import model.AppPreferences;
import model.DayType2;

import app.db.RosterDatabase;

import exceptions.DataException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yuku.ambilwarna.AmbilWarnaDialog;

public class DetalleTipoDia extends Activity {

	/**
	 * Year passed in the "anno" extra; -1 stands for the "all years" entry and is also what
	 * guardar stores when that entry is chosen.
	 */
	int year;
	/**
	 * Configuration loaded in onCreate; its shift-hours format ("HYM" or "DEC") decides which
	 * hours widget is shown, read and saved.
	 */
	AppPreferences settings;
	/**
	 * Every day type of the current roster, loaded once in onCreate; copiarColor lists them in
	 * this order and picks by row index.
	 */
	private DayType2[] tiposDia;
	/**
	 * Record being edited, or null for a new day type; guardar inserts when null and otherwise
	 * updates, passing this as the old record.
	 */
	DayType2 currentTipoDia;
	String tipoDiaId;
	private Button startTimeButton;  
	private Button endTimeButton;
	private Button hoursButton;
	/**
	 * Picker state shared by the listeners, the dialogs and loadTipoDia; onPrepareDialog pushes
	 * these values into the dialog each time it opens.
	 */
	private int startHour;
	private int startMinute;
	private int endHour;
	private int endMinute;
	private int workedHours;
	private int workedMinutes;
	/**
	 * Years from the listado_annos resource; spinner position i+1 shows years[i] because position
	 * 0 is the "all years" entry.
	 */
	int [] years;
	/**
	 * Localized periodicity labels; guardar and loadTipoDia translate between these labels and the
	 * codes A, S, T and M.
	 */
	String [] periodicityOptions;
	
	/**
	 * Clearing the button text is enough for guardar to skip the end time, since it saves the time
	 * only when the text is non-empty; endHour and endMinute keep their last values, so the picker
	 * reopens at the old time.
	 */
	public void borrarHoraFinTurno (View v){
		if (endTimeButton != null){
		endTimeButton.setText("");
		}
	}

	/**
	 * Same as the end-time clear: an empty start-time button text means guardar saves no start
	 * time.
	 */
	public void borrarHoraInicioTurno(View v) {
		if (startTimeButton!= null){
			startTimeButton.setText("");
		}
	}
	
	/**
	 * Clears the hours-and-minutes button; for a worked day in "HYM" format guardar then reports
	 * the shift hours as missing, while a free day accepts the empty value.
	 */
	public void borrarHorasTurno(View v) {
		if (hoursButton != null){
			hoursButton.setText("");
		}
	}
	
	/**
	 * Leaves without calling setResult, so the caller receives no result code 1 and no change is
	 * saved.
	 */
	public void cancel (View v) {
		finish();
	}

	/**
	 * Opens the colour picker seeded with the current type's colour; on OK the chosen colour is
	 * written as text into colorColor, which is where guardar reads it.
	 */
	public void chooseColor(View v){
		
		int currentColor;
		// An empty or null stored colour falls back to white; as an int, -1 is 0xFFFFFFFF, which
		// is opaque white.
		if (currentTipoDia != null && currentTipoDia.getColor() != null && !currentTipoDia.getColor().equals(""))
			currentColor = Color.parseColor(currentTipoDia.getColor());
		else
			//White
			currentColor = -1;

		AmbilWarnaDialog seleccionarColorDialog = new AmbilWarnaDialog(this, currentColor,
				new AmbilWarnaDialog.OnAmbilWarnaListener() {
					public void onCancel(AmbilWarnaDialog dialog) {
						// cancel was selected by the user
					}

					// Builds "#rrggbb" from the channels in lowercase hex; for example red 255,
					// green 8, blue 0 gives "ff", "8"→"08", "0"→"00", so "#ff0800".
					public void onOk(AmbilWarnaDialog dialog, int color) {

						String red = Integer.toHexString(Color.red(color));

						// toHexString drops leading zeros, so single-digit channels are padded to
						// keep the string six digits long.
						if (red.length() == 1) {
							red = "0" + red;
						}

						String blue = Integer.toHexString(Color.blue(color));

						if (blue.length() == 1) {
							blue = "0" + blue;
						}

						String green = Integer.toHexString(Color.green(color));

						if (green.length() == 1) {
							green = "0" + green;
						}

						// The string is ordered red, green, blue even though the channels were
						// converted in a different order.
						String colorString = "#" + red + green + blue;

						TextView tv = (TextView) findViewById(R.id.colorColor);
						tv.setText(colorString);
						tv.setBackgroundColor(color);
						// Text and background share the colour, so the label reads as a solid
						// swatch while still holding the value for guardar.
						tv.setTextColor(color);
					}

				});

		seleccionarColorDialog.show();
	}

	/**
	 * Lets the user copy the colour of an existing day type: a list dialog shows each type's
	 * displayed id and description, and the picked row's colour goes into colorColor.
	 */
	public void copiarColor(View v) {

		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		// One map per day type, in tiposDia order; keys text1 and text2 are bound to the
		// id_tipo_dia and desc_tipo_dia views of the row layout.
		for (int i = 0; i < tiposDia.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("text1", tiposDia[i].getIdShow());
			map.put("text2", tiposDia[i].getDescripcion());
			items.add(map);
		}

		OptionsAdapter adapter = new OptionsAdapter(this, tiposDia, items,
				R.layout.two_textviews_item, new String[] {"text1", "text2" },
				new int[] { R.id.id_tipo_dia, R.id.desc_tipo_dia });

		AlertDialog.Builder alertbox = new AlertDialog.Builder(
				this);
		alertbox.setTitle(DetalleTipoDia.this.getString(R.string.txt_dia));
		alertbox.setAdapter(adapter, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				TextView tv = (TextView) findViewById(R.id.colorColor);
				// Row index "which" maps straight back to tiposDia because the items list was
				// built in the same order.
				DayType2 tipoDia = tiposDia[which];
				tv.setBackgroundColor(Color.parseColor(tipoDia.getColor()));
				tv.setTextColor(Color.parseColor(tipoDia.getColor()));
				// The colour text is copied as well, because guardar reads the colour from this
				// view's text rather than its background.
				tv.setText(tipoDia.getColor());

				dialog.dismiss();
			}
		});
		alertbox.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface arg0) {
				arg0.dismiss();
			}
		});
		alertbox.create().show();
	}
	
	/**
	 * Builds a fresh DayType2 from the form, appends one "- " line per failed check to
	 * erroresValidacion, and only when that string stays empty inserts or updates it; otherwise
	 * the messages are shown in a toast and the screen stays open.
	 */
	public void guardar(View v){
		
		DayType2 tipoDia = new DayType2();
		tipoDia.setIdCuadrante(RosterDatabase.currentCuadrante.getRecordId());
		
		Spinner spinner = (Spinner) findViewById(R.id.DD_AnnoSelector);
		String selectedItem = (String) spinner.getSelectedItem();
		// The "all years" label is stored as year -1; any other entry is a numeric year string
		// from the spinner.
		if (selectedItem.equals(DetalleTipoDia.this.getString(R.string.todosAnnos))){
			tipoDia.setAnno(-1);
		} else {
			tipoDia.setAnno(Integer.valueOf(selectedItem));
		}
		
		
		//Validate
		String erroresValidacion = "";
		TextView tv;
		
		// Abreviatura
		tv = (TextView) findViewById(R.id.editAbreviatura);
		// Abbreviation rules: it must be non-empty, contain no apostrophe, and either be free in
		// the chosen year (new type) or, when editing, be free or already belong to the record
		// being edited.
		String abreviatura = tv.getText().toString();
		 if (abreviatura == null || abreviatura.equals("")) {
			 erroresValidacion += "- " + DetalleTipoDia.this.getString(R.string.abreviatura) + ".";
		 } else if (abreviatura.indexOf("'") != -1){
			 // The first message never needs a leading newline; later checks add "\n" only when a
			 // message already exists.
			 erroresValidacion += "- " + DetalleTipoDia.this.getString(R.string.caracter) + " ' " + DetalleTipoDia.this.getString(R.string.no_valido);
		 }else if (!isAbbreviationTaken(abreviatura, tipoDia.getAnno()) && (tipoDiaId == null || (tipoDiaId != null && tipoDiaId.equals("")))) {	
			// Si el tipo de día es nuevo
			tipoDia.setIdTipoDia(abreviatura);
			tipoDia.setIdShow(abreviatura);
		} else if (tipoDiaId != null && !tipoDiaId.equals("") && (!isAbbreviationTaken(abreviatura, tipoDia.getAnno()) || (isAbbreviationTaken(abreviatura, tipoDia.getAnno()) && (currentTipoDia.getIdTipoDia().equals(abreviatura) || currentTipoDia.getIdShow().equals(abreviatura))))) {
			// Changeable types take the new abbreviation as both id and displayed id.
			if (currentTipoDia.isCambiable()) {
				tipoDia.setIdTipoDia(abreviatura);
				tipoDia.setIdShow(abreviatura);
			}
			// Otherwise the original id is kept
			else if (!currentTipoDia.isCambiable()) {
				// Non-changeable types keep their stored id, so only the displayed abbreviation
				// changes.
				tipoDia.setIdTipoDia(currentTipoDia.getIdTipoDia());
				tipoDia.setIdShow(abreviatura);
			}
		} else {
			erroresValidacion += "- " + DetalleTipoDia.this.getString(R.string.abreviatura_reservada_o_ya_existe);
		}
		
		 
		// Descripción
		tv = (TextView) findViewById(R.id.editDescripcion);
		// Description is required; it is set on the record only when present.
		String descripcion = tv.getText().toString();
		if (descripcion == null || descripcion.equals("")) {
			if (!erroresValidacion.equals(""))
				erroresValidacion += "\n";
			erroresValidacion += "- " + DetalleTipoDia.this.getString(R.string.descripcion) + ".";
		} else 
			tipoDia.setDescripcion(descripcion);
		
		// Días disponibles
		int numDiasRestritivo = 0;
		// radiobutton1 means unlimited days (stored as -1); radiobutton2 means a counted number of
		// days with a periodicity.
		RadioButton rb = (RadioButton) findViewById(R.id.radiobutton1);
		RadioButton rb2 = (RadioButton) findViewById(R.id.radiobutton2);
		// El tipo de día no es restrictivo
		if (rb.isChecked()) {
			tipoDia.setDisponibles(-1);
			if (currentTipoDia != null) {
				// The CF_cuadrante type keeps its stored periodicity even when unlimited, since
				// its controls are disabled in loadTipoDia and cannot supply a new one.
				if (currentTipoDia.getIdTipoDia().equals(DetalleTipoDia.this.getString(R.string.CF_cuadrante))) {
					tipoDia.setPeriodicity(currentTipoDia.getPeriodicity());
				}
			}
		// El tipo de día tiene días contados (es restrictivo).
		} else if (rb2.isChecked()) {
			tv = (TextView) findViewById(R.id.editNumDias);
			// Only an empty field produces a message; other text that fails to parse leaves the
			// count at 0.
			try {
				numDiasRestritivo = Integer.valueOf(tv.getText().toString());
			}
			catch (NumberFormatException nfe){				 
				if (tv.getText().toString().equals("")){
					if (!erroresValidacion.equals(""))
						erroresValidacion += "\n";
					erroresValidacion += "- " + DetalleTipoDia.this.getString(R.string.numeroDias) + ".";
					
				}
			}

			tipoDia.setDisponibles(numDiasRestritivo);
			spinner = (Spinner) findViewById(R.id.perioricidadSelector);
			String selection = (String)spinner.getSelectedItem();
			// Translates the localized label back to a one-letter code; loadTipoDia performs the
			// reverse mapping.
			if (selection.equals(DetalleTipoDia.this.getString(R.string.anual))) {
				tipoDia.setPeriodicity("A");
			} else if (selection.equals(DetalleTipoDia.this.getString(R.string.semestral))) {
				tipoDia.setPeriodicity("S");
			} else if (selection.equals(DetalleTipoDia.this.getString(R.string.trimestral))) {
				tipoDia.setPeriodicity("T");
			} else if (selection.equals(DetalleTipoDia.this.getString(R.string.mensual))) {
				tipoDia.setPeriodicity("M");
			}
		} 

		 
		 
		// Tipo de día (libre o trabajado)!
		String txtHorasTurno ;
		RadioButton diaTrabajado = (RadioButton) findViewById(R.id.radiobutton3);
		RadioButton diaLibre = (RadioButton) findViewById(R.id.radiobutton4);
		// One of worked or free must be checked; if neither is, the day-type message is added.
		if (diaTrabajado.isChecked() || diaLibre.isChecked()){
			
			if (diaTrabajado.isChecked()){
				
				// Always true in this branch and always false in the free-day branch below.
				tipoDia.setTrabajado(diaTrabajado.isChecked());
				
				tv = (TextView) findViewById(R.id.editHoraInicioTurno);
				String txtHoraInicio = tv.getText().toString();
				// Start and end times are optional and are stored in the "HH : MM" text written by
				// the picker listeners.
				if (txtHoraInicio != null && !txtHoraInicio.equals("")){
					tipoDia.setHoraInicioTurno(txtHoraInicio);
				}
				
				tv = (TextView) findViewById(R.id.editHoraFinalTurno);
				String txtHoraFin = tv.getText().toString();
				if (txtHoraFin != null && !txtHoraFin.equals("")){
					tipoDia.setHoraFinTurno(txtHoraFin);
				}
				
				// In "HYM" format the hours come from the picker button's text, and for a worked
				// day they are required.
				if (settings.getShiftHoursFormat().equals("HYM")){
					tv = (TextView) findViewById(R.id.editHorasTurno);
					txtHorasTurno = tv.getText().toString();
					if (txtHorasTurno != null && !txtHorasTurno.equals(""))
						tipoDia.setHorasTurno(txtHorasTurno);
					else {
						if (!erroresValidacion.equals(""))
							erroresValidacion += "\n";
						erroresValidacion += "- " + DetalleTipoDia.this.getString(R.string.horasTurno) + ".";
					}
				}
				else if (settings.getShiftHoursFormat().equals("DEC")){
					tv = (TextView) findViewById(R.id.editHorasTurnoDecimal);
					txtHorasTurno = tv.getText().toString();
					if (txtHorasTurno != null && !txtHorasTurno.equals(""))
						tipoDia.setHorasTurno(txtHorasTurno);
					else {
						if (!erroresValidacion.equals(""))
							erroresValidacion += "\n";
						erroresValidacion += "- " + DetalleTipoDia.this.getString(R.string.horasTurno) + ".";
					}
				}
			} else if (diaLibre.isChecked()) {
				
				// Free days may still carry shift hours, but an empty value adds no message.
				tipoDia.setTrabajado(diaTrabajado.isChecked());
				
				if (settings.getShiftHoursFormat().equals("HYM")){
					tv = (TextView) findViewById(R.id.editHorasTurno);
					txtHorasTurno = tv.getText().toString();
					if (txtHorasTurno != null && !txtHorasTurno.equals(""))
						tipoDia.setHorasTurno(txtHorasTurno);
				}
				else if (settings.getShiftHoursFormat().equals("DEC")){
					tv = (TextView) findViewById(R.id.editHorasTurnoDecimal);
					txtHorasTurno = tv.getText().toString();
					if (txtHorasTurno != null && !txtHorasTurno.equals(""))
						tipoDia.setHorasTurno(txtHorasTurno);
				}
			}
		} else {
			if (!erroresValidacion.equals(""))
				erroresValidacion += "\n";
			erroresValidacion += "- " + DetalleTipoDia.this.getString(R.string.tipoDia) + ".";
		}
		
		// Color
		tv = (TextView) findViewById(R.id.colorColor);
		String colorSeleccionado = tv.getText().toString();
		// An empty colour, or the literal "#FFFFFF", counts as no colour chosen.
		if (colorSeleccionado.equals("") || colorSeleccionado.equals("#FFFFFF")) {
			if (!erroresValidacion.equals(""))
				erroresValidacion += "\n";
			erroresValidacion += "- " + DetalleTipoDia.this.getString(R.string.cambiar_color) + ".";
		} else {
			tipoDia.setColor(colorSeleccionado);
		}
		 
		if (erroresValidacion.equals("")) {
			try {
				if (currentTipoDia == null) {
					// Insert for a new type; update passes the old record too, so the database can
					// locate the row even if the id changed.
					RosterDatabase.insertTipoDia(DetalleTipoDia.this, tipoDia);
				}
				else {
					RosterDatabase.updateTipoDia(DetalleTipoDia.this, tipoDia, currentTipoDia);
				}
				// Result code 1 tells the caller that a change was saved; finish only runs if the
				// database call did not throw.
				setResult(1);
				finish();
			} catch (DataException e) {
				// DataException messages are shown as they are, and the screen stays open so the
				// user can correct the data.
				Toast toast = Toast.makeText(
						getApplicationContext(),
						e.getMessage(), Toast.LENGTH_LONG);
				toast.show();
			}
		} else {
			Toast toast = Toast.makeText(getApplicationContext(),
					DetalleTipoDia.this.getString(R.string.revise_campos)+"\n" + erroresValidacion, Toast.LENGTH_LONG);
			toast.show();
		}
	}

	/**
	 * Inverse of verCampos: hides the available-days and periodicity sections.
	 */
	public void ocultarCampos(View arg0) {
		View ly = findViewById(R.id.definirDiasDisponibles);
		ly.setVisibility(View.GONE);
		ly = findViewById(R.id.definirPerioricidad);
		ly.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Settings and the roster's day types are loaded before the layout is set; the extras
		// supply the id ("" or absent for a new type) and the year.
		Bundle extras = getIntent().getExtras();
		settings = RosterDatabase.getConfiguracion(DetalleTipoDia.this);
		tiposDia = RosterDatabase.getTiposDia(DetalleTipoDia.this, RosterDatabase.currentCuadrante.getRecordId());
		
		tipoDiaId = extras.getString("id");
		year = extras.getInt("anno");

		// Layout must be set before any findViewById call below, including those in the bind
		// methods and loadTipoDia.
		setContentView(R.layout.detalle_tipo_dia);
		
		Spinner spinner = (Spinner) findViewById(R.id.DD_AnnoSelector);
		years = getResources().getIntArray(R.array.listado_annos);
		
		// One extra slot for the "all years" entry; for a resource array of three years the
		// spinner has four entries, and years[2] sits at position 3.
		CharSequence [] listado_years = new CharSequence [years.length+1];
		//Primera casilla será "Todos los años"
		listado_years[0] = getResources().getString(R.string.todosAnnos);
		for (int i=0;i<years.length;i++){
			listado_years[i+1] = Integer.toString(years[i]);
		}
		ArrayAdapter<CharSequence> aa = new ArrayAdapter<CharSequence>(this,
				android.R.layout.simple_spinner_item, listado_years);
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(aa);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		
		spinner = (Spinner) findViewById(R.id.perioricidadSelector);
		periodicityOptions = getResources().getStringArray(R.array.perioricidad);
		
		aa = new ArrayAdapter<CharSequence>(this,
				android.R.layout.simple_spinner_item, periodicityOptions);
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(aa);
		
		
		//Start Time
		bindStartTimeButton();
		//End Time
		bindEndTimeButton();
		//Hours
		bindHoursButton();
		
		//Load data
		loadTipoDia(tipoDiaId, year);
		
	}
	
	// This method is called once by showDialog() 
	@Override
	protected Dialog onCreateDialog(int id) {
	    // Dialog ids 1, 2 and 3 map to start time, end time and worked hours; all use 24-hour
	    // mode, and any other id gets no dialog.
	    switch (id) {
	        case 1:
	            return new TimePickerDialog(this,startTimeListener, startHour, startMinute,true);
	        case 2:
	            return new TimePickerDialog(this,endTimeListener, endHour, endMinute,true);
	        case 3:
	        	return new TimePickerDialog(this,hoursListener, workedHours, workedMinutes,true);
	    }
	    return null;
	}
	 
	// This method is called every time before the dialog window gets a call to show()
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
	    // The Activity reuses a dialog once created, so the current field values are pushed in on
	    // every showing; without this, times loaded by loadTipoDia would not appear after the
	    // first opening.
	    switch (id) {
	    case 1:
	        ((TimePickerDialog) dialog).updateTime(startHour, startMinute);
	        break;
	    case 2:
	        ((TimePickerDialog) dialog).updateTime(endHour, endMinute);
	        break;
	    case 3:
	    	((TimePickerDialog) dialog).updateTime(workedHours, workedMinutes);
			break;
	    }
	}
	 
	/**
	 * Listen for when the user selects a start time in the time picker dialog,
	 * then set the text in the button
	 */
	private TimePickerDialog.OnTimeSetListener startTimeListener = new TimePickerDialog.OnTimeSetListener() {
	    // Stores the pick for the next opening and writes "HH : MM"; for example 7:05 becomes "07
	    // : 05", which loadTipoDia later splits at ":" and trims back to 7 and 5.
	    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
	        startHour = hourOfDay;
	        startMinute = minute;
	         
	        String timeSelected = (SpanishCalendar.twoDigits(startHour)+ " : " +SpanishCalendar.twoDigits(startMinute));
	        startTimeButton.setText(timeSelected);
	    }
	};
	
	/**
	 * Listen for when the user selects an end time in the time picker dialog,
	 * then set the text in the button
	 */
	private TimePickerDialog.OnTimeSetListener endTimeListener = new TimePickerDialog.OnTimeSetListener() {
	    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
	        endHour = hourOfDay;
	        endMinute = minute;
	         
	        // Same "HH : MM" format as the start time, so both fields round-trip through
	        // loadTipoDia.
	        String timeSelected = (SpanishCalendar.twoDigits(endHour)+ " : " +SpanishCalendar.twoDigits(endMinute));
	        endTimeButton.setText(timeSelected);
	    }
	};
	
	/**
	 * Listen for when the user selects the worked hours in the time picker dialog,
	 * then set the text in the button
	 */
	private TimePickerDialog.OnTimeSetListener hoursListener = new TimePickerDialog.OnTimeSetListener() {
	    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
	    	workedHours = hourOfDay;
	    	workedMinutes = minute;
	         
	        // Text is hours, the horas_abr string, minutes, then the minutos_abr string, separated
	        // by spaces; loadTipoDia locates those two strings to recover the numbers.
	        String timeSelected = (SpanishCalendar.twoDigits(workedHours) + " "+getString(R.string.horas_abr)+" " +SpanishCalendar.twoDigits(workedMinutes)+" "  +getString(R.string.minutos_abr));
	        hoursButton.setText(timeSelected);
	    }
	};

	
	@Override
	 public void onResume() {
		 super.onResume();
		 // Runs on every resume, including the first showing after onCreate.
		 InterstitialAdHelper.onChangeMade(this, false);
	 }
	
	/**
	 * Fills the form from the stored record for the roster, id and year, or blanks it when no
	 * record is found; it also reassigns the three time-button fields and restores the picker hour
	 * and minute fields.
	 */
	public void loadTipoDia(String tipoDiaId, int year){
		
		currentTipoDia = null;
		
		if (tipoDiaId != null && !tipoDiaId.equals(""))
			currentTipoDia = RosterDatabase.getTipoDia(getApplicationContext(), RosterDatabase.currentCuadrante.getRecordId(), tipoDiaId, year);
		
		if (currentTipoDia != null){
			boolean enableControls = true;
			// The CF_cuadrante type gets its radios, day count and periodicity disabled; its
			// abbreviation and description remain editable.
			if (currentTipoDia.getIdTipoDia().equals(DetalleTipoDia.this.getString(R.string.CF_cuadrante))) {
				enableControls = false;
			}
			TextView tv = (TextView) findViewById(R.id.titNuevoTipoDia);
			tv.setText(DetalleTipoDia.this.getString(R.string.modificarTipoDia));
			
			tv = (TextView) findViewById(R.id.editAbreviatura);
			String abreviatura = currentTipoDia.getIdShow();
			if (abreviatura!= null)
				tv.setText(abreviatura);
			
			tv = (TextView) findViewById(R.id.editDescripcion);
			String descripcion = currentTipoDia.getDescripcion();
			if (descripcion!= null)
				tv.setText(descripcion);
			
			boolean encontrado = false;
			Spinner spinner = (Spinner) findViewById(R.id.DD_AnnoSelector);
			// Year -1 selects the "all years" entry; otherwise the matching year is found and
			// shifted by one, and a year missing from the list leaves the spinner where it is.
			if (year != -1){
				for (int i=0;i<years.length && !encontrado;i++){
					if (year==years[i]){
						//Tenemos que incluir +1 por la opción "Todos los años" que aparece al principio
						spinner.setSelection(i+1);
						encontrado = true;
					}
				}
			} else {
				spinner.setSelection(0);
				encontrado = true;
			}
			// The T, TF, L, LF and V types never allow their year to change; other types follow
			// enableControls.
			if (currentTipoDia.getIdTipoDia().equals(DetalleTipoDia.this.getString(R.string.T_cuadrante))
					||  currentTipoDia.getIdTipoDia().equals(DetalleTipoDia.this.getString(R.string.TF_cuadrante))
					||  currentTipoDia.getIdTipoDia().equals(DetalleTipoDia.this.getString(R.string.L_cuadrante))
					||  currentTipoDia.getIdTipoDia().equals(DetalleTipoDia.this.getString(R.string.LF_cuadrante))
					||  currentTipoDia.getIdTipoDia().equals(DetalleTipoDia.this.getString(R.string.V_cuadrante))){
				spinner.setEnabled(false);
			} else {
				spinner.setEnabled(enableControls);
			}
			
			
			// Días disponibles
			int numDiasRestritivo = currentTipoDia.getDisponibles();
			
			RadioButton rb;
			// A positive count marks a restrictive type, whose count and periodicity sections are
			// made visible.
			if (numDiasRestritivo > 0){
				//Tipo de día restrictivo
				rb = (RadioButton) findViewById(R.id.radiobutton1);
				rb.setChecked(false);	
				rb.setEnabled(enableControls);
				rb = (RadioButton) findViewById(R.id.radiobutton2);
				rb.setChecked(true);
				rb.setEnabled(enableControls);
				View ly = findViewById(R.id.definirDiasDisponibles);
				ly.setVisibility(View.VISIBLE);
				ly = findViewById(R.id.definirPerioricidad);
				ly.setVisibility(View.VISIBLE);
				tv = (TextView) findViewById(R.id.editNumDias);
				tv.setText(Integer.toString(numDiasRestritivo));
				tv.setEnabled(enableControls);
				String selection = "";
				spinner = (Spinner) findViewById(R.id.perioricidadSelector);
				// Code to label mapping; an unknown code leaves selection empty, and the loop
				// below then normally matches no option and keeps the current selection.
				if (currentTipoDia.getPeriodicity().equals("A")) {
					selection = DetalleTipoDia.this.getString(R.string.anual);
				} else if (currentTipoDia.getPeriodicity().equals("S")){
					selection = DetalleTipoDia.this.getString(R.string.semestral);
				} else if (currentTipoDia.getPeriodicity().equals("T")) {
					selection = DetalleTipoDia.this.getString(R.string.trimestral);
				} else if (currentTipoDia.getPeriodicity().equals("M")) {
					selection = DetalleTipoDia.this.getString(R.string.mensual);
				}
				encontrado = false;
				for(int z=0;z<periodicityOptions.length && !encontrado;z++){
					if (selection.equals(periodicityOptions[z])){
						spinner.setSelection(z);
						encontrado = true;
					}
				}
				spinner.setEnabled(enableControls);
				
			} else {
				//Tipo de día NO restrictivo
				rb = (RadioButton) findViewById(R.id.radiobutton1);
				rb.setChecked(true);	
				rb.setEnabled(enableControls);
				rb = (RadioButton) findViewById(R.id.radiobutton2);
				rb.setChecked(false);
				rb.setEnabled(enableControls);
			}
			
			RadioButton diaTrabajado;
			RadioButton diaLibre;
			//Check time fields
			if (currentTipoDia.isTrabajado()) {
				
				diaTrabajado = (RadioButton) findViewById(R.id.radiobutton3);
				diaLibre = (RadioButton) findViewById(R.id.radiobutton4);
				diaTrabajado.setChecked(true);
				diaTrabajado.setEnabled(enableControls);
				diaLibre.setChecked(false);
				diaLibre.setEnabled(enableControls);
				
				View ly = findViewById(R.id.definirHoraInicioTurno);
				ly.setVisibility(View.VISIBLE);
				ly = findViewById(R.id.definirHoraFinalTurno);
				ly.setVisibility(View.VISIBLE);
				ly = findViewById(R.id.definirHorasTurno);
				ly.setVisibility(View.VISIBLE);
				startTimeButton=(Button) findViewById(R.id.editHoraInicioTurno);
				String fromTime = currentTipoDia.getHoraInicioTurno();
				if (fromTime != null && !fromTime.equals("")) {
					startTimeButton.setText(fromTime);
				
					try{
						// Parses the stored "HH : MM" text; for example "07 : 05" gives "07 " → 7
						// and " 05" → 5, and any parse failure resets the picker to 00:00.
						startHour = Integer.valueOf(fromTime.substring(0, fromTime.indexOf(":")).trim());
						startMinute = Integer.valueOf(fromTime.substring(fromTime.indexOf(":")+1, fromTime.length()).trim());
					}catch (Exception e2){
						startHour = 0;
				    	startMinute = 0;
					}
				}
				
				
				
				endTimeButton=(Button) findViewById(R.id.editHoraFinalTurno);
				String toTime=currentTipoDia.getHoraFinTurno();
				if (toTime != null && !toTime.equals("")) {
					endTimeButton.setText(toTime);
				
					try{
						endHour = Integer.valueOf(toTime.substring(0, toTime.indexOf(":")).trim());
						endMinute = Integer.valueOf(toTime.substring(toTime.indexOf(":")+1, toTime.length()).trim());
					}catch (Exception e2){
						endHour = 0;
				    	endMinute = 0;
					}
				}
				
				
				// "HYM" shows the picker button and its clear button and hides the decimal field;
				// "DEC" does the reverse and loads the stored text into the decimal field.
				if (settings.getShiftHoursFormat().equals("HYM")){
					hoursButton=(Button) findViewById(R.id.editHorasTurno);
					Button buttonTemp = (Button) findViewById(R.id.borrarHorasTurno);
					hoursButton.setVisibility(View.VISIBLE);
					buttonTemp.setVisibility(View.VISIBLE);
					EditText editTemp = (EditText) findViewById(R.id.editHorasTurnoDecimal);
					editTemp.setVisibility(View.GONE);
					
					String hoursTurn=currentTipoDia.getHorasTurno();
					if (hoursTurn != null && !hoursTurn.equals("")) {
						hoursButton.setText(hoursTurn);
					
						// Restore the picker values from the stored hours text
						try{
							// Hours are the text before the hours abbreviation; minutes are taken
							// from two characters after the start of that abbreviation up to the
							// minutes abbreviation, and any failure resets both to 0.
							workedHours = Integer.valueOf(hoursTurn.substring(0, hoursTurn.indexOf(DetalleTipoDia.this.getString(R.string.horas_abr))).trim());
							workedMinutes = Integer.valueOf(hoursTurn.substring(hoursTurn.indexOf(DetalleTipoDia.this.getString(R.string.horas_abr))+2, hoursTurn.indexOf(DetalleTipoDia.this.getString(R.string.minutos_abr))).trim());
						}catch (Exception e2){
							workedHours = 0;
					    	workedMinutes = 0;
						}
					}
					
				}
				else if (settings.getShiftHoursFormat().equals("DEC")){
					this.hoursButton = (Button) findViewById(R.id.editHorasTurno);
					Button buttonTemp = (Button) findViewById(R.id.borrarHorasTurno);
					hoursButton.setVisibility(View.GONE);
					buttonTemp.setVisibility(View.GONE);
					EditText editTemp = (EditText) findViewById(R.id.editHorasTurnoDecimal);
					editTemp.setVisibility(View.VISIBLE);
					editTemp.setText(currentTipoDia.getHorasTurno());
				}
				
				//Libre
			} else {
				diaTrabajado = (RadioButton) findViewById(R.id.radiobutton3);
				diaLibre = (RadioButton) findViewById(R.id.radiobutton4);
				diaTrabajado.setChecked(false);
				diaTrabajado.setEnabled(enableControls);
				diaLibre.setChecked(true);
				diaLibre.setEnabled(enableControls);
				
				View ly = findViewById(R.id.definirHoraInicioTurno);
				ly.setVisibility(View.GONE);
				ly = findViewById(R.id.definirHoraFinalTurno);
				ly.setVisibility(View.GONE);
				ly = findViewById(R.id.definirHorasTurno);
				ly.setVisibility(View.VISIBLE);
				startTimeButton=(Button) findViewById(R.id.editHoraInicioTurno);
				startTimeButton.setText("");
				endTimeButton=(Button) findViewById(R.id.editHoraFinalTurno);
				endTimeButton.setText("");
				
				if (settings.getShiftHoursFormat().equals("HYM")){
					hoursButton = (Button) findViewById(R.id.editHorasTurno);
					Button buttonTemp = (Button) findViewById(R.id.borrarHorasTurno);
					hoursButton.setVisibility(View.VISIBLE);
					buttonTemp.setVisibility(View.VISIBLE);
					EditText editTemp = (EditText) findViewById(R.id.editHorasTurnoDecimal);
					editTemp.setVisibility(View.GONE);
					
					String hoursTurn=currentTipoDia.getHorasTurno();
					if (hoursTurn != null && !hoursTurn.equals("")) {
						hoursButton.setText(hoursTurn);
					
						// Restore the picker values from the stored hours text
						try{
							workedHours = Integer.valueOf(hoursTurn.substring(0, hoursTurn.indexOf(DetalleTipoDia.this.getString(R.string.horas_abr))).trim());
							workedMinutes = Integer.valueOf(hoursTurn.substring(hoursTurn.indexOf(DetalleTipoDia.this.getString(R.string.horas_abr))+2, hoursTurn.indexOf(DetalleTipoDia.this.getString(R.string.minutos_abr))).trim());
						}catch (Exception e2){
							workedHours = 0;
					    	workedMinutes = 0;
						}
					}
				}
				else if (settings.getShiftHoursFormat().equals("DEC")){
					hoursButton = (Button) findViewById(R.id.editHorasTurno);
					Button buttonTemp = (Button) findViewById(R.id.borrarHorasTurno);
					hoursButton.setVisibility(View.GONE);
					buttonTemp.setVisibility(View.GONE);
					EditText editTemp = (EditText) findViewById(R.id.editHorasTurnoDecimal);
					editTemp.setVisibility(View.VISIBLE);
					editTemp.setText(currentTipoDia.getHorasTurno());
				}
			}
			
			// Color
			tv = (TextView) findViewById(R.id.colorColor);
			// The stored colour must be in a format Color.parseColor accepts; the text copy is
			// what guardar later reads back.
			tv.setBackgroundColor(Color.parseColor(currentTipoDia.getColor()));
			tv.setText(currentTipoDia.getColor());
			tv.setTextColor(Color.parseColor(currentTipoDia.getColor()));
			
		} else {
			//Nuevo tipo de dia!
			TextView tv = (TextView) findViewById(R.id.titNuevoTipoDia);
			tv.setText(DetalleTipoDia.this.getString(R.string.nuevoTipoDia));
			
			tv = (TextView) findViewById(R.id.editAbreviatura);
			tv.setText("");
			
			tv = (TextView) findViewById(R.id.editDescripcion);
			tv.setText("");
			
			Spinner spinner = (Spinner) findViewById(R.id.DD_AnnoSelector);
			spinner.setSelection(0);
			
			RadioButton rb = (RadioButton) findViewById(R.id.radiobutton1);
			rb.setChecked(true);
			
			tv = (TextView) findViewById(R.id.colorColor);
			tv.setBackgroundColor(Color.WHITE);
			
			if (settings.getShiftHoursFormat().equals("HYM")){
				hoursButton = (Button) findViewById(R.id.editHorasTurno);
				Button buttonTemp = (Button) findViewById(R.id.borrarHorasTurno);
				hoursButton.setVisibility(View.VISIBLE);
				buttonTemp.setVisibility(View.VISIBLE);
				EditText editTemp = (EditText) findViewById(R.id.editHorasTurnoDecimal);
				editTemp.setVisibility(View.GONE);
			}
			else if (settings.getShiftHoursFormat().equals("DEC")){
				hoursButton = (Button) findViewById(R.id.editHorasTurno);
				Button buttonTemp = (Button) findViewById(R.id.borrarHorasTurno);
				hoursButton.setVisibility(View.GONE);
				buttonTemp.setVisibility(View.GONE);
				EditText editTemp = (EditText) findViewById(R.id.editHorasTurnoDecimal);
				editTemp.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	/**
	 * Reads the day types fresh from the database rather than using the cached tiposDia, and
	 * reports true if any record matches by id or displayed id in an overlapping year.
	 */
	public boolean isAbbreviationTaken(String abbreviation, int anno){
		
		boolean cogida = false;
		
		DayType2[] tiposDia = RosterDatabase.getTiposDia(this, RosterDatabase.currentCuadrante.getRecordId());
		
		for (int i=0;i<tiposDia.length;i++){
			// Years overlap when the stored record covers all years (-1), has the same year, or
			// the query itself is for all years; for example, an abbreviation stored for one year
			// conflicts with a query for -1. Records with a null id are skipped.
			if (tiposDia[i].getIdTipoDia()!=null && (tiposDia[i].getIdTipoDia().equals(abbreviation) || tiposDia[i].getIdShow().equals(abbreviation)) && 
					(tiposDia[i].getAnno() == -1 || tiposDia[i].getAnno() == anno || anno==-1)) 
				cogida=true;
		}
		return cogida;
	}
	
	/**
	 * Each bind method stores its button in the shared field and opens the matching picker dialog
	 * id on click.
	 */
	public void bindStartTimeButton(){
		startTimeButton=(Button) findViewById(R.id.editHoraInicioTurno);
		startTimeButton.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View v) {
		                showDialog(1);
		            }
		        });    
	}
	
	public void bindEndTimeButton(){
		endTimeButton=(Button) findViewById(R.id.editHoraFinalTurno);
		endTimeButton.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View v) {
		                showDialog(2);
		            }
		        });    
	}
	
	public void bindHoursButton(){
		hoursButton=(Button) findViewById(R.id.editHorasTurno);
		hoursButton.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View v) {
		                showDialog(3);
		            }
		        });    
	}
	
	/**
	 * Shows the available-days and periodicity sections, the inverse of ocultarCampos.
	 */
	public void verCampos(View v){
		View ly = findViewById(R.id.definirDiasDisponibles);
		ly.setVisibility(View.VISIBLE);
		ly = findViewById(R.id.definirPerioricidad);
		ly.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Free-day layout: start and end sections hidden, hours section kept visible, matching what
	 * loadTipoDia shows for a stored free day.
	 */
	public void verCamposDiaLibre(View v){
		View ly = findViewById(R.id.definirHoraInicioTurno);
		ly.setVisibility(View.GONE);
		ly = findViewById(R.id.definirHoraFinalTurno);
		ly.setVisibility(View.GONE);
		ly = findViewById(R.id.definirHorasTurno);
		ly.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Worked-day layout: all three time sections visible, matching loadTipoDia for a stored worked
	 * day.
	 */
	public void verCamposDiaTrabajado(View v){
		View ly = findViewById(R.id.definirHoraInicioTurno);
		ly.setVisibility(View.VISIBLE);
		ly = findViewById(R.id.definirHoraFinalTurno);
		ly.setVisibility(View.VISIBLE);
		ly = findViewById(R.id.definirHorasTurno);
		ly.setVisibility(View.VISIBLE);
	}
	
}
