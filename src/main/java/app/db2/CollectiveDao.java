/*
 * Reads the selected collective and seeds the colectivo table from string-array resources.
 * insertCollectives walks every language in listado_languages, switching the Resources locale to
 * each one, but inserts rows only while the language is es. The original locale is restored in a
 * finally block, so it comes back on both success and failure.
 */
package app.db2;

import android.content.ContentValues;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.DisplayMetrics;

import app.db.RosterDatabase;

import java.util.Locale;

public class CollectiveDao {
    /**
     * Returns rows whose seleccionado equals RosterDatabase.flagOn; the caller closes the cursor.
     */
    public static Cursor querySelected(SQLiteDatabase database) {
        return database.rawQuery("SELECT _id, colectivo, seleccionado, " +
                "campos_PM, campos_generales, campos_notas FROM colectivo " +
                "WHERE seleccionado='" + RosterDatabase.flagOn + "'", null);
    }

    public static void insertCollectives(Resources resources, SQLiteDatabase database) {

        final String[] languages = resources.getStringArray(resources.getIdentifier(
                "listado_languages", "array", "com.landerex.cuadraturnos"));
        // One ContentValues is reused for every row; all five keys are overwritten each time, so
        // no value carries over from one row to the next.
        final ContentValues collectives = new ContentValues();
        final Configuration configuration = resources.getConfiguration();
        // The starting language is saved before the loop changes the shared Configuration, so the
        // finally block can restore it.
        final String originalLang = new String(configuration.locale.getLanguage());
        final DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        database.beginTransaction();

        try {
            for (int i = 0; i < languages.length; i++) {
                // Setting the locale and calling updateConfiguration makes the next getStringArray
                // calls resolve that language's resources.
                configuration.locale = new Locale(languages[i]);
                resources.updateConfiguration(configuration, displayMetrics);

                String[] arrayColectivos = resources.getStringArray(resources.
                        getIdentifier("arrayColectivos", "array",
                                "com.landerex.cuadraturnos"));

                if (languages[i].equals("es")) {

                    for (int j = 0; j < arrayColectivos.length; j++) {
                        String arrayName = arrayColectivos[j];
                        // Each name in arrayColectivos is the resource name of an array whose
                        // first five items fill colectivo, seleccionado, campos_PM,
                        // campos_generales and campos_notas. An array with fewer items throws,
                        // lands in the catch and leaves the transaction uncommitted.
                        String[] col = resources.getStringArray(resources.
                                getIdentifier(arrayName, "array", "com.landerex.cuadraturnos"));
                        collectives.put("colectivo", col[0]);
                        collectives.put("seleccionado", col[1]);
                        collectives.put("campos_PM", col[2]);
                        collectives.put("campos_generales", col[3]);
                        collectives.put("campos_notas", col[4]);
                        database.insert("colectivo", null, collectives);
                    }
                }

            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            // failures are ignored; the locale is restored below
        } finally {
            database.endTransaction();
            configuration.locale = new Locale(originalLang);
            resources.updateConfiguration(configuration, displayMetrics);
        }
    }
}
