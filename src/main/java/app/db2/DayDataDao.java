/*
 * Reads and writes per-day roster rows in the datos_dia table, keyed by roster id (id_cuadrante),
 * day text (dia) and shift number (turno). Every method is static and works on an SQLiteDatabase
 * opened by the caller; dates become strings through SpanishCalendar.dateTimeFormat before
 * entering SQL, so BETWEEN filters compare those strings and both ends are inclusive. Writers
 * update the matching row, and updateExtraHours, setDayType, setChange and setChangeByDate insert
 * one when none matched; failures surface as DataException with a localized message from
 * Resources. Query methods return open Cursors the caller must close, while the count and
 * has-methods close their own. insertCuadrante seeds a year of shift-1 rows from resource arrays
 * in one transaction and then marks free days through markDayTypes; recomputeHours rewrites
 * decimal extra-hours text into hours-and-minutes text.
 */
package app.db2;

import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.landerex.cuadraturnos.R;
import com.landerex.util.BackupManager;
import com.landerex.util.SpanishCalendar;

import app.db.RosterDatabase;
import exceptions.DataException;
import model.DayHours;
import model.ShiftDetail;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Data access for the day data table (datos_dia).
 * Each day can have one row per shift (turno) and roster.
 */
public class DayDataDao {

    /**
     * Update extra-hours data for a specific shift row.
     */
    public static void updateExtraHours(Resources res, SQLiteDatabase db, int quadrantId, SpanishCalendar constDay, int shift,
                                             String hed, String henf, String hef, String motivo,
                                             boolean no_dieta, boolean media_dieta, boolean dieta) throws DataException {
        // Writes the four extra-hours text columns and the three diet flags of one row identified
        // by roster, day and shift. Each boolean is mapped on its own to RosterDatabase.flagOn or
        // flagOff, so more than one diet flag can end up on if a caller passes that.
        ContentValues cv = new ContentValues();
        if(constDay != null){
            cv.put("hed", hed); cv.put("henf", henf); cv.put("hef", hef);cv.put("motivo", motivo);
            cv.put("no_dieta", no_dieta?RosterDatabase.flagOn:RosterDatabase.flagOff);
            cv.put("media_dieta", media_dieta?RosterDatabase.flagOn:RosterDatabase.flagOff);
            cv.put("dieta", dieta?RosterDatabase.flagOn:RosterDatabase.flagOff);
            // A null day makes this a no-op. A day with no row for this roster and shift gets
            // one, as setDayType does; -1 from the update or the insert is an error.
            long update = db.update("datos_dia", cv,
                    "id_cuadrante='"+ quadrantId +"' AND dia='"+ SpanishCalendar.dateTimeFormat.format(constDay.getTime())+"' AND turno="+shift , null);
            if (update == 0) {
                // The insert reuses cv, which still holds the extra-hours values. Adding the three
                // key columns gives a new row where only these columns are set; the rest take the
                // table's default or NULL.
                cv.put("id_cuadrante", quadrantId); cv.put("dia", SpanishCalendar.dateTimeFormat.format(constDay.getTime())); cv.put("turno", shift);
                update = db.insert("datos_dia", null, cv);
            }
            // After the insert branch, update holds the new row id, or -1 when
            // SQLiteDatabase.insert reported a failure.
            if(update ==-1){
                throw new DataException(res.getString(R.string.errorModificarHorasExtra));
            }
        }
    }

    /**
     * Updates the extra-hours columns of a given day across all rosters.
     */
    public static void updateExtraHoursForDay(Resources res, SQLiteDatabase db, SpanishCalendar constDay,
                                              String hed, String henf, String hef, String motivo,
                                              boolean no_dieta, boolean media_dieta, boolean dieta) throws DataException {
        // Writes the same columns as updateExtraHours, but the WHERE clause filters only on dia.
        // Every row of that day is overwritten, whatever its roster or shift, and nothing is
        // inserted when no row matches. recomputeHours writes its reformatted values back through
        // this method.
        ContentValues cv = new ContentValues();
        if(constDay != null){
            cv.put("hed", hed); cv.put("henf", henf); cv.put("hef", hef);cv.put("motivo", motivo);
            cv.put("no_dieta", no_dieta?RosterDatabase.flagOn:RosterDatabase.flagOff);
            cv.put("media_dieta", media_dieta?RosterDatabase.flagOn:RosterDatabase.flagOff);
            cv.put("dieta", dieta?RosterDatabase.flagOn:RosterDatabase.flagOff);
            // update returns the number of rows changed, so a day with no rows leaves the table as
            // it was and does not raise an error.
            if(db.update("datos_dia", cv,
                    "dia='"+ SpanishCalendar.dateTimeFormat.format(constDay.getTime())+"'" , null) ==-1){
                throw new DataException(res.getString(R.string.errorModificarHorasExtra));
            }
        }
    }

    /**
     * Sets only indicativo_part1 of an existing row. No insert follows, so a missing row stays
     * missing, and a null day makes the call a no-op.
     */
    public static void updateIndicativo(Resources res, SQLiteDatabase db, int quadrantId, SpanishCalendar constDay, int shift, String indicativo) throws DataException {
        ContentValues cv = new ContentValues();
        if(constDay != null){
            cv.put("indicativo_part1", indicativo);
            if(db.update("datos_dia", cv,
                    "id_cuadrante='"+ quadrantId +"' AND dia='"+ SpanishCalendar.dateTimeFormat.format(constDay.getTime())+"' AND turno="+shift , null) ==-1){
                throw new DataException(res.getString(R.string.errorModificarDatosDiarios));
            }
        }
    }

    public static void setDayType(Resources res, SQLiteDatabase db, int quadrantId, SpanishCalendar constDay,
                                  String typeChar, int shift) throws DataException {
        // constDay is formatted before any null check, unlike the other writers, so callers must
        // pass a day.
        String day = SpanishCalendar.dateTimeFormat.format(constDay.getTime());
        // A null type becomes an empty code so the equals checks below can run;
        // DayTypeDao.isWorkDay is then asked about "" as well.
        typeChar = typeChar == null ? "" : typeChar;
        ContentValues cv = new ContentValues();
        // When isWorkDay returns false, indicativo_part1, indicativo_part2, compannero, meseta and
        // vehiculo are blanked in the same write, so details entered for an earlier work type do
        // not stay on the day.
        if(!DayTypeDao.isWorkDay(db, quadrantId, typeChar)){
            cv.put("indicativo_part1", "");
            cv.put("indicativo_part2", "");
            cv.put("compannero", "");
            cv.put("meseta", "");
            cv.put("vehiculo", "");
        }
        // Codes equal to the T or L strings from resources are base roster values: they go into
        // cuadrante and modificador is cleared. Any other code is stored in modificador and
        // cuadrante is left as it was. Example: setting the L code on a day that had the TF code
        // in modificador stores L in cuadrante and empties modificador.
        if(typeChar.equals(res.getString(R.string.T_cuadrante)) || typeChar.equals(res.getString(R.string.L_cuadrante))){
            cv.put("cuadrante", typeChar); cv.put("modificador", "");
        }else{
            cv.put("modificador", typeChar);
        }

        // update returns the number of matching rows; 0 means this roster has no row for that day
        // and shift yet.
        int update = db.update("datos_dia", cv,
                "id_cuadrante='" + quadrantId + "' AND dia='"
                        + day + "' AND turno=" + shift , null);

        if (update<1) {
            // The key columns are added to the same cv, so the new row carries the type values
            // chosen above.
            cv.put("id_cuadrante", quadrantId);
            cv.put("dia", day);
            cv.put("turno", shift);
            db.insert("datos_dia", null, cv);
            if(update==-1){
                throw new DataException(res.getString(R.string.errorCambiarTipoDia));
            }
        }
    }

    /**
     * Removes the single row for roster, day and shift. A null day does nothing, and deleting a
     * row that does not exist affects 0 rows without an error.
     */
    public static void deleteDayData(Resources res, SQLiteDatabase db, int quadrantId, SpanishCalendar constDay, int shift) throws DataException {
        if(constDay != null){
            if(db.delete("datos_dia",
                    "id_cuadrante='"+ quadrantId +"' AND dia='"+ SpanishCalendar.dateTimeFormat.format(constDay.getTime())+"' AND turno="+shift , null) ==-1){
                throw new DataException(res.getString(R.string.errorBorrarDatos));
            }
        }
    }

    public static void deleteCuadranteYear(Resources res, SQLiteDatabase db, int quadrantId, int year) throws DataException {
        // The calendars are built with (day, month, year) arguments, so the range runs from 1
        // January through 31 December of the given year.
        Calendar firstDayOfYear = new SpanishCalendar(1, Calendar.JANUARY, year);
        Calendar lastDayOfYear = new SpanishCalendar(31, Calendar.DECEMBER, year);
        String query = "DELETE FROM datos_dia WHERE id_cuadrante"
                + "='" + quadrantId + "'"+" AND dia BETWEEN '"
                + SpanishCalendar.dateTimeFormat.format(firstDayOfYear.getTime())
                + "' AND '" + SpanishCalendar.dateTimeFormat.format(lastDayOfYear.getTime()) + "'";
        try{
            // execSQL runs the DELETE directly; an SQLException is wrapped in DataException with
            // the original exception kept as the cause.
            db.execSQL(query);
        } catch (SQLException e) {
            throw new DataException(res.getString(R.string.errorBorrarCuadrante), e);
        }
    }

    /**
     * Deletes like deleteCuadranteYear, but with bounds supplied by the caller and bound as ?
     * arguments. They must already be in the stored dia text format, and String.valueOf turns a
     * null bound into the text "null".
     */
    public static void deleteCuadranteRange(Resources res, SQLiteDatabase db, int quadrantId, String fromDate, String toDate) throws DataException {
        String query = "DELETE FROM datos_dia WHERE id_cuadrante"
                + "='" + quadrantId + "'"+" AND dia BETWEEN ? AND ?";
        try{
            db.execSQL(query, new Object[]{String.valueOf(fromDate), String.valueOf(toDate)});
        } catch (SQLException e) {
            throw new DataException(res.getString(R.string.errorBorrarCuadrante), e);
        }
    }

    /**
     * Resets one row: the three hour fields and motivo become empty, no_dieta goes on and
     * media_dieta and dieta go off. This is the same diet state that resetDiets applies to the
     * whole table. No row is created when none matches.
     */
    public static void clearExtraHours(Resources res, SQLiteDatabase db, int quadrantId, SpanishCalendar constDay, int shift) throws DataException {
        ContentValues cv = new ContentValues();
        if(constDay != null){
            cv.put("hed", ""); cv.put("henf", ""); cv.put("hef", "");cv.put("motivo", "");
            cv.put("no_dieta", RosterDatabase.flagOn);
            cv.put("media_dieta", RosterDatabase.flagOff);
            cv.put("dieta", RosterDatabase.flagOff);
            if(db.update("datos_dia", cv,
                    "id_cuadrante='"+ quadrantId +"' AND dia='"+ SpanishCalendar.dateTimeFormat.format(constDay.getTime())+"' AND turno="+shift , null) ==-1){
                throw new DataException(res.getString(R.string.errorBorrarHorasExtra));
            }
        }
    }

    /**
     * Counts the roster's rows in the inclusive range whose cuadrante or modificador equals
     * typeChar. A row holding the code in both columns is counted once. COUNT always yields one
     * row, so no matches give 0; the -1 start value only stays when the cursor has no row.
     */
    public static int countUsedDays(SQLiteDatabase db, int quadrantId, String typeChar, String fechaMin, String fechaMax) {
        int count = -1;
        String query = "SELECT COUNT(dia) GASTADOS"
                + " FROM datos_dia"
                + " WHERE id_cuadrante='" + quadrantId + "'"
                + " AND (cuadrante = ? OR modificador = ?)"
                + " AND dia BETWEEN ? AND ? ";

        Cursor c = db.rawQuery(query, new String[]{String.valueOf(typeChar), String.valueOf(typeChar),
                String.valueOf(fechaMin), String.valueOf(fechaMax)});
        if(c != null){
            c.moveToFirst();
            if (!c.isAfterLast()) {
                // GASTADOS is the alias given to COUNT(dia) in the query, so the lookup must use
                // the same name.
                count = c.getInt(c.getColumnIndexOrThrow("GASTADOS"));
            }
        }
        c.close();
        return count;
    }

    /**
     * Returns an open cursor over every shift row of one roster on one day, ordered by shift
     * number. It has the same 18 columns, in the same order, as getShift, queryDaysRange and
     * queryYear. res is not used here, and the caller must close the cursor.
     */
    public static Cursor queryDay(Resources res, SQLiteDatabase db, int quadrantId, SpanishCalendar constDay) {
        String day = SpanishCalendar.dateTimeFormat.format(constDay.getTime());
        String query = "SELECT id_cuadrante, dia, cuadrante, modificador, "
                + "indicativo_part1, indicativo_part2, compannero, meseta, vehiculo, "
                + "es_cambio, hed, henf, hef, motivo, no_dieta, media_dieta, dieta, turno"
                + " FROM datos_dia WHERE "
                + "id_cuadrante = '" + quadrantId + "'"
                + " AND dia = '"+ day +"'"
                + " ORDER BY turno ASC";

        return db.rawQuery(query, null);
    }

    /**
     * Loads one row into a ShiftDetail built from the cursor's current row and returns null when
     * no row matches. The cursor is closed right after, so the ShiftDetail constructor reads the
     * row while it is still open.
     */
    public static ShiftDetail getShift(Resources res, SQLiteDatabase db, int quadrantId, SpanishCalendar constDay, int shift) {
        String day = SpanishCalendar.dateTimeFormat.format(constDay.getTime());
        ShiftDetail shiftDetail = null;
        String query = "SELECT id_cuadrante, dia, cuadrante, modificador, "
                + "indicativo_part1, indicativo_part2, compannero, meseta, vehiculo, "
                + "es_cambio, hed, henf, hef, motivo, no_dieta, media_dieta, dieta, turno"
                + " FROM datos_dia WHERE "
                + "id_cuadrante = '" + quadrantId + "'"
                + " AND dia = '"+ day +"'"
                + " AND turno=" + shift;

        Cursor c = db.rawQuery(query, null);
        if (c!= null) {
            c.moveToFirst();
            if(!c.isAfterLast()){
                shiftDetail = new ShiftDetail(res, c);
            }
        }
        c.close();
        return shiftDetail;
    }

    /**
     * Counts the roster's free days in the inclusive range: rows whose modificador is the TF code,
     * or whose modificador is LF on a day whose cuadrante is L. Example: a row with cuadrante L
     * and modificador LF counts, but one with cuadrante T and modificador LF does not. Starts at
     * 0, unlike countUsedDays.
     */
    public static int countAvailableDays(Resources res, SQLiteDatabase db, int quadrantId, String fechaMin, String fechaMax) {
        int count = 0;
        String query = "SELECT COUNT(dia) DISPONIBLES"
                + " FROM datos_dia"
                + " WHERE id_cuadrante='" + quadrantId + "'"
                + " AND (modificador = '" + res.getString(R.string.TF_cuadrante) + "'"
                + " OR (modificador = '" + res.getString(R.string.LF_cuadrante) + "'"
                + " AND cuadrante = '" + res.getString(R.string.L_cuadrante) + "')" + ")"
                + " AND dia BETWEEN ? AND ? ";

        Cursor c = db.rawQuery(query, new String[]{String.valueOf(fechaMin), String.valueOf(fechaMax)});
        if (c != null) {
            c.moveToFirst();
            if (!c.isAfterLast()) {
                // DISPONIBLES is the alias given to COUNT(dia) in the query above.
                count = c.getInt(c.getColumnIndexOrThrow("DISPONIBLES"));
            }
        }
        c.close();
        return count;
    }

    /**
     * Returns the roster's rows between two days, ordered by day and then shift. Each row carries
     * HAY_NOTAS, which is 1 when notas_dia has a note on that day and 0 otherwise, through the
     * LEFT JOIN and IFNULL.
     */
    public static Cursor queryDaysWithNotes(SQLiteDatabase db, int quadrantId, SpanishCalendar fechaMin, SpanishCalendar fechaMax, ArrayList<Integer> otherRostersToSync) {
        String minimumDay = SpanishCalendar.dateTimeFormat.format(fechaMin.getTime());
        String maximumDay = SpanishCalendar.dateTimeFormat.format(fechaMax.getTime());

        // Ends with the 18 columns of queryDay plus HAY_NOTAS as a 19th, so readers shared with
        // queryWeek can use the same positions.
        String query = "SELECT id_cuadrante, dia, cuadrante, modificador, "
                + "indicativo_part1, indicativo_part2, compannero, meseta, "
                + "vehiculo, es_cambio, hed, henf, "
                + "hef, motivo, no_dieta, media_dieta"
                + ", dieta, turno, IFNULL(notas.HAY_NOTAS, 0) HAY_NOTAS"
                + " FROM datos_dia"
                + " LEFT JOIN (SELECT DISTINCT dia notas_dia, '1' HAY_NOTAS FROM notas_dia ";
        // Notes are filtered by roster only when the list holds something other than a single 0;
        // null, an empty list or [0] keep notes from every roster. Example: [3, 5] adds "WHERE (
        // id_cuadrante = 3 OR id_cuadrante = 5 )" inside the subquery.
        if(otherRostersToSync!=null && otherRostersToSync.size() > 0 && !(otherRostersToSync.size() == 1 && otherRostersToSync.get(0) == 0)){
            if(otherRostersToSync.size() > 0){
                query += "WHERE ( ";
                for (int i = 0; i < otherRostersToSync.size(); i++) {
                    int quadrantToSyncId = otherRostersToSync.get(i);
                    if(i > 0){
                        query += "OR ";
                    }
                    query += "id_cuadrante = " + quadrantToSyncId + " ";
                }
                query += " )";
            }

        }
        // The subquery renames its day column to notas_dia, so dia in the ON clause and the outer
        // WHERE refers to datos_dia. DISTINCT above keeps a day with several notes from repeating
        // each shift row once per note.
        query += ") notas ON dia = notas_dia"
                + " WHERE id_cuadrante='" + quadrantId + "'"
                + " AND dia BETWEEN '" + minimumDay
                + "' AND '" + maximumDay + "'"
                + " ORDER BY dia ASC, turno ASC";
        return db.rawQuery(query, null);
    }

    /**
     * Returns the roster's rows in an inclusive range of day strings bound as arguments, so they
     * must use the stored dia format. Ordering is by day only, so shifts within one day come in no
     * set order.
     */
    public static Cursor queryDaysRange(SQLiteDatabase db, int quadrantId, String fechaMin, String fechaMax) {
        String query = "SELECT id_cuadrante, dia, cuadrante, modificador, "
                + "indicativo_part1, indicativo_part2, compannero, meseta, vehiculo, "
                + "es_cambio, hed, henf, hef, "
                + "motivo, no_dieta, media_dieta, dieta, turno"
                + " FROM datos_dia"
                + " WHERE id_cuadrante='" + quadrantId + "'"
                + " AND dia BETWEEN ? AND ?"
                + " ORDER BY dia ASC ";

        return db.rawQuery(query, new String[]{String.valueOf(fechaMin), String.valueOf(fechaMax)});
    }

    public static Cursor queryYear(SQLiteDatabase db, int quadrantId, int year) {
        // The lower bound uses the two-argument SpanishCalendar constructor with January and the
        // year; the upper bound is 31 December built with the three-argument form.
        Calendar fechaToModify = new SpanishCalendar(Calendar.JANUARY, year);
        String fecha = SpanishCalendar.dateTimeFormat.format(fechaToModify.getTime());
        Calendar fechaMax = new SpanishCalendar(31, Calendar.DECEMBER, year);

        String query = "SELECT id_cuadrante, dia, cuadrante, modificador, "
                + "indicativo_part1, indicativo_part2, compannero, meseta, vehiculo, "
                + "es_cambio, hed, henf, hef, motivo, "
                + "no_dieta, media_dieta, dieta, turno"
                + " FROM datos_dia"
                + " WHERE id_cuadrante='" + quadrantId + "'"
                + " AND dia BETWEEN '" + fecha + "'"
                + " AND '" + SpanishCalendar.dateTimeFormat.format(fechaMax.getTime()) + "'"
                + " ORDER BY dia ASC ";

        return db.rawQuery(query, null);
    }

    /**
     * Returns the same columns and HAY_NOTAS flag as queryDaysWithNotes, but the range comes from
     * keys that SpanishCalendar builds from 7, the week number and the year.
     */
    public static Cursor queryWeek(SQLiteDatabase db, int quadrantId, int weekNumber, int year, ArrayList<Integer> otherRostersToSync) {

        String key = SpanishCalendar.getPreviousMonthKey(7, weekNumber, year);
        // Each key is split into characters 0-1, 2-3 and the rest, which go to the constructor as
        // day, month and year. Example: "15062024" gives 15, 6 and 2024; a key shorter than four
        // characters throws from substring.
        Calendar fechaToModify = new SpanishCalendar(Integer.valueOf(key.substring(0, 2)),
                Integer.valueOf(key.substring(2, 4)), Integer.valueOf(key.substring(4)));
        String minimumDay = SpanishCalendar.dateTimeFormat.format(fechaToModify.getTime());

        key = SpanishCalendar.getNextMonthKey(7, weekNumber, year);
        fechaToModify = new SpanishCalendar(Integer.valueOf(key.substring(0, 2)),
                Integer.valueOf(key.substring(2, 4)), Integer.valueOf(key.substring(4)));
        String maximumDay = SpanishCalendar.dateTimeFormat.format(fechaToModify.getTime());

        String query = "SELECT id_cuadrante, dia, cuadrante, modificador, "
                + "indicativo_part1, indicativo_part2, compannero, meseta, "
                + "vehiculo, es_cambio, hed, henf, "
                + "hef, motivo, no_dieta, media_dieta"
                + ", dieta, turno, IFNULL(notas.HAY_NOTAS, 0) HAY_NOTAS"
                + " FROM datos_dia"
                + " LEFT JOIN (SELECT DISTINCT dia notas_dia, '1' HAY_NOTAS FROM notas_dia ";
        // Builds the same roster filter and join text as queryDaysWithNotes, so the two must
        // change together to keep HAY_NOTAS and the column order the same.
        if(otherRostersToSync!=null && otherRostersToSync.size() > 0 && !(otherRostersToSync.size() == 1 && otherRostersToSync.get(0) == 0)){
            if(otherRostersToSync.size() > 0){
                query += "WHERE ( ";
                for (int i = 0; i < otherRostersToSync.size(); i++) {
                    int quadrantToSyncId = otherRostersToSync.get(i);
                    if(i > 0){
                        query += "OR ";
                    }
                    query += "id_cuadrante = " + quadrantToSyncId + " ";
                }
                query += " )";
            }

        }
        query += ") notas ON dia = notas_dia"
                + " WHERE id_cuadrante='" + quadrantId + "'"
                + " AND dia BETWEEN '" + minimumDay
                + "' AND '" + maximumDay + "'"
                + " ORDER BY dia ASC, turno ASC";
        return db.rawQuery(query, null);
    }

    /**
     * Returns only the roster's rows with a non-zero extra-hours value, in one month or, with -1,
     * in the whole year. month goes straight to SpanishCalendar in the same position as the
     * Calendar month constants used elsewhere.
     */
    public static Cursor queryExtraHoursMonth(SQLiteDatabase db, int quadrantId, int month, int year) {
        Calendar fechaMin, fechaMax;
        // -1 selects the whole year
        if(month == -1){
            fechaMin = new SpanishCalendar(1, Calendar.JANUARY, year);
            fechaMax = new SpanishCalendar(31, Calendar.DECEMBER, year);
        }else{
            fechaMin = new SpanishCalendar(1, month, year);
            // getActualMaximum gives the last day of that month in that year, so the upper bound
            // follows month length; for a 29-day February, fechaMax is day 29.
            int maxDay = fechaMin.getActualMaximum(Calendar.DAY_OF_MONTH);
            fechaMax = new SpanishCalendar(maxDay, month, year);
        }

        String query = "SELECT id_cuadrante, dia, cuadrante, modificador, "
                + "hed, henf, hef, motivo, "
                + "no_dieta, media_dieta, dieta, turno"
                + " FROM datos_dia "
                + " WHERE id_cuadrante='" + quadrantId + "'"
                + " AND ((hed IS NOT NULL AND hed <> '' AND hed <> '0' AND hed <> '0.0') "
                + "OR (henf IS NOT NULL AND henf <> '' AND henf <> '0' AND henf <> '0.0') "
                + "OR (hef IS NOT NULL AND hef <> '' AND hef <> '0' AND hef <> '0.0')) "
                + "AND (dia BETWEEN '" + SpanishCalendar.dateTimeFormat.format(fechaMin.getTime()) + "'"
                + " AND '" + SpanishCalendar.dateTimeFormat.format(fechaMax.getTime())
                + "') ORDER BY dia ASC";

        return db.rawQuery(query, null);
    }

    /**
     * For one year, groups the roster's rows by non-empty indicativo_part1 and returns each value
     * with its row count as JORNADAS, most frequent first.
     */
    public static Cursor queryIndicativoCounts(SQLiteDatabase db, int quadrantId, int year) {
        Calendar fechaMin = new SpanishCalendar(1, Calendar.JANUARY, year);
        Calendar fechaMax = new SpanishCalendar(31, Calendar.DECEMBER, year);
        String query = "SELECT indicativo_part1, COUNT(indicativo_part1) JORNADAS "
                + "FROM datos_dia "
                + "WHERE id_cuadrante='" + quadrantId + "' "
                + "AND indicativo_part1 IS NOT NULL "
                + "AND indicativo_part1 <> '' "
                + "AND (dia BETWEEN '" + SpanishCalendar.dateTimeFormat.format(fechaMin.getTime()) + "'"
                + " AND '" + SpanishCalendar.dateTimeFormat.format(fechaMax.getTime())
                + "') GROUP BY indicativo_part1 ORDER BY JORNADAS DESC";

        return db.rawQuery(query, null);
    }

    public static Cursor queryYears(SQLiteDatabase db, int quadrantId) {
        // Lists the distinct years found in the roster's dia values as text YEAR, ascending.
        // SQLite's strftime returns NULL for a dia it cannot parse, which then appears as one NULL
        // entry.
        String query = "SELECT DISTINCT strftime('%Y', dia) as YEAR "
                + "FROM datos_dia "
                + "WHERE id_cuadrante='" + quadrantId + "' "
                + "ORDER BY YEAR ASC";

        return db.rawQuery(query, null);
    }

    /** Inserts roster data into [db]. */
    public static void insertCuadrante(Resources res, SQLiteDatabase db, int quadrantId, String key) throws DataException {

        // The last four characters of key are read as the year, and the whole key names the
        // resource array "arrays_" + key.
        int year = Integer.valueOf(key.substring(key.length() - 4));

        // Arrays are looked up by name at runtime. A missing name gives identifier 0, and
        // getStringArray then throws Resources.NotFoundException before the transaction starts, so
        // that error is not wrapped in DataException.
        String[] resourceKeys = res.getStringArray(res.getIdentifier("arrays_" + key, "array", "com.landerex.cuadraturnos"));

        // typeDays holds one code per day starting at 1 January. turnoLibre and turnoLibreFestivo
        // list dates that markDayTypes flags afterwards.
        String[] typeDays = res.getStringArray(res.getIdentifier(resourceKeys[0], "array", "com.landerex.cuadraturnos"));
        String[] turnoLibre = res.getStringArray(res.getIdentifier(resourceKeys[1], "array", "com.landerex.cuadraturnos"));
        String[] turnoLibreFestivo = res.getStringArray(res.getIdentifier(resourceKeys[2], "array", "com.landerex.cuadraturnos"));
        new SpanishCalendar();
        // Every seeded row uses shift 1, and markDayTypes only matches shift-1 rows.
        int shift = 1;

        ContentValues cv = new ContentValues();
        // fechaToModify moves forward one day per typeDays entry, so the array length decides how
        // many days are seeded; entries past 366 reach into the next year.
        Calendar fechaToModify = new SpanishCalendar(1, Calendar.JANUARY, year);

        // One transaction covers all inserts and the marking. Any exception skips
        // setTransactionSuccessful, so endTransaction rolls back the whole year.
        db.beginTransaction();
        try{

            for(int i = 0; i<typeDays.length; i++){
                cv.put("id_cuadrante", quadrantId);
                cv.put("dia", SpanishCalendar.dateTimeFormat.format(fechaToModify.getTime()));
                // The codes "T" and "L" are replaced by the localized T and L strings; any other
                // entry is stored as given.
                cv.put("cuadrante", (typeDays[i].equals("T"))?res.getString(R.string.T_cuadrante):((typeDays[i].equals("L"))?res.getString(R.string.L_cuadrante):typeDays[i]));
                cv.put("turno", shift);
                // cv is reused, and each pass overwrites the same four keys, so every seeded row
                // holds exactly those columns.
                db.insert("datos_dia", null, cv);
                fechaToModify.add(Calendar.DATE, 1);
            }
            markDayTypes(res, db, "datos_dia", turnoLibre, turnoLibreFestivo, shift , quadrantId);
            db.setTransactionSuccessful();
        }catch (Exception e){
            throw new DataException(res.getString(R.string.errorInsertarCuadrante), e);
        }finally{
            db.endTransaction();
        }
    }

    /**
     * Sets modificador to the TF code on each date in turnoLibre and to the LF code on each date
     * in turnoLibreFestivo, only for the roster's rows on the given shift. Dates are converted
     * with BackupManager.formatBackupDate before being matched to dia. Because turnoLibreFestivo
     * runs second, a date in both arrays ends up with LF. A date with no row matches nothing and
     * is passed over.
     */
    private static void markDayTypes(Resources res, SQLiteDatabase db, String table, String[] turnoLibre, String[] turnoLibreFestivo, int shift, int quadrantId) {
        ContentValues cv = new ContentValues();
        if (turnoLibre != null) {
            for (int i = 0; i < turnoLibre.length; i++) {
                cv.put("modificador", res.getString(R.string.TF_cuadrante));
                db.update(table, cv, "dia='" + BackupManager.formatBackupDate(turnoLibre[i]) + "' AND turno=" + shift
                        + " AND id_cuadrante=" + quadrantId, null);
            }
        }
        if (turnoLibreFestivo != null) {
            for (int i = 0; i < turnoLibreFestivo.length; i++) {
                cv.put("modificador", res.getString(R.string.LF_cuadrante));
                db.update(table, cv, "dia='" + BackupManager.formatBackupDate(turnoLibreFestivo[i]) + "' AND turno=" + shift
                        + " AND id_cuadrante=" + quadrantId, null);
            }
        }
    }

    /**
     * True when the roster has at least one row whose cuadrante or modificador equals rosterKey,
     * within the given year; -1 skips the date filter and checks every year.
     */
    public static boolean hasDays(SQLiteDatabase db, int quadrantId, String rosterKey, int year){
        boolean hasData = false;
        String query =  "SELECT dia FROM datos_dia WHERE id_cuadrante = "+quadrantId
                +" AND (cuadrante = ? OR modificador = ?) ";
        if(year != -1){
            Calendar fechaMin = new SpanishCalendar(1, Calendar.JANUARY, year);
            Calendar fechaMax = new SpanishCalendar(31, Calendar.DECEMBER, year);
            query += "AND dia BETWEEN '" + SpanishCalendar.dateTimeFormat.format(fechaMin.getTime()) + "'"
                    + " AND '" + SpanishCalendar.dateTimeFormat.format(fechaMax.getTime()) + "' ";
        }
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(rosterKey), String.valueOf(rosterKey)});
        if(c != null){
            // getCount makes the cursor count the whole result, although only whether it is
            // non-zero is used.
            if(c.getCount() > 0){
                hasData = true;
            }
        }
        c.close();
        return hasData;
    }

    /**
     * Asks the opposite of hasDays for a year: true when matching rows lie before 1 January or
     * after 31 December. With -1 no date filter is added, so the result is the same as hasDays
     * with -1.
     */
    public static boolean hasDaysOutside(SQLiteDatabase db, int quadrantId, String rosterKey, int year){
        boolean hasData = false;
        String query =  "SELECT dia FROM datos_dia WHERE id_cuadrante = "+quadrantId
                +" AND (cuadrante = ? OR modificador = ?) ";
        if(year!=-1){
            Calendar fechaMin = new SpanishCalendar(1, Calendar.JANUARY, year);
            Calendar fechaMax = new SpanishCalendar(31, Calendar.DECEMBER, year);
            query += "AND (dia < '" + SpanishCalendar.dateTimeFormat.format(fechaMin.getTime()) + "'"
                    + " OR dia > '" + SpanishCalendar.dateTimeFormat.format(fechaMax.getTime()) + "') ";
        }
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(rosterKey), String.valueOf(rosterKey)});
        if(c != null){
            if(c.getCount() > 0){
                hasData = true;
            }
        }
        c.close();
        return hasData;
    }

    /**
     * Upserts the modificador and es_cambio of one row from a calendar day; a null modifier is
     * stored as an empty string. The DataException is rethrown through sneakyThrow, so the method
     * declares no throws clause, yet callers still receive that same DataException. Any other
     * Throwable also passes through unchanged.
     */
    public static void setChange(Resources res, SQLiteDatabase db, int quadrantId, SpanishCalendar fechaToModify,
                                 int shift, String modifier, int change) {
        try {
            String day = SpanishCalendar.dateTimeFormat.format(fechaToModify.getTime());
            modifier = modifier != null?modifier:"";
            new ContentValues();
            ContentValues cv = new ContentValues();
            cv.put("modificador", modifier);
            cv.put("es_cambio", change);
            // turno is put even for the update, where it equals the value already matched in the
            // WHERE clause.
            cv.put("turno", shift);
            int update = db.update("datos_dia", cv,
                    "id_cuadrante='" + quadrantId + "' AND dia='" + day +"' AND turno=" + shift, null);
            // With no matching row, a new row is created holding the key columns, modificador and
            // es_cambio only.
            if (update<1) {
                cv.put("id_cuadrante", quadrantId);
                cv.put("dia", day);
                cv.put("turno", shift);
                db.insert("datos_dia", null, cv);
                if(update==-1){
                    throw new DataException(res.getString(R.string.errorAlRealizarCambio));
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Does the same upsert as setChange with the day already formatted. The day is bound as an
     * argument, so it must equal the stored dia text exactly.
     */
    public static void setChangeByDate(Resources res, SQLiteDatabase db, int quadrantId, String day,
                                 int shift, String modifier, int change) throws DataException{
        modifier = modifier != null?modifier:"";
        new ContentValues();
        ContentValues cv = new ContentValues();
        cv.put("modificador", modifier);
        cv.put("es_cambio", change);
        cv.put("turno", shift);
        int update = db.update("datos_dia", cv,
                "id_cuadrante='" + quadrantId + "' AND dia=? AND turno=" + shift, new String[]{String.valueOf(day)});
        if (update<1) {
            cv.put("id_cuadrante", quadrantId);
            cv.put("dia", day);
            cv.put("turno", shift);
            db.insert("datos_dia", null, cv);
            if(update==-1){
                throw new DataException(res.getString(R.string.errorAlRealizarCambio));
            }
        }
    }

    /**
     * Writes the five assignment columns of an existing row. No insert follows, so a missing row
     * stays missing, and a null day is a no-op.
     */
    public static void updateDatosDia(Resources res, SQLiteDatabase db, int quadrantId, SpanishCalendar constDay,
                                      String indic1, String indic2, String compan, String meseta, String vehiculo, int shift ) throws DataException{
        ContentValues cv = new ContentValues();
        if(constDay != null){
            cv.put("indicativo_part1", indic1);
            cv.put("indicativo_part2", indic2);
            cv.put("compannero", compan);
            cv.put("meseta", meseta);
            cv.put("vehiculo", vehiculo);
            if(db.update("datos_dia", cv,
                    "id_cuadrante='"+ quadrantId +"' AND dia='"+ SpanishCalendar.dateTimeFormat.format(constDay.getTime())+"' AND turno="+shift , null) ==-1){
                throw new DataException(res.getString(R.string.errorModificarDatosDiarios));
            }
        }
    }

    /**
     * Replaces oldKey with newKey in cuadrante and then in modificador, across every roster; a
     * year other than -1 limits both updates to that year. The columns need separate WHERE
     * clauses, and a row with oldKey in both columns gets both renamed.
     */
    public static void renameCuadrante(SQLiteDatabase db, String oldKey, String newKey, int year){

        new ContentValues();
        ContentValues cv = new ContentValues();
        cv.put("cuadrante", newKey);
        String whereClause = "cuadrante=?";
        if(year != -1){
            Calendar fechaMin = new SpanishCalendar(1, Calendar.JANUARY, year);
            Calendar fechaMax = new SpanishCalendar(31, Calendar.DECEMBER, year);
            whereClause += " AND dia BETWEEN '" + SpanishCalendar.dateTimeFormat.format(fechaMin.getTime()) + "'"
                    +" AND '" + SpanishCalendar.dateTimeFormat.format(fechaMax.getTime()) + "'";
        }
        db.update("datos_dia", cv, whereClause, new String[]{String.valueOf(oldKey)});

        cv = new ContentValues();
        cv.put("modificador", newKey);
        whereClause = "modificador=?";
        if(year != -1){
            Calendar fechaMin = new SpanishCalendar(1, Calendar.JANUARY, year);
            Calendar fechaMax = new SpanishCalendar(31, Calendar.DECEMBER, year);
            whereClause += " AND dia BETWEEN '" + SpanishCalendar.dateTimeFormat.format(fechaMin.getTime()) + "'"
                    +" AND '" + SpanishCalendar.dateTimeFormat.format(fechaMax.getTime()) + "'";
        }
        db.update("datos_dia", cv, whereClause, new String[]{String.valueOf(oldKey)});
    }

    /**
     * Writes each ShiftDetail's fields back to its row (roster, day, shift) in one transaction, so
     * any exception rolls back every update and becomes DataException. Rows that do not exist are
     * not created, and getDay is placed into the SQL as is, so it must be in the stored dia
     * format.
     */
    public static void updateDays(Resources res, SQLiteDatabase db, ShiftDetail[] shiftDetails) throws DataException {
        ContentValues cv = new ContentValues();
        db.beginTransaction();
        try{
            for (int i = 0; i < shiftDetails.length; i++) {
                ShiftDetail shiftDetail = shiftDetails[i];
                cv.put("indicativo_part1", shiftDetail.getCodePart1());
                cv.put("indicativo_part2", shiftDetail.getCodePart2());
                cv.put("compannero", shiftDetail.getPartner());
                cv.put("meseta", shiftDetail.getLocation());
                cv.put("vehiculo", shiftDetail.getVehicle());
                cv.put("hed", shiftDetail.getExtraDayHours());
                cv.put("henf", shiftDetail.getExtraNightHours());
                cv.put("hef", shiftDetail.getExtraFestiveHours());
                cv.put("motivo", shiftDetail.getReason());
                // The two branches cover both results of isChange, so es_cambio is set on every
                // pass and no value carries over from the previous detail in the shared cv.
                if(shiftDetail.isChange()){
                    cv.put("es_cambio", RosterDatabase.flagOn);
                }else if(!shiftDetail.isChange()){
                    cv.put("es_cambio", RosterDatabase.flagOff);
                }

                cv.put("no_dieta", shiftDetail.isNoDiet() ? RosterDatabase.flagOn : RosterDatabase.flagOff);
                cv.put("media_dieta", shiftDetail.isHalfDiet() ? RosterDatabase.flagOn : RosterDatabase.flagOff);
                cv.put("dieta", shiftDetail.isDiet() ? RosterDatabase.flagOn : RosterDatabase.flagOff);

                db.update("datos_dia", cv,
                        "id_cuadrante='" + shiftDetail.getRosterId() + "' AND "
                                + "dia='" + shiftDetail.getDay() +"' AND "
                                + "turno=" + shiftDetail.getShift(), null);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw new DataException(res.getString(R.string.errorModificarCuadrante), e);
        } finally {
            db.endTransaction();
        }
    }
    /**
     * Resets the diet flags on every row of the table, for all rosters and days: no_dieta on,
     * media_dieta and dieta off. Extra-hours values are not touched.
     */
    public static void resetDiets(SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put("no_dieta", RosterDatabase.flagOn);
        cv.put("media_dieta", RosterDatabase.flagOff);
        cv.put("dieta", RosterDatabase.flagOff);
        db.update("datos_dia", cv, null, null);
    }

    public static void recomputeHours(Resources res, SQLiteDatabase db) {

        // A constant 1 is selected as turno so DayHours can read a turno column. The write-back
        // goes by day only, so every row on that day, in any roster, receives the values taken
        // from the row being processed, and the last such row wins.
        Cursor c = db.rawQuery("SELECT dia, hed, henf, hef, motivo, no_dieta, media_dieta, dieta, 1 turno FROM datos_dia  "
                + "WHERE ((hed IS NOT NULL AND hed <> '' AND hed <> '0' AND hed <> '0.0') "
                + "OR (henf IS NOT NULL AND henf <> '' AND henf <> '0' AND henf <> '0.0') "
                + "OR (hef IS NOT NULL AND hef <> '' AND hef <> '0' AND hef <> '0.0'))ORDER BY dia ASC", null);
        DayHours dayHours = new DayHours();

        if(c != null){
            int totalHedHours;
            int totalHedMinutes;
            int totalHenfHours;
            int totalHenfMinutes;
            int totalHefHours;
            int totalHefMinutes;
            c.moveToFirst();
            while(!c.isAfterLast()){
                dayHours = new DayHours(res, c);
                if(dayHours.getExtraDayHours() != null){
                    totalHedHours = 0;
                    totalHedMinutes = 0;
                    // The digits after the dot are read as hundredths of an hour. Example: "2.5"
                    // gives fraccion "5", padded to "50", then 50*60/100 = 30, so the result is 2
                    // hours 30 minutes; "1.75" gives 75*60/100 = 45 minutes.
                    if(dayHours.getExtraDayHours().indexOf(".") > -1) {
                        try {
                            totalHedHours = Integer.valueOf(dayHours.getExtraDayHours().substring(0, dayHours.getExtraDayHours().indexOf(".")).trim());

                            String fraccion = dayHours.getExtraDayHours().substring(dayHours.getExtraDayHours().indexOf(".") + 1, dayHours.getExtraDayHours().length()).trim();
                            // Padding makes ".5" mean 50 hundredths rather than 5, and "3." mean 0
                            // minutes.
                            if (fraccion.length() == 0) {
                                fraccion += "00";
                            } else if (fraccion.length() == 1) {
                                fraccion += "0";
                            }
                            int auxMinutes = Integer.valueOf(fraccion) * 60;

                            auxMinutes = auxMinutes / 100;
                            // auxMinutes/60 moves any whole hours out of the fraction, and the
                            // remainder stays as minutes.
                            totalHedHours += auxMinutes / 60;
                            totalHedMinutes = auxMinutes % 60;
                        } catch (Exception e) {
                            // keeps the whole hours parsed so far
                            totalHedMinutes = 0;
                        }
                    } else {
                        // A value without a dot is parsed as whole hours. A non-numeric value
                        // leaves the row as stored and the recompute moves on to the next row.
                        try {
                            // Text already converted by an earlier run, such as "2 h 30 m", has no
                            // dot, so it fails here and the row is left alone, unless the
                            // localized abbreviations contain a dot.
                            totalHedHours = Integer.valueOf(dayHours.getExtraDayHours().trim());
                        } catch (NumberFormatException e) {
                            c.moveToNext();
                            continue;
                        }
                        totalHedMinutes = 0;
                    }
                    // The stored text is hours, space, the localized hours abbreviation, space,
                    // minutes, space, the minutes abbreviation; a whole value "3" becomes 3 hours
                    // and 0 minutes.
                    dayHours.setExtraDayHours(Integer.toString(totalHedHours) + " " + res.getString(R.string.horas_abr) + " " + Integer.toString(totalHedMinutes) + " " + res.getString(R.string.minutos_abr));
                }
                if(dayHours.getExtraNightHours() != null){
                    totalHenfHours = 0;
                    totalHenfMinutes = 0;
                    // Converts the night value the same way as the day value: hundredths after the
                    // dot become minutes.
                    if(dayHours.getExtraNightHours().indexOf(".") > -1) {
                        try {
                            totalHenfHours = Integer.valueOf(dayHours.getExtraNightHours().substring(0, dayHours.getExtraNightHours().indexOf(".")).trim());

                            String fraccion = dayHours.getExtraNightHours().substring(dayHours.getExtraNightHours().indexOf(".") + 1, dayHours.getExtraNightHours().length()).trim();
                            if (fraccion.length() == 0) {
                                fraccion += "00";
                            } else if (fraccion.length() == 1) {
                                fraccion += "0";
                            }
                            int auxMinutes = Integer.valueOf(fraccion) * 60;

                            auxMinutes = auxMinutes / 100;

                            totalHenfHours += auxMinutes / 60;
                            totalHenfMinutes = auxMinutes % 60;
                        } catch (Exception e) {
                            // keeps the whole hours parsed so far
                            totalHenfMinutes = 0;
                        }
                    } else {
                        try {
                            totalHenfHours = Integer.valueOf(dayHours.getExtraNightHours().trim());
                        } catch (NumberFormatException e) {
                            // The continue skips the festive field and the write-back, so a day
                            // value already converted for this row is not saved either.
                            c.moveToNext();
                            continue;
                        }
                        totalHenfMinutes = 0;
                    }
                    dayHours.setExtraNightHours(Integer.toString(totalHenfHours) + " " + res.getString(R.string.horas_abr) + " " + Integer.toString(totalHenfMinutes) + " " + res.getString(R.string.minutos_abr));
                }
                if(dayHours.getExtraFestiveHours() != null){
                    totalHefHours = 0;
                    totalHefMinutes = 0;
                    // Converts the festive value the same way as the other two fields.
                    if(dayHours.getExtraFestiveHours().indexOf(".") > -1) {
                        try {
                            totalHefHours = Integer.valueOf(dayHours.getExtraFestiveHours().substring(0, dayHours.getExtraFestiveHours().indexOf(".")).trim());

                            String fraccion = dayHours.getExtraFestiveHours().substring(dayHours.getExtraFestiveHours().indexOf(".") + 1, dayHours.getExtraFestiveHours().length()).trim();
                            if (fraccion.length() == 0) {
                                fraccion += "00";
                            } else if (fraccion.length() == 1) {
                                fraccion += "0";
                            }
                            int auxMinutes = Integer.valueOf(fraccion) * 60;

                            auxMinutes = auxMinutes / 100;

                            totalHefHours += auxMinutes / 60;
                            totalHefMinutes = auxMinutes % 60;
                        } catch (Exception e) {
                            // keeps the whole hours parsed so far
                            totalHefMinutes = 0;
                        }
                    } else {
                        try {
                            totalHefHours = Integer.valueOf(dayHours.getExtraFestiveHours().trim());
                        } catch (NumberFormatException e) {
                            // As with the other fields, skipping here drops the conversions
                            // already made for this row.
                            c.moveToNext();
                            continue;
                        }
                        totalHefMinutes = 0;
                    }
                    dayHours.setExtraFestiveHours(Integer.toString(totalHefHours) + " " + res.getString(R.string.horas_abr) + " " + Integer.toString(totalHefMinutes) + " " + res.getString(R.string.minutos_abr));
                }

                SpanishCalendar calendar = new SpanishCalendar();
                try {
                    // The day is parsed back with the same dateTimeFormat used to write it. A
                    // parse or write failure is caught and ignored, so the loop goes on with the
                    // next row.
                    calendar.setTime(SpanishCalendar.dateTimeFormat.parse(dayHours.getDay()));
                    updateExtraHoursForDay(res, db, calendar, dayHours.getExtraDayHours(), dayHours.getExtraNightHours(), dayHours.getExtraFestiveHours(), dayHours.getReason(),
                            dayHours.isNoDiet(), dayHours.isHalfDiet(), dayHours.isDiet());
                } catch (Exception e) {}

                c.moveToNext();
            }
        }
        c.close();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown as it is. The
        // RuntimeException return type lets callers write "throw sneakyThrow(...)" to end a path.
        throw (T) thrown;
    }
}
