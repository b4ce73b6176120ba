/*
 * Lets the user review the fields shown for work days and for free days in two tabs, and save
 * them. onCreate loads both field lists from RosterDatabase. It builds a name array for each list
 * and hands list and names to a FieldListAdapter, then sets up the tabs. guardar later reads the
 * lists back from the same adapters and writes them, with true for work-day fields and false for
 * free-day fields. Tab styling shares one captured background between setupTabs and
 * updateTabColors, so that capture must happen before any recoloring.
 */
package com.landerex.cuadraturnos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.Toast;

import adapters.FieldListAdapter;

import model.FieldConfig;

import app.db.RosterDatabase;

import exceptions.DataException;

import com.landerex.util.InterstitialAdHelper;

import java.util.ArrayList;

public class GestionCampos extends Activity {
	/**
	 * Background drawable of tab 0 as the system built it, captured once in setupTabs and
	 * reapplied to whichever tab is current; one drawable is shared, not one per tab.
	 */
	Drawable tabBackground;
	ListView listaCamposTrabajo;
	ListView listaCamposLibre;

	/**
	 * guardar takes the lists to save from these adapters via getFields, so whatever they hold at
	 * that moment is what gets written.
	 */
	FieldListAdapter adapterTrabajo;
	FieldListAdapter adapterLibre;

	/******************************************************************************************************************************************************************************************
	 * Funcion privada para la inicializacion de las pestanas en la pantalla de gestion de campos.
	 * 
	 * @param res
	 *            Recursos de la aplicacion.
	 */
	private void setupTabs(Resources res){
		// Must run after setContentView, because the tab host is looked up in the inflated layout;
		// setup() is needed before adding tabs when the TabHost is found by id rather than hosted
		// by a TabActivity.
		TabHost tabs = (TabHost) findViewById(android.R.id.tabhost);
		tabs.setup();

		TabHost.TabSpec spec;

		spec = tabs.newTabSpec("tabCamposTrabajo");
		spec.setContent(R.id.camposTrabajo);
		spec.setIndicator(getString(R.string.campos_dia_trabajo));
		tabs.addTab(spec);

		spec = tabs.newTabSpec("tabCamposLibre");
		spec.setContent(R.id.camposLibre);
		spec.setIndicator(getString(R.string.campos_dia_libre));
		tabs.addTab(spec);

		tabs.setCurrentTab(0);
		// Read while tab 0 is current and before updateTabColors has replaced any background with
		// a flat color; reading it later would capture the gray color instead of the original
		// drawable.
		tabBackground = tabs.getTabWidget().getChildAt(tabs.getCurrentTab()).getBackground();

		tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId){
				Log.i("AndroidTabs","Pulsada pesta\u00f1a: " + tabId);
				// Recolors on every switch, so the newly selected tab gets the saved drawable and
				// the others the light gray.
				updateTabColors(tabs);
				if (tabId.equals("tabCamposTrabajo")) {
					// Acciones propias de la pestana de Trabajo.
				} else if (tabId.equals("tabCamposLibre")) {
					// Acciones propias de la pestana de Libre.
				}
			}
		});

		// Heights are halved first, then colors are applied for the initial selection, because the
		// change listener fires only on later switches.
		adjustTabHeights(tabs);
		updateTabColors(tabs);
	}

	/******************************************************************************************************************************************************************************************
	 * Ajusta las alturas de las tabs.
	 */
	private void adjustTabHeights(TabHost tabs){
		for (int i = 0; i < tabs.getTabWidget().getChildCount(); i++) {
			int tabHeight = tabs.getTabWidget().getChildAt(i).getLayoutParams().height;
			// The layout height is halved in place with integer division, e.g. 80 becomes 40 and
			// 81 also becomes 40.
			tabs.getTabWidget().getChildAt(i).getLayoutParams().height = tabHeight / 2;
			tabs.getTabWidget().getChildAt(i).setPadding(10, 0, 10, 5);
		}
	}

	/******************************************************************************************************************************************************************************************
	 * Actualiza los colores del TabHost.
	 */
	private void updateTabColors(TabHost tabs){
		for (int i = 0; i < tabs.getTabWidget().getChildCount(); i++) {
			// Non-selected tabs get a flat light gray; the selected one is first cleared to
			// transparent and then given the drawable captured in setupTabs.
			if (i != tabs.getCurrentTab()) {
				tabs.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#F0F0F0"));
			} else {
				tabs.getTabWidget().getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
				tabs.getTabWidget().getChildAt(i).setBackgroundDrawable(tabBackground);
			}
		}
	}

	/******************************************************************************************************************************************************************************************
	 * Descarta los cambios en la configuracion.
	 * 
	 * @param v
	 */
	public void cancel(View v){
		this.finish();
	}

	/******************************************************************************************************************************************************************************************
	 * Muestra un aviso indicando que la opcion de crear campos no esta disponible.
	 * 
	 * @param v
	 */
	public void crearCampo(View v){
		// Only informs the user; no field is created. The dialog is non-cancelable, so it closes
		// only through its single neutral button, which is the one case the click switch handles.
		AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
		builder.setIcon(R.drawable.dialog_alert);
		builder.setTitle(v.getContext().getString(R.string.opcion_no_disponible));
		builder.setMessage(v.getContext().getString(R.string.opcion) + " \"" + v.getContext().getString(R.string.crear_campo) + "\" "
				+ v.getContext().getString(R.string.disponible_cuadraturnos_pro) + "\n" + v.getContext().getString(R.string.proximamente_google_play));
		builder.setCancelable(false); // No permite cancelar diferente a pulsar sobre botones.

		DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which){
				switch (which) {
					case DialogInterface.BUTTON_NEUTRAL: // Cerrar dialogo
						dialog.dismiss();
					break;
				}

			}
		};

		// Si se cancela, se ignora la accion.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog){
				dialog.dismiss();
			}
		});

		builder.setNeutralButton(R.string.cerrarDialog, dialogOnClickListener);
		AlertDialog helpDialog = builder.create();
		helpDialog.show();
	}

	/******************************************************************************************************************************************************************************************
	 * Guarda los cambios en la configuracion.
	 * 
	 * @param v
	 */
	public void guardar(View v){
		// The boolean passed to updateColectivos separates work-day fields (true) from free-day
		// fields (false).
		ArrayList<FieldConfig> camposTrabajo = adapterTrabajo.getFields();
		ArrayList<FieldConfig> camposLibre = adapterLibre.getFields();

		try {
			// Actualizamos la configuracion.
			RosterDatabase.updateColectivos(getApplicationContext(), camposTrabajo, true);
			RosterDatabase.updateColectivos(getApplicationContext(), camposLibre, false);

			// The screen closes only when both updates succeed; on a DataException it stays open
			// and shows the exception's message in a long toast.
			this.finish();
		} catch (DataException e) {
			// Mostramos los errores
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/******************************************************************************************************************************************************************************************
	 * Inicializa la pantalla con las listas de campos de dia de trabajo y de dia libre.
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		Resources res=this.getResources();

		setContentView(R.layout.gestion_campos);

		// Cargamos la configuracion.
		ArrayList<FieldConfig> camposTrabajoItems = RosterDatabase.getColectivoSeleccion(getApplicationContext());
		ArrayList<FieldConfig> camposLibreItems = RosterDatabase.getFreeFieldsOrdered(getApplicationContext());
		// Names are copied into arrays that line up by index with the item lists, so position i
		// means the same field in both.
		String[] camposTrabajoNombres = new String[camposTrabajoItems.size()];
		for (int i = 0; i < camposTrabajoItems.size(); i++) {
			camposTrabajoNombres[i] = camposTrabajoItems.get(i).getFieldName();
		}
		String[] camposLibreNombres = new String[camposLibreItems.size()];
		for (int i = 0; i < camposLibreItems.size(); i++) {
			camposLibreNombres[i] = camposLibreItems.get(i).getFieldName();
		}

		// Get the ListView reference
		listaCamposTrabajo = (ListView) findViewById(R.id.listaCamposTrabajo);
		listaCamposLibre = (ListView) findViewById(R.id.listaCamposLibre);

		// Create the adapters for both lists
		adapterTrabajo = new FieldListAdapter(this.getApplicationContext(), camposTrabajoItems, camposTrabajoNombres, true);
		listaCamposTrabajo.setAdapter(adapterTrabajo); // Assign adapter to ListView
		adapterLibre = new FieldListAdapter(this.getApplicationContext(), camposLibreItems, camposLibreNombres, false);
		listaCamposLibre.setAdapter(adapterLibre); // Assign adapter to ListView

		setupTabs(res);
	}

	/*********************************************************************************************************************************************************************************************
	 * Evento de la ejecucion: onResume
	 */
	@Override
	public void onResume(){
		super.onResume();
		// Runs each time the screen returns to the foreground, not only after onCreate.
		InterstitialAdHelper.onChangeMade(this, false);
	}
}
