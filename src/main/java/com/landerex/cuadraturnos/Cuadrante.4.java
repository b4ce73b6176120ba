package com.landerex.cuadraturnos;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.landerex.util.InterstitialAdHelper;
import com.landerex.util.SpanishCalendar;

import adapters.CalendarAdapter;
import adapters.ChangeAdapter;
import adapters.DayTypeAdapter;
import adapters.OvertimeAdapter;
import adapters.SectionedAdapter;

import model.AppPreferences;
import model.DayHours;
import model.DayType;
import model.DayType2;
import model.DutyRecord;

import app.db.RosterDatabase;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Cuadrante extends Activity {
	private int startYear;
	private int startMonth;
	private int startDay;
	private int endYear;
	private int endMonth;
	private int endDay;
	private SpanishCalendar startDate;
	private SpanishCalendar endDate;
	private static TextView cellTextView;
	private Button startDateButton;
	private Button endDateButton;
	public CheckBox checkBox;
	ViewPager viewPager;
	CalendarAdapter calendarAdapter;
	int currentPageIndex = 1;
	View currentPage;
	public static DayType2[] shifts;	
	private FirebaseAnalytics analytics;
	private static AppPreferences config;
	/*--------------------------------------------------
	 * 
	 * FUNCIONES GLOBALES
	 * 
	 *-------------------------------------------------*/
	
	
	// Configuraci?n de los tabs
	private void setupTabs( Resources res ){
		TabHost tabs = (TabHost)findViewById(android.R.id.tabhost);
		
        tabs.setup();
        
        TabHost.TabSpec spec1=tabs.newTabSpec("mitab1");
        spec1.setContent(R.id.tab1);
        spec1.setIndicator(getString(R.string.cuadrante), res.getDrawable(R.drawable.tab1_selector));
        tabs.addTab(spec1);

        TabHost.TabSpec spec2=tabs.newTabSpec("mitab2");
        spec2.setContent(R.id.tab2);
        spec2.setIndicator(getString(R.string.contadores),res.getDrawable(R.drawable.tab2_selector));
        tabs.addTab(spec2);
        
        TabHost.TabSpec spec3=tabs.newTabSpec("mitab3");
        spec3.setContent(R.id.tab3);
        spec3.setIndicator(getString(R.string.cambios),res.getDrawable(R.drawable.tab3_selector));
        tabs.addTab(spec3);
        
        TabHost.TabSpec spec4=tabs.newTabSpec("mitab4");
        spec4.setContent(R.id.tab4);        
        spec4.setIndicator(getString(R.string.horasExtra),res.getDrawable(R.drawable.tab4_selector));
        tabs.addTab(spec4);
        
        TabHost.TabSpec spec5=tabs.newTabSpec("mitab5");
        spec5.setContent(R.id.tab5);        
        spec5.setIndicator(getString(R.string.productividad),res.getDrawable(R.drawable.tab5_selector));
        tabs.addTab(spec5);
                
        
        resizeTabs(tabs);
        
        tabs.setCurrentTab(0);
        
        tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {			
			@Override
			public void onTabChanged(String tabId) {
				Log.i("AndroidTabs", "Pulsada pesta\ufffda: "+tabId);
	            if (tabId.equals("mitab1")){
	            	// Only the first tab passes true to the ad helper; every other tab passes
	            	// false.
	            	InterstitialAdHelper.onChangeMade(Cuadrante.this, true);
	            }
	            else if (tabId.equals("mitab2")){
	            	InterstitialAdHelper.onChangeMade(Cuadrante.this, false);
	            	
	            	// Si ya hemos cargado las fechas ahorraremos cargarlas aqu? y pasar directamente a cargar el calculo
	    			if(startDate!=null && endDate!=null)
	    				loadCounterTab(startDate,endDate);		    		
	    			else
	    				initCounterRange();
	    			
	            }
	            else if (tabId.equals("mitab3")){
	            	InterstitialAdHelper.onChangeMade(Cuadrante.this, false);
	            	loadChangesTab();
	            }
	            else if (tabId.equals("mitab4")){
	            	InterstitialAdHelper.onChangeMade(Cuadrante.this, false);		            	
	            	loadOvertimeTab();
	            }
	            else if (tabId.equals("mitab5")){

	            	InterstitialAdHelper.onChangeMade(Cuadrante.this, false);
	            	
            		// The productivity tab only syncs the year here; it builds no list in this
            		// listener.
            		syncProductivityYear();
	            }		            
	        }
	    });
	}
	
	// Redimensionar los tabs en funci?n de la resoluci?n
	@SuppressWarnings("deprecation")
	private void resizeTabs(TabHost tabs){
		Display display = getWindowManager().getDefaultDisplay();   
		int width = display.getWidth();  // deprecated
		for(int i=0;i<tabs.getTabWidget().getChildCount();i++) 
		{ 
			 // Cada tab ocupa 2/7 del ancho de la pantalla
		   tabs.getTabWidget().getChildAt(i).getLayoutParams().width = width*2/7;  		   
		   tabs.getTabWidget().getChildAt(i).setPadding(10, 0, 10, 5);
		} 

	}
	
	
	// Construimos los indicativos de los turnos y tipos de d?as
	private void buildSymbols(){
		// Creamos los tipos de d?a en limpio m?s y menos
		DayType2 dMas = new DayType2();
		dMas.setIdTipoDia(getString(R.string.signoMas));
		dMas.setIdShow(getString(R.string.signoMas));
		dMas.setDescripcion(getString(R.string.crear_tipo_dia));
		dMas.setColor("#424542");
		// The fixed symbols use -1 as their available count and are not counted as worked days.
		dMas.setDisponibles(-1);
		dMas.setTrabajado(false);

		DayType2 dMenos = new DayType2();
		dMenos.setIdTipoDia(getString(R.string.signoMenos));
		dMenos.setIdShow(getString(R.string.signoMenos));
		dMenos.setDescripcion(getString(R.string.borrar_informacion));
		dMenos.setColor("#A5A2A5");
		dMenos.setDisponibles(-1);
		dMenos.setTrabajado(false);

		DayType2 dCambio = new DayType2();
		dCambio.setIdTipoDia(getString(R.string.signoCambio));
		dCambio.setIdShow(getString(R.string.signoCambio));
		dCambio.setDescripcion(getString(R.string.cambio));
		dCambio.setColor("#A5A2A5");
		dCambio.setDisponibles(-1);
		dCambio.setTrabajado(false);
		
		DayType2 dT2 = new DayType2();
		dT2.setIdTipoDia(getString(R.string.txt_t2));
		dT2.setIdShow(getString(R.string.txt_t2));
		dT2.setDescripcion(getString(R.string.turno2));
		dT2.setColor("#A5A2A5");
		dT2.setDisponibles(-1);
		dT2.setTrabajado(false);
		
		DayType2[] tiposDia = RosterDatabase.getTiposDia(this, RosterDatabase.currentCuadrante.getId());
		int numTiposDia = tiposDia.length;
		
		// Creamos el vector de turnos: 4 fijos + los tipos de d?a normales de la BD
		shifts = new DayType2[numTiposDia+4];
		
		shifts[0] = dMas;
		shifts[1] = dMenos;		
		shifts[2] = dCambio;
		shifts[3] = dT2;

		// A?adimos los tipos de d?a de la BD
		for(int i=0;i<numTiposDia;i++){
			shifts[i+4] =  tiposDia[i];
		}
	
	}
	
	
	/*--------------------------------------------------
	 * 
	 * FUNCIONES DEL ACTIVITY
	 * 
	 *-------------------------------------------------*/


	// Mostramos el men? superior
	public void openMenu(){
		openOptionsMenu();
	}


	// Refrescamos el calendario al mes actual
	public void refreshCalendar2(){
		Calendar now = new SpanishCalendar();
		
		calendarAdapter.setMonth(now.get(Calendar.MONTH));
		calendarAdapter.setYear(now.get(Calendar.YEAR));
		// Builds an int from the day, month and year digits in that order; the month is Calendar's
		// zero-based value, and the leading zero of a single-digit day is lost in the parse, so 5
		// March gives "05" + "02" + year digits, read back as 502 followed by the year digits.
		int today = Integer.valueOf(new String(SpanishCalendar.twoDigits(now.get(Calendar.DAY_OF_MONTH))+SpanishCalendar.twoDigits(now.get(Calendar.MONTH))+SpanishCalendar.twoDigits(now.get(Calendar.YEAR))));
		calendarAdapter.setMonthKey(SpanishCalendar.twoDigits(calendarAdapter.getMonth())+SpanishCalendar.twoDigits(calendarAdapter.getYear()), today);
		calendarAdapter.refresh();
		
		refreshCalendar3();
		
		// Nos ubicamos en la p?gina centrl
		viewPager.setCurrentItem(1,false);
		
		currentPageIndex=viewPager.getCurrentItem();
		currentPage =  (View) calendarAdapter.getPages().get(viewPager.getCurrentItem());
		
		// Actualizamos los datos del header
		setupMonthHeader();
		
		// Asociamos el calendario con sus eventos (pinchar y pinchar largo)
		GridView shownCalendar = (GridView)currentPage.findViewById(R.id.gridview_calendario);
		shownCalendar.setOnItemClickListener(onDayClickListener);
		shownCalendar.setOnItemLongClickListener(onDayLongClickListener);

	}
	
	public void showPreviousMonth(){
		// Moving to page 0 animates to the previous month; page 2 is the next month.
		viewPager.setCurrentItem(0,true); 
	}
	
	public void showNextMonth(){
		viewPager.setCurrentItem(2,true); 
	}
	
	
	/*--------------------------------------------------
	 * 
	 * FUNCIONES CALENDARIO
	 * 
	 *-------------------------------------------------*/
	
	View.OnLongClickListener dayLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			
			return showDeleteDialog(v);
		}
	};
	
	// Muestra el di?logo con los indicativos de los turnos
	View.OnClickListener indicativosClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			showIndicativos(v);
		}
	};
	
	
	
	/*--------------------------------------------------
	 * 
	 * FUNCION PARA LA PESTA?A DE CAMBIOS
	 * 
	 *-------------------------------------------------*/

	public void loadChangesTab(){
		// Primero preparamos el listado de a?os		
		TextView shownYear = (TextView)currentPage.findViewById(R.id.MVY_year);
		TextView yearSelected = (TextView)findViewById(R.id.annoCambios);
		yearSelected.setText(shownYear.getText());
		
		// Preparamos el spinner de los meses
		Spinner spinMes = (Spinner) findViewById(R.id.M_MesCambiosSelector);
		String[] listadoMeses = getResources().getStringArray(R.array.listado_meses);

		String[] listadoMesesSpinner = new String[listadoMeses.length+1];		
		listadoMesesSpinner[0] = getResources().getString(R.string.annoCompleto);
		for(int i=0;i<listadoMeses.length;i++){
			listadoMesesSpinner[i+1] = listadoMeses[i];
		}
		
		ArrayAdapter adaptador = new ArrayAdapter(this, android.R.layout.simple_spinner_item, listadoMesesSpinner);
		adaptador.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinMes.setAdapter(adaptador);
		
		// Cuando cambie de posici?n
		spinMes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, android.view.View v, int position, long id) {
				TextView annoCambios = (TextView)findViewById(R.id.annoCambios);
				// The year is read again from the label on every selection, so it always follows
				// what the label currently shows.
				int year = Integer.valueOf(annoCambios.getText().toString());
				loadChangesList(year, position);
			}
		    public void onNothingSelected(AdapterView<?> parent) {
		    }
		});


		// Creamos el listado de cambios
		loadChangesList(Integer.valueOf(yearSelected.getText().toString()),0); // Primero muestra los del a?o completo (posici?n 0)
	}
	
	
	public void loadChangesList(int year, int month){
		// Preparamos el header y footer con el color del tema
		RelativeLayout headCambios = (RelativeLayout)findViewById(R.id.headCambios); // Header aparte para que no se mueva con el scroll
		headCambios.setBackgroundColor(Color.parseColor("#A0A0A0"));
		RelativeLayout footIndicativos = (RelativeLayout)findViewById(R.id.selectCambios); // Footer aparte para que no se mueva con el scroll
		footIndicativos.setBackgroundColor(Color.parseColor("#A0A0A0"));

		
		ListView listaCambios = (ListView)findViewById(R.id.listaCambios);
		Spinner spinMes = (Spinner) findViewById(R.id.M_MesCambiosSelector);
		spinMes.setSelection(month);
  
		// Creamos el vector de tipos de cambio
		DutyRecord[] cambios = RosterDatabase.getCambiosDia(getApplicationContext(), month-1, year);
		String[] tiposCambios = new String[cambios.length];
		for(int i=0;i<cambios.length;i++)
			tiposCambios[i] = cambios[i].getPartner();
		
		// Asignamos el adapter al listView pas?ndole todos los datos a pelo
		listaCambios.setAdapter(new ChangeAdapter(getApplicationContext(),shifts,cambios,tiposCambios));
		   
		// Pulsaciones largas
		listaCambios.setClickable(true);
		listaCambios.setLongClickable(true);
		listaCambios.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {				
				return showChangeOptions(view);
			}			
		});
		// Nos preparamos el listener para que lleve a la pantalla del cambio pulsado
		// IMPORTANTE: El id del registro lo mandamos con el tag de la celda seleccionada
		listaCambios.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				RelativeLayout selectedItem = (RelativeLayout)view;
				// The cell's tag holds the change record's id as text, set by the adapter; it is
				// passed on as an int extra.
				int idCambio = Integer.valueOf(selectedItem.getTag().toString());
				
				Intent cambioDia = new Intent(Cuadrante.this, CambioDia.class);   
				cambioDia.putExtra("id", idCambio);
				// Request code 3 marks a return from the change screen.
				startActivityForResult(cambioDia,3);				
			}			
		  });
	}
	

	/*--------------------------------------------------
	 * 
	 * FUN PARA LA PESTA?A DE HORAS CONTADORES
	 * 
	 *-------------------------------------------------*/
		
	public void initCounterRange(){		
		SpanishCalendar today = new SpanishCalendar();
		
		// Establecemos un intervalo por defecto para cuando abramos la aplicaci?n por vez primera:
		// Del 1 de enero hasta el d?a de hoy
		int year = today.get(Calendar.YEAR);
		// Default range runs from 1 January of the current year up to now; it is stored in the
		// fields that the tab listener checks.
		startDate = new SpanishCalendar(1, Calendar.JANUARY, year);
		endDate = new SpanishCalendar();
		
		loadCounterTab(startDate,endDate);
	}	

	/**
	 * These parameters hide the fields of the same name; the fields change only through
	 * initCounterRange, while this method sets the day, month and year fields.
	 */
	public void loadCounterTab(SpanishCalendar startDate, SpanishCalendar endDate){
		LinearLayout headContador = (LinearLayout)findViewById(R.id.headContador); // Header aparte para que no se mueva con el scroll
		headContador.setBackgroundColor(Color.parseColor("#A0A0A0"));
		LinearLayout footContador = (LinearLayout)findViewById(R.id.fechasContador);
		footContador.setBackgroundColor(Color.parseColor("#A0A0A0"));
		
		// Creamos el listado de sumas de horas
		ListView listaContadores = (ListView)findViewById(R.id.listaContadores);
		
		// Rescatamos las fechas del intervalo en formato BBDD
		DateFormat df = SpanishCalendar.dateTimeFormat;
		String endDate_s = df.format(endDate.getTime());
		String startDate_s = df.format(startDate.getTime());
	
		// Buscamos el nombre del mes a mostrar
		startDay = startDate.get(Calendar.DAY_OF_MONTH);
		startMonth = startDate.get(Calendar.MONTH);
		startYear = startDate.get(Calendar.YEAR);
		
		// Nombre del bot?n para la fecha de inicio
		String nombreMes = Integer.valueOf(startDay).toString()+" "+SpanishCalendar.getMonthShortName(getResources(), Integer.valueOf(startMonth))+" "+Integer.valueOf(startYear).toString();
		startDateButton = (Button)findViewById(R.id.editFechaInicioContador);
		startDateButton.setText(nombreMes);
		startDateButton.setTag(df.format(startDate.getTime()));
		
		// Buscamos el nombre del mes a mostrar
		endDay = endDate.get(Calendar.DAY_OF_MONTH);
		endMonth = endDate.get(Calendar.MONTH);
		endYear = endDate.get(Calendar.YEAR);
		
		// Nombre del bot?n para la fecha de fin
		nombreMes = Integer.valueOf(endDay).toString()+" "+SpanishCalendar.getMonthShortName(getResources(), Integer.valueOf(endMonth))+" "+Integer.valueOf(endYear).toString();
		endDateButton = (Button)findViewById(R.id.editFechaFinContador);
		endDateButton.setText(nombreMes);
		endDateButton.setTag(df.format(endDate.getTime()));
		
		
		// Resumen de dias trabajados y no trabajados del intervalo
		DayType[] diasTrabajados = RosterDatabase.getResumenHoras(getApplicationContext(), startDate_s, endDate_s, true, config.getShiftHoursFormat());
		DayType[] diasNoTrabajados = RosterDatabase.getResumenHoras(getApplicationContext(), startDate_s, endDate_s, false, config.getShiftHoursFormat());

		
		// Preparamos las etiquetas de cada tipo de d?a
		String[] diasTrabajadosLabel = new String[diasTrabajados.length];
		for(int i=0;i<diasTrabajados.length;i++){
			diasTrabajadosLabel[i] = diasTrabajados[i].getDayTypeId();
		}
		String[] diasNoTrabajadosLabel = new String[diasNoTrabajados.length];
		for(int i=0;i<diasNoTrabajados.length;i++){
			diasNoTrabajadosLabel[i] = diasNoTrabajados[i].getDayTypeId();
		}			
				
		// create our list and custom adapter
		SectionedAdapter mSectionedAdapter = new SectionedAdapter(this);
		mSectionedAdapter.addSection(getString(R.string.dias_trabajados), new DayTypeAdapter(this,diasTrabajados,diasTrabajadosLabel));
		mSectionedAdapter.addSection(getString(R.string.dias_no_trabajados), new DayTypeAdapter(this,diasNoTrabajados,diasNoTrabajadosLabel));
		listaContadores.setAdapter(mSectionedAdapter);
	}

	
	
	/*--------------------------------------------------
	 * 
	 * FUNCION PARA LA PESTA?A DE HORAS EXTRA
	 * 
	 *-------------------------------------------------*/

	public void loadOvertimeTab(){
		// Primero preparamos el listado de a?os		
		TextView shownYear = (TextView)currentPage.findViewById(R.id.MVY_year);
		TextView yearSelected = (TextView)findViewById(R.id.annoHorasExtra);
		yearSelected.setText(shownYear.getText());
		
		// Preparamos el spinner de los meses
		Spinner spinMes = (Spinner) findViewById(R.id.M_MesHorasExtraSelector);		
		String[] listadoMeses = getResources().getStringArray(R.array.listado_meses);

		String[] listadoMesesSpinner = new String[listadoMeses.length+1];		
		listadoMesesSpinner[0] = getResources().getString(R.string.annoCompleto);
		for(int i=0;i<listadoMeses.length;i++){
			listadoMesesSpinner[i+1] = listadoMeses[i];
		}
		
		ArrayAdapter adaptador = new ArrayAdapter(this, android.R.layout.simple_spinner_item, listadoMesesSpinner);
		adaptador.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinMes.setAdapter(adaptador);
		
		// Cuando cambie de posici?n
		spinMes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, android.view.View v, int position, long id) {
				TextView annoHorasExtra = (TextView)findViewById(R.id.annoHorasExtra);
				int year = Integer.valueOf(annoHorasExtra.getText().toString());
				loadOvertimeList(year, position);
			}
		    public void onNothingSelected(AdapterView<?> parent) {
		    }
		});

		
		// Creamos el listado de horas extra
		int year= Integer.valueOf(yearSelected.getText().toString());
		// Position 0 is the whole year.
		loadOvertimeList(year,0); // Primero muestra los del a?o completo (posici?n 0)
	}
	

	public void loadOvertimeList(int year, int month){
		// Preparamos el header y footer con el color del tema
		RelativeLayout headHorasExtra = (RelativeLayout)findViewById(R.id.headHorasExtra); // Header aparte para que no se mueva con el scroll
		headHorasExtra.setBackgroundColor(Color.parseColor("#A0A0A0"));
		RelativeLayout footIndicativos = (RelativeLayout)findViewById(R.id.selectHorasExtra); // Footer aparte para que no se mueva con el scroll
		footIndicativos.setBackgroundColor(Color.parseColor("#A0A0A0"));

		
		ListView listaHorasExtra = (ListView)findViewById(R.id.listaHorasExtra);
		Spinner spinMes = (Spinner) findViewById(R.id.M_MesHorasExtraSelector);
		// Keeps the spinner in step when the list is loaded from code rather than from a
		// selection.
		spinMes.setSelection(month);
  
		// Rescatamos las horas extra del periodo
		DayHours[] horasDia = RosterDatabase.getResumenRango(getApplicationContext(),month-1,year);
		
		// Creamos el listado de horas extra
		// create our list and custom adapter
		SectionedAdapter mSectionedAdapter = new SectionedAdapter(this);			
					
		ArrayList<DayHours> horasExtra = new ArrayList<DayHours>();

		// M?s abajo se separa la totalidad de las horas extra por meses
		// primero hay que ver en qu? mes estamos para ir viendo cuando cambiamos en cada recorrido
		int anterior=-1;
		try{
			Calendar calAnterior = new SpanishCalendar();
			Date fecha = SpanishCalendar.dateTimeFormat.parse(horasDia[0].getDay()); // Dia indicado en t?tulo
			calAnterior.setTime(fecha); // La fecha se corresponde con el mes indicado en "horasDia"
			anterior = calAnterior.get(Calendar.MONTH);
		}catch(ParseException e){
			
		}
		
		
		// Rows arrive ordered by date. Each date row either joins the current month or closes that
		// month as a section and starts a new one. Rows that fail to parse are total rows and fall
		// through to the check below.
		for(int i=0;i<horasDia.length;i++){
			// Teniendo en cuenta s?lo los registros que van sobre d?as (descartando totales)
			try{
				Calendar calDesde = new SpanishCalendar();
				Date fecha = SpanishCalendar.dateTimeFormat.parse(horasDia[i].getDay()); // Dia indicado en t?tulo yyyy-MM-dd
				calDesde.setTime(fecha); // La fecha se corresponde con el mes indicado en "horasDia"				
				int cambiaMes = calDesde.get(Calendar.MONTH);
				if (anterior == cambiaMes){
					horasExtra.add(horasDia[i]);
					continue; // Mientras no cambiemos de mes recorremos todo el for a?adiendo items
				}
				else{
					// Hemos cambiado de mes, toca parar. En anterior deber?amos tener el mes anterior y el cambiaMes el nuevo				
					String[] tiposHorasExtra = new String[horasExtra.size()];
					for(int j=0;j<horasExtra.size();j++){
						tiposHorasExtra[j] = horasExtra.get(j).getDay();
					}
					// Acabamos con un vector del mes considerado y preparados para a?adir al listado de secciones
					mSectionedAdapter.addSection(SpanishCalendar.getMonthUpperName(getApplicationContext().getResources(), anterior), new OvertimeAdapter(getApplicationContext(),horasExtra,tiposHorasExtra));					
					
					// Ajustamos valores de control y seguimos recorriendo
					horasExtra= new ArrayList<DayHours>();
					horasExtra.add(horasDia[i]);
					anterior= cambiaMes;
					
					continue;
				}
			}catch(ParseException e){
				// Si no es un d?a sino un t?tulo de total
			}
			
			// Salta al t?tulo total, con string, no con fecha
			if (horasDia[i].getDay().startsWith(getApplicationContext().getString(R.string.total_horas_extra))){
				if(anterior>-1){
					// Vector del mes acabado de terminar y preparados para a?adir al listado de secciones
					String[] tiposHorasExtra = new String[horasExtra.size()];
					for(int j=0;j<horasExtra.size();j++){					
						tiposHorasExtra[j] = horasExtra.get(j).getDay();					
					}
					mSectionedAdapter.addSection(SpanishCalendar.getMonthUpperName(getApplicationContext().getResources(), anterior), new OvertimeAdapter(getApplicationContext(),horasExtra,tiposHorasExtra));
				}
				
				// Secci?n con el total de horas extra
				horasExtra = new ArrayList<DayHours>();
				horasExtra.add(horasDia[i]);
				// The labels array for the total section has one entry left null, since this row
				// has no date to show.
				String[] totalTitulo = new String[horasExtra.size()];
				mSectionedAdapter.addSection(getApplicationContext().getString(R.string.total_horas_extra), new OvertimeAdapter(getApplicationContext(),horasExtra,totalTitulo));
			}
		}
	
		listaHorasExtra.setAdapter(mSectionedAdapter);
		
	    
		// Pulsaciones largas
		listaHorasExtra.setClickable(true);
		listaHorasExtra.setLongClickable(true);
		listaHorasExtra.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				// Rows are built by the overtime adapter as RelativeLayouts holding the LHE_fecha
				// view, whose tag holds either a date or the total label.
				RelativeLayout selectedItem = (RelativeLayout)view;
				TextView txtFecha = (TextView)selectedItem.findViewById(R.id.LHE_fecha);
				// S?lo se puede borrar en las l?neas que son d?as
				if (!txtFecha.getTag().toString().startsWith(getString(R.string.total_horas_extra))){					
					return showExtraHoursOptions(view);					
				}
				
				return false;
			}			
		});
		
		// Nos preparamos el listener para que lleve a la pantalla de horas extra seg?n el d?a pulsado
		listaHorasExtra.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				String fechaString;
				Calendar selectedDate;
				
				RelativeLayout selectedItem = (RelativeLayout)view;
				TextView txtFecha = (TextView)selectedItem.findViewById(R.id.LHE_fecha);
				
				// S?lo se puede mostrar las horas extra de las l?neas que son d?as			
				if (!txtFecha.getTag().toString().startsWith(getString(R.string.total_horas_extra))){
					
					
					selectedDate = new SpanishCalendar();
					// The tag holds the date in the database format; if it fails to parse,
					// selectedDate stays at today.
					fechaString = txtFecha.getTag().toString(); // La fecha se recoge de la etiqueta
					
					Date fecha = null;
					try {
						fecha = SpanishCalendar.dateTimeFormat.parse(fechaString);
						
						// Fecha del d?a pulsado
						selectedDate.setTime(fecha);
					} catch (ParseException e) {						
					}	
					
					// The month goes out zero-based, as Calendar returns it, and all three values
					// are sent as strings.
					String mes = Integer.valueOf(selectedDate.get(Calendar.MONTH)).toString();
					String dia = Integer.valueOf(selectedDate.get(Calendar.DAY_OF_MONTH)).toString();
					String anno = Integer.valueOf(selectedDate.get(Calendar.YEAR)).toString();
					
						
					Intent horasDia = new Intent(Cuadrante.this, HorasExtraDia.class);		
					horasDia.putExtra("day", dia);
					horasDia.putExtra("month", mes);
					horasDia.putExtra("year", anno);
					// Request code 5 marks a return from the overtime day screen; 3 is used for
					// the change screen.
					startActivityForResult(horasDia,5);
					
				}				
				
			}			
		  });
		
	}
	
}
