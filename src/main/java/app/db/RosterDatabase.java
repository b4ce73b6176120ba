package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.landerex.cuadraturnos.R;
import com.landerex.util.BackupManager;
import com.landerex.util.InitApp;
import com.landerex.util.SpanishCalendar;

import exceptions.DataException;

import lombok.SneakyThrows;

import model.AppPreferences;
import model.Collective;
import model.ConfigEntry;
import model.CountryPrefix;
import model.DayHours;
import model.DayType;
import model.DayType2;
import model.DutyRecord;
import model.FieldConfig;
import model.FieldValue;
import model.RotationPeriod;
import model.ScheduleReminder;
import model.ShiftDetail;
import model.WidgetConfig;

import app.db2.AuxConfigDao;
import app.db2.CalendarFieldDao;
import app.db2.CambioDiaDao;
import app.db2.CollectiveDao;
import app.db2.ConfigDao;
import app.db2.DayDataDao;
import app.db2.DayTypeDao;
import app.db2.FieldDataDao;
import app.db2.MessageTable;
import app.db2.NoteTable;
import app.db2.PatternTable;
import app.db2.RosterDao;
import app.db2.WidgetDao;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * RosterDatabase es el SQLiteOpenHelper de la aplicación. Es una interfaz a la base de
 * datos SQLite que realiza todo el acceso y operaciones con los datos.
 */
public class RosterDatabase extends SQLiteOpenHelper  {

    private static final String dbName = "cuadrante.db"; 
    private static final int dbVersion = 20;
	private Context context;
	private Resources resources;
	
	/**
	 * flagOn is 1 and flagOff is Java's default 0. They are compared with stored integers such as
	 * HAY_NOTAS and mostrar, and passed as the change flag.
	 */
	public static int flagOn = 1;
	public static int flagOff;
	/**
	 * Shared active roster. setDefaultCuadrante changes this same object rather than replacing it,
	 * and most static queries below filter by its id.
	 */
	public static Collective currentCuadrante = new Collective();
	
	// Columnas de todas las tablas de la base de datos
	public static final String[] datosDiaColumns = {"_id", "id_cuadrante", "dia", "cuadrante", "modificador", "indicativo_part1",
		"indicativo_part2", "compannero", "meseta", "vehiculo", "es_cambio", "hed", "henf", "hef", "motivo",
		"no_dieta", "media_dieta", "dieta", "turno"};
	public static final String[] tipoDiaColumns = {"_id", "id_cuadrante", "id_tipo_dia", "id_show", "descripcion", "disponibles",
		"perioricidad", "anno", "es_trabajado", "valido_dpo", "es_borrable", "es_cambiable", "color",
		"hora_inicio_turno", "hora_fin_turno", "horas_turno", "orden"};
	public static final String[] cambioDiaColumns = {"_id", "id_cuadrante", "compannero", "fecha1", "turno1", "tipo_dia_1",
		"tipo_dia_1_ant", "fecha2", "turno2", "tipo_dia_2", "tipo_dia_2_ant"};
	public static final String[] notasDiaColumns = {"_id", "id_cuadrante", "dia", "hora_ini", "hora_fin", "nota", "id_notificacion",
		"fecha_notificacion", "hora_notificacion"};
	public static final String[] colectivoColumns = {"_id", "colectivo", "seleccionado", "campos_PM", "campos_generales",
		"campos_notas"};
	public static final String[] mensajeInicialColumns = {"mostrar", "version"};
	public static final String[] cuadranteColumns = {"_id", "nombre", "activo", "color", "orden", "imagen"};
	public static final String[] patronColumns = {"_id", "id_cuadrante", "nombre", "fecha_inicio", "fecha_fin", "patron"};
	public static final String[] campoCalendarioColumns = {"_id", "id_cuadrante", "nombre_campo", "tipo_campo", "longitud_campo",
		"n_columnas", "visible_trabajo", "visible_libre", "orden_trabajo", "orden_libre", "es_borrable"};
	public static final String[] datosCampoCalendarioColumns = {"id_cuadrante", "dia", "nombre_campo", "turno", "dato"};
	public static final String[] configuracionColumns = {"dia_inicio_semana", "color_borde_dia_actual", "pais", "idioma",
		"formato_horas_turno", "notas_mostrar"};
	public static final String[] configuracionAuxColumns = {"opcion", "valor"};
	public static final String[] widgetColumns = {"id_widget", "id_perfil", "size"};
	
	/**
	 * Column lists per table name, wrapped unmodifiable so callers cannot change the lookup. The
	 * arrays themselves are still public and mutable.
	 */
	public static final Map<String, String[]> tableColumns;

	static {
		Map<String, String[]> map = new HashMap<String, String[]>();
		map.put("datos_dia", datosDiaColumns);
		map.put("tipo_dia", tipoDiaColumns);
		map.put("cambio_dia", cambioDiaColumns);
		map.put("notas_dia", notasDiaColumns);
		map.put("colectivo", colectivoColumns);
		map.put("mensaje_inicial", mensajeInicialColumns);
		map.put("cuadrante", cuadranteColumns);
		map.put("patron", patronColumns);
		map.put("campo_calendario", campoCalendarioColumns);
		map.put("datos_campo_calendario", datosCampoCalendarioColumns);
		map.put("configuracion", configuracionColumns);
		map.put("configuracion_aux", configuracionAuxColumns);
		map.put("widget", widgetColumns);
		tableColumns = Collections.unmodifiableMap(map);
	}
    
    public RosterDatabase(Context context) {
		super(context, dbName, null, dbVersion);
		this.context = context;
		resources = context.getResources();
	}
    
    /**
     * Crea las tablas de la base de datos.
     * @param db con la referencia a la base de datos
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    	
    	db.execSQL("CREATE TABLE datos_dia (\t_id INTEGER PRIMARY KEY AUTOINCREMENT, \tid_cuadrante INTEGER, \tdia DATE, \tcuadrante TEXT, \tmodificador TEXT, \tindicativo_part1 TEXT, \tindicativo_part2 TEXT, \tcompannero TEXT, \tmeseta TEXT, \tvehiculo TEXT, \tes_cambio INTEGER, \thed TEXT, \thenf TEXT, \thef TEXT, \tmotivo TEXT, \tno_dieta INTEGER, \tmedia_dieta INTEGER, \tdieta INTEGER,    turno INTEGER);");
    	
    	db.execSQL("CREATE TABLE tipo_dia (\t_id INTEGER PRIMARY KEY AUTOINCREMENT, \tid_cuadrante INTEGER, \tid_tipo_dia TEXT, \tid_show TEXT, \tdescripcion TEXT, \tdisponibles INTEGER, \tperioricidad TEXT, \tanno INTEGER, \tes_trabajado INTEGER, \tvalido_dpo INTEGER, \tes_borrable INTEGER, \tes_cambiable INTEGER, \tcolor TEXT, \thora_inicio_turno TEXT, \thora_fin_turno TEXT, \thoras_turno TEXT, \torden INTEGER);");
    	
    	db.execSQL("CREATE TABLE cambio_dia (\t_id INTEGER PRIMARY KEY AUTOINCREMENT, \tid_cuadrante INTEGER, \tcompannero TEXT, \tfecha1 DATE, \tturno1 INTEGER, \ttipo_dia_1 TEXT, \ttipo_dia_1_ant TEXT, \tfecha2 DATE, \tturno2 INTEGER, \ttipo_dia_2 TEXT, \ttipo_dia_2_ant TEXT);");
    	
    	db.execSQL("CREATE TABLE notas_dia (\t_id INTEGER PRIMARY KEY AUTOINCREMENT, \tid_cuadrante INTEGER, \tdia DATE, \thora_ini TEXT, \thora_fin TEXT, \tnota TEXT, \tid_notificacion INTEGER, \tfecha_notificacion TEXT, \thora_notificacion TEXT);");
    	
    	db.execSQL("CREATE TABLE colectivo (\t_id INTEGER PRIMARY KEY AUTOINCREMENT, \tcolectivo TEXT, \tseleccionado INTEGER, \tcampos_PM INTEGER, \tcampos_generales INTEGER, \tcampos_notas INTEGER);");
    	
    	db.execSQL("CREATE TABLE mensaje_inicial (\tmostrar INTEGER,   version TEXT);");
    	
    	db.execSQL("CREATE TABLE cuadrante (\t_id INTEGER PRIMARY KEY AUTOINCREMENT, \tnombre TEXT, \tactivo INTEGER, \tcolor TEXT, \torden INTEGER);");
    	
    	db.execSQL("CREATE TABLE patron (\t_id INTEGER PRIMARY KEY AUTOINCREMENT, \tid_cuadrante INTEGER, \tnombre TEXT, \tfecha_inicio DATE, \tfecha_fin DATE, \tpatron TEXT);");
    	
    	db.execSQL("CREATE TABLE campo_calendario (\t_id INTEGER PRIMARY KEY AUTOINCREMENT, \tid_cuadrante INTEGER, \tnombre_campo TEXT, \ttipo_campo TEXT, \tlongitud_campo INTEGER, \tn_columnas INTEGER, \tvisible_trabajo INTEGER, \tvisible_libre INTEGER, \torden_trabajo INTEGER, \torden_libre INTEGER, \tes_borrable INTEGER);");
    	
    	db.execSQL("CREATE TABLE datos_campo_calendario (\tid_cuadrante INTEGER, \tdia DATE, \tnombre_campo TEXT, \tturno INTEGER, \tdato TEXT);");
    	
    	db.execSQL("CREATE TABLE configuracion (\tdia_inicio_semana TEXT, \tcolor_borde_dia_actual TEXT, \tpais TEXT, \tidioma TEXT, \tformato_horas_turno TEXT, \tnotas_mostrar TEXT);");
    	
    	db.execSQL("CREATE TABLE configuracion_aux (\topcion TEXT PRIMARY KEY, \tvalor TEXT);");
    	
    	db.execSQL("CREATE TABLE widget (\tid_widget INTEGER PRIMARY KEY,  \tid_perfil INTEGER,  \tsize TEXT);");

		// Inicialización de datos e insert de tablas
		setDefaultCuadrante();
		DayTypeDao.insertDefaultDayTypes(resources, db, currentCuadrante.getRecordId());
		CollectiveDao.insertCollectives(resources, db);
		CalendarFieldDao.insertDefaultFields(resources, db, currentCuadrante.getRecordId());
		ConfigDao.insertDefault(resources, db);
		AuxConfigDao.insertDefaults(resources, db);
		RosterDao.insertDefault(resources, db);
		MessageTable.resetMessage(resources, db);
    }
	
	/**
	 * La función que hace los cambios en la base de datos se ha hecho de forma acumulativa: los cambios de una versión
	 * se aplican también al actualizar desde versiones anteriores.
	 */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Guardamos copia de seguridad del estado antes del upgrade
		Calendar calendar = Calendar.getInstance();
		// A local backup is taken before any schema change, named with a time stamp, so the
		// previous data stays available if a step below throws.
		String todayStr = BackupManager.fileStampFormat.format(calendar.getTime());
		BackupManager.backupLocalCopy(context, "ctpmm_free_upgrade_" + todayStr);
		
		// currentCuadrante is reset to the default roster with id 1 before migrating. Every step
		// below that assigns id_cuadrante relies on it.
		setDefaultCuadrante();
		
		// Blocks below are cumulative: each one runs when oldVersion is at or below the version it
		// brings up to date, so an old install passes through every step in order. The block for
		// oldVersion 4 alone is the exception and runs only for that exact version.
		if (oldVersion == 1) {
			db.execSQL("ALTER TABLE datos_dia ADD turno2 INTEGER");
			db.execSQL("ALTER TABLE tipo_dia ADD id_show TEXT");
			db.execSQL("ALTER TABLE tipo_dia ADD es_cambiable INTEGER");
			db.execSQL("ALTER TABLE tipo_dia ADD hora_inicio_turno TEXT");
			db.execSQL("ALTER TABLE tipo_dia ADD hora_fin_turno TEXT");
			db.execSQL("ALTER TABLE tipo_dia ADD horas_turno TEXT");
			db.execSQL("ALTER TABLE tipo_dia ADD id_cuadrante INTEGER");
			// The old day-type codes are read into an array first and updated afterwards, so the
			// cursor is not read while its rows are being rewritten.
			DayTypeDao.resetQuadrant(resources, db, currentCuadrante.getRecordId());
			Cursor c = DayTypeDao.getDayTypesByQuadrant(db, currentCuadrante.getRecordId());
			int nDias = c.getCount();
			DayType2[] tiposDias = new DayType2[nDias];
			DayType2 tipoDia = new DayType2();
			c.moveToFirst();
			int j=0;
			while (!c.isAfterLast()) {
				tiposDias[j] = new DayType2(resources,c);
				j++;
				c.moveToNext();
			}
			// Rellenamos la tabla tipo_dia con las abreviaturas que ya tenía
			for (int i=0; i < nDias; i++) {
				tipoDia = tiposDias[i];
				String idTipoDiaViejo = tipoDia.getIdTipoDia();
				// Rows 1 to 6 are the built-in types. Each gets its fixed new code and keeps the
				// user's old abbreviation as id_show only if it was customised; otherwise it takes
				// the default shown form. All become valid for every year (-1) and cannot be
				// deleted.
				switch(tipoDia.getId()) {
				case 1:
					tipoDia.setIdShow(tipoDia.getIdTipoDia().equals(resources.getString(R.string.t_cuadrante)) ? resources.getString(R.string.T_cuadrante):tipoDia.getIdTipoDia()); 
					tipoDia.setIdTipoDia(resources.getString(R.string.T_cuadrante));
                    tipoDia.setAnno(-1);
					tipoDia.setBorrable(false);
					break;
				case 2:
					tipoDia.setIdShow(tipoDia.getIdTipoDia().equals(resources.getString(R.string.tf_cuadrante)) ? resources.getString(R.string.TF_cuadrante):tipoDia.getIdTipoDia());
					tipoDia.setIdTipoDia(resources.getString(R.string.TF_cuadrante));
                    tipoDia.setAnno(-1);
					tipoDia.setBorrable(false);
					break;
				case 3:
					tipoDia.setIdShow(tipoDia.getIdTipoDia().equals(resources.getString(R.string.l_cuadrante)) ? resources.getString(R.string.L_cuadrante):tipoDia.getIdTipoDia());
					tipoDia.setIdTipoDia(resources.getString(R.string.L_cuadrante));
                    tipoDia.setAnno(-1);
					tipoDia.setBorrable(false);
					break;
				case 4:
					tipoDia.setIdShow(tipoDia.getIdTipoDia().equals(resources.getString(R.string.lf_cuadrante)) ? resources.getString(R.string.LF_cuadrante):tipoDia.getIdTipoDia());
					tipoDia.setIdTipoDia(resources.getString(R.string.LF_cuadrante));
                    tipoDia.setAnno(-1);
					tipoDia.setBorrable(false);
					break;
				case 5:
					tipoDia.setIdShow(tipoDia.getIdTipoDia().equals(resources.getString(R.string.v_cuadrante)) ? resources.getString(R.string.V_cuadrante):tipoDia.getIdTipoDia());
					tipoDia.setIdTipoDia(resources.getString(R.string.V_cuadrante));
                    tipoDia.setAnno(-1);
					tipoDia.setBorrable(false);
					break;
				// Built-in type 6 (CF) is also made unlimited (-1), counted per "A" period and
				// marked as not worked.
				case 6:
					tipoDia.setIdShow(tipoDia.getIdTipoDia().equals(resources.getString(R.string.cf_cuadrante)) ? resources.getString(R.string.CF_cuadrante):tipoDia.getIdTipoDia());
					tipoDia.setIdTipoDia(resources.getString(R.string.CF_cuadrante));
					tipoDia.setDisponibles(-1);
					tipoDia.setPeriodicity("A");
                    tipoDia.setTrabajado(false);
                    tipoDia.setAnno(-1);
					tipoDia.setBorrable(false);
					break;
				// User-defined types keep their code and show it unchanged.
				default:
					tipoDia.setIdShow(tipoDia.getIdTipoDia());
				}
				// Ahora actualizamos la BBDD con el nuevo código e id_show
				try {
					// The day-type row is matched by its old code, and datos_dia is renamed from
					// the old code to the new one. A failure for one type is ignored so the
					// remaining types are still migrated.
					DayTypeDao.updateDayType(resources, db, tipoDia, idTipoDiaViejo, tipoDia.getAnno());
					DayDataDao.renameCuadrante(db, idTipoDiaViejo, tipoDia.getIdTipoDia(), tipoDia.getAnno());
				} catch (DataException e) {
					// No se puede renombrar la abreviatura por algún error
				}
			}
			c.close();
		}

		if (oldVersion == 2 || oldVersion == 1) {
			db.execSQL("CREATE TABLE cuadrante (\t_id INTEGER PRIMARY KEY AUTOINCREMENT, \tnombre TEXT, \tactivo INTEGER, \tcolor TEXT, \torden INTEGER);");
	    	
	    	db.execSQL("CREATE TABLE patron (\t_id INTEGER PRIMARY KEY AUTOINCREMENT, \tid_cuadrante INTEGER, \tnombre TEXT, \tfecha_inicio DATE, \tfecha_fin DATE, \tpatron TEXT);");
	    	
			MessageTable.resetMessage(resources, db);

			// tipo_dia.id_cuadrante may already exist when coming from version 1, where it was
			// added above. A "duplicate column name" error is therefore accepted and anything else
			// is rethrown. The same pattern is used for every ALTER ... ADD below.
			try {
				db.execSQL("ALTER TABLE tipo_dia ADD id_cuadrante INTEGER");
			} catch (SQLException e) {
				// La columna ya está creada, seguimos procesando
				if (e.getMessage().startsWith("duplicate column name"))
					;
				else
					throw e;
			}

			DayTypeDao.resetQuadrant(resources, db, currentCuadrante.getRecordId());
			Cursor c = DayTypeDao.getDayTypesByQuadrant(db, currentCuadrante.getRecordId());
			int nDias = c.getCount();
			DayType2[] tiposDias = new DayType2[nDias];
			DayType2 tipoDia = new DayType2();
			c.moveToFirst();
			int j=0;
			while (!c.isAfterLast()) {
				tiposDias[j] = new DayType2(resources,c);
				j++;
				c.moveToNext();
			}
			// Rellenamos la tabla tipo_dia con las abreviaturas que ya tenía
			for (int i=0; i < nDias; i++) {
				tipoDia = tiposDias[i];

				// In this step only CF gets the unlimited, yearly, not-worked, non-deletable
				// settings. Every type is then made valid for all years.
				if (tipoDia.getIdTipoDia().equals(resources.getString(R.string.CF_cuadrante))) {
					tipoDia.setDisponibles(-1);
					tipoDia.setPeriodicity("A");
					tipoDia.setTrabajado(false);
					tipoDia.setAnno(-1);
					tipoDia.setBorrable(false);
				}
				
				tipoDia.setAnno(-1);

				// Ahora actualizamos la BBDD con el nuevo año
				try {
					DayTypeDao.updateDayType(resources, db, tipoDia, tipoDia.getIdTipoDia(), tipoDia.getAnno());
				} catch (DataException e) {
					// No se puede actualizar el tipo de día por algún error
				}
			}
			c.close();
		}
		
		if (oldVersion == 3 || oldVersion == 2 || oldVersion == 1) {
			db.execSQL("ALTER TABLE datos_dia ADD no_dieta INTEGER");
			db.execSQL("ALTER TABLE datos_dia ADD media_dieta INTEGER");
			db.execSQL("ALTER TABLE datos_dia ADD dieta INTEGER");
			// The turno2 table gets the diet columns only when starting from version 2 or 3.
			// Version 1 is left out of this step.
			if (oldVersion != 1) {
				db.execSQL("ALTER TABLE turno2 ADD no_dieta INTEGER");
				db.execSQL("ALTER TABLE turno2 ADD media_dieta INTEGER");
				db.execSQL("ALTER TABLE turno2 ADD dieta INTEGER");
			}

			DayDataDao.resetDiets(db);
			
			MessageTable.resetMessage(resources, db);
		}
		
		if (oldVersion == 4) {
			PatternTable.refreshPatterns(resources, db, currentCuadrante.getRecordId());
			
			MessageTable.resetMessage(resources, db);
		}
		
		if (oldVersion == 5 || oldVersion == 4 || oldVersion == 3 || oldVersion == 2 || oldVersion == 1) {
			db.execSQL("CREATE TABLE campo_calendario (\t_id INTEGER PRIMARY KEY AUTOINCREMENT, \tid_cuadrante INTEGER, \tnombre_campo TEXT, \ttipo_campo TEXT, \tlongitud_campo INTEGER, \tn_columnas INTEGER, \tvisible_trabajo INTEGER, \tvisible_libre INTEGER, \torden_trabajo INTEGER, \torden_libre INTEGER, \tes_borrable INTEGER);");

	    	db.execSQL("CREATE TABLE datos_campo_calendario (\tid_cuadrante INTEGER, \tdia DATE, \tnombre_campo TEXT, \tturno INTEGER, \tdato TEXT);");

	    	db.execSQL("CREATE TABLE configuracion (\tdia_inicio_semana TEXT, \tcolor_borde_dia_actual TEXT, \tpais TEXT, \tidioma TEXT, \tformato_horas_turno TEXT, \tnotas_mostrar TEXT);");
	    	
	    	try {
	    		db.execSQL("ALTER TABLE cuadrante ADD activo INTEGER");
	    	} catch (SQLException e) {
				// La columna ya está creada, seguimos procesando
				if (e.getMessage().startsWith("duplicate column name"))
					;
				else
					throw e;
			}
	    	db.execSQL("ALTER TABLE cambio_dia ADD turno INTEGER");

	    	// The cambio_dia turno values are migrated after the column is added and before the
	    	// later steps that read it.
	    	CambioDiaDao.resetTurnos(db);
	    	
	    	db.execSQL("ALTER TABLE datos_dia ADD hef TEXT");
	    	if (oldVersion != 1)
	    		db.execSQL("ALTER TABLE turno2 ADD hef TEXT");

	    	DayDataDao.recomputeHours(resources, db);
	    	
			try {
				db.execSQL("ALTER TABLE tipo_dia ADD id_cuadrante INTEGER");
			} catch (SQLException e) {
				// La columna ya está creada, seguimos procesando
				if (e.getMessage().startsWith("duplicate column name"))
					;
				else
					throw e;
			}
			
			DayTypeDao.resetQuadrant(resources, db, currentCuadrante.getRecordId());
			
			DayTypeDao.convertHoursToDecimalTime(resources, db);
			
			CalendarFieldDao.insertDefaultFields(resources, db, currentCuadrante.getRecordId());
			
			ConfigDao.insertDefault(resources, db);

	    	FieldDataDao.migrateDayData(resources, db, currentCuadrante.getRecordId());
			
			// The cuadrante table is rebuilt from scratch here and refilled with the default
			// roster, whatever it held before.
			db.execSQL("DROP TABLE cuadrante");
	    	db.execSQL("CREATE TABLE cuadrante (\t_id INTEGER PRIMARY KEY AUTOINCREMENT, \tnombre TEXT, \tactivo INTEGER, \tcolor TEXT, \torden INTEGER);");

	    	RosterDao.insertDefault(resources, db);

	    	MessageTable.resetMessage(resources, db);
		}

		if (oldVersion == 6 || oldVersion == 5 || oldVersion == 4 || oldVersion == 3 || oldVersion == 2 || oldVersion == 1) {
			
			// Coming from version 6, this step tolerates columns and tables in either state, then
			// recreates campo_calendario with default fields for roster 1.
			if (oldVersion == 6) {
				try {
					db.execSQL("ALTER TABLE configuracion ADD formato_horas_turno TEXT");
				} catch (SQLException e) {
					// La columna ya está creada, seguimos procesando
					if (e.getMessage().startsWith("duplicate column name"))
						;
					else
						throw e;
				}
				
				try {
					db.execSQL("DROP TABLE campo_calendario");
				} catch (SQLException e) {
					// La tabla ya está borrada, seguimos procesando
					if (e.getMessage().startsWith("no such table"))
						;
					else
						throw e;
				}

				db.execSQL("CREATE TABLE campo_calendario (\t_id INTEGER PRIMARY KEY AUTOINCREMENT, \tid_cuadrante INTEGER, \tnombre_campo TEXT, \ttipo_campo TEXT, \tlongitud_campo INTEGER, \tn_columnas INTEGER, \tvisible_trabajo INTEGER, \tvisible_libre INTEGER, \torden_trabajo INTEGER, \torden_libre INTEGER, \tes_borrable INTEGER);");
				CalendarFieldDao.insertDefaultFields(resources, db, currentCuadrante.getRecordId());

				// If adding the column fails as a duplicate, the legacy field rename is still
				// attempted. Rename errors are ignored in both paths.
				try {
					db.execSQL("ALTER TABLE datos_campo_calendario ADD id_cuadrante INTEGER");
			    	FieldDataDao.renameLegacyFields(resources, db, currentCuadrante.getRecordId());
				} catch (SQLException e) {
					// La columna ya está creada, seguimos procesando
					if (e.getMessage().startsWith("duplicate column name")) {
						try {
							FieldDataDao.renameLegacyFields(resources, db, currentCuadrante.getRecordId());
						} catch (DataException e1) {
							// Se ignora el error al renombrar los campos
						}
					}
				} catch (DataException e) {
					// Se ignora el error al renombrar los campos
				}
				
			}

			// Forzamos a guardar el formato de horas como HYM
			ContentValues values = new ContentValues();
			values.put("formato_horas_turno", "HYM");
			db.update("configuracion", values, null, null);
		}
		
		if (oldVersion == 7 || oldVersion == 6 || oldVersion == 5 || oldVersion == 4 || oldVersion == 3 || oldVersion == 2 || oldVersion == 1) {
			try {
				db.execSQL("ALTER TABLE datos_dia ADD id_cuadrante INTEGER");
			} catch (SQLException e) {
				// La columna ya está creada, seguimos procesando
				if (e.getMessage().startsWith("duplicate column name"))
					;
				else
					throw e;
			}
			try {
				db.execSQL("ALTER TABLE datos_dia ADD turno INTEGER");
			} catch (SQLException e) {
				// La columna ya está creada, seguimos procesando
				if (e.getMessage().startsWith("duplicate column name"))
					;
				else
					throw e;
			}
			// No where clause is given, so every existing datos_dia row is assigned to roster 1
			// and shift 1. The same applies to cambio_dia, campo_calendario and
			// datos_campo_calendario below.
			ContentValues values = new ContentValues();
			values.put("id_cuadrante", 1);
			values.put("turno", 1);
			db.update("datos_dia", values, null, null);
			
			try {
				// turno2 data is no longer kept once rows carry a turno column. A "no such table"
				// error is accepted when the table was never created or was already dropped.
				db.execSQL("DROP TABLE turno2");
			} catch (SQLException e) {
				// La tabla ya está borrada, seguimos procesando
				if (e.getMessage().startsWith("no such table"))
					;
				else
					throw e;
			}

			try{
				db.execSQL("ALTER TABLE cambio_dia ADD id_cuadrante INTEGER");			
			} catch (SQLException e) {
				// La columna ya está creada, seguimos procesando
				if (e.getMessage().startsWith("duplicate column name"))
					;
				else
					throw e;
			}
			
			try{
				db.execSQL("ALTER TABLE cambio_dia ADD turno1 INTEGER");			
			} catch (SQLException e) {
				// La columna ya está creada, seguimos procesando
				if (e.getMessage().startsWith("duplicate column name"))
					;
				else
					throw e;
			}

			try{
				db.execSQL("ALTER TABLE cambio_dia ADD turno2 INTEGER");			
			} catch (SQLException e) {
				// La columna ya está creada, seguimos procesando
				if (e.getMessage().startsWith("duplicate column name"))
					;
				else
					throw e;
			}

			values = new ContentValues();
			values.put("id_cuadrante", 1);
			values.put("turno1", 1);
			values.put("turno2", 1);
			db.update("cambio_dia", values, null, null);

			try{
				db.execSQL("ALTER TABLE notas_dia ADD id_notificacion INTEGER");				
			} catch (SQLException e) {
				// La columna ya está creada, seguimos procesando
				if (e.getMessage().startsWith("duplicate column name"))
					;
				else
					throw e;
			}
			
			try{
				db.execSQL("ALTER TABLE notas_dia ADD fecha_notificacion TEXT");				
			} catch (SQLException e) {
				// La columna ya está creada, seguimos procesando
				if (e.getMessage().startsWith("duplicate column name"))
					;
				else
					throw e;
			}

			try{
				db.execSQL("ALTER TABLE notas_dia ADD hora_notificacion TEXT");				
			} catch (SQLException e) {
				// La columna ya está creada, seguimos procesando
				if (e.getMessage().startsWith("duplicate column name"))
					;
				else
					throw e;
			}

			values = new ContentValues();
			// Existing notes get id_notificacion -1, meaning no notification scheduled.
			values.put("id_notificacion", -1);
			db.update("notas_dia", values, null, null);

			try{
				db.execSQL("ALTER TABLE cuadrante ADD color TEXT");
			} catch (SQLException e) {
				// La columna ya está creada, seguimos procesando
				if (e.getMessage().startsWith("duplicate column name"))
					;
				else
					throw e;
			}

			// The default roster is set again just before it is coloured. The same grey is then
			// written to every cuadrante row.
			setDefaultCuadrante();
			values = new ContentValues();
			values.put("color", "#808080");
			db.update("cuadrante", values, null, null);

			try{
				db.execSQL("ALTER TABLE campo_calendario ADD id_cuadrante INTEGER");
			} catch (SQLException e) {
				// La columna ya está creada, seguimos procesando
				if (e.getMessage().startsWith("duplicate column name"))
					;
				else
					throw e;
			}

			values = new ContentValues();
			values.put("id_cuadrante", 1);
			db.update("campo_calendario", values, null, null);

			try{
				db.execSQL("ALTER TABLE datos_campo_calendario ADD id_cuadrante INTEGER");				
			} catch (SQLException e) {
				// La columna ya está creada, seguimos procesando
				if (e.getMessage().startsWith("duplicate column name"))
					;
				else
					throw e;
			}

			values = new ContentValues();
			values.put("id_cuadrante", 1);
			db.update("datos_campo_calendario", values, null, null);

			MessageTable.resetMessage(resources, db);
		}
	
	    if (oldVersion == 8 || oldVersion == 7 || oldVersion == 6 || oldVersion == 5 || oldVersion == 4 || oldVersion == 3 || oldVersion == 2 || oldVersion == 1) {
	    	try {
				// cuadrante is dropped and recreated once more with the default roster. This also
				// applies to installs that already ran the earlier rebuild.
				db.execSQL("DROP TABLE cuadrante");
	    	} catch (SQLException e) {
				// La tabla ya está borrada, seguimos procesando
				if (e.getMessage().startsWith("no such table"))
					;
				else
					throw e;
			}

	    	db.execSQL("CREATE TABLE cuadrante (\t_id INTEGER PRIMARY KEY AUTOINCREMENT, \tnombre TEXT, \tactivo INTEGER, \tcolor TEXT, \torden INTEGER);");

	    	RosterDao.insertDefault(resources, db);

	    	MessageTable.resetMessage(resources, db);
	    }

	    if (oldVersion == 10 || oldVersion == 9 || oldVersion == 8 || oldVersion == 7 || oldVersion == 6 || oldVersion == 5 || oldVersion == 4 || oldVersion == 3 || oldVersion == 2 || oldVersion == 1) {
	    	
	    	try {
	    		// The widget table may already exist, so an "already exists" error is accepted.
	    		db.execSQL("CREATE TABLE widget (\tid_widget INTEGER PRIMARY KEY,  \tid_perfil INTEGER,  \tsize TEXT);");
	    	} catch (SQLException e) {
	    		// Si el mensaje contiene already exists significa que ya está creada
				if (e.getMessage().contains("already exists"))
					;
				else
					throw e;
			}
	    	
			try{
				db.execSQL("ALTER TABLE tipo_dia ADD id_cuadrante INTEGER");
			} catch (SQLException e) {
				// La columna ya está creada, seguimos procesando
				if (e.getMessage().startsWith("duplicate column name"))
					;
				else
					throw e;
			}
	    	
			// This block binds day types, patterns and notes to the current roster id rather than
			// the literal 1. Both are 1 here after setDefaultCuadrante.
			DayTypeDao.copyDayTypesToQuadrant(resources, db, currentCuadrante.getRecordId());

			try{
				db.execSQL("ALTER TABLE patron ADD id_cuadrante INTEGER");
			} catch (SQLException e) {
				// La columna ya está creada, seguimos procesando
				if (e.getMessage().startsWith("duplicate column name"))
					;
				else
					throw e;
			}

			ContentValues values = new ContentValues();
			values.put("id_cuadrante", currentCuadrante.getRecordId());
			db.update("patron", values, null, null);

			PatternTable.copyPatternsToRoster(resources, db, currentCuadrante.getRecordId());

			try{
				db.execSQL("ALTER TABLE notas_dia ADD id_cuadrante INTEGER");
			} catch (SQLException e) {
				// La columna ya está creada, seguimos procesando
				if (e.getMessage().startsWith("duplicate column name"))
					;
				else
					throw e;
			}

			values = new ContentValues();
			values.put("id_cuadrante", currentCuadrante.getRecordId());
			db.update("notas_dia", values, null, null);

			NoteTable.copyNotesToRoster(resources, db, currentCuadrante.getRecordId());

			try{
				db.execSQL("ALTER TABLE configuracion ADD notas_mostrar TEXT");			
			} catch (SQLException e) {
				// La columna ya está creada, seguimos procesando
				if (e.getMessage().startsWith("duplicate column name"))
					;
				else
					throw e;
			}

			values = new ContentValues();
			values.put("notas_mostrar", 0);
			db.update("configuracion", values, null, null);

			MessageTable.resetMessage(resources, db);
	    }

	    if (oldVersion == 11 || oldVersion == 10 || oldVersion == 9 || oldVersion == 8 || oldVersion == 7 || oldVersion == 6 || oldVersion == 5 || oldVersion == 4 || oldVersion == 3 || oldVersion == 2 || oldVersion == 1) {
			MessageTable.resetMessage(resources, db);
	    }

	    if (oldVersion == 12 || oldVersion == 11 || oldVersion == 10 || oldVersion == 9 || oldVersion == 8 || oldVersion == 7 || oldVersion == 6 || oldVersion == 5 || oldVersion == 4 || oldVersion == 3 || oldVersion == 2 || oldVersion == 1) {
			try{
				db.execSQL("ALTER TABLE tipo_dia ADD orden INTEGER");			
			} catch (SQLException e) {
				// La columna ya está creada, seguimos procesando
				if (e.getMessage().startsWith("duplicate column name"))
					;
				else
					throw e;
			}
			
			try{
				db.execSQL("ALTER TABLE cuadrante ADD orden INTEGER");			
			} catch (SQLException e) {
				// La columna ya está creada, seguimos procesando
				if (e.getMessage().startsWith("duplicate column name"))
					;
				else
					throw e;
			}
			
			// Display order starts out equal to the row id, keeping the previous insertion order.
			db.execSQL("UPDATE tipo_dia SET orden = _id");
			db.execSQL("UPDATE cuadrante SET orden = _id");

			MessageTable.resetMessage(resources, db);
	    }

	    if (oldVersion == 14 || oldVersion == 13 || oldVersion == 12 || oldVersion == 11 || oldVersion == 10 || oldVersion == 9 || oldVersion == 8 || oldVersion == 7 || oldVersion == 6 || oldVersion == 5 || oldVersion == 4 || oldVersion == 3 || oldVersion == 2 || oldVersion == 1) {
			MessageTable.resetMessage(resources, db);
	    }

	    if (oldVersion == 15 || oldVersion == 14 || oldVersion == 13 || oldVersion == 12 || oldVersion == 11 || oldVersion == 10 || oldVersion == 9 || oldVersion == 8 || oldVersion == 7 || oldVersion == 6 || oldVersion == 5 || oldVersion == 4 || oldVersion == 3 || oldVersion == 2 || oldVersion == 1) {
			try{
				db.execSQL("ALTER TABLE cuadrante ADD imagen BLOB");			
			} catch (SQLException e) {
				// La columna ya está creada, seguimos procesando
				if (e.getMessage().startsWith("duplicate column name"))
					;
				else
					throw e;
			}
			
			try {
				db.execSQL("CREATE TABLE configuracion_aux (\topcion TEXT PRIMARY KEY, \tvalor TEXT);");
			} catch (SQLException e) {
				// La tabla ya está creada, seguimos procesando
				if (e.getMessage().contains("already exists"))
					;
				else
					throw e;
			}
			
			// Defaults are inserted whether or not configuracion_aux already existed.
			AuxConfigDao.insertDefaults(resources, db);
	    }

	    if (oldVersion == 17 || oldVersion == 16 || oldVersion == 15 || oldVersion == 14 || oldVersion == 13 || oldVersion == 12 || oldVersion == 11 || oldVersion == 10 || oldVersion == 9 || oldVersion == 8 || oldVersion == 7 || oldVersion == 6 || oldVersion == 5 || oldVersion == 4 || oldVersion == 3 || oldVersion == 2 || oldVersion == 1) {
			MessageTable.resetMessage(resources, db);
	    }

	    if (oldVersion <= 18) {

	    	try{
				db.execSQL("ALTER TABLE mensaje_inicial ADD version TEXT");			
			} catch (SQLException e) {
				// La columna ya está creada, seguimos procesando
				if (e.getMessage().startsWith("duplicate column name"))
					;
				else
					throw e;
			}

			MessageTable.resetMessage(resources, db);
			
			try{
				db.execSQL("ALTER TABLE tipo_dia ADD valido_dpo INTEGER");			
			} catch (SQLException e) {
				// La columna ya está creada, seguimos procesando
				if (e.getMessage().startsWith("duplicate column name"))
					;
				else
					throw e;
			}

	    	// One ConfigEntry is reused for all three keys. Each insert failure, for example a key
	    	// that already exists, is ignored on its own.
	    	ConfigEntry configEntry = new ConfigEntry();

	    	configEntry.setOption("mostrar_partners");
	    	configEntry.setValue("1");
	    	try {
				AuxConfigDao.insert(resources, db, configEntry);
			} catch (DataException e1) {
				// Se ignora el error de inserción
			}
	    	
	    	configEntry.setOption("dpo_22_dias_vendidos");
	    	configEntry.setValue("0");
	    	try {
				AuxConfigDao.insert(resources, db, configEntry);
			} catch (DataException e1) {
				// Se ignora el error de inserción
			}
	    	
	    	configEntry.setOption("dpo_23_dias_vendidos");
	    	configEntry.setValue("0");
	    	try {
				AuxConfigDao.insert(resources, db, configEntry);
			} catch (DataException e1) {
				// Se ignora el error de inserción
			}
	    }
	    
    }
    
    /**
     * Reinicia el mensaje inicial o actualiza su versión si la versión guardada es anterior a targetVersion.
     * Sólo actúa cuando targetVersion es 82.
     */
	public static void showVersionMessage(Context context, int savedVersion, int targetVersion) {
    	// Only target version 82 is handled; any other value returns without opening the database.
    	if (targetVersion == 82) {
			String appVersion;
			int intVersion;
			try {
				RosterDatabase rosterDatabase = new RosterDatabase(context);
				SQLiteDatabase db = rosterDatabase.getWritableDatabase();
    	
				Cursor c = MessageTable.queryMessage(db);
				if (c != null && c.isAfterLast()!=true) {
					c.moveToFirst();
					c.getInt(c.getColumnIndexOrThrow("mostrar"));
					appVersion = c.getString(c.getColumnIndexOrThrow("version"));
		    	
					intVersion = 0;
					try{
						intVersion = Integer.parseInt(appVersion);
					} catch (NumberFormatException e) {
						// Valor por omisión si no se puede leer la versión
					}

					// If the stored version is lower (or unreadable, read as 0), the message is
					// reset when savedVersion equals flagOn. Otherwise only its version is raised.
					if ((intVersion < targetVersion) && savedVersion == flagOn)
						MessageTable.resetMessage(context.getResources(), db);
					else if (intVersion < targetVersion ){
						MessageTable.setMessageVersion(context.getResources(), db, targetVersion);
					}
				}
				// c.close is called outside the null check, so a null cursor from queryMessage
				// would throw here.
				c.close();
				db.close();
				rosterDatabase.close();
			} catch (DataException e) {
				e.printStackTrace();
			}
    	} 
    }

	/**
	 * Encuentra un patrón en la tabla patron
	 * @param id es el identificador de patrón a encontrar
	 */
	public static RotationPeriod findPatron(Context context, int id) {
		// Get the application's main database helper
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();
		Cursor c = PatternTable.queryById(db, id);

		RotationPeriod patron = new RotationPeriod();
		
		// si se encontró algún registro se apunta a él
		if (c != null && !c.isAfterLast()) {
			c.moveToFirst();
			patron = new RotationPeriod(c);
		}

		c.close();
		db.close();
		rosterDatabase.close();
		
		return patron;
	}

	/**
	 * Carga el cuadrante activo desde la base de datos o, si no hay ninguno, el cuadrante por defecto
	 */
	public static void loadCuadranteActivo(Context context) {
		// Get the application's main database helper
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();
		Cursor c = RosterDao.queryActive(db);

		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			currentCuadrante = new Collective(c);
		} else if (currentCuadrante == null) {
			setDefaultCuadrante();
		}

		c.close();
		db.close();
		rosterDatabase.close();
	}
	
	/**
	 * Busca un cambio dado su id. Retorna un DutyRecord con los datos del cambio si lo encuentra o un DutyRecord vacío si no lo halla
	 * @param id es el identificador del cambio a buscar
	 */
	public static DutyRecord getCambioDia(Context context, int id) {
		// Get the application's main database helper
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();
		Cursor c = CambioDiaDao.queryById(db, id);

		DutyRecord cambioDia = new DutyRecord();
		
		// si se encontró algún registro se apunta a él
		if (c != null && !c.isAfterLast()) {
			c.moveToFirst();
			cambioDia = new DutyRecord(context.getResources(), c);
		}

		c.close();
		db.close();
		rosterDatabase.close();
		
		return cambioDia;
	}
	
	/**
	 * Indica si hay notas en un día para los cuadrantes indicados
	 * @param date es el día a consultar
	 */
	public static boolean hasTurnos(Context context, SpanishCalendar date, ArrayList<Integer> rostersId) {
		// Get the application's main database helper
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();
		boolean hasTurnos = false;
		
		if (rostersId != null) {
			// A single roster id of 0 means all rosters. A null list skips the query and returns
			// false.
			if (rostersId.size() == 1 && rostersId.get(0) == 0) {
				hasTurnos = NoteTable.hasNotesOnDay(db, date);
			} else {
				hasTurnos = NoteTable.hasNotesOnDayForRosters(db, date, rostersId);
			}
			
		}
		
		db.close();
		rosterDatabase.close();
		
		return hasTurnos;
	}

	/**
	 * Retorna la lista de años para cuales hay algún día en la base de datos
	 */
	public static String[] getYears(Context context) {
		// Get the application's main database helper
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();
		Cursor c = DayDataDao.queryYears(db, currentCuadrante.getRecordId());

		String[] years = new String[c.getCount()];
		
		c.moveToFirst();
		int i=0;
		while (!c.isAfterLast()) {
			years[i] = c.getString(c.getColumnIndexOrThrow("YEAR"));
			i++;
			c.moveToNext();
		}

		c.close();
		db.close();
		rosterDatabase.close();
		
		return years;
	}
	
	/**
	 * Retorna la lista de años con los que hay notas en la base de datos.
	 */
	public static String[] getYearsFor(Context context, int rosterId) {
		// Get the application's main database helper
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();
		Cursor c = NoteTable.queryYears(db, rosterId);

		String[] years = new String[c.getCount()];
		
		c.moveToFirst();
		int i=0;
		while (!c.isAfterLast()) {
			years[i] = c.getString(c.getColumnIndexOrThrow("YEAR"));
			i++;
			c.moveToNext();
		}

		c.close();
		db.close();
		rosterDatabase.close();
		
		return years;
	}

	/** Retorna la versión de la base de datos */
	public static int getDatabaseVersion() {
		return dbVersion;
	}

	/** Establece los valores del cuadrante por defecto */
	public static void setDefaultCuadrante() {
		// Roster id 1 is the default roster created in onCreate and onUpgrade.
		currentCuadrante.setRecordId(1);
		currentCuadrante.setName("Default");
		currentCuadrante.setActive(1);
		currentCuadrante.setColor("#808080");
	}

	/**
	 * Carga los patrones de un cuadrante.
	 * @param rosterId es el identificador de cuadrante
	 */
	public static RotationPeriod[] getPatrones(Context context, int rosterId) {
		// Get the application's main database helper
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();
		Cursor c = PatternTable.queryByRoster(db, rosterId);

		RotationPeriod[] patrones = new RotationPeriod[c.getCount()];
		RotationPeriod rotationPeriod = new RotationPeriod();
		c.moveToFirst();
		int j=0;
		while (!c.isAfterLast()) {
			patrones[j] = new RotationPeriod(c);
			j++;
			c.moveToNext();
		}
		
		c.close();
		db.close();
		rosterDatabase.close();
		
		return patrones;
	}
	
	public static ShiftDetail getDatoDia(Context context, SpanishCalendar date, int turno) {
		// Get the application's main database helper
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();
		ShiftDetail datoDia = DayDataDao.getShift(context.getResources(), db, currentCuadrante.getRecordId(), date, turno);
		
		db.close();
		rosterDatabase.close();
		
		return datoDia;
	}
	
	/**
	 * Busca los datos de un día en la base de datos
	 */
	public static ShiftDetail[] getAllDatosDia(Context context, SpanishCalendar date) {
		// Get the application's main database helper
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();
		Cursor c = DayDataDao.queryDay(context.getResources(), db, currentCuadrante.getRecordId(), date);
		ShiftDetail[] datosDia = null;
		
		if (c != null) {
			datosDia = new ShiftDetail[c.getCount()];
			c.moveToFirst();
			int j=0;
			while (!c.isAfterLast()) {
				datosDia[j] = new ShiftDetail(context.getResources(), c);
				j++;
				c.moveToNext();
			}
		}
		c.close();
		db.close();
		rosterDatabase.close();
		
		return datosDia;
	}

	/**
	 * Busca los datos de todos los días de un año
	 * @param year es el año a consultar
	 */
	public static ShiftDetail[] getDatosDiaYear(Context context, int year) {
		// Get the application's main database helper
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();
		Cursor c = DayDataDao.queryYear(db, currentCuadrante.getRecordId(), year);

		ShiftDetail[] datosDia = new ShiftDetail[c.getCount()];
		ShiftDetail datoDia = new ShiftDetail();
		c.moveToFirst();
		int i=0;
		while (!c.isAfterLast()) {
			datosDia[i] = new ShiftDetail(context.getResources(), c);
			i++;
			c.moveToNext();
		}

		c.close();
		db.close();
		rosterDatabase.close();

		return datosDia;
	}
	
	/**
	 * Busca los últimos datos guardados de un widget dado
	 */
	public static WidgetConfig getLastPatron(Context context, int widgetId) {
		// Get the application's main database helper
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();
		Cursor c = WidgetDao.getWidget(db, widgetId);
		WidgetConfig lastConfig = new WidgetConfig();
		
		// Every row is read and the last one read is returned. No row gives an empty WidgetConfig.
		if (c != null) {
			c.moveToFirst();
		    while (!c.isAfterLast()) {
		    	lastConfig = new WidgetConfig(c);
		    	c.moveToNext();
		    }			
		}
		
		c.close();
		db.close();
		rosterDatabase.close();
		
		return lastConfig;
	}

	/**
	 * Retorna los identificadores de los widgets de un tamaño dado
	 * @param size es el tamaño de widget
	 */
	public static ArrayList<Integer> getWidgetIds(Context context, String size) {
		// Get the application's main database helper
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();
		Cursor c = WidgetDao.getWidgetIdsBySize(db, size);
		ArrayList<Integer> ids = new ArrayList<Integer>();

		if (c != null) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				ids.add(c.getInt(c.getColumnIndexOrThrow("id_widget")));
				c.moveToNext();
			}
		}

		c.close();
		db.close();
		rosterDatabase.close();

		return ids;
	}
	
	/**
	 * Actualiza los datos de un widget dado
	 */
	public static void updateMensaje(Context context, WidgetConfig widgetConfig) throws DataException {
		// Get the application's main database helper
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();
		WidgetDao.insertWidget(context.getResources(), db, widgetConfig);
		
		db.close();
		rosterDatabase.close();
	}
	
	public static void deleteWidget(Context context, int widgetId) throws DataException {
		// Get the application's main database helper
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();
		WidgetDao.deleteWidget(context.getResources(), db, widgetId);
		
		db.close();
		rosterDatabase.close();
	}
	
	/**
	 * Borra un patrón dado su identificador
	 * @param id es el identificador de patrón a borrar
	 */
	public static void deletePatron(Context context, int id) throws DataException {
		// Id -1 marks a pattern that was never saved.
		if (id == -1)
			throw new DataException(context.getString(R.string.patron_no_existe));

		// Get the application's main database helper
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();

		PatternTable.deletePattern(context.getResources(), db, id);
		
		db.close();
		rosterDatabase.close();
	}
	
	/**
	 * Convierte las horas de los tipos de día a formato decimal
	 */
	public static void resetCampos(Context context) {
		// Get the application's main database helper
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();
		
		DayTypeDao.convertHoursToDecimalTime(context.getResources(), db);
		
	    db.close();
	    rosterDatabase.close();
	}
	
	public static void resetCalendario(Context context) {
		// Get the application's main database helper
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();
		
		DayTypeDao.convertDecimalToHours(context.getResources(), db);
		
	    db.close();
	    rosterDatabase.close();
	}
	
	/**
	 * Retorna el listado de campos libres del calendario
	 */
	public static FieldConfig[] getColectivos(Context context) {

		// Get the application's main database helper
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();
		Cursor c = CalendarFieldDao.queryFreeFields(db, currentCuadrante.getRecordId());
		
		FieldConfig[] colectivos = new FieldConfig[c.getCount()];
		FieldConfig colectivo = new FieldConfig();
		c.moveToFirst();
		int i=0;
		while (!c.isAfterLast()) {
			colectivos[i] = new FieldConfig(context.getResources(), c);
			i++;
			c.moveToNext();
		}

		c.close();
		db.close();
		rosterDatabase.close();
		
		return colectivos;
	}
	
	/**
	 * Retorna el listado de campos de trabajo del calendario
	 */
	public static FieldConfig[] getColectivosAll(Context context) {

		// Get the application's main database helper
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();
		Cursor c = CalendarFieldDao.queryWorkFields(db, currentCuadrante.getRecordId());

		FieldConfig[] colectivos = new FieldConfig[c.getCount()];
		FieldConfig colectivo = new FieldConfig();
		c.moveToFirst();
		int i=0;
		while (!c.isAfterLast()) {
			colectivos[i] = new FieldConfig(context.getResources(), c);
			i++;
			c.moveToNext();
		}

		c.close();
		db.close();
		rosterDatabase.close();
		
		return colectivos;
	}

	/**
	 * Retorna la configuración de la aplicación
	 */
	public static AppPreferences getConfiguracion(Context context) {
		// Get the application's main database helper
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();
		Cursor c = ConfigDao.queryAll(db);
		AppPreferences configuracion = new AppPreferences();

		if (c != null) {
			c.moveToFirst();
			configuracion = new AppPreferences(c);
		}

		c.close();
		db.close();
		rosterDatabase.close();

		return configuracion;
	}

	/**
	 * Actualiza la configuración de la aplicación
	 * @param configuracion es la configuración a guardar
	 */
	public static void updateConfiguracion(Context context, AppPreferences configuracion) throws DataException {
		if (configuracion == null)
			throw new DataException(context.getString(R.string.errorAlActualizarConfiguracion));

		// Get the application's main database helper
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();

		try {
			ConfigDao.update(context.getResources(), db, configuracion);
		} catch (DataException e) {
			throw new DataException(e.getMessage(), e);
		} finally {
			db.close();
			rosterDatabase.close();
		}
	}

	/**
	 * Carga las opciones de configuracion_aux en InitApp
	 */
	public static void loadConfigAux(Context context) {
		// Get the application's main database helper
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();
		Cursor c = AuxConfigDao.queryAll(db);
		HashMap<String, String> opciones = new HashMap<String, String>();

		if (c != null) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				// Keys are option names and a repeated key keeps the last value. InitApp gets the
				// map even when empty.
				opciones.put(c.getString(c.getColumnIndexOrThrow("opcion")),
						c.getString(c.getColumnIndexOrThrow("valor")));
				c.moveToNext();
			}
		}

		InitApp.setSettings(opciones);
		c.close();
		db.close();
		rosterDatabase.close();
	}

	/**
	 * Carga las opciones de configuracion_aux en InitApp usando una base de datos ya abierta
	 */
	public static void loadConfigAuxWith(Context context, SQLiteDatabase db) {
		Cursor c = AuxConfigDao.queryAll(db);
		HashMap<String, String> opciones = new HashMap<String, String>();

		if (c != null) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				opciones.put(c.getString(c.getColumnIndexOrThrow("opcion")),
						c.getString(c.getColumnIndexOrThrow("valor")));
				c.moveToNext();
			}
		}

		InitApp.setSettings(opciones);
		c.close();
	}

	/**
	 * Guarda una opción de configuracion_aux y la actualiza en InitApp
	 * @param opcion es el nombre de la opción
	 * @param valor es el valor de la opción
	 */
	public static void saveConfigAux(Context context, String opcion, String valor) throws DataException {
		// Get the application's main database helper
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();

		AuxConfigDao.update(context.getResources(), db, opcion, valor);
		InitApp.getSettings().put(opcion, valor);

		db.close();
		rosterDatabase.close();
	}

	/**
	 * Guarda el día de inicio de semana a partir del texto recibido y lo devuelve
	 * @param dia es el texto del día de inicio de semana
	 */
	public static String setDiaInicioSemana(Context context, String dia) {
		Resources res = context.getResources();
		String diaInicio = res.getString(R.string.lunes_abr);

		if (dia != null) {
			// Spanish and English forms for Sunday and Monday are accepted. Null or unknown text
			// falls back to Monday.
			if (dia.equals("D") || dia.equals("dom.") || dia.equals("domingo")) {
				diaInicio = res.getString(R.string.domingo_abr);
			} else if (dia.equals("L") || dia.equals("lun.") || dia.equals("lunes")) {
				diaInicio = res.getString(R.string.lunes_abr);
			} else if (dia.equals("S") || dia.equals("sun.") || dia.equals("Sunday")) {
				diaInicio = res.getString(R.string.domingo_abr);
			} else if (dia.equals("M") || dia.equals("mon.") || dia.equals("Monday")) {
				diaInicio = res.getString(R.string.lunes_abr);
			}
		}

		// Get the application's main database helper
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();
		ConfigDao.updateWeekStart(context.getResources(), db, diaInicio);
		db.close();
		rosterDatabase.close();

		return diaInicio;
	}
	
	/**
	 * Inserta una nueva nota en la tabla notas_dia.
	 * @param nota es la nota que se desea crear
	 */
	@SneakyThrows
	public static void saveNota(Context context, ScheduleReminder nota) throws DataException {
		
		// Get the application's main database helper
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();

		try {
			NoteTable.insertNote(context.getResources(), db, nota);
		} finally {
			db.close();
			rosterDatabase.close();
		}
	}
	
	/**
	 * Guarda el patrón en la tabla patron.
	 * @param patron es el patron que se desea insertar en la base de datos
	 */
	@SneakyThrows
	public static void savePatron(Context context, RotationPeriod patron) {

		// Get the application's main database helper
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();

		try {
			// A duplicate name within the same roster is refused before inserting. @SneakyThrows
			// lets the checked DataException pass through without being declared.
			if (PatternTable.existsPattern(db, patron.getNombre(), patron.getIdCuadrante()))
				throw new DataException(context.getString(R.string.existe_patron_nombre));		
			PatternTable.insertPattern(context.getResources(), db, patron);
		} finally {
			db.close();
			rosterDatabase.close();			
		}

	}
	
	/**
	 * Busca una nota en la base de datos
	 */
	public static ScheduleReminder getNota(Context context, int id) {
		// Get the application's main database helper
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();
		Cursor c = NoteTable.queryById(db, id);

		ScheduleReminder nota = new ScheduleReminder();
		
		// si se encontró algún registro se apunta a él
		if (c != null && !c.isAfterLast()) {
			c.moveToFirst();
			nota = new ScheduleReminder(context.getResources(), c);
		}
		
		c.close();
		db.close();
		rosterDatabase.close();
		
		return nota;
	}
	
	/**
	 * Busca las notas en la base de datos para un día
	 */
	public static ScheduleReminder[] getNotas(Context context, SpanishCalendar date, ArrayList<Integer> rostersId) {
		// Get the application's main database helper
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();
		ScheduleReminder[] notas = new ScheduleReminder[0];
		Cursor c = null;
		if (rostersId != null) {
			// As in hasTurnos, a single 0 means all rosters. A null list returns an empty array.
			if (rostersId.size() == 1 && rostersId.get(0) == 0) {
				c = NoteTable.queryByDay(db, date);
			} else {
				c = NoteTable.queryByDayAndRosters(db, date, rostersId);
			}
			notas = new ScheduleReminder[c.getCount()];
			ScheduleReminder nota = new ScheduleReminder();
			c.moveToFirst();
			int i=0;
			while (!c.isAfterLast()) {
				notas[i] = new ScheduleReminder(context.getResources(), c);
				i++;
				c.moveToNext();
			}

			c.close();
		}
		
		db.close();
		rosterDatabase.close();
		
		return notas;
	}
	
	/**
	 * Borra una nota dado su id.
	 */
	public static void deleteNota(Context context, int id) throws DataException {
		// Id -1 marks a note that was never saved.
		if (id == -1)
			throw new DataException(context.getString(R.string.notaNoExiste));

		// Get the application's main database helper
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();
		NoteTable.deleteNote(context.getResources(), db, id);
		
		db.close();
		rosterDatabase.close();
	}

	/**
	 * Borra notas de la tabla notas_dia
	 */
	public static void deleteNotas(Context context, int rosterId, int year) throws DataException {
		// Get the application's main database helper
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();

		try {
			NoteTable.deleteNotesOfYear(context.getResources(), db, rosterId, year);
		} catch (DataException e) {
			throw new DataException(e.getMessage(), e);
		} finally {
			db.close();
			rosterDatabase.close();
		}
	}

	/**
	 * Retorna los días de un rango de fechas marcando los que tienen notas
	 * @param startDate es el primer día del rango
	 * @param endDate es el último día del rango
	 */
	public static ShiftDetail[] getDiasRango(Context context, int pos, SpanishCalendar startDate,
			SpanishCalendar endDate, ArrayList<Integer> rostersId) {
		// Get the application's main database helper
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();
		Cursor c = DayDataDao.queryDaysWithNotes(db, pos, startDate, endDate, rostersId);

		ShiftDetail[] datosDia = new ShiftDetail[c.getCount()];
		ShiftDetail datoDia = new ShiftDetail();

		c.moveToFirst();
		int i=0;
		while (!c.isAfterLast()) {
			datoDia=new ShiftDetail(context.getResources(), c);
			// HAY_NOTAS equal to flagOn (1) sets the flag and flagOff (0) clears it. Any other
			// value leaves the default from the constructor.
			int hayNotas = c.getInt(c.getColumnIndexOrThrow("HAY_NOTAS"));
			if (hayNotas == flagOn)
				datoDia.setFlagged(true);
			else if (hayNotas == flagOff)
				datoDia.setFlagged(false);
			
			datosDia[i] = datoDia;
			i++;
			c.moveToNext();
		}

		c.close();
		db.close();
		rosterDatabase.close();
		
		return datosDia;
	}

	/**
	 * Retorna los días del rango indicado marcando los que tienen notas
	 */
	public static ShiftDetail[] getDiasRangoNotas(Context context, int fIni, int fFin, ArrayList<Integer> rostersId) {
		// Get the application's main database helper
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();

		Cursor c = DayDataDao.queryWeek(db, currentCuadrante.getRecordId(), fIni, fFin, rostersId);

		ShiftDetail[] datosDia = new ShiftDetail[c.getCount()];
		ShiftDetail datoDia = new ShiftDetail();

		c.moveToFirst();
		int i=0;
		while (!c.isAfterLast()) {
			datoDia=new ShiftDetail(context.getResources(), c);
			int hayNotas = c.getInt(c.getColumnIndexOrThrow("HAY_NOTAS"));
			if (hayNotas == flagOn)
				datoDia.setFlagged(true);
			else if (hayNotas == flagOff)
				datoDia.setFlagged(false);
			
			datosDia[i] = datoDia;
			i++;
			c.moveToNext();
		}

		c.close();
		db.close();
		rosterDatabase.close();
		
		return datosDia;
	}

	/**
	 * Actualiza los datos de una nota
	 * @param nota es la nota a actualizar
	 */
	public static void updateNota(Context context, ScheduleReminder nota) throws DataException {
		if (nota == null)
			throw new DataException(context.getString(R.string.errorModificarNota));

		// Get the application's main database helper
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();
		
		try {
			NoteTable.updateNote(context.getResources(), db, nota);
		} catch (DataException e) {
			throw new DataException(e.getMessage(), e);
		} finally {
			db.close();
			rosterDatabase.close();
		}
	}
	
	/**
	 * Actualiza los datos de un patrón
	 * @param patron es el objeto Patron con la información a utilizar para la actualización
	 */
	public static void updatePatron(Context context, RotationPeriod patron) throws DataException {
		if (patron == null)
			throw new DataException(context.getString(R.string.errorAlModificarPatron));

		// Get the application's main database helper
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();
		
		// Se actualiza el patrón en la base de datos
		try {
			PatternTable.updatePattern(context.getResources(), db, patron);
		} catch (DataException e) {
			throw new DataException(e.getMessage(), e);
		} finally {
			db.close();
			rosterDatabase.close();
		}
		
	}
	
	/**
	 * Introduce un nuevo tipo de día de referencia en la tabla tipo_dia
	 * @param tipoDia es el objeto con todos los datos que fija al nuevo tipo de día de referencia
	 * @throws DataException
	 */
	public static void insertTipoDia(Context context, DayType2 tipoDia) throws DataException {
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();
		// An abbreviation already used in the same roster and year is refused. The helper is
		// closed before throwing.
		if (DayTypeDao.existsDayType(db, tipoDia.getIdCuadrante(), tipoDia.getIdTipoDia(), tipoDia.getAnno())) {
			db.close();
			rosterDatabase.close();
			throw new DataException(context.getString(R.string.abreviatura_reservada_o_ya_existe));
		}
		
		DayTypeDao.insertDayType(db, tipoDia);
		
		db.close();
		rosterDatabase.close();
	}

    /**
     * Actualiza un tipo de día de referencia y, si cambia su id_tipo_dia, lo renombra en datos_dia, cambio_dia y patron.
     * @param tipoDia es el objeto con los nuevos datos del tipo de día
     * @param tipoDiaActual es el tipo de día antes de editar
     * @throws DataException
     */
	public static void updateTipoDia(Context context, DayType2 tipoDia, DayType2 tipoDiaActual) throws DataException {
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();
		
		// Si el año del tipo de día ha cambiado se comprueba que el cambio sea posible
		if (tipoDiaActual.getAnno() != tipoDia.getAnno()) {
			// These three throws leave db and rosterDatabase open, unlike the throws further down,
			// which close them first.
			if (tipoDiaActual.getAnno() == -1 && DayDataDao.hasDaysOutside(db, tipoDiaActual.getIdCuadrante(), tipoDiaActual.getIdTipoDia(), tipoDia.getAnno())) {
				throw new DataException(context.getString(R.string.tipo_dia_ya_usado));
			}

			if (tipoDia.getAnno() == -1 && DayTypeDao.existsDayTypeOtherYear(db, tipoDia.getIdCuadrante(), tipoDia.getIdTipoDia(), tipoDiaActual.getAnno())) {
				throw new DataException(context.getString(R.string.ya_existe_abreviatura_anno));
			}

			if (tipoDiaActual.getAnno() != -1 && tipoDia.getAnno() != -1 && DayDataDao.hasDays(db, tipoDiaActual.getIdCuadrante(), tipoDiaActual.getIdTipoDia(), tipoDiaActual.getAnno())) {
				throw new DataException(context.getString(R.string.tipo_dia_siendo_usado));
			}
		}
		
		// If the old key (roster, abbreviation, old year) no longer exists, the edit becomes an
		// insert. It is refused only when the new abbreviation is already taken in the old year.
		if (!DayTypeDao.existsDayType(db, tipoDiaActual.getIdCuadrante(), tipoDiaActual.getIdTipoDia(), tipoDiaActual.getAnno())) {
			// El tipo de día actual no existe: se inserta el nuevo si su abreviatura está libre
			if (DayTypeDao.existsDayType(db, tipoDia.getIdCuadrante(), tipoDia.getIdTipoDia(), tipoDiaActual.getAnno())) {
				db.close();
				rosterDatabase.close();
				throw new DataException(context.getString(R.string.abreviatura_reservada_o_ya_existe));
			}
			DayTypeDao.insertDayType(db, tipoDia);
		} else {
			// When the new abbreviation already exists under the old year, it may only be the same
			// one, so fields are updated without renaming. Patterns are still refreshed using the
			// old year.
			if (DayTypeDao.existsDayType(db, tipoDia.getIdCuadrante(), tipoDia.getIdTipoDia(), tipoDiaActual.getAnno())) {
				// No puede cambiarse la abreviatura a otra ya existente
				if (!tipoDiaActual.getIdTipoDia().equals(tipoDia.getIdTipoDia())) {
					db.close();
					rosterDatabase.close();
					throw new DataException(context.getString(R.string.abreviatura_reservada_o_ya_existe));
				}
				DayTypeDao.updateDayType(context.getResources(), db, tipoDia, tipoDiaActual.getIdTipoDia(), tipoDiaActual.getAnno());
				PatternTable.replaceShiftName(context.getResources(), db, tipoDiaActual.getIdCuadrante(), tipoDiaActual.getIdTipoDia(), tipoDia.getIdTipoDia(), tipoDiaActual.getAnno());
			} else {
				// When the abbreviation changes to a free one, the rename spreads to datos_dia,
				// cambio_dia and the patterns, using the new year. The day-type row itself is
				// looked up by its old abbreviation and old year.
				DayTypeDao.updateDayType(context.getResources(), db, tipoDia, tipoDiaActual.getIdTipoDia(), tipoDiaActual.getAnno());
				DayDataDao.renameCuadrante(db, tipoDiaActual.getIdTipoDia(), tipoDia.getIdTipoDia(), tipoDia.getAnno());
				CambioDiaDao.replaceTipoDia(db, tipoDiaActual.getIdTipoDia(), tipoDia.getIdTipoDia(), tipoDia.getAnno());
				PatternTable.replaceShiftName(context.getResources(), db, tipoDiaActual.getIdCuadrante(), tipoDiaActual.getIdTipoDia(), tipoDia.getIdTipoDia(), tipoDia.getAnno());
			}
		}
		
		db.close();
		rosterDatabase.close();
	}
	
	/**
	 * Borra un tipo de día de referencia en la tabla tipo_dia si no hay ninguna referencia a él
	 * @param tipoDia es el objeto con todos los datos que fijan al tipo de día de referencia
	 * @throws DataException
	 */
	public static void deleteTipoDia(Context context, DayType2 tipoDia) throws DataException {
		// Para borrar estudiamos primero si es borrable
		if (tipoDia == null || !tipoDia.isBorrable())
			throw new DataException(context.getResources().getString(R.string.errorDiaNoBorrable));

		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();
		if (DayDataDao.hasDays(db, tipoDia.getIdCuadrante(), tipoDia.getIdTipoDia(), tipoDia.getAnno())) {
			db.close();
			rosterDatabase.close();
			throw new DataException(context.getResources().getString(R.string.errorTipoDiaEnUso));			
		}
		
		// Only day types valid for every year (-1) are checked against patterns. A day type
		// limited to one year is checked only against day data.
		if (tipoDia.getAnno() == -1) {
			// Se comprueba que el tipo de día no aparezca en ningún patrón del cuadrante
			RotationPeriod[] patrones = getPatrones(context, tipoDia.getIdCuadrante());
			ArrayList<String> patron = null;
			String dia = "";
			int posInicio;
			ArrayList<String> listaDias = new ArrayList<String>();
			for (int i=0; i < patrones.length; i++) {
				// Pattern text is split into a quoted list. Each entry may hold several day types
				// separated by "~~", all of which are collected into listaDias.
				patron = BackupManager.splitQuotedList(patrones[i].getPatron());
				
				for (int j=0; j < patron.size(); j++) {
					dia = patron.get(j);
					posInicio = 0;
					// This loop cuts one day type at a time from the front of dia. For example,
					// "A~~B~~C" yields "A", "B" and "C". An entry without "~~" is added whole and
					// ends the loop, because posInicio then equals its length.
					while (dia.length() > 0) {
						posInicio = dia.length();
						if (dia.indexOf("~~") != -1){
							int posSeparador = dia.indexOf("~~");
							listaDias.add(dia.substring(0, posSeparador));
							posInicio = posSeparador + 2;
						} else listaDias.add(dia.substring(0, dia.length()));
						dia = dia.substring(posInicio, dia.length());
					}
				}
			}
			// The match uses contains, not equals, so any pattern item whose text includes the
			// abbreviation blocks the delete. For example, deleting "T" is blocked by an item
			// "TF".
			for (int i=0; i < listaDias.size(); i++)
				if (listaDias.get(i).contains(tipoDia.getIdTipoDia())) {
					// Significa que hay una coincidencia y no puede borrarse
					db.close();
					rosterDatabase.close();
					throw new DataException(context.getResources().getString(R.string.errorTipoDiaEnPatron));
				}
		}
		
		DayTypeDao.deleteDayType(context.getResources(), db, tipoDia.getIdCuadrante(), tipoDia.getIdTipoDia(), tipoDia.getAnno());
		
		db.close();
		rosterDatabase.close();		
	}
	
	/**
	 * Obtiene todos los tipos de día de referencia disponibles para un cuadrante
	 * @param rosterId es el identificador de cuadrante
	 */
	public static DayType2[] getTiposDia(Context context, int rosterId) {
		
		// Obtenemos el catálogo de tipos de días de un cuadrante
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();
		Cursor c = DayTypeDao.getDayTypesByQuadrant(db, rosterId);
		DayType2[] tipos = new DayType2[c.getCount()];
		DayType2 tipo = new DayType2();
		
		c.moveToFirst();
		int j=0;
		while (!c.isAfterLast()) {
			tipos[j] = new DayType2(context.getResources(), c);
			j++;
			c.moveToNext();
		}

		c.close();		
		db.close();
		rosterDatabase.close();		
		
		return tipos;
	}
	
	/**
	 * Busca un tipo de día de referencia a partir de su idTipoDia y año
	 * @param idTipoDia es el identificador del tipo día
	 * @param anno es el año de alcance del tipo día. Si -1 indica para todos.
	 */
	public static DayType2 getTipoDia(Context context, int rosterId, String idTipoDia, int anno) {
		
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();
		Cursor c = DayTypeDao.getDayType(db, rosterId, idTipoDia, anno);
		DayType2 tipo = new DayType2();
		
		// si se encontró algún registro se apunta a él
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			tipo = new DayType2(context.getResources(), c);
		}

		c.close();		
		db.close();
		rosterDatabase.close();		
		
		return tipo;
	}
	
	/**
	 * Guarda los datos de un campo para un día
	 * @param day es el identificador del día a actualizar
	 * @param fieldName es el campo a guardar en base de datos
	 * @param shift es el turno al que se le atribuye el campo
	 * @param data es el dato a guardar en el campo
	 */
	public static void saveDatoCampo(Context context, String day, String fieldName, int shift, String data) throws DataException {
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();

	    FieldValue fieldValue = new FieldValue();
	    fieldValue.setDay(day);
	    fieldValue.setFieldName(fieldName);
	    fieldValue.setShift(shift);
	    fieldValue.setData(data);

		// This is an upsert on (active roster, day, field, shift).
		boolean exists = FieldDataDao.exists(db, currentCuadrante.getRecordId(), day, fieldName, shift);

	    if (!exists) {
	    	FieldDataDao.insertData(context.getResources(), db, currentCuadrante.getRecordId(), fieldValue);
	    } else {
	    	FieldDataDao.updateData(context.getResources(), db, currentCuadrante.getRecordId(), fieldValue);
	    }
	    
		db.close();
		rosterDatabase.close();
	  
	}
	
    /**
     * Recupera los datos de todos los campos de un día dado en un mapa
     * con <nombre campo, datos campo>
     * @param date
     * @param shift
     */
	public static HashMap<String, FieldValue> getCampoMap(Context context, String date, int shift) {
		
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();
		Cursor c = FieldDataDao.queryData(db, currentCuadrante.getRecordId(), date, shift);
		HashMap<String, FieldValue> datosCampo = new HashMap<String, FieldValue>();
		FieldValue fieldValue = new FieldValue();
		
		if (c != null) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				fieldValue = new FieldValue(c);
				// Rows are keyed by field name, so a repeated name keeps the last row read.
				datosCampo.put(fieldValue.getFieldName(), fieldValue);
			    c.moveToNext();
			}			
		}

		c.close();		
		db.close();
		rosterDatabase.close();		
		
		return datosCampo;
	}
	
	/**
	 * Inserta en la base de datos un cambio de día
	 * @param cambioDia es el cambio del día a guardar
	 */
	@SneakyThrows
	public static void updateCambioDia(Context context, DutyRecord cambioDia, boolean flag1, boolean flag2) throws DataException {
		
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();

		try {
			CambioDiaDao.insert(context.getResources(), db, currentCuadrante.getRecordId(), cambioDia);
		} finally {
			db.close();
			rosterDatabase.close();
		}
	}
	
	/**
	 * Actualiza el tipo de día de un turno
	 * @param day es el día
	 * @param shift es el turno
	 * @param compannero es el tipo de día a asignar
	 */
	@SneakyThrows
	public static void updateTurno(Context context, SpanishCalendar day, int shift, String compannero, int dayType, boolean synchronic) throws DataException {
	
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();

		try {
			DayDataDao.setChange(context.getResources(), db, currentCuadrante.getRecordId(), day, shift, compannero, dayType);
		} finally {
			db.close();
			rosterDatabase.close();
		}
	}

	/**
	 * Asigna un tipo de día a un turno comprobando, si procede, los días disponibles de ese tipo
	 * @param day es el día del turno
	 * @param ignoreAvailability si es true se asigna sin comprobar los días disponibles
	 * @param shift es el turno
	 * @param tipoDia es el tipo de día a asignar
	 */
	public static void setTipoDiaTurno(Context context, SpanishCalendar day, boolean ignoreAvailability, int shift, DayType2 tipoDia) throws DataException {
		String idTipoDia = tipoDia.getIdTipoDia();
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();

		try {
			// By default availability comes from the day type's own stored count. A stored count
			// of -1 or less means unlimited and skips the quota check further down.
			int disponibles = tipoDia.getDisponibles();
			// CF day types are not limited by a stored count. Their availability is worked out
			// from the start of the current period up to the day being assigned, so it reflects
			// what has accrued so far.
			if (tipoDia.getIdTipoDia() != null && tipoDia.getIdTipoDia().equals(context.getResources().getString(R.string.CF_cuadrante))) {
				Calendar inicio = SpanishCalendar.getPeriodStart(day, tipoDia.getPeriodicity());
				DateFormat format = SpanishCalendar.dateTimeFormat;
				String desde = format.format(inicio.getTime());
				String hasta = format.format(day.getTime());
				disponibles = DayDataDao.countAvailableDays(context.getResources(), db, currentCuadrante.getRecordId(), desde, hasta);
			}

			// With ignoreAvailability the type is written straight away, without reading the
			// current shift or counting days used. No toasts are shown.
			if (ignoreAvailability) {
				DayDataDao.setDayType(context.getResources(), db, currentCuadrante.getRecordId(), day, tipoDia.getIdTipoDia(), shift);
				return;
			}

			ShiftDetail datoDia = DayDataDao.getShift(context.getResources(), db, currentCuadrante.getRecordId(), day, shift);
			// The shift's current type is the modifier if it has one, otherwise the roster name.
			// An empty modifier counts as "no modifier".
			String tipoActual = "";
			if (datoDia != null) {
				String rosterName = datoDia.getRosterName();
				tipoActual = datoDia.getModifier();
				if (tipoActual == null || tipoActual.equals(""))
					tipoActual = rosterName;
			}

			// The quota check is skipped when the shift already has this type, so re-saving the
			// same type never uses up a day. It is also skipped when either type is unknown or
			// availability is unlimited (-1 or less).
			if (tipoActual == null || idTipoDia == null || tipoActual.equals(idTipoDia) || disponibles <= -1) {
				DayDataDao.setDayType(context.getResources(), db, currentCuadrante.getRecordId(), day, tipoDia.getIdTipoDia(), shift);
				return;
			}

			// Days used are counted over the whole period containing the day, from period start to
			// period end. Availability for CF, in contrast, was counted only up to the day itself.
			Calendar inicio = SpanishCalendar.getPeriodStart(day, tipoDia.getPeriodicity());
			DateFormat format = SpanishCalendar.dateTimeFormat;
			String desde = format.format(inicio.getTime());
			String hasta = format.format(SpanishCalendar.getPeriodEnd(day, tipoDia.getPeriodicity()).getTime());
			int usados = DayDataDao.countUsedDays(db, currentCuadrante.getRecordId(), tipoDia.getIdTipoDia(), desde, hasta);
			// A count of -1 signals that the query failed. It is turned into an error instead of
			// being read as "minus one used".
			if (usados == -1)
				throw new DataException(context.getString(R.string.errorAlConsultarDiasDisponibles));

			// For example, with 5 available and 5 used, restantes is 0 and the assignment is
			// refused. With 3 used, the type is written and the toasts report 4 used and 1
			// remaining.
			int restantes = disponibles - usados;
			if (restantes <= 0)
				throw new DataException(context.getString(R.string.no_hay_dias_de) + " " + tipoDia.getDescripcion() + " "
						+ context.getString(R.string.disponibles) + ".");

			DayDataDao.setDayType(context.getResources(), db, currentCuadrante.getRecordId(), day, tipoDia.getIdTipoDia(), shift);
			// The counters are bumped only for the toast messages, so they include the day just
			// assigned. They are not written back anywhere.
			usados++;
			Toast.makeText(context, context.getString(R.string.has_gastado) + " " + usados + " "
					+ context.getString(R.string.dias_de) + " " + tipoDia.getDescripcion() + ".", Toast.LENGTH_SHORT).show();
			restantes--;
			Toast.makeText(context, context.getString(R.string.quedan) + " " + restantes + " "
					+ context.getString(R.string.dias_disponibles_de) + " " + tipoDia.getDescripcion() + ".", Toast.LENGTH_SHORT).show();
		} catch (DataException e) {
			throw new DataException(e.getMessage());
		} finally {
			db.close();
			rosterDatabase.close();
		}
	}
	
	/**
	 * Actualiza los datos de vehículo, meseta, modificador y horas extra de un día y turno.
	 * @param day
	 *            es el día del turno
	 * @param shift
	 *            es el turno correspondiente
	 */
	public static void updateDatosDia(Context context, SpanishCalendar day, int shift, String vehicle, String seat, String modifier, String hed, String henf) {
	
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();

		try {
			DayDataDao.updateDatosDia(context.getResources(), db, currentCuadrante.getRecordId(), day, vehicle, seat, modifier, hed, henf, shift);
		} catch (DataException e) {
			// Se ignora el error al actualizar
		} finally {
			db.close();
			rosterDatabase.close();
		}
		
	}
	
	/**
	 * Actualiza un dato de texto de un día y turno concretos.
	 * @param day
	 *            es el día del turno
	 * @param shift
	 *            es el turno correspondiente
	 * @param modifier
	 *            es el valor a guardar
	 */
	public static void updateDiaNota(Context context, SpanishCalendar day, int shift, String modifier) {
	
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();

		try {
			DayDataDao.updateIndicativo(context.getResources(), db, currentCuadrante.getRecordId(), day, shift, modifier);
		} catch (DataException e) {
			// Se ignora el error al actualizar
		} finally {
			db.close();
			rosterDatabase.close();
		}
		
	}
	
	/**
	 * Actualiza las horas extra y dietas del turno recibido para el día especificado.
	 * @param day
	 *            es el día del turno
	 * @param shift
	 *            es el turno correspondiente
	 */
	public static void updateDatosTurno(Context context, SpanishCalendar day, int shift, DayHours dayHours) {
	
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();

		try {
			DayDataDao.updateExtraHours(context.getResources(), db, currentCuadrante.getRecordId(),
					day, shift, dayHours.getExtraDayHours(), dayHours.getExtraNightHours(), dayHours.getExtraFestiveHours(), dayHours.getReason(),
					dayHours.isNoDiet(), dayHours.isHalfDiet(), dayHours.isDiet()
					);
		} catch (DataException e) {
			// Se ignora el error al actualizar
		} finally {
			db.close();
			rosterDatabase.close();
		}
		
	}

	/**
	 * Borra los datos de un turno de un día
	 * @param day es el día
	 * @param shift es el turno
	 */
	public static void deleteDatoDia(Context context, SpanishCalendar day, int shift) throws DataException {

		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();

		try {
			DayDataDao.deleteDayData(context.getResources(), db, currentCuadrante.getRecordId(), day, shift);
		} catch (DataException e) {
			// Se ignora el error al borrar
		} finally {
			db.close();
			rosterDatabase.close();
		}
	}

	/**
	 * Purga los datos de las horas extra de un día
	 * 
	 * @param day
	 *            es el día a limpiar de horas extra
	 * @param shift
	 *            es el turno del día
	 */
	public static void deleteHorasExtra(Context context, SpanishCalendar day, int shift) throws DataException {

		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();

		try {
			DayDataDao.clearExtraHours(context.getResources(), db, currentCuadrante.getRecordId(), day, shift);
		} catch (DataException e) {
			throw new DataException(e.getMessage());
		} finally {
			db.close();
			rosterDatabase.close();
		}
	}
	
	/**
	 * Borra los días y cambios del cuadrante activo para un año
	 * @param year es el año a borrar
	 */
	public static void deleteDatosDia(Context context, int year) throws DataException {
	
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();
		
		// Day rows and changes for the year are deleted in one transaction, so either both go or
		// neither does.
		db.beginTransaction();
		try {
			// We order to delete all days for the active roster of the given year			
			DayDataDao.deleteCuadranteYear(context.getResources(), db, currentCuadrante.getRecordId(), year);
			CambioDiaDao.deleteByCuadrante(context.getResources(), db, currentCuadrante.getRecordId(), year);
			db.setTransactionSuccessful();
		} catch (DataException e) {
			throw new DataException(e.getMessage(), e);
		} finally {
			db.endTransaction();
			db.close();
			rosterDatabase.close();
		}
		
	}
	
	/** Devuelve el cuadrante solicitado o, si no se encuentra, el cuadrante activo
	 */
	public static Collective findCuadrante(Context context, int id) {

		// Get the application's main database helper
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();
		Cursor c = RosterDao.queryById(db, id);
		
		Collective cuadrante = new Collective();
		if (c != null) {
			
			// Retornamos el cuadrante solicitado si se ha encontrado
			if (c.getCount() > 0) {
				c.moveToFirst();
				cuadrante = new Collective(c);
			} else {
				// Retornamos el cuadrante activo si se ha encontrado
				c = RosterDao.queryById(db, currentCuadrante.getRecordId());
				if (c.getCount() > 0) {
					c.moveToFirst();
					cuadrante = new Collective(c);
				} 				
			}

		}

		c.close();
		db.close();
		rosterDatabase.close();
		
		return cuadrante;		
	}
	
	/**
	 * Retorna los indicativos usados en el cuadrante para todo un año
	 * 
	 * @param year
	 *            es el año que se quiere obtener su resumen de indicativos
	 */
	public static CountryPrefix[] getIndicativos(Context context, int year) {
	
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();

		Resources res = context.getResources();
		String[] listado = res.getStringArray(R.array.listado_indicativos);
		// Slot 0 is a header row, so the array is one longer than the list of prefixes.
		CountryPrefix[] indicativos = new CountryPrefix[listado.length+1];

		Cursor c = DayDataDao.queryIndicativoCounts(db, currentCuadrante.getRecordId(), year);

		int nTurnos = c.getCount();
		CountryPrefix[] turnos = new CountryPrefix[nTurnos];

		CountryPrefix linea = new CountryPrefix();
		linea.setCode(null);
		linea.setCountry(res.getString(R.string.tipoJornada));
		linea.setPercentage("%");
		
		indicativos[0] = linea;
		
		if (c.getCount() > 0) {

			c.moveToFirst();
			int j=0;
			while (!c.isAfterLast()) {
				turnos[j] = new CountryPrefix(context.getResources(), c);
				j++;
				c.moveToNext();
			}
			
			// Each listed prefix takes the counted row with the same code if one exists, or a zero
			// row built from its resource array. If several rows match, the last one wins.
			for (int i=0; i < listado.length; i++) {
				String[] pais = res.getStringArray(res.getIdentifier(listado[i], "array", "com.landerex.cuadraturnos"));
				
				boolean existe = false;
				for (int k=0; k < nTurnos; k++) {
					CountryPrefix turno = turnos[k];
					if (turno.getCode().equals(pais[1])) {
						indicativos[i+1] = turno;
						existe = true;
					}
				}
				
				if (!existe)			
					indicativos[i+1] = new CountryPrefix(pais);
				
			}
				
		} else {
		
			for (int i=0; i < listado.length; i++) {
				String[] pais = res.getStringArray(res.getIdentifier(listado[i], "array", "com.landerex.cuadraturnos"));
				linea = new CountryPrefix(pais);
				indicativos[i+1] = linea;
			}
			
		}
		
	    c.close();		
		db.close();
		rosterDatabase.close();
		
		return indicativos;
	}
	
	/**
	 * Indica si el tipo de día de un turno está marcado como trabajado en la lista de tipos de día.
	 * 
	 * @param fechaTurno
	 *            es el día a comprobar
	 * @param turno
	 *            es el turno a comprobar
	 * @param listaTipoDia
	 *            es el array de tipos de días para comprobar
	 * @return true si el tipo de día del turno está marcado como trabajado
	 */
	public static boolean hasDiaSeleccionado(Context context, SpanishCalendar fechaTurno, int turno, DayType2[] listaTipoDia) {
			
		boolean selected = false;
		ShiftDetail datoDia = getDatoDia(context, fechaTurno, turno);
		String tCuadrante = "";
		if (datoDia != null) {
			tCuadrante = datoDia.getRosterName();
			String modificador = datoDia.getModifier();
			if (modificador != null && !modificador.equals(""))
				tCuadrante = modificador;
		}
		
		if (tCuadrante == null)
			tCuadrante="";
		
		for (int i=0; i < listaTipoDia.length; i++) {
			// The first matching type decides. An empty or unknown type gives false.
			if (tCuadrante.equals(listaTipoDia[i].getIdTipoDia())) {
				selected = listaTipoDia[i].isTrabajado();
				break;
			}
		}
		
		return selected;
	}
	
	/** Retorna el total de días gastados en el periodo */
	public static int[] getTotalHoras(Context context, String sFIni, String sFFin,
			String idioma) {
		// Obtenemos los totales por cada turno
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();
		Cursor c = DayTypeDao.queryDayTypeSummary(context.getResources(), db, currentCuadrante.getRecordId(),
				sFIni, sFFin, true, idioma);

        // The array has a single slot holding the total days spent.
        int[] totales = new int[1];
		DayType tipoDia = new DayType();
		if (c != null) {
			    totales[0] = 0;
				
			    c.moveToFirst();
				while (!c.isAfterLast()) {
					tipoDia = new DayType(context.getResources(), c, idioma);
					totales[0] += tipoDia.getSpent();
					c.moveToNext();
				}
		}

		c.close();
		db.close();
		rosterDatabase.close();
		
		return totales;
	}
	
	/**
	 * Obtiene el resumen de tipos de día para un rango de fechas con una línea final de totales
	 * @param dateFrom es el límite inferior para contar tipos de días
	 * @param dateTo es el límite superior para contar tipos de días
	 * @param showWorked indica si sólo deben incluirse los tipos trabajados
	 * @param language es el formato de horas ("HYM" o "DEC")
	 */
	public static DayType[] getResumenHoras(Context context, String dateFrom, String dateTo, boolean showWorked,
			String language) {
		// Obtenemos los totales por cada turno
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();
		Cursor c = DayTypeDao.queryDayTypeSummary(context.getResources(), db, currentCuadrante.getRecordId(),
				dateFrom, dateTo, showWorked, language);
		// The array has one extra slot past the cursor rows for the totals line, so an empty range
		// still returns a single totals entry.
		DayType[] resumen = new DayType[c.getCount()+1];				

		DayType tipoDia = new DayType();
		c.moveToFirst();
		double totalDecimal = 0.0;
		int totalDias = 0, totalHoras = 0, totalMinutos = 0, rowid = 0;
		while (!c.isAfterLast()) {
			tipoDia = new DayType(context.getResources(), c, language);
			totalDias += tipoDia.getSpent();
			
			// Procesamos la cadena de tiempos invertidos para sumarle el total al final del todo
			try {

				// Each row's spent time is text built from hours, the hours abbreviation and,
				// optionally, minutes and the minutes abbreviation. Hours are the text before the
				// hours abbreviation. Minutes are the text between two characters after the hours
				// abbreviation and the minutes abbreviation. If there is no minutes abbreviation,
				// minutes count as "0". A row that does not fit this shape throws inside the try
				// and is left out of the hour totals, though its days were already added to
				// totalDias.
				if (language.equals("HYM")) {
					String horas = tipoDia.getSpentHours().substring(0, tipoDia.getSpentHours().indexOf(context.getString(R.string.horas_abr))).trim();
					String minutos = "0";
					if (tipoDia.getSpentHours().indexOf(context.getString(R.string.minutos_abr)) > -1) {
						minutos = tipoDia.getSpentHours().substring(
								tipoDia.getSpentHours().indexOf(context.getString(R.string.horas_abr))+2,
								tipoDia.getSpentHours().indexOf(context.getString(R.string.minutos_abr))
								).trim();
					}
					totalHoras += Integer.valueOf(horas);
					totalMinutos += Integer.valueOf(minutos);
				} else if (language.equals("DEC")) {
					totalDecimal += Double.valueOf(
							tipoDia.getSpentHours().substring(0, tipoDia.getSpentHours().indexOf(context.getString(R.string.horas_abr))).trim()
							);
				}
			
			} catch (Exception e) {
				// Imposible sumar horas y minutos
			}
			// CF rows take their available count from a live count over the same date range rather
			// than from the stored value. This matches how setTipoDiaTurno works out availability
			// for CF.
			if (tipoDia.getDayTypeId().equals(context.getString(R.string.CF_cuadrante))) {
				tipoDia.setAvailable(DayDataDao.countAvailableDays(context.getResources(), db, currentCuadrante.getRecordId(), dateFrom, dateTo));
			}
			resumen[rowid] = tipoDia;
			rowid++;
			c.moveToNext();
		}
		
		// The last slot of resumen, sized count + 1, holds a synthetic totals row. Its available
		// value is -1, the same value used elsewhere for "no limit", so it is not shown as a
		// quota.
		tipoDia = new DayType();
		tipoDia.setDayTypeId(context.getString(R.string.total));
		tipoDia.setShowId(context.getString(R.string.total));
		tipoDia.setDescription(context.getString(R.string.total_horas_extra));
		tipoDia.setWorked(showWorked);
		tipoDia.setSpent(totalDias);
		tipoDia.setAvailable(-1);
		
		if (language.equals("HYM")) {
			// Minutes carry over into hours. For example, 10 h plus 150 min gives 12 h 30 min,
			// since 150 / 60 = 2 and 150 % 60 = 30. When the remainder is zero only hours are
			// written, such as "12" followed by the hours abbreviation.
			int horasTotales = totalHoras + totalMinutos/60;
			int minutosRestantes = totalMinutos % 60;
			if (minutosRestantes == 0)
				tipoDia.setSpentHours(Integer.toString(horasTotales) + context.getString(R.string.horas_abr));
			else
				tipoDia.setSpentHours(Integer.toString(horasTotales) + context.getString(R.string.horas_abr) + " " + Integer.toString(minutosRestantes) + context.getString(R.string.minutos_abr));
		}

		// The decimal total is written with Double.toString, so it keeps the double's own
		// formatting (7.5 stays "7.5", 8 becomes "8.0") followed by the hours abbreviation.
		if (language.equals("DEC")) {
			tipoDia.setSpentHours(Double.toString(totalDecimal) + context.getString(R.string.horas_abr));
		}
		
		resumen[rowid] = tipoDia;

		c.close();
		db.close();
		rosterDatabase.close();
		return resumen;
		
	}
	
	/** Retorna el resumen de horas extra de un periodo con una línea final de totales */
	public static DayHours[] getResumenRango(Context context, int year, int month) {
		// Obtenemos los totales por cada turno
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();
		Cursor c = DayDataDao.queryExtraHoursMonth(db, currentCuadrante.getRecordId(), year, month);
		// As in the day-type summary, the extra slot holds the totals row. An empty month still
		// returns one totals entry with all values at zero.
		DayHours[] resumen = new DayHours[c.getCount()+1];				

		DayHours extraHoursDay = new DayHours();
		int extraDayHours = 0, extraDayMinutes = 0, extraNightHours = 0, extraNightMinutes = 0, extraFestiveHours = 0, extraFestiveMinutes = 0, rowid = 0;
		c.moveToFirst();
		while (!c.isAfterLast()) {
			extraHoursDay = new DayHours(context.getResources(), c);
			
			// Cada tipo de hora extra se suma por separado; un error en uno no impide sumar los demás
			try {
				extraDayHours += Integer.valueOf(
						extraHoursDay.getExtraDayHours().substring(0, extraHoursDay.getExtraDayHours().indexOf(context.getString(R.string.horas_abr))).trim()
						);
				// Minutes are read from two characters past the hours abbreviation up to the
				// minutes abbreviation. If the minutes abbreviation is missing, substring throws
				// and the minutes for that kind and row are skipped. The hours for that kind were
				// already added on the line above.
				extraDayMinutes += Integer.valueOf(
						extraHoursDay.getExtraDayHours().substring(
								extraHoursDay.getExtraDayHours().indexOf(context.getString(R.string.horas_abr))+2,
								extraHoursDay.getExtraDayHours().indexOf(context.getString(R.string.minutos_abr))
								).trim()
						);
			} catch (Exception e) {
				// Imposible sumar horas y minutos
			}

			try {
				extraNightHours += Integer.valueOf(
						extraHoursDay.getExtraNightHours().substring(0, extraHoursDay.getExtraNightHours().indexOf(context.getString(R.string.horas_abr))).trim()
						);
				extraNightMinutes += Integer.valueOf(
						extraHoursDay.getExtraNightHours().substring(
								extraHoursDay.getExtraNightHours().indexOf(context.getString(R.string.horas_abr))+2,
								extraHoursDay.getExtraNightHours().indexOf(context.getString(R.string.minutos_abr))
								).trim()
						);
			} catch (Exception e) {
				// Imposible sumar horas y minutos
			}

			try {
				extraFestiveHours += Integer.valueOf(
						extraHoursDay.getExtraFestiveHours().substring(0, extraHoursDay.getExtraFestiveHours().indexOf(context.getString(R.string.horas_abr))).trim()
				);
				extraFestiveMinutes += Integer.valueOf(
						extraHoursDay.getExtraFestiveHours().substring(
								extraHoursDay.getExtraFestiveHours().indexOf(context.getString(R.string.horas_abr))+2,
								extraHoursDay.getExtraFestiveHours().indexOf(context.getString(R.string.minutos_abr))
								).trim()
						);
			} catch (Exception e) {
				// Imposible sumar horas y minutos
			}

			resumen[rowid] = extraHoursDay;
			rowid++;
			c.moveToNext();
		}
		
		extraHoursDay = new DayHours();
		
		// The month name is added only when year is above -1. The raw month number is always
		// appended after it.
		String title = "";
		if (year > -1)
			title = " " + SpanishCalendar.getMonthName(context.getResources(), year);
		
		extraHoursDay.setDay(context.getString(R.string.total_horas_extra) + title + " " + month);
		// Minutes carry into hours in the same way for each kind. For example, 3 h plus 95 min
		// gives "4 h 35 min" (95 / 60 = 1, 95 % 60 = 35). Unlike the day-type summary, the minutes
		// part is always written here, even when it is 0.
		int totalDeMinutosEnHoras = extraDayHours+Integer.valueOf(extraDayMinutes/60);
		int totalDeMinutos = extraDayMinutes % 60;
		extraHoursDay.setExtraDayHours(Integer.toString(totalDeMinutosEnHoras) + " " + context.getString(R.string.horas_abr) + " " + Integer.toString(totalDeMinutos) + " " + context.getString(R.string.minutos_abr));
		totalDeMinutosEnHoras = extraNightHours+Integer.valueOf(extraNightMinutes/60);
		totalDeMinutos = extraNightMinutes % 60;
		extraHoursDay.setExtraNightHours(Integer.toString(totalDeMinutosEnHoras) + " " + context.getString(R.string.horas_abr) + " " + Integer.toString(totalDeMinutos) + " " + context.getString(R.string.minutos_abr));
		totalDeMinutosEnHoras = extraFestiveHours+Integer.valueOf(extraFestiveMinutes/60);
		totalDeMinutos = extraFestiveMinutes % 60;
		extraHoursDay.setExtraFestiveHours(Integer.toString(totalDeMinutosEnHoras) + " " + context.getString(R.string.horas_abr) + " " + Integer.toString(totalDeMinutos) + " " + context.getString(R.string.minutos_abr));
		extraHoursDay.setReason(null);
		
		resumen[rowid] = extraHoursDay;
		
		c.close();
		db.close();
		rosterDatabase.close();
		
		return resumen;
	}

    /**
     * Devuelve los cambios de día del cuadrante activo
     */
	public static DutyRecord[] getCambiosDia(Context context, int year, int month) {
		// Get the application's main database helper
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();
		Cursor c = CambioDiaDao.queryByCuadranteAndMonth(db, currentCuadrante.getRecordId(), year, month);

		DutyRecord[] cambios = new DutyRecord[c.getCount()];
		DutyRecord cambio = new DutyRecord();
		c.moveToFirst();
		int i=0;
		while (!c.isAfterLast()) {
			cambio = new DutyRecord(context.getResources(), c);
			cambios[i] = cambio;
			i++;
			c.moveToNext();
		}

		c.close();
		db.close();
		rosterDatabase.close();
		
		return cambios;
	}
	
    /**
     * Devuelve los cambios de día del cuadrante activo entre dos fechas usando una base de datos ya abierta
     */
	public static DutyRecord[] getCambiosDiaWith(Context context, SQLiteDatabase db, String dateFrom, String dateTo) {
		Cursor c = CambioDiaDao.queryByCuadranteAndDateRange(db, currentCuadrante.getRecordId(), dateFrom, dateTo);

		DutyRecord[] cambios = new DutyRecord[c.getCount()];
		DutyRecord cambio = new DutyRecord();

		c.moveToFirst();
		int i=0;
		while (!c.isAfterLast()) {
			cambio = new DutyRecord(context.getResources(), c);
			cambios[i] = cambio;
			i++;
			c.moveToNext();
		}

		c.close();
		
		return cambios;
	}
	
	/**
	 * Retorna los campos libres del calendario ordenados.
	 */
	public static ArrayList<FieldConfig> getFreeFieldsOrdered(Context context) {

		// Get the application's main database helper
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();
		Cursor c = CalendarFieldDao.queryFreeFieldsOrdered(db, currentCuadrante.getRecordId());
		
		ArrayList<FieldConfig> campos = new ArrayList<FieldConfig>();
		FieldConfig campo = new FieldConfig();
		if (c != null) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				campo = new FieldConfig(context.getResources(), c);
				campos.add(campo);
				c.moveToNext();
			}
		}

		c.close();
		db.close();
		rosterDatabase.close();
		
		return campos;
	}
	
	public static ArrayList<FieldConfig> getColectivoSeleccion(Context context) {

		// Get the application's main database helper
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();
		Cursor c = CalendarFieldDao.queryWorkFieldsOrdered(db, currentCuadrante.getRecordId());
		
		ArrayList<FieldConfig> campos = new ArrayList<FieldConfig>();
		FieldConfig campo = new FieldConfig();
		if (c != null) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				campo = new FieldConfig(context.getResources(), c);
				campos.add(campo);
				c.moveToNext();
			}
		}

		c.close();
		db.close();
		rosterDatabase.close();
		
		return campos;
	}
	
	/**
	 * Guarda el orden y selección de los campos en el calendario.
	 * @param campos es la lista de campos que se desea guardar en base de datos.
	 */
	public static void updateColectivos(Context context, ArrayList<FieldConfig> campos, boolean workingFields) throws DataException {

		// Get the application's main database helper
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();
		CalendarFieldDao.updateFieldOrder(context.getResources(), db, campos, workingFields);

	    db.close();
	    rosterDatabase.close();		
	}

	/** Deshace un cambio de día restaurando los tipos de día anteriores y lo borra
	 */
	public static void undoCambio(Context context, int id) throws DataException {
		DutyRecord cambio = getCambioDia(context, id);
		// getCambioDia never returns null; a missing id gives an empty record.
		if (cambio == null)
			throw new DataException(context.getString(R.string.errorAlDeshacerCambio));
			
		RosterDatabase rosterDatabase = new RosterDatabase(context);
	    SQLiteDatabase db = rosterDatabase.getWritableDatabase();

	    // Start the transaction.
	    db.beginTransaction();
	    
	    // The shift recorded for each date is restored. A previous T or L type is written as "", which stands for the
	    // plain scheduled value. A null previous type deletes the day row instead.
	    try {
		    String strfecha = cambio.getDate1();
		    SpanishCalendar calendar = new SpanishCalendar();
	    	calendar.setTime(SpanishCalendar.dateTimeFormat.parse(strfecha));
	    	String tipoDia1 = cambio.getPreviousDayType1();
	    	if (tipoDia1 != null) {
				if (tipoDia1.equals(context.getString(R.string.T_cuadrante)) || tipoDia1.equals(context.getString(R.string.L_cuadrante)))
					tipoDia1 = "";
		    	DayDataDao.setChange(context.getResources(), db, currentCuadrante.getRecordId(), calendar, cambio.getShift1(), tipoDia1, flagOff);
	    	}
	    	else {
	    		DayDataDao.deleteDayData(context.getResources(), db, currentCuadrante.getRecordId(), calendar, cambio.getShift1());
	    	}
	    	// The second date is optional. Empty or null means a one-day change.
	    	if (cambio.getDate2() != null && !cambio.getDate2().equals("")) {
		    	strfecha = cambio.getDate2();
		    	calendar.setTime(SpanishCalendar.dateTimeFormat.parse(strfecha));
		    	tipoDia1 = cambio.getPreviousDayType2();
		    	if (tipoDia1 != null) {
					if (tipoDia1.equals(context.getString(R.string.T_cuadrante)) || tipoDia1.equals(context.getString(R.string.L_cuadrante)))
						tipoDia1 = "";
			    	DayDataDao.setChange(context.getResources(), db, currentCuadrante.getRecordId(), calendar, cambio.getShift2(), tipoDia1, flagOff);
		    	}
		    	else {
		    		DayDataDao.deleteDayData(context.getResources(), db, currentCuadrante.getRecordId(), calendar, cambio.getShift2());
		    	}
	    	}
	    	// The change record is deleted inside the same transaction as the restores, so a
	    	// failure leaves both unchanged.
	    	CambioDiaDao.deleteById(context.getResources(), db, id);
			
			db.setTransactionSuccessful();
	
		} catch (DataException e) {
			throw new DataException(context.getString(R.string.errorAlDeshacerCambio), e);
		} catch (ParseException e) {
			throw new DataException(context.getString(R.string.errorAlDeshacerCambio), e);
		} finally {
			db.endTransaction();
			db.close();
			rosterDatabase.close();
		}
	}

	/** Deshace un cambio de día restaurando los tipos de día anteriores y lo sustituye por el cambio recibido
	 * @param id es el identificador del cambio a sustituir
	 * @param cambioNuevo es el nuevo cambio de día
	 */
	public static void modifyCambio(Context context, int id, DutyRecord cambioNuevo, boolean flag1, boolean flag2) throws DataException {
		DutyRecord cambio = getCambioDia(context, id);
		if (cambio == null)
			throw new DataException(context.getString(R.string.errorAlDeshacerCambio));

		RosterDatabase rosterDatabase = new RosterDatabase(context);
	    SQLiteDatabase db = rosterDatabase.getWritableDatabase();

	    // Start the transaction.
	    db.beginTransaction();

	    try {
		    String strfecha = cambio.getDate1();
		    SpanishCalendar calendar = new SpanishCalendar();
	    	calendar.setTime(SpanishCalendar.dateTimeFormat.parse(strfecha));
	    	String tipoDia1 = cambio.getPreviousDayType1();
	    	if (tipoDia1 != null) {
				if (tipoDia1.equals(context.getString(R.string.T_cuadrante)) || tipoDia1.equals(context.getString(R.string.L_cuadrante)))
					tipoDia1 = "";
		    	DayDataDao.setChange(context.getResources(), db, currentCuadrante.getRecordId(), calendar, cambio.getShift1(), tipoDia1, flagOff);
	    	}
	    	else {
	    		DayDataDao.deleteDayData(context.getResources(), db, currentCuadrante.getRecordId(), calendar, cambio.getShift1());
	    	}
	    	if (cambio.getDate2() != null && !cambio.getDate2().equals("")) {
		    	strfecha = cambio.getDate2();
		    	calendar.setTime(SpanishCalendar.dateTimeFormat.parse(strfecha));
		    	tipoDia1 = cambio.getPreviousDayType2();
		    	if (tipoDia1 != null) {
					if (tipoDia1.equals(context.getString(R.string.T_cuadrante)) || tipoDia1.equals(context.getString(R.string.L_cuadrante)))
						tipoDia1 = "";
			    	DayDataDao.setChange(context.getResources(), db, currentCuadrante.getRecordId(), calendar, cambio.getShift2(), tipoDia1, flagOff);
		    	}
		    	else {
		    		DayDataDao.deleteDayData(context.getResources(), db, currentCuadrante.getRecordId(), calendar, cambio.getShift2());
		    	}
	    	}
	    	// Same restore as undoCambio, then the record is overwritten in place, so its id is
	    	// kept.
	    	CambioDiaDao.update(context.getResources(), db, id, cambioNuevo);

			db.setTransactionSuccessful();

		} catch (DataException e) {
			throw new DataException(e.getMessage(), e);
		} catch (ParseException e) {
			throw new DataException(context.getString(R.string.errorAlDeshacerCambio), e);
		} finally {
			db.endTransaction();
			db.close();
			rosterDatabase.close();
		}
	}
	
	/** Sustituye los días de un año del cuadrante activo, conservando sus datos y volviendo a aplicar los cambios de día.
	 * @throws DataException 
	 */
	public static void moveCuadrante(Context context, String year, int month) throws DataException {
		RosterDatabase rosterDatabase = new RosterDatabase(context);
	    SQLiteDatabase db = rosterDatabase.getWritableDatabase();

	    // Start the transaction.
	    db.beginTransaction();
	    try {
	    	// Rows are read into memory before deleting, because updateDays writes them back after
	    	// insertCuadrante has regenerated the days.
	    	Cursor c = DayDataDao.queryYear(db, currentCuadrante.getRecordId(), month);
	    	ShiftDetail[] datosDia = new ShiftDetail[c.getCount()];
	    	ShiftDetail datoDia = new ShiftDetail();
	    	c.moveToFirst();
	    	int j=0;
	    	while (!c.isAfterLast()) {
	    		datosDia[j] = new ShiftDetail(context.getResources(), c);
	    		j++;
	    		c.moveToNext();
	    	}
	    	
	    	c.close();
	    	DayDataDao.deleteCuadranteYear(context.getResources(), db, currentCuadrante.getRecordId(), month);
	    	DayDataDao.insertCuadrante(context.getResources(), db, currentCuadrante.getRecordId(), year);
	    	DayDataDao.updateDays(context.getResources(), db, datosDia);

	    	c = CambioDiaDao.queryByCuadranteAndMonth(db, currentCuadrante.getRecordId(), -1, month);
	    	DutyRecord[] cambios = new DutyRecord[c.getCount()];
	    	DutyRecord cambio = new DutyRecord();
	    	c.moveToFirst();
	    	j=0;
	    	while (!c.isAfterLast()) {
	    		cambios[j] = new DutyRecord(context.getResources(), c);
	    		j++;
	    		c.moveToNext();
	    	}
	    	c.close();

		    	// Stored changes are applied again on top of the regenerated days with flagOn.
		    	// This order matters, because doing it earlier would be overwritten.
		    	for (int i=0; i < cambios.length; i++) {
		    		DutyRecord cambioDia = cambios[i];
			    	if (cambioDia.getDate1() != null && !cambioDia.getDate1().equals("")) {
			    		DayDataDao.setChangeByDate(context.getResources(), db, currentCuadrante.getRecordId(), cambioDia.getDate1(), cambioDia.getShift1(), cambioDia.getDayType1(), flagOn);
			    	}
			    	if (cambioDia.getDate2() != null && !cambioDia.getDate2().equals("")) {
			    		DayDataDao.setChangeByDate(context.getResources(), db, currentCuadrante.getRecordId(), cambioDia.getDate2(), cambioDia.getShift2(), cambioDia.getDayType2(), flagOn);
			    	}

		    	}
	    	
		    db.setTransactionSuccessful();
		} catch (DataException e) {
			throw new DataException(context.getString(R.string.errorAlDeshacerCambio), e);
		} finally {
			db.endTransaction();
			db.close();
			rosterDatabase.close();
		}
	}
	
	/**
	 * Guarda la propiedad mostrar del mensaje inicial
	 * @param mostrar es el valor boleano para la propiedad mostrar
	 * @throws DataException 
	 */
	public static void setMensajeMostrado(Context context, boolean mostrar) throws DataException {
		
	    RosterDatabase rosterDatabase = new RosterDatabase(context);
	    SQLiteDatabase db = rosterDatabase.getWritableDatabase();

		try{
			MessageTable.setMessageVisible(context.getResources(), db, mostrar);
		} catch (DataException e) {
			throw new DataException(e.getMessage(), e);
		}

		db.close();
		rosterDatabase.close();
		
	}
	
	/**
	 * Devuelve el valor boleano de la propiedad mostrar de la tabla mensaje_inicial
	 * @return el valor boleano de la propiedad mostrar
	 */
	public static boolean isMensajeMostrado(Context context) {
		boolean mostrar = false;

		// Get the application's main database helper
		RosterDatabase rosterDatabase = new RosterDatabase(context);
		SQLiteDatabase db = rosterDatabase.getWritableDatabase();
		Cursor c = MessageTable.queryMessage(db);
	    
		if (c != null && c.isAfterLast()!=true) {
			c.moveToFirst();
			// Only flagOn (1) counts as shown. A missing row gives false.
			mostrar = c.getInt(c.getColumnIndexOrThrow("mostrar"))==flagOn ? true : false;
		}

		c.close();
	    db.close();
	    rosterDatabase.close();

		return mostrar;
	}
	
	/**
	 * Aplica un patrón sobre los días del cuadrante activo y lo guarda en la tabla patron.
	 * @param rotationPeriod es el patron que se desea aplicar
	 * @param patternId es el identificador del patrón a actualizar, o -1 si es nuevo
	 */
	public static void saveCuadrantePatron(Context context, RotationPeriod rotationPeriod, int patternId) throws DataException {

		if (rotationPeriod != null) {
			
			RosterDatabase rosterDatabase = new RosterDatabase(context);
		    SQLiteDatabase db = rosterDatabase.getWritableDatabase();

		    // Start the transaction.
		    db.beginTransaction();
		    
		    try {
		    	// A new name regenerates the range and inserts or updates the pattern. An existing
		    	// name with id -1 is refused. Otherwise the same regeneration runs and the given
		    	// id is updated.
		    	if (!PatternTable.existsPattern(db, rotationPeriod.getNombre(), rotationPeriod.getIdCuadrante())) {
			    	Cursor c = DayDataDao.queryDaysRange(db, currentCuadrante.getRecordId(), rotationPeriod.getFechaInicio(), rotationPeriod.getFechaFin());
			    	ShiftDetail[] datosDia = new ShiftDetail[c.getCount()];
			    	ShiftDetail datoDia = new ShiftDetail();
			    	c.moveToFirst();
			    	int j=0;
			    	while (!c.isAfterLast()) {
			    		datosDia[j] = new ShiftDetail(context.getResources(), c);
			    		j++;
			    		c.moveToNext();
			    	}
			    	
			    	c.close();
	    			// Same order as moveCuadrante: keep rows, delete the range, apply the pattern,
	    			// restore kept data, then replay the day changes in the range.
	    			DayDataDao.deleteCuadranteRange(context.getResources(), db, currentCuadrante.getRecordId(), rotationPeriod.getFechaInicio(), rotationPeriod.getFechaFin());
			    	PatternTable.applyPattern(context.getResources(), db, currentCuadrante.getRecordId(), rotationPeriod);
			    	DayDataDao.updateDays(context.getResources(), db, datosDia);
			    	DutyRecord[] cambiosDia = getCambiosDiaWith(context, db, rotationPeriod.getFechaInicio(), rotationPeriod.getFechaFin());
			    	
				    	for (int i=0; i < cambiosDia.length; i++) {
				    		DutyRecord cambioDia = cambiosDia[i];
					    	if (cambioDia.getDate1() != null && !cambioDia.getDate1().equals("")) {
					    		DayDataDao.setChangeByDate(context.getResources(), db, currentCuadrante.getRecordId(), cambioDia.getDate1(), cambioDia.getShift1(), cambioDia.getDayType1(), flagOn);
					    	}
					    	if (cambioDia.getDate2() != null && !cambioDia.getDate2().equals("")) {
					    		DayDataDao.setChangeByDate(context.getResources(), db, currentCuadrante.getRecordId(), cambioDia.getDate2(), cambioDia.getShift2(), cambioDia.getDayType2(), flagOn);
					    	}
	
				    	}

		    		if (patternId == -1) {
		    			PatternTable.insertPattern(context.getResources(), db, rotationPeriod);
		    		} else {
		    			rotationPeriod.setId(patternId);
		    			PatternTable.updatePattern(context.getResources(), db, rotationPeriod);
		    		}
		    	} else {
		    		if (patternId == -1) {
		    			throw new DataException(context.getString(R.string.existe_patron_nombre));
		    		}
		    		Cursor c = DayDataDao.queryDaysRange(db, currentCuadrante.getRecordId(), rotationPeriod.getFechaInicio(), rotationPeriod.getFechaFin());
			    	ShiftDetail[] datosDia = new ShiftDetail[c.getCount()];
			    	ShiftDetail datoDia = new ShiftDetail();
			    	c.moveToFirst();
			    	int j=0;
			    	while (!c.isAfterLast()) {
			    		datosDia[j] = new ShiftDetail(context.getResources(), c);
			    		j++;
			    		c.moveToNext();
			    	}
			    	
			    	c.close();
	    			DayDataDao.deleteCuadranteRange(context.getResources(), db, currentCuadrante.getRecordId(), rotationPeriod.getFechaInicio(), rotationPeriod.getFechaFin());
			    	PatternTable.applyPattern(context.getResources(), db, currentCuadrante.getRecordId(), rotationPeriod);
			    	DayDataDao.updateDays(context.getResources(), db, datosDia);
			    	DutyRecord[] cambiosDia = getCambiosDiaWith(context, db, rotationPeriod.getFechaInicio(), rotationPeriod.getFechaFin());
			    	
				    	for (int i=0; i < cambiosDia.length; i++) {
				    		DutyRecord cambioDia = cambiosDia[i];
					    	if (cambioDia.getDate1() != null && !cambioDia.getDate1().equals("")) {
					    		DayDataDao.setChangeByDate(context.getResources(), db, currentCuadrante.getRecordId(), cambioDia.getDate1(), cambioDia.getShift1(), cambioDia.getDayType1(), flagOn);
					    	}
					    	if (cambioDia.getDate2() != null && !cambioDia.getDate2().equals("")) {
					    		DayDataDao.setChangeByDate(context.getResources(), db, currentCuadrante.getRecordId(), cambioDia.getDate2(), cambioDia.getShift2(), cambioDia.getDayType2(), flagOn);
					    	}
	
				    	}

	    			rotationPeriod.setId(patternId);
	    			PatternTable.updatePattern(context.getResources(), db, rotationPeriod);
		    	}
							
				db.setTransactionSuccessful();
		
			} catch (DataException e) {
				throw new DataException(e.getMessage(), e);
			} finally {
				db.endTransaction();
				db.close();
				rosterDatabase.close();
			}
		}
	}
}
