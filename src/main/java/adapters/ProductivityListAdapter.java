/*
 * Builds rows of a productivity table from a CountryPrefix array, while the String values given to
 * ArrayAdapter only set how many rows exist. A row whose code is null is drawn as a grey header
 * with bold white column titles. Any other row is a data row with an icon picked from its code,
 * and its country, workdays, percentage and hours in grey on white. Both branches set the
 * typeface, colours and size of each text column they fill, so a recycled row switched between
 * header and data look carries none of those over.
 */
package adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landerex.cuadraturnos.R;

import model.CountryPrefix;

public class ProductivityListAdapter extends ArrayAdapter<String> {

	private Context context;
	/**
	 * Read by list position, so it needs at least as many entries as values, which supplies
	 * getCount.
	 */
	private final CountryPrefix[] rows;
	/**
	 * Obtained once in the constructor and used only when the list hands in no recycled row.
	 */
	private LayoutInflater inflater;

	public ProductivityListAdapter(Context context, CountryPrefix[] rows,
			String[] values) {
		super(context, R.layout.listado_productividad, values);
		this.rows = rows;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the row the list hands back; otherwise the layout is inflated without attaching
		// it to parent, since the list attaches the returned view itself.
		View rowView = convertView;
		if (rowView == null)
			rowView = inflater.inflate(R.layout.listado_productividad, parent,
					false);
		Resources res = context.getResources();
		ImageView imageView = (ImageView) rowView
				.findViewById(R.id.productividadImage);
		TextView txtTipoJornada = (TextView) rowView
				.findViewById(R.id.LP_txtTipoJornada);
		TextView txtNum = (TextView) rowView.findViewById(R.id.LP_num);
		TextView txtJornadas = (TextView) rowView
				.findViewById(R.id.LP_jornadas);
		TextView txtPorcentaje = (TextView) rowView
				.findViewById(R.id.LP_porcentaje);
		TextView txtIncremento = (TextView) rowView
				.findViewById(R.id.LP_incremento);
		// A null code marks the header; the column titles come from string resources and only the
		// first column's text comes from the entry's country.
		if (rows[position].getCode() == null) {
			// Cabecera del listado de productividad
			imageView.setVisibility(View.GONE);
			txtTipoJornada.setText(rows[position].getCountry());
			txtTipoJornada.setTypeface(null, Typeface.BOLD);
			txtTipoJornada.setBackgroundColor(Color.parseColor("#808080"));
			txtTipoJornada.setTextColor(Color.parseColor("#FFFFFF"));
			txtTipoJornada.setTextSize(24f);
			// The number column is shown only on the header and data rows hide it below, so it is
			// turned back on here in case a recycled data row is reused.
			txtNum.setVisibility(View.VISIBLE);
			txtNum.setTypeface(null, Typeface.BOLD);
			txtNum.setText(res.getString(R.string.numro));
			txtNum.setBackgroundColor(Color.parseColor("#808080"));
			txtNum.setTextColor(Color.parseColor("#FFFFFF"));
			txtNum.setTextSize(16f);
			txtJornadas.setTypeface(null, Typeface.BOLD);
			txtJornadas.setText(res.getString(R.string.jornadas));
			txtJornadas.setBackgroundColor(Color.parseColor("#808080"));
			txtJornadas.setTextColor(Color.parseColor("#FFFFFF"));
			txtJornadas.setTextSize(16f);
			txtPorcentaje.setTypeface(null, Typeface.BOLD);
			txtPorcentaje.setText(res.getString(R.string.porcentaje));
			txtPorcentaje.setBackgroundColor(Color.parseColor("#808080"));
			txtPorcentaje.setTextColor(Color.parseColor("#FFFFFF"));
			txtPorcentaje.setTextSize(16f);
			txtIncremento.setTypeface(null, Typeface.BOLD);
			txtIncremento.setText(res.getString(R.string.incremento));
			txtIncremento.setBackgroundColor(Color.parseColor("#808080"));
			txtIncremento.setTextColor(Color.parseColor("#FFFFFF"));
			txtIncremento.setTextSize(16f);
		} else {
			// FILA DE TIPO DE JORNADA
			imageView.setVisibility(View.VISIBLE);
			// Codes are compared exactly and case-sensitively; P, C, F, PF, B and E each choose
			// one icon, and any other code sets no image here.
			if (rows[position].getCode().equals("P")) {				
				imageView.setImageResource(R.drawable.tb_coche);
			} else if (rows[position].getCode().equals("C")) {
				imageView.setImageResource(R.drawable.tb_moto);				
			} else if (rows[position].getCode().equals("F")) {
				imageView.setImageResource(R.drawable.tb_a_pie);
			} else if (rows[position].getCode().equals("PF")) {
				imageView.setImageResource(R.drawable.tb_puesto_fijo);	
			} else if (rows[position].getCode().equals("B")) {
				imageView.setImageResource(R.drawable.tb_bici);
			} else if (rows[position].getCode().equals("E")) {
				imageView.setImageResource(R.drawable.tb_caballo);			
			}
			
			txtTipoJornada.setText(rows[position].getCountry());
			txtTipoJornada.setTypeface(null, Typeface.NORMAL);
			txtTipoJornada.setBackgroundColor(Color.parseColor("#FFFFFF"));
			txtTipoJornada.setTextColor(Color.parseColor("#808080"));
			txtTipoJornada.setTextSize(24f);
			txtNum.setVisibility(View.GONE);
			txtJornadas.setTypeface(null, Typeface.NORMAL);
			// Workdays is an int shown in decimal, for example 12 becomes "12".
			txtJornadas.setText(new Integer(rows[position].getWorkdays())
					.toString());
			txtJornadas.setBackgroundColor(Color.parseColor("#FFFFFF"));
			txtJornadas.setTextColor(Color.parseColor("#808080"));
			txtJornadas.setTextSize(24f);
			txtPorcentaje.setTypeface(null, Typeface.NORMAL);
			txtPorcentaje.setText(rows[position].getPercentage());
			txtPorcentaje.setBackgroundColor(Color.parseColor("#FFFFFF"));
			txtPorcentaje.setTextColor(Color.parseColor("#808080"));
			txtPorcentaje.setTextSize(24f);
			txtIncremento.setTypeface(null, Typeface.NORMAL);
			// Hours goes through Double.toString, so 8 is shown as "8.0" and 7.5 as "7.5".
			txtIncremento
					.setText(new Double(rows[position].getHours()).toString());
			txtIncremento.setBackgroundColor(Color.parseColor("#FFFFFF"));
			txtIncremento.setTextColor(Color.parseColor("#808080"));
			txtIncremento.setTextSize(24f);
		}

		return rowView;
	}
}
