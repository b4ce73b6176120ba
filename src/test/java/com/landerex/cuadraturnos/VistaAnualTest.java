/*
 * Opens the year view from Cuadrante's menu on a roster moved to 2025 and steps back to 2025. It
 * reads each year page from the HTML last loaded into the WebView. Arrows are pressed by touch
 * events at one point, and the test leaves through the text that returns to the roster.
 */
package com.landerex.cuadraturnos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.db.RosterDatabase;

/** The year at a glance, from Cuadrante's menu. */
@RunWith(RobolectricTestRunner.class)
public class VistaAnualTest {

	@Test
	public void showsTheStoredDaysOfTheYearAndMovesBetweenYears() throws Exception {
		Cuadrante c = AppDriver.startApp();
		// A dialog shown at start, if any, is dismissed before the month view is read.
		Dialog start = ShadowDialog.getLatestDialog();
		if (start != null) {
			start.dismiss();
		}
		RosterDatabase.moveCuadrante(c, "turnos_ejemplo_2025", 2025);
		// The year the month page shows is the one the year view must open on.
		String shown = ((TextView) c.currentPage.findViewById(R.id.MVY_year)).getText().toString();
		int year = Integer.parseInt(shown);
		shadowOf(c).clickMenuItem(R.id.btVistaAnual);
		VistaAnual anual = AppDriver.follow(c, VistaAnual.class);
		TextView label = (TextView) anual.findViewById(R.id.AVY_year);
		assertEquals(shown, label.getText().toString());
		assertEquals(RosterDatabase.currentCuadrante.getName(), ((TextView) anual.findViewById(R.id.perfil)).getText().toString());

		// Steps back one year per press down to 2025; when the page already shows 2025 the loop
		// does nothing. A single press forward must then give 2026, so the walk has to end on
		// 2025.
		for (int y = year - 1; y >= 2025; y--) {
			press(anual.findViewById(R.id.AVY_back));
			assertEquals(Integer.toString(y), label.getText().toString());
		}
		String html = html(anual);
		// the stored days, shown with their day type's abbreviation and colour (1 January is a holiday: TF)
		assertTrue(html, html.contains("background-color:#8E24AA'><font size='1px'>TF</td>"));
		assertTrue(html, html.contains("background-color:#1E88E5'><font size='1px'>T</td>"));
		press(anual.findViewById(R.id.AVY_next));
		assertEquals("2026", label.getText().toString());
		// 2026 holds none of those days, so no cell ends in the abbreviation T.
		assertFalse(html(anual).contains(">T</td>"));

		// The return text is found by walking the window's views, and pressing it must finish the
		// year view.
		assertTrue(clickText(anual.getWindow().getDecorView(), anual.getString(R.string.cuadrante)));
		assertTrue(anual.isFinishing());
	}

	/**
	 * Down and up at (1, 1), then the looper runs, so the new year is drawn before the label is
	 * read.
	 */
	private static void press(View arrow) {
		long now = SystemClock.uptimeMillis();
		arrow.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		arrow.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		AppDriver.idle();
	}

	/**
	 * The WebView's last load data is base64, so it is decoded before the HTML is searched.
	 */
	private static String html(VistaAnual anual) {
		WebView web = (WebView) anual.findViewById(R.id.webView);
		return new String(Base64.decode(shadowOf(web).getLastLoadData().data, Base64.DEFAULT));
	}

	/**
	 * Depth-first search for a clickable TextView with exactly this text. The first one found is
	 * clicked and its result returned; false when none matches.
	 */
	private static boolean clickText(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isClickable()) {
			return view.performClick();
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				if (clickText(((android.view.ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
