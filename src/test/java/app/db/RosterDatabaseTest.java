package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.landerex.cuadraturnos.AppDriver;
import com.landerex.cuadraturnos.Cuadrante;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The database as an update of the app finds it: an older version is brought up to date when the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class RosterDatabaseTest {

	@Test
	public void olderVersionIsUpgradedWhenTheAppStarts() {
		// The first start creates the database at the current version, which the test then rolls
		// back.
		Cuadrante first = AppDriver.startApp();
		String path = first.getDatabasePath("cuadrante.db").getPath();
		// As version 12 left it: no display order of the day types, and the start message hidden.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("UPDATE mensaje_inicial SET mostrar = 0");
		db.execSQL("UPDATE tipo_dia SET orden = NULL");
		// Version 12 makes the next open run the upgrade path starting from 12.
		db.setVersion(12);
		db.close();

		// The second start opens the database and brings it up to date.
		AppDriver.startApp();

		db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
		assertEquals(RosterDatabase.getDatabaseVersion(), db.getVersion());
		try (Cursor roster = db.rawQuery("SELECT nombre, imagen FROM cuadrante", null);
				Cursor unordered = db.rawQuery("SELECT _id FROM tipo_dia WHERE orden IS NOT _id", null);
				Cursor message = db.rawQuery("SELECT mostrar FROM mensaje_inicial", null)) {
			assertTrue(roster.moveToFirst());
			// The existing roster row survives the upgrade with its name.
			assertEquals("Default", roster.getString(0));
			assertTrue("the roster image column of version 16", roster.getColumnIndex("imagen") >= 0);
			assertEquals(0, unordered.getCount());
			assertTrue(message.moveToFirst());
			assertEquals(1, message.getInt(0));
		}
		db.close();
	}
}
