package com.landerex.cuadraturnos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Drives the app as a user does: from the launcher to Cuadrante, and from a screen to the one it opens. */
public final class AppDriver {

	private AppDriver() {
	}

	/** Lets the main looper and the app's background tasks run. */
	public static void idle() {
		// Each round lets 50 ms of main looper time pass. The short real sleep gives background
		// threads time between rounds.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				// The interrupt flag is restored so callers can still see it.
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Starts the app from its launcher intent and returns the Cuadrante that the start screen opens. */
	public static Cuadrante startApp() {
		Application app = RuntimeEnvironment.getApplication();
		// Permissions are granted up front so the start screen does not stop at a permission
		// request.
		shadowOf(app).grantPermissions(Cuadrante.storagePermissions);
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity(PantallaInicial.class, launcher).setup();
		Intent next = null;
		// This waits up to 100 idle rounds for the start screen to start the next activity. A null
		// after that fails in open().
		for (int i = 0; i < 100 && next == null; i++) {
			idle();
			next = shadowOf(app).getNextStartedActivity();
		}
		Cuadrante cuadrante = open(next, Cuadrante.class);
		idle();
		return cuadrante;
	}

	/** Opens the screen that {@code from} started last, as the system would, checking its class. */
	public static <T extends Activity> T follow(Activity from, Class<T> screen) {
		return open(shadowOf(from).getNextStartedActivity(), screen);
	}

	/** Hands the result of a screen opened for result back to the screen that opened it. */
	public static void returnResult(Activity from, Activity child) {
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		// The result code and intent are the ones the child set on itself.
		shadowOf(from).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	private static <T extends Activity> T open(Intent intent, Class<T> screen) {
		// This fails, showing what was started instead, when nothing or another screen opened.
		if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + screen.getSimpleName() + " to open, got " + intent);
		}
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}
}
