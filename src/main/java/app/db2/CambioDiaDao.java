/*
 * Static helpers read and write rows of the cambio_dia table. Each row pairs two dates, with a
 * shift, a day type and a previous day type for each date, with a partner, is keyed by _id and is
 * grouped by id_cuadrante. Year and month filters build a SpanishCalendar range, format its ends
 * with SpanishCalendar.dateTimeFormat and keep a row when either fecha1 or fecha2 falls inside.
 * The class keeps no state, so each call needs an already open database. Some write failures
 * become a DataException whose message comes from Resources.
 */
package app.db2;

import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.landerex.cuadraturnos.R;
import com.landerex.util.SpanishCalendar;

import exceptions.DataException;
import model.DutyRecord;

import java.text.DateFormat;
import java.util.Calendar;

public class CambioDiaDao {

    /**
     * The id is concatenated into the SQL. A row that does not exist is not an error, because
     * execSQL throws only on SQL failures, not on zero deleted rows.
     */
    public static void deleteById(Resources res, SQLiteDatabase db, int idCambioDia) throws DataException {
        String sql = "DELETE FROM cambio_dia WHERE _id = " + idCambioDia;
        try {
            db.execSQL(sql);
        } catch (SQLException ex) {
            throw new DataException(res.getString(R.string.errorBorrarCambio), ex);
        }
    }

    /**
     * Removes every change of the cuadrante with either date inside the year, so a change with
     * only one date in that year is deleted too.
     */
    public static void deleteByCuadrante(Resources res, SQLiteDatabase db, int idCuadrante, int year) throws DataException {
        // Arguments are day, month counted from zero, and year, so (1, 0) and (31, 11) give
        // January 1 and December 31.
        Calendar startDate = new SpanishCalendar(1, 0, year);
        Calendar endDate = new SpanishCalendar(31, 11, year);

        DateFormat df = SpanishCalendar.dateTimeFormat;
        // BETWEEN compares the stored dates as text, in the format they are stored in, which
        // writes the fields from largest to smallest with fixed widths.
        String sql = "DELETE FROM cambio_dia WHERE id_cuadrante='" + idCuadrante +
                "' AND ((fecha1 BETWEEN '" + df.format(startDate.getTime()) + "' AND '" + df.format(endDate.getTime()) + "') " +
                "OR (fecha2 BETWEEN '" + df.format(startDate.getTime()) + "' AND '" + df.format(endDate.getTime()) + "'))";
        try {
            db.execSQL(sql);
        } catch (SQLException ex) {
            throw new DataException(res.getString(R.string.errorBorrarCuadrante), ex);
        }
    }

    /**
     * The column order puts id_cuadrante before _id, the reverse of queryByCuadranteAndMonth, so
     * callers that read columns by index must match the query they used.
     */
    public static Cursor queryById(SQLiteDatabase db, int id) {
        return db.rawQuery("SELECT id_cuadrante, _id, compannero, fecha1, turno1, tipo_dia_1, tipo_dia_1_ant, fecha2, turno2, tipo_dia_2, tipo_dia_2_ant" +
                " FROM cambio_dia " +
                " WHERE _id = " + id,
                null);
    }

    /**
     * A month of -1 selects the whole year. Any other month counts from zero, as in Calendar.
     */
    public static Cursor queryByCuadranteAndMonth(SQLiteDatabase db, int idCuadrante, int month, int year) {
        Calendar startDate;
        Calendar endDate;
        if (month == -1) {
            startDate = new SpanishCalendar(1, 0, year);
            endDate = new SpanishCalendar(31, 11, year);
        } else {
            startDate = new SpanishCalendar(1, month, year);
            // getActualMaximum gives the length of that month in that year, for example 29 for
            // month 1 in a leap year and 28 otherwise.
            int maxDay = startDate.getActualMaximum(Calendar.DAY_OF_MONTH);
            endDate = new SpanishCalendar(maxDay, month, year);
        }
        DateFormat df = SpanishCalendar.dateTimeFormat;
        String sql = "SELECT _id, id_cuadrante, compannero, fecha1, turno1, tipo_dia_1, tipo_dia_1_ant, fecha2, turno2, tipo_dia_2, tipo_dia_2_ant" +
                " FROM cambio_dia " +
                " WHERE id_cuadrante='" + idCuadrante +
                "' AND ((fecha1 BETWEEN '" + df.format(startDate.getTime()) + "' AND '" + df.format(endDate.getTime()) + "') " +
                "OR (fecha2 BETWEEN '" + df.format(startDate.getTime()) + "' AND '" + df.format(endDate.getTime()) + "')) " +
                "ORDER BY fecha1, fecha2 ASC";
        return db.rawQuery(sql, null);
    }

    /**
     * Devuelve los cambios de día del cuadrante cuya fecha1 o fecha2 está
     * dentro del rango dado, ordenados por fecha1 y fecha2.
     */
    public static Cursor queryByCuadranteAndDateRange(SQLiteDatabase db, int idCuadrante, String startDate2, String endDate2) {
        // String.valueOf turns a null bound into the text "null" instead of a null bind argument.
        // The bounds must already be in the stored date format because they are compared as text.
        String start = String.valueOf(startDate2);
        String end = String.valueOf(endDate2);
        return db.rawQuery("SELECT id_cuadrante, _id, compannero, fecha1, turno1, tipo_dia_1, tipo_dia_1_ant, fecha2, turno2, tipo_dia_2, tipo_dia_2_ant" +
                        " FROM cambio_dia " +
                        " WHERE id_cuadrante='" + idCuadrante +
                        "' AND ((fecha1 BETWEEN ? AND ?) OR (fecha2 BETWEEN ? AND ?)) " +
                        "ORDER BY fecha1, fecha2 ASC",
                new String[]{start, end, start, end});
    }

    /**
     * id_cuadrante comes from the caller, and every other column is copied from the DutyRecord
     * getters.
     */
    public static void insert(Resources res, SQLiteDatabase db, int idCuadrante, DutyRecord dutyRecord) {
        ContentValues values = new ContentValues();
        values.put("id_cuadrante", idCuadrante);
        values.put("compannero", dutyRecord.getPartner());
        values.put("fecha1", dutyRecord.getDate1());
        values.put("turno1", dutyRecord.getShift1());
        values.put("tipo_dia_1", dutyRecord.getDayType1());
        values.put("tipo_dia_1_ant", dutyRecord.getPreviousDayType1());
        values.put("fecha2", dutyRecord.getDate2());
        values.put("turno2", dutyRecord.getShift2());
        values.put("tipo_dia_2", dutyRecord.getDayType2());
        values.put("tipo_dia_2_ant", dutyRecord.getPreviousDayType2());

        // db.insert reports failure by returning -1 instead of throwing.
        long idRegistro = db.insert("cambio_dia", null, values);
        if(idRegistro == -1) {
            // DataException se lanza sin declararla en la firma
            throw sneakyThrow(new DataException(res.getString(R.string.errorAlInsertarCambio)));
        }
    }

    /**
     * Overwrites every column except id_cuadrante and _id.
     */
    public static void update(Resources res, SQLiteDatabase db, int id, DutyRecord dutyRecord) throws DataException {
        ContentValues newValues = new ContentValues();
        newValues.put("compannero", dutyRecord.getPartner());
        newValues.put("fecha1", dutyRecord.getDate1());
        newValues.put("turno1", dutyRecord.getShift1());
        newValues.put("tipo_dia_1", dutyRecord.getDayType1());
        newValues.put("tipo_dia_1_ant", dutyRecord.getPreviousDayType1());
        newValues.put("fecha2", dutyRecord.getDate2());
        newValues.put("turno2", dutyRecord.getShift2());
        newValues.put("tipo_dia_2", dutyRecord.getDayType2());
        newValues.put("tipo_dia_2_ant", dutyRecord.getPreviousDayType2());

        // db.update returns the number of changed rows, and only -1 raises DataException, so an id
        // that matches no row passes without error.
        if(db.update("cambio_dia", newValues, "_id='" + id + "'", null) == -1) {
            throw new DataException(res.getString(R.string.errorAlModificarCambio));
        }
    }

    /**
     * Replaces one day-type value with another in tipo_dia_1, tipo_dia_1_ant, tipo_dia_2 and
     * tipo_dia_2_ant. The first two are filtered by fecha1 and the last two by fecha2. The four
     * updates run separately with no transaction of their own.
     */
    public static void replaceTipoDia(SQLiteDatabase db, String tipoDiaAntiguo, String tipoDiaNuevo, int year) {
        Calendar startDate = new SpanishCalendar(1, 0, year);
        Calendar endDate = new SpanishCalendar(31, 11, year);
        // Empty suffixes leave only the day-type condition, which the year == -1 case relies on.
        String whereStartFecha1 = "";
        String whereStartFecha2 = "";

        // year == -1: sin filtro de fechas, se cambian todos los años
        if(year != -1) {
            DateFormat df = SpanishCalendar.dateTimeFormat;
            whereStartFecha1 = " AND fecha1 BETWEEN '" + df.format(startDate.getTime()) + "' AND '" + df.format(endDate.getTime()) + "'";
            whereStartFecha2 = " AND fecha2 BETWEEN '" + df.format(startDate.getTime()) + "' AND '" + df.format(endDate.getTime()) + "'";
        }

        ContentValues newValuesPrim = new ContentValues();
        newValuesPrim.put("tipo_dia_1", tipoDiaNuevo);
        String whereClausePrim = "tipo_dia_1 = ?";
        // The old value is bound as an argument, while the date range is concatenated into the
        // clause.
        db.update("cambio_dia", newValuesPrim, whereClausePrim + whereStartFecha1, new String[]{tipoDiaAntiguo});

        ContentValues newValuesAntPrim = new ContentValues();
        newValuesAntPrim.put("tipo_dia_1_ant", tipoDiaNuevo);
        String whereClauseAntPrim = "tipo_dia_1_ant = ?";
        db.update("cambio_dia", newValuesAntPrim, whereClauseAntPrim + whereStartFecha1, new String[]{tipoDiaAntiguo});

        ContentValues newValuesSec = new ContentValues();
        newValuesSec.put("tipo_dia_2", tipoDiaNuevo);
        String whereClauseSec = "tipo_dia_2 = ?";
        db.update("cambio_dia", newValuesSec, whereClauseSec + whereStartFecha2, new String[]{tipoDiaAntiguo});

        ContentValues newValuesAntSec = new ContentValues();
        newValuesAntSec.put("tipo_dia_2_ant", tipoDiaNuevo);
        String whereClauseAntSec = "tipo_dia_2_ant = ?";
        db.update("cambio_dia", newValuesAntSec, whereClauseAntSec + whereStartFecha2, new String[]{tipoDiaAntiguo});
    }

    /**
     * A null where clause makes the update apply to every row in the table.
     */
    public static void resetTurnos(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("turno", 1);
        db.update("cambio_dia", values, null, null);
    }

    /**
     * The cast to T is unchecked and erased at runtime, so the original exception propagates
     * unchanged. At the call site T is inferred as RuntimeException, so no checked exception needs
     * declaring. The RuntimeException return type lets callers write throw, so the compiler sees
     * that path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
