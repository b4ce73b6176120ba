/*
 * Lists the current roster's day types and sends each action on them either to the DetalleTipoDia
 * screen or to a delete confirmation. The day types are loaded from RosterDatabase for the current
 * roster into a static array. fillList turns that array, in order, into rows of three strings. The
 * array is read again and the list redrawn whenever DetalleTipoDia returns result 1 to request
 * code 2, or a deletion is confirmed. A delete goes through managed dialog 1, which gets the
 * chosen id, description and year in a Bundle and finds the matching DayType2 in the array before
 * deleting it.
 */
package com.landerex.cuadraturnos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import adapters.OptionsAdapter;

import app.db.RosterDatabase;

import com.landerex.util.InterstitialAdHelper;

import exceptions.DataException;

import model.DayType2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("deprecation")
public class ListadoTiposDia extends Activity {
	/**
	 * Static, so it is shared by every instance of this activity. Row positions in the ListView
	 * equal indexes here, because fillList adds exactly one row per element in array order.
	 */
	private static DayType2[] tiposDia;
	private ListView listView;
	
	/*FUNCIONES AUXILIARES*/
	private void fillList(){
		// Each row map uses the keys text1, text2 and text3, which the adapter binds by position
		// to the three view ids below. onContextItemSelected reads the same keys back, so a
		// renamed key must change in both places.
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for(int i = 0; i < tiposDia.length; i++){
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("text1", tiposDia[i].getIdTipoDia());
			item.put("text2", tiposDia[i].getDescripcion());
			// The year is stored as a decimal string, and onContextItemSelected turns it back into
			// an int with Integer.valueOf.
			item.put("text3", Integer.toString(tiposDia[i].getAnno()));
			list.add(item);
		}
		
		OptionsAdapter adapter = new OptionsAdapter(this, tiposDia, list, R.layout.two_textviews_item, new String[]{"text1", "text2", "text3"}, new int[]{R.id.id_tipo_dia, R.id.desc_tipo_dia, R.id.anno_tipo_dia});
		
		listView.setAdapter(adapter);
		listView.setClickable(true);
		listView.setLongClickable(true);
		// fillList runs on every refresh, so this registration and the click listener below are
		// set again each time on the same ListView.
		registerForContextMenu(listView);	// Registramos el menu contextual de la lista
		
		// Listener de pulsacion corta sobre los items de la lista
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id){
				Intent intent = new Intent(ListadoTiposDia.this, DetalleTipoDia.class);
				// position indexes the array directly, which holds only while the adapter was
				// built from the current array contents.
				intent.putExtra("id", tiposDia[position].getIdTipoDia());
				intent.putExtra("anno", tiposDia[position].getAnno());
				
				// Request code 2 is the only one onActivityResult reacts to.
				startActivityForResult(intent, 2);
			}
		});
	}
	
	public void crearTipoDia(View view){
		Intent intent = new Intent(this, DetalleTipoDia.class);
		intent.putExtra("id", "");
		intent.putExtra("anno", -1);
		// Uses the same request code 2 as editing, so a new day type saved with result 1 reloads
		// the list the same way.
		startActivityForResult(intent, 2);
	}
	
	public void deleteTipoDia(DayType2 tipoDia_p) {
		String msg = "";
		
		// Borramos el tipo de dia de la bd
		try{
			// On DataException the error message is shown and the method returns before the
			// confirmation toast. Reloading the list is left to the caller.
			RosterDatabase.deleteTipoDia(this, tipoDia_p);
		}
		catch(DataException e){
			e.printStackTrace();
			msg = e.getMessage();
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
			return;
		}
		
		//TOAST DE CONFIRMACION DE BORRADO
		msg = this.getString(R.string.tipoDiaBorrado);
		// The confirmation shows getIdShow rather than getIdTipoDia.
		msg += "\n" + tipoDia_p.getIdShow() + "-" + tipoDia_p.getDescripcion();
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(resultCode, requestCode, data);
		// Any other request or result code leaves the array and the list as they are.
		if(requestCode == 2 && resultCode == 1){
			tiposDia = RosterDatabase.getTiposDia(this, RosterDatabase.currentCuadrante.getRecordId());
			fillList();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		Bundle parametros = new Bundle();
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo(); 
		// The values are read back from the adapter's row map rather than from the array, keyed by
		// the long-pressed row position.
		HashMap<String, String> otherItem = (HashMap<String, String>) listView.getAdapter().getItem(info.position);
		String idTipoDia = otherItem.get("text1");
		String descTipoDia = otherItem.get("text2");
		int anno = Integer.valueOf(otherItem.get("text3"));
		parametros.putCharSequence("ID_SELECTED", idTipoDia);
		parametros.putCharSequence("DESC_SELECTED", descTipoDia);
		parametros.putInt("ANNO_SELECTED", anno);
		
		String title = (String) item.getTitle();
		// The action is chosen by comparing the item title with string resources, not by item id.
		// It matches only if R.array.listado_opciones_tipo_dia has the same text as
		// R.string.borrar or R.string.editar, and titles matching neither just refresh the list.
		if(title.equals(this.getString(R.string.borrar))){
			// The Bundle reaches onCreateDialog(int, Bundle) as args.
			showDialog(1, parametros);
		}
		else if(title.equals(this.getString(R.string.editar))){
			Intent intent = new Intent(this, DetalleTipoDia.class);
			intent.putExtra("id", idTipoDia);
			intent.putExtra("anno", anno);
			startActivityForResult(intent, 2);
		}
		fillList();
		return true;
	}
	
	/*ON CREATE*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the platform rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);	// Que no saque la barra superior en la pantalla
		setContentView(R.layout.listado_tipos_dia);
		listView = (ListView) findViewById(R.id.listaTiposDia);
		// RosterDatabase.currentCuadrante is dereferenced directly, so it must already be set when
		// this screen starts.
		tiposDia = RosterDatabase.getTiposDia(this, RosterDatabase.currentCuadrante.getRecordId());
		fillList();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(getString(R.string.opciones));
		String[] opciones = getResources().getStringArray(R.array.listado_opciones_tipo_dia);
		for(int i=0; i<opciones.length; i++) {
			// Each item's id and order are its index in the string array.
			menu.add(Menu.NONE, i, i, opciones[i]);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id, final Bundle args) {
		Dialog dialog = null;
		
		//DIALOGO DE CONFIRMACION
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch(id) {
			case 1:
				// Declared final so the click listener below can read them after this method
				// returns.
				final String idSelected = args.getString("ID_SELECTED");
				final int annoSelected = args.getInt("ANNO_SELECTED");
				String descSelected = args.getString("DESC_SELECTED");
				
				builder = new AlertDialog.Builder(this);
				builder.setMessage(this.getString(R.string.borrarTipoDia) + "\n" + idSelected + "-" + descSelected)
						.setCancelable(false);
				
				DialogInterface.OnClickListener handlerAceptar = new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int id){
						// One listener serves both buttons by switching on the button constant.
						// This id parameter shadows the dialog id of the enclosing method.
						switch(id){
							//BOTON ACEPTAR
							case DialogInterface.BUTTON_POSITIVE:
								dialog.dismiss();
								// The activity caches managed dialogs, and removeDialog drops the
								// cached one. That way the next delete calls onCreateDialog again
								// with the new Bundle instead of showing the old message and
								// selection.
								removeDialog(1);
								DayType2 tipoDia = null;
								// A linear search that needs both the id and the year to match,
								// the same pair this screen passes to DetalleTipoDia.
								for(int i = 0; i < tiposDia.length; i++){
									if(tiposDia[i].getIdTipoDia().equals(idSelected) && tiposDia[i].getAnno() == annoSelected){
										tipoDia = tiposDia[i];
										break;
									}
								}
								deleteTipoDia(tipoDia);
								// getApplicationContext is used because inside the listener this
								// refers to the listener, not the activity.
								tiposDia = RosterDatabase.getTiposDia(getApplicationContext(), RosterDatabase.currentCuadrante.getRecordId());
								fillList();
								break;
							//BOTON CANCELAR	
							case DialogInterface.BUTTON_NEGATIVE:
								dialog.dismiss();
								removeDialog(1);
								break;
						}
					}
				};
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						removeDialog(1);
					}
				});
				builder.setPositiveButton(android.R.string.yes, handlerAceptar);
				builder.setNegativeButton(android.R.string.no, handlerAceptar);
				
				dialog = builder.create();
				break;
			default:
				// Any id other than 1 is left to the Activity default.
				dialog = super.onCreateDialog(id, args);
				break;
		}
		return dialog;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Runs on every resume, including when the user comes back from DetalleTipoDia or a
		// dialog.
		InterstitialAdHelper.onChangeMade(this, false);
	}
}
