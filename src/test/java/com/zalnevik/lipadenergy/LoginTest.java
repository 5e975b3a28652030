package com.zalnevik.lipadenergy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ConServizio {

	/** Login aperta da Splash, con le news già arrivate. */
	static Login apriLogin() throws InterruptedException {
		Login login = Robolectric.buildActivity(Login.class, new Intent()).setup().get();
		ListView lista = login.findViewById(R.id.list_news);
		aspetta(() -> lista.getAdapter() != null);
		return login;
	}

	static void accedi(Login login, String user, String password) {
		((TextView) login.findViewById(R.id.txt_user)).setText(user);
		((TextView) login.findViewById(R.id.txt_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
	}

	static AlertDialog dialogo() throws InterruptedException {
		aspetta(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String titolo(AlertDialog dialog) {
		return shadowOf(dialog).getTitle().toString();
	}

	static String avviata(Login login) throws InterruptedException {
		aspetta(() -> shadowOf(login).peekNextStartedActivity() != null);
		return shadowOf(login).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void apertaRiempieLeCredenzialiSalvate() throws Exception {
		Login prima = apriLogin();
		assertEquals("Identificativo non trovato", ShadowToast.getTextOfLatestToast());
		assertTrue(((ImageView) prima.findViewById(R.id.imageView1)).getBackground() instanceof AnimationDrawable);
		accedi(prima, "mario", "segreta");
		assertEquals(Adesioni.class.getName(), avviata(prima));

		Login dopo = apriLogin();
		assertEquals("mario", testo(dopo, R.id.txt_user));
		assertEquals("segreta", testo(dopo, R.id.txt_password));
	}

	@Test
	public void elencaLeNewsEApreIlLink() throws Exception {
		Login login = apriLogin();
		ListView lista = login.findViewById(R.id.list_news);
		assertEquals(2, lista.getAdapter().getCount());
		View semplice = lista.getAdapter().getView(0, null, lista);
		assertEquals("Manutenzione programmata sabato dalle 8 alle 12", testo(semplice, R.id.txt_news));
		assertEquals(null, ((ImageView) semplice.findViewById(R.id.image)).getDrawable());

		View conLink = lista.getAdapter().getView(1, null, lista);
		assertEquals("10/12/2026", testo(conLink, R.id.txt_data));
		assertEquals(Color.BLUE, ((TextView) conLink.findViewById(R.id.txt_news)).getCurrentTextColor());
		assertTrue(((ImageView) conLink.findViewById(R.id.image)).getDrawable() != null);
		conLink.performClick();
		Intent link = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.energyservice.example/tariffe", link.getDataString());
	}

	@Test
	public void newsDiAggiornamentoAvvisaSoloLaVersioneVecchia() throws Exception {
		servizio.versione_attuale = 2;
		Login login = apriLogin();
		AlertDialog dialog = dialogo();
		assertEquals("Attenzione...", titolo(dialog));
		assertEquals("Nuova versione disponibile", shadowOf(dialog).getMessage().toString());
		assertEquals(2, ((ListView) login.findViewById(R.id.list_news)).getAdapter().getCount());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("App non aggiornata"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.zalnevik.lipadenergy", shadowOf(login).getNextStartedActivity().getDataString());
	}

	@Test
	public void loginRiuscitoImpostaGlobalEApreAdesioni() throws Exception {
		Login login = apriLogin();
		accedi(login, "lucia", "lipad & co #1");
		assertEquals(Adesioni.class.getName(), avviata(login));
		assertTrue(login.isFinishing());
		assertEquals("23", Global.id);
		assertEquals("lucia", Global.username);
		assertEquals("9", Global.id_interno);
		assertEquals("127.0.0.1:" + servizio.porta() + "/dedicato", Utili.conn_url);
	}

	@Test
	public void loginNonRiuscito() throws Exception {
		Login login = apriLogin();
		accedi(login, "mario", "sbagliata");
		AlertDialog dialog = dialogo();
		assertEquals("Login:", titolo(dialog));
		assertEquals("Username o password non validi", shadowOf(dialog).getMessage().toString());

		accedi(login, "mario", "");
		assertEquals("Attenzione!", titolo(ShadowAlertDialog.getLatestAlertDialog()));

		servizioSpento();
		accedi(login, "mario", "segreta");
		aspetta(() -> titolo(ShadowAlertDialog.getLatestAlertDialog()).equals("Errore..."));

		shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		accedi(login, "mario", "segreta");
		assertEquals("Connessione ad internet non presente", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void provaConISuoiPuntiRilievo() throws Exception {
		Login login = apriLogin();
		login.findViewById(R.id.btn_test).performClick();
		AlertDialog esauriti = dialogo();
		assertTrue(titolo(esauriti).startsWith("Punti rilievo esauriti."));
		esauriti.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(Adesioni.class.getName(), avviata(login));
		assertTrue(Global.versione_di_prova);

		servizio.punti_prova = 3;
		login.findViewById(R.id.btn_test).performClick();
		aspetta(() -> ShadowAlertDialog.getLatestAlertDialog() != esauriti);
		AlertDialog rimanenti = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Punti rilievo rimanenti: 3", titolo(rimanenti));
		rimanenti.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(Adesioni.class.getName(), avviata(login));
		assertTrue(login.isFinishing());
	}
}
