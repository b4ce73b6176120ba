/*
 * Draws one grid cell per label in a column of week entries. The cell whose text equals the
 * localized semanas string is the header, drawn white on grey; all others are grey on white, and
 * no cell can be selected.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.landerex.cuadraturnos.R;

import java.util.List;

/**
 * Adaptador GridView (columna) con las semanas
 * 
 */
public class WeekLabelAdapter extends ArrayAdapter<String> {
	
	private Context context;
	
	private List<String> lista;
	
    private LayoutInflater inflater;

    public WeekLabelAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
        
        this.lista =  objects;
        
        this.context = context;
        
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        //si tenemos el convertView anterior lo reutilizamos
        if (convertView == null) {
            // Inflated without a parent, so layout attributes on the root of gridview_simple_item
            // are not applied.
            view = inflater.inflate(R.layout.gridview_simple_item, null);
        }
        
        TextView diaNumero = (TextView) view.findViewById(R.id.text1);
        
        int color = 0;
        
    	// Both background and text colour are set in each branch because a recycled cell may come
    	// from the other kind.
    	if ( lista.get(position).equals(this.context.getString(R.string.semanas)) ){
    		diaNumero.setBackgroundColor(Color.parseColor("#808080"));
    		color = Color.parseColor("#FFFFFF");
    		
    	} else { 
    		diaNumero.setBackgroundColor(Color.parseColor("#FFFFFF"));
    		color = Color.parseColor("#808080");
    	}
    	
    	diaNumero.setTextColor(color);
    	diaNumero.setText(lista.get(position));
        
        //devolvemos la vista
        return view;
    }
    
	 /**
     * No podemos seleccionar ningún elemento
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
