package com.zalnevik.lipadenergy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servizio.Servizio;

/** Avvia il sostituto del servizio su una porta libera e vi punta l'app, come fa Login con Utili. */
@RunWith(RobolectricTestRunner.class)
public abstract class ConServizio {
	Servizio servizio;

	@Before
	public void avvia() throws Exception {
		servizio = new Servizio(0, Path.of("stubs", "servizio"), 1);
		Utili.conn_url = "127.0.0.1:" + servizio.porta() + "/service";
		Utili.main_connection_url = "";
		Global.id = Global.username = Global.id_interno = Global.id_adesione = Global.deflat = Global.deflon = "";
		// Splash non apre Login senza questo permesso, che getDeviceId richiede
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	@After
	public void ferma() {
		servizio.ferma();
	}

	/** Punta l'app a una porta dove non risponde nessuno: la risposta è il messaggio d'errore, non JSON. */
	static void servizioSpento() throws Exception {
		try (ServerSocket chiusa = new ServerSocket(0)) {
			Utili.conn_url = "127.0.0.1:" + chiusa.getLocalPort();
		}
	}

	static String testo(View vista, int id) {
		return ((TextView) vista.findViewById(id)).getText().toString();
	}

	static String testo(Activity schermata, int id) {
		return testo(schermata.getWindow().getDecorView(), id);
	}

	/** Le AsyncTask rispondono su un altro thread: attende e consegna i messaggi al thread principale. */
	static void aspetta(BooleanSupplier fatto) throws InterruptedException {
		for (int i = 0; i < 400 && !fatto.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(fatto.getAsBoolean());
	}
}
