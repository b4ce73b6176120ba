/*
 * Shows a total per row in the same listado_dias_trabajados layout used for the daily counts. The
 * label is set to the total_dpo string, and both label and number are bold. The number is the
 * double from total at the same index.
 */
package adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.landerex.cuadraturnos.R;

/**
 * Adaptador personalizado de ArrayAdapter para implemetar el total de
 * días trabajados.
 */
public class WorkedTotalAdapter extends ArrayAdapter<String> {

	private Context context;
	private LayoutInflater inflater;
	private final double[] total;

	public WorkedTotalAdapter(Context context, double[] total, String[] values) {

		// The row count comes from values, while getView reads total[position]. So total must be
		// at least as long as values.
		super(context, R.layout.listado_dias_trabajados, values);

		this.total = total;
		this.context = context;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null)
			convertView = inflater.inflate(R.layout.listado_dias_trabajados,
					parent, false);

		Resources resources = context.getResources();
		TextView txtTrabajado = (TextView) convertView
				.findViewById(R.id.LDT_txtDiasTrabajados);
		// The label is overwritten on every call, so a reused row always reads total_dpo.
		txtTrabajado.setText(resources.getString(R.string.total_dpo));
		txtTrabajado.setTypeface(null, Typeface.BOLD);
		TextView numTrabajado = (TextView) convertView
				.findViewById(R.id.LDT_numDiasTrabajados);
		numTrabajado.setTypeface(null, Typeface.BOLD);
		// Double.toString always includes a decimal part: 3 shows as "3.0" and 2.5 as "2.5".
		numTrabajado.setText(new Double(total[position]).toString());
		// TextView.setTextSize with one argument uses scaled pixels, so this is 24sp.
		numTrabajado.setTextSize(24);

		return convertView;
	}
}
