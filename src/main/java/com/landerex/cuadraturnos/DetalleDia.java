package com.landerex.cuadraturnos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.landerex.util.InterstitialAdHelper;
import com.landerex.util.SpanishCalendar;

import model.ShiftDetail;

import app.db.RosterDatabase;

public class DetalleDia extends Activity {
	
	private Button indicativoButton;
	
	SpanishCalendar dia = null;
	
	/** Rellena el formulario con los datos del dia dado */
	public void fillForm(SpanishCalendar cal) {
		ShiftDetail data = null;
		ShiftDetail[] dataList = RosterDatabase.getAllDatosDia(this, cal);
		String mesetaHour = "00";
		String mesetaMinutes = "00";
		// Only exactly one stored row fills the form; zero rows or more than one both fall to the
		// blank branch.
		if(dataList.length == 1) { // si hay datos cargados para este dia
			data = dataList[0];
		}
		if(data != null) { // si encontramos datos cargados
			
			// Indicativo
			String indicativo1 = data.getCodePart1();
			indicativoButton = (Button) findViewById(R.id.DD_botonIndicativo);
			if(indicativo1 != null) {
				indicativoButton.setText(indicativo1);
			}
			
			// Segunda parte del indicativo
			String indicativo2 = data.getCodePart2();
			TextView indicativo2TB = (TextView) findViewById(R.id.editIndicativo);
			if(indicativo2 != null) {
				indicativo2TB.setText(indicativo2);
			}
			
			// Companero
			TextView companero = (TextView) findViewById(R.id.editCompanero);
			String companeroValue = data.getPartner();
			if(companeroValue != null) {
				companero.setText(companeroValue);
			}
			
			// Meseta
			TimePicker meseta = (TimePicker) findViewById(R.id.editMeseta);
			String mesetaValue = data.getLocation();
			if(mesetaValue != null && !mesetaValue.equals("")) {
				// The stored meseta is read as its first two characters for the hour and its last
				// two for the minutes, so "07:30" gives hour 7 and minute 30; a value shorter than
				// two characters throws here, and a non-numeric pair throws at the Integer.valueOf
				// calls below.
				mesetaHour = mesetaValue.substring(0,2);
				mesetaMinutes = mesetaValue.substring(mesetaValue.length() - 2);
				CheckBox cb = (CheckBox) findViewById(R.id.NoMesetaCheckBox);
				cb.setChecked(true);
				meseta.setEnabled(true);
			}
			// Reached with "00" defaults when the stored meseta is empty, so the picker shows
			// 00:00 but stays disabled from onCreate.
			meseta.setCurrentHour(Integer.valueOf(mesetaHour));
			meseta.setCurrentMinute(Integer.valueOf(mesetaMinutes));
			
			// Vehiculo
			TextView vehiculo = (TextView) findViewById(R.id.editVehiculo);
			String vehiculoValue = data.getVehicle();
			if(vehiculoValue != null) {
				vehiculo.setText(vehiculoValue);
			}
			
		} else { // no hay datos para este día
			// The indicativo button is left with its layout text here, so guardar later reads that
			// text as the first part of the code.
			TextView vacio = (TextView) findViewById(R.id.editIndicativo);
			vacio.setText("");
			vacio = (TextView) findViewById(R.id.editCompanero);
			vacio.setText("");
			TimePicker meseta = (TimePicker) findViewById(R.id.editMeseta);
			meseta.setCurrentHour(Integer.valueOf(mesetaHour));
			meseta.setCurrentMinute(Integer.valueOf(mesetaMinutes));
			vacio = (TextView) findViewById(R.id.editVehiculo);
			vacio.setText("");
		}

	}
	
	View.OnClickListener indicativoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showIndicativos(v);
		}
	};

	/** Salimos sin tener en cuenta los cambios */
	public void cancel(View view) {
		finish();
	}
	
	/**
	 * The second branch repeats the first test and can never run, so the picker simply follows the
	 * checkbox state.
	 */
	public void enableDisableHours(View v) {
		CheckBox mesetaCheckBox = (CheckBox) v;
		TimePicker meseta = (TimePicker) findViewById(R.id.editMeseta);
		boolean enable = false;
		if(mesetaCheckBox.isChecked()) {
			enable = true;
		} else if(mesetaCheckBox.isChecked()){
			return;
		} else {
			enable = false;
		}
		meseta.setEnabled(enable);
	}
	
	/** Salimos, guardando los cambios */
	public void guardar(View view) {		
		// Indicativo, companero, meseta y vehiculo en variables
		indicativoButton = (Button) findViewById(R.id.DD_botonIndicativo);
		String indicativo = indicativoButton.getText().toString();
		TextView indicativo2TB = (TextView) findViewById(R.id.editIndicativo);
		String indicativo2 = indicativo2TB.getText().toString();
		String errores = ""; // cadena con errores
		// A first part without a second part is the only check; a second part with no first part
		// is saved as is.
		if(!(indicativo == null || indicativo.equals("")) && (indicativo2 == null || indicativo2.equals(""))) {
			errores = "\nDebe rellenar la segunda parte del indicativo.";
		}
		TextView companero = (TextView) findViewById(R.id.editCompanero);
		TimePicker meseta = (TimePicker) findViewById(R.id.editMeseta);
		int mesetaHour = meseta.getCurrentHour();
		int mesetaMinutes = meseta.getCurrentMinute();
		String mesetaValue = SpanishCalendar.twoDigits(mesetaHour) + ":" +
				SpanishCalendar.twoDigits(mesetaMinutes);
		CheckBox mesetaNo = (CheckBox) findViewById(R.id.NoMesetaCheckBox);
		// Despite its name, a checked NoMesetaCheckBox means a meseta is set; unchecked saves an
		// empty string, which fillForm treats as no meseta.
		if(!mesetaNo.isChecked()) {
			mesetaValue = "";
		}
		TextView vehiculo = (TextView) findViewById(R.id.editVehiculo);
		// Si no hay errores guardamos
		if(errores.equals("")) {
			// Guardamos en la BB.DD.
			RosterDatabase.updateDatosDia(this, dia, 1, indicativo, indicativo2, companero.getText().toString(),
					mesetaValue, vehiculo.getText().toString());

			// Salimos devolviendo el resultado a la actividad padre
			setResult(1);
			finish();
		} else {
			// Mostramos aviso
			errores = getString(R.string.revise_campos) + "\n" + errores;
			Toast aviso = Toast.makeText(getApplicationContext(), errores, 
					Toast.LENGTH_SHORT);
			aviso.show();
		}
	}	

	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources res = getResources();
        Bundle params = getIntent().getExtras();
        String day = params.getString("day");
        String month = params.getString("month");
        String year = params.getString("year");
        setContentView(R.layout.detalle_dia);
        
        // Ponemos el texto de la fecha
        String fecha = day + " " + SpanishCalendar.getMonthName(res, 
        		Integer.valueOf(month)) + " " +
        		year;
        TextView tv = (TextView) findViewById(R.id.fecha);
        tv.setText(fecha);
        
        // Boton para el indicativo
        setupIndicativoButton();
        
        // Preparamos el TimePicker de la meseta
        TimePicker meseta = (TimePicker) findViewById(R.id.editMeseta);
        // Disabled until fillForm finds a stored meseta or the checkbox enables it.
        meseta.setIs24HourView(true);
        meseta.setEnabled(false);
        
        // Cargamos los datos del día de la BD
        dia = new SpanishCalendar(Integer.valueOf(day), Integer.valueOf(month),
        		Integer.valueOf(year));
        // Rellenamos el formulario con los datos o en blanco, si no hay
        fillForm(dia); 
    }
    
	@Override
	public void onResume() {
		super.onResume();
		// Reports that no change has been made on each return to this screen.
		InterstitialAdHelper.onChangeMade(this, false);
	}
	
	/** Muestra en pantalla los distintos indicativos disponibles */
	public void showIndicativos(View view) {
		// Sacamos la lista de identificadores
		String[] idsIndicativos = getResources().getStringArray(
				R.array.listado_indicativos);
		// Sacamos sus nombres a partir de sus identificadores
		String[] nombresIndicativos = new String[idsIndicativos.length];
		for(int i = 0; i < idsIndicativos.length; i++) {
			// Each identifier names another string array in this package, and its first element is
			// the label shown; a missing array makes getIdentifier return 0 and the lookup throw.
			nombresIndicativos[i] = getResources().
					getStringArray(getResources()
					.getIdentifier(idsIndicativos[i], "array", 
							"com.landerex.cuadraturnos"))[0];
		}
		// Construimos el dialog para que el usuario elija indicativo
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Selecciona");
		// The positions map in order to the entries of listado_indicativos, so reordering that
		// array changes which code each choice stores.
		builder.setItems(nombresIndicativos, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					indicativoButton.setText("P");
					break;
				case 1:
					indicativoButton.setText("C");
					break;
				case 2:
					indicativoButton.setText("F");
					break;
				case 3:
					indicativoButton.setText("PF");
					break;
				case 4:
					indicativoButton.setText("B");
					break;
				case 5:
					indicativoButton.setText("E");
					break;
				default:
					Toast.makeText(getApplicationContext(), "Indicativo no válido", 
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/** Boton para el indicativo */
	public void setupIndicativoButton() {
		indicativoButton = (Button) findViewById(R.id.DD_botonIndicativo);
		indicativoButton.setOnClickListener(indicativoListener);
	}
	
}
