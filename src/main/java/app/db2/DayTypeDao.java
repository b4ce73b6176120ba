package app.db2;

import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.landerex.cuadraturnos.R;

import app.db.RosterDatabase;
import exceptions.DataException;
import model.Collective;
import model.DayType2;

/**
 * Acceso a datos de la tabla tipo_dia.
 */
public class DayTypeDao {

    /** Escapa las comillas simples de un valor que se concatena dentro de un literal SQL. */
    private static String escapeSql(String value) {
        // String.valueOf turns a null value into the text "null" rather than failing, so a null id
        // matches the literal id "null" instead of throwing. Doubling each single quote keeps the
        // value inside its SQL string literal.
        return String.valueOf(value).replace("'", "''");
    }

    /** Borra un tipo de día. */
    public static void deleteDayType(Resources resources, SQLiteDatabase db, int idCuadrante, String idDayType, int yearFilter) throws DataException {
        if (idDayType != null) {
            // SQLiteDatabase.delete returns a count of rows. A missing row gives 0 and raises no
            // error.
            int deleted = db.delete(
                    "tipo_dia",
                    "id_cuadrante = " + idCuadrante
                            + " AND id_tipo_dia='" + escapeSql(idDayType) + "'"
                            + " AND anno = " + yearFilter,
                    null
            );
            if (deleted == -1) {
                throw new DataException(resources.getString(R.string.errorBorrarTipoDia));
            }
        }
    }

    /** Indica si existe el tipo de día en el cuadrante, para el año indicado o para todos los años (-1). */
    public static boolean existsDayType(SQLiteDatabase db, int idCuadrante, String idDayType, int yearFilter) {
        boolean existe = false;
        String sql = "SELECT id_tipo_dia"
                + " FROM tipo_dia"
                + " WHERE id_cuadrante = " + idCuadrante
                + " AND id_tipo_dia = '" + escapeSql(idDayType) + "' ";
        if (yearFilter != -1) {
            // A row with anno -1 applies to every year, so it counts as present for any
            // yearFilter.
            sql = sql + "AND (anno = -1 OR anno = " + yearFilter + ")";
        }
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null && cursor.getCount() > 0) {
            existe = true;
        }
        // rawQuery does not return null here, so calling close without a null check is sound.
        cursor.close();

        return existe;
    }

    /** Indica si existe el tipo de día en el cuadrante durante un año diferente al seleccionado. */
    public static boolean existsDayTypeOtherYear(SQLiteDatabase db, int idCuadrante, String idDayType, int yearFilter) {
        boolean existe = false;
        String sql = "SELECT id_tipo_dia"
                + " FROM tipo_dia"
                + " WHERE id_cuadrante = " + idCuadrante
                + " AND id_tipo_dia = '" + escapeSql(idDayType) + "' ";

        if (yearFilter != -1) {
            // With yearFilter -1 there is no year condition, so any existing row counts.
            sql = sql + "AND anno <> " + yearFilter + " ";
        }

        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null && cursor.getCount() > 0) {
            existe = true;
        }
        cursor.close();

        return existe;
    }

    /** Resumen de uso de tipos de dia por año. */
    public static Cursor queryDayTypeSummary(
            Resources resources,
            SQLiteDatabase db,
            int idCuadrante,
            String firstDay,
            String lastDay,
            boolean workingDay,
            String horasTurno
    ) {
        int workFlag = workingDay
                ? RosterDatabase.flagOn
                : RosterDatabase.flagOff;
        // Each worked day counts once per year under its modifier when it has one, otherwise under
        // its roster value. The second UNION branch adds a zero-count row for every day type in
        // every year that has data, so unused types still appear with GASTADOS 0. A type with anno
        // -1 matches every year. The horas_turno default follows the display format: "HYM" gives
        // "00 h. 00 m.", "DEC" gives "0.0", anything else gives an empty string. A null horasTurno
        // throws NullPointerException.
        return db.rawQuery("SELECT id_cuadrante,id_tipo_dia,id_show,max(descripcion) descripcion,max(disponibles) disponibles,IFNULL(max(perioricidad),'') perioricidad,IFNULL(YEAR,'') YEAR, sum(GASTADOS) GASTADOS,es_trabajado,color,horas_turno,anno FROM (SELECT id_cuadrante,id_tipo_dia,id_show,descripcion,disponibles,IFNULL(perioricidad, '') perioricidad, T.YEAR YEAR, IFNULL(T.CANTIDAD, 0) GASTADOS, es_trabajado, color, IFNULL(horas_turno, '" + (horasTurno.equals("HYM") ? "00 h. 00 m." : horasTurno.equals("DEC") ? "0.0" : "") + "') horas_turno,anno FROM tipo_dia LEFT JOIN (SELECT CUADRANTE,DIA,YEAR,sum(CANTIDAD) CANTIDAD FROM (SELECT CUADRANTE,DIA,YEAR,count(*) CANTIDAD FROM ( SELECT id_cuadrante CUADRANTE, dia FECHA, cuadrante DIA, strftime('%Y', dia) YEAR,turno FROM datos_dia WHERE id_cuadrante='" + idCuadrante + "' AND (modificador IS NULL OR modificador = '') AND dia BETWEEN '" + escapeSql(firstDay) + "' AND '" + escapeSql(lastDay) + "' UNION SELECT id_cuadrante CUADRANTE, dia FECHA, modificador DIA, strftime('%Y', dia) YEAR,turno FROM datos_dia WHERE id_cuadrante='" + idCuadrante + "' AND (modificador IS NOT NULL AND modificador <> '') AND dia BETWEEN '" + escapeSql(firstDay) + "' AND '" + escapeSql(lastDay) + "' ) T1 GROUP BY T1.DIA,T1.YEAR UNION SELECT CUADRANTE,DIA,YEAR,CANTIDAD FROM (SELECT strftime('%Y', dia) YEAR FROM datos_dia WHERE id_cuadrante='" + idCuadrante + "' AND dia BETWEEN '" + escapeSql(firstDay) + "' AND '" + escapeSql(lastDay) + "' GROUP BY YEAR) LEFT JOIN (SELECT id_cuadrante CUADRANTE, id_tipo_dia DIA, 0 CANTIDAD FROM tipo_dia WHERE id_cuadrante='" + idCuadrante + "')) GROUP BY DIA,YEAR)T ON id_tipo_dia= T.DIA AND id_cuadrante= T.CUADRANTE WHERE id_cuadrante='" + idCuadrante + "' AND es_trabajado = '" + workFlag + "' AND (anno=YEAR OR anno= -1) GROUP BY id_tipo_dia, es_trabajado, YEAR) GROUP BY id_show, YEAR, color,horas_turno ORDER BY YEAR DESC, GASTADOS DESC, id_show ASC", null);

    }

    /** Carga un tipo de turno. */
    public static Cursor getDayType(SQLiteDatabase db, int idCuadrante, String idDayType, int yearFilter) {
        return db.rawQuery("SELECT id_cuadrante, _id, id_tipo_dia, id_show, descripcion, disponibles, perioricidad, anno, es_trabajado, es_borrable, es_cambiable, color, hora_inicio_turno, hora_fin_turno, horas_turno "
                        + "FROM tipo_dia WHERE id_cuadrante = " + idCuadrante +
                        " AND id_tipo_dia='" + escapeSql(idDayType) + "'" +
                        " AND anno = " + yearFilter
                , null);
    }

    /** Carga todos los tipos de turnos de un mismo calendario. */
    public static Cursor getDayTypesByQuadrant(SQLiteDatabase db, int idQuadrant) {
        return db.rawQuery("SELECT id_cuadrante, _id, id_tipo_dia, id_show, descripcion, disponibles, perioricidad, anno, es_trabajado, es_borrable, es_cambiable, color, hora_inicio_turno, hora_fin_turno, horas_turno " +
                "FROM tipo_dia WHERE id_cuadrante = " + idQuadrant, null);
    }

    /** Copia los tipos de día a los demás cuadrantes. */
    public static void copyDayTypesToQuadrant(Resources resources, SQLiteDatabase db, int idQuadrant) {
        // All rows are first moved onto idQuadrant, so the copies below are built from a single
        // source quadrant.
        resetQuadrant(resources, db, idQuadrant);
        String sql;
        Cursor rosters = RosterDao.queryAll(db);
        if (rosters != null) {
            rosters.moveToFirst();

            // DISTINCT also covers _id, so every row comes back and nothing is deduplicated by
            // id_tipo_dia alone.
            sql = "SELECT DISTINCT (id_tipo_dia), id_cuadrante, _id, id_show, descripcion, disponibles, perioricidad, anno, es_trabajado, es_borrable, es_cambiable, color, hora_inicio_turno, hora_fin_turno, horas_turno "
                    + "FROM tipo_dia";

            Cursor dayTypePivot = db.rawQuery(sql, null);
            if (dayTypePivot != null) {
                dayTypePivot.moveToFirst();
                while (!dayTypePivot.isAfterLast()) {
                    DayType2 dayTypePivotTemp = new DayType2(resources, dayTypePivot);
                    rosters.moveToFirst();
                    while (!rosters.isAfterLast()) {
                        Collective calendar = new Collective(rosters);
                        // The source quadrant already holds these rows, so it is skipped.
                        if (calendar.getRecordId() != idQuadrant) {

                            try {
                                ContentValues values = new ContentValues();
                                values.put("id_cuadrante", calendar.getRecordId());
                                values.put("id_tipo_dia", dayTypePivotTemp.getIdTipoDia());
                                values.put("id_show", dayTypePivotTemp.getIdShow());
                                values.put("descripcion", dayTypePivotTemp.getDescripcion());
                                values.put("disponibles", Integer.toString(dayTypePivotTemp.getDisponibles()));
                                values.put("perioricidad", dayTypePivotTemp.getPeriodicity());
                                values.put("es_borrable", dayTypePivotTemp.isBorrable() ? RosterDatabase.flagOn : RosterDatabase.flagOff);
                                values.put("es_trabajado", dayTypePivotTemp.isTrabajado() ? RosterDatabase.flagOn : RosterDatabase.flagOff);
                                values.put("anno", dayTypePivotTemp.getAnno());
                                values.put("color", dayTypePivotTemp.getColor());
                                values.put("hora_inicio_turno", dayTypePivotTemp.getHoraInicioTurno());
                                values.put("hora_fin_turno", dayTypePivotTemp.getHoraFinTurno());
                                values.put("horas_turno", dayTypePivotTemp.getHorasTurno());

                                // A failed insert throws here, and the catch below swallows it, so
                                // one bad row does not stop the rest of the copy.
                                long recordId = db.insert("tipo_dia", null, values);
                                if (recordId == -1)
                                    throw new DataException(resources.getString(R.string.errorModificarTipoDia));
                            } catch (Exception e) {
                                // Si no se ha podido insertar el registro se continua con el siguiente
                            }

                        }
                        rosters.moveToNext();
                    }
                    dayTypePivot.moveToNext();
                }
            }
            // This close and the rosters.close() below run even when the cursor was null.
            dayTypePivot.close();
        }
        rosters.close();
    }

    /**
     * Asigna todos los tipos de día al cuadrante indicado.
     **/
    public static void resetQuadrant(Resources resources, SQLiteDatabase db, int idQuadrant) {
        ContentValues datosDiaUpdate = new ContentValues(); //Datos que se modifican
        datosDiaUpdate.put("id_cuadrante", idQuadrant);
        // With no WHERE clause this moves every row of tipo_dia, from every quadrant, onto
        // idQuadrant.
        db.update("tipo_dia", datosDiaUpdate, null, null);
    }

    /** Inserta los tipos de dia por defecto. */
    public static void insertDefaultDayTypes(
            Resources resources,
            SQLiteDatabase db,
            int idCuadrante
    ) {
        ContentValues values = new ContentValues();

        String[] tiposDiaArray;
        String[] valores;

        db.beginTransaction();
        try {
            // The resource holds the names of further arrays. Each one gives one default row, with
            // fields in the fixed order id, id_show, description, available, periodicity, worked,
            // year, deletable, changeable and color.
            int idArray = resources.getIdentifier("arrayTiposDias", "array", "com.landerex.cuadraturnos");
            tiposDiaArray = resources.getStringArray(idArray);

            for (int i = 0; i < tiposDiaArray.length; i++) {
                idArray = resources.getIdentifier(tiposDiaArray[i], "array", "com.landerex.cuadraturnos");
                valores = resources.getStringArray(idArray);

                // values is reused across rows. Every key is overwritten on each pass, so no field
                // from an earlier row carries over.
                values.put("id_cuadrante", idCuadrante);
                values.put("id_tipo_dia", valores[0]);
                values.put("id_show", valores[1]);
                values.put("descripcion", valores[2]);
                values.put("disponibles", valores[3]);
                values.put("perioricidad", valores[4]);
                values.put("es_trabajado", valores[5]);
                values.put("anno", valores[6]);
                values.put("es_borrable", valores[7]);
                values.put("es_cambiable", valores[8]);
                values.put("color", valores[9]);

                //Se inserta el dato
                db.insert("tipo_dia", null, values);
            }
            // Any exception skips this call, so endTransaction rolls back every default row and
            // none stay half-inserted.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            //Si por lo que fuera no se insertan los datos se continua adelante
        } finally {
            db.endTransaction();
        }
    }

    /** Inserta el tipo de día indicado. */
    public static void insertDayType(SQLiteDatabase db, DayType2 dayType) {
        ContentValues values = new ContentValues();

        values.put("id_cuadrante", dayType.getIdCuadrante());
        values.put("id_tipo_dia", dayType.getIdTipoDia());
        values.put("id_show", dayType.getIdShow());
        values.put("descripcion", dayType.getDescripcion());
        values.put("disponibles", Integer.toString(dayType.getDisponibles()));
        values.put("perioricidad", dayType.getPeriodicity());
        values.put("es_trabajado", dayType.isTrabajado() ? RosterDatabase.flagOn : RosterDatabase.flagOff);
        values.put("anno", dayType.getAnno());
        // A day type added through this method is always deletable and never changeable, whatever
        // the flags on dayType say.
        values.put("es_borrable", RosterDatabase.flagOn);
        values.put("es_cambiable", RosterDatabase.flagOff);
        values.put("color", dayType.getColor());
        values.put("hora_inicio_turno", dayType.getHoraInicioTurno());
        values.put("hora_fin_turno", dayType.getHoraFinTurno());
        values.put("horas_turno", dayType.getHorasTurno());

        db.insert("tipo_dia", null, values);
    }

    /** Indica si es un día trabajado. */
    public static boolean isWorkDay(SQLiteDatabase db, int calendarId, String idDayType) {
        Cursor cursor = db.rawQuery(
                "SELECT es_trabajado" +
                        " FROM tipo_dia" +
                        " WHERE id_cuadrante = " + calendarId +
                        " AND id_tipo_dia = '" + escapeSql(idDayType) + "'",
                null
        );
        boolean workDay = false;
        // If several rows share the id across years, only the first row's flag is used. With no
        // row the result is false.
        if (cursor != null && cursor.moveToFirst()) {
            int workFlag = cursor.getInt(cursor.getColumnIndexOrThrow("es_trabajado"));
            workDay = workFlag == RosterDatabase.flagOn;
        }
        cursor.close();

        return workDay;
    }

    /** Convierte las duraciones decimales de los tipos de día a texto de horas y minutos. */
    public static void convertHoursToDecimalTime(Resources resources, SQLiteDatabase resource) {
        int horasAux;
        int minutosAux;
        Cursor datos = resource.rawQuery("SELECT id_cuadrante, _id, id_tipo_dia, id_show, descripcion, disponibles, perioricidad, anno, es_trabajado, es_borrable, es_cambiable, color, hora_inicio_turno, hora_fin_turno, horas_turno "
                + "FROM tipo_dia", null);

        DayType2 dayType = new DayType2();
        if (datos != null) {
            datos.moveToFirst();
            // The name is misleading: this pass turns decimal text into hours and minutes. For
            // example, "7.5" is padded to 50, and 50*60/100 gives 30, so the result is "7 h. 30
            // m.". Minute digits are truncated by integer division.
            while (!datos.isAfterLast()) {
                dayType = new DayType2(resources, datos);
                //Si horas_turno no es nulo
                if (dayType.getHorasTurno() != null) {
                    //Entonces se comprueba si el valor entra por parte entera y decimal
                    if (dayType.getHorasTurno().indexOf(".") > -1) {
                        //Se separa la parte entera (horas de la split)
                        try {
                            horasAux = Integer.valueOf(dayType.getHorasTurno().substring(0, dayType.getHorasTurno().indexOf(".")).trim());
                            try {
                                //Se separa la parte decimal (minutos del split)
                                String minutosTexto = dayType.getHorasTurno().substring(dayType.getHorasTurno().indexOf(".") + 1, dayType.getHorasTurno().length()).trim();
                                //Si los minutos no tienen cifras o solo tienen 1, se añaden ceros por la derecha para que el numero tenga 2 decimales
                                if (minutosTexto.length() == 0) {
                                    minutosTexto = minutosTexto + "00";
                                } else if (minutosTexto.length() == 1) {
                                    minutosTexto = minutosTexto + "0";
                                }
                                minutosAux = Integer.valueOf(minutosTexto);
                                //Se calculan los minutos reales que son los decimales x60/100.
                                minutosAux = (minutosAux * 60) / 100;
                                //A las horas se les suman las horas completas contenidas en los minutos
                                horasAux = horasAux + minutosAux / 60;
                                //Los minutos reales son el resto de minutos que no completan una hora
                                minutosAux = minutosAux % 60;
                            } catch (Exception exception) {
                                //Si no puede pasar los minutos a entero se pasan a 0
                                minutosAux = 0;
                            }
                        } catch (Exception exception) {
                            //Si no puede pasar las horas a entero se pasan horas y minutos a 0
                            horasAux = 0;
                            minutosAux = 0;
                        }
                    } else {
                        // Text with no dot is parsed directly. Non-numeric text gives 0 hours.
                        try {
                            horasAux = Integer.valueOf(dayType.getHorasTurno().trim());
                        } catch (Exception exception) {
                            horasAux = 0;
                        }
                        minutosAux = 0;
                    }
                    //Se guarda la duración en formato de horas y minutos
                    dayType.setHorasTurno(Integer.toString(horasAux) + " " + resources.getString(R.string.horas_abr) + " " + Integer.toString(minutosAux) + " " + resources.getString(R.string.minutos_abr));
                }
                //Se actualiza el valor en la BBDD
                try {
                    // Rows with a null horas_turno are still rewritten, using the values read back
                    // from the row.
                    updateDayType(resources, resource, dayType, dayType.getIdTipoDia(), dayType.getAnno());
                } catch (Exception exception) {
                    //Si no se ha podido modificar el registro se continua con el siguiente
                }
                datos.moveToNext();
            }
        }
        datos.close();
    }

    /** Convierte las duraciones en texto de horas y minutos de los tipos de día a formato decimal. */
    public static void convertDecimalToHours(Resources resources, SQLiteDatabase resource) {
        int horasAux;
        int minutosAux;
        Cursor datos = resource.rawQuery("SELECT id_cuadrante, _id, id_tipo_dia, id_show, descripcion, disponibles, perioricidad, anno, es_trabajado, es_borrable, es_cambiable, color, hora_inicio_turno, hora_fin_turno, horas_turno "
                + "FROM tipo_dia", null);

        DayType2 dayType = new DayType2();
        if (datos != null) {
            datos.moveToFirst();
            while (!datos.isAfterLast()) {
                dayType = new DayType2(resources, datos);
                //Si horas_turno no es nulo
                if (dayType.getHorasTurno() != null) {
                    //Se separa la parte entera (horas del split)
                    try {
                        // If the hours abbreviation is missing, indexOf returns -1 and substring
                        // throws, so the row is stored as "0.0".
                        String horasTexto = dayType.getHorasTurno().substring(0, dayType.getHorasTurno().indexOf(resources.getString(R.string.horas_abr))).trim();
                        if (horasTexto.length() != 0) {
                            horasAux = Integer.valueOf(horasTexto);
                        } else {
                            horasAux = 0;
                        }
                        try {
                            //Se separa la parte decimal (minutos del split)
                            String minutosTexto = dayType.getHorasTurno().substring(dayType.getHorasTurno().indexOf(resources.getString(R.string.horas_abr)) + 2, dayType.getHorasTurno().indexOf(resources.getString(R.string.minutos_abr))).trim();
                            if (minutosTexto.length() != 0) {
                                minutosAux = Integer.valueOf(minutosTexto);
                            } //Si esta vacio los minutos se quedan a 0
                            else {
                                minutosAux = 0;
                            }
                            //Se calculan los minutos decimales que son los minutos x100/60.
                            minutosAux = (minutosAux * 100) / 60;
                            //A las horas se les suman las unidades completas contenidas en la parte decimal
                            horasAux = horasAux + minutosAux / 100;
                            //La parte decimal es el resto que no completa una hora
                            minutosAux = minutosAux % 100;
                        } catch (Exception exceptionTwo) {
                            //Si no puede pasar los minutos a entero se pasan a 0
                            minutosAux = 0;
                        }
                    } catch (Exception exception) {
                        //Si no puede pasar las horas a entero se pasan horas y minutos a 0
                        horasAux = 0;
                        minutosAux = 0;
                    }
                    //Se guarda la duración en formato decimal
                    dayType.setHorasTurno(Integer.toString(horasAux) + "." + (minutosAux < 10 ? "0" : "") + Integer.toString(minutosAux));
                }
                //Se actualiza el valor en la BBDD
                try {
                    updateDayType(resources, resource, dayType, dayType.getIdTipoDia(), dayType.getAnno());
                } catch (Exception exception) {
                    //Si no se ha podido modificar el registro se continua con el siguiente
                }
                datos.moveToNext();
            }
        }
        datos.close();
    }

    /** Actualiza un tipo de día. */
    public static void updateDayType(Resources resources, SQLiteDatabase db, DayType2 dayType, String idDayType, int yearFilter) throws DataException {
        ContentValues dayTypeUpdated = new ContentValues();
        if (dayType != null) {
            dayTypeUpdated.put("id_cuadrante", dayType.getIdCuadrante());
            dayTypeUpdated.put("id_tipo_dia", dayType.getIdTipoDia());
            dayTypeUpdated.put("id_show", dayType.getIdShow());
            dayTypeUpdated.put("descripcion", dayType.getDescripcion());
            dayTypeUpdated.put("disponibles", Integer.toString(dayType.getDisponibles()));
            dayTypeUpdated.put("perioricidad", dayType.getPeriodicity());
            dayTypeUpdated.put("es_trabajado", dayType.isTrabajado() ? RosterDatabase.flagOn : RosterDatabase.flagOff);
            dayTypeUpdated.put("anno", dayType.getAnno());
            dayTypeUpdated.put("color", dayType.getColor());
            dayTypeUpdated.put("hora_inicio_turno", dayType.getHoraInicioTurno());
            dayTypeUpdated.put("hora_fin_turno", dayType.getHoraFinTurno());
            dayTypeUpdated.put("horas_turno", dayType.getHorasTurno());

            // The row is matched on the id and year passed in, not on the ones held in dayType, so
            // this call can change a row's own id or year.
            int updated = db.update(
                    "tipo_dia",
                    dayTypeUpdated,
                    "id_cuadrante = " + dayType.getIdCuadrante() +
                            " AND id_tipo_dia='" + escapeSql(idDayType) + "'" +
                            " AND anno = " + yearFilter,
                    null
            );
            // SQLiteDatabase.update returns the number of affected rows, so a match of zero rows
            // does not throw here.
            if (updated == -1) {
                throw new DataException(resources.getString(R.string.errorModificarTipoDia));
            }
        }
    }

}
