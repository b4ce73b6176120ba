package com.landerex.cuadraturnos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landerex.util.InterstitialAdHelper;
import com.landerex.util.SpanishCalendar;
import com.landerex.util.BackupManager;

import adapters.WeekLabelAdapter;
import adapters.RangeGridAdapter;
import adapters.OptionsAdapter;

import model.RotationPeriod;

import model.DayType2;

import app.db.RosterDatabase;

import exceptions.DataException;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for creating or editing a rotation pattern. The grid holds the pattern in "cells", one
 * entry per day, laid out in rows of seven starting on Monday. A single space " " marks an empty
 * cell. The first startIndex cells are blank padding so the first pattern day falls under its
 * weekday. The list is always padded to a multiple of seven.
 */
public class Patron extends Activity {

	/** Array de todos los tipos de día posibles a asignar */
	private DayType2[] options;
	
	/** Fechas de inicio y fin del patrón */
	private int startYear, startMonth, startDay, endYear, endMonth, endDay;
	
	/**
	 * The text on these buttons is also used as state. An empty label means that date has not been
	 * chosen yet, which both validateForm and the date listeners check.
	 */
	private Button startButton, endButton;
	
	/** Adaptador de las celdas del grid */
	RangeGridAdapter adapter;
	
	/** Patrón a guardar o modificar */
	RotationPeriod pattern;
	
	/** ArrayList de todas las celdas del GridView */
	ArrayList<String> cells = new ArrayList<String>();

	/** Índice de la posición inicial (0 es lunes) del patrón */
	private int startIndex = -1;
	
	/** Índice de la posición final (0 es lunes) del patrón */
	private int endIndex = -1;
	
	/** Identificador del patrón a modificar */
	private int patternId = -1;
	
	/** Función que carga el patrón que se desea editar o crear
	*
	*@param patternId Identificador del patrón
	*/
	private void loadPattern(int patternId) {
		
		// -1 means a new pattern. Any other value is the id passed to onCreate and loaded from the
		// database.
		if (patternId != -1) {	//Modificar patrón existente
			
			//Instanciar base de datos (SP: Cargar GridView con los datos del patrón a modificar)
			pattern = RosterDatabase.findPatron(getApplicationContext(), patternId);
			
			EditText editText = (EditText)findViewById(R.id.PATRON_editNombre);
			
			editText.setText(pattern.getNombre());
			
			// The stored pattern holds only the day values. The leading padding and the trailing
			// week fill are rebuilt below from the start date.
			cells = BackupManager.splitQuotedList(pattern.getPatron());
			
			SpanishCalendar date1 = new SpanishCalendar();
			
			SpanishCalendar date2 = new SpanishCalendar();
			
			// If either stored date cannot be parsed, both dates fall back to today, so the range
			// collapses to a single day.
			try {
				
				date1.setTime(SpanishCalendar.dateTimeFormat.parse(pattern.getFechaInicio()));
				
				date2.setTime(SpanishCalendar.dateTimeFormat.parse(pattern.getFechaFin()));
				
			} catch (ParseException e) {
				
				date1 = new SpanishCalendar();
				
				date2 = new SpanishCalendar();
				
			}
			
			startDay = date1.get(Calendar.DAY_OF_MONTH);
			
			startMonth = date1.get(Calendar.MONTH);
			
			startYear = date1.get(Calendar.YEAR);
			
			endDay = date2.get(Calendar.DAY_OF_MONTH);
			
			endMonth = date2.get(Calendar.MONTH);
			
			endYear = date2.get(Calendar.YEAR);
			
			startButton = (Button)findViewById(R.id.PATRON_editFechaInicio);
			
			endButton = (Button)findViewById(R.id.PATRON_editFechaFin);
			
			// The label must be non-empty after loading, or validateForm would report the date as
			// missing.
			startButton.setText(SpanishCalendar.twoDigits(startDay) + " " + SpanishCalendar.getMonthShortName(this.getResources(), startMonth) + " " + SpanishCalendar.twoDigits(startYear));
			
			endButton.setText(SpanishCalendar.twoDigits(endDay) + " " + SpanishCalendar.getMonthShortName(this.getResources(), endMonth) + " " + SpanishCalendar.twoDigits(endYear));
			
			// getDayOfWeekMondayFirst is 1 for Monday, so the result is a 0-based column. For
			// example, a Wednesday start gives startIndex 2, and two blanks are inserted before
			// the first stored day.
			startIndex = date1.getDayOfWeekMondayFirst() - 1;
			
			for (int i = 0; i < startIndex; i++) {	//Rellenar con espacios vacíos
				
				cells.add(0, " ");
				
			}
			
			// endIndex is exclusive. It is the first cell after the pattern, so the pattern cells
			// are [startIndex, endIndex).
			endIndex = cells.size();	//Índice de la posición final (0 es lunes) del patrón
			
			// The pattern can hold daysPattern + 1 days, because both the start and end dates are
			// included.
			long nDays = date2.daysSince(date1);
			
			int daysPattern = (int) nDays;	//Número de días entre fecha inicio y fecha fin
			
			//Comprobar días borrados al final
			if ((daysPattern > 0) && ((endIndex == -1) || (endIndex == 0))) {
				
				endIndex = startIndex + 1;
				
			} else if ((daysPattern > 0) && (daysPattern >= (endIndex - startIndex))) {
				
				if (startIndex == endIndex) {
					
					endIndex++;
					
				} else if ((cells.size() > (endIndex - 1)) && !cells.get(endIndex - 1).equals(" ")) {
					
					endIndex++;
					
				}
				
			} else if ((daysPattern > 0) && ((daysPattern + 1) < (endIndex - startIndex)) && (startIndex + daysPattern + 1 < endIndex)) {
				
				endIndex = startIndex + daysPattern + 1;
				
			}
			
			// The list is copied only up to endIndex, which drops stored days that fall outside
			// the current date range.
			ArrayList<String> cellsAux = new ArrayList<String>();
			
			for (int i = 0; i < endIndex; i++) {
				
				if (i < cells.size()) cellsAux.add(cells.get(i));
				
			}
			
			// This pads to a full week. For example, 10 cells gives 10 % 7 = 3, so 4 blanks are
			// added for 14. An empty list gets a whole blank week, so the grid never has zero
			// rows.
			int nDaysMissFinalWeek = 0;
			
			if (cellsAux.size() % 7 > 0) {
				
				nDaysMissFinalWeek = 7 - (cellsAux.size() % 7);
				
			} else if (cellsAux.size() == 0) {
				
				nDaysMissFinalWeek = 7;
				
			}
			
			for (int i = 0; i < nDaysMissFinalWeek; i++) {
				
				cellsAux.add(" ");
				
			}
			
			cells = cellsAux;	//Reasignación de cells
			
			//Ref. GridView
			GridView gridView = (GridView)findViewById(R.id.gridview);
			
			//Ref. LinearLayout con los dos botones
			LinearLayout linearLayout = (LinearLayout)findViewById(R.id.PATRON_botonesPatron);
			
			//TextView para mostrar mensaje inicial
			TextView textView = (TextView)findViewById(R.id.PATRON_txtMensajePatron);
			
			textView.setVisibility(View.GONE);
			
			gridView.setVisibility(View.VISIBLE);	//Mostrar GridView
			
			linearLayout.setVisibility(View.VISIBLE);	//Mostrar botones
			
			Button buttonFechaFin = (Button)findViewById(R.id.PATRON_editFechaFin);				
			
			buttonFechaFin.setEnabled(true);	//Habilitar el botón Fecha Fin
			
			Button buttonAniadirSemana = (Button)findViewById(R.id.PATRON_botonAniadirSemana);				
			
			buttonAniadirSemana.setEnabled(true);	//Habilitar el botón Añadir Semana
			
			// Remove Week stays disabled while there is only one row, so eliminarSemana never
			// removes the last seven cells.
			if (cells.size() > 7) {	//Habilitar botón Eliminar Semana
				
				Button buttonEliminarSemana = (Button)findViewById(R.id.PATRON_botonEliminarSemana);				
				
				buttonEliminarSemana.setEnabled(true);
				
			}
			
		} else {	//Crear patrón nuevo
			
			// A new pattern starts as one blank week. The start and end indices stay at -1 until a
			// start date is chosen.
			String[] stringArray = new String[7];
			
			for (int i = 0; i < stringArray.length; i++) {
				
				stringArray[i] = " ";
				
			}
			
			cells = new ArrayList<String>(Arrays.asList(stringArray));
			
			//Obtener fecha actual
			Calendar calendar = new SpanishCalendar();
			
			startDay = calendar.get(Calendar.DAY_OF_MONTH);
			
			startMonth = calendar.get(Calendar.MONTH);
			
			startYear = calendar.get(Calendar.YEAR);
			
			endDay = calendar.get(Calendar.DAY_OF_MONTH);
			
			endMonth = calendar.get(Calendar.MONTH);
			
			endYear = calendar.get(Calendar.YEAR);
			
			Button buttonFechaFin = (Button)findViewById(R.id.PATRON_editFechaFin);				
			
			// The end date and week buttons stay disabled until a start date is chosen, because
			// the grid layout depends on it.
			buttonFechaFin.setEnabled(false);	//Deshabilitar el botón Fecha Fin
			
			Button buttonAniadirSemana = (Button)findViewById(R.id.PATRON_botonAniadirSemana);				
			
			buttonAniadirSemana.setEnabled(false);	//Deshabilitar el botón Añadir Semana
			
			Button buttonEliminarSemana = (Button)findViewById(R.id.PATRON_botonEliminarSemana);				
			
			buttonEliminarSemana.setEnabled(false);	//Deshabilitar el botón Eliminar Semana
			
		}
		
		//Instanciar GridView
		GridView gridView = (GridView)findViewById(R.id.gridview);
		
		// Every later change to cells, startIndex or endIndex builds a new adapter, because this
		// adapter receives the indices by value when it is created.
		adapter = new RangeGridAdapter(this, options, cells, startIndex, endIndex);
		
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(gridItemListener);
		
		//Establecer OnClickListener del botón Fecha Inicio		
		this.bindStartDateButton();
		
		//Establecer OnClickListener del botón Fecha Fin		
		this.bindEndDateButton();
		
	}
	
	/** Función que construye todas las opciones posibles para
	 * cada día de los patrones con todos los tipos de día posibles
	 */
	private void buildOptions() {
		
		// The first four entries of options are fixed actions rather than day types: delete,
		// insert left, insert right and T2. They are matched by their display text in
		// showOptionsDialog. Their availability value of -1 is what lets them pass the filter
		// there.
		DayType2 dtM = new DayType2();	//Opción para suprimir día
		
		dtM.setIdTipoDia(this.getString(R.string.signoMenos));
		
		dtM.setIdShow(this.getString(R.string.signoMenos));
		
		dtM.setDescripcion(this.getString(R.string.suprimir_dia));
		
		dtM.setColor("#A5A2A5");
		
		dtM.setDisponibles(-1);
		
		dtM.setTrabajado(false);
		
		DayType2 dtIzq = new DayType2();	//Opción para insertar día a la izquierda
		
		dtIzq.setIdTipoDia(this.getString(R.string.flechaIzq));
		
		dtIzq.setIdShow(this.getString(R.string.flechaIzq));
		
		dtIzq.setDescripcion(this.getString(R.string.insertar_dia_izq));
		
		dtIzq.setColor("#A5A2A5");
		
		dtIzq.setDisponibles(-1);
		
		dtIzq.setTrabajado(false);
		
		DayType2 dtDer = new DayType2();	//Opción para insertar día a la derecha
		
		dtDer.setIdTipoDia(this.getString(R.string.flechaDer));
		
		dtDer.setIdShow(this.getString(R.string.flechaDer));
		
		dtDer.setDescripcion(this.getString(R.string.insertar_dia_der));
		
		dtDer.setColor("#A5A2A5");
		
		dtDer.setDisponibles(-1);
		
		dtDer.setTrabajado(false);
		
		DayType2 dtT2 = new DayType2();	//Opción para inserción de día de T2
		
		dtT2.setIdTipoDia(this.getString(R.string.txt_t2));
		
		dtT2.setIdShow(this.getString(R.string.txt_t2));
		
		dtT2.setDescripcion(this.getString(R.string.turno2));
		
		dtT2.setColor("#A5A2A5");
		
		dtT2.setDisponibles(-1);
		
		dtT2.setTrabajado(false);
		
		//SP para obtener tipos de día de la BD
		DayType2[] daytypes = RosterDatabase.getTiposDia(this, RosterDatabase.currentCuadrante.getRecordId());
		
		//Construir el array con todas las opciones de tipos de día
		options = new DayType2[daytypes.length + 4];
		
		options[0] = dtM;
		
		options[1] = dtIzq;
		
		options[2] = dtDer;
		
		options[3] = dtT2;
		
		for (int i = 0; i < daytypes.length; i++) {
			
			options[i + 4] = daytypes[i];
			
		}
		
	}
	
	/** Función que establece el OnClickListener del botón Fecha Fin */
	public void bindEndDateButton() {
		
		endButton = (Button)findViewById(R.id.PATRON_editFechaFin);
		
		endButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Dialog id 2 is the end date picker in onCreateDialog.
				showDialog(2);
				
			}
			
		});
		
	}
	
	/** Función que añade una semana vacía al final del patrón
	 * 
	 */
	public void aniadirSemana(View view) {
		
		// Adding a week appends one blank row. It does not move endIndex, so the new cells are
		// outside the range until days are filled in.
		for (int i = 0; i < 7; i++) {
			
			cells.add(" ");
			
		}
		
		adapter.notifyDataSetChanged();	//Notificar el cambio al GridView
		
		if (cells.size() > 7) {	//Habilitar botón Eliminar Semana
			
			Button buttonEliminarSemana = (Button)findViewById(R.id.PATRON_botonEliminarSemana);				
			
			buttonEliminarSemana.setEnabled(true);
			
		}
		
	}
	
	/** Función que valida el patrón y pide confirmación para aplicarlo al cuadrante
	 * 
	 * @param view Vista actual de Android
	 */
	public void aplicarYGuardar(View view) {
		
		//Validar antes de insertar
		String errorText = this.validateForm(view);
		
		if (errorText.equals("")) {
			
			String txtName = ((EditText)findViewById(R.id.PATRON_editNombre)).getText().toString();
			
			// The pattern is built from the current cells, padding included.
			pattern = new RotationPeriod(RosterDatabase.currentCuadrante.getRecordId(), txtName, new SpanishCalendar(startDay, startMonth, startYear), new SpanishCalendar(endDay, endMonth, endYear), cells);
			
			// Dialog id 3 asks for confirmation, then writes the pattern into the roster on a
			// background thread.
			showDialog(3);
			
		} else {
			
			Toast toast = Toast.makeText(getApplicationContext(), this.getString(R.string.revise_campos) + "\n" + errorText, Toast.LENGTH_LONG);
			
			toast.show();
			
		}
		
	}
	
	/** Función que cierra esta activity y vuelve a la activity anterior */
	public void cancel(View view) {
		
		finish();
		
	}
	
	/** Función para eliminar la última semana para un patrón
	 * 
	 */
	public void eliminarSemana(View view) {
		
		for (int i = 0; i < 7; i++) {
			
			// This assumes at least seven cells. The Remove Week button is disabled at seven or
			// fewer cells, so that holds.
			cells.remove(cells.size() - 1);
			
		}
		
		// If the range pointed past the shortened list, endIndex is clamped to the new size.
		if (endIndex > cells.size()) endIndex = cells.size();
		
		//Instanciar GridView
		GridView gridView = (GridView)findViewById(R.id.gridview);
		
		adapter = new RangeGridAdapter(getApplicationContext(), options, cells, startIndex, endIndex);
		
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(gridItemListener);
		
		if (cells.size() <= 7) {	//Deshabilitar botón Eliminar Semana
			
			Button buttonEliminarSemana = (Button)findViewById(R.id.PATRON_botonEliminarSemana);				
			
			buttonEliminarSemana.setEnabled(false);
			
		}
		
	}
	
	/** Función que procede a guardar el patrón y cierra la ventana
	 * 
	 * @param view Vista actual de Android
	 */
	public void guardar(View view) {
		
		//Validar antes de insertar
		String errorText = this.validateForm(view);
		
		if (errorText.equals("")) {
			
			String txtName = ((EditText)findViewById(R.id.PATRON_editNombre)).getText().toString();
			
			pattern = new RotationPeriod(RosterDatabase.currentCuadrante.getRecordId(), txtName, new SpanishCalendar(startDay, startMonth, startYear), new SpanishCalendar(endDay, endMonth, endYear), cells);
			
			try {
				
				// patternId decides between inserting a new row and updating the existing one. For
				// an update, the id is copied onto the new RotationPeriod before saving.
				if (patternId == -1) {	//Crear un nuevo patrón
					
					RosterDatabase.savePatron(getApplicationContext(), pattern);
					
				} else {	//Actualizar información de un patrón existente
					
					pattern.setId(patternId);
					
					RosterDatabase.updatePatron(getApplicationContext(), pattern);
					
				}
				
				// Result code 1 is set before finish so the calling activity receives it.
				setResult(1);
				
				finish();
				
			} catch (DataException e) {
				
				Toast toast = Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG);
				
				toast.show();
				
			}
			
		} else {
			
			Toast toast = Toast.makeText(getApplicationContext(), this.getString(R.string.revise_campos) + "\n" + errorText, Toast.LENGTH_LONG);
			
			toast.show();
			
		}
		
	}
	
	/** Función que crea la actividad */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();
		
		// The caller must always put an int "id" in the extras. With no extras bundle this line
		// fails, and a missing key reads as 0 rather than -1.
		patternId = extras.getInt("id");
		
		setContentView(R.layout.patron);
		
		if (patternId != -1) {
			
			TextView txtNuevoPatron = (TextView)findViewById(R.id.PATRON_cabecera);
			
			txtNuevoPatron.setText(this.getString(R.string.modificar_patron));
			
		}
		
		String[] diasSemana = {this.getString(R.string.lunes), this.getString(R.string.martes), this.getString(R.string.miercoles), this.getString(R.string.jueves), this.getString(R.string.viernes), this.getString(R.string.sabado), this.getString(R.string.domingo)};			
		
		ArrayList<String> aDiasSemana = new ArrayList<String>(Arrays.asList(diasSemana));
		
		GridView gridView = (GridView)findViewById(R.id.gridview_diasSemana);
		
		gridView.setAdapter(new WeekLabelAdapter(this, R.layout.gridview_simple_item, aDiasSemana));
		
		// The weekday header grid consumes move events so it cannot be scrolled away from the day
		// grid below it.
		gridView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				int action = event.getAction();
				
				if (action == MotionEvent.ACTION_MOVE) {
					
					return true;
					
				}
				
				return false;
				
			}
			
		});
		
		//Construir el array de opciones
		buildOptions();
		
		//Cargar patrón
		loadPattern(patternId);
		
	}
	
	/** Función que controla qué diálogo se creará según el número
	 * 
	 * @param id Código del tipo de diálogo
	 * @param args Argumentos del diálogo
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		
		// Dialog ids: 1 is the start date picker, 2 the end date picker, 3 the apply confirmation,
		// 4 the T2 unavailable notice, and 5 the save error with its message in args under
		// "Error".
		switch (id) {
			
		case 1:	//Crear diálogo DatePicker
			
			// Activity dialogs are cached after first creation, so a later showDialog(1) may show
			// the dates it was first built with.
			return new DatePickerDialog(this, startDateListener, startYear, startMonth, startDay);
			
		case 2:	//Crear diálogo DatePicker
			
			return new DatePickerDialog(this, endDateListener, endYear, endMonth, endDay);
			
		case 3:	//Mostrar diálogo de confirmación al usuario de "Inserción de patrón"
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

            alert.setMessage(this.getString(R.string.aplicar_patron));

            alert.setCancelable(false);	//¿Cancelable?
            
            DialogInterface.OnClickListener alertOnClickListener = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					switch (which) {
						
					case DialogInterface.BUTTON_POSITIVE:
						
						dialog.dismiss();
						
						// removeDialog drops the cached dialog, so the next showDialog(3) builds
						// it again.
						removeDialog(3);
						
						// The Handler is created here on the UI thread. The worker thread uses it
						// to show the error dialog, because UI calls have to happen on that
						// thread.
						final Handler handler = new Handler();

						final ProgressDialog progressDialog = new ProgressDialog(Patron.this);
						
						progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						
						progressDialog.setTitle(Patron.this.getString(R.string.insertandoCuadrante));
						
						progressDialog.setMessage(Patron.this.getString(R.string.esperePorFavor));
						
						progressDialog.setIndeterminate(true);
						
						progressDialog.setCancelable(false);
						
						progressDialog.show();
						
						new Thread() {
							
							@Override
							public void run() {
								
								try {
									
									// The database write runs off the UI thread, with a
									// non-cancelable spinner shown meanwhile. On success, the
									// result is set and the activity finishes from the worker
									// thread.
									RosterDatabase.saveCuadrantePatron(getApplicationContext(), pattern, patternId);
									
									setResult(1);
									
									finish();
									
								} catch (DataException e) {
									
									final String message = e.getMessage();
									
									handler.post(new Runnable() {
										
										public void run() {
											
											Bundle args1 = new Bundle();
											
											args1.putCharSequence("Error", message);
											
											showDialog(5, args1);
											
										}
										
									});
									
								}
								
								// This runs after both success and failure, so the spinner is
								// always closed.
								progressDialog.dismiss();
								
							}
							
						}.start();
						
						break;
						
					case DialogInterface.BUTTON_NEGATIVE:
						
						dialog.dismiss();
						
						removeDialog(3);
						
						break;
						
					}
					
				}
				
			}; 
			
			alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            	
                public void onCancel(DialogInterface dialog) {
                    
                	dialog.dismiss();
                	
                	removeDialog(3);
                	
                }
                
            });
			
            alert.setPositiveButton(android.R.string.yes, alertOnClickListener);
            
            alert.setNegativeButton(android.R.string.no, alertOnClickListener);
            
			return alert.create();
			
		case 4:
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

			alertDialog.setIcon(R.drawable.dialog_alert);

			alertDialog.setTitle(this.getString(R.string.opcion_no_disponible));

			alertDialog.setMessage(this.getString(R.string.opcion) + " " + "\"" + this.getString(R.string.turno2)  + "\" " + this.getString(R.string.disponible_cuadraturnos_pro) + "\n" + this.getString(R.string.proximamente_google_play));

			alertDialog.setCancelable(false);	//¿Cancelable?
			
			DialogInterface.OnClickListener alertDialogOnClickListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					switch (which) {
						
					case DialogInterface.BUTTON_NEUTRAL:
						
						dialog.dismiss();
						
						removeDialog(4);
						
						break;
						
					}
					
				}
				
			};
			
			alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            	
                public void onCancel(DialogInterface dialog) {
                    
                	dialog.dismiss();
                	
                	removeDialog(4);
                	
                }
                
            });
			
			alertDialog.setNeutralButton(R.string.cerrarDialog, alertDialogOnClickListener);
			
			return alertDialog.create();
			
		case 5:
			
			String message1 = "";
			
			// The error text arrives through the args bundle, because a cached dialog would
			// otherwise keep its first message. It is removed again on close.
			if (args != null) message1 = args.getString("Error");
			
			AlertDialog.Builder alertDialogError = new AlertDialog.Builder(this);

			alertDialogError.setIcon(R.drawable.dialog_alert);

			alertDialogError.setTitle(this.getString(R.string.patrones));

			alertDialogError.setMessage(message1);

			alertDialogError.setCancelable(false);	//¿Cancelable?
			
			DialogInterface.OnClickListener alertDialogErrorOnClickListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					switch (which) {
						
					case DialogInterface.BUTTON_NEUTRAL:
						
						dialog.dismiss();
						
						removeDialog(5);
						
						break;
						
					}
					
				}
				
			};
			
			alertDialogError.setOnCancelListener(new DialogInterface.OnCancelListener() {
            	
                public void onCancel(DialogInterface dialog) {
                    
                	dialog.dismiss();
                	
                	removeDialog(5);
                	
                }
                
            });
			
			alertDialogError.setNeutralButton(this.getString(R.string.cerrarDialog), alertDialogErrorOnClickListener);
			
			return alertDialogError.create();
			
		default:
			
			return null;
			
		}
		
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		
		InterstitialAdHelper.onChangeMade(this, false);
		
	}
	
	/** Función que resetea toda la actividad y el GridView */
	public void reset(View view) {
		
		// Both indices go back to -1, which validateForm and the start date listener treat as "no
		// range yet".
		startIndex = -1;
		
		endIndex = -1;
		
		String[] strArray = new String[7];
		
		for (int i = 0; i < strArray.length; i++) {
			
			strArray[i] = " ";
			
		}
		
		cells = new ArrayList<String>(Arrays.asList(strArray));
		
		//Obtener fecha actual
		Calendar calendar = new SpanishCalendar();
		
		startDay = calendar.get(Calendar.DAY_OF_MONTH);
		
		startMonth = calendar.get(Calendar.MONTH);
		
		startYear = calendar.get(Calendar.YEAR);
		
		endDay = calendar.get(Calendar.DAY_OF_MONTH);
		
		endMonth = calendar.get(Calendar.MONTH);
		
		endYear = calendar.get(Calendar.YEAR);
		
		//Ref. GridView
		GridView gridView = (GridView)findViewById(R.id.gridview);
		
		adapter = new RangeGridAdapter(this, options, cells, startIndex, endIndex);
		
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(gridItemListener);
		
		//Ref. EditText nombre de patrón
		EditText editText = (EditText)findViewById(R.id.PATRON_editNombre);
		
		editText.setText("");
		
		//Reset fecha inicio
		
		//Ref. botón inicio de patrón
		Button editInicio = (Button)findViewById(R.id.PATRON_editFechaInicio);
		
		// Clearing the date labels marks both dates as unset for validation, even though the date
		// fields are reset to today.
		editInicio.setText("");
		
		editInicio.setEnabled(true);
		
		//Reset fecha fin
		
		//Ref. botón fin de patrón
		Button editFin = (Button)findViewById(R.id.PATRON_editFechaFin);
		
		editFin.setText("");
		
		editFin.setEnabled(false);
		
		//Deshabilitar botón para añadir una semana
		Button buttonAniadirSemana = (Button)findViewById(R.id.PATRON_botonAniadirSemana);				
		
		buttonAniadirSemana.setEnabled(false);
		
		//Deshabilitar botón para eliminar una semana
		Button buttonEliminarSemana = (Button)findViewById(R.id.PATRON_botonEliminarSemana);				
		
		buttonEliminarSemana.setEnabled(false);
		
		//Ref. LinearLayout con los dos botones
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.PATRON_botonesPatron);
		
		//TextView para mostrar mensaje inicial
		TextView textView = (TextView)findViewById(R.id.PATRON_txtMensajePatron);
		
		textView.setVisibility(View.VISIBLE);
		
		gridView.setVisibility(View.GONE);	//Ocultar GridView
		
		linearLayout.setVisibility(View.GONE);	//Ocultar botones
		
	}
	
	/** Función que valida los campos del formulario y devuelve un mensaje indicando el error
	 * 
	 * @param view Vista actual de Android
	 * @return Mensaje indicando el error en el formulario
	 */
	public String validateForm(View view) {
		
		// The result is empty when the form is valid. Otherwise it holds one "- ..." line per
		// problem, joined by newlines.
		String errorText = "";	//Variable que mostrará el mensaje de error
		
		String txtName = ((EditText)findViewById(R.id.PATRON_editNombre)).getText().toString();
		
		//Validar nombre
        if (txtName == null || txtName.equals("")) errorText = "- " + this.getString(R.string.nombre_patron) + ".";
        
        //Validar fecha inicio
        String strStartDate = ((Button)findViewById(R.id.PATRON_editFechaInicio)).getText().toString();
        
        if (strStartDate == null || strStartDate.equals("")) {
        	
        	if (!errorText.equals("")) {
        		
        		errorText += "\n";
        		
        	}
            
        	errorText += "- " + this.getString(R.string.fechaInicio) + ".";
            
        }
        
        //Validar fecha fin
        String strEndDate = ((Button)findViewById(R.id.PATRON_editFechaFin)).getText().toString();
        
        if (strEndDate == null || strEndDate.equals("")) {
        	
        	if (!errorText.equals("")) {
        		
        		errorText += "\n";
        		
        	}
            
        	errorText += "- " + this.getString(R.string.fechaFin) + ".";
            
        }
        
        //Validar que todas las celdas contengan un tipo de día
        
        String txtPosition = "";
        
        // Blank cells inside the range are reported by their grid index, padding included, not by
        // their day number.
        if (startIndex > -1 && endIndex > -1) {
        	
        	int finalIndex = endIndex - 1;
        	
        	// The last cell in the range is left out of the blank-cell check.
        	if (startIndex == 0) {
        		
        		finalIndex = endIndex - (startIndex + 1);
        		
        	}
        	
            for (int i = startIndex; i < finalIndex; i++) {
                
                if (i < cells.size() && cells.get(i).equals(" ")) {
                	
                	if (!txtPosition.equals("")) {
                		
                		txtPosition += ", ";
                		
                	}
                	
                	txtPosition += i;
                	
                }
                
            }
        	
        }
        
        if (!txtPosition.equals("")) {
        	
        	if (!errorText.equals("")) {
        		
        		errorText += "\n";
        		
        	}
            
        	errorText += "- " + this.getString(R.string.posicion) + " " + txtPosition + ".";
            
        }
        
        return errorText;	//Devolver mensaje de error del formulario
		
	}
	
	/** Listener que muestra al usuario todas las opciones a realizar al pulsar una celda del GridView */
	AdapterView.OnItemClickListener gridItemListener = new AdapterView.OnItemClickListener() {
		
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			
			showOptionsDialog(v, position);
			
		}
		
	};
	
	/** Función que muestra al usuario todas las opciones a realizar al pulsar el GridView
	 * Insertar los datos del tipo de día seleccionado
	 */
	public void showOptionsDialog(View view, int position) {
		
		SpanishCalendar calendar1 = new SpanishCalendar(startDay, startMonth, startYear);
		
		SpanishCalendar calendar2 = new SpanishCalendar(endDay, endMonth, endYear);
		
		// Both the insert-left and insert-right options are hidden once the range already holds
		// daysPattern + 1 days and its last cell is filled. In that state there is no room for
		// another day.
		long nDays = calendar2.daysSince(calendar1);
		
		int daysPattern = (int) nDays;	//Número de días entre fecha inicio y fecha fin
		
		boolean bAddDayLeft = false;
		
		// Insert-left is never offered on the first pattern cell.
		if (position != startIndex) {
			
			if (!(endIndex - startIndex == daysPattern + 1 && !cells.get(endIndex - 1).equals(" "))) {
				
				bAddDayLeft = true;
				
			}
			
		}
		
		boolean bAddDayRight = false;
		
		if (!(endIndex - startIndex == daysPattern + 1 && !cells.get(endIndex - 1).equals(" "))) {
			
			bAddDayRight = true;
			
		}
		
		// T2 is offered only on a cell that already shows a value. The cell's "valor" text is
		// checked, not the cells list.
		TextView textView = (TextView)((RelativeLayout)view).findViewById(R.id.valor);
		
		//Comprobar si la opción T2 hay que mostrarla
		boolean bShowT2 = false;
		
        if (textView != null) {
            
        	if (textView.getText() != null && !textView.getText().equals("") && !textView.getText().equals(" ")) bShowT2 = true;
        	
        }
		
		//Construir opciones para el diálogo
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		
		//Llenar ArrayList con todos los tipos de día
		for (int i = 0; i < options.length; i++) {
			
			Map<String, String> mapData = new HashMap<String, String>();
			
			//Determinar si el tipo de día se puede utilizar
			if (
					((((options[i].getAnno() == 0) || (options[i].getAnno() == -1) || (options[i].getAnno() >= startYear && options[i].getAnno() <= endYear)) && startYear == endYear) ||
					(startYear != endYear && ((options[i].getAnno() == 0) || (options[i].getAnno() == -1)))) &&
					(options[i].getDisponibles() == -1) &&
					(
						(
							!options[i].getIdShow().equals(this.getString(R.string.flechaIzq)) &&
							!options[i].getIdShow().equals(this.getString(R.string.flechaDer))
						) ||
						(
							(options[i].getIdShow().equals(this.getString(R.string.flechaIzq)) && bAddDayLeft == true) || 
							(options[i].getIdShow().equals(this.getString(R.string.flechaDer)) && bAddDayRight == true)
						)
					)
			) {
				if (options[i].getIdShow().equals(this.getString(R.string.txt_t2))) {
					
					if (bShowT2) {
						
						mapData.put("text1", options[i].getIdShow());
						
						mapData.put("text2", options[i].getDescripcion());
						
						data.add(mapData);
						
					}
					
				} else {
					
					mapData.put("text1", options[i].getIdShow());
					
					mapData.put("text2", options[i].getDescripcion());
					
					data.add(mapData);
					
				}
			
			}
			
		}
		
		//Llenar el array con los tipos de día que se pueden utilizar
		final DayType2[] filtered = new DayType2[data.size()];
		
		// This must use exactly the same rules as the loop above, including the T2 check. The
		// dialog row index is used directly as an index into filtered, so any difference would
		// pick the wrong day type.
		for (int i = 0, k = 0; i < options.length; i++) {
			
			//Determinar si el tipo de día se puede utilizar
			if (
					((((options[i].getAnno() == 0) || (options[i].getAnno() == -1) || (options[i].getAnno() >= startYear && options[i].getAnno() <= endYear)) && startYear == endYear) ||
					(startYear != endYear && ((options[i].getAnno() == 0) || (options[i].getAnno() == -1)))) &&
					(options[i].getDisponibles() == -1) &&
					(
						(
							!options[i].getIdShow().equals(this.getString(R.string.flechaIzq)) &&
							!options[i].getIdShow().equals(this.getString(R.string.flechaDer))
						) ||
						(
							(options[i].getIdShow().equals(this.getString(R.string.flechaIzq)) && bAddDayLeft == true) || 
							(options[i].getIdShow().equals(this.getString(R.string.flechaDer)) && bAddDayRight == true)
						)
					)
			) {
				
				if (options[i].getIdShow().equals(this.getString(R.string.txt_t2))) {
				
					if (bShowT2) {
						
						filtered[k] = options[i];
						
						k++;
						
					}
					
				} else {
					
					filtered[k] = options[i];
					
					k++;
					
				}
			
			}
			
		}
		
		final int position1 = position;
		
		OptionsAdapter dataAdapter = new OptionsAdapter(
				Patron.this,
				filtered,
				data,
				R.layout.two_textviews_item,
				new String[] {"text1", "text2"},
				new int[] {R.id.id_tipo_dia, R.id.desc_tipo_dia}
				);
		
		//Construir AlertDialog similar al de los spinner de los tipos de día para mostrar todas las opciones
		AlertDialog.Builder builder = new AlertDialog.Builder(Patron.this);
        
        builder.setTitle(Patron.this.getString(R.string.txt_dia));
        
        DialogInterface.OnClickListener optionsOnClickListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int item) {
				
				// The item index matches the row order built in data.
				DayType2 dtElegido = filtered[item];
				
				String value = dtElegido.getIdShow();
				
				String valueDB = dtElegido.getIdTipoDia();	// ID del tipo del día que se insertará en la BD
				
				if (value.equals(Patron.this.getString(R.string.signoMenos))) {		//Si el usuario elige suprimir el día seleccionado
					
					// Deleting shifts later cells left. The week is then padded back to a multiple
					// of seven.
					cells.remove(position1);
					
					int nDaysMissFinalWeek = 0;
					
					if (cells.size() % 7 > 0) {
						
						nDaysMissFinalWeek = 7 - (cells.size() % 7);
						
					} else if (cells.size() == 0) {
						
						nDaysMissFinalWeek = 7;
						
					}
					
					for (int i = 0; i < nDaysMissFinalWeek; i++) {
						
						cells.add(" ");
						
					}
					
					// This works out to endIndex - 1. For example, with startIndex 2 and endIndex
					// 6 it gives 5. It is then raised by one if the new last cell is filled,
					// keeping an editable blank at the end.
					int finalIndex = endIndex - (startIndex - (startIndex - 1));
					
					if (cells.size() >= finalIndex && (startIndex == finalIndex || (cells.size() > (finalIndex - 1) && !cells.get(finalIndex - 1).equals(" ")))) {
						
						finalIndex++;
						
					}
					
					endIndex = finalIndex;
					
				} else if (value.equals(Patron.this.getString(R.string.txt_t2))) {	//Comprobar versión Lite
					
					//El usuario ha elegido T2 pero esta versión no incluye esa opción
					Patron.this.showDialog(4);
					
				} else {
					
					if (value.equals(Patron.this.getString(R.string.flechaIzq))) {	//Si el usuario elige insertar un día a la izquierda
						
						int index1 = position1;
						
						// A blank is inserted at the clicked cell, shifting it and the cells after
						// it one place right.
						cells.add(index1, " ");
						
						// The range grows only if the dates allow more days and the cell before
						// endIndex is filled.
						if (daysPattern >= (endIndex - startIndex) && !cells.get(endIndex - 1).equals(" ")) {
							
							endIndex++;
							
						}
						
						// Dropping one trailing blank cancels the growth from the insert, so the
						// grid does not gain a row for nothing. It is then padded to a full week
						// again.
						if (cells.get(cells.size() - 1).equals(" ")) cells.remove(cells.size() - 1);
						
						int nDaysMissFinalWeek = 0;
						
						if (cells.size() % 7 > 0) {
							
							nDaysMissFinalWeek = 7 - (cells.size() % 7);
							
						} else if (cells.size() == 0) {
							
							nDaysMissFinalWeek = 7;
							
						}
						
						for (int i = 0; i < nDaysMissFinalWeek; i++) {
							
							cells.add(" ");
							
						}
						
					} else if (value.equals(Patron.this.getString(R.string.flechaDer))) {	//Si el usuario elige insertar un día a la derecha
						
						// Insert-right places the blank just after the clicked cell.
						int index1 = position1 + 1;
						
						cells.add(index1, " ");
						
						if (daysPattern >= (endIndex - startIndex) && !cells.get(endIndex - 1).equals(" ")) {
							
							endIndex++;
							
						}
						
						if (cells.get(cells.size() - 1).equals(" ")) cells.remove(cells.size() - 1);
						
						int nDaysMissFinalWeek = 0;
						
						if (cells.size() % 7 > 0) {
							
							nDaysMissFinalWeek = 7 - (cells.size() % 7);
							
						} else if (cells.size() == 0) {
							
							nDaysMissFinalWeek = 7;
							
						}
						
						for (int i = 0; i < nDaysMissFinalWeek; i++) {
							
							cells.add(" ");
							
						}
						
					} else {	//El usuario ha seleccionado una opción de tipo de día
						
						//Insertar ID del tipo de día en la colección ArrayList
						cells.set(position1, valueDB);
						
						// Filling the last cell of the range opens one more cell, as long as the
						// dates still allow another day.
						if (daysPattern >= (endIndex - startIndex) && position1 == endIndex - 1) {
							
							endIndex++;
							
						}
						
					}
					
				}
				
				//Ref. GridView
				GridView gridView = (GridView)findViewById(R.id.gridview);
				
				// A new adapter is required because the start and end indices may have changed.
				adapter = new RangeGridAdapter(getApplicationContext(), options, cells, startIndex, endIndex);
				
				gridView.setAdapter(adapter);
				
				gridView.setOnItemClickListener(gridItemListener);
				
				dialog.dismiss();
				
			}
			
		};
        
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
        	
            public void onCancel(DialogInterface dialog) {
                
            	dialog.dismiss();
            	
            }
            
        });
		
        builder.setAdapter(dataAdapter, optionsOnClickListener);
        
        AlertDialog alert = builder.create();
        
        alert.show();
		
	}
	
	/** Función que establece el OnClickListener del botón Fecha Inicio */
	public void bindStartDateButton() {
		
		startButton = (Button)findViewById(R.id.PATRON_editFechaInicio);
		
		startButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Dialog id 1 is the start date picker in onCreateDialog.
				showDialog(1);
				
			}
			
		});
		
	}
	
	/** Establecer OnDateSetListener (contiene un callback que se invoca cuando el usuario realiza una selección de fecha en el diálogo) */
	private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			
			boolean error = false;	//Controlar el formulario y dar mensaje de error
			
			//Comprobar que la fecha fin de turno sea mayor que la de inicio
			String endDate = endButton.getText().toString();
			
			if (endDate != null && !endDate.equals("")) {
				
				// The end date must be strictly after the start date. Picking a start on or after
				// the set end date is rejected, and nothing changes.
				if (
						(endYear < year || (endYear == year && endMonth < monthOfYear) || (endYear == year && endMonth == monthOfYear && endDay <= dayOfMonth))
				) {
					
					Toast toast = Toast.makeText(getApplicationContext(), Patron.this.getString(R.string.fecha_fin_mayor_fecha_inicio), Toast.LENGTH_LONG);
					
					toast.show();
					
					error = true;
					
				}
				
			}
			
			if (!error) {
				
				startYear = year;
				
				startMonth = monthOfYear;
				
				startDay = dayOfMonth;
				
				startButton.setText(SpanishCalendar.twoDigits(startDay) + " " + SpanishCalendar.getMonthShortName(Patron.this.getResources(), startMonth) + " " + SpanishCalendar.twoDigits(startYear));
				
				//Habilitar botón Fecha Fin
				Button buttonFechaFin = (Button)findViewById(R.id.PATRON_editFechaFin);
				
				buttonFechaFin.setEnabled(true);
				
				SpanishCalendar startDate = new SpanishCalendar(startDay, startMonth, startYear);
				
				// The old column is kept so the existing days can be moved to the new start
				// weekday.
				int valueOld = startIndex;
				
				startIndex = startDate.getDayOfWeekMondayFirst() - 1;
				
				SpanishCalendar endDate1 = new SpanishCalendar(endDay, endMonth, endYear);
				
				long nDays = endDate1.daysSince(startDate);
				
				int daysPattern = (int) nDays;	//Número de días entre fecha inicio y fecha fin
				
				// The days are moved only when the weekday changes and a range already exists. The
				// first time a start date is chosen, only the indices are set.
				if ((startIndex != valueOld) && (valueOld != -1) && (endIndex != -1)) {
					
					ArrayList<String> cellsAux = new ArrayList<String>();
					
					for (int i = 0; i < startIndex; i++) {	//Rellenar con espacios vacíos
						
						cellsAux.add(" ");
						
					}
					
					// The new list gets startIndex blanks, then the old pattern cells from
					// valueOld to endIndex, so the days keep their order under the new weekday.
					for (int i = valueOld; i < endIndex; i++) {
						
						if (i < cells.size()) cellsAux.add(cells.get(i));
						
					}
					
					if (startIndex <= valueOld) {
						
						// Moving the start left shrinks endIndex by the same shift. For example,
						// going from column 4 to 1 with endIndex 10 gives 7. One more cell is
						// added if the cell at the new end is filled.
						int finalIndex = endIndex - (valueOld - startIndex);
						
						if (cellsAux.size() < finalIndex || (cellsAux.size() >= finalIndex && cellsAux.get(finalIndex - 1).equals(" "))) {
							
							endIndex = finalIndex;
							
						} else {
							
							endIndex = finalIndex + 1;
							
						}
						
					} else if (valueOld < startIndex) {
						
						// Moving the start right grows endIndex by the shift, capped at startIndex
						// + daysPattern + 1 so it stays within the dates.
						int finalIndex = endIndex + (startIndex - valueOld);
						
						if (daysPattern >= (finalIndex - startIndex)) {
							
							endIndex = finalIndex;
							
						} else {
							
							endIndex = startIndex + daysPattern + 1;
							
						}
						
					}
					
					//Eliminar las celdas a partir de la posición final
					while (cellsAux.size() > endIndex) {
						
						cellsAux.remove(cellsAux.size() - 1);
						
					}
					
					// One trailing blank is removed before padding, so a range that ends on a full
					// week does not gain an empty row.
					if (!cellsAux.isEmpty() && cellsAux.get(cellsAux.size() - 1).equals(" ")) cellsAux.remove(cellsAux.size() - 1);
					
					int nDaysMissFinalWeek = 0;
					
					if (cellsAux.size() % 7 > 0) {
						
						nDaysMissFinalWeek = 7 - (cellsAux.size() % 7);
						
					} else if (cellsAux.size() == 0) {
						
						nDaysMissFinalWeek = 7;
						
					}
					
					for (int i = 0; i < nDaysMissFinalWeek; i++) {
						
						cellsAux.add(" ");
						
					}
					
					cells = cellsAux;	//Reasignación de cells
					
					//Instanciar GridView
					GridView gridView = (GridView)findViewById(R.id.gridview);
					
					adapter = new RangeGridAdapter(getApplicationContext(), options, cells, startIndex, endIndex);
					
					gridView.setAdapter(adapter);
					
					gridView.setOnItemClickListener(gridItemListener);
					
					if (cells.size() <= 7) {	//Deshabilitar botón Eliminar Semana
						
						Button buttonEliminarSemana = (Button)findViewById(R.id.PATRON_botonEliminarSemana);				
						
						buttonEliminarSemana.setEnabled(false);
						
					} else if (cells.size() > 7) {	//Habilitar botón Eliminar Semana
						
						Button buttonEliminarSemana = (Button)findViewById(R.id.PATRON_botonEliminarSemana);				
						
						buttonEliminarSemana.setEnabled(true);
						
					}
					
				}
				
			}
			
		}
		
	};
	
	/** Establecer OnDateSetListener (contiene un callback que se invoca cuando el usuario realiza una selección de fecha en el diálogo) */
	private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			
			boolean error = false;	//Controlar el formulario y dar mensaje de error
			
			//Comprobar que la fecha fin de turno sea mayor que la de inicio
			String startDate = startButton.getText().toString();
			
			if (startDate != null && !startDate.equals("")) {
				
				// This is the same strict rule seen from the end date: an end on or before the
				// start is rejected.
				if (
						(year < startYear || (year == startYear && monthOfYear < startMonth) || (year == startYear && monthOfYear == startMonth && dayOfMonth <= startDay))
				) {
					
					Toast toast = Toast.makeText(getApplicationContext(), Patron.this.getString(R.string.fecha_fin_mayor_fecha_inicio), Toast.LENGTH_LONG);
					
					toast.show();
					
					error = true;
					
				}
				
			}
			
			if (!error) {
				
				endYear = year;
				
				endMonth = monthOfYear;
				
				endDay = dayOfMonth;
				
				endButton.setText(SpanishCalendar.twoDigits(endDay) + " " + SpanishCalendar.getMonthShortName(Patron.this.getResources(), endMonth) + " " + SpanishCalendar.twoDigits(endYear));
				
				//Instanciar GridView
				GridView gridView = (GridView)findViewById(R.id.gridview);
				
				//Ref. LinearLayout con los dos botones
				LinearLayout linearLayout = (LinearLayout)findViewById(R.id.PATRON_botonesPatron);
				
				//TextView para mostrar mensaje inicial
				TextView textView = (TextView)findViewById(R.id.PATRON_txtMensajePatron);
				
				textView.setVisibility(View.GONE);
				
				gridView.setVisibility(View.VISIBLE);
				
				linearLayout.setVisibility(View.VISIBLE);
				
				Button buttonAniadirSemana = (Button)findViewById(R.id.PATRON_botonAniadirSemana);				
				
				buttonAniadirSemana.setEnabled(true);
				
				// The grid indices are adjusted only when a start date has been chosen, because
				// the range is measured from its column.
				if (!startDate.equals("")) {
					
					SpanishCalendar startDate1 = new SpanishCalendar(startDay, startMonth, startYear);
					
					int firstIndex = startDate1.getDayOfWeekMondayFirst() - 1;
					
					SpanishCalendar endDate = new SpanishCalendar(endDay, endMonth, endYear);
					
					long nDays = endDate.daysSince(startDate1);
					
					int daysPattern = (int) nDays;	//Número de días entre fecha inicio y fecha fin
					
					//Comprobar días borrados al final
					if ((daysPattern > 0) && ((endIndex == -1) || (endIndex == 0))) {
						
						// The first range opens just the start cell for editing.
						endIndex = firstIndex + 1;
						
					} else if ((daysPattern > 0) && (daysPattern >= (endIndex - startIndex))) {
						
						if (startIndex == endIndex) {
							
							endIndex++;
							
						} else if ((cells.size() > (endIndex - 1)) && !cells.get(endIndex - 1).equals(" ")) {
							
							endIndex++;
							
						}
						
					} else if ((daysPattern > 0) && ((daysPattern + 1) < (endIndex - startIndex)) && (startIndex + daysPattern + 1 < endIndex)) {
						
						endIndex = startIndex + daysPattern + 1;
						
						ArrayList<String> cellsAux = new ArrayList<String>();
						
						for (int i = 0; i < endIndex; i++) {
							
							if (i < cells.size()) cellsAux.add(cells.get(i));
							
						}
						
						int nDaysMissFinalWeek = 0;
						
						if (cellsAux.size() % 7 > 0) {
							
							nDaysMissFinalWeek = 7 - (cellsAux.size() % 7);
							
						} else if (cellsAux.size() == 0) {
							
							nDaysMissFinalWeek = 7;
							
						}
						
						for (int i = 0; i < nDaysMissFinalWeek; i++) {
							
							cellsAux.add(" ");
							
						}
						
						cells = cellsAux;	//Reasignación de cells
						
					}
					
					adapter = new RangeGridAdapter(getApplicationContext(), options, cells, startIndex, endIndex);
					
					gridView.setAdapter(adapter);
					
					gridView.setOnItemClickListener(gridItemListener);
					
					if (cells.size() <= 7) {	//Deshabilitar botón Eliminar Semana
						
						Button buttonEliminarSemana = (Button)findViewById(R.id.PATRON_botonEliminarSemana);				
						
						buttonEliminarSemana.setEnabled(false);
						
					} else if (cells.size() > 7) {	//Habilitar botón Eliminar Semana
						
						Button buttonEliminarSemana = (Button)findViewById(R.id.PATRON_botonEliminarSemana);				
						
						buttonEliminarSemana.setEnabled(true);
						
					}
					
				}
				
			}
			
		}
		
	};
	
}
