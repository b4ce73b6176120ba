/*
 * Shows a list of storage accounts, one row per map in the data list, in the fixed layout
 * two_textviews_account. The superclass fills the three text views from each map's "text1",
 * "text2" and "text3" values. getView then sets the row's icon by its position and colours the
 * third line blue.
 */
package adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.landerex.cuadraturnos.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adaptador personalizado de SimpleAdapter para implemetar los
 * resultados de las vistas de listado de cuentas y que se muestre
 * el icono correspondiente.
 */
public class AccountAdapter extends SimpleAdapter {

	private Context context;
	List<HashMap<String, String>> fillMaps;

	public AccountAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {

		// The resource, from and to arguments are ignored. The superclass always binds the keys
		// text1, text2 and text3 to the three text views of two_textviews_account.
		super(context, data, R.layout.two_textviews_account, new String[] {
				"text1", "text2", "text3" }, new int[] { R.id.tipo_cuenta,
				R.id.nombre_cuenta, R.id.txt_tipo_cuenta });

		// Keeps the same list, typed as string maps, so getView can read each row's values by key.
		// Entries are expected to be HashMap<String, String>.
		fillMaps = (List<HashMap<String, String>>) data;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The superclass inflates or reuses the row and binds the three texts. Everything after
		// this line is applied on top of that result.
		View view = super.getView(position, convertView, parent);

		// obtiene los textview de cada lista
		TextView tipo_cuenta = (TextView) view.findViewById(R.id.tipo_cuenta);
		ImageView imagen_tipo_cuenta = (ImageView) view
				.findViewById(R.id.imagen_tipo_cuenta);
		// The icon depends only on the row index: row 0 gets the Dropbox icon and row 1 the Google
		// Drive icon. This switch sets no icon for any other row.
		switch (position) {
		case 0:
			imagen_tipo_cuenta.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.dropbox_blue_icon));
			tipo_cuenta.setText(fillMaps.get(position).get("text1"));
			break;
		case 1:
			imagen_tipo_cuenta.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.google_drive_icon));
			tipo_cuenta.setText(fillMaps.get(position).get("text1"));
			break;
		}
		TextView nombre_cuenta = (TextView) view
				.findViewById(R.id.nombre_cuenta);
		nombre_cuenta.setText(fillMaps.get(position).get("text2"));

		TextView txtTipoCuenta = (TextView) view
				.findViewById(R.id.txt_tipo_cuenta);
		// The third line is drawn in the fixed colour #007EE5, whatever the row.
		txtTipoCuenta.setTextColor(Color.parseColor("#007EE5"));
		txtTipoCuenta.setText(fillMaps.get(position).get("text3"));

		return view;
	}

}
