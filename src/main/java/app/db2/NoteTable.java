/*
 * Stores and reads day notes in the notas_dia table, each tied to a roster (id_cuadrante), a day,
 * start and end hours, text and notification fields. Days are written and matched as strings
 * produced by SpanishCalendar.dateTimeFormat, so every date comparison depends on that same format
 * being stored. Query methods return open cursors that the caller must close; write methods turn
 * failures into DataException with a message from the app resources. copyNotesToRoster combines
 * queryByRoster, RosterDao.queryAll and insertNote to duplicate one roster's notes into each other
 * roster.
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

import model.Collective;
import model.ScheduleReminder;

import java.util.ArrayList;
import java.util.Calendar;

public class NoteTable {

	public static void deleteNote(Resources res, SQLiteDatabase db, int id) throws DataException {
		
		String sql = "DELETE FROM notas_dia " +
				"WHERE _id = " + id;
		try {
			db.execSQL(sql);
		}
		catch (SQLException e) {
			throw new DataException(res.getString(R.string.errorBorrarNota), e);
		}
	}

	public static void deleteNotesOfYear(Resources res, SQLiteDatabase db, int idCuadrante, int year) throws DataException {
		Calendar firstDay = new SpanishCalendar(1, 0, year);
		Calendar lastDay = new SpanishCalendar(31, 11, year);
		
		// BETWEEN is inclusive and compares the formatted strings, so notes on both the first and
		// the last day of the range are removed, for the given roster only.
		String sql = "DELETE FROM notas_dia " +
				 "WHERE id_cuadrante = " + idCuadrante + 
				 " AND dia BETWEEN '" + 
				 SpanishCalendar.dateTimeFormat.format(firstDay.getTime()) + "' AND '" + 
				 SpanishCalendar.dateTimeFormat.format(lastDay.getTime()) +"'";
		
		try {
			db.execSQL(sql);
		}
		catch (SQLException e) {
			throw new DataException(res.getString(R.string.errorBorrarNotas), e);
		}
	}

	public static Cursor queryByRoster(SQLiteDatabase db, int idCuadrante) {
		String sql = "SELECT " +
				"_id, id_cuadrante, dia, hora_ini, hora_fin, nota, " +
				"id_notificacion, fecha_notificacion, hora_notificacion " +
				"FROM notas_dia " +
				" WHERE id_cuadrante = " + idCuadrante + " ";
		// Rows come back in no set order.
		return db.rawQuery(sql, null);
	}

	public static Cursor queryByDay(SQLiteDatabase db, SpanishCalendar day) {
		String sql = "SELECT " +
				"_id, id_cuadrante, dia, hora_ini, hora_fin, nota, " +
				"id_notificacion, fecha_notificacion, hora_notificacion " +
				"FROM notas_dia " +
				" WHERE dia = '" + SpanishCalendar.dateTimeFormat.format(day.getTime()) + "' ORDER BY hora_ini ASC";
		return db.rawQuery(sql, null);
	}

	public static Cursor queryByDayAndRosters(SQLiteDatabase db, SpanishCalendar day, ArrayList<Integer> collectiveIDs) {
		int collectiveID;
		String sql = "SELECT " +
				"_id, id_cuadrante, dia, hora_ini, hora_fin, nota, " +
				"id_notificacion, fecha_notificacion, hora_notificacion " +
				"FROM notas_dia " +
				" WHERE dia = '" + SpanishCalendar.dateTimeFormat.format(day.getTime()) + "' ";
		
		// Añadir los posibles cuadrantes
		if (collectiveIDs != null && collectiveIDs.size() > 0) {
			// For IDs [3, 7] this appends "AND ( id_cuadrante = 3 OR id_cuadrante = 7  ) ". The
			// parentheses keep the OR alternatives bound to the day filter; without them a note of
			// roster 7 on any day would match. A null or empty list adds no roster filter, so
			// every roster's notes for the day are returned.
			sql = sql + "AND ( ";
			for (int i = 0; i < collectiveIDs.size(); i++) {
				collectiveID = collectiveIDs.get(i);
				if (i > 0) {
					sql = sql + "OR ";
				}
				sql = sql + "id_cuadrante = " + collectiveID + " ";
			}
			sql = sql + " ) ";
		}
		
		sql = sql + "ORDER BY hora_ini ASC";
		
		return db.rawQuery(sql, null);
	}
	
	public static Cursor queryById(SQLiteDatabase db, int id) {
		String sql = "SELECT " +
				"_id, id_cuadrante, dia, hora_ini, hora_fin, nota, " +
				"id_notificacion, fecha_notificacion, hora_notificacion " +
				"FROM notas_dia " +
				" WHERE _id = " + id;
		return db.rawQuery(sql, null);
	}

	public static Cursor queryYears(SQLiteDatabase db, int idCuadrante) {
		// strftime pulls the four-digit year out of dia, giving one text row per year that has
		// notes for the roster, oldest first; a dia that SQLite cannot read as a date yields NULL.
		String sql = "SELECT DISTINCT strftime('%Y', dia) as YEAR " +
				"FROM notas_dia " +
				"WHERE id_cuadrante = " + idCuadrante + " " +
				"ORDER BY YEAR ASC";
		return db.rawQuery(sql, null);
	}
	
	public static boolean hasNotesOnDay(SQLiteDatabase db, SpanishCalendar day) {
		Cursor cursor = db.rawQuery("SELECT _id FROM notas_dia " +
									"WHERE dia = '" + SpanishCalendar.dateTimeFormat.format(day.getTime()) + "' ", null);
		// The cursor is closed before returning, so only the boolean leaves the method.
		boolean hayInfo = (cursor != null && cursor.getCount() > 0);
		cursor.close();
		return hayInfo;
	}

	public static boolean hasNotesOnDayForRosters(SQLiteDatabase db, SpanishCalendar day, ArrayList<Integer> collectiveIDs) {
		int collectiveID;
		String sql = "SELECT _id FROM notas_dia " +
				"WHERE dia = '" + SpanishCalendar.dateTimeFormat.format(day.getTime()) + "' ";
		
		// Add possible rosters
		if (collectiveIDs != null && collectiveIDs.size() > 0) {
			// Same roster filter as queryByDayAndRosters: a null or empty list checks every
			// roster.
			sql = sql + "AND ( ";
			for (int i = 0; i < collectiveIDs.size(); i++) {
				collectiveID = collectiveIDs.get(i);
				if (i > 0) {
					sql = sql + "OR ";
				}
				sql = sql + "id_cuadrante = " + collectiveID + " ";
			}
			sql = sql + " )";
		}

		Cursor cursor = db.rawQuery(sql, null);
		boolean hayInfo = (cursor != null && cursor.getCount() > 0);
		cursor.close();
		return hayInfo;
	}
	

	public static void copyNotesToRoster(Resources res, SQLiteDatabase db, int idCuadranteOrigen) {
		Collective cuadranteDestino;
		ScheduleReminder notaOrigen;
		Cursor cuadrantes = RosterDao.queryAll(db);
		
		Cursor notasCuadranteOrigen = queryByRoster(db, idCuadranteOrigen);
		if (notasCuadranteOrigen != null) {
			notasCuadranteOrigen.moveToFirst();
			while (!notasCuadranteOrigen.isAfterLast()) {
				// One ScheduleReminder is built per source note and reused: only its roster ID
				// changes before each insert, and insertNote does not send _id, so every copy gets
				// a new row ID.
				notaOrigen = new ScheduleReminder(res, notasCuadranteOrigen);
				// The roster cursor is rewound for each note, so the work grows as notes times
				// rosters.
				cuadrantes.moveToFirst();
				while (!cuadrantes.isAfterLast()) {
					cuadranteDestino = new Collective(cuadrantes);
					if (cuadranteDestino.getRecordId() != idCuadranteOrigen) {
						notaOrigen.setIdCuadrante(cuadranteDestino.getRecordId());
						try {
							// A failed insert is skipped silently and copying carries on with the
							// next roster.
							NoteTable.insertNote(res, db, notaOrigen);
						} catch (DataException e) {}
					}
					cuadrantes.moveToNext();
				}				
				notasCuadranteOrigen.moveToNext();
			}			
		}
		notasCuadranteOrigen.close();
		cuadrantes.close();
	}
	
	public static void insertNote(Resources res, SQLiteDatabase db, ScheduleReminder note) throws DataException {
		ContentValues cv = new ContentValues();
		
		cv.put("id_cuadrante", note.getIdCuadrante());
		cv.put("dia", note.getDia());
		cv.put("hora_ini", note.getHoraIni());
		cv.put("hora_fin", note.getHoraFin());
		cv.put("nota", note.getNota());
		cv.put("id_notificacion", note.getIdNotificacion());
		cv.put("fecha_notificacion", note.getFechaNotificacion());
		cv.put("hora_notificacion", note.getHoraNotificacion());
		
		// SQLiteDatabase.insert reports failure by returning -1 rather than throwing.
		if (db.insert("notas_dia", null, cv) == -1) {
			throw new DataException(res.getString(R.string.errorInsertarNota));
		}
	}

	public static void updateNote(Resources res, SQLiteDatabase db, ScheduleReminder note) throws DataException {
		ContentValues cv = new ContentValues();
		
		cv.put("id_cuadrante", note.getIdCuadrante());
		cv.put("dia", note.getDia());
		cv.put("hora_ini", note.getHoraIni());
		cv.put("hora_fin", note.getHoraFin());
		cv.put("nota", note.getNota());
		cv.put("id_notificacion", note.getIdNotificacion());
		cv.put("fecha_notificacion", note.getFechaNotificacion());
		cv.put("hora_notificacion", note.getHoraNotificacion());
		
		// All eight data columns are rewritten, matched on the note's _id.
		if (db.update("notas_dia", cv, "_id='" + note.getId() + "'", null) == -1) {
			throw new DataException(res.getString(R.string.errorModificarNota));
		}
	}
}
