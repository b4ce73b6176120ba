/*
 * Reads and seeds the key/value rows of the configuracion_aux table. queryAll returns every
 * opcion/valor pair, insertDefaults writes a fixed set of starting values through insert, and
 * update rewrites the valor of one opcion. Insert and update turn a failed write into a
 * DataException whose message comes from the string resources, so every write needs a Resources
 * instance.
 */
package app.db2;

import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.landerex.cuadraturnos.R;

import exceptions.DataException;
import model.ConfigEntry;

public class AuxConfigDao {
    /**
     * Returns an open, unordered cursor over all rows; the caller owns it and must close it.
     */
    public static Cursor queryAll(SQLiteDatabase database) {
        return database.rawQuery("SELECT opcion, valor FROM configuracion_aux ", null);
    }

    public static void insertDefaults(Resources resources, SQLiteDatabase database) {
        // One ConfigEntry is reused for every default, so each block overwrites both option and
        // value before it inserts, and the set calls must stay ahead of their insert.
        ConfigEntry option = new ConfigEntry();
        option.setOption("color_texto_turno");
        option.setValue("#FFFFFF");
        // Each insert has its own try, so a rejected row is dropped silently and the remaining
        // defaults are still attempted.
        try {
            insert(resources, database, option);
        } catch (DataException e) {
        }

        option.setOption("ver_turno_horizontal");
        option.setValue("1");
        try {
            insert(resources, database, option);
        } catch (DataException e) {
        }

        option.setOption("color_fondo");
        option.setValue("#93AA97");
        try {
            insert(resources, database, option);
        } catch (DataException e) {
        }

        try {
            insert(resources, database, option);
        } catch (DataException e) {
        }

        option.setOption("color_iconos_toolbar");
        option.setValue("#6F6F6F");
        try {
            insert(resources, database, option);
        } catch (DataException e) {
        }

        option.setOption("mostrar_partners");
        option.setValue("1");
        try {
            insert(resources, database, option);
        } catch (DataException e) {
        }

        option.setOption("dpo_22_dias_vendidos");
        option.setValue("0");
        try {
            insert(resources, database, option);
        } catch (DataException e) {
        }

        option.setOption("dpo_23_dias_vendidos");
        option.setValue("0");
        try {
            insert(resources, database, option);
        } catch (DataException e) {
        }
    }

    public static void insert(Resources resources, SQLiteDatabase database, ConfigEntry option) throws DataException {
        ContentValues values = new ContentValues();
        values.put("opcion", option.getOption());
        values.put("valor", option.getValue());

        long result = database.insert("configuracion_aux", null, values);

        // SQLiteDatabase.insert reports failure by returning -1 instead of throwing; here that
        // value becomes a DataException.
        if (result == -1L) {
            throw new DataException(resources.getString(R.string.errorAlInsertarConfiguracionUsuario));
        }
    }

    public static void update(Resources resources, SQLiteDatabase database, String option, String value) throws DataException {
        ContentValues values = new ContentValues();
        values.put("valor", value);

        // The option name is bound as a parameter, so only rows whose opcion equals that exact
        // string change; if no row has that key, nothing is written.
        long result = database.update("configuracion_aux", values,
                "opcion = ?", new String[]{String.valueOf(option)});

        if (result == -1) {
            throw new DataException(resources.getString(R.string.errorAlActualizarConfiguracion));
        }
    }
}
