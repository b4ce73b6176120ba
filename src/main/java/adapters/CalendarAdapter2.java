/*
 * Renders one month-grid cell per date string: each position's date is parsed, its ShiftDetail is
 * looked up in dayInfo by that same string, and the cell gets a base in-month or out-of-month grey
 * style. It is then recoloured by the matching DayType2, overridden by the today styles, and
 * finally resized to the screen. Later blocks overwrite earlier ones, so their order decides which
 * colour wins. Because views are recycled, both data branches set the visibility of every
 * indicator (change, notes, extra hours) instead of relying on layout defaults.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landerex.cuadraturnos.R;
import com.landerex.util.BackupManager;
import com.landerex.util.SpanishCalendar;

import app.db.RosterDatabase;
import model.DayType2;
import model.ShiftDetail;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Adaptador Calendario principal
 * 
 */
public class CalendarAdapter2 extends ArrayAdapter<String> {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Day types are searched in array order; the first whose id matches and whose year is -1 or
	 * the adapter year decides the colour and the label.
	 */
	private final DayType2[] shifts;
	/**
	 * Keyed by the exact date strings held in dates; a date with no entry is drawn as an empty
	 * day.
	 */
	private final HashMap<String, ShiftDetail> dayInfo;
	private ArrayList<String> dates;
	/**
	 * "1" styles every cell as part of the displayed month; any other value greys out days of
	 * other months.
	 */
	private final String highlightMode;
	/**
	 * todayKey is compared with the numeric key getView builds from each date (two-digit day,
	 * zero-based month, year), so it must be built the same way; month is zero-based like
	 * Calendar.MONTH.
	 */
	private final int todayKey, month, year;
	/**
	 * Colour string parsed by Color.parseColor and applied to the cell of the device's current
	 * date.
	 */
	private final String todayColor;
	/**
	 * Passed to RosterDatabase.hasTurnos for dates that have no ShiftDetail.
	 */
	private ArrayList<Integer> selectedIds;

	public CalendarAdapter2(Context context, DayType2[] shifts,
			HashMap<String, ShiftDetail> dayInfo, ArrayList<String> dates, int month,
			int year, int todayKey, ArrayList<Integer> selectedIds, String todayColor, String highlightMode) {
		super(context, R.layout.gridview_calendar_item, dates);

		this.context = context;
		this.shifts = shifts;
		this.dayInfo = dayInfo;
		this.dates = dates;
		this.todayColor = todayColor;
		this.highlightMode = highlightMode;
		this.selectedIds =  selectedIds;
		
		this.month = month;
		this.year = year;
		this.todayKey = todayKey;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;

		// si tenemos el convertView anterior lo reutilizamos
		if (convertView == null) {
			row = inflater.inflate(R.layout.gridview_calendar_item, parent, false);
		}

		// obtenemos el ancho y altura de la pantalla
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int w = dm.widthPixels;
		int h = dm.heightPixels;

		Calendar dateTimeHoy = new SpanishCalendar();
		SpanishCalendar dateTime = new SpanishCalendar();

		try {
			// Dates must match SpanishCalendar.dateTimeFormat; if parsing fails the calendar keeps
			// its initial value and the cell is drawn for that date instead.
			dateTime.setTime(SpanishCalendar.dateTimeFormat.parse(dates.get(position)));
		} catch (ParseException e) {
			// Hay que poner algo por aqui?
		}

		RelativeLayout celdaDiaMes = (RelativeLayout) row.findViewById(R.id.CI_calendarItem);
		RelativeLayout columna1 = (RelativeLayout) celdaDiaMes.getChildAt(0);

		// Key made of two-digit day, Calendar's zero-based month and the year, e.g. 5 March gives
		// "05" then "02" before the year part; it is parsed to an int below, so a leading zero is
		// dropped.
		String fecha = SpanishCalendar.twoDigits(dateTime.get(Calendar.DATE))
				+ SpanishCalendar.twoDigits(dateTime.get(Calendar.MONTH))
				+ SpanishCalendar.twoDigits(dateTime.get(Calendar.YEAR));

		int id = Integer.valueOf(fecha);
		// The date key becomes the view id of the first column child.
		columna1.setId(id);

		RelativeLayout colorFondo2 = (RelativeLayout) row.findViewById(R.id.CI_colorFondo);

		TextView diaMes = (TextView) row.findViewById(R.id.CI_diaMes);
		TextView horasExtra = (TextView) row.findViewById(R.id.CI_hayHorasExtra);
		TextView haynotas = (TextView) row.findViewById(R.id.CI_hayNotas);
		ImageView cambio = (ImageView) row.findViewById(R.id.CI_hayCambio);

		// Base style: white cell with grey text for in-month days (or all days in mode "1"),
		// darker grey for the rest; the shift block below may overwrite it.
		if (highlightMode.equals("1") || (dateTime.get(Calendar.MONTH) == month
				&& dateTime.get(Calendar.YEAR) == year)) {

			columna1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			colorFondo2.setBackgroundColor(Color.parseColor("#FFFFFF"));
			diaMes.setTextColor(Color.parseColor("#A0A0A0"));
			diaMes.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			horasExtra.setTextColor(Color.parseColor("#A0A0A0"));
			horasExtra.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			cambio.setImageResource(R.drawable.ic_cambio_select2);
			haynotas.setBackgroundColor(Color.parseColor("#A0A0A0"));

		} else {
			columna1.setBackgroundColor(Color.parseColor("#A0A0A0"));
			colorFondo2.setBackgroundColor(Color.parseColor("#A0A0A0"));
			diaMes.setTextColor(Color.parseColor("#808080"));
			diaMes.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			horasExtra.setTextColor(Color.parseColor("#808080"));
			horasExtra.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			cambio.setImageResource(R.drawable.ic_cambio_unselect);
			haynotas.setBackgroundColor(Color.parseColor("#808080"));
		}

		// Transparent backgrounds let the cell colour show through the day number and extra-hours
		// mark.
		diaMes.setBackgroundColor(0);
		diaMes.setText(Integer.toString(dateTime.get(Calendar.DAY_OF_MONTH)));
		horasExtra.setBackgroundColor(0);

		TextView tipoDia = (TextView) row.findViewById(R.id.CI_valorDia);

		ShiftDetail dayData = this.dayInfo.get(dates.get(position));
		
		// si existe valor para la fecha aplicamos
		if (dayData != null) {

			String shiftId = dayData.getRosterName();

			// A non-empty modifier replaces the roster name as the lookup id; a null result
			// becomes "" so the equals calls below cannot fail.
			String modificador = dayData.getModifier();

			if (modificador != null && !modificador.equals(""))
				shiftId = modificador;

			if (shiftId == null)
				shiftId = "";

			// Ids longer than two characters get 16 instead of 18 so they fit the cell;
			// setTextSize(float) is in sp.
			float tamano = shiftId.length() > 2 ? 16 : 18;
			
			// rellenamos horario
			tipoDia.setTextSize(tamano);

			for (int i = 0; i < shifts.length; i++) {

				DayType2 tipoTurno = shifts[i];

				if (shiftId.equals(tipoTurno.getIdTipoDia())) {

					// Year -1 means the day type applies to any year.
					if (tipoTurno.getAnno() == -1
							|| tipoTurno.getAnno() == year) {

						if (highlightMode.equals("1") || (dateTime.get(Calendar.MONTH) == month
								&& dateTime.get(Calendar.YEAR) == year)) {

							columna1.setBackgroundColor(Color.parseColor(tipoTurno.getColor()));
							colorFondo2.setBackgroundColor(Color.parseColor(tipoTurno.getColor()));
							tipoDia.setTextColor(Color.parseColor("#FFFFFF"));
							tipoDia.setTypeface(Typeface.DEFAULT,
									Typeface.NORMAL);
							diaMes.setTextColor(Color.parseColor("#FFFFFF"));
							haynotas.setBackgroundColor(Color.parseColor("#FFFFFF"));
							horasExtra.setTextColor(Color.parseColor("#FFFFFF"));

						} else {

							tipoDia.setTextColor(Color.parseColor("#808080"));
							tipoDia
									.setTypeface(Typeface.DEFAULT,
											Typeface.NORMAL);

						}

						// The shown label becomes the day type's display id, and break keeps the
						// first match; with no match the raw id is shown with the base style
						// colours.
						shiftId = tipoTurno.getIdShow();
						break;
					}
				}
			}

			tipoDia.setText(shiftId);

			if (dayData.isChange())
				cambio.setVisibility(View.VISIBLE);
			else
				cambio.setVisibility(View.GONE);

			if (dayData.isFlagged())
				haynotas.setVisibility(View.VISIBLE);
			else
				haynotas.setVisibility(View.GONE);

			// The extra-hours mark appears when any of day, night or festive extra hours is
			// non-null and non-empty.
			if ((dayData.getExtraDayHours() != null && !dayData.getExtraDayHours().equals(""))
					|| (dayData.getExtraNightHours() != null && !dayData.getExtraNightHours().equals(""))
					|| (dayData.getExtraFestiveHours() != null && !dayData.getExtraFestiveHours().equals(""))) {

				horasExtra.setVisibility(View.VISIBLE);

			} else {
				horasExtra.setVisibility(View.GONE);
			}

		} else {

			tipoDia.setText("");
			cambio.setVisibility(View.GONE);
			horasExtra.setVisibility(View.GONE);

			// Without a ShiftDetail, the notes mark instead follows RosterDatabase.hasTurnos for
			// this date and the selected ids.
			if (RosterDatabase.hasTurnos(this.context, dateTime, selectedIds))
				haynotas.setVisibility(View.VISIBLE);
			else
				haynotas.setVisibility(View.GONE);
		}

		// cambiamos color today
		if ((highlightMode.equals("1") || (dateTime.get(Calendar.MONTH) == month
				&& dateTime.get(Calendar.YEAR) == year)) && id == todayKey) {

			// Runs only when the cell key equals todayKey and the cell is styled as in-month: bold
			// grey text replaces the white shift text.
			TextView diaMes2 = (TextView) row.findViewById(R.id.CI_diaMes);
			diaMes2.setTextColor(Color.parseColor("#808080"));
			diaMes2.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

			TextView tipoDia2 = (TextView) row.findViewById(R.id.CI_valorDia);
			tipoDia2.setTextColor(Color.parseColor("#808080"));
			tipoDia2.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

			TextView hayNotas2 = (TextView) row.findViewById(R.id.CI_hayNotas);
			hayNotas2.setBackgroundColor(Color.parseColor("#808080"));

			TextView extra2 = (TextView) row.findViewById(R.id.CI_hayHorasExtra);
			extra2.setTextColor(Color.parseColor("#808080"));
			extra2.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

			// A today cell with no label gets a light grey background so it still stands out.
			if (tipoDia2.getText() == null || tipoDia2.getText().toString().equals("")) {
				columna1.setBackgroundColor(Color.parseColor("#C6C3C6"));
				colorFondo2.setBackgroundColor(Color.parseColor("#C6C3C6"));
			}

			cambio.setImageResource(R.drawable.ic_cambio_unselect);
		}

		// Independently of todayKey, the cell matching the device's current date takes todayColor
		// on the first column only; it runs after the shift colouring so it wins there.
		if (dateTime.get(Calendar.DAY_OF_MONTH) == dateTimeHoy
				.get(Calendar.DAY_OF_MONTH)
				&& dateTime.get(Calendar.MONTH) == dateTimeHoy
						.get(Calendar.MONTH)
				&& dateTime.get(Calendar.YEAR) == dateTimeHoy
						.get(Calendar.YEAR)) {

			columna1.setBackgroundColor(Color.parseColor(todayColor));
		}

		// dimensionamos las celdas
		int total = w;

		int tamano = 0;

		// Height is (screen width - 20dp) / 7 in portrait and half that in landscape; e.g. if 20dp
		// is 60px, 1080px wide gives 145px, and 1920px landscape gives 1860/7 = 265, then 132.
		if (w < h)
			tamano = (total - BackupManager.dpToPx(dm, 20)) / 7;
		else
			tamano = (total - BackupManager.dpToPx(dm, 20)) / 7 / 2;

		ViewGroup.LayoutParams params = celdaDiaMes.getLayoutParams();
		params.height = tamano;
		celdaDiaMes.setLayoutParams(params);

		// devolvemos la vista
		return row;
	}

	/**
	 * Every cell can be clicked, including days outside the displayed month.
	 */
	@Override
	public boolean isEnabled(int position) {

		return true;
	}
}
