/*
 * Edits the overtime of one day (extra day, night and festive hours, a diet type and a reason),
 * writes it for shift 1 and returns the date and hour texts. onCreate takes the date from the
 * intent's extras, or uses today with an empty date label that must be picked. refreshHoras loads
 * the stored entry into the buttons, spinner and text box. Buttons open dialogs through showDialog
 * ids 1 to 4, built in onCreateDialog. Pickers set both the int fields and the labels, and guardar
 * saves from the labels.
 */
package com.landerex.cuadraturnos;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import com.landerex.util.InterstitialAdHelper;
import com.landerex.util.SpanishCalendar;

import model.ShiftDetail;
import model.DayHours;

import app.db.RosterDatabase;

import exceptions.DataException;

import java.text.DateFormat;
import java.util.Calendar;

/**********************************************************************************************************************************************************************
 * Cuadro de dialogo HorasExtraDia que permite insertar, modificar o eliminar las horas extra de un dia. Tambien es posible especificar el motivo de la jornada extraordinaria.
 **********************************************************************************************************************************************************************/
public class HorasExtraDia extends Activity {
	/**
	 * Stores the picked date, rebuilds fechaSeleccionada, shows day, month name and year, and
	 * reloads stored overtime for the new date; the same month value feeds both the
	 * SpanishCalendar constructor and getMonthName, as in onCreate.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener(){

		public void onDateSet(DatePicker view, int year,
				int monthOfYear, int dayOfMonth){
			anio = year;
			mes = monthOfYear;
			dia = dayOfMonth;

			fechaSeleccionada = new SpanishCalendar(dia,mes,anio);
			String fecha = Integer.toString(dia)+" "+SpanishCalendar.getMonthName(getResources(), mes)+" "+Integer.toString(anio);
			botonFecha.setText(fecha);

			refreshHoras();
		}
	};

	/**
	 * Its text doubles as the date check in guardar: an empty label counts as no date chosen.
	 */
	private Button botonFecha;

	/**
	 * These labels hold the overtime text for each category and are what guardar saves; an empty
	 * label means no overtime of that kind.
	 */
	private Button botonDiurnas;
	private Button botonNocturnas;
	private Button botonFestivas;

	ArrayAdapter<String> dietaAdapter;

	/**
	 * Initial values for the DatePickerDialog; set in onCreate and on each date pick.
	 */
	private int anio;
	private int mes;
	private int dia;

	/**
	 * Only used as initial values of the time pickers; filled by the pickers and by parsing stored
	 * text in refreshHoras, which keeps them within 0–23 and 0–59.
	 */
	private int diurnasHoras;
	private int diurnasMinutos;
	private int nocturnasHoras;
	private int nocturnasMinutos;
	private int festivasHoras;
	private int festivasMinutos;

	/**
	 * Date whose record is loaded and saved; assigned on both branches of onCreate and on each
	 * date pick.
	 */
	private SpanishCalendar fechaSeleccionada;

	/**
	 * The label is hours, the hours abbreviation, minutes and the minutes abbreviation, separated
	 * by spaces with a trailing space; picking 00:00 gives an empty label, which guardar treats as
	 * no day overtime.
	 */
	private TimePickerDialog.OnTimeSetListener diurnasTimeListener = new TimePickerDialog.OnTimeSetListener(){
		public void onTimeSet(TimePicker view, int hourOfDay, int minute){
			diurnasHoras = hourOfDay;
			diurnasMinutos = minute;
			String horasExtra = "";
			if(diurnasHoras != 0 || diurnasMinutos != 0){
				horasExtra = SpanishCalendar.twoDigits(diurnasHoras)+" "+getString(R.string.horas_abr)+" "+SpanishCalendar.twoDigits(diurnasMinutos)+" "+getString(R.string.minutos_abr)+" ";
			}
			botonDiurnas.setText(horasExtra);
		}
	};

	/**
	 * Same format as the day listener, for night overtime; 00:00 empties the label.
	 */
	private TimePickerDialog.OnTimeSetListener nocturnasTimeListener = new TimePickerDialog.OnTimeSetListener(){
		public void onTimeSet(TimePicker view, int hourOfDay, int minute){
			nocturnasHoras = hourOfDay;
			nocturnasMinutos = minute;
			String horasExtra = "";
			if(nocturnasHoras != 0 || nocturnasMinutos != 0){
				horasExtra = SpanishCalendar.twoDigits(nocturnasHoras)+" "+getString(R.string.horas_abr)+" "+SpanishCalendar.twoDigits(nocturnasMinutos)+" "+getString(R.string.minutos_abr)+" ";
			}
			botonNocturnas.setText(horasExtra);
		}
	};

	/**
	 * Same format as the day listener, for festive overtime; 00:00 empties the label.
	 */
	private TimePickerDialog.OnTimeSetListener festivasTimeListener = new TimePickerDialog.OnTimeSetListener(){
		public void onTimeSet(TimePicker view, int hourOfDay, int minute){
			festivasHoras = hourOfDay;
			festivasMinutos = minute;
			String horasExtra = "";
			if(festivasHoras != 0 || festivasMinutos != 0){
				horasExtra = SpanishCalendar.twoDigits(festivasHoras)+" "+getString(R.string.horas_abr)+" "+SpanishCalendar.twoDigits(festivasMinutos)+" "+getString(R.string.minutos_abr)+" ";
			}
			botonFestivas.setText(horasExtra);
		}
	};

	/***********************************************************************************************************************************************************************
	 * Inicializa el boton botonHEFestivas con el evento onClick.
	 **********************************************************************************************************************************************************************/
	public void setupFestivasButton(){
		botonFestivas = (Button) findViewById(R.id.HE_editHEFestivas);

		botonFestivas.setOnClickListener(new View.OnClickListener(){
			@SuppressWarnings("deprecation")
			public void onClick(View v){
				// Id 4 maps to the festive TimePickerDialog in onCreateDialog; showDialog builds
				// each id's dialog once and reuses it, so its initial time is the one held at
				// first opening.
				showDialog(4);
			}
		});
	}

	/***********************************************************************************************************************************************************************
	 * Inicializa el boton botonNocturnas con el evento onClick.
	 **********************************************************************************************************************************************************************/
	public void setupNocturnasButton(){
		botonNocturnas = (Button) findViewById(R.id.HE_editHENocturnas);

		botonNocturnas.setOnClickListener(new View.OnClickListener(){
			@SuppressWarnings("deprecation")
			public void onClick(View v){
				// Id 3 opens the night-overtime picker.
				showDialog(3);
			}
		});
	}

	/***********************************************************************************************************************************************************************
	 * Borra el contenido del campo de texto de las horas extra diurnas asignadas al dia.
	 * @param v
	 **********************************************************************************************************************************************************************/
	public void borrarHorasDiurnas(View v){
		if(botonDiurnas != null){
			// Only the label is cleared; the hour and minute fields keep their values, while
			// guardar treats the category as empty.
			botonDiurnas.setText("");
		}
	}

	/***********************************************************************************************************************************************************************
	 * Borra el contenido del campo de texto de las horas extra festivas asignadas al dia.
	 * @param v
	 **********************************************************************************************************************************************************************/
	public void borrarHorasFestivas(View v){
		if(botonFestivas != null){
			botonFestivas.setText("");
		}
	}
	
	/***********************************************************************************************************************************************************************
	 * Borra el contenido del campo de texto de las horas extra nocturnas asignadas al dia.
	 * @param v
	 **********************************************************************************************************************************************************************/
	public void borrarHorasNocturnas(View v){
		if(botonNocturnas != null){
			botonNocturnas.setText("");
		}
	}

	/***********************************************************************************************************************************************************************
	 * Cierra el cuadro de dialogo sin guardar cambios ni actualizar los cambios realizados en la base de datos.
	 * @param view View que procede al cierre del cuadro de dialogo.
	 **********************************************************************************************************************************************************************/
	public void cancel(View view){
		finish();
	}

	/***********************************************************************************************************************************************************************
	 * Guarda los cambios realizados en las horas extra del dia en la BD.
	 * @param v
	 **********************************************************************************************************************************************************************/
	public void guardar(View v){
		// Two records are filled from the form: horaExtra is written to the database, and datoDia
		// only supplies the hour texts put into the result intent.
		String errorValidacion = "";
		ShiftDetail datoDia = new ShiftDetail();
		DayHours horaExtra = new DayHours();

		// Validamos y asignamos los valores (Fecha).
		String day = botonFecha.getText().toString();
		// A date counts as set only when the label is non-empty; without date extras the label
		// starts empty, so saving fails with the date-required message until a date is picked.
		if(day != null && !day.equals("") && fechaSeleccionada != null){
			DateFormat dateFormat = SpanishCalendar.dateTimeFormat;
			datoDia.setDay(dateFormat.format(fechaSeleccionada.getTime()));
			horaExtra.setDay(dateFormat.format(fechaSeleccionada.getTime()));
		} else {
			errorValidacion+="\n"+"- "+getString(R.string.campo_fecha_obligatorio);
		}

		// Validamos y asignamos los valores (Horas extra diurnas).
		String extraDayHours = botonDiurnas.getText().toString();
		if(extraDayHours != null && !extraDayHours.equals("")){
			datoDia.setExtraDayHours(extraDayHours);
			horaExtra.setExtraDayHours(extraDayHours);
		}

		// Validamos y asignamos los valores (Horas extra nocturnas).
		String extraNightHours = botonNocturnas.getText().toString();
		if(extraNightHours != null && !extraNightHours.equals("")){
			datoDia.setExtraNightHours(extraNightHours);
			horaExtra.setExtraNightHours(extraNightHours);
		}

		// Validamos y asignamos los valores (Horas extra festivas).
		String extraFestiveHours = botonFestivas.getText().toString();
		if(extraFestiveHours != null && !extraFestiveHours.equals("")){
			datoDia.setExtraFestiveHours(extraFestiveHours);
			horaExtra.setExtraFestiveHours(extraFestiveHours);
		}

		// Validamos y asignamos los valores (Tipo de dieta).
		Spinner spinnerDietaTrabajo = (Spinner) findViewById(R.id.HE_DietaSelector);
		int position = spinnerDietaTrabajo.getSelectedItemPosition();
		// All three flags are reset before one is set, so positions 0, 1 and 2 give exactly one of
		// no, half and full diet; e.g. position 1 leaves only halfDiet true. Any other position
		// leaves all three false.
		datoDia.setNoDiet(false);
		horaExtra.setNoDiet(false);
		datoDia.setHalfDiet(false);
		horaExtra.setHalfDiet(false);
		datoDia.setDiet(false);
		horaExtra.setDiet(false);
		if(position == 0){
			datoDia.setNoDiet(true);
			horaExtra.setNoDiet(true);
		} else if(position == 1){
			datoDia.setHalfDiet(true);
			horaExtra.setHalfDiet(true);
		} else if(position == 2){
			datoDia.setDiet(true);
			horaExtra.setDiet(true);
		}

		// Validamos y asignamos los valores (Motivo).
		EditText textoMotivo = (EditText) findViewById(R.id.HE_textoMotivo);
		String reason = textoMotivo.getText().toString();
		if(reason != null && !reason.equals("")){
			datoDia.setReason(reason);
			horaExtra.setReason(reason);
		}

		// Muestra los mensajes de error o cierra el formulario de entrada.
		if(errorValidacion.equals("")){
			// Overtime is stored when at least one category is non-empty; otherwise the overtime
			// of the day's shift 1 is cleared. The diet and reason are therefore dropped when all
			// hours are empty.
			if((extraDayHours != null && !extraDayHours.equals(""))
					|| (extraNightHours != null && !extraNightHours.equals(""))
					|| (extraFestiveHours != null && !extraFestiveHours.equals(""))){
				RosterDatabase.updateDatosTurno(getApplicationContext(), fechaSeleccionada, 1, horaExtra);
			} else {
				try {
					// A delete failure is only shown in a toast; the result is still set and the
					// screen still closes.
					RosterDatabase.deleteHorasExtra(getApplicationContext(), fechaSeleccionada, 1);
				} catch (DataException e) {
					// Mostramos el error por Toast.
					Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
			Intent returnIntent = new Intent();
			returnIntent.putExtra("day",fechaSeleccionada.get(Calendar.DAY_OF_MONTH));
			returnIntent.putExtra("month",fechaSeleccionada.get(Calendar.MONTH));
			returnIntent.putExtra("year",fechaSeleccionada.get(Calendar.YEAR));
			// Hour texts come from datoDia, so a category left empty returns whatever ShiftDetail
			// holds when its setter was never called.
			returnIntent.putExtra("heDiurnas",datoDia.getExtraDayHours());
			returnIntent.putExtra("heNocturnas",datoDia.getExtraNightHours());
			returnIntent.putExtra("heFestivas",datoDia.getExtraFestiveHours());
			// Result code 1 is used rather than RESULT_OK, which is -1, so a caller has to test
			// for 1.
			setResult(1,returnIntent);
			this.finish();
		} else {
			// Each failed check added a line starting with a dash; the heading goes in front and
			// everything is shown in one long toast.
			errorValidacion = this.getString(R.string.revise_campos)+"\n"+errorValidacion;
			Toast.makeText(getApplicationContext(), errorValidacion, Toast.LENGTH_LONG).show();
		}
	}

	/***********************************************************************************************************************************************************************
	 * Inicializa la vista con las horas extra establecidas para el dia.
	 * @param savedInstanceState
	 **********************************************************************************************************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Resources res=this.getResources();

		// Obtenemos los datos del intent para crear un dato finalmente.
		Bundle extras = getIntent().getExtras();
		// Day, month and year arrive as strings; when all three are non-empty the date is fixed
		// and its button disabled, otherwise today is used with an empty label.
		String day = extras.getString("day");
		String month = extras.getString("month");
		String year = extras.getString("year");

		// Cargamos el layout.
		setContentView(R.layout.horas_extra_dia);

		// BotonFecha
		botonFecha = (Button) findViewById(R.id.HE_botonFecha);
		String label = "";
		if(day != null && !day.equals("") && month != null && !month.equals("") && year != null && !year.equals("")){
			label = day+" "+SpanishCalendar.getMonthName(res, Integer.valueOf(month))+" "+year;
			botonFecha.setEnabled(false);
			dia = Integer.valueOf(day).intValue();
			mes = Integer.valueOf(month).intValue();
			anio = Integer.valueOf(year).intValue();
			fechaSeleccionada = new SpanishCalendar(dia,mes,anio);
		} else {
			// Today comes from SpanishCalendar's no-argument constructor and is split into the
			// picker's initial day, month and year.
			fechaSeleccionada = new SpanishCalendar();
			dia = fechaSeleccionada.get(Calendar.DAY_OF_MONTH);
			mes = fechaSeleccionada.get(Calendar.MONTH);
			anio = fechaSeleccionada.get(Calendar.YEAR);
		}
		botonFecha.setText(label);

		// Inicializamos el spinner de dieta.
		Spinner spinnerDieta = (Spinner) findViewById(R.id.HE_DietaSelector);
		// Spinner positions follow the order of the listado_dieta array; guardar and refreshHoras
		// map positions 0, 1 and 2 to no, half and full diet, so that order must stay aligned.
		String[] arraySpinnerDieta = getResources().getStringArray(R.array.listado_dieta);
		dietaAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arraySpinnerDieta);
		dietaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerDieta.setAdapter(dietaAdapter);
		spinnerDieta.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id){}
			@Override
			public void onNothingSelected(AdapterView<?> adapterView){}
		});

		// Wiring first assigns botonDiurnas and the other button fields that the pickers, borrar
		// handlers and guardar use; refreshHoras then fills their labels.
		setupFechaButton();
		setupDiurnasButton();
		setupNocturnasButton();
		setupFestivasButton();

		refreshHoras();
	}

	/***********************************************************************************************************************************************************************
	 * Crea y devuelve el cuadro de dialogo (DatePickerDialog o TimePickerDialog) para la seleccion de la fecha o de las horas extra en el dia.
	 * @param id
	 * @return dialog
	 **********************************************************************************************************************************************************************/
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids: 1 is the date picker and 2, 3 and 4 are the day, night and festive 24-hour time
		// pickers; any other id gets no dialog.
		switch (id) {
			case 1:
				return new DatePickerDialog(HorasExtraDia.this, dateSetListener, anio, mes, dia);
			case 2:
				return new TimePickerDialog(HorasExtraDia.this, diurnasTimeListener, diurnasHoras, diurnasMinutos, true);
			case 3:
				return new TimePickerDialog(HorasExtraDia.this, nocturnasTimeListener, nocturnasHoras, nocturnasMinutos, true);
			case 4:
				return new TimePickerDialog(HorasExtraDia.this, festivasTimeListener, festivasHoras, festivasMinutos, true);
		}
		return null;
	}

	/*********************************************************************************************************************************************************************************************
	 * Evento de la ejecucion: onResume
	 */
	@Override
	public void onResume(){
		super.onResume();
		// Runs each time the screen returns to the foreground, not only after onCreate.
		InterstitialAdHelper.onChangeMade(this, false);
	}

	/*********************************************************************************************************************************************************************************************
	 * Actualiza la informacion mostrada por pantalla en funcion de las horas extra introducidas en el Dia.
	 */
	public void refreshHoras(){

		// Obtenemos los datos para el dia.
		ShiftDetail datoDia = null;
		ShiftDetail[] datosTurno = RosterDatabase.getAllDatosDia(getApplicationContext(), fechaSeleccionada);
		// The form is filled only when the lookup yields exactly one entry; with none or several,
		// all labels and the reason are emptied and the diet spinner keeps its selection.
		if(datosTurno.length == 1){
			datoDia = datosTurno[0];
		}

		if(datoDia != null){
			// Horas extra diurnas, festivas y nocturnas.
			Button botonEditHEDia = (Button) findViewById(R.id.HE_editHEDiurnas);
			// The label is cleared first, so an empty stored value leaves it blank; the int fields
			// change only when text is present.
			botonEditHEDia.setText("");
			String extraDayHours = datoDia.getExtraDayHours();
			if(extraDayHours != null && !extraDayHours.equals("")){
				botonEditHEDia.setText(extraDayHours);
				try{
					// Parsing reverses the listener format: hours are the trimmed text before the
					// hours abbreviation, and minutes the trimmed text from two characters past
					// its start up to the minutes abbreviation. A missing abbreviation makes
					// indexOf return -1 and substring throw, and non-numeric text throws
					// NumberFormatException; either case resets both values to 0.
					String horaHEString = extraDayHours.substring(0, extraDayHours.indexOf(getString(R.string.horas_abr))).trim();
					String minutosHEString = extraDayHours.substring(extraDayHours.indexOf(getString(R.string.horas_abr))+2, extraDayHours.indexOf(getString(R.string.minutos_abr))).trim();
					diurnasHoras = Integer.valueOf(horaHEString);
					// Out-of-range values fall back to 0, so the TimePickerDialog never starts
					// past 23:59.
					if(diurnasHoras >= 24) diurnasHoras = 0;
					diurnasMinutos = Integer.valueOf(minutosHEString);
					if(diurnasMinutos >= 60) diurnasMinutos = 0;
				}catch(Exception ec){
					diurnasHoras = 0;
					diurnasMinutos = 0;
				}
			}

			Button botonEditHENocturnas = (Button) findViewById(R.id.HE_editHENocturnas);
			botonEditHENocturnas.setText("");
			String extraNightHours = datoDia.getExtraNightHours();
			if(extraNightHours != null && !extraNightHours.equals("")){
				botonEditHENocturnas.setText(extraNightHours);
				try{
					// Same parsing and range limits as for day overtime.
					String horaHENString = extraNightHours.substring(0, extraNightHours.indexOf(getString(R.string.horas_abr))).trim();
					String minutosHENString = extraNightHours.substring(extraNightHours.indexOf(getString(R.string.horas_abr))+2, extraNightHours.indexOf(getString(R.string.minutos_abr))).trim();
					nocturnasHoras = Integer.valueOf(horaHENString);
					if(nocturnasHoras >= 24) nocturnasHoras = 0;
					nocturnasMinutos = Integer.valueOf(minutosHENString);
					if(nocturnasMinutos >= 60) nocturnasMinutos = 0;
				}catch(Exception ec){
					nocturnasHoras = 0;
					nocturnasMinutos = 0;
				}
			}

			Button botonEditHEFestivas = (Button) findViewById(R.id.HE_editHEFestivas);
			botonEditHEFestivas.setText("");
			String extraFestiveHours = datoDia.getExtraFestiveHours();
			if(extraFestiveHours != null && !extraFestiveHours.equals("")){
				botonEditHEFestivas.setText(extraFestiveHours);
				try{
					// Same parsing and range limits as for day overtime.
					String horaHEFString = extraFestiveHours.substring(0, extraFestiveHours.indexOf(getString(R.string.horas_abr))).trim();
					String minutosHEFString = extraFestiveHours.substring(extraFestiveHours.indexOf(getString(R.string.horas_abr))+2, extraFestiveHours.indexOf(getString(R.string.minutos_abr))).trim();
					festivasHoras = Integer.valueOf(horaHEFString);
					if(festivasHoras >= 24) festivasHoras = 0;
					festivasMinutos = Integer.valueOf(minutosHEFString);
					if(festivasMinutos >= 60) festivasMinutos = 0;
				}catch(Exception ec){
					festivasHoras = 0;
					festivasMinutos = 0;
				}
			}

			// Tipo de dieta.
			Spinner spinnerDieta = (Spinner) findViewById(R.id.HE_DietaSelector);
			// Flags are checked in the order no, half, full diet; if none is set, the spinner
			// keeps its current position.
			if(datoDia.isNoDiet()){
				spinnerDieta.setSelection(0);
			} else if(datoDia.isHalfDiet()){
				spinnerDieta.setSelection(1);
			} else if(datoDia.isDiet()){
				spinnerDieta.setSelection(2);
			}

			// Motivo y observaciones.
			((EditText)findViewById(R.id.HE_textoMotivo)).setText(datoDia.getReason());

		} else {
			((Button)findViewById(R.id.HE_editHEDiurnas)).setText("");
			((Button)findViewById(R.id.HE_editHENocturnas)).setText("");
			((Button)findViewById(R.id.HE_editHEFestivas)).setText("");
			((EditText)findViewById(R.id.HE_textoMotivo)).setText("");
		}
	}

	/***********************************************************************************************************************************************************************
	 * Inicializa el boton botonFecha con el evento onClick.
	 **********************************************************************************************************************************************************************/
	public void setupFechaButton(){
		// Reassigns the view onCreate already stored and attaches id 1; when the date came from
		// the intent the button is disabled and does not open the picker.
		botonFecha = (Button) findViewById(R.id.HE_botonFecha);

		botonFecha.setOnClickListener(new View.OnClickListener(){
			@SuppressWarnings("deprecation")
			public void onClick(View v){
				showDialog(1);
			}
		});
	}
	/***********************************************************************************************************************************************************************
	 * Inicializa el boton botonDiurnas con el evento onClick.
	 **********************************************************************************************************************************************************************/
	public void setupDiurnasButton(){
		botonDiurnas = (Button) findViewById(R.id.HE_editHEDiurnas);

		botonDiurnas.setOnClickListener(new View.OnClickListener(){
			@SuppressWarnings("deprecation")
			public void onClick(View v){
				// Id 2 opens the day-overtime picker; botonDiurnas is first assigned in this
				// method.
				showDialog(2);
			}
		});
	}
}
