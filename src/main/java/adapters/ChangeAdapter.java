package adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.landerex.cuadraturnos.R;
import com.landerex.util.SpanishCalendar;

import model.DayType2;
import model.DutyRecord;

import java.text.ParseException;
import java.util.Calendar;

/**
 * Listado de cambios de turno: las dos fechas, sus tipos de día y el compañero.
 * Each row carries the change's id as its tag, and diaCambio1 carries the first date as stored.
 */
public class ChangeAdapter extends ArrayAdapter<String> {

	private Context context;
	private LayoutInflater inflater;
	private final DayType2[] shifts;
	private final DutyRecord[] cambios;

	public ChangeAdapter(Context context, DayType2[] shifts, DutyRecord[] cambios, String[] values) {

		// values holds one partner name per row, read back through getItem(position). It must stay
		// in step with cambios.
		super(context, R.layout.fila_cambio, values);

		this.context = context;
		this.shifts = shifts;
		this.cambios = cambios;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;

		//si tenemos el convertView anterior lo reutilizamos
		if (convertView == null) {
			row = inflater.inflate(R.layout.fila_cambio, parent, false);
		}

		// cambios is indexed by the same position as values, so a shorter cambios throws.
		DutyRecord cambio = cambios[position];

		// Id del registro en el tag de la fila
		row.setTag(Integer.toString(cambio.getRecordId()));

		/*
		 * FECHAS
		 */
		TextView fecha1 = (TextView) row.findViewById(R.id.diaCambio1);
		fecha1.setText(showDate(cambio.getDate1()));
		// The tag keeps the stored text unchanged, even when the label shows the formatted date.
		fecha1.setTag(cambio.getDate1());

		TextView fecha2 = (TextView) row.findViewById(R.id.diaCambio2);
		fecha2.setText(showDate(cambio.getDate2()));
		fecha2.setTag(cambio.getDate2());

		/*
		 * TIPOS DE DIA
		 */
		showDayType((TextView) row.findViewById(R.id.tipoDiaCambio1), cambio.getDayType1());
		showDayType((TextView) row.findViewById(R.id.tipoDiaCambio2), cambio.getDayType2());

		/*
		 * COMPAÑERO
		 */
		TextView companero = (TextView) row.findViewById(R.id.companeroCambio);
		companero.setText(getItem(position));

		return row;
	}

	// The stored date "yyyy-MM-dd HH:mm:ss" is shown as day, short month and year; text that does
	// not parse is shown as it is
	private String showDate(String fecha) {

		// A null date shows as empty text.
		if (fecha == null)
			return "";

		SpanishCalendar dateTime = new SpanishCalendar();
		try {
			dateTime.setTime(SpanishCalendar.dateTimeFormat.parse(fecha));
		} catch (ParseException e) {
			return fecha;
		}

		// The day is not padded, so day 5 shows as "5".
		return dateTime.get(Calendar.DATE) + " "
				+ SpanishCalendar.getMonthShortName(context.getResources(), dateTime.get(Calendar.MONTH)) + " "
				+ dateTime.get(Calendar.YEAR);
	}

	// The day type is looked up by its code: its abbreviation is shown on its colour. An unknown
	// code is shown as it is, without colour
	private void showDayType(TextView tipoDia, String idTipoDia) {

		tipoDia.setText(idTipoDia != null ? idTipoDia : "");
		// Everything is reset first because rows are reused; otherwise a recycled row would keep
		// an earlier day type's colour.
		tipoDia.setBackgroundColor(Color.TRANSPARENT);
		tipoDia.setTextColor(Color.parseColor("#808080"));

		if (idTipoDia == null)
			return;

		for (int i = 0; i < shifts.length; i++) {
			if (idTipoDia.equals(shifts[i].getIdTipoDia())) {
				tipoDia.setText(shifts[i].getIdShow());
				// Color.parseColor throws IllegalArgumentException on a colour string it cannot
				// read.
				tipoDia.setBackgroundColor(Color.parseColor(shifts[i].getColor()));
				tipoDia.setTextColor(Color.parseColor("#FFFFFF"));
				// The first matching code wins.
				break;
			}
		}
	}
}
