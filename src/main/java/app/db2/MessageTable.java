/*
 * Reads and writes the mensaje_inicial table, which holds a show flag (mostrar) and a version
 * value. When a query or version update fails because the version column does not exist yet, the
 * code adds that column with ALTER TABLE and retries, so older databases gain it on first use. The
 * updates carry no WHERE clause, so each one rewrites every row of the table.
 */
package app.db2;

import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.db.RosterDatabase;

import com.landerex.cuadraturnos.R;

import exceptions.DataException;

public class MessageTable {

	public static Cursor queryMessage(SQLiteDatabase db) {	
		Cursor cScanner = null;
		try {
			cScanner = db.rawQuery("SELECT mostrar, version FROM mensaje_inicial", null);
		}
		catch (SQLiteException e) {
			// Only the missing-column case is recovered; any other SQLiteException leaves cScanner
			// null, and that null is what the caller receives.
			if (e.getMessage().contains("no such column")) {
				try {					
					db.execSQL("ALTER TABLE mensaje_inicial ADD version TEXT");
					ContentValues cv = new ContentValues();
					// Rows that existed before the column was added get version 0.
					cv.put("version", 0);
					db.update("mensaje_inicial", cv, null, null);
					cScanner = db.rawQuery("SELECT mostrar, version FROM mensaje_inicial", null);
				}
				catch (SQLException se) {
					se.printStackTrace();
				}				
			}
		}
		return cScanner;
	}

	public static void resetMessage(Resources res, SQLiteDatabase db) {
		// Deleting first leaves exactly one row after the insert below, and the WHERE-less updates
		// then target that row.
		db.execSQL("DELETE FROM mensaje_inicial");
		ContentValues cv = new ContentValues();
		cv.put("mostrar", 1);
		db.insert("mensaje_inicial", null, cv);
		try {
			// Set after the insert so the new row receives it; a failure is only printed, not
			// passed to the caller.
			MessageTable.setMessageVersion(res, db, 82);
		} catch (DataException e) {
			e.printStackTrace();
		}
	}
	
	public static void setMessageVisible(Resources res, SQLiteDatabase db, boolean visible) throws DataException {
		ContentValues cv = new ContentValues();
		cv.put("mostrar", (visible ? RosterDatabase.flagOn : RosterDatabase.flagOff));
		if (db.update("mensaje_inicial", cv, null, null) == -1) {
			throw new DataException(res.getString(R.string.errorAlModificarMensaje));
		}
	}
	
	public static void setMessageVersion(Resources res, SQLiteDatabase db, int version) throws DataException {
		try {
			ContentValues cv = new ContentValues();
			cv.put("version", version);
			if (db.update("mensaje_inicial", cv, null, null) == -1) {
				throw new DataException(res.getString(R.string.errorAlModificarMensaje));
			}
		} catch (SQLiteException e) {
			if (e.getMessage().contains("no such column")) {
				try {					
					db.execSQL("ALTER TABLE mensaje_inicial ADD version TEXT");
					ContentValues cv = new ContentValues();
					cv.put("version", version);
					if (db.update("mensaje_inicial", cv, null, null) == -1) {
						throw new DataException(res.getString(R.string.errorAlModificarMensaje));
					}
				}
				catch (SQLException se) {
					se.printStackTrace();
				}				
			}
		}
	}
}
