package adapters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landerex.cuadraturnos.R;

import java.util.ArrayList;

import model.FieldConfig;

/**
 * Adaptador personalizado de ArrayAdapter para configuración de campos en
 * calendarios. Implementa las vistas y las listeners de los botones y checks de
 * ordenación, visualización.
 */
public class FieldListAdapter extends ArrayAdapter<String> {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<FieldConfig> fields;
	private boolean proMode;

	// Listeners de la fila
	OnCheckedChangeListener checkedListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			int position = Integer.valueOf(buttonView.getTag().toString());

			if (proMode) {
				// actualiza visible trabajo
				if (isChecked) {
					fields.get(position).setVisibleWork(true);
				} else {
					fields.get(position).setVisibleWork(false);
				}
			} else {
				// actualiza visible descanso
				if (isChecked) {
					fields.get(position).setVisibleFree(true);
				} else {
					fields.get(position).setVisibleFree(false);
				}
			}

		}
	};

	/**
	 * This swaps the row with the one above it, both in the order field and in list position. It
	 * assumes each order value equals the list index. Position 0 would give index -1, which is why
	 * the up button is hidden on the first row.
	 */
	View.OnClickListener moveUpListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			FieldConfig temp;

			int position = Integer.valueOf(v.getTag().toString());

			// sube una posición el orden de visualización

			// solo funciona con seguridad si ordenación y posición del array
			// coinciden
			if (proMode) {
				temp = fields.get(position);
				temp.setOrderWork(position - 1);
				fields.get(position - 1).setOrderWork(position);
			} else {
				temp = fields.get(position);
				temp.setOrderFree(position - 1);
				fields.get(position - 1).setOrderFree(position);
			}

			fields.remove(position);
			fields.add(position - 1, temp);

			notifyDataSetChanged();

		}
	};

	/**
	 * This is the mirror of moving up: the row below takes this position. It needs position + 1 to
	 * exist, which is why the down button is hidden on the last row.
	 */
	View.OnClickListener moveDownListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			FieldConfig temp;

			int position = Integer.valueOf(v.getTag().toString());

			// baja una posición el orden de visualización
			// solo funciona con seguridad si ordenación y posición del array
			// coinciden
			if (proMode) {
				temp = fields.get(position + 1);
				temp.setOrderWork(position);
				fields.get(position).setOrderWork(position + 1);
			} else {
				temp = fields.get(position + 1);
				temp.setOrderFree(position);
				fields.get(position).setOrderFree(position + 1);
			}

			// The item is removed before it is reinserted, so the indexes only shift once.
			// notifyDataSetChanged then refreshes the row tags with the new positions.
			fields.remove(position + 1);
			fields.add(position, temp);

			notifyDataSetChanged();

		}
	};

	/**
	 * Listener de botonera para botón de edición, para mostrar mensaje de que
	 * la opción no está disponible en esta versión.
	 */
	View.OnClickListener unsupportedListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// The dialog uses the root view's context because the listener has no adapter context
			// of its own.
			AlertDialog.Builder builder = new AlertDialog.Builder(v
					.getRootView().getContext());
			Context context = v.getRootView().getContext();
			String Mensaje = context.getString(R.string.opcion) + " \""
					+ context.getString(R.string.editar_campo) + "\" "
					+ context.getString(R.string.disponible_cuadraturnos_pro)
					+ "\n" + context.getString(R.string.proximamente_google_play);

			builder.setIcon(R.drawable.dialog_alert);
			builder.setTitle(v.getRootView().getContext()
					.getString(R.string.opcion_no_disponible));
			builder.setMessage(Mensaje);

			builder.setCancelable(false);

			builder.setNeutralButton(R.string.cerrarDialog,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int whatButton) {

							switch (whatButton) {
							case Dialog.BUTTON_NEUTRAL: // Cerrar
								dialog.dismiss();
								break;
							}
						}
					});

			builder.create().show();

		}
	};

	public FieldListAdapter(Context context, ArrayList<FieldConfig> fields,
			String[] values, boolean proMode) {

		super(context, R.layout.listado_campos_calendario, values);

		this.context = context;
		this.fields = fields;
		this.proMode = proMode;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public ArrayList<FieldConfig> getFields() {
		return this.fields;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listado_campos_calendario,
					parent, false);
		}

		// el boton de editar nombre no disponible en la versión free
		LinearLayout nombre = (LinearLayout) convertView
				.findViewById(R.id.nombreTipoCampo);
		nombre.setClickable(true);
		nombre.setOnClickListener(unsupportedListener);

		// nombre campo
		TextView nombreCampo = (TextView) convertView
				.findViewById(R.id.nombreCampo);
		nombreCampo.setText(fields.get(position).getFieldLabel());

		// tipo campo
		TextView tipoCampo = (TextView) convertView
				.findViewById(R.id.tipoCampo);

		if (fields.get(position).getFieldType().equals("TEXT")) {
			tipoCampo.setText(context.getString(R.string.texto));
		} else if (fields.get(position).getFieldType().equals("NUM")) {
			tipoCampo.setText(context.getString(R.string.numerico));
		} else if (fields.get(position).getFieldType().equals("DATE")) {
			tipoCampo.setText(context.getString(R.string.fecha));
		} else if (fields.get(position).getFieldType().equals("TIME")) {
			tipoCampo.setText(context.getString(R.string.hora));
		}

		// poner tag del position a la fila y la botonera
		// botones de ordenación
		ImageView subirOrden = (ImageView) convertView
				.findViewById(R.id.subirOrden);
		// Each button carries its row position as a tag because the listeners are shared by all
		// rows.
		subirOrden.setTag(position);
		subirOrden.setClickable(true);
		subirOrden.setOnClickListener(moveUpListener);
		ImageView bajarOrden = (ImageView) convertView
				.findViewById(R.id.bajarOrden);
		bajarOrden.setTag(position);
		bajarOrden.setClickable(true);
		bajarOrden.setOnClickListener(moveDownListener);

		// poner invisibles los que correspondan según si es 1º o último
		if (position == 0) {
			// ocultar boton subir
			subirOrden.setVisibility(View.INVISIBLE);
			bajarOrden.setVisibility(fields.size() > 1 ? View.VISIBLE
					: View.INVISIBLE);
		} else {
			// último array es longitud array menos 1
			int lastItem = fields.size() - 1;
			subirOrden.setVisibility(View.VISIBLE);
			if (position == lastItem)
				bajarOrden.setVisibility(View.INVISIBLE);
			else
				bajarOrden.setVisibility(View.VISIBLE);
		}

		// poner check visible o no (dependiendo del modo)
		CheckBox esVisible = (CheckBox) convertView
				.findViewById(R.id.esVisible);

		// The tag is set before setChecked, but the listener from a previous bind is still
		// attached. Setting the checked state can therefore fire it for this position with the
		// value just read, leaving the field unchanged.
		esVisible.setTag(position);

		if (proMode) {
			if (fields.get(position).isVisibleWork()) {
				esVisible.setChecked(true);
			} else {
				esVisible.setChecked(false);
			}
		} else {
			if (fields.get(position).isVisibleFree()) {
				esVisible.setChecked(true);
			} else {
				esVisible.setChecked(false);
			}
		}

		esVisible.setClickable(true);
		esVisible.setOnCheckedChangeListener(checkedListener);

		return convertView;
	}
}
