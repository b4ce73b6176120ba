/*
 * Walks the app from its launcher intent through each screen it starts in turn, printing what each
 * one shows. The remote settings are served by ConfigServer from a temporary folder. Each activity
 * is built and set up with the intent that named it, and the looper then runs until a new activity
 * start appears or the wait runs out. The walk stops when nothing is started, or when the started
 * intent names no component; that intent's action is then printed.
 */
package com.landerex.cuadraturnos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.landerex.util.InterstitialAdHelper;

import standin.ConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as the launcher does: the Application of the manifest, then the launcher intent; lets the looper
 * run and prints each screen that opens and what it shows. Run alone: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("Application: " + app.getClass().getName());
		// Android starts the manifest's providers with the process; lifecycle-process's one reports ON_START.
		Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
		// The remote settings come from the local stand-in server, serving these lines.
		File folder = Files.createTempDirectory("config").toFile();
		// The two settings files go into the folder the server is built on, before the server
		// starts.
		Files.write(new File(folder, "config_android.info").toPath(), "ANDROID_PMM_LITE:82\nMENSAJE_INICIAL_ANDROID_PMM_LITE:1\n".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(folder, "version207.ads").toPath(), "CAMBIOS PANTALLA PARA INSTERSTICIAL:5\nMINUTOS PARA INSTERSTICIAL:3\n".getBytes(StandardCharsets.UTF_8));
		ConfigServer config = new ConfigServer(folder);
		// The server's address goes into a system property before the first activity is built, so
		// it is in place from the app's start.
		System.setProperty("cuadraturnos.config.server", config.url());
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (intent != null && intent.getComponent() != null) {
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
			intent = null;
			// Up to 50 passes, each advancing the looper clock by 100 ms and sleeping 20 ms of
			// real time: at most 5 s of looper time per screen. A screen that starts nothing in
			// that time ends the walk with intent null.
			for (int i = 0; i < 50 && intent == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
				intent = shadowOf(app).getNextStartedActivity();
			}
			System.out.println("== " + screen.getSimpleName() + " (" + activity.getTitle() + ")");
			print(activity.getWindow().getDecorView());
			// Only the latest dialog is printed, and only while it is still showing.
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("   dialog:");
				print(dialog.getWindow().getDecorView());
			}
			if (ShadowToast.getTextOfLatestToast() != null) {
				System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
			}
		}
		if (intent != null) {
			System.out.println("== asks the system: " + intent.getAction());
		}
		System.out.println("remote settings: an ad every " + (InterstitialAdHelper.getChangesPerAd() - 1) + " changes, "
				+ InterstitialAdHelper.getAdIntervalMinutes() + " minutes between ads");
		config.close();
	}

	/**
	 * Prints visible text depth first. A view that is not visible is skipped with all its
	 * children, and line breaks become spaces so each text stays on one line. Buttons print too,
	 * being TextViews.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText().toString().replace('\n', ' '));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
