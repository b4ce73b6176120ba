package com.landerex.cuadraturnos;

import adapters.CalendarAdapter;
import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import com.landerex.util.ScreenUtils;
import com.landerex.util.SpanishCalendar;
import app.db.RosterDatabase;
import java.util.HashMap;
import model.AppPreferences;
import model.DayType2;
import model.FieldConfig;
import model.FieldValue;
import model.ShiftDetail;

public class Cuadrante extends Activity {
	
	private static DisplayMetrics displayMetrics;
	
	/**
	 * These statics are shared by every instance of the activity. refreshCalendar reads config,
	 * baseShifts, cambios, shifts and displayMetrics without null checks, so all of them must be
	 * set before it runs.
	 */
	private static AppPreferences config;
	private static FieldConfig[] baseShifts;
	private static FieldConfig[] cambios;
	public static DayType2[] shifts;
	
	View currentPage;
	CalendarAdapter calendarAdapter;

	/**
	 * Long presses are routed to onDayLongClick on the activity, and its boolean result tells
	 * Android whether the event was consumed.
	 */
	View.OnLongClickListener dayLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			return Cuadrante.this.onDayLongClick(view);
		}
	};

	/**
	 * Rebuilds the day detail panel for the date selected in the calendar adapter. It shows the
	 * shift times and one label/value row pair per configured field, reading the stored values
	 * from RosterDatabase.
	 */
	private void refreshCalendar() {
		// The stored date code is read as day, then two digit month, then four digit year, counted
		// from the right. The day part has no fixed width because the Integer round trip drops a
		// leading zero. For example, "7032024" gives year 2024, month "03" and day "7". The code
		// must have at least seven digits, or substring throws.
		String dateCode = Integer.valueOf(calendarAdapter.getDateCode((SpanishCalendar.twoDigits(calendarAdapter.getSelectedYear()))
				+ (SpanishCalendar.twoDigits(calendarAdapter.getSelectedMonth())))).toString();
		
		String year = dateCode.substring(dateCode.length() - 4);
		String month = dateCode.substring(dateCode.length() - 6, dateCode.length() - 4);
		String day = dateCode.substring(0, dateCode.length() - 6);
		
		SpanishCalendar sC = new SpanishCalendar(Integer.valueOf(day),
				Integer.valueOf(month), Integer.valueOf(year));
		
		LinearLayout cal_info = (LinearLayout) currentPage.findViewById(R.id.CAL_info);
		// The grey parent shows through the 1 dp margins left between the white cells, and those
		// gaps act as grid lines. Dropping either the grey background or the margins loses the
		// separators.
		cal_info.setBackgroundColor(Color.parseColor("#808080"));
		
		LinearLayout fields = (LinearLayout) currentPage.findViewById(R.id.CAL_fields);
		fields.setBackgroundColor(Color.parseColor("#808080"));
		// Old rows are cleared first because every refresh rebuilds all field views from scratch.
		// Without this, rows would pile up on each call.
		fields.removeAllViews();
		
		ShiftDetail[] detalle = RosterDatabase.getDatosDiaList(this, sC);
		
		ShiftDetail myShift = null;
		// Only a single detail row counts as this day's shift. With zero or several rows, myShift
		// stays null and the screen falls to the no-schedule path.
		if (detalle.length == 1) {
			myShift = detalle[0];
		}
		
		// Times and base fields are shown only when the day has a shift and this check also
		// passes. Otherwise the change-field layout below is used, or nothing at all.
		if (myShift != null && RosterDatabase.hasDiaSeleccionado(this, sC, 1, shifts)) {
			
			LinearLayout datosHorario = (LinearLayout) currentPage.findViewById(R.id.datosHorario);
			datosHorario.setVisibility(View.VISIBLE);
			
			DayType2 dayType = new DayType2();

			String indicativo = myShift.getShiftCode();
			
			// A non-empty changed shift code overrides the base code, so the schedule shown is
			// that of the shift actually worked.
			String siInd = myShift.getChangedShiftCode();
			if (siInd != null && !siInd.equals("")) {
				indicativo = siInd;
			}

			// buscar el indicativo entre los turnos
			for (int i = 0; i < shifts.length; i++) {
				// If no shift matches the code, dayType stays the fresh DayType2 created above,
				// and each time falls back to the "--:--" placeholder whenever its getter gives
				// null or empty.
				if (shifts[i].getCode().equals(indicativo)) {
					dayType = shifts[i];
					break;
				}
			}

			// cargar el texto con el horario
			TextView data_horario = (TextView) currentPage.findViewById(R.id.data_horario);
			
			// This builds "start - end". Spaces inside each stored time are stripped, so "08 : 00"
			// becomes "08:00". A missing end gives "08:00 - --:--".
			String horaEntrada = "";
			if (dayType.getStartTime() != null && ! dayType.getStartTime().equals("")) {
				horaEntrada = horaEntrada + dayType.getStartTime().replace(" ", "");
			} else {
				horaEntrada = horaEntrada + "--:--";
			}
			horaEntrada = horaEntrada + " - ";
			if (dayType.getEndTime() != null && ! dayType.getEndTime().equals("")) {
				horaEntrada = horaEntrada + dayType.getEndTime().replace(" ", "");
			} else {
				horaEntrada = horaEntrada + "--:--";
			}
			
			// The duration is appended only when present. Its wording depends on the hours format
			// preference: "HYM" shows the raw value, and "DEC" adds the hours label. Any other
			// format value appends nothing.
			if (dayType.getDuration() != null && ! dayType.getDuration().equals("")) {
				if (config.getHoursFormat().equals("HYM")) {
					horaEntrada = horaEntrada + "   (" + dayType.getDuration() + ")";
				} else if (config.getHoursFormat().equals("DEC")) {
					horaEntrada = horaEntrada + "   (" + dayType.getDuration() + " " + getString(R.string.horas) + ")";
				} else if (config.getHoursFormat().equals("HYM")) {
					horaEntrada = horaEntrada + "   (-- " + getString(R.string.horas_abr) + " -- " + getString(R.string.minutos_abr) + ")";
				} else if (config.getHoursFormat().equals("DEC")) {
					horaEntrada = horaEntrada + "   (-- " + getString(R.string.horas) + ")";
				}
			}
			
			data_horario.setText(horaEntrada);
			
			// Cargar todos los campos como vistas en linear layout 
			if(baseShifts.length > 0){
				
				// Obtener los datos de los campos
				HashMap<String, FieldValue> mapF = RosterDatabase.getCampoMap(this, myShift.getId(), 1);
				
				// Each pass adds two rows: a label row and a value row below it. When a field is
				// paired with the next one, i advances an extra step inside the loop.
				for (int i = 0; i < baseShifts.length; i++) {
					
					LinearLayout ld_layout = new LinearLayout(this);
					ld_layout.setOrientation(LinearLayout.HORIZONTAL);
					ld_layout.setGravity(Gravity.CENTER);
					LayoutParams ld_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					ld_params.gravity = Gravity.CENTER_VERTICAL;
					
					LinearLayout data_layout = new LinearLayout(this);
					data_layout.setOrientation(LinearLayout.HORIZONTAL);
					data_layout.setGravity(Gravity.CENTER);
					LayoutParams dl_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					dl_params.gravity = Gravity.CENTER_VERTICAL;
			
					// agregar nombre del campo
					
					FieldConfig field = baseShifts[i];
					
					TextView textoCampo = new TextView(this);
					// Labels are tagged "txt_" plus the field key, and value cells are tagged with
					// the bare key. Keep both forms distinct so lookups by tag find the right
					// view.
					textoCampo.setTag(("txt_" + field.getKey()));
					textoCampo.setTextColor(Color.parseColor("#808080"));
					textoCampo.setBackgroundColor(Color.parseColor("#FFFFFF"));
					textoCampo.setText(field.getName());
					textoCampo.setGravity(Gravity.LEFT);
					
					// Position 2 fields occupy a row on their own, so their label is centred.
					// Position 1 labels stay left-aligned because they may share the row with a
					// second field.
					if (field.getPosition() == 2) {
						textoCampo.setGravity(Gravity.CENTER);
					}
					
					textoCampo.setTextSize(16);
					textoCampo.setPadding(2, 2, 0, 0);
					// A zero width with weight 1 makes every cell in a row take an equal share of
					// the width, whatever its text length.
					LayoutParams txtC_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
					txtC_params.setMargins(0, 0, 0, 0);
				    txtC_params.weight = 1;
					ld_layout.addView(textoCampo, txtC_params);
					
					// The overtime field is recognised by comparing its name with the localized
					// string. Renaming the field or changing the locale text stops the special
					// layout. The null check must stay first so equals is never called on null.
					if (field.getName() != null // los campos de Horas extra tienen un formato especial
							&& field.getName().equals(getString(R.string.horasExtra))) {
						// The overtime block stacks two rows inside the data layout:
						// day/night/holiday headers, then their values.
						data_layout.setOrientation(LinearLayout.VERTICAL);
						
						// agregar una fila con los campos correspondientes a horas extra
						LinearLayout ln_layout = new LinearLayout(this);
						ln_layout.setOrientation(LinearLayout.HORIZONTAL);
						ln_layout.setGravity(Gravity.CENTER);
						LayoutParams ln_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						ln_params.gravity = Gravity.CENTER_VERTICAL;
						
						// nombre
						TextView textoHoras = new TextView(this);
						textoHoras.setTextColor(Color.parseColor("#808080"));
						textoHoras.setBackgroundColor(Color.parseColor("#FFFFFF"));
						textoHoras.setText(getString(R.string.diurnas));
						textoHoras.setGravity(Gravity.CENTER);
						
						textoHoras.setTextSize(15);
						textoHoras.setPadding(2, 2, 0, 0);
						LayoutParams txtD_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
						txtD_params.setMargins(0, 0, 0, 0);
						txtD_params.weight = 1;
						ln_layout.addView(textoHoras, txtD_params);
						
						textoHoras = new TextView(this);
						textoHoras.setTextColor(Color.parseColor("#808080"));
						textoHoras.setBackgroundColor(Color.parseColor("#FFFFFF"));
						textoHoras.setText(getString(R.string.nocturnas));
						textoHoras.setGravity(Gravity.CENTER);
						
						textoHoras.setTextSize(15);
						textoHoras.setPadding(2, 2, 0, 0);
						txtD_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
						// A 1 dp left margin on the second and third headers leaves a grey gap as
						// the column separator. The first cell has none, so the row starts flush.
						txtD_params.setMargins(ScreenUtils.dpToPx(displayMetrics, 1), 0, 0, 0);
						txtD_params.weight = 1;
						ln_layout.addView(textoHoras, txtD_params);
						
						textoHoras = new TextView(this);
						textoHoras.setTextColor(Color.parseColor("#808080"));
						textoHoras.setBackgroundColor(Color.parseColor("#FFFFFF"));
						textoHoras.setText(getString(R.string.festivas));
						textoHoras.setGravity(Gravity.CENTER);
						
						textoHoras.setTextSize(15);
						textoHoras.setPadding(2, 2, 0, 0);
						txtD_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
						txtD_params.setMargins(ScreenUtils.dpToPx(displayMetrics, 1), 0, 0, 0);
						txtD_params.weight = 1;
						ln_layout.addView(textoHoras, txtD_params);
						
						data_layout.addView(ln_layout, ln_params);
						
						// The header row, the value row and the field label all share
						// onHoursClickListener, so a tap anywhere on the overtime block is handled
						// the same way.
						ln_layout.setClickable(true);
						ln_layout.setOnClickListener(onHoursClickListener);
						
						// agregar una fila con los datos de horas extra
						LinearLayout hr_layout = new LinearLayout(this);
						hr_layout.setOrientation(LinearLayout.HORIZONTAL);
						hr_layout.setGravity(Gravity.CENTER);
						LayoutParams hr_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						hr_params.gravity = Gravity.CENTER_VERTICAL;
						
						textoHoras = new TextView(this);
						textoHoras.setBackgroundColor(Color.parseColor("#FFFFFF"));
						String hrDia = myShift.getExtraHoursDay();
						if (hrDia != null && !hrDia.equals("")) {
							textoHoras.setText(hrDia);
						} else {
							// An empty value is shown as a tab, not "", so the white cell keeps a
							// text line's height and the grid does not collapse.
							textoHoras.setText("\t");
						}
						textoHoras.setGravity(Gravity.CENTER);
						
						textoHoras.setTextSize(17);
						textoHoras.setPadding(2, 2, 0, 0);
						txtD_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
						// The bottom margin of 1 dp draws the grey line under the value row.
						txtD_params.setMargins(0, 0, 0, ScreenUtils.dpToPx(displayMetrics, 1));
						txtD_params.weight = 1;
						hr_layout.addView(textoHoras, txtD_params);
						
						textoHoras = new TextView(this);
						textoHoras.setBackgroundColor(Color.parseColor("#FFFFFF"));
						String hrNoc = myShift.getExtraHoursNight();
						if (hrNoc != null && !hrNoc.equals("")) {
							textoHoras.setText(hrNoc);
						} else {
							textoHoras.setText("\t");
						}
						textoHoras.setGravity(Gravity.CENTER);
						
						textoHoras.setTextSize(17);
						textoHoras.setPadding(2, 2, 0, 0);
						txtD_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
						txtD_params.setMargins(ScreenUtils.dpToPx(displayMetrics, 1), 0, 0, ScreenUtils.dpToPx(displayMetrics, 1));
						txtD_params.weight = 1;
						hr_layout.addView(textoHoras, txtD_params);
						
						textoHoras = new TextView(this);
						textoHoras.setBackgroundColor(Color.parseColor("#FFFFFF"));
						String hrFes = myShift.getExtraHoursHoliday();
						if (hrFes != null && !hrFes.equals("")) {
							textoHoras.setText(hrFes);
						} else {
							textoHoras.setText("\t");
						}
						textoHoras.setGravity(Gravity.CENTER);
						
						textoHoras.setTextSize(17);
						textoHoras.setPadding(2, 2, 0, 0);
						txtD_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
						txtD_params.setMargins(ScreenUtils.dpToPx(displayMetrics, 1), 0, 0, ScreenUtils.dpToPx(displayMetrics, 1));
						txtD_params.weight = 1;
						hr_layout.addView(textoHoras, txtD_params);
						
						data_layout.addView(hr_layout, hr_params);
						
						textoCampo.setClickable(true);
						textoCampo.setOnClickListener(onHoursClickListener);

						hr_layout.setClickable(true);
						hr_layout.setOnClickListener(onHoursClickListener);
						
					} else {
						// Agregar el dato del campo
						
						textoCampo.setClickable(true);
						// The editor is chosen by the field type string. Types other than DATE,
						// TIME, TEXT and NUM get no editor here but still get the long-click
						// handler.
						if (field.getType().equals("DATE")) {
							showDatePicker(textoCampo);
						} else if (field.getType().equals("TIME")) {
							showTimePicker(textoCampo);
						} else if (field.getType().equals("TEXT")) {
							showTextDataDialog(textoCampo);
						} else if (field.getType().equals("NUM")) {
							showNumericDataDialog(textoCampo);
						}
						textoCampo.setOnLongClickListener(dayLongClickListener);
						
						// The same variable is reused for the value cell. The label view has
						// already been added to ld_layout, so reassigning it does not affect that
						// view.
						textoCampo = new TextView(this);
						textoCampo.setTag(field.getKey());
						textoCampo.setBackgroundColor(Color.parseColor("#FFFFFF"));

						// A field with no stored value still gets a placeholder cell, so labels
						// and values stay aligned column by column.
						if(mapF.containsKey(field.getKey())){
							FieldValue fv = mapF.get(field.getKey());
							String dato = fv.getValue(); 
							// For the indicativo field, the day's own indicativo is prefixed when
							// it is non-empty. For example, "A" and "12" give "A-12".
							if (field.getName().equals(getString(R.string.indicativo))) {
								String ind_dia = myShift.getIndicativo();
								if (ind_dia != null && !ind_dia.equals("")) {
									dato = ind_dia + "-" + dato;
								}
							}
							textoCampo.setText(dato);
						} else {
							textoCampo.setText("\t");
						}
						textoCampo.setGravity(Gravity.CENTER);
						
						textoCampo.setTextSize(17);
						textoCampo.setPadding(2, 2, 0, 0);
						textoCampo.setClickable(true);
						if (field.getType().equals("DATE")) {
							showDatePicker(textoCampo);
						} else if (field.getType().equals("TIME")) {
							showTimePicker(textoCampo);
						} else if (field.getType().equals("TEXT")) {
							showTextDataDialog(textoCampo);
						} else if (field.getType().equals("NUM")) {
							showNumericDataDialog(textoCampo);
						}
						textoCampo.setOnLongClickListener(dayLongClickListener);
						LayoutParams dato_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
						dato_params.setMargins(0, 0, 0, ScreenUtils.dpToPx(displayMetrics, 1));
						dato_params.weight = 1;
						data_layout.addView(textoCampo, dato_params);
						
						// agregar el segundo campo si existe y es de tipo izquierda
						if (field.getPosition() == 1 
								&& (i + 1) < baseShifts.length) {
							
							FieldConfig field2 = baseShifts[i + 1];
							if (field2.getPosition() == 1) {
								
								textoCampo = new TextView(this);
								textoCampo.setTag(("txt_" + field2.getKey()));
								textoCampo.setTextColor(Color.parseColor("#808080"));
								textoCampo.setBackgroundColor(Color.parseColor("#FFFFFF"));
								textoCampo.setText(field2.getName());
								
								textoCampo.setGravity(Gravity.LEFT);
								
								textoCampo.setTextSize(16);
								textoCampo.setPadding(2, 2, 0, 0);
								textoCampo.setClickable(true);
								if (field2.getType().equals("DATE")) {
									showDatePicker(textoCampo);
								} else if (field2.getType().equals("TIME")) {
									showTimePicker(textoCampo);
								} else if (field2.getType().equals("TEXT")) {
									showTextDataDialog(textoCampo);
								} else if (field2.getType().equals("NUM")) {
									showNumericDataDialog(textoCampo);
								}
								textoCampo.setOnLongClickListener(dayLongClickListener);
								txtC_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
								// A 2 dp left margin separates the paired label from the first
								// one. The value cell below uses the same margin so the columns
								// line up.
								txtC_params.setMargins(ScreenUtils.dpToPx(displayMetrics, 2), 0, 0, 0);
								txtC_params.weight = 1;
								ld_layout.addView(textoCampo, txtC_params);							
								
								textoCampo = new TextView(this);
								textoCampo.setTag(field2.getKey());
								textoCampo.setBackgroundColor(Color.parseColor("#FFFFFF"));
								
								if(mapF.containsKey(field2.getKey())){
									FieldValue fv = mapF.get(field2.getKey());
									String dato = fv.getValue(); 
									if (field2.getName().equals(getString(R.string.indicativo))) {
										String ind_dia = myShift.getIndicativo();
										if (ind_dia != null && !ind_dia.equals("")) {
											dato = ind_dia + "-" + dato;
										}
									}
									textoCampo.setText(dato);
								} else {
									textoCampo.setText("\t");
								}
								
								textoCampo.setGravity(Gravity.CENTER);
								
								textoCampo.setTextSize(17);
								textoCampo.setPadding(2, 2, 0, 0);
								textoCampo.setClickable(true);
								if (field2.getType().equals("DATE")) {
									showDatePicker(textoCampo);
								} else if (field2.getType().equals("TIME")) {
									showTimePicker(textoCampo);
								} else if (field2.getType().equals("TEXT")) {
									showTextDataDialog(textoCampo);
								} else if (field2.getType().equals("NUM")) {
									showNumericDataDialog(textoCampo);
								}
								textoCampo.setOnLongClickListener(dayLongClickListener);
								dato_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
								dato_params.setMargins(ScreenUtils.dpToPx(displayMetrics, 2), 0, 0, ScreenUtils.dpToPx(displayMetrics, 1));
								dato_params.weight = 1;
								data_layout.addView(textoCampo, dato_params);	
															
								// Saltar el segundo campo que queda emparejado
								i = i + 1;								
							}
						}
					}
					
					// The label row must be added before its value row, because the vertical list
					// shows them in insertion order.
					fields.addView(ld_layout, ld_params);
					fields.addView(data_layout, dl_params);
				}
			}
			
		} else {
			
			// Without a matching schedule, the time block is hidden. Any stored data is then shown
			// with the change-field configuration instead of the base one.
			LinearLayout datosHorario = (LinearLayout) currentPage.findViewById(R.id.datosHorario);
			datosHorario.setVisibility(View.GONE);
			
			if (myShift != null) {
				
				// The change-field layout follows the same rules as the base fields above:
				// overtime block, tab placeholders, the indicativo prefix and position 1 pairing.
				if (cambios.length > 0) {
					
					// Values are read with the same arguments as in the base-field path, so both
					// layouts show the same stored data for the shift.
					HashMap<String, FieldValue> mapF = RosterDatabase.getCampoMap(this, myShift.getId(), 1);
					
					for (int i = 0; i < cambios.length; i++) {
						
						LinearLayout ld_layout = new LinearLayout(this);
						ld_layout.setOrientation(LinearLayout.HORIZONTAL);
						ld_layout.setGravity(Gravity.CENTER);
						LayoutParams ld_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						ld_params.gravity = Gravity.CENTER_VERTICAL;
						
						LinearLayout data_layout = new LinearLayout(this);
						data_layout.setOrientation(LinearLayout.HORIZONTAL);
						data_layout.setGravity(Gravity.CENTER);
						LayoutParams dl_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						dl_params.gravity = Gravity.CENTER_VERTICAL;
				
						// agregar nombre del campo
						
						FieldConfig field = cambios[i];
						
						TextView textoCampo = new TextView(this);
						textoCampo.setTag(("txt_" + field.getKey()));
						textoCampo.setTextColor(Color.parseColor("#808080"));
						textoCampo.setBackgroundColor(Color.parseColor("#FFFFFF"));
						textoCampo.setText(field.getName());
						
						textoCampo.setGravity(Gravity.LEFT);
						
						if (field.getPosition() == 2) {
							textoCampo.setGravity(Gravity.CENTER);
						}
						
						textoCampo.setTextSize(16);
						textoCampo.setPadding(2, 2, 0, 0);
						LayoutParams txtC_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
						txtC_params.setMargins(0, 0, 0, 0);
					    txtC_params.weight = 1;
						ld_layout.addView(textoCampo, txtC_params);
						
						if (field.getName() != null // los campos de Horas extra tienen un formato especial
								&& field.getName().equals(getString(R.string.horasExtra))) {
							data_layout.setOrientation(LinearLayout.VERTICAL);
							
							// agregar una fila con los campos correspondientes a horas extra
							LinearLayout ln_layout = new LinearLayout(this);
							ln_layout.setOrientation(LinearLayout.HORIZONTAL);
							ln_layout.setGravity(Gravity.CENTER);
							LayoutParams ln_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
							ln_params.gravity = Gravity.CENTER_VERTICAL;
							
							// nombre
							TextView textoHoras = new TextView(this);
							textoHoras.setTextColor(Color.parseColor("#808080"));
							textoHoras.setBackgroundColor(Color.parseColor("#FFFFFF"));
							textoHoras.setText(getString(R.string.diurnas));
							textoHoras.setGravity(Gravity.CENTER);
							
							textoHoras.setTextSize(15);
							textoHoras.setPadding(2, 2, 0, 0);
							LayoutParams txtD_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
							txtD_params.setMargins(0, 0, 0, 0);
							txtD_params.weight = 1;
							ln_layout.addView(textoHoras, txtD_params);
							
							textoHoras = new TextView(this);
							textoHoras.setTextColor(Color.parseColor("#808080"));
							textoHoras.setBackgroundColor(Color.parseColor("#FFFFFF"));
							textoHoras.setText(getString(R.string.nocturnas));
							textoHoras.setGravity(Gravity.CENTER);
							
							textoHoras.setTextSize(15);
							textoHoras.setPadding(2, 2, 0, 0);
							txtD_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
							txtD_params.setMargins(ScreenUtils.dpToPx(displayMetrics, 1), 0, 0, 0);
							txtD_params.weight = 1;
							ln_layout.addView(textoHoras, txtD_params);
							
							textoHoras = new TextView(this);
							textoHoras.setTextColor(Color.parseColor("#808080"));
							textoHoras.setBackgroundColor(Color.parseColor("#FFFFFF"));
							textoHoras.setText(getString(R.string.festivas));
							textoHoras.setGravity(Gravity.CENTER);
							
							textoHoras.setTextSize(15);
							textoHoras.setPadding(2, 2, 0, 0);
							txtD_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
							txtD_params.setMargins(ScreenUtils.dpToPx(displayMetrics, 1), 0, 0, 0);
							txtD_params.weight = 1;
							ln_layout.addView(textoHoras, txtD_params);
							
							data_layout.addView(ln_layout, ln_params);
							
							ln_layout.setClickable(true);
							ln_layout.setOnClickListener(onHoursClickListener);
							
							// agregar una fila con los datos de horas extra
							LinearLayout hr_layout = new LinearLayout(this);
							hr_layout.setOrientation(LinearLayout.HORIZONTAL);
							hr_layout.setGravity(Gravity.CENTER);
							LayoutParams hr_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
							hr_params.gravity = Gravity.CENTER_VERTICAL;
							
							textoHoras = new TextView(this);
							textoHoras.setBackgroundColor(Color.parseColor("#FFFFFF"));
							String hrDia = myShift.getExtraHoursDay();
							if (hrDia != null && !hrDia.equals("")) {
								textoHoras.setText(hrDia);
							} else {
								textoHoras.setText("\t");
							}
							textoHoras.setGravity(Gravity.CENTER);
							
							textoHoras.setTextSize(17);
							textoHoras.setPadding(2, 2, 0, 0);
							txtD_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
							txtD_params.setMargins(0, 0, 0, ScreenUtils.dpToPx(displayMetrics, 1));
							txtD_params.weight = 1;
							hr_layout.addView(textoHoras, txtD_params);
							
							textoHoras = new TextView(this);
							textoHoras.setBackgroundColor(Color.parseColor("#FFFFFF"));
							String hrNoc = myShift.getExtraHoursNight();
							if (hrNoc != null && !hrNoc.equals("")) {
								textoHoras.setText(hrNoc);
							} else {
								textoHoras.setText("\t");
							}
							textoHoras.setGravity(Gravity.CENTER);
							
							textoHoras.setTextSize(17);
							textoHoras.setPadding(2, 2, 0, 0);
							txtD_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
							txtD_params.setMargins(ScreenUtils.dpToPx(displayMetrics, 1), 0, 0, ScreenUtils.dpToPx(displayMetrics, 1));
							txtD_params.weight = 1;
							hr_layout.addView(textoHoras, txtD_params);
							
							textoHoras = new TextView(this);
							textoHoras.setBackgroundColor(Color.parseColor("#FFFFFF"));
							String hrFes = myShift.getExtraHoursHoliday();
							if (hrFes != null && !hrFes.equals("")) {
								textoHoras.setText(hrFes);
							} else {
								textoHoras.setText("\t");
							}
							textoHoras.setGravity(Gravity.CENTER);
							
							textoHoras.setTextSize(17);
							textoHoras.setPadding(2, 2, 0, 0);
							txtD_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
							txtD_params.setMargins(ScreenUtils.dpToPx(displayMetrics, 1), 0, 0, ScreenUtils.dpToPx(displayMetrics, 1));
							txtD_params.weight = 1;
							hr_layout.addView(textoHoras, txtD_params);
							
							data_layout.addView(hr_layout, hr_params);
							
							textoCampo.setFocusableInTouchMode(true);
							textoCampo.setOnClickListener(onHoursClickListener);

							hr_layout.setClickable(true);
							hr_layout.setOnClickListener(onHoursClickListener);
							
						} else {
							// Agregar el dato del campo
							
							textoCampo.setClickable(true);
							if (field.getType().equals("DATE")) {
								showDatePicker(textoCampo);
							} else if (field.getType().equals("TIME")) {
								showTimePicker(textoCampo);
							} else if (field.getType().equals("TEXT")) {
								showTextDataDialog(textoCampo);
							} else if (field.getType().equals("NUM")) {
								showNumericDataDialog(textoCampo);
							}
							textoCampo.setOnLongClickListener(dayLongClickListener);
							
							textoCampo = new TextView(this);
							textoCampo.setTag(field.getKey());
							textoCampo.setBackgroundColor(Color.parseColor("#FFFFFF"));

							if(mapF.containsKey(field.getKey())){
								FieldValue fv = mapF.get(field.getKey());
								String dato = fv.getValue(); 
								if (field.getName().equals(getString(R.string.indicativo))) {
									String ind_dia = myShift.getIndicativo();
									if (ind_dia != null && !ind_dia.equals("")) {
										dato = ind_dia + "-" + dato;
									}
								}
								textoCampo.setText(dato);
							} else {
								textoCampo.setText("\t");
							}
							textoCampo.setGravity(Gravity.CENTER);
							
							textoCampo.setTextSize(17);
							textoCampo.setPadding(2, 2, 0, 0);
							textoCampo.setClickable(true);
							if (field.getType().equals("DATE")) {
								showDatePicker(textoCampo);
							} else if (field.getType().equals("TIME")) {
								showTimePicker(textoCampo);
							} else if (field.getType().equals("TEXT")) {
								showTextDataDialog(textoCampo);
							} else if (field.getType().equals("NUM")) {
								showNumericDataDialog(textoCampo);
							}
							textoCampo.setOnLongClickListener(dayLongClickListener);
							LayoutParams dato_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
							dato_params.setMargins(0, 0, 0, ScreenUtils.dpToPx(displayMetrics, 1));
						    dato_params.weight = 1;
							data_layout.addView(textoCampo, dato_params);
							
							// agregar el segundo campo si existe y es de tipo izquierda
							if (field.getPosition() == 1 
									&& (i + 1) < cambios.length) {
								
								FieldConfig field2 = cambios[i + 1];
								if (field2.getPosition() == 1) {
									
									textoCampo = new TextView(this);
									textoCampo.setTag(("txt_" + field2.getKey()));
									textoCampo.setTextColor(Color.parseColor("#808080"));
									textoCampo.setBackgroundColor(Color.parseColor("#FFFFFF"));
									textoCampo.setText(field2.getName());
									
									textoCampo.setGravity(Gravity.LEFT);
									
									textoCampo.setTextSize(16);
									textoCampo.setPadding(2, 2, 0, 0);
									textoCampo.setClickable(true);
									if (field2.getType().equals("DATE")) {
										showDatePicker(textoCampo);
									} else if (field2.getType().equals("TIME")) {
										showTimePicker(textoCampo);
									} else if (field2.getType().equals("TEXT")) {
										showTextDataDialog(textoCampo);
									} else if (field2.getType().equals("NUM")) {
										showNumericDataDialog(textoCampo);
									}
									textoCampo.setOnLongClickListener(dayLongClickListener);
									txtC_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
									txtC_params.setMargins(ScreenUtils.dpToPx(displayMetrics, 2), 0, 0, 0);
								    txtC_params.weight = 1;
									ld_layout.addView(textoCampo, txtC_params);							
									
									textoCampo = new TextView(this);
									textoCampo.setTag(field2.getKey());
									textoCampo.setBackgroundColor(Color.parseColor("#FFFFFF"));
									
									if(mapF.containsKey(field2.getKey())){
										FieldValue fv = mapF.get(field2.getKey());
										String dato = fv.getValue(); 
										if (field2.getName().equals(getString(R.string.indicativo))) {
											String ind_dia = myShift.getIndicativo();
											if (ind_dia != null && !ind_dia.equals("")) {
												dato = ind_dia + "-" + dato;
											}
										}
										textoCampo.setText(dato);
									} else {
										textoCampo.setText("\t");
									}
									
									textoCampo.setGravity(Gravity.CENTER);
									
									textoCampo.setTextSize(17);
									textoCampo.setPadding(2, 2, 0, 0);
									textoCampo.setClickable(true);
									if (field2.getType().equals("DATE")) {
										showDatePicker(textoCampo);
									} else if (field2.getType().equals("TIME")) {
										showTimePicker(textoCampo);
									} else if (field2.getType().equals("TEXT")) {
										showTextDataDialog(textoCampo);
									} else if (field2.getType().equals("NUM")) {
										showNumericDataDialog(textoCampo);
									}
									textoCampo.setOnLongClickListener(dayLongClickListener);
									dato_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
									dato_params.setMargins(ScreenUtils.dpToPx(displayMetrics, 2), 0, 0, ScreenUtils.dpToPx(displayMetrics, 1));
								    dato_params.weight = 1;
									data_layout.addView(textoCampo, dato_params);	
																
									// Saltar el segundo campo que queda emparejado
									i = i + 1;								
								}
							}
						}
						
						fields.addView(ld_layout, ld_params);
						fields.addView(data_layout, dl_params);

					}
				}			
			} else {
				
				// Sin datos del día
				LinearLayout calFields = (LinearLayout) currentPage.findViewById(R.id.CAL_fields);
				calFields.removeAllViews();
			}
		}
	}
	
}
