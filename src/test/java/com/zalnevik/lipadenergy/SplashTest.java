package com.zalnevik.lipadenergy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SplashTest extends ConServizio {
	static final String[] PERMESSI = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};

	static void apreLogin(Splash splash) throws InterruptedException {
		splash.active = false;
		aspetta(splash::isFinishing);
		aspetta(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(Login.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void conIPermessiApreLogin() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMESSI);
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		assertNull(shadowOf(splash).getLastRequestedPermission());
		apreLogin(splash);
	}

	@Test
	public void senzaPermessiLiChiedeEConcessiApreLogin() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMESSI);
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		assertArrayEquals(PERMESSI, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
		splash.onRequestPermissionsResult(1, PERMESSI, new int[] {PackageManager.PERMISSION_GRANTED, -1, -1, -1});
		apreLogin(splash);
	}

	@Test
	public void permessoRifiutatoChiudeLApp() {
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMESSI);
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		splash.onRequestPermissionsResult(1, PERMESSI, new int[] {PackageManager.PERMISSION_DENIED, 0, 0, 0});
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Richiesta permesso fallita...", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
	}
}
