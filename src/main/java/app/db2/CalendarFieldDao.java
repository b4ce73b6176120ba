/*
 * Stores and reads the per-roster calendar field definitions in campo_calendario. The four query
 * methods return the same eleven columns for one roster, either filtered to fields flagged visible
 * on the free or work calendar or unfiltered, sorted by that calendar's order column.
 * insertDefaultFields reads the selected collective through CollectiveDao to decide which of six
 * built-in fields start visible, then writes them through insertField in one transaction.
 * updateFieldOrder rewrites order and visibility for a list of fields on one calendar, also in one
 * transaction, rethrowing a DataException unchecked.
 */
package app.db2;

import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.landerex.cuadraturnos.R;

import app.db.RosterDatabase;
import exceptions.DataException;
import model.CollectiveSettings;
import model.FieldConfig;

import java.util.ArrayList;

public class CalendarFieldDao {
    /**
     * The roster id is concatenated into the SQL as a quoted literal, and only rows whose
     * visible_libre equals RosterDatabase.flagOn are returned, ascending by orden_libre; the
     * caller closes the cursor.
     */
    public static Cursor queryFreeFields(SQLiteDatabase database, int rosterId) {
        return database.rawQuery("SELECT _id, id_cuadrante, nombre_campo, tipo_campo, " +
                "longitud_campo, n_columnas, visible_trabajo, visible_libre, orden_trabajo, " +
                "orden_libre, es_borrable FROM campo_calendario WHERE id_cuadrante= '" + rosterId +
                "' AND visible_libre=" + RosterDatabase.flagOn + " ORDER BY orden_libre ASC", null);
    }

    /**
     * Same as the free variant, but filters on visible_trabajo and sorts by orden_trabajo.
     */
    public static Cursor queryWorkFields(SQLiteDatabase database, int rosterId) {
        return database.rawQuery("SELECT _id, id_cuadrante, nombre_campo, tipo_campo, " +
                "longitud_campo, n_columnas, visible_trabajo, visible_libre, orden_trabajo, " +
                "orden_libre, es_borrable FROM campo_calendario WHERE id_cuadrante= '" + rosterId +
                "' AND visible_trabajo=" + RosterDatabase.flagOn + " ORDER BY orden_trabajo ASC", null);
    }

    /**
     * Returns every field of the roster regardless of visibility, sorted by orden_libre.
     */
    public static Cursor queryFreeFieldsOrdered(SQLiteDatabase database, int rosterId) {
        return database.rawQuery("SELECT _id, id_cuadrante, nombre_campo, tipo_campo, " +
                "longitud_campo, n_columnas, visible_trabajo, visible_libre, orden_trabajo, " +
                "orden_libre, es_borrable FROM campo_calendario WHERE id_cuadrante= '" + rosterId +
                "'ORDER BY orden_libre ASC", null);
    }

    /**
     * Unfiltered counterpart sorted by orden_trabajo.
     */
    public static Cursor queryWorkFieldsOrdered(SQLiteDatabase database, int rosterId) {
        return database.rawQuery("SELECT _id, id_cuadrante, nombre_campo, tipo_campo, " +
                "longitud_campo, n_columnas, visible_trabajo, visible_libre, orden_trabajo, " +
                "orden_libre, es_borrable FROM campo_calendario WHERE id_cuadrante= '" + rosterId +
                "'ORDER BY orden_trabajo ASC", null);
    }

    public static void insertDefaultFields(Resources resources,
                                           SQLiteDatabase database,
                                           int rosterId) {

        // If no collective is selected, settings keeps its default-constructed values, and those
        // decide the visibility flags below.
        Cursor collectiveCursor = CollectiveDao.querySelected(database);
        CollectiveSettings settings = new CollectiveSettings();
        // A cursor with no rows reports isAfterLast as true, so this branch runs only when a
        // selected collective exists, and only its first row is read.
        if (collectiveCursor != null && !collectiveCursor.isAfterLast()) {
            collectiveCursor.moveToFirst();
            settings = new CollectiveSettings(collectiveCursor);
        }

        collectiveCursor.close();

        // Six fields get fixed positions 1 to 6 in both calendars. The first four start visible on
        // the work calendar only when the collective enables PM fields, horasExtra only when it
        // enables general fields, and starphone starts hidden on both calendars.
        FieldConfig indicativo = new FieldConfig();
        FieldConfig compannero = new FieldConfig();
        FieldConfig meseta = new FieldConfig();
        FieldConfig vehicle = new FieldConfig();
        FieldConfig starphone = new FieldConfig();
        FieldConfig horasExtra = new FieldConfig();

        indicativo.setRosterId(rosterId);
        indicativo.setFieldName("indicativo");
        indicativo.setFieldType("TEXT");
        indicativo.setFieldType("TEXT");
        indicativo.setLength(10);
        indicativo.setColumns(1);
        indicativo.setVisibleWork(false);

        if (settings.isPmFields()) {
            indicativo.setVisibleWork(true);
        }

        indicativo.setVisibleFree(false);
        indicativo.setOrderWork(1);
        indicativo.setOrderFree(1);
        // Only indicativo and horasExtra are marked non-deletable; the other four can be removed.
        indicativo.setDeletable(false);
        indicativo.setRosterId(rosterId);

        compannero.setFieldName("companero");
        compannero.setFieldType("TEXT");
        compannero.setLength(20);
        compannero.setColumns(1);
        compannero.setVisibleWork(false);

        if (settings.isPmFields()) {
            compannero.setVisibleWork(true);
        }

        compannero.setVisibleFree(false);
        compannero.setOrderWork(2);
        compannero.setOrderFree(2);
        compannero.setDeletable(true);
        indicativo.setRosterId(rosterId);

        meseta.setFieldName("meseta");
        meseta.setFieldType("TIME");
        horasExtra.setLength(0);
        meseta.setColumns(1);
        meseta.setVisibleWork(false);

        if (settings.isPmFields()) {
            meseta.setVisibleWork(true);
        }
        meseta.setVisibleFree(false);
        meseta.setOrderWork(3);
        meseta.setOrderFree(3);
        meseta.setDeletable(true);
        indicativo.setRosterId(rosterId);

        vehicle.setFieldName("vehiculo");
        vehicle.setFieldType("TEXT");
        vehicle.setColumns(1);
        vehicle.setLength(10);
        vehicle.setVisibleWork(false);

        if (settings.isPmFields()) {
            vehicle.setVisibleWork(true);
        }

        vehicle.setVisibleFree(false);
        vehicle.setOrderWork(4);
        vehicle.setOrderFree(4);
        vehicle.setDeletable(true);
        indicativo.setRosterId(rosterId);

        starphone.setFieldName("starphone");
        starphone.setFieldType("TEXT");
        starphone.setLength(10);
        starphone.setColumns(1);
        starphone.setVisibleWork(false);
        starphone.setVisibleFree(false);
        starphone.setOrderWork(5);
        starphone.setOrderFree(5);
        starphone.setDeletable(true);
        indicativo.setRosterId(rosterId);

        horasExtra.setFieldName("horasExtra");
        horasExtra.setFieldType("NUM");
        horasExtra.setLength(0);
        horasExtra.setColumns(2);
        horasExtra.setVisibleWork(false);

        if (settings.isGeneralFields()) {
            horasExtra.setVisibleWork(true);
        }

        // horasExtra is the only default field that starts visible on the free calendar.
        horasExtra.setVisibleFree(true);
        horasExtra.setOrderWork(6);
        horasExtra.setOrderFree(6);
        horasExtra.setDeletable(false);

        // All six inserts share one transaction. endTransaction commits only if
        // setTransactionSuccessful was reached, so a failure on any field also rolls back the
        // fields inserted before it.
        database.beginTransaction();

        try {
            insertField(resources, database, rosterId, indicativo);
            insertField(resources, database, rosterId, compannero);
            insertField(resources, database, rosterId, meseta);
            insertField(resources, database, rosterId, vehicle);
            insertField(resources, database, rosterId, starphone);
            insertField(resources, database, rosterId, horasExtra);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // any failure leaves the transaction unmarked, so nothing is kept
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Maps a FieldConfig onto one campo_calendario row, storing booleans as RosterDatabase.flagOn
     * or flagOff; the roster id comes from the parameter, not from the field object.
     */
    public static void insertField(Resources resources,
                                   SQLiteDatabase database,
                                   int rosterId, FieldConfig field) throws DataException {

        ContentValues values = new ContentValues();
        values.put("id_cuadrante", rosterId);
        values.put("nombre_campo", field.getFieldName());
        values.put("tipo_campo", field.getFieldType());
        values.put("longitud_campo", field.getLength());
        values.put("n_columnas", field.getColumns());
        values.put("visible_trabajo", field.isVisibleWork() ? RosterDatabase.flagOn : RosterDatabase.flagOff);
        values.put("visible_libre", field.isVisibleFree() ? RosterDatabase.flagOn : RosterDatabase.flagOff);
        values.put("orden_trabajo", field.getOrderWork());
        values.put("orden_libre", field.getOrderFree());
        values.put("es_borrable", field.isDeletable());
        // ContentValues keeps the last value put for a key, so the flag form is what gets stored
        // in es_borrable.
        values.put("es_borrable", field.isDeletable() ? RosterDatabase.flagOn : RosterDatabase.flagOff);

        long result = database.insert("campo_calendario", null, values);

        // Any value other than -1 is the new row id.
        if (result == -1L) {
            throw new DataException(resources.getString(R.string.errorAlInsertarCampo));
        }
    }

    /**
     * Each FieldConfig must carry its record id and its new order; null entries are skipped. Only
     * the order and visibility columns of the calendar chosen by isWorkCalendar are written.
     */
    public static void updateFieldOrder(Resources resources, SQLiteDatabase database,
                                        ArrayList<FieldConfig> campos,
                                        boolean isWorkCalendar) {
        ContentValues values = new ContentValues();
        database.beginTransaction();
        try {
            for (int i = 0; i < campos.size(); i++) {
                FieldConfig field = campos.get(i);
                if (field != null) {
                    String visibleColumn;
                    Boolean visibility;
                    if (isWorkCalendar) {
                        values.put("orden_trabajo", field.getOrderWork());
                        visibleColumn = "visible_trabajo";
                        visibility = field.isVisibleWork();
                    } else {
                        values.put("orden_libre", field.getOrderFree());
                        visibleColumn = "visible_libre";
                        visibility = field.isVisibleFree();
                    }
                    values.put(visibleColumn, visibility);
                    // Each row is matched by its _id, concatenated as a quoted literal; an id with
                    // no matching row updates nothing.
                    long result = database.update("campo_calendario", values,
                            "_id='" + field.getRecordId() + "'", null);
                    if (result == -1) {
                        throw new DataException(resources.getString(R.string.errorAlModificarCampo));
                    }
                }
            }
            // Reached only after every field has been written, so a DataException from any row
            // leaves the whole batch uncommitted.
            database.setTransactionSuccessful();
        } catch (DataException e1) {
            // sneakyThrow lets the checked DataException leave a method with no throws clause, and
            // the finally block still ends the transaction.
            throw sneakyThrow(e1);
        } finally {
            database.endTransaction();
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the inferred type T is unchecked and erased at runtime, so the original
        // Throwable is thrown unchanged; the RuntimeException return type only lets callers write
        // it as a throw expression.
        throw (T) thrown;
    }
}
