/*
 * Builds one list row per overtime record showing its formatted date, day, night and festive extra
 * hours, diet and half-diet flags and a shortened reason. The row count comes from the values
 * passed to the superclass, while all content is read from overtimeRecords at the same position,
 * so both must have the same length. A record whose day text starts with the localized
 * total_horas_extra string is treated as the summary row: its diet and reason sections are hidden,
 * and isEnabled makes it unclickable through isRegularRow.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landerex.cuadraturnos.R;
import com.landerex.util.SpanishCalendar;

import model.DayHours;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

public class OvertimeAdapter extends ArrayAdapter<String> {

	/**
	 * Indexed in step with values; getDay() must be non-null because both the date display and the
	 * summary check read it.
	 */
	private final ArrayList<DayHours> overtimeRecords;

    private LayoutInflater inflater;
    
    private Context context;

    public OvertimeAdapter(Context context, ArrayList<DayHours> overtimeRecords, String[] values) {
        super(context, R.layout.listado_horas_extra, values);
        
        this.overtimeRecords = overtimeRecords;
        
        this.context = context;
        
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * True unless the day text starts with the total label; the prefix match lets the total row
     * carry extra text after the label.
     */
    public boolean isRegularRow(int position) {
    	
    	if (overtimeRecords.get(position).getDay().startsWith(this.context.getString(R.string.total_horas_extra)))
        	return false;
    	else
    		return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;

        //si tenemos el convertView anterior lo reutilizamos
        if (convertView == null) {
            row = inflater.inflate(R.layout.listado_horas_extra, parent, false);
        }
    
        // imagen
        ImageView check = (ImageView) row.findViewById(R.id.horasExtraImage);
       	check.setImageResource( R.drawable.horas_extra );
       	
        /*
         * FECHA
         */
        TextView fecha = (TextView) row.findViewById(R.id.LHE_fecha);
        
        String fechaValor = overtimeRecords.get(position).getDay();
        
        SpanishCalendar dateTime = new SpanishCalendar();
		
		try {
			// A parseable date is shown as weekday name, day, month name and year in normal type;
			// any other text goes to the catch branch, where it is shown unchanged in bold and the
			// row is made unclickable.
			dateTime.setTime(SpanishCalendar.dateTimeFormat.parse(fechaValor));

			
			// getMonthName receives Calendar's zero-based month, and the weekday index is the
			// Monday-first value SpanishCalendar computes.
			String day = SpanishCalendar.getDayFullName(getContext().getResources(), dateTime.getDayOfWeekMondayFirst()) + " " + dateTime.get(Calendar.DATE) + " " + SpanishCalendar.getMonthName(getContext().getResources(), dateTime.get(Calendar.MONTH)) + " " + dateTime.get(Calendar.YEAR);
			
			// Normal type is set explicitly because a recycled row may still be bold from an
			// unparsed row.
			fecha.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			fecha.setText(day);
			// The tag keeps the raw date string whichever branch runs.
			fecha.setTag(fechaValor);

		} catch (ParseException e) {
            
            fecha.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            fecha.setText(fechaValor);
            fecha.setTag(fechaValor);
            
            row.setClickable(false);
		}
        
		/*
		 * HORAS DIURNAS
		 */
        TextView data_diurnas = (TextView) row.findViewById(R.id.LHE_data_diurnas);
        
        // Null hours become an empty string so a recycled row does not keep a previous record's
        // value; the same applies to night and festive hours below.
        if ( overtimeRecords.get(position).getExtraDayHours() != null )
        	data_diurnas.setText(overtimeRecords.get(position).getExtraDayHours());
        else
        	data_diurnas.setText("");
        
		/*
		 * HORAS NOCTURNAS
		 */
        TextView data_nocturnas = (TextView) row.findViewById(R.id.LHE_data_nocturnas);
        
        if ( overtimeRecords.get(position).getExtraNightHours() != null )
        	data_nocturnas.setText(overtimeRecords.get(position).getExtraNightHours());
        else
        	data_nocturnas.setText("");
        
        /*
		 * HORAS FESTIVAS
		 */
        TextView data_festivas = (TextView) row.findViewById(R.id.LHE_data_festivas);
        
        if ( overtimeRecords.get(position).getExtraFestiveHours() != null )
        	data_festivas.setText(overtimeRecords.get(position).getExtraFestiveHours());
        else
        	data_festivas.setText("");
        
        /*
		 * DIETA/MEDIA DIETA
		 */
        LinearLayout dietaDivider = (LinearLayout) row.findViewById(R.id.LHE_dieta);
        LinearLayout motivoDivider = (LinearLayout) row.findViewById(R.id.LHE_motivo);
        
        /*
         * TOTAL DE HORAS
         */
        // si el registro no es el resumen
        if ( !overtimeRecords.get(position).getDay().startsWith(this.context.getString(R.string.total_horas_extra)) ) {
        
        	// ponemos visible la vista de la dieta
	        dietaDivider.setVisibility(View.VISIBLE);
	        
	        TextView data_mediadieta = (TextView) row.findViewById(R.id.LHE_data_mediaDieta);
	        // Diet and half-diet flags are shown as the localized yes or no strings.
	        data_mediadieta.setText( overtimeRecords.get(position).isHalfDiet() ? this.context.getResources().getString(R.string.txt_SI) : this.context.getResources().getString(R.string.txt_NO) );
	        
	        TextView data_dieta = (TextView) row.findViewById(R.id.LHE_data_dieta);
	        data_dieta.setText( overtimeRecords.get(position).isDiet() ? this.context.getResources().getString(R.string.txt_SI) : this.context.getResources().getString(R.string.txt_NO) );
	        
	        /*
	         * MOTIVO
	         */
	        // ponemos visible la vista
	        motivoDivider.setVisibility(View.VISIBLE);

	        TextView motivo = (TextView) row.findViewById(R.id.LHE_data_motivo);
	        // Reasons longer than 20 characters are cut to 20 plus "...", e.g. a 25-character
	        // reason becomes 23 characters.
	        String motivoTxt = overtimeRecords.get(position).getReason();
	        
	        // si excede de 20 caracteres lo recortamos más 3 puntos
	        if ( motivoTxt != null && motivoTxt.length() > 20 )
	        	motivoTxt = motivoTxt.substring(0, 20) + "...";
	        
	        motivo.setText(motivoTxt);
        
        } else {
        	
        	
        	// ponemos invisible la vista
        	dietaDivider.setVisibility(View.GONE);
        	// The summary row shows only its label and the three hour columns.
        	motivoDivider.setVisibility(View.GONE);
        }
        
        return row;
    }
    
    /**
     * Si es la fila del total, el item del listView no es clickable
     */
    @Override
    public boolean isEnabled(int position) {
    
        // Regular rows can be clicked; the total row cannot.
        return isRegularRow(position);
    }
}
