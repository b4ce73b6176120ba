/*
 * Lists collectives with a coloured profile image, a name and a compare checkbox, and keeps in
 * selectedIds the record ids currently ticked; callers read it through getSelectedIds, which
 * returns the live list. The active collective (getActive equal to RosterDatabase.flagOn) is
 * always ticked, disabled and kept selected, and the listener re-ticks it. Collectives in
 * lockedIds, or every collective when lockedIds holds only 0, are ticked and added to the
 * selection each time their row is drawn.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landerex.cuadraturnos.R;

import app.db.RosterDatabase;
import model.Collective;

import java.util.ArrayList;

public class QuadrantListAdapter extends ArrayAdapter<String> {

	private ArrayList<Integer> lockedIds;
	/**
	 * Starts empty and is filled by getView and by the checkbox listener; contains checks before
	 * each add keep ids unique.
	 */
	private ArrayList<Integer> selectedIds;
	private ArrayList<Collective> quadrants;

    private LayoutInflater inflater;

    public QuadrantListAdapter(Context context, ArrayList<Integer> lockedIds, ArrayList<Collective> quadrants, String[] values) {
        super(context, R.layout.listado_cuadrantes, values);
        
        this.quadrants = quadrants;
        this.lockedIds = lockedIds;
        this.selectedIds = new ArrayList<Integer>();
        
        ArrayList<Integer> ids = new ArrayList<Integer>();
        
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public ArrayList<Integer> getSelectedIds() {
    	return selectedIds;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;

        //si tenemos el convertView anterior lo reutilizamos
        if( convertView == null) {
        	
            row = inflater.inflate(R.layout.listado_cuadrantes, parent, false);
        }
    
        /*
         * CUADRANTE
         */
        LinearLayout cuadranteDivider = (LinearLayout) row.findViewById(R.id.CP_cuadrante);
        // Child views are made non-focusable so the list row itself still receives item clicks.
        cuadranteDivider.setFocusable(false);
        cuadranteDivider.setFocusableInTouchMode(false);
        
        /*
         * IMAGEN
         */
        ImageView imagen = (ImageView) row.findViewById(R.id.CP_cuadranteImage);
        imagen.setImageResource( R.drawable.perfil );
        imagen.setBackgroundColor(Color.parseColor(quadrants.get(position).getColor()));
        imagen.setFocusable(false);
        imagen.setFocusableInTouchMode(false);
        
        /*
         * NOMBRE DEL CUADRANTE
         */
        TextView nombreCuadrante = (TextView) row.findViewById(R.id.CP_nombreCuadrante);
        nombreCuadrante.setText(quadrants.get(position).getName());
        nombreCuadrante.setFocusable(false);
        nombreCuadrante.setFocusableInTouchMode(false);
        
        /*
         * COMPARAR
         */
        CheckBox comparar = (CheckBox) row.findViewById(R.id.CP_comparar);
        // The tag is set before the listener and before setChecked below, because setChecked on a
        // recycled checkbox fires the listener, which reads the position from this tag.
        comparar.setTag(position);
        comparar.setClickable(true);
        comparar.setOnCheckedChangeListener(selectionListener);
        comparar.setFocusable(false);
        comparar.setFocusableInTouchMode(false);
        
        /*
         * Si el cuadrante es el principal ponemos desactivado y el cuadrante seleccionable lo dejamos para seleccionar
         */
		if ( quadrants.get(position).getActive() == RosterDatabase.flagOn ||
				(lockedIds.contains(quadrants.get(position).getRecordId()) 
				|| (lockedIds.size() == 1 && lockedIds.contains(0)) ) ) {
			
            // The active collective cannot be unticked; other locked ones stay enabled but are
            // re-ticked and re-added on every redraw.
            if ( quadrants.get(position).getActive() == RosterDatabase.flagOn )
        		comparar.setEnabled(false);
			else
				comparar.setEnabled(true);
			
        	comparar.setChecked(true);
        	
        	if ( !selectedIds.contains(quadrants.get(position).getRecordId()) )
        		selectedIds.add(quadrants.get(position).getRecordId());
        	
        }else{
        	comparar.setEnabled(true);
        	// Unlocked rows mirror selectedIds, so a recycled checkbox does not show another row's
        	// state.
        	comparar.setChecked(selectedIds.contains(quadrants.get(position).getRecordId()));
        }
      
        return row;
	}
	
	CompoundButton.OnCheckedChangeListener selectionListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			
			// The position comes from the tag set in getView, so it always refers to the row the
			// checkbox currently shows.
			int position = Integer.valueOf(buttonView.getTag().toString()); 
			
			if ( quadrants.get(position).getActive() != RosterDatabase.flagOn ){
	        	
				if (isChecked) {
		        	 if ( !selectedIds.contains( quadrants.get(position).getRecordId() ) )
		        		 selectedIds.add( quadrants.get(position).getRecordId() );
		         }else{
		        	 
		        	if ( selectedIds.contains( quadrants.get(position).getRecordId() ) )
		        		selectedIds.remove( Integer.valueOf( quadrants.get(position).getRecordId() ) );
		         }
			// keep the toggle button on
			}else{	
				 // Unticking the active collective is reverted at once; the resulting change event
				 // comes back here with isChecked true and falls into this branch again without
				 // further effect.
				 buttonView.setChecked(true);
			}
		}
	};
}
