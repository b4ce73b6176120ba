package com.landerex.cuadraturnos;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's ShadowActivity.showDialog builds a managed dialog with onCreateDialog(int) only, while Android calls
 * onCreateDialog(int, Bundle), which the app's screens override. This shadow lets Activity's own managed-dialog code run.
 */
@Implements(Activity.class)
public class ManagedDialogsShadow extends ShadowActivity {

	@RealObject
	private Activity activity;

	@Implementation
	@Override
	protected boolean showDialog(int id, Bundle args) {
		// @Direct runs Activity's own showDialog instead of ShadowActivity's, so
		// onCreateDialog(int, Bundle) is the one called.
		return reflector(ManagedDialogs.class, activity).showDialog(id, args);
	}

	@Implementation
	@Override
	protected void dismissDialog(int id) {
		// Dismiss and remove go the same way as show, so all three act on the managed dialogs
		// Activity itself keeps.
		reflector(ManagedDialogs.class, activity).dismissDialog(id);
	}

	@Implementation
	@Override
	protected void removeDialog(int id) {
		reflector(ManagedDialogs.class, activity).removeDialog(id);
	}

	@ForType(Activity.class)
	interface ManagedDialogs {
		@Direct
		boolean showDialog(int id, Bundle args);

		@Direct
		void dismissDialog(int id);

		@Direct
		void removeDialog(int id);
	}
}
