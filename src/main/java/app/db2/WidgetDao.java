/*
 * Stores and reads widget configuration rows, each linking a widget id to a profile id and a size.
 * Failures surface as DataException with a localized message: deletion wraps the SQLException from
 * raw SQL, and insertion converts a -1 row id. Both queries return open cursors that the caller
 * must close.
 */
package app.db2;

import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.landerex.cuadraturnos.R;

import exceptions.DataException;
import model.WidgetConfig;

/**
 * Acceso a datos de la tabla widget.
 */
public class WidgetDao {

    /** Borra un widget. */
    public static void deleteWidget(Resources res, SQLiteDatabase db, int widgetId) throws DataException {
        String sqlBorrado = "DELETE FROM widget" +
                " WHERE id_widget ='" + widgetId + "'";
        try {
            db.execSQL(sqlBorrado);
        } catch (SQLException e) {
            throw new DataException(res.getString(R.string.errorAlBorrarElWidget), e);
        }
    }

    /** Carga un widget. */
    public static Cursor getWidget(SQLiteDatabase db, int widgetId) {
        // Returns an empty cursor when no row has this widget id.
        return db.rawQuery(
                "SELECT id_widget, id_perfil, size" +
                        " FROM widget" +
                        " WHERE id_widget='" + widgetId + "'",
                null
        );
    }

    /** Carga los identificadores de los widgets de un tamaño concreto. */
    public static Cursor getWidgetIdsBySize(SQLiteDatabase db, String sizeWidget) {
        // Single quotes are doubled so the size stays inside the SQL literal; a null size becomes
        // the text "null".
        return db.rawQuery(
                "SELECT id_widget" +
                        " FROM widget" +
                        " WHERE size = '" + String.valueOf(sizeWidget).replace("'", "''") + "'",
                null
        );
    }

    /** Inserta la configuracion de un widget. */
    public static void insertWidget(Resources res, SQLiteDatabase db, WidgetConfig widgetConfig) throws DataException {
        ContentValues values = new ContentValues();
        values.put("id_widget", widgetConfig.getIdWidget());
        values.put("id_perfil", widgetConfig.getIdPerfil());
        values.put("size", widgetConfig.getSize());

        // SQLiteDatabase.insert returns -1 on failure instead of throwing, hence the explicit
        // check.
        long newRowId = db.insert("widget", null, values);
        if (newRowId == -1) {
            throw new DataException(res.getString(R.string.errorAlInsertarTablasUsuario));
        }
	}

}
