package adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import com.landerex.cuadraturnos.R;

import model.DayType2;

import java.util.ArrayList;

/**
 * Adaptador GridView (fila) con todos los colores de los tipos de horarios
 * 
 */
public class ColorGridAdapter extends ArrayAdapter<String> {
	
	private final DayType2[] shifts;
	
	private ArrayList<String> lista;

    private LayoutInflater inflater;

    public ColorGridAdapter(Context context, DayType2[] shifts, ArrayList<String> lista) {
        super(context, R.layout.gridview_item, lista);
        
        this.shifts = shifts;
        this.lista = lista;
        
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;

        //si tenemos el convertView anterior lo reutilizamos
        if (convertView == null) {
            row = inflater.inflate(R.layout.gridview_item, parent, false);
        }

        // por defecto
        DayType2 tipoTurno = new DayType2();
        String color = "#808080";

        // buscamos el color correspondiente la tipo de dia y lo mostramos
        for (int i = 0; i < shifts.length; i++) {

        	tipoTurno = shifts[i];
			
        	if (lista.get(position).equals(tipoTurno.getIdTipoDia())) {

        		color = tipoTurno.getColor();
            }
		}
        
        // referenciamos a la casilla del color
        RelativeLayout casilla = (RelativeLayout) row.findViewById(R.id.gridItem);
        
        // y le aplicamos el color
        casilla.setBackgroundColor(Color.parseColor(color));

        //devolvemos la vista
        return row;
    }
    
	 /**
     * No podemos seleccionar ningún elemento
     */
    @Override
    public boolean isEnabled(int position) {
    	
        return false;
    }
}
