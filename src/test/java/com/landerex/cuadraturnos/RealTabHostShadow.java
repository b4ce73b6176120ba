package com.landerex.cuadraturnos;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's ShadowTabHost keeps tabs in a list of its own and adds no tab views to the TabWidget, which
 * GestionCampos reads. With this shadow in its place TabHost's own code runs.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

	/** The same for the tab specs, so that TabHost.addTab finds their indicator and content. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpecShadow {
	}
}
