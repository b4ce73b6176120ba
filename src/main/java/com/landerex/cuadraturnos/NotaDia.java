/*
 * Creates or edits one day's note for the current roster: an optional start time, an optional end
 * time and text that must not be empty. The date comes from the launching intent as strings, and
 * an idNota of -1 means a new note; any other id loads the stored note to prefill the fields. Each
 * time is kept twice: as button text, which guardar saves, and as hour and minute fields, which
 * seed time picker dialogs 1 and 2. Saving inserts or updates the note, then returns result 1 with
 * the day, month and year as ints. The notification checkbox never stays checked; ticking it shows
 * an "option not available" dialog.
 */
package com.landerex.cuadraturnos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.landerex.util.InterstitialAdHelper;
import com.landerex.util.SpanishCalendar;

import exceptions.DataException;

import model.ScheduleReminder;

import app.db.RosterDatabase;

import java.util.Calendar;

public class NotaDia extends Activity {
	private Button botonHoraInicio, botonHoraFin;
	/**
	 * These start at 0, Java's default for int fields, so a picker opens at 00:00 unless a stored
	 * time was loaded.
	 */
	private int horaInicio, minutoInicio, horaFin, minutoFin;
	/**
	 * -1 selects insert mode in guardar and empty fields in loadNota.
	 */
	private int idNota;
	/**
	 * The note's date. On save it is formatted into the note's day, and its day, month and year go
	 * back in the result.
	 */
	private SpanishCalendar fecha;
	
	/*FUNCIONES AUXILIARES*/
	private TimePickerDialog.OnTimeSetListener listenerHoraInicio = new TimePickerDialog.OnTimeSetListener(){
		// Runs when the start picker is confirmed. It keeps the chosen values and pads both parts
		// to two digits, so 7 and 5 show as "07 : 05".
		public void onTimeSet(TimePicker view, int hourOfDay, int minute){
			horaInicio = hourOfDay;
			minutoInicio = minute;
			SpanishCalendar.twoDigits(horaInicio);
			
			// loadNota splits on the first colon and trims, so this "HH : mm" text parses back to
			// the same hour and minute.
			String horaShow = SpanishCalendar.twoDigits(horaInicio) + " : " + SpanishCalendar.twoDigits(minutoInicio);
			botonHoraInicio.setText(horaShow);
		}
	};
	/**
	 * Same as the start-time listener, but for the end time and dialog 2.
	 */
	private TimePickerDialog.OnTimeSetListener listenerHoraFin = new TimePickerDialog.OnTimeSetListener(){
		public void onTimeSet(TimePicker view, int hourOfDay, int minute){
			horaFin = hourOfDay;
			minutoFin = minute;
			SpanishCalendar.twoDigits(horaFin);
			
			String horaShow = SpanishCalendar.twoDigits(horaFin) + " : " + SpanishCalendar.twoDigits(minutoFin);
			botonHoraFin.setText(horaShow);
		}
	};
	/**
	 * Any change to the checkbox ends by unchecking it. The setChecked(false) call fires this
	 * listener once more with isChecked false, which skips the dialog, and unchecking an already
	 * unchecked box fires nothing, so the loop stops.
	 */
	CompoundButton.OnCheckedChangeListener listenerNotificacion = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			AlertDialog.Builder builder = new AlertDialog.Builder(button.getContext());
			if(isChecked) {
				builder.setIcon(R.drawable.dialog_alert)
						.setTitle(getString(R.string.opcion_no_disponible))
						.setMessage(getString(R.string.opcion) + " \"" + button.getText() + "\" " + getString(R.string.disponible_cuadraturnos_pro) + "\n" + getString(R.string.proximamente_google_play))
						.setCancelable(false);
				
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only a neutral button is added, so that is the only button this listener
						// handles.
						if(which == DialogInterface.BUTTON_NEUTRAL) {
							dialog.dismiss();
						}
					}
				};
				
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
				builder.setNeutralButton(R.string.cerrarDialog, listener);
				
				AlertDialog dialog = builder.create();
				dialog.show();
			}
			button.setChecked(false);
		}
	};
	
	/*CALLBACKS LLAMADAS*/
	public void borrarHoraFin(View view){
		// Only the shown text is cleared, so guardar saves an empty end time. horaFin and
		// minutoFin keep their values.
		if(botonHoraFin != null){
			botonHoraFin.setText("");		
		}
	}
	public void borrarHoraInicio(View view){
		if(botonHoraInicio != null){
			botonHoraInicio.setText("");		
		}
	}
	public void cancel(View view){
		finish();
	}
	/**
	 * The note is checked first; if any message was added, the screen stays open and a toast lists
	 * what to fix.
	 */
	public void guardar(View view){
		ScheduleReminder nota = new ScheduleReminder();
		String msg = "";
		
		nota.setIdCuadrante(RosterDatabase.currentCuadrante.getRecordId());
		// The times are taken from the button labels, so a cleared or never-set time is saved as
		// an empty string.
		String hora = ((Button)findViewById(R.id.ND_botonHoraInicio)).getText().toString();
		nota.setHoraIni(hora);
		hora = ((Button)findViewById(R.id.ND_botonHoraFin)).getText().toString();
		nota.setHoraFin(hora);
		
		String texto = ((EditText)findViewById(R.id.ND_textoNota)).getText().toString();
		if(texto == null){
			msg += "\n- " + this.getString(R.string.campo_nota_obligatorio);
		}
		else if(texto.equals("")){
			// Empty text is the only rule checked, and it adds a line to msg, which blocks the
			// save.
			msg += "\n- " + this.getString(R.string.campo_nota_obligatorio);
		}
		else nota.setNota(texto);
		
		if(msg.equals("")){
			nota.setDia(SpanishCalendar.dateTimeFormat.format(this.fecha.getTime()));
			if(idNota == -1){
				try{
					RosterDatabase.saveNota(this, nota);
				}
				catch(DataException e){
					// A DataException here only shows a toast. The code below still returns result
					// 1 and closes the screen.
					msg = e.getMessage();
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
				}
			}
			else{
				nota.setId(idNota);
				try{
					RosterDatabase.updateNota(this, nota);
				}
				catch(DataException e){
					msg = e.getMessage();
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
				}
			}
			// The result extras are ints, while this screen receives its date extras as strings.
			Intent data = new Intent();
			data.putExtra("day", this.fecha.get(Calendar.DAY_OF_MONTH));
			data.putExtra("month", this.fecha.get(Calendar.MONTH));
			data.putExtra("year", this.fecha.get(Calendar.YEAR));
			
			setResult(1, data);
			finish();
		}
		else{
			msg = this.getString(R.string.revise_campos) + "\n" + msg;
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
		}
	}
	
	/*FUNCIONES AUXILIARES*/
	public void loadNota(){
		// A stored time such as "07 : 05" is split at the first colon and trimmed into 7 and 5. If
		// there is no colon or a part is not a number, the exception resets both values to 0,
		// while the button still shows the raw text.
		if(idNota != -1){
			ScheduleReminder nota = RosterDatabase.getNota(this, idNota);
			// Looked up again here, so the fields are set even if the setup methods have not run.
			botonHoraInicio = (Button) findViewById(R.id.ND_botonHoraInicio);
			String hora = nota.getHoraIni();
			 if(hora != null && !hora.equals("")){
				 botonHoraInicio.setText(hora);
				 try{
					 String horas = (hora.substring(0, hora.indexOf(":"))).trim();
					 String minutos = (hora.substring(hora.indexOf(":")+1, hora.length())).trim();
					 horaInicio = Integer.valueOf(horas);
					 minutoInicio = Integer.valueOf(minutos);
				 }
				 catch(Exception e){
					 horaInicio = 0;
					 minutoInicio = 0;
				 }
			 }
			 botonHoraFin = (Button) findViewById(R.id.ND_botonHoraFin);
			 hora = nota.getHoraFin();
			 if(hora != null && !hora.equals("")){
				 botonHoraFin.setText(hora);
				 try{
					 String horas = (hora.substring(0, hora.indexOf(":"))).trim();
					 String minutos = (hora.substring(hora.indexOf(":")+1, hora.length())).trim();
					 horaFin = Integer.valueOf(horas);
					 minutoFin = Integer.valueOf(minutos);
				 }
				 catch(Exception e){
					 horaFin = 0;
					 minutoFin = 0;
				 }
			 }
			 ((EditText)findViewById(R.id.ND_textoNota)).setText(nota.getNota());
		}
		else{
			((Button) findViewById(R.id.ND_botonHoraInicio)).setText("");
			((Button) findViewById(R.id.ND_botonHoraFin)).setText("");
			((EditText)findViewById(R.id.ND_textoNota)).setText("");
		}
	}
	public void setupBotonHoraInicio(){
		botonHoraInicio = (Button) findViewById(R.id.ND_botonHoraInicio);
		botonHoraInicio.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The activity builds managed dialog 1 on its first show and then reuses it. So
				// the loaded hour and minute seed the picker only the first time, and later
				// openings keep the picker's own last state.
				showDialog(1);
			}
		});
	}
	public void setupBotonHoraFin(){
		botonHoraFin = (Button) findViewById(R.id.ND_botonHoraFin);
		botonHoraFin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(2);
			}
		});
	}
	
	/*ON CREATE*/
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		//preparamos la interfaz
		Resources res = getResources();
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras, with idNota as an int and day, month and year as
		// numeric strings. Otherwise getExtras returns null or Integer.valueOf throws.
		this.idNota = extras.getInt("idNota");
		String dia = extras.getString("day");
		String mes = extras.getString("month");
		String anno = extras.getString("year");
		
		setContentView(R.layout.nota_dia);
		TextView titulo = (TextView) findViewById(R.id.ND_txtNota);
		titulo.setText((idNota == -1) ? getString(R.string.anadirNota) : getString(R.string.modificarNota));
		
		// This local TextView shadows the fecha field, which is why the calendar below is assigned
		// through this.fecha.
		TextView fecha = (TextView) findViewById(R.id.ND_fechaNota);
		fecha.setText(dia + " " + SpanishCalendar.getMonthName(res, Integer.valueOf(mes)) + " " + anno);
		int i_dia = Integer.valueOf(dia);
		int i_mes = Integer.valueOf(mes);
		int i_anno = Integer.valueOf(anno);
		this.fecha = new SpanishCalendar(i_dia, i_mes, i_anno);
		
		// Click listeners are attached before loadNota fills the fields.
		setupBotonHoraInicio();
		setupBotonHoraFin();
		
		// Funcionalidad notificaciones
		CheckBox establecerNotificacion = (CheckBox) findViewById(R.id.ND_establecerNotificacion);
		establecerNotificacion.setClickable(true); // Se deja clickable para al pulsarlo mostrar el diálogo correspondiente
		establecerNotificacion.setOnCheckedChangeListener(listenerNotificacion);
		
		//cargamos los datos de la nota
		loadNota();
	}
	
	/*DIALOGS*/
	@Override
	protected Dialog onCreateDialog(int id) {
		switch(id){
			case 1:
				// Ids 1 and 2 match the showDialog calls in the button setups. The final true
				// selects 24-hour view, and any other id returns null.
				return new TimePickerDialog(this, listenerHoraInicio, horaInicio, minutoInicio, true);
			case 2:
				return new TimePickerDialog(this, listenerHoraFin, horaFin, minutoFin, true);
			default:
				return null;
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		// Runs every time this screen comes back to the foreground.
		InterstitialAdHelper.onChangeMade(this, false);
	}
}
