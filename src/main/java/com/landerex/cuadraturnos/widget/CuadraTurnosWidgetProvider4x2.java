package com.landerex.cuadraturnos.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import model.WidgetConfig;

import app.db.RosterDatabase;

import exceptions.DataException;

import java.util.ArrayList;

/**
 * Keeps the widget table for size "4x2" in step with the widgets the launcher reports for this
 * provider; the 4x4 provider runs the same logic under its own size.
 */
public class CuadraTurnosWidgetProvider4x2 extends AppWidgetProvider {

    public static String widgetReceiverAction = "com.landerex.cuadraturnos" + ".ACTION_WIDGET_RECEIVER";
    private PendingIntent pendingIntent = null;
    String calendar,size;
    private Bundle extras;
    int appWidgetId = 0;

    /**
     * Constructor de CuadraTurnosWidgetProvider
     */
    public CuadraTurnosWidgetProvider4x2(){
        // Used as the size key when reading and writing widget rows, so it has to match the value
        // the rest of the app stores for this widget size.
        this.size = "4x2";
    }


    /**
     * As we're dealing with homescreen widgets there may be many widgets of our type on the screen.
     * Each time one of these widgets is updated, we invoke the following method.
     * The widget id last received in the extras is used, not the given one.
     */
    public void refresh(Context context, AppWidgetManager appWidgetManager, int appWidgetId){

        // The given id is ignored; this.appWidgetId stays 0 until an intent carries an
        // "appWidgetId" extra, and 0 makes updateWidgets handle every widget.
        this.updateWidgets( context, appWidgetManager, this.appWidgetId);
    }

    /**
     * Update widgets and remove deleted
     * @param widgetId widget to update, or 0 to update all of them
     */
    private void updateWidgets(Context context, AppWidgetManager appWidgetManager, int widgetId){

        // Ids the launcher currently holds for this provider; any stored id not in this list is
        // treated as deleted.
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, CuadraTurnosWidgetProvider4x2.class));

        ArrayList<Integer> appWidgetIds = new ArrayList<Integer>();

        for(int i=0;i<allWidgetIds.length;i++){
            // Boxed into a list so contains() can compare against the Integer ids read back from
            // the database.
            appWidgetIds.add(allWidgetIds[Integer.valueOf(i)]);
        }

        ArrayList<Integer> stringTime = RosterDatabase.getWidgetIds(context, this.size);

        //Delete unused widgets in the tables
        for(int s=0;s<stringTime.size();s++ ){
            // A failed delete is swallowed, so the stale row stays and is tried again on the next
            // update.
            if(!appWidgetIds.contains(stringTime.get(s))){
                try{
                    RosterDatabase.deleteWidget(context, stringTime.get(s));
                }
                catch (DataException e){
                    //Error deleting widget
                }
            }
        }// End for
        for (int appWidgetId : allWidgetIds) {

            // A widgetId of 0 acts as "all widgets"; otherwise only the matching one is handled.
            if(appWidgetId  == widgetId || widgetId == 0){

                WidgetConfig widgetConfig = new WidgetConfig();

                // Add a new widget to the table if it doesn't exist
                if(!stringTime.contains(appWidgetId)){
                    widgetConfig.setIdWidget(appWidgetId);
                    widgetConfig.setSize(this.size);
                    RosterDatabase.loadCuadranteActivo(context);
                    widgetConfig.setIdPerfil(RosterDatabase.currentCuadrante.getRecordId());
                    try {
                        RosterDatabase.updateMensaje(context, widgetConfig);
                    }
                    catch(DataException e){
                        //Error saving widget to DB
                    }
                }

                else {
                    // Widgets that already have a row are only read here; nothing is written for
                    // them.
                    RosterDatabase.getLastPatron(context, appWidgetId);


                }



            }

        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        // Each call refreshes using this.appWidgetId, so with more than one id the same update
        // runs once per id.
        for (int appWidgetId : appWidgetIds)
            refresh(context, appWidgetManager, appWidgetId);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if(intent!=null) {
            // Extras are read before the action check, so any intent this receiver gets can change
            // calendar and appWidgetId; a missing "appWidgetId" key reads as 0.
            extras = intent.getExtras();
            if(extras != null) {
                this.calendar = extras.getString("calendario");
                this.appWidgetId = extras.getInt("appWidgetId");
            }
            // Only the app's own broadcast action starts a refresh here; the standard widget
            // actions go on to super.onReceive, which sends them to onUpdate and onDeleted.
            if(widgetReceiverAction.equals(intent.getAction())){
                refresh(context,AppWidgetManager.getInstance(context), this.appWidgetId);
            }
        }

        super.onReceive(context, intent);

    }


    @Override
    public void onEnabled(Context context) {

        super.onEnabled(context);
    }


    @Override
    public void onDisabled(Context context){
        super.onDisabled(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds){

        try {
            // Deletes the row for the id last read from extras, not the ids passed in; leftover
            // rows are removed by the next updateWidgets pass.
            RosterDatabase.deleteWidget(context, this.appWidgetId);
        }
        catch(DataException e){
            //Error deleting widget from DB
        }
        super.onDeleted( context, appWidgetIds );
    }






}
