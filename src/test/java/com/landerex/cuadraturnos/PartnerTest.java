/*
 * These tests open Configuracion from the started app and tap its partners entry. With the default
 * settings the entry starts Partner, whose WebView loads a fixed page and whose back button
 * finishes it. With mostrar_partners set to "0" the entry shows a dialog; the dialog's entry
 * starts Partner and its close button dismisses it.
 */
package com.landerex.cuadraturnos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.landerex.util.InitApp;

/** The partner page, opened from the settings screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ManagedDialogsShadow.class)
public class PartnerTest {

	@Test
	public void partnerEntryShowsThePageAndBackClosesIt() {
		Configuracion conf = ConfiguracionTest.openSettings(AppDriver.startApp());
		ConfiguracionTest.click(conf, R.string.partners);
		Partner partner = AppDriver.follow(conf, Partner.class);
		assertEquals("https://www.partner.example/", shadowOf((WebView) partner.findViewById(R.id.partner_webView)).getLastLoadedUrl());
		partner.findViewById(R.id.partner_back).performClick();
		assertTrue(partner.isFinishing());
	}

	@Test
	public void hiddenPartnersOpenThePageFromTheirDialog() {
		Cuadrante c = AppDriver.startApp();
		// The setting is changed before Configuracion opens, so the entry already takes the dialog
		// path.
		InitApp.getSettings().put("mostrar_partners", "0");
		Configuracion conf = ConfiguracionTest.openSettings(c);
		ConfiguracionTest.click(conf, R.string.partners);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.PARTNERS_csitPLA).performClick();
		assertNotNull(AppDriver.follow(conf, Partner.class));
		// The dialog stays open after starting Partner until its close button is tapped.
		dialog.findViewById(R.id.PARTNERS_cerrar).performClick();
		assertFalse(dialog.isShowing());
	}
}
