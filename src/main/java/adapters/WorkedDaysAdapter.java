/*
 * Shows one count per row in the listado_dias_trabajados layout. Each count is the value from
 * weekworked at the same index, drawn in normal type at size 24.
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
 * Adaptador personalizado de ArrayAdapter para implemetar los
 * días trabajados.
 */
public class WorkedDaysAdapter extends ArrayAdapter<String> {

	private Context context;
	private LayoutInflater inflater;
	private final int[] weekworked;

	public WorkedDaysAdapter(Context context, int[] weekworked, String[] values) {

		// The row count comes from values, while getView reads weekworked[position]. So weekworked
		// needs at least as many entries as values.
		super(context, R.layout.listado_dias_trabajados, values);

		this.weekworked = weekworked;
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
		TextView numTrabajado = (TextView) convertView
				.findViewById(R.id.LDT_numDiasTrabajados);
		// Typeface and size are set on every call, so a recycled row always ends up with the same
		// styling.
		numTrabajado.setTypeface(null, Typeface.NORMAL);
		// Prints the int in decimal, so 5 shows as "5".
		numTrabajado.setText(new Integer(weekworked[position]).toString());
		numTrabajado.setTextSize(24);

		return convertView;
	}
}
