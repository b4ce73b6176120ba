/*
 * Reads and creates rows of the cuadrante table, each holding a name, an active flag and a color.
 * The query methods return open cursors that the caller must close. insertDefault seeds one active
 * roster through insert, which turns a rejected row into a DataException.
 */
package app.db2;

import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.landerex.cuadraturnos.R;

import app.db.RosterDatabase;
import exceptions.DataException;
import model.Collective;

public class RosterDao {
    public static Cursor queryAll(SQLiteDatabase database) {
        return database.rawQuery("SELECT _id, nombre, activo, color FROM cuadrante ", null);
    }

    /**
     * Returns only rows whose activo equals RosterDatabase.flagOn, compared as a quoted literal.
     */
    public static Cursor queryActive(SQLiteDatabase database) {
        return database.rawQuery("SELECT _id, nombre, activo, color FROM cuadrante " +
                "WHERE activo='" + RosterDatabase.flagOn + "'", null);
    }

    /**
     * Returns rows whose _id matches the given id, concatenated into the SQL as a quoted literal.
     */
    public static Cursor queryById(SQLiteDatabase database, int id) {
        return database.rawQuery("SELECT _id, nombre, activo, color FROM cuadrante " +
                "WHERE _id='" + id + "'", null);
    }

    public static void insertDefault(Resources resources, SQLiteDatabase database) {
        Collective roster = new Collective();
        roster.setName("Default");
        roster.setActive(1);
        roster.setColor("#808080");

        // A failed insert is swallowed, so setup goes on without the default roster.
        try {
            insert(resources, database, roster);
        } catch (DataException e) {
        }
    }

    public static void insert(Resources resources, SQLiteDatabase database, Collective roster) throws DataException {

        ContentValues values = new ContentValues();
        values.put("nombre", roster.getName());
        values.put("activo", roster.getActive());
        values.put("color", roster.getColor());

        long result = database.insert("cuadrante", null, values);

        if (result == -1L) {
            throw new DataException(resources.getString(R.string.errorAlInsertarTablasUsuario));
        }
    }
}
