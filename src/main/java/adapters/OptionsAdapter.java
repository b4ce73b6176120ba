/*
 * Renders day-type rows in a list: the superclass binds three text columns from each data map, and
 * getView then rewrites the row from the DayType2 array entry at the same position. A row whose
 * idShow matches one of six marker strings shows a drawable in place of its code label. Any other
 * row shows the code as text over the row's own colour. The description and year are then set from
 * the DayType2 entry.
 */
package adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.landerex.cuadraturnos.R;

import model.DayType2;

import java.util.List;
import java.util.Map;

public class OptionsAdapter extends SimpleAdapter {

	private Context context;
	/**
	 * Indexed by list position, so it must hold at least as many entries as the data list given to
	 * the superclass.
	 */
	private final DayType2[] rows;

	public OptionsAdapter(Context context, DayType2[] rows,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		// The superclass always uses this layout and maps keys text1, text2 and text3 of each data
		// map to the three text views, whatever layout and keys the caller passes.
		super(context, data, R.layout.two_textviews_item, new String[] {
				"text1", "text2", "text3" }, new int[] { R.id.id_tipo_dia,
				R.id.desc_tipo_dia, R.id.anno_tipo_dia });
		this.context = context;
		this.rows = rows;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		TextView desc = (TextView) view.findViewById(R.id.id_tipo_dia);
		ImageView image = (ImageView) view.findViewById(R.id.imagen_tipo_dia);
		RelativeLayout hiddenLayout = (RelativeLayout) view
				.findViewById(R.id.RL_imagen_tipo_dia);
		// Every branch sets the visibility of both the label and the image block, because the
		// superclass can hand back a recycled row that still carries the other state.
		if (rows[position].getIdShow() != null) {
			if (rows[position].getIdShow().equals(
					context.getString(R.string.signoMas))) {
				Resources res = context.getResources();
				image.setImageDrawable(res.getDrawable(R.drawable.mas));
				hiddenLayout.setVisibility(View.VISIBLE);
				desc.setVisibility(View.GONE);
			} else if (rows[position].getIdShow().equals(
					context.getString(R.string.signoMenos))) {
				Resources res = context.getResources();
				image.setImageDrawable(res.getDrawable(R.drawable.menos));
				hiddenLayout.setVisibility(View.VISIBLE);
				desc.setVisibility(View.GONE);
			} else if (rows[position].getIdShow().equals(
					context.getString(R.string.signoCambio))) {
				Resources res = context.getResources();
				image.setImageDrawable(res.getDrawable(R.drawable.cambio2));
				hiddenLayout.setVisibility(View.VISIBLE);
				desc.setVisibility(View.GONE);
			} else if (rows[position].getIdShow().equals(
					context.getString(R.string.txt_t2))) {
				Resources res = context.getResources();
				image.setImageDrawable(res.getDrawable(R.drawable.turno2));
				hiddenLayout.setVisibility(View.VISIBLE);
				desc.setVisibility(View.GONE);
			} else if (rows[position].getIdShow().equals(
					context.getString(R.string.flechaIzq))) {
				Resources res = context.getResources();
				image.setImageDrawable(res
						.getDrawable(R.drawable.flecha_izquierda));
				hiddenLayout.setVisibility(View.VISIBLE);
				desc.setVisibility(View.GONE);
			} else if (rows[position].getIdShow().equals(
					context.getString(R.string.flechaDer))) {
				Resources res = context.getResources();
				image.setImageDrawable(res
						.getDrawable(R.drawable.flecha_derecha));
				hiddenLayout.setVisibility(View.VISIBLE);
				desc.setVisibility(View.GONE);
			} else {
				// Color.parseColor throws IllegalArgumentException when getColor is not a colour
				// string it accepts, such as #RRGGBB.
				desc.setBackgroundColor(Color.parseColor(rows[position]
						.getColor()));
				desc.setText(rows[position].getIdShow());
				desc.setVisibility(View.VISIBLE);
				hiddenLayout.setVisibility(View.GONE);
			}
		} else {
			desc.setBackgroundColor(Color.parseColor(rows[position].getColor()));
			desc.setText(rows[position].getIdShow());
			desc.setVisibility(View.VISIBLE);
			hiddenLayout.setVisibility(View.GONE);
		}
		// desc now points at the description view, and these two calls overwrite whatever the
		// superclass bound from text2 and text3.
		desc = (TextView) view.findViewById(R.id.desc_tipo_dia);
		desc.setText(rows[position].getDescripcion());
		TextView anno = (TextView) view.findViewById(R.id.anno_tipo_dia);
		anno.setText(new Integer(rows[position].getAnno()).toString());

		return view;
	}

}
