package adapters;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.landerex.cuadraturnos.R;

import java.util.ArrayList;

/**
 * Adaptador ListView con las imágenes animadas de los partners.
 * 
 */
public class PartnersAdapter extends ArrayAdapter<String> {

	private final ArrayList<Integer> icons;

	private Context context;

    private LayoutInflater inflater;

    public PartnersAdapter(Context context, ArrayList<Integer> images, String[] values) {
        super(context, R.layout.item_partners, values);
        
        this.icons = images;
        
        this.context = context;
        
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;

        //si tenemos el convertView anterior lo reutilizamos
        if( convertView == null) {
        	
            row = inflater.inflate(R.layout.item_partners, parent, false);
        }
    
        /*
         * IMAGEN
         */
        ImageView imagen = (ImageView) row.findViewById(R.id.item_image);
        // icons must have at least as many entries as values.
        imagen.setImageResource( icons.get(position) );
        imagen.setAdjustViewBounds(true);
        
       // Get the drawable, which has been compiled to an AnimationDrawable object.
    	AnimationDrawable frameAnimation = (AnimationDrawable) imagen.getDrawable();

    	// Start the animation.
    	frameAnimation.start();
    	
        return row;
    }
}
