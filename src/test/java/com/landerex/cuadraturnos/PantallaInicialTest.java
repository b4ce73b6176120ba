/*
 * These tests start the app at PantallaInicial under different conditions. In one, Play cannot be
 * reached; in others, a fake update manager does or does not offer an update, or settings files
 * are served from a temporary folder named through a system property. They check the first-start
 * database rows, the ad settings, the start message row, and that the way continues to Cuadrante.
 * Two tests swap in ShadowAppUpdateManagerFactory through @Config. Its static fields are set
 * before the start and keep the fake for the assertions.
 */
package com.landerex.cuadraturnos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.landerex.util.InitApp;
import com.landerex.util.InterstitialAdHelper;

import standin.ConfigServer;

import app.db.RosterDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** The start screen's update check, remote settings (served by the local stand-in) and first-start database, on the way to Cuadrante. */
@RunWith(RobolectricTestRunner.class)
public class PantallaInicialTest {

	/**
	 * Hands PantallaInicial Play's own FakeAppUpdateManager where it asks Play for its update manager; the real
	 * manager cannot reach Play under Robolectric and always takes the failure path.
	 */
	@Implements(AppUpdateManagerFactory.class)
	public static class ShadowAppUpdateManagerFactory {
		/**
		 * Static because Robolectric routes the static create call here. Each test sets this
		 * before starting the app.
		 */
		static boolean updateAvailable;
		static FakeAppUpdateManager fake;

		@Implementation
		protected static AppUpdateManager create(Context context) {
			// A new fake is built on each call, and fake keeps only the latest one.
			fake = new FakeAppUpdateManager(context);
			if (updateAvailable) {
				// Marks version code 1000 as available, so the app sees an update to offer.
				fake.setUpdateAvailable(1000);
			} else {
				fake.setUpdateNotAvailable();
			}
			return fake;
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void firstStartCreatesDatabaseAndOpensCuadrante() {
		AppDriver.startApp();

		// Play can't be reached here: the failure path says so and goes on.
		assertTrue(ShadowToast.showedToast(app.getString(R.string.error_actualizar_app)));
		SQLiteDatabase db = new RosterDatabase(app).getReadableDatabase();
		// The first start creates one roster, named Default and marked active.
		assertEquals("Default|1", row(db, "SELECT nombre || '|' || activo FROM cuadrante"));
		// The roster with id 1 gets six day types.
		assertEquals("6", row(db, "SELECT COUNT(*) FROM tipo_dia WHERE id_cuadrante = 1"));
		assertEquals("1", row(db, "SELECT COUNT(*) FROM configuracion"));
		assertEquals("#FFFFFF", InitApp.getSettings().get("color_texto_turno"));
		db.close();
	}

	@Test
	@Config(shadows = ShadowAppUpdateManagerFactory.class)
	public void noUpdateAvailableGoesStraightToCuadrante() {
		ShadowAppUpdateManagerFactory.updateAvailable = false;

		AppDriver.startApp();

		assertFalse(ShadowAppUpdateManagerFactory.fake.isImmediateFlowVisible());
		// No toast at all: neither the error nor the cancel message was shown.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(shadows = ShadowAppUpdateManagerFactory.class)
	public void cancelledUpdateSaysSoAndOpensCuadrante() {
		ShadowAppUpdateManagerFactory.updateAvailable = true;
		// PantallaInicial is built directly, not through AppDriver, so the test keeps it and can
		// feed it the activity result.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		PantallaInicial pantalla = Robolectric.buildActivity(PantallaInicial.class, launcher).setup().get();
		AppDriver.idle();
		assertTrue(ShadowAppUpdateManagerFactory.fake.isImmediateFlowVisible());
		// While Play's flow is on screen, no next screen has been started yet.
		assertNull(shadowOf(app).peekNextStartedActivity());

		// The user leaves Play's update screen; Android hands the cancel back to the request code 0.
		ShadowAppUpdateManagerFactory.fake.userRejectsUpdate();
		pantalla.onActivityResult(0, Activity.RESULT_CANCELED, null);
		waitForNextScreen();

		assertEquals(app.getString(R.string.actualizacion_app_cancelada), ShadowToast.getTextOfLatestToast());
		// The next screen started after the toast is Cuadrante.
		AppDriver.follow(pantalla, Cuadrante.class);
	}

	@Test
	public void remoteSettingsAreReadFromTheConfigServer() throws Exception {
		// The message row starts hidden at version 0, so reading 1|82 afterwards can only come
		// from the served settings.
		startWithHiddenOldMessage();
		serveConfig("ANDROID_PMM_LITE:82\nMENSAJE_INICIAL_ANDROID_PMM_LITE:1\n",
				"CAMBIOS PANTALLA PARA INSTERSTICIAL:4\nMINUTOS PARA INSTERSTICIAL:10\n");
		// The server is closed and the property cleared even when an assertion fails, so later
		// tests don't reach it.
		try {
			AppDriver.startApp();

			// One is added to the changes per ad on the way in; the start message comes back at version 82.
			assertEquals(5, InterstitialAdHelper.getChangesPerAd());
			assertEquals(10, InterstitialAdHelper.getAdIntervalMinutes());
			SQLiteDatabase db = new RosterDatabase(app).getReadableDatabase();
			assertEquals("1|82", row(db, "SELECT mostrar || '|' || version FROM mensaje_inicial"));
			db.close();
		} finally {
			config.close();
			System.clearProperty("cuadraturnos.config.server");
		}
	}

	@Test
	public void versionLineThatIsNotANumberLeavesTheMessageAndStillOpensCuadrante() throws Exception {
		startWithHiddenOldMessage();
		// The version value is not a number, and the ads file has no changes line.
		serveConfig("MENSAJE_INICIAL_ANDROID_PMM_LITE:1\nANDROID_PMM_LITE:x82\n", "MINUTOS PARA INSTERSTICIAL:7\n");
		// Read before the start, to show that a missing line leaves the value as it was.
		int changes = InterstitialAdHelper.getChangesPerAd();
		try {
			AppDriver.startApp();

			assertEquals("no changes line: the changes per ad stay", changes, InterstitialAdHelper.getChangesPerAd());
			assertEquals(7, InterstitialAdHelper.getAdIntervalMinutes());
			SQLiteDatabase db = new RosterDatabase(app).getReadableDatabase();
			// With an unreadable version, the message row keeps its hidden state and version 0,
			// even though the served message line says 1.
			assertEquals("0|0", row(db, "SELECT mostrar || '|' || version FROM mensaje_inicial"));
			db.close();
		} finally {
			config.close();
			System.clearProperty("cuadraturnos.config.server");
		}
	}

	/**
	 * Set by serveConfig and closed in each test's finally block.
	 */
	private ConfigServer config;

	/** A first start, then the start message as an older version left it: hidden, at version 0. */
	private void startWithHiddenOldMessage() {
		AppDriver.startApp();
		SQLiteDatabase db = new RosterDatabase(app).getWritableDatabase();
		db.execSQL("UPDATE mensaje_inicial SET mostrar = 0, version = '0'");
		db.close();
	}

	private void serveConfig(String versionFile, String adsFile) throws Exception {
		// The two files are written under these exact names in a fresh temporary folder.
		File folder = Files.createTempDirectory("config").toFile();
		Files.write(new File(folder, "config_android.info").toPath(), versionFile.getBytes(StandardCharsets.UTF_8));
		Files.write(new File(folder, "version207.ads").toPath(), adsFile.getBytes(StandardCharsets.UTF_8));
		config = new ConfigServer(folder);
		// The app is pointed at this server through the system property, which each test clears
		// again.
		System.setProperty("cuadraturnos.config.server", config.url());
	}

	private void waitForNextScreen() {
		// Capped at 100 idle rounds so a screen that never starts ends the loop instead of
		// hanging. The assertions after it then fail.
		for (int i = 0; i < 100 && shadowOf(app).peekNextStartedActivity() == null; i++) {
			AppDriver.idle();
		}
	}

	private static String row(SQLiteDatabase db, String sql) {
		// The query must return exactly one row. Its first column is returned as text, so the SQL
		// joins two columns with '|' to check both at once.
		try (Cursor c = db.rawQuery(sql, null)) {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			return c.getString(0);
		}
	}
}
