/*
 * Merges several child adapters into one list, placing a header row before each section's items.
 * Each section takes one header position plus its child's count, and getItem, getItemViewType and
 * getView walk the sections in insertion order, subtracting that size until the position falls
 * inside one. Headers get view type 0 and are disabled; child view types are shifted past the
 * header type and past earlier sections' types. Header rows with numeric text, and the partners
 * header when partners are hidden, are shrunk to a thin strip.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landerex.cuadraturnos.R;
import com.landerex.util.InitApp;

import app.db.RosterDatabase;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Adaptador que agrupa varios listados en secciones, cada una con su
 * cabecera.
 * 
 */
public class SectionedAdapter extends BaseAdapter {
	/**
	 * The map's insertion order matches the order of headerAdapter entries, which getView relies
	 * on through sectionIndex; section names are the keys, so each should be distinct for the two
	 * to stay paired.
	 */
	public final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
	public final ArrayAdapter<String> headerAdapter;
	Context context;
	/**
	 * Indica si los partners están visibles o no para el usuario.
	 */
	boolean partnersVisible;

	public SectionedAdapter(Context context) {
		headerAdapter = new ArrayAdapter<String>(context,
				R.layout.list_header);

		this.context = context;

        // partnersVisible stays false when settings are missing, lack mostrar_partners, or hold a
        // value that does not parse as an integer.
        if(InitApp.getSettings() != null && InitApp.getSettings().containsKey("mostrar_partners")) {
            try {
                partnersVisible = Integer.parseInt((String) InitApp.getSettings().get("mostrar_partners")) == RosterDatabase.flagOn;
            } catch(NumberFormatException e) {
                // Error de formato
            }
        }
	}

	public SectionedAdapter(Context context, int layoutId) {
		headerAdapter = new ArrayAdapter<String>(context,
				layoutId);

		this.context = context;

        if(InitApp.getSettings() != null && InitApp.getSettings().containsKey("mostrar_partners")) {
            try {
                partnersVisible = Integer.parseInt((String) InitApp.getSettings().get("mostrar_partners")) == RosterDatabase.flagOn;
            } catch(NumberFormatException e) {
                // Error de formato
            }
        }
	}

	public void addSection(String section, Adapter adapter) {
		this.headerAdapter.add(section);
		this.sections.put(section, adapter);
	}

	/**
	 * Example: sections of 2 and 3 items give (2+1)+(3+1) = 7 positions.
	 */
	public int getCount() {
		int total = 0;
		for (Adapter adapter : this.sections.values())
			total += adapter.getCount() + 1;
		return total;
	}

	/**
	 * With those sections, position 4 skips the first section's 3 slots, becomes 1 in the second
	 * and returns that child's item 0; positions past the end return null.
	 */
	public Object getItem(int position) {
		for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;

			if (position == 0)
				return section;
			if (position < size)
				return adapter.getItem(position - 1);

			position -= size;
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * If the first child has 1 view type and the second 2, items of the first get type 1 and items
	 * of the second types 2 and 3; -1 means the position is past the end.
	 */
	public int getItemViewType(int position) {
		int type = 1;
		for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;

			if (position == 0)
				return 0;
			if (position < size)
				return type + adapter.getItemViewType(position - 1);

			position -= size;
			type += adapter.getViewTypeCount();
		}
		return -1;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		int sectionIndex = 0;
		for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;

			if (position == 0) {
				// sectionIndex counts the sections already passed, so it picks the matching header
				// text in headerAdapter; the header is always built without a convertView.
				View headerView = headerAdapter.getView(sectionIndex, null, parent);
				String textoCabecera;

				// Compruebo si el texto de la cabecera es el de "Partners"
				if (headerView instanceof TextView) {
					textoCabecera =  ((TextView) headerView).getText().toString();
					if (textoCabecera.equals(context.getString(R.string.partners)) 
							&& !partnersVisible) {
						// A hidden partners section keeps a blank coloured strip 15 pixels high
						// instead of its title.
						headerView.setBackgroundColor(Color.parseColor("#00428E"));
						((TextView) headerView).setText("");						
						headerView.setPadding(0, 0, 0, 0);
						ViewGroup.LayoutParams params = headerView.getLayoutParams();
						params.height = 15;
						headerView.setLayoutParams(params);
					}

					// Compruebo si el texto de la cabecera es numérico
					try {
						// Only tests whether the text is an integer: a numeric header is cut to a
						// 2-pixel line, and a non-numeric one falls through unchanged.
						Integer.parseInt(textoCabecera);						
						headerView.setPadding(0, 0, 0, 0);
						ViewGroup.LayoutParams params = headerView.getLayoutParams();
						params.height = 2;
						headerView.setLayoutParams(params);

						// Si el texto es numérico, la cabecera queda como una línea fina
						return headerView;
					} catch (NumberFormatException e) {
						// No hago nada; seguimos adelante
					}
				}

				return headerView;
			}
			// convertView is passed on as-is; the list only offers a view of the same item type,
			// and the type offsets make each child's types its own.
			if (position < size)
				return adapter.getView(position - 1, convertView, parent);

			position -= size;
			sectionIndex++;
		}
		return null;
	}

	/**
	 * One type for headers plus every child's type count, matching the offsets used in
	 * getItemViewType.
	 */
	public int getViewTypeCount() {
		int total = 1;
		for (Adapter adapter : this.sections.values())
			total += adapter.getViewTypeCount();
		return total;
	}

	public boolean isEnabled(int position) {
		return (getItemViewType(position) != 0);
	}
}
