package adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.landerex.cuadraturnos.R;

import java.util.List;
import java.util.Map;

/**
 * Adaptador personalizado de SimpleAdapter para implemetar filas de
 * dos líneas y sombrear con el color que corresponde.
 */
public class TwoLinesAdapter extends SimpleAdapter {

	private Context context;
	private List<? extends Map<String, ?>> data;

	public TwoLinesAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {

		// The constructor's resource, from and to arguments are ignored; rows always use
		// two_lines_item bound by the keys line1, line2 and line2_b.
		super(context, data, R.layout.two_lines_item, new String[] { "line1",
				"line2", "line2_b" }, new int[] { R.id.line_a, R.id.line_b,
				R.id.line_b_2 });

		this.context = context;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = super.getView(position, convertView, parent);

		// obtiene los textview de cada lista
		TextView line_a = (TextView) view.findViewById(R.id.line_a);
		TextView line_b = (TextView) view.findViewById(R.id.line_b);

		// A row missing line1 or line2 throws NullPointerException here.
		line_a.setText(data.get(position).get("line1").toString());
		line_b.setText(data.get(position).get("line2").toString());

		// solo sobrescribir con el color para la fila del color del borde del día actual
		if (data.get(position).get("line1").toString()
				.equals(context.getString(R.string.colorBordeDiaActual))) {
			TextView line_2_b = (TextView) view.findViewById(R.id.line_b_2);
			line_2_b.setBackgroundColor(Color.parseColor(data.get(position)
					.get("line2_b").toString()));
			line_2_b.setTextColor(Color.parseColor(data.get(position)
					.get("line2_b").toString()));
			line_2_b.setVisibility(View.VISIBLE);
		} else {
			TextView line_2_b = (TextView) view.findViewById(R.id.line_b_2);
			line_2_b.setVisibility(View.GONE);
		}

		return view;
	}

}
