/*
 * Manages the configuracion table that holds the app preferences. insertDefault derives language
 * and country from the current locale, fills fixed defaults and delegates to insert. update and
 * updateWeekStart run with no WHERE clause, so they rewrite every row the table holds. The
 * visible-notes list is stored as a single string made by BackupManager.intListToString.
 */
package app.db2;

import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.landerex.cuadraturnos.R;
import com.landerex.util.BackupManager;
import com.landerex.util.SpanishCalendar;

import exceptions.DataException;
import model.AppPreferences;

import java.util.ArrayList;
import java.util.Locale;

public class ConfigDao {

    /**
     * Returns all rows, unordered; the caller closes the cursor.
     */
    public static Cursor queryAll(SQLiteDatabase database) {
        return database.rawQuery("SELECT pais, idioma, dia_inicio_semana, " +
                "color_borde_dia_actual, formato_horas_turno, notas_mostrar FROM configuracion ", null);
    }

    public static void insertDefault(Resources resources, SQLiteDatabase database) {
        final Locale locale = resources.getConfiguration().locale;
        String language = "en";
        // Only es, en and fr are kept, and any other language falls back to en. For example, a de
        // locale stores en, while the country code is copied unchanged.
        if (locale.getLanguage().equals("es") || locale.getLanguage().equals("en") || locale.getLanguage().equals("fr")) {
            language = locale.getLanguage();
        }
        final String country = locale.getCountry();
        final AppPreferences preferences = new AppPreferences();

        preferences.setCountry(country);
        preferences.setLanguage(language);
        preferences.setTodayBorderColor("#808080");
        // The week start is stored as the text SpanishCalendar.getDayShortName returns for day 1,
        // not as a number.
        preferences.setWeekStartDay(SpanishCalendar.getDayShortName(resources, 1));
        preferences.setShiftHoursFormat("HYM");
        ArrayList<Integer> visibleNotes = new ArrayList<>();
        // The list starts with the single entry -1, which intListToString turns into the stored
        // string.
        visibleNotes.add(-1);
        preferences.setVisibleNotes(visibleNotes);

        // A failed insert is swallowed, so a missing preferences row only shows up when it is
        // later read.
        try {
            insert(resources, database, preferences);
        } catch (DataException e) {

        }
    }

    public static void insert(Resources resources, SQLiteDatabase database, AppPreferences config) throws DataException {
        ContentValues values = new ContentValues();
        values.put("pais", config.getCountry());
        values.put("idioma", config.getLanguage());
        values.put("color_borde_dia_actual", config.getTodayBorderColor());
        values.put("dia_inicio_semana", config.getWeekStartDay());
        values.put("formato_horas_turno", config.getShiftHoursFormat());
        values.put("notas_mostrar", BackupManager.intListToString(config.getVisibleNotes()));
        long result = database.insert("configuracion", null, values);
        if (result == -1L) {
            throw new DataException(resources.getString(R.string.errorAlInsertarConfiguracionUsuario));
        }
    }

    public static void update(Resources resources, SQLiteDatabase database, AppPreferences config) throws DataException {
        ContentValues values = new ContentValues();
        values.put("color_borde_dia_actual", config.getTodayBorderColor());
        values.put("dia_inicio_semana", config.getWeekStartDay());
        values.put("idioma", config.getLanguage());
        values.put("pais", config.getCountry());
        values.put("formato_horas_turno", config.getShiftHoursFormat());
        values.put("notas_mostrar", BackupManager.intListToString(config.getVisibleNotes()));
        // A null whereClause applies the update to every row; the result is the count of changed
        // rows.
        long result = database.update("configuracion", values, null, null);
        if (result == -1) {
            throw new DataException(resources.getString(R.string.errorAlActualizarConfiguracion));
        }
    }

    /**
     * Writes only the week start; unlike update, it ignores the result and raises no error.
     */
    public static void updateWeekStart(Resources resources, SQLiteDatabase database, String weekStart) {
        ContentValues values = new ContentValues();
        values.put("dia_inicio_semana", weekStart);
        database.update("configuracion", values, null, null);
    }
}
