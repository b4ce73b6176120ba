package com.landerex.cuadraturnos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.landerex.util.SpanishCalendar;
import adapters.WorkedDaysAdapter;
import adapters.WorkedTotalAdapter;
import adapters.ShiftTypeAdapter;
import adapters.SectionedAdapter;
import adapters.OptionsAdapter;
import adapters.PartnersAdapter;
import adapters.CalendarAdapter;

import model.AppPreferences;
import model.CountryPrefix;
import model.DayType2;
import model.FieldConfig;

import app.db.RosterDatabase;

import exceptions.DataException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Cuadrante extends Activity {

	public static String[] storagePermissions = {
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.WRITE_EXTERNAL_STORAGE"
	};

	public static DayType2[] shifts;
	
	/**
	 * Parametros de configuracion de la app
	 */
	private static AppPreferences config;
	
	private static FieldConfig[] baseShifts;
	
	private FirebaseAnalytics analytics;
	
	int currentPageIndex = 1;
	
	private static boolean firstLaunch = true;

    private Button startDateButton;
    private Button endDateButton;

	public CheckBox checkBox;

	private static DisplayMetrics displayMetrics;

	/**
	 * Quadrant adapter: paging
	 */
	CalendarAdapter calendarAdapter;
	PartnersAdapter calendarPages;
	ViewPager viewPager;
	View currentPage;
	
	private static TextView cellTextView;

	/*----------  Listeners and custom events  ----------*/
	
	View.OnLongClickListener dayLongClickListener = new View.OnLongClickListener() {
        public boolean onLongClick(View v) {
        	return showDeleteDialog(v);
        }
	};
	
	View.OnLongClickListener noteLongClickListener = new View.OnLongClickListener() {
        public boolean onLongClick(View v) {
        	return showNoteOptions(v);
        }
	};

	View.OnClickListener indicativosClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			showIndicativos(v);
		}
	};
	
	/*----------  Actions  ----------*/
	
	public void syncProductivityYear() {
		// The year shown on the current calendar page drives the productivity list, so both views
		// stay on the same year.
		TextView yearTextView = (TextView) currentPage.findViewById(R.id.MVY_year);
		TextView yearListView = (TextView) findViewById(R.id.annoProductividad);
		yearListView.setText(yearTextView.getText()); // Sync

		fillProductivityList(Integer.valueOf(yearListView.getText().toString()));
	}

	public void fillProductivityList(int year) {
		((RelativeLayout) findViewById(R.id.headProductividad)).setBackgroundColor(Color.parseColor("#A0A0A0"));

		ListView productivityList = (ListView) findViewById(R.id.listaProductividad);

		Calendar now = new SpanishCalendar();
		String today = SpanishCalendar.dateTimeFormat.format(now.getTime());
		String from  = SpanishCalendar.dateTimeFormat.format(new SpanishCalendar(1, 0, year).getTime());

	    // For a past year the count runs to 31 December of that year; for a future year the end
	    // date falls on 31 December of the year before, which is earlier than the start.
	    if (now.get(Calendar.YEAR) > year) {
	    	now.set(year, 11, 31);
			today = SpanishCalendar.dateTimeFormat.format(now.getTime());
		} else if (now.get(Calendar.YEAR) < year) {
			now.set(year - 1, 11, 31);
			today = SpanishCalendar.dateTimeFormat.format(now.getTime());
		}

		ListAdapter productivityListAdapter;
	    SectionedAdapter productivityListSusAdaptador = new SectionedAdapter(this);
	    
	    double totalHoras = 0;
		int [] totalDias = null;

		totalDias = RosterDatabase.getTotalHoras(getApplicationContext(), from, today, config.getShiftHoursFormat());
		String[] otrosClavos = new String[totalDias.length];

		// Each worked-day count is added to the hour total as well as shown in its own row.
		for (int i=0; i<totalDias.length; i++) {
			otrosClavos[i] = Integer.toString(totalDias[i]);
			totalHoras += totalDias[i];
		}

		productivityListAdapter = new WorkedDaysAdapter(getApplicationContext(), totalDias, otrosClavos);
		productivityListSusAdaptador.addSection(getString(R.string.dias_trabajados), productivityListAdapter);

		CountryPrefix[] tiposJornada = RosterDatabase.getIndicativos(getApplicationContext(), year);

		otrosClavos = new String[tiposJornada.length];

		for (int i=0; i<tiposJornada.length; i++) {
			otrosClavos[i] = tiposJornada[i].getCode();
			// Hours of each shift type are added on top of the worked-day counts to give the
			// single attendance figure shown in the last section.
			totalHoras += tiposJornada[i].getHours();
		}

		productivityListAdapter = new ShiftTypeAdapter(getApplicationContext(), tiposJornada, otrosClavos);
		productivityListSusAdaptador.addSection(getString(R.string.tipoJornada), productivityListAdapter);

        double[] totalAsistenciaHoras = new double[] {totalHoras};
		otrosClavos = new String[totalAsistenciaHoras.length];

		for (int i=0; i<totalAsistenciaHoras.length; i++) {
			otrosClavos[i] = Double.toString(totalAsistenciaHoras[i]);
		}
		
		productivityListAdapter = new WorkedTotalAdapter(getApplicationContext(), totalAsistenciaHoras, otrosClavos);
		productivityListSusAdaptador.addSection("Asistencia para DPO", productivityListAdapter);
		productivityList.setAdapter(productivityListSusAdaptador);

	}
	
	public void reloadCalendar() {
		// The pager adapter is told first so its pages are rebuilt before the cells and notes are
		// redrawn.
		viewPager.getAdapter().notifyDataSetChanged();
		this.refreshCalendar();
		this.loadNotes();
	}
	
	/**
	 * Muestra listado de tipos de dia para escoger uno.
	 * @param v - Vista que dispara el evento.
	 * @return true
	 */
	public boolean showDayTypeDialog(View v) {
		
		// Analitycs
		final Bundle analyticParams = new Bundle();
		analyticParams.putString(FirebaseAnalytics.Param.ITEM_ID, "lista_tipos_dias");
		analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST, analyticParams);
		
		// Identificador del dia que dispara el evento
		final int key = calendarAdapter.getPositionOfDate(
				SpanishCalendar.twoDigits(calendarAdapter.getMonth())
						+ SpanishCalendar.twoDigits(calendarAdapter.getYear()));

		final RelativeLayout thisDay = (RelativeLayout) v;
		TextView theValue = (TextView) thisDay.findViewById(R.id.CI_valorDia);
		
		boolean existeT2 = theValue != null && theValue.getText() != null && !theValue.getText().equals("");
		
		/* 
		 * Package the data to display in a dialog ***************************************************
		 */

		List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < shifts.length; ++i) {
			HashMap<String, String> map = new HashMap<String, String>();
			// A year of 0 or -1 makes a day type valid in every year; otherwise it is offered only
			// in the year being shown.
			if (shifts[i].getAnno() == 0
					|| shifts[i].getAnno() == -1
					|| shifts[i].getAnno() == calendarAdapter.getYear()) {
				// The T2 entry is only offered when the tapped cell already has a value.
				if (shifts[i].getIdShow().equals(getString(R.string.txt_t2))) {
					if (!existeT2) {
						continue;
					}
					map.put("text1", shifts[i].getIdShow());
					map.put("text2", shifts[i].getDescripcion());
					fillMaps.add(map);
				} else {
					map.put("text1", shifts[i].getIdShow());
					map.put("text2", shifts[i].getDescripcion());
					fillMaps.add(map);
				}
			}
		}
		// The array is filled by a second pass with exactly the same filter, so its entries line
		// up one to one with fillMaps and the list position picked can index it directly.
		DayType2[] dates = new DayType2[fillMaps.size()];
		
		int datesPos = 0;
		for (int i = 0; i < shifts.length; ++i) {
			if (shifts[i].getAnno() == 0
					|| shifts[i].getAnno() == -1
					|| shifts[i].getAnno() == calendarAdapter.getYear()) {
				if (shifts[i].getIdShow().equals(getString(R.string.txt_t2))) {
					if (!existeT2) {
						continue;
					}
					dates[datesPos] = shifts[i];
					datesPos++;
				} else {
					dates[datesPos] = shifts[i];
					datesPos++;
				}
			}
		}

		
		final SectionedAdapter partnerAdapter = new SectionedAdapter(this, R.layout.list_conf_header);
		
		// The partner section is only built while firstLaunch is set; otherwise the partner list
		// gets an empty adapter.
		if (firstLaunch) {
			ArrayList<Integer> drawables = new ArrayList<Integer>();
			drawables.add(R.drawable.pla_animacion_horizontal);
			
			String[] textos = new String[1];
			textos[0] = "Partner";
			calendarPages = new PartnersAdapter(this, drawables, textos);
			
			partnerAdapter.addSection(getString(R.string.partner), calendarPages);
			partnerAdapter.addSection(getString(R.string.tipoDia), new OptionsAdapter(
					this, 
					new DayType2[]{}, 
					new ArrayList<Map<String, String>>(), 
					R.layout.two_textviews_item, 
					new String[]{"text1", "text2"}, 
					new int[]{R.id.id_tipo_dia, R.id.desc_tipo_dia}));
		}

		final OptionsAdapter myDatesSelectAdapter = new OptionsAdapter(
				this, 
				dates, 
				fillMaps, 
				R.layout.two_textviews_item, 
				new String[]{"text1", "text2"}, 
				new int[]{R.id.id_tipo_dia, R.id.desc_tipo_dia});
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.txt_dia));


		LayoutInflater adbInflater = LayoutInflater.from(Cuadrante.this);
		View layout = adbInflater.inflate(R.layout.dialog_days, null);
		
		ListView lista_partners = (ListView) layout.findViewById(R.id.lista_partners);
		lista_partners.setAdapter(partnerAdapter);
		
		ListView lista_dias = (ListView) layout.findViewById(R.id.lista_tipos_dias);
		lista_dias.setAdapter(myDatesSelectAdapter);
		
		builder.setView(layout);

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		
		final AlertDialog dialog = builder.create();
		lista_partners.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Position 1 is the first row after the partner section header, so only that row
				// opens the partner page.
				if(firstLaunch && arg2 == 1) {
				
					Intent i = new Intent(Cuadrante.this, Partner.class);
					i.putExtra("url", "https://www.partner.example/");
					startActivity(i);
					dialog.dismiss();
				}
			}
		});
		
		/*
		 * Listener: day type selected *************************************************************
		 */
		lista_dias.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, 
					int which, long id) {
				displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
				
				// The key is read back as day digits, then two month digits, then four year
				// digits, e.g. 3052024 gives day "3", month "05", year "2024"; leading zeros of
				// the day are lost by the int, so the day is taken as everything before the last
				// six characters.
				String keyS = Integer.valueOf(key).toString();
				String yearS = keyS.substring(keyS.length() - 4);
				String monthS = keyS.substring(keyS.length() - 6, keyS.length() - 4);
				String dayS = keyS.substring(0, keyS.length() - 6);
				int day = Integer.valueOf(dayS);
				int month = Integer.valueOf(monthS);
				int year = Integer.valueOf(yearS);
				SpanishCalendar selectedDate = new SpanishCalendar(day, month, year);
				Calendar today = new SpanishCalendar();
				
				RelativeLayout cellElement = thisDay;

                RelativeLayout colorCelda = (RelativeLayout) cellElement
                     		.findViewById(R.id.CI_colorFondo);
                TextView dayCell = (TextView) cellElement
                         .findViewById(R.id.CI_valorDia);
				TextView numeroDiaMes = (TextView) cellElement
	                     		.findViewById(R.id.CI_diaMes);
	            TextView notaSuperior = (TextView) cellElement
	                     		.findViewById(R.id.CI_hayNotas);

                // which is a position in the day-type list, valid because dates and fillMaps were
                // built in the same order.
                DayType2 elementSelected = dates[which];
                
				String descriptorWhich = elementSelected.getIdShow();
				// The plus, minus and change signs are action entries rather than day types: they
				// open the editor, clear the day or open the day change screen.
				if (descriptorWhich.equals(getString(R.string.signoMas))) {
					// Añade un nuevo tipo de día
					Intent i = new Intent(Cuadrante.this, DetalleTipoDia.class);
					i.putExtra("id", "");
					startActivityForResult(i, 2);
				} else if (descriptorWhich.equals(getString(R.string.signoMenos))) {
					// ELIMINAR DIA
					RosterDatabase.clearDato(getApplicationContext(), selectedDate, 1);
					
					// The key is rebuilt for today with the same digit layout, so the cell for the
					// current date keeps the configured today border instead of the plain grey.
					if (key != Integer.valueOf(new String(
							SpanishCalendar.twoDigits(today.get(Calendar.DAY_OF_MONTH))
							+ SpanishCalendar.twoDigits(today.get(Calendar.MONTH))
							+ SpanishCalendar.twoDigits(today.get(Calendar.YEAR))))) {
						cellElement.setBackgroundColor(Color.parseColor("#C6C3C6"));
					} else {
						cellElement.setBackgroundColor(Color.parseColor(config.getTodayBorderColor()));
					}
					
					colorCelda.setBackgroundColor(Color.parseColor("#C6C3C6"));
					numeroDiaMes.setTextColor(Color.parseColor("#A0A0A0"));
					notaSuperior.setTextColor(Color.parseColor("#A0A0A0"));
					
					dayCell.setText("");
					
					RelativeLayout hiddenView = null;
					// The pager keeps neighbouring pages alive; the same date may also be drawn on
					// the first and third pages, so their cells are cleared too or they would
					// still show the old value when swiped to.
					hiddenView = (RelativeLayout) ((View) calendarAdapter.getPages().get(0)).findViewById(key);
					
					if (hiddenView != null) {
						TextView otraTextView = (TextView)hiddenView.findViewById(R.id.CI_valorDia);
						otraTextView.setText("");
					}
					
					hiddenView = (RelativeLayout) ((View) calendarAdapter.getPages().get(2)).findViewById(key);

					if (hiddenView != null) {
						TextView otraTextView = (TextView)hiddenView.findViewById(R.id.CI_valorDia);
						otraTextView.setText("");
					}

				} else if (descriptorWhich.equals(getString(R.string.signoCambio))) {
					// CAMBIO DE DIA REALIZADO
					Intent i = new Intent(Cuadrante.this, CambioDia.class);
					i.putExtra("id", -1);
					i.putExtra("day", dayS);
					i.putExtra("month", monthS);
					i.putExtra("year", yearS);
					
					startActivityForResult(i, 3);
				} else if (descriptorWhich.equals(getString(R.string.txt_t2))) {
					showDialog(10);
				} else {
					try {
						
						RosterDatabase.applyTipoDia(getApplicationContext(), selectedDate, false, 1, elementSelected);
						// Codes longer than two characters get a smaller text size to fit in the
						// cell.
						if(descriptorWhich.length() > 2) {
							dayCell.setTextSize(16);
						} else {
							dayCell.setTextSize(18);
						}
						// Today's cell keeps its border colour; any other date takes the colour of
						// the chosen day type as background.
						if (key != Integer.valueOf(new String(
								SpanishCalendar.twoDigits(today.get(Calendar.DAY_OF_MONTH))
								+ SpanishCalendar.twoDigits(today.get(Calendar.MONTH))
								+ SpanishCalendar.twoDigits(today.get(Calendar.YEAR))))) {
							cellElement.setBackgroundColor(Color.parseColor(elementSelected.getColor()));
						} else {
							cellElement.setBackgroundColor(Color.parseColor(config.getTodayBorderColor()));
						}
						colorCelda.setBackgroundColor(Color.parseColor(elementSelected.getColor()));
						dayCell.setText(descriptorWhich);
						
						// Mirror the new value on the neighbouring pages that may show the same
						// date, for the same reason as when deleting.
						RelativeLayout hiddenView = (RelativeLayout) ((View) calendarAdapter.getPages().get(0)).findViewById(key);
						if (hiddenView != null) {
							TextView otraTextView = (TextView)hiddenView.findViewById(R.id.CI_valorDia);
							otraTextView.setText(descriptorWhich);
						}
						
						hiddenView = (RelativeLayout) ((View) calendarAdapter.getPages().get(2)).findViewById(key);
						if (hiddenView != null) {
							TextView otraTextView = (TextView)hiddenView.findViewById(R.id.CI_valorDia);
							otraTextView.setText(descriptorWhich);
						}
						
					} catch (DataException e) {
						Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
					}
					
				}
				dayCell.setTextColor(Color.parseColor("#808080"));
				numeroDiaMes.setTextColor(Color.parseColor("#808080"));
				notaSuperior.setBackgroundColor(Color.parseColor("#808080"));

				// The whole calendar and the notes are reloaded after any choice so that the other
				// cells stay consistent with the database.
				refreshCalendar();
				loadNotes();
				dialog.dismiss();
			}
		});
		
		dialog.show();
		
		return true;
	}

    public void setupStartDatePicker() {
        startDateButton = (Button) findViewById(R.id.editFechaInicioContador);

        startDateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(0);
            }
        });
    }

    public void setupEndDatePicker() {
        endDateButton = (Button) findViewById(R.id.editFechaFinContador);

        endDateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(4);
            }
        });
    }

    public boolean showDeleteDialog(View v) {
        final int key = calendarAdapter.getPositionOfDate(
                SpanishCalendar.twoDigits(calendarAdapter.getMonth())
                        + SpanishCalendar.twoDigits(calendarAdapter.getYear()));

        // Same decoding as the day-type dialog: the last four characters are the year, the two
        // before them the month, and whatever precedes is the day, so a one-digit day still
        // parses.
        String keyS = Integer.valueOf(key).toString();
        String yearS = keyS.substring(keyS.length() - 4);
        String monthS = keyS.substring(keyS.length() - 6, keyS.length() - 4);
        String dayS = keyS.substring(0, keyS.length() - 6);
        int day = Integer.valueOf(dayS);
        int month = Integer.valueOf(monthS);
        int year = Integer.valueOf(yearS);
        final SpanishCalendar date = new SpanishCalendar(day, month, year);

        // Tags may carry a "txt_" prefix; it is removed so the tag matches the text view inside
        // the current page.
        String theFormat = v.getTag().toString();
        if (theFormat != null && theFormat.startsWith("txt_")) {
            theFormat = theFormat.substring(4);
        }

        // The target view is kept in a static field so the dialog callback can reach it after this
        // method returns.
        cellTextView = (TextView) currentPage.findViewWithTag(theFormat);
        
        final CharSequence[] items = new CharSequence[] {
        		v.getContext().getString(R.string.borrar)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
        builder.setTitle(theFormat);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                Toast toast;
                switch(item) {
                	case 0:
                		try {
							RosterDatabase.saveDatoCampo(getApplicationContext(), 
									SpanishCalendar.dateTimeFormat.format(date.getTime()),
									cellTextView.getTag().toString(), 1, "");
							cellTextView.setText("");
							
							// Si se borra el indicativo se borra su nota
							if (cellTextView.getTag().toString()
									.equals(getString(R.string.indicativo))) {
								RosterDatabase.updateDiaNota(getApplicationContext(), date, 1, "");
							}
						} catch (DataException e) {
							toast = Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG);
							toast.show();
						}
                		break;
                		
					// The dialog only has one item, so any other index is reported as an invalid
					// option.
					default:
						toast = Toast.makeText(v.getContext(), 
								v.getContext().getString(R.string.opcion_no_valida), Toast.LENGTH_LONG);
						toast.show();
                }
                
                dialog.dismiss();
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
        
        return true;
    }

}
