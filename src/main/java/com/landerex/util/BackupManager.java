/*
 * Static helpers for backing up, restoring and migrating the app's SQLite database file, plus
 * small string, list and screen utilities. All three imports (from a stream, from Dropbox, from a
 * backup file) follow the same path. They check that external storage is mounted and save a
 * timestamped local copy of the live database. They put the incoming data into a temporary cdt
 * file and run validateAndUpgradeDb on that copy, which migrates its schema step by step and
 * verifies its columns. Finally they copy the temporary file over databaseFile and delete the
 * temporary file and its journal. The migration reads RosterDatabase.currentCuadrante, so a
 * current roster must be set before any import. Dropbox uploads and renames run as Tasks, each on
 * a newly created single-thread executor.
 */
package com.landerex.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.WriteMode;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.api.services.drive.Drive;
import com.landerex.cuadraturnos.R;

import auth.AccountCredential;
import app.db2.AuxConfigDao;
import app.db2.CalendarFieldDao;
import app.db2.CambioDiaDao;
import app.db2.ConfigDao;
import app.db2.DayDataDao;
import app.db2.DayTypeDao;
import app.db2.FieldDataDao;
import app.db2.MessageTable;
import app.db2.NoteTable;
import app.db2.PatternTable;
import app.db2.RosterDao;
import app.db.RosterDatabase;
import exceptions.DataException;
import http.TransportFactory;
import com.google.api.client.json.gson.GsonFactory;
import model.ConfigEntry;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Every member is static and the class is never instantiated in the shown code; shared state is
 * limited to the format objects and the file constants below.
 */
public class BackupManager {

    /**
     * dayFormat parses dates typed as day/month/year, dateTimeFormat writes the backup form, and
     * fileStampFormat builds the sortable stamp used in backup file names and Dropbox renames:
     * eight date digits, an underscore, then six time digits.
     */
    public static final SimpleDateFormat dayFormat = new SimpleDateFormat("dd/MM/yyyy");
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat fileStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
	
	/**
	 * Fallback value for formatBackupDate when its input cannot be parsed; it prints as the Unix
	 * epoch rendered in the device's default time zone.
	 */
	public static final Date epochDate = new Date(0);
	/**
	 * Pads integers to at least two digits, so 7 formats as "07" and 12 stays "12".
	 */
	public static final DecimalFormat twoDigitFormat = new DecimalFormat("00");
	
	public static final String TAG = BackupManager.class.getName();

	/**
	 * appDirectory is a folder at the root of external storage, and backupFile names a database
	 * file inside it.
	 */
	private static final File appDirectory = new File(Environment.getExternalStorageDirectory(), "CuadraTurnos");
    protected static final File backupFile = new File(appDirectory, "MyDb.db");
    /**
     * Path of the live database that backups and uploads read and that every import overwrites.
     */
    public static final File databaseFile = new File(Environment.getDataDirectory()+"/data/com.landerex.cuadraturnos/databases/cuadrante.db");

    /*
     * Determinar si el almacenamiento externo (SD) está disponible para escritura
     */
    private static boolean isExternalStorageMounted(){
        // Only MEDIA_MOUNTED counts as writable; any other state, including a read-only mount,
        // yields false. Every backup, import and screenshot calls this first.
        boolean mExternalStorageWritable;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageWritable = true;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need to know is we can't write.
            mExternalStorageWritable = false;
        }
        return mExternalStorageWritable;
    }

    // Obtiene el cliente de GoogleSignIn
    public static GoogleSignInClient getGoogleSignInClient(Context context) {
        // Requests the Drive appdata and file scopes, the same two scopes that createDriveService
        // asks for, so the signed-in account has granted what the Drive service will use.
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.B)
                .b()
                .requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"), new Scope("https://www.googleapis.com/auth/drive.file"))
                .a();

        return GoogleSignIn.getClient(context, signInOptions);
    }

    /**
     * Comprueba si un fichero que se va a importar es válido y realiza
     * la actualización de la versi&oacute;n de la Base de datos si
     * procede
     * @param mContext
     * @param myDb
     * @throws DataException
     */
	private static void validateAndUpgradeDb(Context mContext, File myDb) throws DataException {
		// The file is opened read-write and migrated in place, which is why every caller passes a
		// temporary copy rather than the live database or the chosen backup. Each migration block
		// moves newVersion forward so the next block's test matches. A file opened at version 4
		// therefore passes through every block up to version 20 in a single call. No block matches
		// a version below 4, so such a file goes straight to the column check unchanged.
		SQLiteDatabase db;
        try {
				db = SQLiteDatabase.openDatabase(myDb.getPath(), null,SQLiteDatabase.OPEN_READWRITE);

                // oldVersion keeps the version the file had when it was opened; it is consulted
                // only by the version 6 step, to run extra repairs for files that started at 6.
                int oldVersion = db.getVersion();
				int newVersion = db.getVersion();
				// A file newer than the app's schema is refused. If the app is at 20 and the file
				// reports 21, a DataException is thrown here; the generic catch at the end rewraps
				// it with the same message.
				if (newVersion > RosterDatabase.getDatabaseVersion()) {
					throw new DataException(mContext.getString(R.string.errorCheckDbIsValidExeption));
				}
                // Actualizar base de datos a la última versión
                if (newVersion == 4){
                    // The version 4 step depends on RosterDatabase.currentCuadrante being
                    // non-null, as do most later steps that pass its record id.
                    PatternTable.refreshPatterns(mContext.getResources(),db, RosterDatabase.currentCuadrante.getRecordId());
                    db.setVersion(5);
                    newVersion = 5;
                }
                // First half of the 5 to 6 step. It creates the calendar field, field data and
                // configuration tables and adds new columns to existing tables. It does not change
                // newVersion, so the next block also runs for the same file.
                if (newVersion == 5){
                    // Campos de calendario
                    db.execSQL("CREATE TABLE campo_calendario (\t_id INTEGER PRIMARY KEY AUTOINCREMENT, \tid_cuadrante INTEGER, \tnombre_campo TEXT, \ttipo_campo TEXT, \tlongitud_campo INTEGER, \tn_columnas INTEGER, \tvisible_trabajo INTEGER, \tvisible_libre INTEGER, \torden_trabajo INTEGER, \torden_libre INTEGER, \tes_borrable INTEGER);");
                    db.execSQL("CREATE TABLE datos_campo_calendario (\tid_cuadrante INTEGER, \tdia DATE, \tnombre_campo TEXT, \tturno INTEGER, \tdato TEXT);");
                    db.execSQL("CREATE TABLE configuracion ("+
                            "\tdia_inicio_semana TEXT, "+
                            "\tcolor_borde_dia_actual TEXT, "+
                            "\tpais TEXT, "+
                            "\tidioma TEXT, "+
                            "\tformato_horas_turno TEXT, "+
                            "\tnotas_mostrar TEXT"+
                            ");");
                    // Alter "cuadrante" table
                    final String ALTER_TBL = "ALTER TABLE ";
                    db.execSQL(ALTER_TBL + "cuadrante ADD activo INTEGER");
                    // Alter "cambio_dia" table
                    db.execSQL(ALTER_TBL + "cambio_dia ADD turno INTEGER");
                    // Called only after cambio_dia has gained its turno column.
                    CambioDiaDao.resetTurnos(db);
                    // Alter "datos_dia" table
                    db.execSQL(ALTER_TBL + "datos_dia ADD hef TEXT");
                    // Alter "turno2" table
                    db.execSQL(ALTER_TBL + "turno2 ADD hef TEXT");
                    // Runs after both datos_dia and turno2 have their hef column.
                    DayDataDao.recomputeHours(mContext.getResources(),db);
                }
                // Second half of the 5 to 6 step. Adding id_cuadrante to tipo_dia tolerates an
                // existing column, so a file that already has it still migrates.
                if (newVersion == 5) {
                    try {
                        String ALTER_TBL = "ALTER TABLE ";
                        db.execSQL(ALTER_TBL + "tipo_dia ADD id_cuadrante INTEGER");
                    } catch (SQLException e) {
                        // SQLite reports an existing column with a message starting "duplicate
                        // column name"; only that case is swallowed. Any other SQLException
                        // propagates to the catch blocks at the end and becomes a DataException.
                        if (!e.getMessage()
                                .startsWith("duplicate column name"))
                            throw e;
                    }
                    // Tipos de día
                    DayTypeDao.resetQuadrant(mContext.getResources(),db, RosterDatabase.currentCuadrante.getRecordId());
                    DayTypeDao.convertHoursToDecimalTime(mContext.getResources(),db);
                    // Copia campos de calendario de ejemplo
                    CalendarFieldDao.insertDefaultFields(mContext.getResources(),db, RosterDatabase.currentCuadrante.getRecordId());
                    // Inserta configuración
                    ConfigDao.insertDefault(mContext.getResources(),db);
                    // Migración de valores de dato
                    FieldDataDao.migrateDayData(mContext.getResources(),db, RosterDatabase.currentCuadrante.getRecordId());
                    // Borrado de la tabla cuadrante
                    db.execSQL("DROP TABLE cuadrante");
                    // The old cuadrante table has just been dropped with all its rows; this
                    // recreates it with the new columns, and RosterDao.insertDefault then fills
                    // it.
                    db.execSQL("CREATE TABLE cuadrante (" +
                            "\t_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "\tnombre TEXT, " +
                            "\tactivo INTEGER, " +
                            "\tcolor TEXT, " +
							"\torden INTEGER"+
                            ");");
                    // Inserta cuadrante por defecto
                    RosterDao.insertDefault(mContext.getResources(),db);
                    // Incrementar versión de la base de datos
                    db.setVersion(6);
                    // Setting newVersion to 6 lets the version 6 block run next in the same call.
                    newVersion = 6;
                }
                if (newVersion == 6) {
                    // Runs only for files that were already at version 6 when opened. Files that
                    // reached 6 through the previous block skip these repairs because that block
                    // already built their tables.
                    if (oldVersion == 6) {
                        try {
                            String ALTER_TBL = "ALTER TABLE ";
                            db.execSQL(ALTER_TBL + "configuracion ADD formato_horas_turno TEXT");
                        } catch (SQLException e) {
                            if (!e.getMessage()
                                    .startsWith("duplicate column name"))
                                throw e;
                        }
                        // Dropping a table that is absent raises "no such table", which is
                        // tolerated here so that campo_calendario can always be recreated below.
                        try {
                            db.execSQL("DROP TABLE campo_calendario");
                        } catch (SQLException e) {
                            if (!e.getMessage()
                                    .startsWith("no such table"))
                                throw e;
                        }
                        // Recreated with the full column set, then filled with the default fields
                        // for the current roster.
                        db.execSQL("CREATE TABLE campo_calendario (\t_id INTEGER PRIMARY KEY AUTOINCREMENT, \tid_cuadrante INTEGER, \tnombre_campo TEXT, \ttipo_campo TEXT, \tlongitud_campo INTEGER, \tn_columnas INTEGER, \tvisible_trabajo INTEGER, \tvisible_libre INTEGER, \torden_trabajo INTEGER, \torden_libre INTEGER, \tes_borrable INTEGER);");
                        // Copia campos de calendario de ejemplo
                        CalendarFieldDao.insertDefaultFields(mContext.getResources(), db, RosterDatabase.currentCuadrante.getRecordId());
                        // Migrar campos de calendario
                        try{
                            String ALTER_TBL = "ALTER TABLE ";
                            db.execSQL(ALTER_TBL + "datos_campo_calendario ADD id_cuadrante INTEGER");
                            FieldDataDao.renameLegacyFields(mContext.getResources(),db,RosterDatabase.currentCuadrante.getRecordId());
                        } catch (SQLException e) {
                            if (e.getMessage()
                                    .startsWith("duplicate column name")){
                                try {
                                    FieldDataDao.renameLegacyFields(mContext.getResources(),db,RosterDatabase.currentCuadrante.getRecordId());
                                } catch (DataException ex) {
                                    // Se ignora
                                }
                            }
                        } catch (DataException e) {
                            // Se ignora
                        }
                    }
                    // Modificar formato horas turno
                    ContentValues values = new ContentValues();
                    // The null where clause updates every row of configuracion, so every
                    // configuration row gets this hour format.
                    values.put("formato_horas_turno", "HYM");
                    db.update("configuracion", values, null, null);
                    // Incrementar versión de la base de datos
                    db.setVersion(7);
                    // Every file leaving the version 6 block is at version 7, whether or not the
                    // repairs for files opened at 6 ran.
                    newVersion = 7;
                }
                // The 7 to 8 step adds roster and shift columns to several tables and back-fills
                // them. It uses the literal roster id 1, not the current roster's id.
                if (newVersion == 7) {
                    try {
                        String ALTER_TBL = "ALTER TABLE ";
                        db.execSQL(ALTER_TBL + "datos_dia ADD id_cuadrante INTEGER");
                    } catch (SQLException e) {
                        if (!e.getMessage()
                                .startsWith("duplicate column name"))
                            throw e;
                    }
                    try {
                        String ALTER_TBL = "ALTER TABLE ";
                        db.execSQL(ALTER_TBL + "datos_dia ADD turno INTEGER");
                    } catch (SQLException e) {
                        if (!e.getMessage()
                                .startsWith("duplicate column name"))
                            throw e;
                    }
                    ContentValues values = new ContentValues();
                    values.put("id_cuadrante", 1);
                    values.put("turno", 1);
                    // Every datos_dia row is assigned roster 1 and shift 1.
                    db.update("datos_dia", values, null, null);
                    // Borrado de la tabla turno2
                    try {
                        // turno2 is dropped once its data is no longer needed; a file without this
                        // table is still accepted.
                        db.execSQL("DROP TABLE turno2");
                    } catch (SQLException e) {
                        if (!e.getMessage()
								.startsWith("no such table"))
                            throw e;
                    }
                    try {
                        String ALTER_TBL = "ALTER TABLE ";
                        db.execSQL(ALTER_TBL + "cambio_dia ADD id_cuadrante INTEGER");
                    } catch (SQLException e) {
                        if (!e.getMessage()
                                .startsWith("duplicate column name"))
                            throw e;
                    }
                    try {
                        String ALTER_TBL = "ALTER TABLE ";
                        db.execSQL(ALTER_TBL + "cambio_dia ADD turno1 INTEGER");
                    } catch (SQLException e) {
                        if (!e.getMessage()
                                .startsWith("duplicate column name"))
                            throw e;
                    }
                    try {
                        String ALTER_TBL = "ALTER TABLE ";
                        db.execSQL(ALTER_TBL + "cambio_dia ADD turno2 INTEGER");
                    } catch (SQLException e) {
                        if (!e.getMessage()
                                .startsWith("duplicate column name"))
                            throw e;
                    }
                    ContentValues values1 = new ContentValues();
                    values1.put("id_cuadrante", 1);
                    values1.put("turno1", 1);
                    values1.put("turno2", 1);
                    // Every cambio_dia row gets roster 1 and both shift columns set to 1.
                    db.update("cambio_dia", values1, null, null);
                    try {
                        String ALTER_TBL = "ALTER TABLE ";
                        db.execSQL(ALTER_TBL + "notas_dia ADD id_notificacion INTEGER");
                    } catch (SQLException e) {
                        if (!e.getMessage()
                                .startsWith("duplicate column name"))
                            throw e;
                    }
                    try {
                        String ALTER_TBL = "ALTER TABLE ";
                        db.execSQL(ALTER_TBL + "notas_dia ADD fecha_notificacion TEXT");
                    } catch (SQLException e) {
                        if (!e.getMessage()
                                .startsWith("duplicate column name"))
                            throw e;
                    }
                    try {
                        String ALTER_TBL = "ALTER TABLE ";
                        db.execSQL(ALTER_TBL + "notas_dia ADD hora_notificacion TEXT");
                    } catch (SQLException e) {
                        if (!e.getMessage()
                                .startsWith("duplicate column name"))
                            throw e;
                    }
                    ContentValues values2 = new ContentValues();
                    values2.put("id_notificacion", -1);
                    // Every note row gets -1 in id_notificacion.
                    db.update("notas_dia", values2, null, null);
                    try {
                        String ALTER_TBL = "ALTER TABLE ";
                        db.execSQL(ALTER_TBL + "cuadrante ADD color TEXT");
                    } catch (SQLException e) {
                        if (!e.getMessage()
                                .startsWith("duplicate column name"))
                            throw e;
                    }
                    // Takes no database argument and is called before any cuadrante row is given a
                    // color.
                    RosterDatabase.setDefaultCuadrante();
                    ContentValues values3 = new ContentValues();
                    values3.put("color", "#808080");
                    // Every roster row gets the same color string.
                    db.update("cuadrante",values3,null,null);
                    try {
                        String ALTER_TBL = "ALTER TABLE ";
                        db.execSQL(ALTER_TBL + "campo_calendario ADD id_cuadrante INTEGER");
                    } catch (SQLException e) {
                        if (!e.getMessage()
                                .startsWith("duplicate column name"))
                            throw e;
                    }
                    ContentValues values4 = new ContentValues();
                    values4.put("id_cuadrante", 1);
                    // Calendar field definitions and their stored data are both assigned to roster
                    // 1.
                    db.update("campo_calendario",values4,null,null);
                    try {
                        String ALTER_TBL = "ALTER TABLE ";
                        db.execSQL(ALTER_TBL + "datos_campo_calendario ADD id_cuadrante INTEGER");
                    } catch (SQLException e) {
                        if (!e.getMessage()
                                .startsWith("duplicate column name"))
                            throw e;
                    }
                    ContentValues values5 = new ContentValues();
                    values5.put("id_cuadrante", 1);
                    db.update("datos_campo_calendario",values5,null,null);
                    db.setVersion(8);
                    newVersion = 8;
                }
                // Versions 8 and 9 carry no schema changes, so both jump directly to 10.
                if (newVersion == 8 || newVersion == 9) {
                    db.setVersion(10);
                    newVersion = 10;
                }
                // The 10 to 11 step. SQLite's message for an existing table reads "table … already
                // exists", so the check uses contains rather than startsWith.
                if (newVersion == 10) {
                    // Widgets. Nueva tabla
					try {
						db.execSQL("CREATE TABLE widget (\tid_widget INTEGER PRIMARY KEY,  \tid_perfil INTEGER,  \tsize TEXT);");
					} catch (SQLException e) {
						if (!e.getMessage()
								.contains("already exists")) {
							throw e;
						}
					}
                    // Día de tipo. Nuevo atributo
                    try {
                        String ALTER_TBL = "ALTER TABLE ";
                        db.execSQL(ALTER_TBL + "tipo_dia ADD id_cuadrante INTEGER");
                    } catch (SQLException e) {
                        if (!e.getMessage()
                                .startsWith("duplicate column name"))
                            throw e;
                    }
                    // Días de la base de datos. Asociar tipo de cuadrante
                    DayTypeDao.copyDayTypesToQuadrant(mContext.getResources(), db, RosterDatabase.currentCuadrante.getRecordId());
                    // Patrón. Nuevo atributo
                    try {
                        String ALTER_TBL = "ALTER TABLE ";
                        db.execSQL(ALTER_TBL + "patron ADD id_cuadrante INTEGER");
                    } catch (SQLException e){
                        if (!e.getMessage()
                                .startsWith("duplicate column name"))
                            throw e;
                    }
                    // Patrón. Asociar cuadrante
                    ContentValues values = new ContentValues();
                    // Every pattern row is first assigned to the current roster, then
                    // copyPatternsToRoster runs with that same roster id.
                    values.put("id_cuadrante", RosterDatabase.currentCuadrante.getRecordId());
                    db.update("patron", values, null, null);
                    // Mover turnos al cuadrante actual
                    PatternTable.copyPatternsToRoster(mContext.getResources(),db, RosterDatabase.currentCuadrante.getRecordId());

                    // Notas de día. Nuevo atributo
                    try{
                        String ALTER_TBL = "ALTER TABLE ";
                        db.execSQL(ALTER_TBL + "notas_dia ADD id_cuadrante INTEGER");
                    } catch (SQLException e){
                        if (!e.getMessage()
                                .startsWith("duplicate column name"))
                            throw e;
                    }
                    // Asociar cuadrante
                    ContentValues values1 = new ContentValues();
                    // Every note row is assigned to the current roster before copyNotesToRoster
                    // runs with that roster id.
                    values1.put("id_cuadrante", RosterDatabase.currentCuadrante.getRecordId());
                    db.update("notas_dia", values1, null, null);
                    // Mover notas de día al cuadrante actual
                    NoteTable.copyNotesToRoster(mContext.getResources(),db,RosterDatabase.currentCuadrante.getRecordId());

                    // Configuración. Muestra notas
                    try {
                        String ALTER_TBL = "ALTER TABLE ";
                        db.execSQL(ALTER_TBL + "configuracion ADD notas_mostrar TEXT");
                    } catch (SQLException e) {
                        if (!e.getMessage()
                                .startsWith("duplicate column name"))
                            throw e;
                    }
                    ContentValues values2 = new ContentValues();
                    // Every configuration row gets 0 in the new notas_mostrar column.
                    values2.put("notas_mostrar", 0);
                    db.update("configuracion", values2, null, null);
                    db.setVersion(11);
                    newVersion = 11;
                }
                // Version 11 has no schema change.
                if (newVersion == 11) {
                    db.setVersion(12);
                    newVersion = 12;
                }
                // The 12 to 13 step adds display order columns to day types and rosters.
                if (newVersion == 12) {
                    //Día tipo. Orden visualización
                    try {
                        String ALTER_TBL = "ALTER TABLE ";
                        db.execSQL(ALTER_TBL + "tipo_dia ADD orden INTEGER");
                    } catch (SQLException e){
                        if (!e.getMessage()
                                .startsWith("duplicate column name"))
                            throw e;
                    }
                    //Cuadrante. Orden visualización
                    try {
                        String ALTER_TBL = "ALTER TABLE ";
                        db.execSQL(ALTER_TBL + "cuadrante ADD orden INTEGER");
                    } catch (SQLException e){
                        if (!e.getMessage()
                                .startsWith("duplicate column name"))
                            throw e;
                    }
                    // Existing rows take their own id as display order, so a day type with _id 3
                    // gets orden 3 and the current order is preserved.
                    db.execSQL("UPDATE tipo_dia SET orden = _id");
                    db.execSQL("UPDATE cuadrante SET orden = _id");
                    // resetMessage is repeated in the steps from versions 12, 13, 14, 16, 17 and
                    // 18, so a file crossing several of them has the message table reset each
                    // time.
                    MessageTable.resetMessage(mContext.getResources(),db);
                    db.setVersion(13);
                    newVersion = 13;
                }
                if (newVersion == 13) {
                    MessageTable.resetMessage(mContext.getResources(),db);
                    db.setVersion(14);
                    newVersion = 14;
                }
				if (newVersion == 14) {
                    MessageTable.resetMessage(mContext.getResources(),db);
					db.setVersion(15);
					newVersion = 15;
				}
                // The 15 to 16 step adds a roster thumbnail column and the auxiliary configuration
                // table with its defaults. From here on, newVersion is updated before setVersion,
                // which has the same effect as the earlier order.
                if (newVersion == 15) {
                    // Cuadrante. Miniatura
                    try {
                        String ALTER_TBL = "ALTER TABLE ";
                        db.execSQL(ALTER_TBL + "cuadrante ADD imagen BLOB");
                    } catch (SQLException e){
                        if (!e.getMessage()
                                .startsWith("duplicate column name"))
                            throw e;
                    }

                    // Configuración Auxiliar. Nueva tabla
                    try {
                        db.execSQL("CREATE TABLE configuracion_aux (\topcion TEXT PRIMARY KEY, \tvalor TEXT);");
                    } catch (SQLException e) {
                        if (!e.getMessage()
                                .contains("already exists"))
                            throw e;
                    }
                    AuxConfigDao.insertDefaults(mContext.getResources(),db);
                    newVersion = 16;
                    db.setVersion(newVersion);
				}

				if (newVersion == 16) {
                    MessageTable.resetMessage(mContext.getResources(),db);
                    newVersion = 17;
                    db.setVersion(newVersion);
				}

                if (newVersion == 17) {
                    MessageTable.resetMessage(mContext.getResources(),db);
                    newVersion = 18;
                    db.setVersion(newVersion);
                }
                // ALTER_TBL has no trailing space here, so each statement adds its own leading
                // space.
                if (newVersion == 18) {
                    // Configuración Calendario
                    String ALTER_TBL = "ALTER TABLE";
                    try {
                        db.execSQL(ALTER_TBL + " mensaje_inicial ADD version TEXT");
                    } catch (SQLException e) {
                        if (!e.getMessage()
                                .startsWith("duplicate column name"))
                            throw e;
                    }

                    // Reset message
                    MessageTable.resetMessage(mContext.getResources(),db);

                    // Tipos de día
                    try {
                        db.execSQL(ALTER_TBL + " tipo_dia ADD valido_dpo INTEGER");
                    } catch (SQLException e) {
                        if (!e.getMessage()
                                .startsWith("duplicate column name"))
                            throw e;
                    }

                    // Mostrar partners
                    ConfigEntry e = new ConfigEntry();
                    e.setOption("mostrar_partners");
                    e.setValue("1");
                    try {
                        AuxConfigDao.insert(mContext.getResources(), db, e);
                    } catch (DataException ex) {
                        // Se ignora
                    }
                    e.setOption("dpo_22_dias_vendidos");
                    e.setValue("0");
                    try {
                        AuxConfigDao.insert(mContext.getResources(), db, e);
                    } catch (DataException ex) {
                        // Se ignora
                    }
                    e.setOption("dpo_23_dias_vendidos");
                    e.setValue("0");
                    try {
                        AuxConfigDao.insert(mContext.getResources(), db, e);
                    } catch (DataException ex) {
                        // Se ignora
                    }

                    newVersion = 19;
                    db.setVersion(newVersion);
                }
                // The 19 to 20 step writes RosterDatabase.flagOn, read after loadConfigAuxWith has
                // run on this database, into mostrar_partners. If that update fails, the same
                // value goes into the application settings instead.
                if (newVersion == 19) {
                    RosterDatabase.loadConfigAuxWith(mContext,db);

                    // Mostrar partners
                    try {
                        AuxConfigDao.update(mContext.getResources(), db, "mostrar_partners", String.valueOf(RosterDatabase.flagOn));
                    } catch (DataException e) {
                        // Si falla, se guarda en los ajustes de la aplicación
                        InitApp.getSettings().put("mostrar_partners", String.valueOf(RosterDatabase.flagOn));
                    }
                    // Version 20 is the last step handled here; the column check below runs
                    // whatever version the file ended at.
                    newVersion = 20;
                    db.setVersion(newVersion);
                }

                // Verificador de columnas
                // Se pasa un cursor por cada tabla.columna para saber si lanza una excepción
                for(Object table:RosterDatabase.tableColumns.keySet()) {
                    String tableName = table.toString();
                    String[] tableColumns = RosterDatabase.tableColumns.get(tableName);
                    // A distinct select of all columns over the whole table; only the cursor's
                    // column names are used.
                    Cursor cursor = db.query(true, tableName, null, null, null, null, null, null, null);
                    for (String column : tableColumns) {
                        // Se omite la columna imagen de cuadrante
                        if (tableName.equals("cuadrante") && column.equals("imagen")) continue;

                        cursor.getColumnIndexOrThrow(column);
                    }
                    cursor.close();
                }

                // Cerrar base de datos
                db.close();

		} catch(IllegalArgumentException e){
            e.printStackTrace();
			throw new DataException(mContext.getString(R.string.errorBaseDatosTipoNoCorrecto), e);
		} catch(SQLiteException e) {
			e.printStackTrace();
			throw new DataException(mContext.getString(R.string.errorBaseDatosNoValida), e);
		} catch (Exception e) {
			e.printStackTrace();
			throw new DataException(mContext.getString(R.string.errorCheckDbIsValidExeption), e);
		}
	}
	
	/**
	 * Copia el origen sobre el destino, de esta manera se sobrescribe.
	 * @param source
	 * @param destination
	 * @throws IOException
	 */
    private static void copyFile(File source, File destination) throws IOException {
    	// Opening a FileOutputStream truncates the destination, and transferTo then copies
    	// src.size() bytes starting at position 0, so the destination ends up with the source's
    	// contents.
    	FileChannel src = new FileInputStream(source).getChannel();
    	FileChannel dst = new FileOutputStream(destination).getChannel();
    	try {
    		src.transferTo(0, src.size(), dst);
    	}
    	finally {
    		if(src != null)
    			src.close();
    		if(dst != null)
    			dst.close();
    	}
    }
    
    /**
     * Elimina un fichero cualquiera en el directorio de destino. Si existe, devuelve true, en caso
     * contrario devuelve false
     * @param context
     * @param directory
     * @param backupFileName
     * @return
     */
    public static boolean deleteExternalFile(Context context, String directory, String backupFileName) {
    	// Resolves the target through getExternalFilesDir with the directory and file name joined
    	// by a separator. It returns delete's own result when the path exists and false when it
    	// does not.
    	File file = context.getExternalFilesDir(directory + File.separator + backupFileName);

        if (file.exists()) {
            return file.delete();
        }
        
        return false;
    }
    
    /**
     * Devuelve verdadero si el fichero existe en Dropbox, o falso en otro caso
     * @param mDbxClient
     * @param filename
     * @return
     */
    public static boolean dropboxFileExists(DbxClientV2 mDbxClient, String filename) {
    	// Any DbxException, whether the path is absent or the request fails, is reported as false.
    	try {
    		mDbxClient.files().getMetadata("/"+filename);
    		return true;
    	}
    	catch(DbxException e) {
    		// El fichero no existe o no se puede consultar
    	}
    	
    	return false;
    }
    
    /**
     * Devuelve verdadero si el fichero existe en el directorio local de la aplicación, o falso en otro caso
     * @param filename
     */
    public static boolean localFileExists(Context context, String filename) {
        // Looks where backupLocalCopy writes: the backup directory, with the cdt extension.
        File file = new File(context.getExternalFilesDir(com.landerex.util.ExternalStorage.backupDirName), filename + com.landerex.util.ExternalStorage.cdtExtension);

        if (file.exists()) {
            return true;
        }
        
        return false;
    }
    
    /*
     * Sube la base de datos a Dropbox sobrescribiendo el fichero (en segundo plano)
     */
    public static Task<Boolean> uploadToDropbox(final DbxClientV2 mDbxClient, final String filename) {
        
        // Each call creates its own single-thread executor. The task uploads the live database to
        // the root-level path "/" plus filename, replacing any file there. IO and Dropbox failures
        // complete the Task with false rather than failing it.
        Executor executor = Executors.newSingleThreadExecutor();
        return Tasks.call(executor, new Callable<Boolean>() {
        	@Override
        	public Boolean call() {
        		try {
        			FileInputStream inputStream = new FileInputStream(databaseFile);
        			mDbxClient.files().uploadBuilder("/" + filename).withMode(WriteMode.OVERWRITE).uploadAndFinish(inputStream);
        			return true;
        		}
        		catch (IOException e) {
                    e.printStackTrace();
                    return false;
        		} catch (DbxException e) {
                    e.printStackTrace();
                    return false;
        		}
        	}
        });
    }
    
    /**
     * Crea una copia de seguridad del fichero cdt
     */
    public static boolean backupLocalCopy(Context context, String backupFileName){
    	// Buscar SD
    	if (!isExternalStorageMounted()){
    		return false;
    	}
    	
		try {

            // The copy goes to the backup directory with the cdt extension, the same place
            // localFileExists looks.
            File backupFile = com.landerex.util.ExternalStorage.createFile(context, com.landerex.util.ExternalStorage.backupDirName,backupFileName,com.landerex.util.ExternalStorage.cdtExtension);

			// Copiar localmente 
			copyFile(databaseFile, backupFile);			
			return true;
			
		} catch (IOException e) {			
			e.printStackTrace();
		} 
		
		return false;
    }

    /**
     * Lista los ficheros de las copias de seguridad del directorio de destino en local
     */
    public static List<File> listBackupFiles(Context mContext, String dirPath, String fileExtension){
        // Delegates to ExternalStorage.listFiles with the caller's directory and extension.
        List<File> listFile = com.landerex.util.ExternalStorage.listFiles(mContext,dirPath,fileExtension);

        return listFile;
    }
    
    /**
     * Transforma una fecha en string en formato dd/MM/yyyy al formato de backup
     * @param dayString
     * @return Fecha en formato yyyy-MM-dd HH:mm:ss
     */
    public static String formatBackupDate(String dayString) {
		// The input must match day/month/year. The output has a zero time part because no time is
		// parsed. SimpleDateFormat is lenient by default, so day 32 of month 1 rolls over to day 1
		// of month 2. Text that cannot be parsed at all becomes epochDate instead of throwing.
		Date fechaDate;
		try {
			fechaDate = dayFormat.parse(dayString);
		} catch (ParseException e) {
			//No aceptar fecha inválida como válida 
			fechaDate = epochDate;
		}
        return dateTimeFormat.format(fechaDate);
    }
    
    /**
     * Obtiene el cliente de Dropbox
     * @param accessToken
     * @return
     */
    public static DbxClientV2 createDropboxClient(String accessToken){
        // Cliente de Dropbox
        DbxRequestConfig config = new DbxRequestConfig("dropbox/CuadraTurnos", "es");
        // Setting cuadraturnos.dropbox.server (a local stand-in server, stubs/standin) takes the place of Dropbox's hosts
        String localServer = System.getProperty(standin.DropboxServer.SETTING);
        // When the system property named by DropboxServer.SETTING is set, the config is copied
        // with a requestor that sends every request to that server address; otherwise Dropbox's
        // own hosts are used.
        if (localServer != null) config = config.copy().withHttpRequestor(new standin.DropboxServer.Requestor(localServer)).build();

        DbxClientV2 client = new DbxClientV2(config, accessToken);

        return client;
    }
    
    /**
     * Obtiene el servicio de Google Drive
     * @param context
     * @param googleAccount
     * @param applicationName
     * @return
     */
    public static Drive createDriveService(Context context, GoogleSignInAccount googleAccount, String applicationName){

        // The same two Drive scopes that getGoogleSignInClient requests.
        List<String> scopes = new ArrayList<String>();
        scopes.add("https://www.googleapis.com/auth/drive.appdata");
        scopes.add("https://www.googleapis.com/auth/drive.file");

        // The credential carries the two scopes and the selected account; Drive.Builder then
        // combines it with a transport from TransportFactory and Gson JSON parsing.
        AccountCredential credential = AccountCredential.forScopes(context, scopes);
        credential.setSelectedAccount(googleAccount.V());

        // API de Drive
        Drive googleDriveService = new Drive.Builder(
                TransportFactory.newTransport(),
                new GsonFactory(),
                credential)
                .setApplicationName(applicationName)
                .build();

        return googleDriveService;
    }
    
    /**
     * Parsea una lista de números separador por comas a una lista de enteros.
     * Si es un único valor distinto de 0, se sustituye por el identificador del cuadrante actual.
     * @param texto
     * @return Lista de identificadores
     */
    public static ArrayList<Integer> parseIntList(String texto){
    	// A null input gives an empty list. Text without a comma is read as one number: 0 gives
    	// [0], and any other value is replaced by the current roster id, so "7" gives [current
    	// id]. The loop consumes comma-separated text left to right. For "3,5,8" it adds 3 and
    	// leaves "5,8", then adds 5 and leaves "8", then adds 8 and leaves "". A trailing comma
    	// simply ends the loop, so "3,5," gives [3,5]. Empty text, an empty segment such as
    	// "3,,5", or non-numeric text throws NumberFormatException.
    	ArrayList<Integer> lista = new ArrayList<Integer>();

        if (texto != null){
            // Una sola cadena sin separador
            if (texto.indexOf(",") == -1) {
                int valor = Integer.valueOf(texto);
                if (valor == 0) lista.add(0);
				else lista.add(RosterDatabase.currentCuadrante.getRecordId());
            }
            // Varios valores numéricos separados por comas
            else {
                while (texto.length()>0){
                    int inicio = texto.length();
                    if (texto.indexOf(",") != -1) {
                        inicio = texto.indexOf(",");
                        //Añadir a la lista el valor
                        lista.add(Integer.valueOf(texto.substring(0, inicio)));
                        inicio++;
                    }
                    else{
                        lista.add(Integer.valueOf(texto.substring(0, inicio)));
                    }

                    //Limpiar lista
                    texto = texto.substring(inicio,texto.length());
                }
            }
        }
        return lista;
    }
        
    /**
     * Transforma en píxeles los DPs recibidos
     * @param displayMetrice
     * @param dp
     * @return
     */
    public static int dpToPx(DisplayMetrics displayMetrice, int dp) {
        // applyDimension multiplies dp by the display density and the cast truncates. At density
        // 1.5, 10 dp gives 15 px and 3 dp gives 4.5, truncated to 4.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrice);
    }
    
    /**
     * Devuelve una cadena separa por comas representando la lista de enteros que recibe.
     * Una lista vacía o con un único valor distinto de 0 se representa como -1.
     */
    public static String intListToString(ArrayList<Integer> list){
        // A null list gives "". An empty list gives "-1". A single 0 gives "0" and any other
        // single value gives "-1". Longer lists are joined with commas, but zero ids leave an
        // empty slot, so [0,3,5] becomes ",3,5" and [3,5] becomes "3,5". Paired with parseIntList,
        // [current id] becomes "-1", which parses back to [current id].
        String ids = "";
        if (list != null){
            if (list.size() == 0){
                ids = Integer.toString(-1);
            }
            else if (list.size() == 1){
                if (list.get(0) == 0) ids = Integer.toString(0);
                else ids = Integer.toString(-1);
            }
            else {
                for(int i = 0; i<list.size(); i++){
                    // Añadir los identificadores directamente
                    int id = list.get(i);
                    if (id != 0) ids += Integer.toString(list.get(i));
                    // Añadir identificador y separador de uno en adelante
                    if (i < list.size() - 1){
                        ids += ",";
                    }
                }
            }
        }
        return ids;
    }
    
    /**
     * Importar la copia de seguridad de los datos desde un flujo
     * @param mContext
     * @param outputStream
     * @throws DataException 
     */
    public static void importFromStream(Context mContext, OutputStream outputStream) throws DataException{
        // Buscar SD
        if (!isExternalStorageMounted()){
            // Missing external storage aborts the import before the live database is touched.
            throw new DataException(mContext.getString(R.string.errorAlImportarFichero));
        }

        File myDb = databaseFile;
        // The caller must pass a ByteArrayOutputStream; any other OutputStream makes this cast
        // throw ClassCastException.
        ByteArrayOutputStream bos = (ByteArrayOutputStream) outputStream;
        
        // Antes de importar, realizar una copia de seguridad local
        Calendar calendario = Calendar.getInstance();
        // The safety copy is named with the prefix plus the fileStampFormat stamp, and
        // backupLocalCopy adds the cdt extension. Its result is ignored.
        String backupFileName = "ctpmm_free_data_"+fileStampFormat.format(calendario.getTime());
        backupLocalCopy(mContext,backupFileName);
    	
    	try {
	        // Escribir en un fichero temporal
    		File tempDb = com.landerex.util.ExternalStorage.createFile(mContext, com.landerex.util.ExternalStorage.tempDirName,"CuadraTurnos_temp",com.landerex.util.ExternalStorage.cdtExtension);

    		FileOutputStream fos = new FileOutputStream(tempDb);
            // The whole buffered backup is written to the temporary file, which is then migrated
            // in place.
            fos.write(bos.toByteArray());
            
            // Comprobar que el fichero es válido
            validateAndUpgradeDb(mContext, tempDb);
                      	
	        // Sobrescribir el fichero destino con el origen
        	myDb.createNewFile();
            copyFile(tempDb, myDb);	               
    	}
		catch (IOException e) {
			e.printStackTrace();
			throw new DataException(mContext.getString(R.string.errorAlImportarFichero));
		} catch (DataException e) {
			// A validation failure is rewrapped with the same user-facing message so callers can
			// show it unchanged.
			throw new DataException(e.getMessage(), e);
		}
		finally{
			// Limpiar cdt temporarios
    		deleteExternalFile(mContext,com.landerex.util.ExternalStorage.tempDirName,"CuadraTurnos_temp.cdt");
    		// Opening the temporary file with SQLite can leave a companion file with the
    		// "-journal" suffix, so both names are deleted after success or failure.
    		deleteExternalFile(mContext,com.landerex.util.ExternalStorage.tempDirName,"CuadraTurnos_temp.cdt-journal");
		}       
    }
    
    /**
     * Importar la copia de seguridad de los datos desde Dropbox
     * @param mContext
     * @param mDbxClient
     * @param filename
     * @throws DataException 
     */
    public static void importFromDropbox(Context mContext, DbxClientV2 mDbxClient, String filename) throws DataException{
        // Same sequence as importFromStream, except the data is downloaded from the Dropbox root
        // path "/" plus filename. Here the safety copy is made inside the try, after the storage
        // check.
        File myDb = databaseFile;
        
        // Buscar SD
        if (!isExternalStorageMounted()){
            throw new DataException(mContext.getString(R.string.errorAlImportarFichero));
        }
    	
    	try {
    		// Antes de importar, realizar una copia de seguridad local
    		Calendar calendario = Calendar.getInstance();
            String backupFileName = "ctpmm_free_data_"+fileStampFormat.format(calendario.getTime());
            backupLocalCopy(mContext,backupFileName);

            File tempDb = com.landerex.util.ExternalStorage.createFile(mContext, com.landerex.util.ExternalStorage.tempDirName,"CuadraTurnos_temp",com.landerex.util.ExternalStorage.cdtExtension);

    		FileOutputStream outputStream = new FileOutputStream(tempDb);
			// The download writes straight into the temporary file before it is validated and
			// migrated.
			mDbxClient.files().download("/" + filename).download(outputStream);
	        
	        try {
				// Comprobar que el fichero es válido
				validateAndUpgradeDb(mContext, tempDb);

				// Sobrescribir el fichero destino con el origen
		    	myDb.createNewFile();
				copyFile(tempDb, myDb);
				
			} catch (IOException e) {			
		    	e.printStackTrace();
		    	throw new DataException(mContext.getString(R.string.errorAlImportarFichero));
			} catch (DataException e) {
				// Validation errors keep their message; IO and Dropbox errors from the download
				// are mapped to errorAlImportarFichero by the outer catches.
				throw new DataException(e.getMessage(), e);
	    	}
			finally{
				// Limpiar cdt temporarios
	    		deleteExternalFile(mContext,com.landerex.util.ExternalStorage.tempDirName,"CuadraTurnos_temp.cdt");
	    		deleteExternalFile(mContext,com.landerex.util.ExternalStorage.tempDirName,"CuadraTurnos_temp.cdt-journal");
			}      
    	}
		catch (IOException e) {
			e.printStackTrace();
	    	throw new DataException(mContext.getString(R.string.errorAlImportarFichero));
		} catch (DbxException e) {
			e.printStackTrace();
	    	throw new DataException(mContext.getString(R.string.errorAlImportarFichero));
		}
    }
    
    /**
     * Importar la copia de seguridad de la SD de los datos
     * @param mContext
     * @param filename
     * @throws DataException 
     */
    public static void importFromFile(Context mContext, String filename) throws DataException{
        File myDb = databaseFile;
        
        // Buscar SD
        if (!isExternalStorageMounted()){
            // Unlike the other imports, a missing storage mount here reports the SD-card error
            // message.
            throw new DataException(mContext.getString(R.string.errorTarjetaSDNoDetectada));
        }
        
        // Comprobar validez del copia de seguridad
        File myDb1 = com.landerex.util.ExternalStorage.getFile(mContext,com.landerex.util.ExternalStorage.backupDirName,filename);
        File tempDb;
        try {
            // Se valida y actualiza una copia temporal, no el fichero de copia de seguridad
            tempDb = com.landerex.util.ExternalStorage.createFile(mContext, com.landerex.util.ExternalStorage.tempDirName,"CuadraTurnos_temp",com.landerex.util.ExternalStorage.cdtExtension);
            // The chosen backup is copied to the temporary file and only that copy is migrated, so
            // the file kept in the backup directory stays at its original version.
            copyFile(myDb1, tempDb);
			validateAndUpgradeDb(mContext, tempDb);
		} catch (IOException e) {
			e.printStackTrace();
			deleteExternalFile(mContext,com.landerex.util.ExternalStorage.tempDirName,"CuadraTurnos_temp.cdt");
			deleteExternalFile(mContext,com.landerex.util.ExternalStorage.tempDirName,"CuadraTurnos_temp.cdt-journal");
			// On failure, the temporary files are removed before the exception propagates, since
			// the later cleanup block is never reached.
			throw new DataException(mContext.getString(R.string.errorAlImportarFichero));
		} catch (DataException e) {
			deleteExternalFile(mContext,com.landerex.util.ExternalStorage.tempDirName,"CuadraTurnos_temp.cdt");
			deleteExternalFile(mContext,com.landerex.util.ExternalStorage.tempDirName,"CuadraTurnos_temp.cdt-journal");
			throw new DataException(e.getMessage(), e);
		}
        
        // Recuperar la copia de seguridad, si existe
        
        // Existe
        if (myDb1.exists()) {
            // Sobrescribir la base de datos
        	File myNewDb = myDb;
            try {
            	
            	// Antes de importar, realizar una copia de seguridad local
                Calendar calendario = Calendar.getInstance();
                String backupFileName = "ctpmm_free_data_"+fileStampFormat.format(calendario.getTime());
                // In this import the safety copy of the live database is taken only after the
                // chosen backup has passed validation.
                backupLocalCopy(mContext,backupFileName);
            	
                myNewDb.createNewFile();
				// The live database is overwritten with the migrated temporary copy, not with the
				// original backup file.
				copyFile(tempDb, myNewDb);
				
			} catch (IOException e) {			
				e.printStackTrace();
		    	throw new DataException(mContext.getString(R.string.errorAlImportarFichero));
			}
			finally{
				// Limpiar cdt temporarios
	    		deleteExternalFile(mContext,com.landerex.util.ExternalStorage.tempDirName,"CuadraTurnos_temp.cdt");
	    		deleteExternalFile(mContext,com.landerex.util.ExternalStorage.tempDirName,"CuadraTurnos_temp.cdt-journal");
			}
            
        } 
        // No existe
        else {  	
            // Reports a missing backup file with its own message.
            throw new DataException(mContext.getString(R.string.errorFicheroNoExiste));
        }
    }
    
    /**
     * Captura la pantalla del móvil y la almacena
     * @param view1
     * @return Verdadero si la captura se realizó correctamente, en otro caso falso
     */
	public static boolean captureScreenshot(Context context, View view1){
        
        boolean success = true;

        if (!isExternalStorageMounted()) {
            Toast.makeText(context,
                    context.getString(R.string.errorTarjetaSDNoDetectada), Toast.LENGTH_LONG).show();
            return false;
        }
        
        // The current time from SpanishCalendar is formatted with its fileTimeFormat to name the
        // capture, which ExternalStorage.createFile places in the screenshot directory with the
        // jpg extension.
        Date now = new SpanishCalendar().getTime();
        String screenshotFileName = SpanishCalendar.fileTimeFormat.format(now);

		try {
            // Crear fichero de nombre de la captura de pantalla
            final File screenshotFile = com.landerex.util.ExternalStorage.createFile(context, com.landerex.util.ExternalStorage.screenshotDirName,screenshotFileName,com.landerex.util.ExternalStorage.jpgExtension);

            // create bitmap screen capture
            View view = view1.getRootView();
            // The drawing cache of the root view is enabled only for the capture. createBitmap
            // copies it, so the bitmap stays usable after the cache is disabled again.
            view.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);

            OutputStream os = new FileOutputStream(screenshotFile);
            // JPEG quality is 90 on the 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            os.flush();
            os.close();

            // Mensaje toast
            Toast.makeText(context,
                    context.getString(R.string.captura_pantalla_ok) + context.getString(R.string.txtPath), Toast.LENGTH_LONG).show();
			
		} catch (FileNotFoundException e) {
			success = false;
			e.printStackTrace();
		} catch (IOException e) {  
			success = false;
			e.printStackTrace();
		}  
	    
	    // Any IO failure shows the error toast and returns false; success has already shown its
	    // own toast.
	    if (!success){
        	Toast.makeText(context, 
        			context.getString(R.string.errorAlCapturarPantalla), Toast.LENGTH_LONG).show();
        }
	    	    	    
	    return success;
	}
	
	/*
     * Une los valores de la lista separándolos con ~', omitiendo los que son un espacio
     */
	public static String joinTildeList(ArrayList<String> valores){
		// Elements equal to exactly one space are dropped, and the rest are joined with the
		// two-character separator "~'", so ["a"," ","b"] gives "a~'b". Because the first kept
		// value is detected by comparing the result with "", leading empty strings disappear:
		// ["","b"] gives "b".
		String valoresState = "";
		
		for (int i=0; i<valores.size(); i++){
			String valor = valores.get(i);
			if (!valor.equals(" ")){
				if (valoresState.equals("")){
					valoresState = valor;
				}
				else {
					valoresState += "~'" + valor;
				}
			}
		}
		
		return valoresState;
	}
	
	/**
	 * Renombra el fichero en Dropbox anteponiendo la fecha actual al nombre
	 * @param mDbxClient
	 * @param filename
	 * @return
	 */
	public static Task<Boolean> renameDropboxFile(final DbxClientV2 mDbxClient, final String filename){
		// Each call creates its own executor. The move renames "/" plus filename to the same name
		// prefixed with the fileStampFormat stamp and an underscore. Any exception, including a
		// missing source file, completes the Task with false.
		Executor executor = Executors.newSingleThreadExecutor();
        return Tasks.call(executor, new Callable<Boolean>() {
        	@Override
        	public Boolean call() {
        		try {
        			//Renombrar con la fecha del sistema
        			Calendar calendar = Calendar.getInstance();
					String fecha = fileStampFormat.format(calendar.getTime()); 
					
        			mDbxClient.files().move("/"+filename, "/"+fecha+"_"+filename);
        			return true;
        		}
        		catch (Exception e) {
		            return false;
        		}
        	}
        });
	}
	
	/**
	 * Recupera el token de acceso de Dropbox
	 * @return
	 */
	public static String getDropboxAccessToken(Context mContext){
        // Reads the same preferences file and "access-token" key as hasDropboxToken; returns null
        // when no token is stored.
        SharedPreferences prefs = mContext.getSharedPreferences("com.landerex.cuadraturnos", Context.MODE_PRIVATE);
        String accessToken = prefs.getString("access-token", null);
        if (accessToken == null) return null;
        return accessToken;
    }
	
	/**
	 * Divide una cadena en los distintos campos separados por ~' y coloca cada uno de ellos en una cadena
	 * @param texto
	 */
	public static ArrayList<String> splitQuotedList(String texto){
		// Reverses joinTildeList by splitting on the two-character separator "~'". For "a~'b", the
		// first pass takes "a" and skips past both separator characters, leaving "b". Empty fields
		// between separators are kept, so "a~'~'b" gives ["a","","b"]. A trailing separator adds
		// nothing, because the loop stops on empty text, and empty input gives an empty list.
		ArrayList<String> valores = new ArrayList<String>();
        while (texto.length()>0){
            String valor;
            int inicio = texto.length();
            
            if (texto.indexOf("~'") != -1) {
                inicio = texto.indexOf("~'");
                valor = texto.substring(0,inicio);
                
                inicio += 2;
            }
            else{
                valor = texto.substring(0, inicio);
            }
            
            //Añadir a la lista el campo
            valores.add(valor);

            //Limpiar lista
            texto = texto.substring(inicio,texto.length());
        }
		return valores;		
	}
	
	/**
	 * Divide una cadena en los distintos campos separados por tilde (~) y coloca cada uno de ellos en una cadena
	 * @param texto
	 */
	public static ArrayList<String> splitTildeList(String texto){
		// Splits on a single tilde, so "a~b~" gives ["a","b"] and "~a" gives ["","a"]. Text joined
		// by joinTildeList keeps its apostrophes here: "a~'b" gives ["a","'b"].
		ArrayList<String> valores = new ArrayList<String>();
        while (texto.length()>0){
            String valor;
            int inicio = texto.length();
            
            if (texto.indexOf("~") != -1) {
                inicio = texto.indexOf("~");
                valor = texto.substring(0,inicio);
                
                inicio++;
            }
            else{
                valor = texto.substring(0, inicio);
            }
            
            //Añadir a la lista el campo
            valores.add(valor);

            //Limpiar lista
            texto = texto.substring(inicio,texto.length());
        }
		return valores;		
	}
	
	/**
	 * Indica si la aplicación dispone del token de Dropbox accesible
	 * @return Verdadero si se pudo obtener el token de Dropbox, en otro caso falso.
	 */
	public static boolean hasDropboxToken(Context mContext) {
        // True exactly when some value is stored under "access-token" in the app's private
        // preferences; the token itself is not checked.
        SharedPreferences prefs = mContext.getSharedPreferences("com.landerex.cuadraturnos", Context.MODE_PRIVATE);
        String accessToken = prefs.getString("access-token", null);
        return accessToken != null;
    }
}
