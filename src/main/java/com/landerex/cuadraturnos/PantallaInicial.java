/*
 * Start-up screen: it checks for an app update with Play Core's AppUpdateManager, loads remote
 * settings, then opens Cuadrante. loadConfigAndContinue is called from both failure callbacks, the
 * no-update branch, the update-flow exceptions and onActivityResult. It reads two text files on a
 * background thread, keeping lines of the form PREFIX:number in a map. Back on the main thread,
 * the map drives a version message, the interstitial ad settings and the auxiliary config. After
 * 200 ms the app moves to Cuadrante and this activity finishes.
 */
package com.landerex.cuadraturnos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.landerex.util.InitApp;
import com.landerex.util.InterstitialAdHelper;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;

import exceptions.DataException;

import app.db.RosterDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class PantallaInicial extends Activity {
	AppUpdateManager appUpdateManager;

	/**
	 * The server base comes from the cuadraturnos.config.server system property, with a built-in
	 * default, and the fixed file name is appended.
	 */
	final String configUrl = System.getProperty("cuadraturnos.config.server", "https://www.rosterapp.example") + "/config_android.info";
	/**
	 * Both prefixes are matched at the start of a line and also used as map keys. For example, a
	 * line made of messageKeyPrefix followed by 7 stores 7 under messageKeyPrefix.
	 */
	public String liteVersionPrefix = "ANDROID_PMM_LITE:";
	public String messageKeyPrefix = "MENSAJE_INICIAL_ANDROID_PMM_LITE:";

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pantalla_inicial);

		appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());

		// Each getAppUpdateInfo call returns its own task, and the success, failure and cancel
		// listeners are attached to separate calls.
		appUpdateManager.getAppUpdateInfo().addOnSuccessListener(this::startUpdate);

		appUpdateManager.getAppUpdateInfo().addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
				Toast.makeText(getApplicationContext(), getString(R.string.error_actualizar_app), Toast.LENGTH_LONG).show();
				loadConfigAndContinue();
            }
        });

		appUpdateManager.getAppUpdateInfo().addOnCanceledListener(new OnCanceledListener() {
			@Override
			public void onCanceled() {
				Toast.makeText(getApplicationContext(), getString(R.string.actualizacion_app_cancelada), Toast.LENGTH_LONG).show();
				loadConfigAndContinue();
			}
		});
	}

	private void loadConfigAndContinue() {
		new AsyncTask<Void, Void, HashMap<String, Integer>>() {
			// Descargar fichero de configuracion externo
			@Override
			protected HashMap<String, Integer> doInBackground(final Void... voids){
				HashMap<String,Integer> output = new HashMap<String,Integer>();
				// Starts from the current ad settings, so onPostExecute always finds both keys
				// even with no connection or download; the changes less the one it adds back.
				output.put(InterstitialAdHelper.changesMessage, InterstitialAdHelper.getChangesPerAd() - 1);
				output.put(InterstitialAdHelper.minutesMessage, InterstitialAdHelper.getAdIntervalMinutes());
				ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
				NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
				// With no active connection, only the two ad values are returned. The version keys
				// are then missing, so onPostExecute skips the version message.
				if(networkInfo != null && networkInfo.isConnected()){
					try{
						URL configFile = new URL(configUrl);
						@SuppressWarnings("resource")
						BufferedReader reader = new BufferedReader(new InputStreamReader(configFile.openStream()));
						String line;
						while((line = reader.readLine()) != null){
							if(line.startsWith(liteVersionPrefix)){
								// The number is whatever follows the first colon. A bad number
								// ends reading of this file through the catch below, and values
								// already stored stay in the map.
								Integer remoteVersion = Integer.parseInt(line.substring(line.indexOf(":") + 1));
								output.put(liteVersionPrefix, remoteVersion);
							}
							else if(line.startsWith(messageKeyPrefix)){
								Integer msgKey = Integer.parseInt(line.substring(line.indexOf(":") + 1));
								output.put(messageKeyPrefix, msgKey);
							}
						}
						reader.close();
					}
					catch(MalformedURLException ex1){
						// URL mal formada: se ignora
					}
					catch(IOException | NumberFormatException ex2){
						ex2.printStackTrace();
					}
					// The ad file has its own try block, so it is still read when the first
					// download fails.
					try{
						URL configFile = new URL(InterstitialAdHelper.getAdConfigUrl());
						@SuppressWarnings("resource")
						BufferedReader reader = new BufferedReader(new InputStreamReader(configFile.openStream()));
						String line;
						while((line = reader.readLine()) != null){
							if(line.startsWith(InterstitialAdHelper.changesMessage)){
								// A bad number here stops reading this file, through the
								// catch; values already read are kept.
								output.put(InterstitialAdHelper.changesMessage, Integer.parseInt(line.substring(line.indexOf(":") + 1)));
							}
							if(line.startsWith(InterstitialAdHelper.minutesMessage)){
								output.put(InterstitialAdHelper.minutesMessage, Integer.parseInt(line.substring(line.indexOf(":") + 1)));
							}
						}
						reader.close();
					}
					catch(MalformedURLException ex1){
						// URL mal formada: se ignora
					}
					catch(IOException | NumberFormatException ex2){
						ex2.printStackTrace();
					}
				}
				return output;
			}

			@Override
			protected void onPostExecute(final HashMap<String,Integer> data){
				try{
					// The version message needs both values; a file that gives only one of them
					// shows nothing.
					if(data.containsKey(liteVersionPrefix) && data.containsKey(messageKeyPrefix)){
						int liteVersionRemote = data.get(liteVersionPrefix);
						int msgKey = data.get(messageKeyPrefix);
						RosterDatabase.showVersionMessage(getApplicationContext(), msgKey, liteVersionRemote);
					}
					// Adding 1 undoes the minus one stored in doInBackground. With a current value
					// of 5 and no download, the map holds 4 and 5 is set again, while a downloaded
					// value of 4 also sets 5.
					InterstitialAdHelper.setChangesPerAd(data.get(InterstitialAdHelper.changesMessage) + 1);
					InterstitialAdHelper.setAdIntervalMinutes(data.get(InterstitialAdHelper.minutesMessage));
					RosterDatabase.loadConfigAux(getApplicationContext());
					try{
					    // mostrar_partners is forced to flagOn. A differing stored value is saved
					    // through saveConfigAux, and if parsing or saving fails, the in-memory
					    // settings map is set instead.
					    if(InitApp.getSettings() != null && InitApp.getSettings().containsKey("mostrar_partners")) {
							if (Integer.parseInt((String) InitApp.getSettings().get("mostrar_partners")) != RosterDatabase.flagOn) {
								RosterDatabase
										.saveConfigAux(getApplicationContext(), "mostrar_partners", String.valueOf(RosterDatabase.flagOn));
							}
						}
					}
					catch(NumberFormatException | DataException ex){
						InitApp.getSettings().put("mostrar_partners", String.valueOf(RosterDatabase.flagOn));
					}
				}
				catch(NumberFormatException ex){
					ex.printStackTrace();
				}
				// onPostExecute runs on the main thread, so this Handler posts the switch to
				// Cuadrante on the main looper after 200 ms, whatever happened above.
				new Handler().postDelayed(new Runnable(){
					public void run(){
						PantallaInicial.goToCuadrante(PantallaInicial.this);
					}
				}, 200);
			}
		}.execute(null, null, null);
	}

	private void startUpdate(AppUpdateInfo appUpdateInfo){
		// The flow starts only when availability reports 2 and update type 1 is allowed. It
		// reports back to onActivityResult with request code 0, which then continues start-up.
		if(appUpdateInfo.updateAvailability() == 2 && appUpdateInfo.isUpdateTypeAllowed(1)){
			try{
				appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 1, this, 0);
			}
			catch(IntentSender.SendIntentException ex){
				Toast.makeText(getApplicationContext(), getString(R.string.error_actualizar_app), Toast.LENGTH_LONG).show();
				loadConfigAndContinue();
			}
		}
		else{
			loadConfigAndContinue();
		}
	}

	@Override
	protected void onResume(){
		super.onResume();

		// This also runs right after onCreate, and again on every return to the screen.
		appUpdateManager.getAppUpdateInfo().addOnSuccessListener(this::resumeUpdate);
	}

	private void resumeUpdate(AppUpdateInfo appUpdateInfo){
		// Availability 3 restarts the flow with the same type and request code as startUpdate.
		if(appUpdateInfo.updateAvailability() == 3){
			try{
				appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 1, this, 0);
			}
			catch(IntentSender.SendIntentException e){
				Toast.makeText(getApplicationContext(), getString(R.string.error_actualizar_app), Toast.LENGTH_LONG).show();
				loadConfigAndContinue();
			}
		}
	}

	/**
	 * Static so any activity can pass itself. The caller is finished, so going back does not
	 * return to it.
	 */
	public static void goToCuadrante(Activity thisActivity){
		Intent intent = new Intent(thisActivity, Cuadrante.class);
		thisActivity.startActivity(intent);
		thisActivity.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Only request code 0 produces a toast: one for cancellation and another for any result
		// other than OK. The config load below runs for every request and result code.
		if(requestCode == 0){
			if(resultCode == Activity.RESULT_CANCELED){
				Toast.makeText(getApplicationContext(), getString(R.string.actualizacion_app_cancelada), Toast.LENGTH_LONG).show();
			}
			else if(resultCode != Activity.RESULT_OK){
				Toast.makeText(getApplicationContext(), getString(R.string.error_actualizar_app), Toast.LENGTH_LONG).show();
			}
		}
		loadConfigAndContinue();
	}
}
