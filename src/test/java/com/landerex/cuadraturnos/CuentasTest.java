/*
 * Checks the accounts screen, reached from Cuadrante through Configuracion, on its Dropbox row (0)
 * and Google Drive row (1). Each test runs a local Dropbox server in a temporary directory and
 * publishes its URL in a system property, then clears earlier sign-ins so no account starts
 * linked. Rows are read by building their adapter views, options come from the list dialog that a
 * row tap opens, and confirmations are pressed on the latest alert dialog. Much of the work ends
 * on later turns of the main loop, so results are polled with waitFor.
 */
package com.landerex.cuadraturnos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.TextView;

import com.landerex.util.BackupManager;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.DropboxServer;

/** ListadoCuentas: link, unlink and change the Dropbox and Google Drive accounts, through the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ManagedDialogsShadow.class)
public class CuentasTest {

	/**
	 * A new server for each test, stopped in tearDown.
	 */
	private DropboxServer dropbox;

	@Before
	public void setUp() throws Exception {
		// After linking, the Dropbox row shows the user name given here, "Usuario Local".
		dropbox = new DropboxServer(Files.createTempDirectory("dropbox").toFile(), "Usuario Local", 0);
		// Publishes the server's URL under DropboxServer.SETTING; tearDown clears it again.
		System.setProperty(DropboxServer.SETTING, dropbox.url());
		signOutEverywhere();
	}

	/** No one signed in yet to Google or Dropbox (the stand-ins keep the sign-in for the process). */
	static void signOutEverywhere() throws Exception {
		BackupManager.getGoogleSignInClient(RuntimeEnvironment.getApplication()).v();
		// Clears Auth's private static token by reflection, so a resume does not pick up a token
		// kept from an earlier test.
		java.lang.reflect.Field dropboxToken = com.dropbox.core.android.Auth.class.getDeclaredField("token");
		dropboxToken.setAccessible(true);
		dropboxToken.set(null, null);
	}

	@After
	public void tearDown() {
		// Clears the property first, then stops the server.
		System.clearProperty(DropboxServer.SETTING);
		dropbox.stop();
	}

	@Test
	public void linksAndUnlinksDropbox() {
		ActivityController<ListadoCuentas> screen = openAccounts();
		ListadoCuentas cuentas = screen.get();
		String none = cuentas.getString(R.string.no_hay_cuenta_vinculada);
		assertEquals(none, accountName(cuentas, 0));

		chooseOption(cuentas, 0, R.string.vincular);
		screen.pause().resume(); // back from Dropbox's sign-in screen
		// The account name appears only after the loop has run, so it is polled.
		waitFor(() -> "Usuario Local".equals(accountName(cuentas, 0)), "the Dropbox account shown");
		// Kept so the change of account below can be shown to store a different token.
		String token = storedToken(cuentas);

		chooseOption(cuentas, 0, R.string.cambiar_cuenta);
		press(AlertDialog.BUTTON_POSITIVE);
		screen.pause().resume(); // signed in again at Dropbox's screen
		AppDriver.idle();
		// Signing in again stores a new token, while the row shows the same user.
		assertNotEquals(token, storedToken(cuentas));
		assertEquals("Usuario Local", accountName(cuentas, 0));

		chooseOption(cuentas, 0, R.string.desvincular);
		press(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> none.equals(accountName(cuentas, 0)), "no Dropbox account shown");
		// Unlinking removes the stored token at once.
		assertNull(storedToken(cuentas));
		screen.pause().resume(); // takes up Auth's last token again, which Dropbox refuses now
		waitFor(() -> storedToken(cuentas) == null, "the revoked token refused and dropped");
		assertEquals(none, accountName(cuentas, 0));
	}

	@Test
	public void linksChangesAndUnlinksGoogleDrive() {
		ListadoCuentas cuentas = openAccounts().get();
		chooseOption(cuentas, 1, R.string.vincular);
		// Linking Drive first asks for a permission; the test grants it and feeds the result back
		// by hand, since no system answers.
		ShadowActivity.PermissionsRequest asked = shadowOf(cuentas).getLastRequestedPermission();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
		cuentas.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		Intent signIn = nextSignIn(cuentas);
		// The sign-in intent is also returned as its own result data, which links the default
		// account.
		shadowOf(cuentas).receiveResult(signIn, Activity.RESULT_OK, signIn);
		assertEquals("usuario@localhost", accountName(cuentas, 1));

		chooseOption(cuentas, 1, R.string.cambiar_cuenta);
		press(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> cuentas.getString(R.string.no_hay_cuenta_vinculada).equals(accountName(cuentas, 1)), "signed out");
		signIn = nextSignIn(cuentas); // the user picks another account
		// An "account" extra on the returned intent picks another account, which the row then
		// shows.
		shadowOf(cuentas).receiveResult(signIn, Activity.RESULT_OK, new Intent(signIn).putExtra("account", "otra@localhost"));
		assertEquals("otra@localhost", accountName(cuentas, 1));

		chooseOption(cuentas, 1, R.string.desvincular);
		press(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> cuentas.getString(R.string.no_hay_cuenta_vinculada).equals(accountName(cuentas, 1)), "no Drive account shown");
	}

	@Test
	public void refusedPermissionOrSignInLinksNothing() {
		ListadoCuentas cuentas = openAccounts().get();
		chooseOption(cuentas, 1, R.string.vincular);
		ShadowActivity.PermissionsRequest asked = shadowOf(cuentas).getLastRequestedPermission();
		// A denied permission shows a toast and starts no sign-in.
		cuentas.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals(cuentas.getString(R.string.permiso_denegado_para_obtener_la_cuenta), ShadowToast.getTextOfLatestToast());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
		chooseOption(cuentas, 1, R.string.vincular);
		// A cancelled sign-in with no data leaves the row unlinked.
		shadowOf(cuentas).receiveResult(nextSignIn(cuentas), Activity.RESULT_CANCELED, null);
		assertEquals(cuentas.getString(R.string.no_hay_cuenta_vinculada), accountName(cuentas, 1));
	}

	/** Cuadrante's menu, Configuracion, its Cuentas option: the screen it starts, kept in its controller. */
	private static ActivityController<ListadoCuentas> openAccounts() {
		Cuadrante c = AppDriver.startApp();
		// The settings screen is opened from Cuadrante's menu item and followed from the intent it
		// started.
		shadowOf(c).clickMenuItem(R.id.btConfig);
		Configuracion conf = AppDriver.follow(c, Configuracion.class);
		ListView options = conf.findViewById(R.id.listaOpciones);
		// The Cuentas option is found by its title's index in itemTitles, and clicked with a fresh
		// row view from the adapter.
		int pos = conf.itemTitles.indexOf(conf.getString(R.string.cuentas));
		options.performItemClick(options.getAdapter().getView(pos, null, options), pos, pos);
		Intent started = shadowOf(conf).getNextStartedActivity();
		assertEquals(ListadoCuentas.class.getName(), started.getComponent().getClassName());
		// setup takes the screen through create, start and resume, so its list is ready once the
		// loop has idled.
		ActivityController<ListadoCuentas> controller = Robolectric.buildActivity(ListadoCuentas.class, started).setup();
		AppDriver.idle();
		return controller;
	}

	private static String storedToken(Context context) {
		// The Dropbox token stored in the app's preferences, or null when none is stored.
		return context.getSharedPreferences("com.landerex.cuadraturnos", Context.MODE_PRIVATE).getString("access-token", null);
	}

	/** The account name that row shows. */
	private static String accountName(ListadoCuentas cuentas, int row) {
		ListView list = cuentas.findViewById(R.id.listaCuentas);
		// A row built with no view to reuse reflects the adapter's current data even before a new
		// layout pass.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.nombre_cuenta)).getText().toString();
	}

	/** Taps the row, which opens its menu, and picks the option with this title. */
	private static void chooseOption(ListadoCuentas cuentas, int row, int option) {
		ListView list = cuentas.findViewById(R.id.listaCuentas);
		// Runs pending work first, so the list has laid out the child views that getChildAt needs.
		AppDriver.idle();
		list.performItemClick(list.getChildAt(row), row, row);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		android.widget.ListAdapter items = menu.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			// Options are matched by title against the string resource; when no title matches, the
			// test fails.
			if (((android.view.MenuItem) items.getItem(i)).getTitle().toString().equals(cuentas.getString(option))) {
				shadowOf(menu).clickOnItem(i);
				AppDriver.idle();
				return;
			}
		}
		throw new AssertionError("no option " + cuentas.getString(option));
	}

	/** The Google sign-in screen that the activity started last (the stand-in's sign-in intent). */
	private static Intent nextSignIn(Activity a) {
		// Takes the sign-in action from the client's own intent, then drains every
		// started-for-result intent and keeps the last one with that action.
		String action = BackupManager.getGoogleSignInClient(a).getSignInIntent().getAction();
		Intent signIn = null;
		for (ShadowActivity.IntentForResult started; (started = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
			if (action.equals(started.intent.getAction())) signIn = started.intent;
		}
		if (signIn == null) throw new AssertionError("no sign-in started");
		return signIn;
	}

	private static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		AppDriver.idle();
	}

	private static void waitFor(BooleanSupplier condition, String what) {
		// Checks up to 100 times with an idle between checks, then fails, naming what was awaited.
		for (int i = 0; i < 100; i++) {
			if (condition.getAsBoolean()) return;
			AppDriver.idle();
		}
		throw new AssertionError("waited for: " + what);
	}
}
