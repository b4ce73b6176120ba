/*
 * Records or edits a day swap with a partner: a required first date and an optional second date,
 * each showing the day type the roster holds now and a spinner to choose the new one. onCreate
 * loads the current roster's day types, fills both spinners from them, and then either prefills
 * the first date from the caller's extras or loads a stored change by id. The date pickers rebuild
 * each date and look up its current shift. guardar validates every field into one message and
 * writes the change plus each date's new day type to RosterDatabase. It then returns the dates and
 * chosen types to the caller.
 */
package com.landerex.cuadraturnos;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.landerex.util.InterstitialAdHelper;
import com.landerex.util.SpanishCalendar;

import model.DayType2;
import model.DutyRecord;
import model.ShiftDetail;

import app.db.RosterDatabase;

import exceptions.DataException;

import java.text.ParseException;
import java.util.Calendar;

public class CambioDia extends Activity {
	
	/**
	 * Selected dates. endDate is null when a loaded change has no second date; guardar uses both
	 * for range checks and for writing.
	 */
	private SpanishCalendar startDate, endDate;
	/**
	 * Roster shift of each date, set only when the database returns exactly one entry for it,
	 * otherwise null; guardar checks isChange on them.
	 */
	ShiftDetail startShift, endShift;

	private Button dateButton1, dateButton2;
	/**
	 * Picker fields with zero-based months, as in Calendar.MONTH; they seed the date dialogs and
	 * go into the result intent.
	 */
	private int day1, month1, year1, day2, month2, year2;
	/**
	 * Shared by both spinners: position 0 is the prompt and position i+1 shows dayTypes[i]'s
	 * description, so selections are matched by text, not index.
	 */
	ArrayAdapter<String> typeAdapter;
	
	/**
	 * Static and replaced on every onCreate; all id-to-description and description-to-id lookups
	 * in this class go through it.
	 */
	private static DayType2[] dayTypes;

	/**
	 * -1 means a new change; any other value is the id of a stored change being edited.
	 */
	private int changeId;
	
	/**
	 * Rebuilds startDate from the picked values and writes "weekday day month year" on the button.
	 * It then shows the roster's current day type for that date in the first label, or leaves the
	 * label empty when there is no single shift or no matching type.
	 */
	private DatePickerDialog.OnDateSetListener dateListener1 = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int month,
					int day) {
				year1 = year;
				month1 = month;
				day1 = day;
				
				startDate = new SpanishCalendar(day1, month1, year1);
				
				String Dia = SpanishCalendar.getDayFullName(getResources(), startDate.getDayOfWeekMondayFirst()) + " " + Integer.toString(day1) + " " + SpanishCalendar.getMonthName(getResources(), month1) + " " + Integer.toString(year1);

				dateButton1.setText(Dia);
				
				//Obtener el Dia
				//Escribir en la caja de la fecha el dia del turno
				TextView txtTipoDeDia = (TextView)findViewById(R.id.DC_txtTipoDeDia1);
				txtTipoDeDia.setText("");
				startShift = null;
				// Zero or several entries for the date leave startShift null, which also exempts
				// the date from guardar's already-changed check.
				ShiftDetail sdList[] = RosterDatabase.getAllDatosDia(getApplicationContext(), startDate);
				
				if (sdList.length == 1)
					startShift = sdList[0];
				
				if (startShift != null)
				{
					String sRostShift = startShift.getRosterName();
					String sOverride = startShift.getModifier();
					// A non-empty modifier wins over the roster name; e.g. roster name "M" with
					// modifier "N" looks up day type "N".
					if (sOverride != null && !sOverride.equals(""))
						sRostShift = sOverride;
					
					for (int i=0; i<dayTypes.length; i++)
					{
						if (dayTypes[i].getIdTipoDia().equals(sRostShift))
						{
							txtTipoDeDia.setText(dayTypes[i].getDescripcion());
							break;
						}
					}
				}
			}
	
	};
	
	
	
	/**
	 * Same steps as dateListener1, but for the second date, writing endDate, endShift and the
	 * second label.
	 */
	private DatePickerDialog.OnDateSetListener dateListener2 = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int month,
					int day) {
				year2 = year;
				month2 = month;
				day2 = day;
				
				endDate = new SpanishCalendar(day2, month2, year2);
				
				String Dia = SpanishCalendar.getDayFullName(getResources(), endDate.getDayOfWeekMondayFirst()) + " " + Integer.toString(day2) + " " + SpanishCalendar.getMonthName(getResources(), month2) + " " + Integer.toString(year2);

				dateButton2.setText(Dia);
				
				//Obtener el Dia
				//Escribir en la caja de la fecha el dia del turno
				TextView txtTipoDeDia = (TextView)findViewById(R.id.DC_txtTipoDeDia2);
				txtTipoDeDia.setText("");
				endShift = null;
				ShiftDetail sdList[] = RosterDatabase.getAllDatosDia(getApplicationContext(), endDate);
				
				if (sdList.length == 1)
					endShift = sdList[0];

				if (endShift != null)
				{
					String sRostShift = endShift.getRosterName();
					String sOverride = endShift.getModifier();
					if (sOverride != null && !sOverride.equals(""))
						sRostShift = sOverride;
					
					for (int i=0; i<dayTypes.length; i++)
					{
						if (dayTypes[i].getIdTipoDia().equals(sRostShift))
						{
							txtTipoDeDia.setText(dayTypes[i].getDescripcion());
							break;
						}
					}
				}
			}
	
	};
	
	/**
	 * Clears the first date's text, spinner and label; guardar then reports the first date as
	 * required because the button text is empty.
	 */
	public void borrarFecha1(View v)
	{
		if (dateButton1 != null)
			dateButton1.setText("");
		Spinner tipoDia1Selector = (Spinner)findViewById(R.id.DC_tipoDia1Selector);
		tipoDia1Selector.setSelection(0);
		TextView txtTipoDeDia = (TextView)findViewById(R.id.DC_txtTipoDeDia1);
		txtTipoDeDia.setText("");
	}
	
	/**
	 * Also nulls endShift so guardar skips the already-changed check for the second date; the
	 * empty button text makes guardar ignore the second date entirely.
	 */
	public void borrarFecha2(View v)
	{
		if (dateButton2 != null)
			dateButton2.setText("");
		endShift = null;
		Spinner tipoDia2Selector = (Spinner)findViewById(R.id.DC_tipoDia2Selector);
		tipoDia2Selector.setSelection(0);
		TextView txtTipoDeDia = (TextView)findViewById(R.id.DC_txtTipoDeDia2);
		txtTipoDeDia.setText("");
	}
	
	public void cancel(View v)
	{
		finish();
	}
	
	/**
	 * Each failed check appends a "\n- " line to mensajeError, so all problems are reported
	 * together; nothing is written unless the message stays empty.
	 */
	public void guardar(View v)
	{
		String mensajeError = "";
		DutyRecord c = new DutyRecord();
		
		//Leer datos para el objeto c
		//Companero
		TextView txtCompanero = (TextView)findViewById(R.id.DC_editCompanero);
		// The partner is set only when non-empty; an empty field adds the required-partner error.
		if (txtCompanero.getText() != null)
		{
			String sCompanero = txtCompanero.getText().toString();
			if (sCompanero.equals(""))
			{
				mensajeError += "\n- " + getString(R.string.campo_companero_obligatorio);
			}
			else
			{
				c.setPartner(sCompanero);
			}
		}
		Button botonFecha1 = (Button)findViewById(R.id.DC_botonFecha1);
		if (botonFecha1.getText() == null || startDate == null)
		{
			mensajeError += "\n- " + getString(R.string.campo_fecha1_obligatorio);
		}
		else
		{
			if (botonFecha1.getText().toString().equals(""))
			{
				mensajeError += "\n- " + getString(R.string.campo_fecha1_obligatorio);
			}
			else
			{
				// Dates after SpanishCalendar.maxDate are rejected, and the message shows maxDate
				// as day/month-name/year.
				if (startDate.getTimeInMillis() > SpanishCalendar.maxDate.getTimeInMillis())
				{
					mensajeError += "\n- " + getString(R.string.fecha1_superior_a) + " " + SpanishCalendar.maxDate.get(Calendar.DAY_OF_MONTH) + "/" + SpanishCalendar.getMonthName(getResources(), SpanishCalendar.maxDate.get(Calendar.MONTH)) + "/" + SpanishCalendar.maxDate.get(Calendar.YEAR);
				}
				else
				{
					// Stored as text in dateTimeFormat; loadChange and the edit branch below parse
					// it back with the same format.
					c.setDate1(SpanishCalendar.dateTimeFormat.format(startDate.getTime()));
				}
			}
		}
		
		//Obtener el tipo del dia de la codificacion
		TextView txtTipoDia = (TextView)findViewById(R.id.DC_txtTipoDeDia1);
		// The previous type is recovered by matching the label's description back to its id; an
		// empty label or no match leaves it unset.
		if (txtTipoDia.getText() != null)
		{
			String sDayType = txtTipoDia.getText().toString();
			for (int i=0; i<dayTypes.length; i++)
			{
				if (dayTypes[i].getDescripcion().equals(sDayType))
				{
					c.setPreviousDayType1(dayTypes[i].getIdTipoDia());
					break;
				}
			}					
		}		
		Spinner tipoDia1Selector = (Spinner)findViewById(R.id.DC_tipoDia1Selector);
		// Preset to "" so that the prompt row, which matches no description, triggers the
		// required-type error.
		c.setDayType1("");
		String tipoDia1Elegido = (String) tipoDia1Selector.getSelectedItem();
		for (int i=0; i<dayTypes.length; i++)
		{
			if (dayTypes[i].getDescripcion().equals(tipoDia1Elegido))
			{
				c.setDayType1(dayTypes[i].getIdTipoDia());
				break;
			}
		}
		if (c.getDayType1().equals(""))
			mensajeError += "\n- " + getString(R.string.campo_tipo_dia1_obligatorio);
		
		//leer fecha 2
		Button botonFecha2 = (Button)findViewById(R.id.DC_botonFecha2);
		// The second date is optional and is checked only when its button has text and endDate
		// exists; it must not fall before startDate, and an equal instant is accepted.
		if (botonFecha2.getText() != null && !botonFecha2.getText().equals("") && endDate != null)
		{
			if (botonFecha2.getText().toString().equals(""))
			{
				mensajeError += "\n- " + getString(R.string.campo_fecha2_obligatorio);
			}
			else
			{
				if (endDate.getTimeInMillis() > SpanishCalendar.maxDate.getTimeInMillis())
				{
					mensajeError += "\n- " + getString(R.string.fecha2_superior_a) + " " + SpanishCalendar.maxDate.get(Calendar.DAY_OF_MONTH) + "/" + SpanishCalendar.getMonthName(getResources(), SpanishCalendar.maxDate.get(Calendar.MONTH)) + "/" + SpanishCalendar.maxDate.get(Calendar.YEAR);
				}
				else if (endDate.getTimeInMillis() >= startDate.getTimeInMillis())
				{
					c.setDate2(SpanishCalendar.dateTimeFormat.format(endDate.getTime()));
				}
				else
				{
					mensajeError += "\n- " + getString(R.string.fecha1_anterior_fecha2);
				}
			}
		}
		TextView txtTipoDia2 = (TextView)findViewById(R.id.DC_txtTipoDeDia2);
		if (txtTipoDia2.getText() != null)
		{
			String sDayType = txtTipoDia2.getText().toString();
			for (int i=0; i<dayTypes.length; i++)
			{
				if (dayTypes[i].getDescripcion().equals(sDayType))
				{
					c.setPreviousDayType2(dayTypes[i].getIdTipoDia());
					break;
				}
			}					
		}		
		

		//Si no hay turno en ninguna de las fechas, no está cambiado.
		if (startShift != null || endShift != null)
		{
			// A new change may not land on any date whose shift is already a change.
			if (changeId == -1)
			{
				//comprobar si esta cambiado el turno en la fecha base
				if (startShift != null && startShift.isChange())
					mensajeError += "\n- " + getString(R.string.cambio_sobre_fecha1);
				//comprobar si esta cambiado el turno en la fecha final
				if (endShift != null && endShift.isChange())
					mensajeError += "\n- " + getString(R.string.cambio_sobre_fecha2);
			}
			else
			{
				//Si es un cambio existente:
				//	Si la fecha de inicio es distinta de la guardada y el turno está cambiado, error.
				//	Si la fecha final es distinta de la guardada y el turno está cambiado, error.
				DutyRecord c2 = RosterDatabase.getCambioDia(this, changeId);
				SpanishCalendar cu = new SpanishCalendar();
				try {
					// A parse failure is swallowed and cu keeps the value it was built with.
					cu.setTime(SpanishCalendar.dateTimeFormat.parse(c2.getDate1()));
				} catch (ParseException e) {
				}
				if (cu.compareDateTo(startDate) != 0)
				{
					if (startShift != null && startShift.isChange())
						mensajeError += "\n- " + getString(R.string.cambio_sobre_fecha1);
				}
				if (endDate != null)
				{
					try {
						// With no stored second date, cu becomes null and any changed shift on
						// endDate is reported.
						if (c2.getDate2() != null)
							cu.setTime(SpanishCalendar.dateTimeFormat.parse(c2.getDate2()));
						else
							cu = null;
					} catch (ParseException e) {
					}
					if (cu == null || cu.compareDateTo(endDate) != 0)
					{
						if (endShift != null && endShift.isChange())
							mensajeError += "\n- " + getString(R.string.cambio_sobre_fecha2);
					}
				}
			}
		}
		
		//Obtener el tipo del dia de la codificacion
		Spinner tipoDia2Selector = (Spinner)findViewById(R.id.DC_tipoDia2Selector);
		// Same description-to-id match as for the first spinner; the prompt row leaves the type as
		// "".
		c.setDayType2("");
		String tipoDia2Elegido = (String) tipoDia2Selector.getSelectedItem();
		for (int i=0; i<dayTypes.length; i++)
		{
			if (dayTypes[i].getDescripcion().equals(tipoDia2Elegido))
			{
				c.setDayType2(dayTypes[i].getIdTipoDia());
				break;
			}
		}
		// Type 2 is required exactly when a second date is given, and choosing a type without a
		// second date reports the date as missing.
		if (botonFecha2.getText() != null && !botonFecha2.getText().equals("") && endDate != null)
		{
			if (c.getDayType2().equals(""))
				mensajeError += "\n- " + getString(R.string.campo_tipo_dia2_obligatorio);
		}
		else if (!c.getDayType2().equals(""))
			mensajeError += "\n- " + getString(R.string.campo_fecha2_obligatorio);		
		
		// Both shift numbers are fixed at 1 and are passed on to updateTurno.
		c.setShift1(1);
		c.setShift2(1);

		//Comprobar que todo es aceptable
		if (mensajeError.equals(""))
		{
			//Guardar el cambio y actualizar el turno de cada fecha.
			if (changeId != -1)
			{
				// Edit path: modifyCambio replaces the stored record, then updateTurno writes each
				// date's chosen type with flagOn. A DataException shows its message and returns
				// with no result set, and this code does not undo writes made before the failure.
				try {
					RosterDatabase.modifyCambio(getApplicationContext(), changeId, c, false, false);
					RosterDatabase.updateTurno(getApplicationContext(), startDate, c.getShift1(), c.getDayType1(), RosterDatabase.flagOn, false);
					if (botonFecha2.getText() != null && !botonFecha2.getText().equals("") && endDate != null)
						RosterDatabase.updateTurno(getApplicationContext(), endDate, c.getShift2(), c.getDayType2(), RosterDatabase.flagOn, false);
				} catch (DataException e) {
					Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// A separate if rather than an else; changeId is not altered above, so exactly one of
			// the two paths runs.
			if (changeId == -1)
			{
				//Escribir en la BD.
				try {
					RosterDatabase.updateCambioDia(getApplicationContext(), c, false, false);
					RosterDatabase.updateTurno(getApplicationContext(), startDate, c.getShift1(), c.getDayType1(), RosterDatabase.flagOn, false);
					if (botonFecha2.getText() != null && !botonFecha2.getText().equals("") && endDate != null)
						RosterDatabase.updateTurno(getApplicationContext(), endDate, c.getShift2(), c.getDayType2(), RosterDatabase.flagOn, false);
				} catch (DataException e) {
					Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
					return;
				}
			}
			//Crear datos para enviar de vuelta.
			Intent data = new Intent();
			// The id is -1 for a new change; the caller receives date 1's parts and both chosen
			// type ids.
			data.putExtra("id", changeId);
			data.putExtra("day1", day1);
			data.putExtra("month1", month1);
			data.putExtra("year1", year1);
			data.putExtra("valor1", c.getDayType1());
			if (botonFecha2.getText() != null && !botonFecha2.getText().equals(""))
			{
				data.putExtra("day2", day2);
				data.putExtra("month2", month2);
				data.putExtra("year2", year2);				
			}
			else
			{
				// Zeros tell the caller there is no second date, since day2/month2/year2 may still
				// hold today's seed values.
				data.putExtra("day2", 0);
				data.putExtra("month2", 0);
				data.putExtra("year2", 0);								
			}
			data.putExtra("valor2", c.getDayType2());
			// Result code 1 equals Activity.RESULT_FIRST_USER, not RESULT_OK.
			setResult(1, data);
			finish();
		}
		else
		{
			// Prefixes the collected error lines with a general review-the-fields heading.
			mensajeError = getString(R.string.revise_campos) + "\n" + mensajeError;
			Toast.makeText(getApplicationContext(), mensajeError, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Expects extras with an int "id" and optional "day", "month" and "year" strings; month is
	 * zero-based, as it is passed straight to SpanishCalendar and getMonthName.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Resources r = getResources();
		
		//Recibir los datos de la actividad padre con los datos de la fecha actual
		Bundle extras = getIntent().getExtras();
		
		changeId = extras.getInt("id");
		String day = extras.getString("day");
		String month = extras.getString("month");
		String year = extras.getString("year");

		//Cargar los tipos de día
		dayTypes = RosterDatabase.getTiposDia(this, RosterDatabase.currentCuadrante.getRecordId());

		//Asignar como vista el cuadro de cambio de dia
		setContentView(R.layout.cambio_dia);
				
		Spinner spinnerTipoDia1 = (Spinner)findViewById(R.id.DC_tipoDia1Selector);
		Spinner spinnerTipoDia2 = (Spinner)findViewById(R.id.DC_tipoDia2Selector);
		//Obtener los dias del arreglo para los elementos del spinner
		String[] sDayNames = new String[dayTypes.length+1];
		// The prompt shifts every type by one; e.g. three day types give four entries, with
		// dayTypes[2] at position 3.
		sDayNames[0] = getString(R.string.seleccionaTipoDia);
		for (int i=0; i<dayTypes.length; i++)
			sDayNames[i+1] = dayTypes[i].getDescripcion();

		typeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sDayNames);
		//Asignarle el arreglo de String al Spinner			
		typeAdapter.setDropDownViewResource(
						android.R.layout.simple_spinner_dropdown_item);
		// The same adapter on both spinners keeps their positions identical, which loadChange's
		// text search relies on.
		spinnerTipoDia1.setAdapter(typeAdapter);
		spinnerTipoDia2.setAdapter(typeAdapter);			
		
		//Si es un cambio nuevo:
		// 	Obtener el Dia
		// 	Escribir en la caja de la fecha el dia del turno
		//Si es un cambio existente:
		//	Asignar día a la caja de fecha de turno.
		//Si es un cambio existente, Cambiar título de actividad a "Modificar cambio de día"
		if (changeId == -1)
		{
			// A new change with no date: both dates and picker fields are set to now only so the
			// dialogs open there; the button text is not set here.
			if (day == null || month == null || year == null)
			{
				startDate = new SpanishCalendar();
				endDate = new SpanishCalendar();
				day1 = startDate.get(Calendar.DAY_OF_MONTH);
				month1 = startDate.get(Calendar.MONTH);
				year1 = startDate.get(Calendar.YEAR);
				day2 = endDate.get(Calendar.DAY_OF_MONTH);
				month2 = endDate.get(Calendar.MONTH);
				year2 = endDate.get(Calendar.YEAR);
				dateButton1 = (Button) findViewById(R.id.DC_botonFecha1);
				dateButton2 = (Button) findViewById(R.id.DC_botonFecha2);
			}
			else
			{
				// The caller's date is fixed: its button and clear button are disabled, and the
				// current type label is filled through updateDayType1.
				day1 = Integer.valueOf(day);
				month1 = Integer.valueOf(month);
				year1 = Integer.valueOf(year);
				startDate = new SpanishCalendar(day1, month1, year1);
				String Dia = SpanishCalendar.getDayFullName(r, startDate.getDayOfWeekMondayFirst()) + " " + day + " " + SpanishCalendar.getMonthName(r, Integer.valueOf(month)) + " " + year;

				dateButton1 = (Button) findViewById(R.id.DC_botonFecha1);
				dateButton1.setText(Dia);
				dateButton1.setEnabled(false);
				Button botonBorrarFecha1 = (Button) findViewById(R.id.DC_botonBorrarFecha1);
				botonBorrarFecha1.setEnabled(false);
				// The second date is seeded only for its picker; guardar ignores it until a date
				// is picked and the button gets text.
				endDate = new SpanishCalendar();
				day2 = endDate.get(Calendar.DAY_OF_MONTH);
				month2 = endDate.get(Calendar.MONTH);
				year2 = endDate.get(Calendar.YEAR);
				dateButton2 = (Button)findViewById(R.id.DC_botonFecha2);
				updateDayType1(startDate);
			}
		}
		else
		{
			//Si es un cambio existente, Cambiar título de actividad a "Modificar cambio de día"
			TextView tituloAccion = (TextView) findViewById(R.id.DC_realizarCambio);
			// An existing change swaps the heading text, then fills every field from the database.
			tituloAccion.setText(getString(R.string.modificarCambio));
			//Obtener el cambio de la BD
			loadChange(changeId);			
		}

		// Runs last in both branches and attaches the click listeners that open dialogs 1 and 2.
		setupDateButton1();
		setupDateButton2();
			
	}
	
	@Override
    protected Dialog onCreateDialog(int id) {
        // Managed dialogs are created once per id and reused, so each picker first opens at the
        // field values current when it is first shown.
        switch (id) {
        case 1:
            return new DatePickerDialog(this, dateListener1, year1, month1, day1);
        case 2:
            return new DatePickerDialog(this, dateListener2, year2, month2, day2);
        }
        return null;
    }
	
	@Override
	public void onResume()
	{
		super.onResume();
		InterstitialAdHelper.onChangeMade(this, false);
	}
	
	/**
	 * Fills the form from the stored change: the partner, the parsed first date with its single
	 * shift if any, the stored previous type id shown as its description, and the stored new type
	 * selected in the spinner by description.
	 */
	public void loadChange(int changeId)
	{
		DutyRecord c = RosterDatabase.getCambioDia(this, changeId);
		TextView companero = (TextView)findViewById(R.id.DC_editCompanero);
		companero.setText(c.getPartner());
		startDate = new SpanishCalendar();
		// On a parse failure startDate stays as constructed and day1/month1/year1 are left
		// unchanged.
		try {
			startDate.setTime(SpanishCalendar.dateTimeFormat.parse(c.getDate1()));
			//Cargar el turno de la fecha y guardar en el objeto
			startShift = null;
			ShiftDetail sdList[] = RosterDatabase.getAllDatosDia(this, startDate);
			
			if (sdList.length == 1)
				startShift = sdList[0];
			
			day1 = startDate.get(Calendar.DAY_OF_MONTH);
			month1 = startDate.get(Calendar.MONTH);
			year1 = startDate.get(Calendar.YEAR);
		} catch (ParseException e) {
		}
		String Dia = SpanishCalendar.getDayFullName(getResources(), startDate.getDayOfWeekMondayFirst()) + " " + startDate.get(Calendar.DAY_OF_MONTH) + " " + SpanishCalendar.getMonthName(getResources(), startDate.get(Calendar.MONTH)) + " " + startDate.get(Calendar.YEAR);
		dateButton1 = (Button) findViewById(R.id.DC_botonFecha1);
		dateButton1.setText(Dia);
		TextView tipodedia = (TextView)findViewById(R.id.DC_txtTipoDeDia1);
		int i;
		String dayT = c.getPreviousDayType1();
		if (dayT != null)
		{
			for (i=0; i<dayTypes.length; i++)
			{
				if (dayTypes[i].getIdTipoDia().equals(c.getPreviousDayType1()))
				{
					dayT = dayTypes[i].getDescripcion();
					break;
				}
			}
			// The loop ran to the end without a break, so no type matched and the label is
			// cleared; e.g. with five types, i equals 5.
			if (i==dayTypes.length)
				dayT = "";
			tipodedia.setText(dayT);
		}
		
		if (c.getDayType1() != null)
		{
			for (i=0; i<dayTypes.length; i++)
			{
				if (dayTypes[i].getIdTipoDia().equals(c.getDayType1()))
				{
					dayT = dayTypes[i].getDescripcion();
					break;
				}
			}
			// dayT is reused from above; when no adapter entry equals it, the spinner keeps its
			// current selection.
			if (i==dayTypes.length)
				dayT = "";
			Spinner spinnerTipoDia = (Spinner) findViewById(R.id.DC_tipoDia1Selector);
			for (i=0; i<typeAdapter.getCount(); i++)
			{
				if (dayT.equals(typeAdapter.getItem(i).toString()))
				{
					spinnerTipoDia.setSelection(i);
					break;
				}
			}
		}
		
		//cargar la segunda fecha.
		endDate = new SpanishCalendar();
		// Seeds the second picker with today even when the change has no second date.
		day2 = endDate.get(Calendar.DAY_OF_MONTH);
		month2 = endDate.get(Calendar.MONTH);
		year2 = endDate.get(Calendar.YEAR);
		
		try {
			if (c.getDate2() != null && !c.getDate2().equals(""))
			{
				endDate = new SpanishCalendar();
				endDate.setTime(SpanishCalendar.dateTimeFormat.parse(c.getDate2()));
				
				//Cargar el turno de la fecha y guardar en el objeto
				endShift = null;
				ShiftDetail sdList[] = RosterDatabase.getAllDatosDia(this, endDate);
				
				if (sdList.length == 1)
					endShift = sdList[0];
				day2 = endDate.get(Calendar.DAY_OF_MONTH);
				month2 = endDate.get(Calendar.MONTH);
				year2 = endDate.get(Calendar.YEAR);
				
				Dia = SpanishCalendar.getDayFullName(getResources(), endDate.getDayOfWeekMondayFirst()) + " " + endDate.get(Calendar.DAY_OF_MONTH) + " " + SpanishCalendar.getMonthName(getResources(), endDate.get(Calendar.MONTH)) + " " + endDate.get(Calendar.YEAR);
			}
			else
			{
				// A null endDate marks "no second date", which makes guardar skip date-2
				// validation and writing.
				endDate = null;
				Dia = "";
			}
		} catch (ParseException e) {
		}

		dateButton2 = (Button) findViewById(R.id.DC_botonFecha2);
		dateButton2.setText(Dia);
		TextView tipodedia2 = (TextView)findViewById(R.id.DC_txtTipoDeDia2);
		int i2;
		String dayT2 = c.getPreviousDayType2();
		if (dayT2 != null)
		{
			for (i2=0; i2<dayTypes.length; i2++)
			{
				if (dayTypes[i2].getIdTipoDia().equals(c.getPreviousDayType2()))
				{
					dayT2 = dayTypes[i2].getDescripcion();
					break;
				}
			}
			// Same no-match test as for the first date: i2 reaching the end clears the text.
			if (i2==dayTypes.length)
				dayT2 = "";
			tipodedia2.setText(dayT2);
		}

		if (c.getDayType2() != null)
		{
			for (i2=0; i2<dayTypes.length; i2++)
			{
				if (dayTypes[i2].getIdTipoDia().equals(c.getDayType2()))
				{
					dayT2 = dayTypes[i2].getDescripcion();
					break;
				}
			}
			if (i2==dayTypes.length)
				dayT2 = "";
			Spinner spinnerTipoDia2 = (Spinner) findViewById(R.id.DC_tipoDia2Selector);
			for (int j=0; j<typeAdapter.getCount(); j++)
			{
				if (dayT2.equals(typeAdapter.getItem(j).toString()))
				{
					spinnerTipoDia2.setSelection(j);
					break;
				}
			}
		}
	}
	
	/**
	 * Same shift lookup and modifier rule as dateListener1, used for the date prefilled by the
	 * caller.
	 */
	public void updateDayType1(SpanishCalendar newDate)
	{
		TextView txtTipoDeDia = (TextView)findViewById(R.id.DC_txtTipoDeDia1);
		String dayT = "";
		startShift = null;
		ShiftDetail sdList[] = RosterDatabase.getAllDatosDia(this, newDate);
		int i;
		
		if (sdList.length == 1)
			startShift = sdList[0];
		if (startShift != null)
		{
			String sRostShift = startShift.getRosterName();
			String sOverride = startShift.getModifier();
			if (sOverride != null && !sOverride.equals(""))
				sRostShift = sOverride;
			
			for (i=0; i<dayTypes.length; i++)
			{
				if (dayTypes[i].getIdTipoDia().equals(sRostShift))
				{
					dayT = dayTypes[i].getDescripcion();
					break;
				}
			}
			if (i==dayTypes.length)
				dayT = "";
		}
		txtTipoDeDia.setText(dayT);
	}

	/**
	 * Looks up the button again and binds it to dialog id 1, which onCreateDialog maps to
	 * dateListener1.
	 */
	public void setupDateButton1 () {
		dateButton1 = (Button) findViewById(R.id.DC_botonFecha1);
		dateButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(1);
			}
		});
	}
	/**
	 * Binds the second button to dialog id 2, which opens at year2/month2/day2 with dateListener2.
	 */
	public void setupDateButton2 () {
		dateButton2 = (Button) findViewById(R.id.DC_botonFecha2);
		dateButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(2);
			}
		});
	}	

}
