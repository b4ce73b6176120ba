package com.landerex.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Looper;
import android.widget.TabHost;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.landerex.cuadraturnos.AppDriver;
import com.landerex.cuadraturnos.Cuadrante;
import com.landerex.cuadraturnos.PantallaInicial;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app-open ad on coming back to the foreground and the interstitial after N changes and M minutes. A shown ad
 * is seen by the interstitial lock-out it starts (InterstitialAdHelper's timer), as the stand-in ads show at once.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Before
	public void freshProcess() throws Exception {
		// Robolectric keeps static fields from earlier tests; a fresh process starts with these values.
		InterstitialAdHelper.releaseAd();
		InterstitialAdHelper.interstitialEnabled = true;
		InterstitialAdHelper.setChangesPerAd(6);
		InterstitialAdHelper.setAdIntervalMinutes(3);
		set(InterstitialAdHelper.class, null, "changesUntilAd", 2);
		AppOpenManager.setAdEnabled(false);
		set(AppOpenManager.class, null, "isShowingAd", false);
		Object owner = ProcessLifecycleOwner.get();
		set(owner.getClass(), owner, "mStartedCounter", 0);
		set(owner.getClass(), owner, "mResumedCounter", 0);
		set(owner.getClass(), owner, "mPauseSent", true);
		set(owner.getClass(), owner, "mStopSent", true);
		// What Android does at process start from lifecycle-process's provider; Robolectric installs no providers.
		Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
	}

	@After
	public void endProcess() {
		// The lifecycle owner is shared across tests, so this manager is removed and does not get
		// events in later ones.
		ProcessLifecycleOwner.get().getLifecycle().removeObserver(InitApp.getAppOpenManager());
	}

	@Test
	public void appOpenAdShownWhenAppComesBackToForeground() {
		ActivityController<Cuadrante> cuadrante = startKeepingScreen();
		// A null timer means no ad was shown, because the first start is not a return to the
		// foreground.
		assertNull("no app-open ad over the first start", InterstitialAdHelper.timer);

		// Home, then back to the app: ProcessLifecycleOwner sends ON_STOP after its delay, then ON_START.
		cuadrante.pause().stop();
		// Runs the owner's delayed messages, so ON_STOP is dispatched before the restart.
		AppDriver.idle();
		cuadrante.restart().start();

		assertNotNull(InterstitialAdHelper.timer);
		// Showing the app-open ad starts the interstitial lock-out.
		assertFalse(InterstitialAdHelper.interstitialEnabled);
	}

	@Test
	public void appOpenAdNotShownWhileOneIsShowing() throws Exception {
		ActivityController<Cuadrante> cuadrante = startKeepingScreen();
		cuadrante.pause().stop();
		AppDriver.idle();
		// The stand-in ad is dismissed as soon as it shows, so "still on screen" is set by hand.
		set(AppOpenManager.class, null, "isShowingAd", true);
		cuadrante.restart().start();

		assertNull(InterstitialAdHelper.timer);
		// The blocked ad is not used up and stays available.
		assertTrue(InitApp.getAppOpenManager().isAdAvailable());
	}

	@Test
	public void interstitialAfterConfiguredNumberOfChanges() {
		Cuadrante cuadrante = AppDriver.startApp();
		TabHost tabs = cuadrante.findViewById(android.R.id.tabhost);
		// Coming to the calendar was the first change; going to the counters the second, but off the calendar.
		tab(tabs, 1);
		assertNull(InterstitialAdHelper.timer);
		tab(tabs, 0);
		CountDownTimer first = InterstitialAdHelper.timer;
		assertNotNull("first ad after two changes", first);
		// The 3-minute interval has passed, so from here only the change count holds back the next
		// ad.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));

		// No remote setting here: the start keeps its 6 changes per ad, and the 6th is on the calendar.
		for (int i = 1; i <= 5; i++) {
			// i % 2 alternates tabs 1, 0, 1, 0, 1, so every call is a change.
			tab(tabs, i % 2);
			assertSame("change " + i, first, InterstitialAdHelper.timer);
		}
		tab(tabs, 0);
		// A new timer means a second ad was shown.
		assertFalse(first == InterstitialAdHelper.timer);
	}

	@Test
	public void interstitialWaitsForTheMinutesBetweenAds() {
		Cuadrante cuadrante = AppDriver.startApp();
		TabHost tabs = cuadrante.findViewById(android.R.id.tabhost);
		tab(tabs, 1);
		tab(tabs, 0);
		CountDownTimer first = InterstitialAdHelper.timer;
		// Eight more changes are more than the six needed, so only the interval can hold the ad
		// back.
		for (int i = 1; i <= 8; i++) {
			tab(tabs, i % 2);
		}
		// Two of the three minutes pass, which is not yet enough.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		tab(tabs, 1);
		tab(tabs, 0);
		assertSame("enough changes, but 3 minutes have not passed", first, InterstitialAdHelper.timer);

		// The third minute completes the interval.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		tab(tabs, 1);
		tab(tabs, 0);
		assertFalse(first == InterstitialAdHelper.timer);
	}

	private static void tab(TabHost tabs, int index) {
		// Robolectric's TabHost keeps no tab views to click; it switches as a click on a tab does.
		tabs.setCurrentTab(index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The launcher start, keeping the Cuadrante's controller so the test can send the app to the background. */
	private static ActivityController<Cuadrante> startKeepingScreen() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Cuadrante.storagePermissions);
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<PantallaInicial> splash = Robolectric.buildActivity(PantallaInicial.class, launcher).setup();
		Intent next = null;
		// Gives the splash up to 100 idle rounds to start its next activity.
		for (int i = 0; i < 100 && next == null; i++) {
			AppDriver.idle();
			next = shadowOf(app).getNextStartedActivity();
		}
		ActivityController<Cuadrante> cuadrante = Robolectric.buildActivity(Cuadrante.class, next).setup();
		// The splash finished itself: the system stops and destroys it.
		splash.pause().stop().destroy();
		AppDriver.idle();
		return cuadrante;
	}

	/**
	 * target is null for static fields.
	 */
	private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}
}
