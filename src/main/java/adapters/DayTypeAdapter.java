package adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.landerex.cuadraturnos.R;

import model.DayType;

/**
 * Adaptador personalizado de ArrayAdapter para implemetar los
 * contadores de días y horas por tipo de día.
 */
public class DayTypeAdapter extends ArrayAdapter<String> {

	private Context context;
	private LayoutInflater inflater;
	private final DayType[] daysType;

	public DayTypeAdapter(Context context, DayType[] daysType, String[] values) {

		super(context, R.layout.contador, values);

		this.context = context;
		this.daysType = daysType;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Recycled rows keep the visibility and colours set for an earlier position, which is why
		// the typefaces and gravity are reset just below.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.contador, parent, false);

		// obtengo los textViews
		TextView idDesc = (TextView) convertView.findViewById(R.id.C_idTipoDia);
		TextView description = (TextView) convertView
				.findViewById(R.id.C_descTipoDia);
		TextView year = (TextView) convertView
				.findViewById(R.id.C_annoTipoDia);
		TextView spentdays = (TextView) convertView
				.findViewById(R.id.C_diasGastados);
		TextView spenthours = (TextView) convertView
				.findViewById(R.id.C_horasGastadas);

		// resetea configuración textviews
		description.setTypeface(null, Typeface.NORMAL);
		description.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		spentdays.setTypeface(null, Typeface.NORMAL);
		spenthours.setTypeface(null, Typeface.NORMAL);
		spenthours.setVisibility(View.VISIBLE);

		// pongo el total en negrita cursiva y con fondo blanco
		if (daysType[position].getShowId() != null) {
			if (daysType[position].getShowId().equals(
					context.getString(R.string.total))) {

				idDesc.setBackgroundColor(Color.parseColor("#FFFFFF"));
				description.setTypeface(null, Typeface.BOLD_ITALIC);
				description.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL);

				// The year gets placeholder text before it is hidden; a recycled view could
				// otherwise keep an earlier row's year.
				year.setText("/t");
				year.setVisibility(View.GONE);

				idDesc.setText("");
				((TextView) convertView.findViewById(R.id.C_diasDisponibles)).setText("");
				((TextView) convertView.findViewById(R.id.C_horasDisponibles)).setText("");

				spentdays.setTypeface(null, Typeface.BOLD_ITALIC);
				spenthours.setTypeface(null, Typeface.BOLD_ITALIC);

				// si no es trabajado no muestro las horas
				if (!daysType[position].isWorked()) {
					spenthours.setVisibility(View.GONE);
				}

			}
		}

		// el nombre del tipo de dia para todo
		description.setText(daysType[position].getDescription());

		// cambia el color a rojo si hay días disponibles definidos y se
		// gastaron más
		if (daysType[position].getAvailable() != -1
				&& (daysType[position].getSpent() > daysType[position]
						.getAvailable())) {
			spentdays.setTextColor(Color.RED);
			spenthours.setTextColor(Color.RED);
		} else {
			spentdays.setTextColor(Color.parseColor("#808080"));
			spenthours.setTextColor(Color.parseColor("#808080"));
		}

		// los días gastados y las horas gastadas para todos
		spentdays.setText(Integer.toString(daysType[position].getSpent()));
		// A null or empty spentHours is shown as the double-dash string.
		spenthours
				.setText((daysType[position].getSpentHours() != null && !daysType[position]
						.getSpentHours().equals("")) ? daysType[position]
						.getSpentHours() : context
						.getString(R.string.doble_guion));

		// todo menos la fila del total
		if (daysType[position].getShowId() != null) {
			if (!daysType[position].getShowId().equals(
					context.getString(R.string.total))) {

				// muestra el identificador del tipo de día con sus colores
				idDesc.setText(daysType[position].getShowId());
				// Color.parseColor throws if getColor() is null or malformed.
				idDesc.setBackgroundColor(Color.parseColor(daysType[position]
						.getColor()));

				// muestra año si tiene
				if (daysType[position].getYear() != null
						&& !daysType[position].getYear().equals("")) {

					year.setVisibility(View.VISIBLE);
					year.setText(daysType[position].getYear());

				} else {
					// fuerzo asignación de texto y oculto el textView
					year.setText("/t");
					year.setVisibility(View.GONE);
				}

				TextView daysavailable = (TextView) convertView
						.findViewById(R.id.C_diasDisponibles);
				TextView hoursavailable = (TextView) convertView
						.findViewById(R.id.C_horasDisponibles);

				// días restantes
				int availabledays = daysType[position].getAvailable();

				if (availabledays == -1) {
					// si es -1 en días pongo un guion en "días restantes"
					daysavailable.setText(context.getString(R.string.guion));
					// y un guion en horas restantes
					hoursavailable.setText(context
							.getString(R.string.doble_guion));
				} else {
					// todo lo demás muestro la cifra de días restantes
					daysavailable.setText(String.valueOf(availabledays));
					// horas restantes
					hoursavailable
							.setText((daysType[position].getAvailableHours() != null && !daysType[position]
									.getAvailableHours().equals("")) ? daysType[position]
									.getAvailableHours()
									: context.getString(R.string.doble_guion));
				}

			}
		}

		return convertView;
	}
}
