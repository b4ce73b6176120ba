package com.landerex.cuadraturnos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.landerex.util.SpanishCalendar;
import com.landerex.util.BackupManager;
import com.landerex.util.InterstitialAdHelper;

import model.ShiftDetail;
import model.DayType2;

import app.db.RosterDatabase;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Represents annual view activity
 * 
 *
 */
public class VistaAnual extends Activity {
	
	DayType2[] shiftTypes;
	
	// ***********YEAR VIEW CONTENT COMPILATION***********//
	/**
	 * Dynamically creates the HTML content of the view and
	 * translates the shift days names
	 * @param res resources to get names from
	 * @param ano ano to represent
	 */
	private String buildYearHtml(Resources res, String ano){
		// Days must come back sorted by date: the loop below moves through them with one index i
		// and only advances when a date matches the current calendar day.
		ShiftDetail[] dias = RosterDatabase.getDatosDiaYear(this,
				Integer.valueOf(ano));
		String htmlAnual = "<html><body><table name='cuadranteAnual' cellspacing='0'><tr>";
		// With no data, the HTML is left unclosed with only an open row.
		if (dias == null)
			return htmlAnual;
		String fila0 = "", fila1 = "", fila2 = "", fila3 = "", anterior = "";
		// **************CREACION DE TABLA PARA CUADRANTE ANUAL**************//
		// 'contador' comienza el 1 de enero del año seleccionado
		SpanishCalendar contador = new SpanishCalendar(
				1, Calendar.JANUARY, Integer.valueOf(ano));
		int i = 0;
		// contador irá iterando cada día del año mientras no cambie de año
		while (contador.get(Calendar.YEAR) == Integer.valueOf(ano)) {  	
			
			Date diaHorario = contador.getTime(), fechaTurno = null;

			if (i < dias.length) {
				String turno = dias[i].getDay();

				try {
					
					// A date that fails to parse leaves fechaTurno null, so that entry never
					// matches and i stays on it for the rest of the year; all later days then show
					// no shift.
					fechaTurno = SpanishCalendar.dateTimeFormat.parse(turno);			}
				catch (ParseException e) {
					
				}
			}
			int mes = contador.get(Calendar.MONTH);
			String nombreMesActual = SpanishCalendar.getMonthName(res, mes);
			boolean esMesNuevo = false;
			// A new month is found by comparing month names with the previous day, not month
			// numbers.
			if (nombreMesActual.equals(anterior)) {
				esMesNuevo = false;
			} else {
				esMesNuevo = true;
				// January gets no closing tags because nothing has been built before it; every
				// later month first closes the previous month's rows.
				if (mes != Calendar.JANUARY) {
					fila0 += "</tr><tr>";
					fila1 += "</tr><tr>";
					fila2 += "</tr><tr>";
					fila3 += "</tr>";
				}
				//***APPEND TO HTML BUILD***//
				htmlAnual += fila0 + fila1 + fila2 + fila3;
				fila0 = "";
				fila1 = "";
				fila2 = "";
				fila3 = "";
			}
			if (esMesNuevo) {
				// colspan 38 leaves room for a month with up to 6 leading blanks plus 31 days,
				// which is 37 cells, with one to spare.
				fila0 = "<!--Nombre del mes-->"
						+ "<td colspan='38' align='center'>"
						+ "<font size='2px'>" + nombreMesActual
						+ "</td></tr><tr>";
				SpanishCalendar cal = new SpanishCalendar(mes,
						Integer.valueOf(ano));
				int contMesCal = 0;
				// Adds one blank cell per weekday before the first of the month; for example, a
				// month starting on Wednesday (3 counting from Monday) gets 3 blanks, so cells
				// line up by weekday.
				int diaSemana = cal.getDayOfWeekMondayFirst();
				while (contMesCal < diaSemana) {
					fila1 += "<td width='15px' align='center'><font size='1px'></td>";
					fila2 += "<td width='15px' align='center'><font size='1px'></td>";
					fila3 += "<td width='15px' align='center'><font size='1px'></td>";
					contMesCal++;
				}
			}
			int diaSemana = contador.getDayOfWeekMondayFirst();
			String diaSemanal = SpanishCalendar.getDayShortName(res, diaSemana);
			String color = "#FFFFFF";
			String turno = "";
			// Exact Date equality only; a stored value with a time of day will not match the
			// midnight day from contador.
			if (fechaTurno != null && diaHorario.compareTo(fechaTurno) == 0) {
				turno = dias[i].getRosterName();
				String modifier = dias[i].getModifier();
				// A non-empty modifier takes the place of the roster name for both the colour
				// lookup and the label.
				if(modifier != null && !modifier.equals("")){
					turno = modifier;
				}
				if(turno == null)
					turno = "";
				
				for(int j = 0; j < shiftTypes.length; j++){
					DayType2 dayType = shiftTypes[j];
					// The first type whose id matches sets the colour and the short label; if none
					// matches, the raw id is shown on a white cell.
					if(turno.equals(dayType.getIdTipoDia())){
						color = dayType.getColor();
						turno = dayType.getIdShow();
						break;
					}
				}
				
				// The index moves forward only when a stored day is used, so stored days must fall
				// within this year and be unique.
				i++;
			}
			// Day of week counted from Monday: 6 is Saturday, 7 is Sunday
			if (diaSemana == 6) {
				fila1 += "<td width='15px' align='center' style='border-left:solid 1px;'><font size='1px'><strong>"
						+ contador.get(Calendar.DAY_OF_MONTH) + "</strong></font></td>";
				fila2 += "<td width='15px' align='center' style='border-left:solid 1px'><font size='1px'><strong>"
						+ diaSemanal + "</strong></font></td>";
				
				fila3 += "<td width='15px' align='center' style='background-color:"
					+ color
					+ ";border-left:solid 1px'><font size='1px'><strong>"
					+ turno + "</strong></font></td>";
			} else if (diaSemana == 7) {
				fila1 += "<td width='15px' align='center' style='border-right:solid 1px;'><font size='1px'><strong>"
						+ contador.get(Calendar.DAY_OF_MONTH) + "</strong></font></td>";
				fila2 += "<td width='15px' align='center' style='border-right:solid 1px'><font size='1px'><strong>"
						+ diaSemanal + "</strong></font></td>";
				fila3 += "<td width='15px' align='center' style='background-color:"
						+ color
						+ ";border-right:solid 1px'><font size='1px'><strong>"
						+ turno + "</strong></font></td>";
			} else {
				fila1 += "<td width='15px' align='center'><font size='1px'>"
						+ contador.get(Calendar.DAY_OF_MONTH) + "</td>";
				fila2 += "<td width='15px' align='center'><font size='1px'>"
						+ diaSemanal + "</td>";
				fila3 += "<td width='15px' align='center' style='background-color:"
						+ color
						+ "'>"
						+ "<font size='1px'>"
						+ turno + "</td>";
			}
			contador.add(Calendar.DAY_OF_MONTH, 1);
			anterior = nombreMesActual;
		}
		// The loop only closes a month when the next month starts, so December is closed here.
		fila0 += "</tr><tr>";
		fila1 += "</tr><tr>";
		fila2 += "</tr><tr>";
		fila3 += "</tr>";
		//***APPEND TO HTML BUILD***//
		htmlAnual += fila0 + fila1 + fila2 + fila3;
	
		htmlAnual += "</table></body></html>";		
		return htmlAnual;
	}
	
	//***********DISPLAYING ANNUAL VIEW MODULE***********//
	/**
	 * Calls {@link #buildYearHtml(Resources, String)} to
	 * compile html return data 
	 * @param res resources to get names from
	 * @param ano year to represent
	 */
	@SuppressWarnings("deprecation")
	private void showYearView(Resources res, String ano) {
		final WebView webview = (WebView) findViewById(R.id.webView);

		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle(getString(R.string.cargandoVistaAnual));
		dialog.setMessage(getString(R.string.esperePorFavor));
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.show();		

		//***ENCODED DATA LOAD***//
		String encodedBytes = Base64.encodeToString(buildYearHtml(res, ano).getBytes(), Base64.NO_PADDING);
		webview.loadData(encodedBytes, "text/html", "base64");
		
		// dismiss the progress dialog after a fixed delay
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(1500);
				} catch (Exception e) {
					// ignore
				}
				dialog.dismiss();
			}
		}.start();
	}

	/**
	 * Common method to open settings menu
	 */
	public void openSettingsMenu() {
		openOptionsMenu();
	}

	// ***********PREVIOUS YEAR BUTTON FUNCTIONALITY***********//
	/**
	 * Click handling of previous year button
	 * @param view current view
	 */
	public void irAnnoAnterior(View view) {
		TextView anno = (TextView) findViewById(R.id.AVY_year);
		// This throws NumberFormatException if the year label does not hold an integer.
		int intAnnoSiguiente = Integer.valueOf(anno.getText().toString())-1;
		String sAnnoSiguiente = Integer.toString(intAnnoSiguiente);
		anno.setText(sAnnoSiguiente);
		//***GENERATE HTML RETURN DATA***//
		showYearView(getResources(), sAnnoSiguiente);
	}
	
	// ***********NEXT YEAR BUTTON FUNCTIONALITY***********//
	/**
	 * Click handling of next year button
	 * @param view current view
	 */
	public void irAnnoSiguiente(View view) {
		TextView anno = (TextView) findViewById(R.id.AVY_year);
		int intAnnoSiguiente = Integer.valueOf(anno.getText().toString())+1;
		String sAnnoSiguiente = Integer.toString(intAnnoSiguiente);
		anno.setText(sAnnoSiguiente);
		//***GENERATE HTML RETURN DATA***//
		showYearView(getResources(), sAnnoSiguiente);
	}
	
	// ***********CHANGE TO MONTHLY VIEW BUTTON FUNCTIONALITY***********//
	/**
	 * Click handling to change to monthly view
	 * @param view current view
	 */
	public void irVistaMensual(View view) {
		this.finish();
	}
	
	// ***********ACTIVITY LIFE CYCLE***********//

	/**
	 * @see Activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Resources res = getResources();
		// This fails with an exception if the activity was started without extras; the "year"
		// value must be a number string.
		String ano = getIntent().getExtras().getString("year");
		//obtain current cuadrante shift types
		shiftTypes = RosterDatabase.getTiposDia(this, RosterDatabase.currentCuadrante.getRecordId());		
		setContentView(R.layout.anual);

		TextView anno = (TextView) findViewById(R.id.AVY_year);
		anno.setText(ano);

		/* PREVIOUS BUTTON DEFINITION */	
		final ImageView backButton = (ImageView) findViewById(R.id.AVY_back); //Button disguised as ImageView to target its states
		 backButton.setOnTouchListener(new View.OnTouchListener() { 
		  @Override public boolean onTouch(View v, MotionEvent event) { 
		  // Returning true handles every event, so a normal click listener never fires; the year
		  // only changes on ACTION_UP, and a cancelled touch leaves the pressed image showing.
		  switch (event.getAction()) { 
		  case MotionEvent.ACTION_DOWN: //PRESSED 
			  backButton.setImageDrawable(getResources().getDrawable(R.drawable.anterior_pressed1));
			  break; 
		  case MotionEvent.ACTION_UP: //RELEASED
			  backButton.setImageDrawable(getResources().getDrawable(R.drawable.anterior));
			  irAnnoAnterior(v); break; } return true; }
		});
		
		/* NEXT BUTTON DEFINITION */	
		final ImageView nextButton = (ImageView) findViewById(R.id.AVY_next); //Button disguised as ImageView to target its states
		 nextButton.setOnTouchListener(new View.OnTouchListener() { 
		  @Override public boolean onTouch(View v, MotionEvent event) { 
		  switch (event.getAction()) { 
		  case MotionEvent.ACTION_DOWN: //PRESSED 
			  nextButton.setImageDrawable(getResources().getDrawable(R.drawable.siguiente_pressed1));
			  break; 
		  case MotionEvent.ACTION_UP: //RELEASED
			  nextButton.setImageDrawable(getResources().getDrawable(R.drawable.siguiente));
			  irAnnoSiguiente(v); break; } return true; }
		});
		

		// ***********SETTINGS BUTTON FUNCTIONALITY***********//	
		final ImageView configButton = (ImageView) findViewById(R.id.img_boton_configuracion);
		configButton.setOnTouchListener(new View.OnTouchListener() { // Click listener
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					openSettingsMenu();
				}
				return true;
			}
		});
		
		//Customizing ImageView-specific background Color
		final ImageView profileImg = (ImageView) findViewById(R.id.img_perfil);
		// Color.parseColor throws IllegalArgumentException if the stored colour is not a valid
		// colour string.
		profileImg.setBackgroundColor(Color.parseColor(RosterDatabase.currentCuadrante.getColor()));
		//Showing profile name
		final TextView profileName = (TextView) findViewById(R.id.perfil);
		profileName.setText(RosterDatabase.currentCuadrante.getName());
		
		//Declaring webView and enabling zoom functionality
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);

		//***DISPLAYING ANNUAL VIEW***//
		showYearView(res, ano);	
		
	}

	//***********OPTION MENU FUNCTIONALITY***********//
	/**
	 * @see Activity
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.vista_anual_menu, menu);
		return true;
	}

	/**
	 * @see Activity
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()) {
		case R.id.btScreenShot:
			BackupManager.captureScreenshot(getApplicationContext(), findViewById(R.id.AV_rootView));			
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	//***********BACKUP TASK MANAGEMENT***********//
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
		case 1:
			// If request is cancelled, the result arrays are empty.
			if (!(grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				Toast.makeText(this, getString(R.string.permiso_denegado_para_escribir),
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	// ***********ACTIVITY LIFE CYCLE***********//
	/**
	 * @see Activity
	 */
	@Override
	public void onResume() {
		super.onResume();
		InterstitialAdHelper.onChangeMade(this, false);
	}
	
	/**
	 * @see Activity
	 */
	@Override
	public void openOptionsMenu() {
		// The menu is opened once here without conditions and then again in both branches below.
		super.openOptionsMenu();
		Configuration config = getResources().getConfiguration();

		// On xlarge screens the size is briefly reported as large while the menu opens, then the
		// real value is restored; this edits the shared Configuration object directly.
		if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) {
			int originalScreenLayout = config.screenLayout;
			config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
			super.openOptionsMenu();
			config.screenLayout = originalScreenLayout;
		} else {
			super.openOptionsMenu();
		}
	}
}
