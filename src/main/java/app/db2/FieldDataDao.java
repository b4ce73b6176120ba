/*
 * Stores the values entered in calendar fields, one datos_campo_calendario row per roster, day,
 * field name and shift. exists and queryData look rows up. insertData and updateData write one
 * value after checking that the day parses with SpanishCalendar.dateTimeFormat. migrateDayData
 * copies the datos_dia columns into this table as shift 1, and renameLegacyFields rewrites older
 * names to the field names that CalendarFieldDao.insertDefaultFields creates. Day and field name
 * are bound as parameters, while roster id and shift are concatenated into the SQL.
 */
package app.db2;

import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.landerex.cuadraturnos.R;
import com.landerex.util.SpanishCalendar;

import exceptions.DataException;
import model.FieldValue;
import model.ShiftDetail;

import java.text.ParseException;

public class FieldDataDao {
    /**
     * Runs the full lookup only to count matches and closes the cursor in both branches before
     * returning.
     */
    public static boolean exists(SQLiteDatabase database,
                                 int rosterId, String day,
                                 String fieldName, int shift) {
        Cursor cursor = database.rawQuery("SELECT id_cuadrante, dia, nombre_campo, turno, dato FROM " +
                "datos_campo_calendario WHERE id_cuadrante = '" + rosterId + "' AND dia=?" +
                " AND nombre_campo=? AND turno='" + shift + "'",
                new String[]{String.valueOf(day), String.valueOf(fieldName)});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    /**
     * Returns every field value for one roster, day and shift; the caller closes the cursor.
     */
    public static Cursor queryData(SQLiteDatabase database, int rosterId, String day, int shift) {
        return database.rawQuery("SELECT id_cuadrante, dia, nombre_campo, turno, dato FROM " +
                "datos_campo_calendario WHERE id_cuadrante = '" + rosterId + "' AND dia=?" +
                " AND turno='" + shift + "'", new String[]{String.valueOf(day)});
    }

    /**
     * Copies into the default field names indicativo, companero, meseta and vehiculo, always as
     * shift 1; of the two code parts, only indicativo_part2 is copied, under indicativo.
     */
    public static void migrateDayData(Resources resources,
                                      SQLiteDatabase database, int rosterId) {

        Cursor cursor = database.rawQuery("SELECT dia,indicativo_part1,indicativo_part2," +
                "compannero,meseta,vehiculo FROM datos_dia", null);

        ShiftDetail shiftDetail = new ShiftDetail();

        if (cursor != null) {
            cursor.moveToFirst();
            database.beginTransaction();

            try {
                while (!cursor.isAfterLast()) {
                    shiftDetail.setDay(cursor.getString(cursor.getColumnIndexOrThrow("dia")));
                    shiftDetail.setCodePart1(cursor.getString(cursor.getColumnIndexOrThrow("indicativo_part1")));
                    shiftDetail.setCodePart2(cursor.getString(cursor.getColumnIndexOrThrow("indicativo_part2")));
                    shiftDetail.setPartner(cursor.getString(cursor.getColumnIndexOrThrow("compannero")));
                    shiftDetail.setLocation(cursor.getString(cursor.getColumnIndexOrThrow("meseta")));
                    shiftDetail.setVehicle(cursor.getString(cursor.getColumnIndexOrThrow("vehiculo")));

                    // A new FieldValue per source row is shared by that row's up to four inserts;
                    // day and shift stay fixed while each insert resets name and data.
                    FieldValue dato = new FieldValue();
                    dato.setDay(shiftDetail.getDay());
                    dato.setShift(1);

                    // Null or empty values are skipped, so a datos_dia row with all four blank
                    // produces no rows.
                    if (shiftDetail.getCodePart2() != null && !shiftDetail.getCodePart2().equals("")) {
                        dato.setFieldName("indicativo");
                        dato.setData(shiftDetail.getCodePart2());
                        insertData(resources, database, rosterId, dato);
                    }
                    if (shiftDetail.getPartner() != null && !shiftDetail.getPartner().equals("")) {
                        dato.setFieldName("companero");
                        dato.setData(shiftDetail.getPartner());
                        insertData(resources, database, rosterId, dato);
                    }
                    if (shiftDetail.getLocation() != null && !shiftDetail.getLocation().equals("")) {
                        dato.setFieldName("meseta");
                        dato.setData(shiftDetail.getLocation());
                        insertData(resources, database, rosterId, dato);
                    }
                    if (shiftDetail.getVehicle() != null && !shiftDetail.getVehicle().equals("")) {
                        dato.setFieldName("vehiculo");
                        dato.setData(shiftDetail.getVehicle());
                        insertData(resources, database, rosterId, dato);
                    }
                    cursor.moveToNext();
                }
                // Commits only after every source row has been copied.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                // any failure leaves the transaction unmarked, so nothing is kept, and is rethrown
                cursor.close();
                // Rethrows a DataException, or any other failure, unchanged even though the method
                // declares no checked exceptions.
                throw sneakyThrow(e);
            } finally {
                database.endTransaction();
            }
        }
        // Reached only when nothing was thrown, because the catch path closes the cursor itself
        // before rethrowing.
        cursor.close();
    }

    /**
     * A day that does not parse with dateTimeFormat raises the same DataException message as a
     * rejected insert, so callers cannot tell the two apart.
     */
    public static void insertData(Resources resources, SQLiteDatabase database, int rosterId, FieldValue field) throws DataException {
        ContentValues values = new ContentValues();
        try {
            // validates the day before storing it
            SpanishCalendar.dateTimeFormat.parse(field.getDay());
            values.put("id_cuadrante", rosterId);
            values.put("dia", field.getDay());
            values.put("nombre_campo", field.getFieldName());
            values.put("turno", field.getShift());
            values.put("dato", field.getData());

            long result = database.insert("datos_campo_calendario", null, values);

            if (result == -1L) {
                throw new DataException(resources.getString(R.string.errorAlInsertarDato));
            }
        } catch (ParseException e) {
            throw new DataException(resources.getString(R.string.errorAlInsertarDato));
        }
    }

    /**
     * Changes only dato in the row matching roster, day, field name and shift; a day that does not
     * parse raises a DataException before the database is touched.
     */
    public static void updateData(Resources resources,
                                  SQLiteDatabase database, int rosterId,
                                  FieldValue field) throws DataException {
        ContentValues values = new ContentValues();

        try {
            SpanishCalendar.dateTimeFormat.parse(field.getDay());
            values.put("dato", field.getData());

            long result = database.update("datos_campo_calendario", values,
                    "id_cuadrante = '" + rosterId + "' AND dia= ? AND nombre_campo = ? AND turno='" + field.getShift() + "'",
                    new String[]{String.valueOf(field.getDay()), String.valueOf(field.getFieldName())});

            if (result == -1L) {
                throw new DataException(resources.getString(R.string.errorAlModificarDato));
            }
        } catch (ParseException e) {
            throw new DataException(resources.getString(R.string.errorAlModificarDato));
        }
    }

    /**
     * Each update is limited to one roster and renames one older name to a current field name,
     * with both Meseta and Descanso mapping to meseta. No transaction is opened here, so renames
     * already done stay if a later one throws. Errors go out unchecked through sneakyThrow,
     * although DataException is declared.
     */
    public static void renameLegacyFields(Resources resources, SQLiteDatabase database, int rosterId) throws DataException {
        ContentValues v = new ContentValues();
        v.put("nombre_campo", "indicativo");
        long res = database.update("datos_campo_calendario", v, "id_cuadrante = '" + rosterId + "' AND nombre_campo = 'Indicativo'", null);
        if (res == -1) {
            throw sneakyThrow(new DataException(resources.getString(R.string.errorAlModificarCampo)));
        }
        ContentValues v1 = new ContentValues();

        v1.put("nombre_campo", "companero");
        res = database.update("datos_campo_calendario", v1, "id_cuadrante = '" + rosterId + "' AND nombre_campo = 'Compañero'", null);
        if (res == -1) {
            throw sneakyThrow(new DataException(resources.getString(R.string.errorAlModificarCampo)));
        }
        ContentValues v2 = new ContentValues();
        v2.put("nombre_campo", "meseta");
        res = database.update("datos_campo_calendario", v2, "id_cuadrante = '" + rosterId + "' AND nombre_campo = 'Meseta'", null);
        if (res == -1) {
            throw sneakyThrow(new DataException(resources.getString(R.string.errorAlModificarCampo)));
        }
        ContentValues v22 = new ContentValues();
        v22.put("nombre_campo", "meseta");
        res = database.update("datos_campo_calendario", v22, "id_cuadrante = '" + rosterId + "' AND nombre_campo = 'Descanso'", null);
        if (res == -1) {
            throw sneakyThrow(new DataException(resources.getString(R.string.errorAlModificarCampo)));
        }
        ContentValues v3 = new ContentValues();
        v3.put("nombre_campo", "vehiculo");
        res = database.update("datos_campo_calendario", v3, "id_cuadrante = '" + rosterId + "' AND nombre_campo = 'Vehiculo'", null);
        if (res == -1) {
            throw sneakyThrow(new DataException(resources.getString(R.string.errorAlModificarCampo)));
        }
        ContentValues v4 = new ContentValues();
        v4.put("nombre_campo", "starphone");
        res = database.update("datos_campo_calendario", v4, "id_cuadrante = '" + rosterId + "' AND nombre_campo = 'Starphone'", null);
        if (res == -1) {
            throw sneakyThrow(new DataException(resources.getString(R.string.errorAlModificarCampo)));
        }
        ContentValues v5 = new ContentValues();
        v5.put("nombre_campo", "horasExtra");
        res = database.update("datos_campo_calendario", v5, "id_cuadrante = '" + rosterId + "' AND nombre_campo = 'Horas extra'", null);
        if (res == -1) {
            throw sneakyThrow(new DataException(resources.getString(R.string.errorAlModificarCampo)));
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the given Throwable is thrown unchanged, whatever its
        // type.
        throw (T) thrown;
    }
}
