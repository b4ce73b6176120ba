package com.landerex.cuadraturnos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Small helpers for the tests of the configuration screens (day types, patterns, fields). */
final class ConfigNav {

	/**
	 * Static helpers only, so the class is never instantiated.
	 */
	private ConfigNav() {
	}

	/** Cuadrante's menu entry Config: the Configuracion screen. */
	static Configuracion openConfig(Cuadrante cuadrante) {
		shadowOf(cuadrante).clickMenuItem(R.id.btConfig);
		return AppDriver.follow(cuadrante, Configuracion.class);
	}

	/** The Configuracion entry whose text is {@code entry}; returns the screen it opens. */
	static <T extends Activity> T openEntry(Configuracion config, Class<T> screen, int entry) {
		clickRow((ListView) config.findViewById(R.id.listaOpciones), config.getString(entry));
		return AppDriver.follow(config, screen);
	}

	/**
	 * AppDriver.returnResult takes the oldest start in Robolectric's queue, which is shared by all screens and also
	 * holds plain startActivity calls; the starts before {@code child}'s are dropped first.
	 */
	static void returnResult(Activity parent, Activity child) {
		ShadowActivity.IntentForResult next;
		// The queue is only peeked, so the start that belongs to child stays queued for
		// AppDriver.returnResult; the loop also ends once the queue is empty.
		while ((next = shadowOf(parent).peekNextStartedActivityForResult()) != null
				&& !next.intent.getComponent().getClassName().equals(child.getClass().getName())) {
			shadowOf(parent).getNextStartedActivityForResult();
		}
		AppDriver.returnResult(parent, child);
	}

	/** Clicks the row of a list (or a dialog's list) that shows {@code text}. */
	static void clickRow(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// SimpleAdapter-style rows are Map items and match on any value; other rows match when
			// one of their TextViews shows exactly text.
			if (item instanceof Map ? ((Map<?, ?>) item).containsValue(text) : find(list.getAdapter().getView(i, null, list), text) != null) {
				// The view is rebuilt with getView, so the click works even when the row is not
				// laid out on screen.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
				AppDriver.idle();
				return;
			}
		}
		// A missing label fails the test at once instead of clicking nothing.
		throw new AssertionError("no row " + text);
	}

	/** Long-presses row {@code position} of a list and picks {@code option} in the context menu that opens. */
	static void contextMenu(ListView list, int position, String option) {
		// Idling first lets the list lay out its children before one is asked for.
		AppDriver.idle();
		// getChildAt counts only the rows on screen, so the position is shifted by the first
		// visible one; the row must be visible.
		list.showContextMenuForChild(list.getChildAt(position - list.getFirstVisiblePosition()));
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		clickRow(menu.getListView(), option);
	}

	/** Presses a button of the dialog shown last (AlertDialog hands the click on through the looper). */
	static void press(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		AppDriver.idle();
	}

	/** Clicks the view of the activity that shows {@code text}. */
	static void click(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("no view " + text);
		}
		view.performClick();
		AppDriver.idle();
	}

	/** The rows of a list as text, one "[a][b]" string each. */
	static String rows(AdapterView<?> list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
		}
		return sb.toString();
	}

	/**
	 * Depth-first; the first TextView whose text equals text exactly wins, and null means none.
	 */
	static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// Only the TextView's own visibility is checked, so a visible TextView inside a hidden
		// group is still collected.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			sb.append('[').append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
