package com.landerex.cuadraturnos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import adapters.PatternAdapter;

import model.RotationPeriod;

import app.db.RosterDatabase;

import exceptions.DataException;

import com.landerex.util.InterstitialAdHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @class   ListadoPatrones
 * @brief   Clase que muestra el listado de patrones
 */
 
public class ListadoPatrones extends Activity {

	private ListView listView;
	/**
	 * Static, so it persists across instances. Position i in the list maps to patterns[i], which
	 * the item click relies on.
	 */
	private static RotationPeriod[] patterns;
	
	/**
	 * @brief       Crea el patrón
	 * @param 		view es la vista pulsada
	 * @action      Abre la activity de patrones con id -1 para crear un patrón nuevo
	 * @return 		no devuelve nada
	 */
	
	public void crearPatron(View view) {
		Intent i = new Intent(this, Patron.class);
		// Id -1 tells Patron to create a pattern instead of editing one.
		i.putExtra("id", -1);
		startActivityForResult(i, 1);
	}
	
	/**
	 * @brief       Borra el patrón seleccionado
	 * @param 		El patrón
	 * @action      Le pasa a la base de datos el patrón a eliminar para que lo borre
	 * @return 		no devuelve nada
	 */
	
	public void deletePattern(RotationPeriod pattern) {
		try {
			// When this fails the error message is shown and the success toast is skipped. A null
			// pattern, when no id in the cached array matched, throws here.
			RosterDatabase.deletePatron(this, pattern.getId());
		} catch (DataException e) {
			e.printStackTrace();
	    	Toast toast = Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG);
	   		toast.show();
	   		return;
		}
    	
    	CharSequence text = getString(R.string.patronBorrado) + " " + pattern.getNombre();
    	Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
   		toast.show();
	}
	
	/**
	 * @brief       Recibe una respuesta de otra Activity a la que se le llamo mediante startActivityForResult
	 * @param 		requestCode es el id del código de la activity que habíamos llamado
	 * @param 		resultCode es el id del código asignado por la subactividad
	 * 				data es un Bundle con datos adicionales
	 * @action      Dependiendo del requestCode y del resultCode el método hará cosas diferentes
	 * @return 		no devuelve nada
	 */
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The two codes are passed to super in swapped order; the check below uses the parameters
        // in their correct order.
        super.onActivityResult(resultCode, requestCode, data);
        
        // Reloads only when Patron returns result code 1 for request 1; any other result keeps the
        // cached array.
        if(requestCode == 1 && resultCode == 1) {
        	patterns = RosterDatabase.getPatrones(this, RosterDatabase.currentCuadrante.getRecordId());
    		populateList();
        }
    }
	
	/**
	 * @brief       Menu de opciones para un patrón
	 * @param       Es el elemento seleccionado
	 * @action      Seleccina una opcion del menu de opciones del patrón
	 * 				Las opciones son borrar un patrón o editarlo
	 * @return 		Devuelve true cuando la opcion ha sido creada
	 */
	
    @Override
	public boolean onContextItemSelected(MenuItem item) {
    	AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
    	HashMap<String, Object> opcionSeleccionada = (HashMap<String, Object>) (listView.getAdapter().getItem(info.position));
    	// "text1" holds the id as a decimal string, as written in populateList.
    	int idPatron = Integer.valueOf((String) opcionSeleccionada.get("text1"));
    	String nombrePatron = (String) opcionSeleccionada.get("text2");
    	Bundle bundle = new Bundle();
		bundle.putInt("ID_SELECTED", idPatron);
		bundle.putCharSequence("NOMBRE_PATRON_SELECTED", nombrePatron);
		String title = (String) item.getTitle();
		
		if(title.equals(getString(R.string.borrar))) {
			showDialog(1, bundle);
    	}
		else if (title.equals(getString(R.string.editar))) {
			Intent i = new Intent(this, Patron.class);
			i.putExtra("id", idPatron);
			startActivityForResult(i, 1);
		}
		// Redraws from the cached array; deletion and edits refresh it again in their own
		// callbacks.
		populateList();
		return true;
	}
    

	/**
	 * @brief       Crea la opción de seleccionar un patrón o de borrarlo y lo muestra en una lista
	 * @param       bundle contiene los datos asociados a la activity
	 * @action      Muestra una lsta con todos los patrones que estan creados
	 * @return      no devuelve nada
	 */
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.listado_patrones);
		listView = (ListView) findViewById(R.id.listaPatrones);

		// Needs RosterDatabase.currentCuadrante to be set beforehand; if it is null, this throws.
		patterns = RosterDatabase.getPatrones(this, RosterDatabase.currentCuadrante.getRecordId());
		populateList();
	}
	
	/**
	 * @brief       Crea el elemento del menu de opciones de un patrón
	 * @param       menu son instrucciones para crear el menu, view es la vista que muestra el menu, menuInfo es la información adicional
	 * @action      Seleccina una opcion del menu de opciones del patrón
	 * 				Las opciones son borrar un patrón o editarlo
	 * @return      no devuelve nada
	 */

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenuInfo menuInfo) {
		String[] listadoOpcionesActualizado;
		
		menu.setHeaderTitle(getString(R.string.opciones));
		
		// The menu titles must equal the borrar/editar strings that onContextItemSelected compares
		// against.
		listadoOpcionesActualizado = getResources().getStringArray(R.array.listado_opciones_tipo_dia);
		
		// Menu
		for (int i = 0; i < listadoOpcionesActualizado.length; i++) {
	    	menu.add(Menu.NONE, i, i, listadoOpcionesActualizado[i]);
	    }
	}
	
	/**
	 * @brief       Crea el diálogo que te adviere de borrar un patrón
	 * @param       idDialog es el id del diálogo que queremos crear, bundle son adicionales que le pasamos desde otras clases
	 * @action      Crea y devuelve un diálogo donde se advierte que se va a borrar un patrón
	 * @return      Devuelve un diálogo
	 */
	
	@Override
    protected Dialog onCreateDialog(int idDialog, Bundle bundle) {
    	DialogInterface.OnClickListener dialogOnClick;
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	
        switch(idDialog) {
        case 1:
        	// These values are final locals captured by the listener. Because showDialog caches
        	// the dialog per id, removeDialog(1) is required so the next delete does not reuse the
        	// old id and name.
        	final int selectedId = bundle.getInt("ID_SELECTED");
        	final String patternName = bundle.getString("NOMBRE_PATRON_SELECTED");
        	builder = new AlertDialog.Builder(this);
        	builder.setMessage(getString(R.string.borrarPatron) + " " + patternName);
        	builder.setCancelable(false);
        	dialogOnClick = new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int which) {
    				switch(which) {
	    				case DialogInterface.BUTTON_POSITIVE:
	    					dialog.dismiss();
	    					removeDialog(1);
	    					// Get del patron seleccionado
	    					RotationPeriod period = null;
	    					// The pattern is looked up by id instead of list position, because the
	    					// bundle stores only the id.
	    					for(int i = 0; i < patterns.length; i++) {
	    						if(patterns[i].getId() == selectedId) {
	    							period = patterns[i];
	    							break;
	    						}
	    					}
	    					deletePattern(period);
	    					patterns = RosterDatabase.getPatrones(getApplicationContext(), RosterDatabase.currentCuadrante.getRecordId());
	    					populateList();
	    					break;
	    				case DialogInterface.BUTTON_NEGATIVE:
	    					dialog.dismiss();
	    					removeDialog(1);
	    					break;
    				}
    			}
    		};
    		DialogInterface.OnCancelListener dialogCancelListener = new DialogInterface.OnCancelListener() {
    			public void onCancel(DialogInterface dialog) {
    				dialog.dismiss();
    				removeDialog(1);
    			}
    		};
    		builder.setOnCancelListener(dialogCancelListener);
    		builder.setPositiveButton(android.R.string.yes, dialogOnClick);
    		builder.setNegativeButton(android.R.string.no, dialogOnClick);
    		return builder.create();
    	default:
    		return super.onCreateDialog(idDialog, bundle);	
        }
    }

	/**
	 * @brief       Lee los patrones y crea el listView con la información
	 * @param       no necesitas parámetros
	 * @action      Lee los patrones y crea el listView con la información
	 * @return      no devuelve nada
	 */
	
	private void populateList() {
		List<HashMap<String, String>> listaPatrones;
        HashMap<String, String> nuevoElemento;
		String mapKeys[] = {"text1", "text2"};
		int mapValues[] = {R.id.PI_idPatron, R.id.PI_nombrePatron};
		
        listaPatrones = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < patterns.length; i++) {
        	nuevoElemento = new HashMap<String, String>();
            nuevoElemento.put (mapKeys[0], Integer.toString(patterns[i].getId()));
			nuevoElemento.put (mapKeys[1], patterns[i].getNombre());
			listaPatrones.add(nuevoElemento);
        }
           
        // The adapter gets both the raw patterns and the row maps; both must stay in the same
        // order for the item click below to resolve the right pattern.
        PatternAdapter patternAdapter = new PatternAdapter(this, patterns, listaPatrones, R.layout.patron_item, mapKeys, mapValues);
        listView.setAdapter(patternAdapter);
        listView.setClickable(true);
        listView.setLongClickable(true);
        registerForContextMenu(listView);
        
        listView.setOnItemClickListener(new OnItemClickListener() {
    	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	    	Intent i = new Intent(ListadoPatrones.this, Patron.class);
    			// Uses the list position directly as the index into patterns, which is valid only
    			// while the adapter was built from the same array.
    			i.putExtra("id", patterns[position].getId());
    			startActivityForResult(i, 1);
    	    }
    	});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		InterstitialAdHelper.onChangeMade(this, false);
	}
	
}
