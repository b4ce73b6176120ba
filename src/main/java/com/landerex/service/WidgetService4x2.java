/*
 * Keeps the roster database's widget table in step with the 4x2 home-screen widgets that the
 * system reports as placed. Each start command copies the "calendario" and "appWidgetId" extras
 * into fields and then runs updateWidgets. updateWidgets first deletes stored ids the system no
 * longer lists. Then, for the target widget (or for every placed widget when the target is 0), it
 * adds a config row if none exists and otherwise calls getLastPatron.
 */
package com.landerex.service;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.landerex.cuadraturnos.widget.CuadraTurnosWidgetProvider4x2;

import model.WidgetConfig;

import app.db.RosterDatabase;

import exceptions.DataException;

import java.util.ArrayList;

public class WidgetService4x2 extends Service {

    private Bundle extras;
    String calendar,size;
    /**
     * Target widget for the next pass. 0 selects every placed widget, and Bundle.getInt returns 0
     * when the extra is absent; with no extras at all the previous value is kept.
     */
    int appWidgetId = 0;

    public WidgetService4x2() {
        this.size = "4x2";
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();
    }

    /**
     * Update widgets and remove deleted
     */
    private void updateWidgets(){

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this, CuadraTurnosWidgetProvider4x2.class));

        ArrayList<Integer> appWidgetIds = new ArrayList<Integer>();

        for(int i=0;i<allWidgetIds.length;i++){
            appWidgetIds.add(allWidgetIds[Integer.valueOf(i)]);
        }

        ArrayList<Integer> stringTime = RosterDatabase.getWidgetIds(getApplicationContext(), size);

        //Delete unused widgets in the tables
        for(int s=0;s<stringTime.size();s++ ){
            // A stored id that the system no longer lists is deleted. A failed delete is ignored
            // and is tried again on the next pass, because the stored ids are reread each time.
            if(!appWidgetIds.contains(stringTime.get(s))){
                try{
                    RosterDatabase.deleteWidget(getApplicationContext(), stringTime.get(s));
                }
                catch (DataException e){
                    //Error deleting widget
                }
            }
        }// End for
        for (int appWidgetId : allWidgetIds) {

            // Example: with placed ids 12 and 15, a target of 0 handles both, while a target of 15
            // handles only 15.
            if(appWidgetId  == this.appWidgetId || this.appWidgetId == 0){

                WidgetConfig widgetConfig = new WidgetConfig();

                // Add a new widget to the table if it doesn't exist
                if(!stringTime.contains(appWidgetId)){
                    widgetConfig.setIdWidget(appWidgetId);
                    widgetConfig.setSize(this.size);
                    RosterDatabase.loadCuadranteActivo(getApplicationContext());
                    widgetConfig.setIdPerfil(RosterDatabase.currentCuadrante.getRecordId());

                    try {
                        // If saving throws, the widget stays out of the table and the missing-row
                        // branch runs again for it on a later pass.
                        RosterDatabase.updateMensaje(getApplicationContext(), widgetConfig);
                    }
                    catch(DataException e){
                        //Error saving widget to DB
                    }


                }

                else {
                    RosterDatabase.getLastPatron(getApplicationContext(), appWidgetId);
                }
            }

        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){

        if(intent!=null) {
            extras = intent.getExtras();
            if(extras != null) {
                this.calendar = extras.getString("calendario");
                this.appWidgetId = extras.getInt("appWidgetId");
                extras.remove("calendario");
            }
        }


        // Runs synchronously on every start command, after the extras have set the target.
        this.updateWidgets();


        return super.onStartCommand(intent, flags, startId);
    }
}
