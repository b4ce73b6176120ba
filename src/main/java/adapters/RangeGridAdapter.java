package adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landerex.cuadraturnos.R;

import model.DayType2;

import java.util.ArrayList;

/**
 * Adaptador GridView que coloca el color de cada tipo de día con su valor, resaltando un rango.
 * 
 */
public class RangeGridAdapter extends ArrayAdapter<String> {
	
	private final DayType2[] shifts;
	
	private ArrayList<String> lista;

    private LayoutInflater inflater;

	private int rangeStart;
	
	private int rangeEnd;

    public RangeGridAdapter(Context context, DayType2[] shifts, ArrayList<String> lista,  int rangeStart, int rangeEnd) {
        super(context, R.layout.gridview_item, lista);
        
        this.shifts = shifts;
        this.lista = lista;
        
        this.rangeStart = rangeStart;
    	this.rangeEnd = rangeEnd;
        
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
        String color;
        
		// en el rango horario le cambiamos el color de fondo
		if ( position >= this.rangeStart && position < this.rangeEnd )
			color = "#A0A0A0";
		else
			color = "#808080";
		
		RelativeLayout casilla = (RelativeLayout) row.findViewById(R.id.gridItem);
	    TextView ccc = (TextView) row.findViewById(R.id.valor);
	    
		// Blank space by default so unmatched cells keep their text height.
		String dia =  " ";
		
		// buscamos el dia que hay en el día
		for (int i = 0; i < shifts.length; i++) {

        	tipoTurno = shifts[i];
			
        	// No break, so the last match wins if ids repeat.
        	if (lista.get(position).equals(tipoTurno.getIdTipoDia())) {

        		dia = tipoTurno.getIdShow();
        		color = tipoTurno.getColor();
            }
		}
		
		// aplicamos el color
        casilla.setBackgroundColor(Color.parseColor(color)); // COLOR
        // aplicamos el valor
        ccc.setText(dia);

        //devolvemos la vista
        return row;
    }
    
    @Override
    public boolean isEnabled(int position) {
    	
    	// si la fecha esta dentro del rango la podemos seleccionar
		if ( position >= this.rangeStart && position < this.rangeEnd )
    		return true;
		
		// si no, no la podemos seleccionar
        return false;
    }
}
