/*
 * Keeps rotation patterns in the patron table, each with a roster, name, start and end dates and a
 * pattern string, and expands a pattern into per-day rows of datos_dia. applyPattern walks every
 * day from start to end, cycling through the pattern's elements; an element may hold up to three
 * codes split by "~~", each becoming a row with turno 1, 2 or 3, all written inside one
 * transaction. refreshPatterns and replaceShiftName first load every pattern of a roster into an
 * array and only then rewrite them one by one through updatePattern.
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

import exceptions.DataException;

import model.Collective;
import model.RotationPeriod;

import java.util.ArrayList;
import java.util.Calendar;

public class PatternTable {

	public static void applyPattern(Resources res, SQLiteDatabase db, int idCuadrante, RotationPeriod patron) throws DataException {
		SpanishCalendar dia;
		SpanishCalendar diaFin;
		Integer numDias;
		ContentValues cv;
		String codCuadrante;

		// Obtener patrón de forma individual
		ArrayList<String> elemList = BackupManager.splitQuotedList(patron.getPatron());

		// An empty pattern list writes nothing and raises no error; the dates are not even parsed.
		if (elemList.size() > 0) {
			// Calcular número de días
			dia = new SpanishCalendar();
			diaFin = new SpanishCalendar();
			
			try {
				dia.setTime(SpanishCalendar.dateTimeFormat.parse(patron.getFechaInicio()));			
			} catch (Exception e) {
				// Both dates are parsed before any write, so a bad date fails without touching
				// datos_dia.
				throw new DataException(res.getString(R.string.errorEnFechaInicioPatron), e);
			}
			try {
				diaFin.setTime(SpanishCalendar.dateTimeFormat.parse(patron.getFechaFin()));			
			} catch (Exception e) {
				throw new DataException(res.getString(R.string.errorEnFechaFinPatron), e);
			}

			// The day count is inclusive: start on the 1st and end on the 10th gives daysSince 9,
			// so 10 days.
			numDias = (int) diaFin.daysSince(dia);
			numDias = numDias + 1;

			// Crear registros en datos_dia
			cv = new ContentValues();
			// setTransactionSuccessful is reached only when the whole loop finishes; any exception
			// skips it, so endTransaction in finally rolls back every row inserted so far before
			// the DataException is thrown.
			db.beginTransaction();
			try {	
				
				// Se repite el número de días...
				for (int cont = 0; cont < numDias;) {
					// En cada iteración se aplica todo el patrón
					for (int numShift = 0; numShift < elemList.size() && cont < numDias; numShift++, cont++) {
						
						// The outer loop restarts the pattern until numDias days are used, and the
						// inner condition stops mid-pattern on the last day. With 3 elements and
						// 10 days, elements 0, 1 and 2 repeat three times and day 10 takes element
						// 0.
						codCuadrante = elemList.get(numShift);
						int ct = 1;
						String code1 = "";
						String code2 = "";
						String code3 = "";

						// Obtener códigos de los cuadrantes definidos
						int indice = codCuadrante.indexOf("~~");
						// At most two splits are made: "A~~B" gives code1 A and code2 B with ct 2;
						// "A~~B~~C" gives three codes; in "A~~B~~C~~D" the rest "C~~D" stays whole
						// as code3.
						if (indice != -1) {
							code1 = codCuadrante.substring(0, indice);
							codCuadrante = codCuadrante.substring(indice + 2, codCuadrante.length());
							ct = 2;
							indice = codCuadrante.indexOf("~~");
							if (indice != -1) {
								code2 = codCuadrante.substring(0, indice);
								codCuadrante = codCuadrante.substring(indice + 2, codCuadrante.length());
								ct = 3;
								code3 = codCuadrante.substring(0, codCuadrante.length());
							}
							else {
								code2 = codCuadrante.substring(0, codCuadrante.length());
							}
						}
						else {
							code1 = codCuadrante.substring(0, codCuadrante.length());
						}
						
						// Crear registro para cada cuadrante definido para un mismo día
						// Se crea un registro en datos_dia, con turno 1, si hay cuadrante
						if (ct >= 1) {
							// Only the first code is checked for emptiness; rows for turno 2 and 3
							// are written whenever ct reaches them, even with an empty code.
							if (code1 != null && !code1.equals("")) {
								// The same ContentValues is reused for every row; each block puts
								// all four keys again, so no value from an earlier row is carried
								// over.
								cv.put("id_cuadrante", idCuadrante);
								cv.put("dia", SpanishCalendar.dateTimeFormat.format(dia.getTime()));
								cv.put("cuadrante", code1);
								cv.put("turno", 1);
								db.insert("datos_dia", null, cv);
							}
						}
						// Se crea otro registro en datos_dia, con turno 2
						if (ct >= 2) {
							cv.put("id_cuadrante", idCuadrante);
							cv.put("dia", SpanishCalendar.dateTimeFormat.format(dia.getTime()));
							cv.put("cuadrante", code2);
							cv.put("turno", 2);
							db.insert("datos_dia", null, cv);
						}
						// Se crea otro registro en datos_dia, con turno 3
						if (ct == 3) {
							cv.put("id_cuadrante", idCuadrante);
							cv.put("dia", SpanishCalendar.dateTimeFormat.format(dia.getTime()));
							cv.put("cuadrante", code3);
							cv.put("turno", 3);
							db.insert("datos_dia", null, cv);
						}
						
						// The day advances once per element, not once per code, so all codes of
						// one element share the same dia.
						dia.add(Calendar.DATE, 1);
					}
				}
				db.setTransactionSuccessful();
			} 
			catch (Exception e) {
				throw new DataException(res.getString(R.string.errorAlAplicarPatron), e);
			}
			finally {
				db.endTransaction();
			}
		}
	}

	public static void deletePattern(Resources res, SQLiteDatabase db, int id) throws DataException {
		
		String sql = "DELETE FROM patron " +
				"WHERE _id = " + id;
		try {
			db.execSQL(sql);
		}
		catch (SQLException e) {
			throw new DataException(res.getString(R.string.errorAlBorrarPatron), e);
		}
	}

	public static boolean existsPattern(SQLiteDatabase db, String strPatron, int rosterID) {

		String sql = "SELECT " +
				"_id, id_cuadrante, nombre, fecha_inicio, fecha_fin, patron " +
				"FROM patron " +
				" WHERE id_cuadrante = " + rosterID + " AND nombre = ?";

		// The name is passed as a bound argument, while the roster ID is concatenated into the
		// SQL.
		Cursor cPatrons = db.rawQuery(sql, new String[] { String.valueOf(strPatron) });
		int count = cPatrons.getCount();
		cPatrons.close();
		return (count > 0 ? true : false);
	}

	public static Cursor queryByRoster(SQLiteDatabase db, int idCuadrante) {
		String sql = "SELECT " +
				"_id, id_cuadrante, nombre, fecha_inicio, fecha_fin, patron " +
				"FROM patron " +
				"WHERE id_cuadrante = " + idCuadrante + " " +
				"ORDER BY fecha_inicio DESC";
		return db.rawQuery(sql, null);
	}

	public static Cursor queryById(SQLiteDatabase db, int id) {
		String sql = "SELECT " +
				"_id, id_cuadrante, nombre, fecha_inicio, fecha_fin, patron " +
				"FROM patron " +
				" WHERE _id = " + id;
		return db.rawQuery(sql, null);
	}
	

	public static void copyPatternsToRoster(Resources res, SQLiteDatabase db, int idCuadranteOrigen) {
		Collective cuadranteDestino;
		RotationPeriod patronOrigen;
		Cursor cuadrantes = RosterDao.queryAll(db);
		
		Cursor patronesCuadranteOrigen = queryByRoster(db, idCuadranteOrigen);
		if (patronesCuadranteOrigen != null) {
			patronesCuadranteOrigen.moveToFirst();
			while (!patronesCuadranteOrigen.isAfterLast()) {
				// One RotationPeriod per source pattern is reused for every other roster, with
				// only its roster ID changed; insertPattern sends no _id, so each copy is a new
				// row, and failed inserts are skipped.
				patronOrigen = new RotationPeriod(patronesCuadranteOrigen);
				cuadrantes.moveToFirst();
				while (!cuadrantes.isAfterLast()) {
					cuadranteDestino = new Collective(cuadrantes);
					if (cuadranteDestino.getRecordId() != idCuadranteOrigen) {
						patronOrigen.setIdCuadrante(cuadranteDestino.getRecordId());
						try {
							PatternTable.insertPattern(res, db, patronOrigen);
						} catch (DataException e) {}
					}
					cuadrantes.moveToNext();
				}				
				patronesCuadranteOrigen.moveToNext();
			}			
		}
		patronesCuadranteOrigen.close();
		cuadrantes.close();
	}
	
	public static void insertPattern(Resources res, SQLiteDatabase db, RotationPeriod pattern) throws DataException {
		ContentValues cv = new ContentValues();
		
		cv.put("id_cuadrante", pattern.getIdCuadrante());
		cv.put("nombre", pattern.getNombre());
		cv.put("fecha_inicio", pattern.getFechaInicio());
		cv.put("fecha_fin", pattern.getFechaFin());
		cv.put("patron", pattern.getPatron());
		
		if (db.insert("patron", null, cv) == -1) {
			throw new DataException(res.getString(R.string.errorAlInsertarPatron));
		}
	}

	public static void updatePattern(Resources res, SQLiteDatabase db, RotationPeriod pattern) throws DataException {
		ContentValues cv = new ContentValues();
		
		cv.put("id_cuadrante", pattern.getIdCuadrante());
		cv.put("nombre", pattern.getNombre());
		cv.put("fecha_inicio", pattern.getFechaInicio());
		cv.put("fecha_fin", pattern.getFechaFin());
		cv.put("patron", pattern.getPatron());
		
		// All five data columns are rewritten, matched on the pattern's _id.
		if (db.update("patron", cv, "_id='" + pattern.getId() + "'", null) == -1) {
			throw new DataException(res.getString(R.string.errorAlModificarPatron));
		}
	}
	
	public static void refreshPatterns(Resources res, SQLiteDatabase db, int idCuadrante) {
		Cursor patrones;
		
		patrones = PatternTable.queryByRoster(db, idCuadrante);
		int numRegs = patrones.getCount();		
		// The array is sized from getCount, so it holds exactly the rows the cursor walks.
		RotationPeriod[] patternsList = new RotationPeriod[numRegs];
		RotationPeriod pattern = new RotationPeriod();
		
		// Get identifiers...
		int i = 0;
		patrones.moveToFirst();
		while (!patrones.isAfterLast()) {
			patternsList[i] = new RotationPeriod(patrones);
			i++;
			patrones.moveToNext();
		}
		
		// ... then update every row		
		for (i = 0; i < numRegs; i++) {
			pattern = patternsList[i];
    		ArrayList<String> patronNew = new ArrayList<String>();
			// Each stored pattern string is split with splitTildeList and rejoined with
			// joinTildeList, then saved, so it is rewritten in the form joinTildeList produces;
			// update errors are ignored and the next pattern is handled.
			patronNew = BackupManager.splitTildeList(pattern.getPatron());
    		pattern.setPatron(BackupManager.joinTildeList(patronNew));
			try {
				PatternTable.updatePattern(res, db, pattern);
			} catch (DataException e) {}
		}
		
		patrones.close();
	}
	
	public static void replaceShiftName(Resources res, SQLiteDatabase db, int idCuadrante, String oldShift, String newShift, int year) {
		Cursor patrones;
        SpanishCalendar dateIni;
        SpanishCalendar dateFin;
		
		patrones = db.rawQuery("SELECT " +
				"_id, id_cuadrante, nombre, fecha_inicio, fecha_fin, patron " +
				"FROM patron " +
				"WHERE id_cuadrante = " + idCuadrante + " " +
				"ORDER BY fecha_inicio DESC",
				null);
		
		int numRegs = patrones.getCount();
		RotationPeriod[] patternsList = new RotationPeriod[numRegs];
		RotationPeriod pattern = new RotationPeriod();
		
		int i = 0;
		patrones.moveToFirst();
		while (!patrones.isAfterLast()) {
			patternsList[i] = new RotationPeriod(patrones);
			i++;
			patrones.moveToNext();
		}
		// Closed here, before any update, since all rows are already copied into patternsList.
		patrones.close();
		
		// Actualizar cada patrón
		for (i = 0; i < numRegs; i++) {
			pattern = patternsList[i];
			
	        try {
	        	// Hay que ver si el patrón contiene el turno antes de actualizarlo
	        	dateIni = new SpanishCalendar();
	        	// A date that fails to parse, or any error in the update, jumps to the catch
	        	// below, which skips just this pattern and goes on to the next.
	        	dateIni.setTime(SpanishCalendar.dateTimeFormat.parse(pattern.getFechaInicio()));
	        	dateFin = new SpanishCalendar();
	        	dateFin.setTime(SpanishCalendar.dateTimeFormat.parse(pattern.getFechaFin()));
	        	
	        	int iniYear = dateIni.get(Calendar.YEAR);
				int finYear = dateFin.get(Calendar.YEAR);
				// A year of 0 or -1 selects every pattern; otherwise the year must fall within the
				// start and end years, inclusive. A pattern from 2019 to 2021 matches year 2020
				// and 2021 but not 2022.
				boolean isInYear = (year != 0) && (year != -1) ? (year >= iniYear && year <= finYear) : true;
				
				// Comprobar si está el año...
				if (isInYear) {
					
					// ... y seguidamente revisar el patrón
		    		boolean contains = false;
		        	ArrayList<String> elemList = BackupManager.splitQuotedList(pattern.getPatron());
		    		for (int j = 0; j < elemList.size(); j++) {
		    			// Only whole elements equal to oldShift are replaced, every occurrence of
		    			// them; an element such as "A~~B" does not match "A".
		    			if (oldShift.equals(elemList.get(j))) {
		    				elemList.set(j, newShift);
		    				contains = true;
		    			}
		    		}
		        	// The pattern is saved only when something changed, rejoined with
		        	// joinTildeList.
		        	if (contains) {
		        		// Se guarda el patrón con el nuevo nombre
						pattern.setPatron(BackupManager.joinTildeList(elemList));
						PatternTable.updatePattern(res, db, pattern);		        		
		        	}
				}
	        }
	        catch (Exception e) {
	        	// El patron no tiene formato válido de patrón
	        }
		}
	}
}
