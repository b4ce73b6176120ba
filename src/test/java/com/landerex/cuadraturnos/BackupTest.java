/*
 * Drives the backup screens end to end under Robolectric. Each test starts the app with AppDriver
 * and sets the week start day in the live database as a marker. It then exports or imports through
 * the screen that Configuracion opens, and reads the marker back from the file that should hold
 * it. setUp links a per-process data folder to the app's data folder, so that paths built from
 * Environment.getDataDirectory reach the app's files. It also starts a DropboxServer and a
 * DriveServer under the run's temp folder and publishes their URLs as system properties, which
 * tearDown clears. The private helpers open a screen from the options list, press dialog buttons
 * and idle the main looper until an expected dialog shows.
 */
package com.landerex.cuadraturnos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landerex.util.BackupManager;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.db.RosterDatabase;
import standin.DriveServer;
import standin.DropboxServer;

/** Backups: ExportarDatos, ImportarDatos, RecoveryDB, locally and on the stand-in Dropbox and Drive servers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BackupTest.PhoneDataDirectory.class, ManagedDialogsShadow.class}, instrumentedPackages = "standin")
public class BackupTest {

	/**
	 * On a phone /data/data/PACKAGE is the app's data folder, which BackupManager.databaseFile and RecoveryDB name;
	 * here the data directory is a folder of this run whose data/com.landerex.cuadraturnos links to the app's data folder.
	 */
	@Implements(Environment.class)
	public static class PhoneDataDirectory extends ShadowEnvironment {
		/**
		 * Named by the process id, so two test processes never share the folder or the link that
		 * setUp places in it.
		 */
		static final File ROOT = new File(System.getProperty("java.io.tmpdir"), "phone-data-" + ProcessHandle.current().pid());

		/**
		 * Replaces Environment.getDataDirectory for the app code run under this config, so
		 * data/com.landerex.cuadraturnos under ROOT resolves through the link to the app's real
		 * data folder.
		 */
		@Implementation
		protected static File getDataDirectory() {
			return ROOT;
		}
	}

	// File name pattern of eight digits, an underscore, six digits, then _CuadraTurnos.cdt; the
	// cloud tests check that an earlier export ends up under such a name.
	private static final String STAMPED = "\\d{8}_\\d{6}_CuadraTurnos\\.cdt";

	// Both servers are created fresh in setUp and stopped in tearDown, so no test sees files
	// uploaded by another.
	private DropboxServer dropbox;
	private DriveServer drive;

	@Before
	public void setUp() throws Exception {
		// External storage reads as mounted in every test, because the backup folder and the
		// recovery copy both live on it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File link = new File(PhoneDataDirectory.ROOT, "data/com.landerex.cuadraturnos");
		link.getParentFile().mkdirs();
		// A link left by an earlier test is removed first, because Files.createSymbolicLink throws
		// if the path already exists.
		Files.deleteIfExists(link.toPath());
		File dataDir = RuntimeEnvironment.getApplication().getDataDir();
		// The target folder is created before linking, so the link never points at a folder that
		// does not exist.
		dataDir.mkdirs();
		Files.createSymbolicLink(link.toPath(), dataDir.toPath());
		// Each server keeps its files in its own folder under the run's temp directory, and the
		// Dropbox server is also given the account name 'Usuario Local'.
		File servers = RuntimeEnvironment.getTempDirectory().create("servers").toFile();
		dropbox = new DropboxServer(new File(servers, "dropbox"), "Usuario Local", 0);
		drive = new DriveServer(new File(servers, "drive"), 0);
		// Each server's URL is published under its SETTING property and cleared again in tearDown.
		System.setProperty(DropboxServer.SETTING, dropbox.url());
		System.setProperty(DriveServer.SETTING, drive.url());
		// Sign-in state is reset through CuentasTest, so every test starts from the same account
		// state.
		CuentasTest.signOutEverywhere();
	}

	@After
	public void tearDown() {
		// The properties are cleared before the servers stop, so nothing left in this JVM names a
		// stopped server.
		System.clearProperty(DropboxServer.SETTING);
		System.clearProperty(DriveServer.SETTING);
		dropbox.stop();
		drive.stop();
	}

	@Test
	public void exportsToNamedFileInBackupFolder() throws Exception {
		Cuadrante c = AppDriver.startApp();
		// The week start day is the marker: 'D' now and 'L' later, so the value a file holds shows
		// which database state it was copied from.
		String sunday = RosterDatabase.setDiaInicioSemana(c, "D");
		ExportarDatos export = openOption(c, R.string.exportar, ExportarDatos.class).get();
		((EditText) export.findViewById(R.id.editNombreFichero)).setText("copia");
		// The first export to copia.cdt finds no such file and writes it at once.
		button(export, R.string.exportar).performClick();

		waitForDialog(export.getString(R.string.datos_exportados_ok));
		assertEquals(sunday, weekStartIn(new File(c.getExternalFilesDir("backup"), "copia.cdt")));

		// The success dialog is closed with its neutral button before the live database changes to
		// 'L'.
		press(AlertDialog.BUTTON_NEUTRAL);
		String monday = RosterDatabase.setDiaInicioSemana(c, "L");
		button(export, R.string.exportar).performClick(); // the same name: asked before it is replaced
		waitForDialog(export.getString(R.string.fichero_ya_existe) + "\n" + export.getString(R.string.sobreescribir));
		// Until the overwrite prompt is answered, the file still holds the first export's 'D'.
		assertEquals(sunday, weekStartIn(new File(c.getExternalFilesDir("backup"), "copia.cdt")));
		// Confirming replaces the file with the current database, which now holds 'L'.
		press(AlertDialog.BUTTON_POSITIVE);
		waitForDialog(export.getString(R.string.datos_exportados_ok));
		assertEquals(monday, weekStartIn(new File(c.getExternalFilesDir("backup"), "copia.cdt")));
	}

	@Test
	public void importsListedBackupAfterAsking() throws Exception {
		Cuadrante c = AppDriver.startApp();
		String sunday = RosterDatabase.setDiaInicioSemana(c, "D");
		// copia.cdt is written to the backup folder while the database holds 'D'; the live
		// database then moves to 'L'.
		BackupManager.backupLocalCopy(c, "copia");
		String monday = RosterDatabase.setDiaInicioSemana(c, "L");
		ImportarDatos importar = openOption(c, R.string.importar, ImportarDatos.class).get();
		ListView list = importar.findViewById(R.id.listadoFicheros);
		// The first row is built straight from the list's adapter so its LF_fileName can be read;
		// it shows the name without the .cdt extension.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("copia", ((TextView) row.findViewById(R.id.LF_fileName)).getText().toString());

		// Clicking the row asks before importing: the message quotes the name, and the live
		// database keeps 'L' until the prompt is answered.
		list.performItemClick(row, 0, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ask).getMessage().toString().contains("'copia'"));
		assertEquals(monday, weekStartIn(c.getDatabasePath("cuadrante.db")));
		// Confirming copies the backup over cuadrante.db, so the live database then reads 'D'.
		press(AlertDialog.BUTTON_POSITIVE);

		waitForDialog(importar.getString(R.string.datos_importados_ok));
		assertEquals(sunday, weekStartIn(c.getDatabasePath("cuadrante.db")));
	}

	@Test
	public void deletesBackupFromItsOptions() throws Exception {
		Cuadrante c = AppDriver.startApp();
		BackupManager.backupLocalCopy(c, "copia");
		ImportarDatos importar = openOption(c, R.string.importar, ImportarDatos.class).get();
		ListView list = importar.findViewById(R.id.listadoFicheros);
		// A long press on the first row opens its options; item 1 leads to a confirmation whose
		// positive button deletes the file.
		list.getChildAt(0).performLongClick();
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(options).clickOnItem(1);
		press(AlertDialog.BUTTON_POSITIVE);

		// The toast names the file with its .cdt extension, unlike the list row.
		assertEquals(importar.getString(R.string.se_ha_borrado_fichero) + " 'copia.cdt'", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(c.getExternalFilesDir("backup"), "copia.cdt").exists());
		// Once the only backup is gone, the empty-list message becomes visible.
		assertEquals(View.VISIBLE, importar.findViewById(R.id.noFicherosDisponibles).getVisibility());
	}

	@Test
	public void olderDatabaseVersionIsUpgradedOnImport() throws Exception {
		Cuadrante c = AppDriver.startApp();
		String sunday = RosterDatabase.setDiaInicioSemana(c, "D");
		BackupManager.backupLocalCopy(c, "antigua");
		File old = new File(c.getExternalFilesDir("backup"), "antigua.cdt");
		// Only the backup's version number is lowered to 12; its data still holds 'D'.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(old.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.setVersion(12);
		db.close();
		RosterDatabase.setDiaInicioSemana(c, "L");

		ImportarDatos importar = openOption(c, R.string.importar, ImportarDatos.class).get();
		// importLocalFile is called directly with the name without extension, so the list click
		// and its confirmation are skipped.
		importar.importLocalFile("antigua");

		waitForDialog(importar.getString(R.string.datos_importados_ok));
		SQLiteDatabase live = SQLiteDatabase.openDatabase(c.getDatabasePath("cuadrante.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// The live file has the current version and the imagen column, so the upgrade ran on the
		// imported file.
		assertEquals(RosterDatabase.getDatabaseVersion(), live.getVersion());
		Cursor roster = live.rawQuery("SELECT * FROM cuadrante", null);
		assertTrue(roster.getColumnIndex("imagen") >= 0);
		roster.close();
		live.close();
		// The upgrade kept the backup's data, since the week start reads back as 'D'.
		assertEquals(sunday, weekStartIn(c.getDatabasePath("cuadrante.db")));
	}

	@Test
	public void fileThatIsNoDatabaseIsRefused() throws Exception {
		Cuadrante c = AppDriver.startApp();
		String monday = RosterDatabase.setDiaInicioSemana(c, "L");
		File bad = new File(c.getExternalFilesDir("backup"), "rota.cdt");
		// Plain text saved with the .cdt extension, so it is listed and opened as if it were a
		// backup.
		Files.write(bad.toPath(), "no es una base de datos".getBytes("UTF-8"));
		ImportarDatos importar = openOption(c, R.string.importar, ImportarDatos.class).get();
		importar.importLocalFile("rota");

		// The error dialog joins the general import error and the invalid-database reason with ':
		// '.
		waitForDialog(importar.getString(R.string.errorAlImportarDatos) + ": " + importar.getString(R.string.errorBaseDatosNoValida));
		// The live database still holds 'L', so the refused file left it unchanged.
		assertEquals(monday, weekStartIn(c.getDatabasePath("cuadrante.db")));
	}

	@Test
	public void exportsToDropboxAndImportsBack() throws Exception {
		Cuadrante c = AppDriver.startApp();
		String sunday = RosterDatabase.setDiaInicioSemana(c, "D");
		ActivityController<ExportarDatos> first = openOption(c, R.string.exportar, ExportarDatos.class);
		// The first click goes to Dropbox sign-in. That screen is then left with back, and a fresh
		// ExportarDatos does the actual export.
		first.get().findViewById(R.id.B_exportarDropbox).performClick();
		first.pause().resume(); // back from Dropbox's sign-in screen; the button waits for a result dialog
		first.get().onBackPressed();
		ExportarDatos export = openOption(c, R.string.exportar, ExportarDatos.class).get();
		export.findViewById(R.id.B_exportarDropbox).performClick();
		waitForDialog(export.getString(R.string.datos_exportados_ok));
		// The uploaded /CuadraTurnos.cdt equals the app's database file byte for byte.
		assertArrayEquals(Files.readAllBytes(BackupManager.databaseFile.toPath()), Files.readAllBytes(dropbox.file("/CuadraTurnos.cdt").toPath()));
		press(AlertDialog.BUTTON_NEUTRAL);
		export.findViewById(R.id.B_exportarDropbox).performClick(); // again: the first copy is kept under a stamped name
		waitForDialog(export.getString(R.string.datos_exportados_ok));
		// After the second export the root holds exactly two files, and one of them matches
		// STAMPED.
		assertEquals(2, dropbox.file("/").list().length);
		assertTrue(java.util.Arrays.stream(dropbox.file("/").list()).anyMatch(name -> name.matches(STAMPED)));

		// The live database moves to 'L' so that a successful import shows up as 'D'.
		RosterDatabase.setDiaInicioSemana(c, "L");
		ImportarDatos importar = openOption(c, R.string.importar, ImportarDatos.class).get();
		importar.findViewById(R.id.B_importarDropbox).performClick();
		// The prompt joins desea_importar_fichero, the quoted file name with '?', a line break and
		// reemplazar_datos.
		waitForDialog(importar.getString(R.string.desea_importar_fichero) + " 'CuadraTurnos.cdt'?\n" + importar.getString(R.string.reemplazar_datos));
		press(AlertDialog.BUTTON_POSITIVE);
		waitForDialog(importar.getString(R.string.datos_importados_ok));
		assertEquals(sunday, weekStartIn(c.getDatabasePath("cuadrante.db")));
	}

	@Test
	public void exportsToDriveAndImportsBack() throws Exception {
		Cuadrante c = AppDriver.startApp();
		String sunday = RosterDatabase.setDiaInicioSemana(c, "D");
		ExportarDatos export = openOption(c, R.string.exportar, ExportarDatos.class).get();
		export.findViewById(R.id.B_exportarGoogleDrive).performClick();
		// A Drive export first asks for account permission and then starts Google sign-in; both
		// must be answered before the upload goes on.
		grantAccounts(export);
		handBackSignIn(export);
		waitForDialog(export.getString(R.string.datos_exportados_ok));
		// The file is found by name, and its first parent must be the id of the CuadraTurnos
		// folder.
		DriveServer.Entry file = drive.find("CuadraTurnos.cdt").get(0);
		assertEquals(drive.find("CuadraTurnos").get(0).id, file.parents.get(0));
		assertArrayEquals(Files.readAllBytes(BackupManager.databaseFile.toPath()), Files.readAllBytes(drive.content(file).toPath()));
		press(AlertDialog.BUTTON_NEUTRAL);
		export.findViewById(R.id.B_exportarGoogleDrive).performClick(); // again: the first copy is kept under a stamped name
		waitForDialog(export.getString(R.string.datos_exportados_ok));
		// After the second export there is still one folder and one file named CuadraTurnos.cdt,
		// and the entry found earlier now has a stamped name.
		assertEquals(1, drive.find("CuadraTurnos").size());
		assertEquals(1, drive.find("CuadraTurnos.cdt").size());
		assertTrue(file.name, file.name.matches(STAMPED));

		RosterDatabase.setDiaInicioSemana(c, "L");
		ImportarDatos importar = openOption(c, R.string.importar, ImportarDatos.class).get();
		importar.findViewById(R.id.B_importarGoogleDrive).performClick();
		waitForDialog(importar.getString(R.string.desea_importar_fichero) + " 'CuadraTurnos.cdt'?\n" + importar.getString(R.string.reemplazar_datos));
		press(AlertDialog.BUTTON_POSITIVE);
		waitForDialog(importar.getString(R.string.datos_importados_ok));
		assertEquals(sunday, weekStartIn(c.getDatabasePath("cuadrante.db")));
	}

	@Test
	public void missingCloudBackupShowsItsMessage() throws Exception {
		Cuadrante c = AppDriver.startApp();
		ActivityController<ImportarDatos> first = openOption(c, R.string.importar, ImportarDatos.class);
		// As in the Dropbox export test, the first click signs in and that screen is left; a click
		// on the next screen then finds no backup on the server, since nothing was exported.
		first.get().findViewById(R.id.B_importarDropbox).performClick();
		first.pause().resume();
		first.get().onBackPressed();
		ImportarDatos importar = openOption(c, R.string.importar, ImportarDatos.class).get();
		importar.findViewById(R.id.B_importarDropbox).performClick();
		waitForDialog(importar.getString(R.string.no_existe_fichero_en_dropbox));
		// Back closes this screen before Drive is tried on a new one.
		importar.onBackPressed();

		importar = openOption(c, R.string.importar, ImportarDatos.class).get();
		importar.findViewById(R.id.B_importarGoogleDrive).performClick();
		// Drive needs the account permission and a completed sign-in before it can report that the
		// file is absent.
		grantAccounts(importar);
		handBackSignIn(importar);
		waitForDialog(importar.getString(R.string.no_existe_fichero_en_drive));
	}

	@Test
	public void refusedAccountPermissionShowsMessageAndExportsNothing() throws Exception {
		Cuadrante c = AppDriver.startApp();
		ExportarDatos export = openOption(c, R.string.exportar, ExportarDatos.class).get();
		export.findViewById(R.id.B_exportarGoogleDrive).performClick();
		ShadowActivity.PermissionsRequest asked = shadowOf(export).getLastRequestedPermission();
		// The permission request is answered with a denial; the toast names the refusal and no
		// file reaches the Drive server.
		export.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});

		assertEquals(export.getString(R.string.permiso_denegado_para_obtener_la_cuenta), ShadowToast.getTextOfLatestToast());
		assertTrue(drive.find("CuadraTurnos.cdt").isEmpty());
	}

	@Test
	public void emptyFileNameIsRefused() throws Exception {
		Cuadrante c = AppDriver.startApp();
		ExportarDatos export = openOption(c, R.string.exportar, ExportarDatos.class).get();
		// The file name field is left empty before the export is pressed.
		button(export, R.string.exportar).performClick();

		// The toast starts with 'Revise:' and has a '- ' line for the missing file name.
		assertEquals("Revise:\n- " + export.getString(R.string.nombre_fichero_obligatorio), ShadowToast.getTextOfLatestToast());
		// listBackupFiles finds no .cdt file in the backup folder, so nothing was written.
		assertTrue(BackupManager.listBackupFiles(c, "backup", ".cdt").isEmpty());
	}

	@Test
	public void recoveryCopiesDatabaseIntoBackupFolder() throws Exception {
		Cuadrante c = AppDriver.startApp();
		// RecoveryDB is built straight from an intent, not reached through Configuracion.
		RecoveryDB recovery = Robolectric.buildActivity(RecoveryDB.class, new Intent(c, RecoveryDB.class)).setup().get();
		android.widget.Spinner app = recovery.findViewById(R.id.aplicacionSelector);
		// Entry 1 of aplicacionSelector is chosen before restoring.
		app.setSelection(1);
		button(recovery, R.string.lbl_restaurar).performClick();

		assertEquals("Base de datos recuperada satisfactoriamente", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The copy goes to CuadraTurnos/cuadranteBackup.cdt on external storage and must equal the
		// live database byte for byte.
		File copy = new File(new File(Environment.getExternalStorageDirectory(), "CuadraTurnos"), "cuadranteBackup.cdt");
		assertArrayEquals(Files.readAllBytes(c.getDatabasePath("cuadrante.db").toPath()), Files.readAllBytes(copy.toPath()));

		// After the live database moves to 'D', a second restore asks before overwriting, and once
		// confirmed the copy holds 'D'.
		RosterDatabase.setDiaInicioSemana(c, "D");
		button(recovery, R.string.lbl_restaurar).performClick(); // the copy exists: asked first
		assertEquals(recovery.getString(R.string.fichero_ya_existe), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("D", weekStartIn(copy));
	}

	/**
	 * Opens Configuracion from Cuadrante's menu, then the option with this title: the screen it starts, built with
	 * its intent as AppDriver.follow does, kept in its controller so that it can be paused and resumed.
	 */
	private static <T extends Activity> ActivityController<T> openOption(Cuadrante c, int title, Class<T> screen) {
		// The menu's btConfig item starts Configuracion, which AppDriver.follow builds from the
		// started intent.
		shadowOf(c).clickMenuItem(R.id.btConfig);
		Configuracion conf = AppDriver.follow(c, Configuracion.class);
		ListView options = conf.findViewById(R.id.listaOpciones);
		// The option is located by its title in itemTitles, so list order does not matter; indexOf
		// gives -1 if the title is absent.
		int pos = conf.itemTitles.indexOf(conf.getString(title));
		// The row is built by the adapter, and its position is passed as both the position and the
		// id.
		options.performItemClick(options.getAdapter().getView(pos, null, options), pos, pos);
		Intent started = shadowOf(conf).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		// setup() takes the screen through create, start and resume; returning the controller lets
		// a test pause and resume it later.
		ActivityController<T> controller = Robolectric.buildActivity(screen, started).setup();
		AppDriver.idle();
		return controller;
	}

	// Returns the first Button among the views whose text contains this string, ignoring case; any
	// other view with the same words, such as a title, is skipped.
	private static Button button(Activity a, int text) {
		java.util.ArrayList<View> found = new java.util.ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText(found, a.getString(text), View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (v instanceof Button) return (Button) v;
		}
		throw new AssertionError("no button " + a.getString(text));
	}

	/** The user allows the app to read the accounts when asked. */
	private static void grantAccounts(Activity a) {
		// The permission is granted both to the application and through the activity's callback,
		// so a later check of it also passes.
		ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
		a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
	}

	/** The Google sign-in screen hands its intent back as the result, with the account it carries. */
	private static void handBackSignIn(Activity a) {
		// The sign-in intent's action picks it out among the intents started for result; the loop
		// drains that queue and keeps the last match.
		String action = BackupManager.getGoogleSignInClient(a).getSignInIntent().getAction();
		Intent signIn = null;
		for (ShadowActivity.IntentForResult started; (started = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
			if (action.equals(started.intent.getAction())) signIn = started.intent;
		}
		// The result is RESULT_OK, with the sign-in intent itself as its data.
		shadowOf(a).receiveResult(signIn, Activity.RESULT_OK, signIn);
	}

	/** Presses a button of the dialog on screen; the dialog hands the press to its listener through the main looper. */
	private static void press(int button) {
		// Idling after the click lets the dialog hand the press to its listener before the test
		// goes on.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		AppDriver.idle();
	}

	private static void waitForDialog(String message) {
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// Matches only a dialog that is showing with exactly this message; String.valueOf
			// turns a null message into text, so equals is never handed null.
			return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
		}, message);
	}

	private static void waitFor(BooleanSupplier condition, String what) {
		// Up to 100 rounds of AppDriver.idle before failing. Each round idles the looper 20 times
		// by 50 ms, so the wait covers 100 s of looper clock and at least 10 s of real sleep.
		for (int i = 0; i < 100; i++) {
			if (condition.getAsBoolean()) return;
			AppDriver.idle();
		}
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		throw new AssertionError("waited for: " + what + "; latest dialog: " + (d == null ? null : shadowOf(d).getMessage()));
	}

	private static String weekStartIn(File db) {
		// Opens any database file read only and reads dia_inicio_semana from the first
		// configuracion row; it is closed again, so it works on backups and on the live
		// cuadrante.db alike.
		SQLiteDatabase backup = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor cur = backup.rawQuery("SELECT dia_inicio_semana FROM configuracion", null);
		cur.moveToFirst();
		String value = cur.getString(0);
		cur.close();
		backup.close();
		return value;
	}
}
