package com.zalnevik.lipadenergy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class AdesioniTest extends ConServizio {

	/** Adesioni come la apre Login dopo l'accesso. */
	static ListView elenco(String user, String password) throws InterruptedException {
		Login login = LoginTest.apriLogin();
		LoginTest.accedi(login, user, password);
		LoginTest.avviata(login);
		ListView lista = Robolectric.buildActivity(Adesioni.class, new Intent()).setup().get().findViewById(R.id.list_adesioni);
		aspetta(() -> lista.getAdapter() != null);
		return lista;
	}

	@Test
	public void sceltaDiUnAdesioneApreHome() throws Exception {
		ListView lista = elenco("mario", "segreta");
		assertEquals(2, lista.getAdapter().getCount());
		View seconda = lista.getAdapter().getView(1, null, lista);
		assertEquals("Capannone Viale Lazio 3", testo(seconda, R.id.txt_nome));
		assertEquals("Attivo dal 15/09/2025", testo(seconda, R.id.txt_data));

		seconda.findViewById(R.id.imagedettaglio).performClick();
		Adesioni adesioni = (Adesioni) lista.getContext();
		assertTrue(adesioni.isFinishing());
		Intent home = shadowOf(adesioni).getNextStartedActivity();
		assertEquals(Home.class.getName(), home.getComponent().getClassName());
		assertEquals("102", Global.id_adesione);
		assertEquals("45.0703", Global.deflat);
		assertEquals("7.6869", Global.deflon);
		Home aperta = Robolectric.buildActivity(Home.class, home).setup().get();
		assertEquals("Adesione 102\nPosizione: 45.0703, 7.6869", testo(aperta, R.id.txt_adesione));
	}

	@Test
	public void servizioDedicato() throws Exception {
		ListView lista = elenco("lucia", "lipad & co #1");
		assertEquals(1, lista.getAdapter().getCount());
		assertEquals("Scuola Media Verdi", testo(lista.getAdapter().getView(0, null, lista), R.id.txt_nome));
	}

	@Test
	public void rispostaNonValidaOSenzaRete() throws Exception {
		servizioSpento();
		ActivityController<Adesioni> adesioni = Robolectric.buildActivity(Adesioni.class, new Intent()).setup();
		aspetta(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("cannot be converted to JSONArray"));

		shadowOf((ConnectivityManager) adesioni.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(Adesioni.class, new Intent()).setup();
		assertEquals("Connessione ad internet non presente", ShadowToast.getTextOfLatestToast());
	}
}
