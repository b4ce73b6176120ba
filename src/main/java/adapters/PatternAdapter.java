/*
 * Lists rotation patterns, each row showing the name, start and end dates, the number of day types
 * in the pattern and a one-row colour strip of those day types drawn by ColorGridAdapter. Rows are
 * read from the patterns array by position, so it must line up with the data list given to
 * SimpleAdapter. SimpleAdapter takes its row count from that list, while getView fills every view
 * itself.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.landerex.cuadraturnos.R;
import com.landerex.util.BackupManager;
import com.landerex.util.SpanishCalendar;

import app.db.RosterDatabase;
import model.DayType2;
import model.RotationPeriod;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class PatternAdapter extends SimpleAdapter {

	private Context context;

	private final RotationPeriod[] patterns;
	
	private final DayType2[] shifts;

    private LayoutInflater inflater;

	public PatternAdapter(Context context, RotationPeriod[] patrones, List<? extends Map<String,?>> data,
			int resource, String[] from, int[] to) {
		
		// The resource, from and to arguments are not used; the layout and the text1/text2 mapping
		// are fixed.
		super(context, data, R.layout.patron_item, new String[] {"text1","text2"}, new int[] {R.id.PI_idPatron, R.id.PI_nombrePatron});

		this.patterns =  patrones;
		this.context = context;
		
		// Day types are loaded once for RosterDatabase.currentCuadrante, which must be set before
		// the adapter is built.
		this.shifts = RosterDatabase.getTiposDia(context, RosterDatabase.currentCuadrante.getRecordId());
		
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;

        //si tenemos el convertView anterior lo reutilizamos
        if (convertView == null) {
            row = inflater.inflate(R.layout.patron_item, parent, false);
        }
    	
	    /*
         * PATRÓN
         */
        RelativeLayout patron = (RelativeLayout) row.findViewById(R.id.PI_patron);
        // The tag holds the pattern id; the date views below keep their raw date strings as tags.
        patron.setTag(Integer.valueOf(patterns[position].getId()));
        
        TextView nombre = (TextView) row.findViewById(R.id.PI_nombrePatron);
        nombre.setText(patterns[position].getNombre());
        
        TextView fechaInicio = (TextView) row.findViewById(R.id.PI_fechaInicio);
        String fechaIni = patterns[position].getFechaInicio();
        
        Calendar dateTime = new SpanishCalendar();
		
		try {
			// If a date fails to parse, the calendar keeps its initial value and that date is
			// displayed.
			dateTime.setTime(SpanishCalendar.dateTimeFormat.parse(fechaIni));
		} catch (ParseException e) {
		}
		
        fechaInicio.setText( "" + dateTime.get(Calendar.DATE) + " " + SpanishCalendar.getMonthShortName(this.context.getResources(), dateTime.get(Calendar.MONTH)) + " " + dateTime.get(Calendar.YEAR));
        fechaInicio.setTag(fechaIni);
        
        TextView fechaFin = (TextView) row.findViewById(R.id.PI_fechaFin);
        String fechaF = patterns[position].getFechaFin();
        
        Calendar dateTime2 = new SpanishCalendar();
		
		try {
			dateTime2.setTime(SpanishCalendar.dateTimeFormat.parse(fechaF));
		} catch (ParseException e) {
		}
		
		fechaFin.setText( "" + dateTime2.get(Calendar.DATE) + " " + SpanishCalendar.getMonthShortName(this.context.getResources(), dateTime2.get(Calendar.MONTH)) + " " + dateTime2.get(Calendar.YEAR));
		fechaFin.setTag(fechaF);
		
		// The pattern string is split into day type ids; their count is shown in brackets and
		// gives one grid column per id.
		ArrayList<String> tiposDia = BackupManager.splitQuotedList(patterns[position].getPatron());
		
		TextView nItems = (TextView) row.findViewById(R.id.PI_nItems);
		nItems.setText("(" + tiposDia.size() + ")");
		
		GridView gridview = (GridView) row.findViewById(R.id.PI_gridview);
        
		gridview.setNumColumns(tiposDia.size());
        
        gridview.setAdapter(new ColorGridAdapter(this.context, this.shifts, tiposDia));
        // The nested grid is made non-focusable so it does not take focus from the list row and
        // row clicks keep working.
        gridview.setFocusable(false);
        gridview.setFocusableInTouchMode(false);

        return row;
    }
	
}
