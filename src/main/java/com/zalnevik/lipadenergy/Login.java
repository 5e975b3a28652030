/*
 * Login screen. On start it syncs the connection URL between the two Utili fields, prefills the
 * saved credentials from the local preferenza table, reads a device identifier and asks for news.
 * The two buttons run login (credentials, type=N) or login_test (device only, type=T). Both send
 * their request through call_login, whose onPostExecute stores the reply in result_return and
 * calls completato. completato parses the JSON, fills Global, saves the credentials after a normal
 * login and opens Adesioni. News takes its own path: get_news stores the reply in result_news,
 * then completato_news runs. The test flag tells completato which kind of login produced the
 * reply.
 */
package com.zalnevik.lipadenergy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class Login extends Activity {
	/**
	 * Filled from TelephonyManager in onCreate; when null, string concatenation puts the text
	 * "null" into the login URLs.
	 */
	private String android_id; 
    Context context;    
    /**
     * Last login reply, written by call_login.onPostExecute right before completato reads it; it
     * is also shown raw when parsing fails.
     */
    String result_return = null;
    /**
     * Set to false by login and to true by login_test; completato checks it to choose between the
     * saved-credentials branch and the trial branch.
     */
    boolean test=false;
    /**
     * Frame animation taken from imageView1's background; started when a login request begins and
     * stopped in completato.
     */
    AnimationDrawable loading_anim;
    String result_news=null;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.activity_login);
        
        context=this;
        
        
        //Travaso URL connessione da main a globale        
    	if(Utili.main_connection_url.equals(""))
    		Utili.main_connection_url=Utili.conn_url;
    	else
    		Utili.conn_url=Utili.main_connection_url;
        
        //Inizializzo il loading
        ImageView img_w= findViewById(R.id.imageView1);
        // The background must be set to fissa_anim first, because the next line casts
        // getBackground() to AnimationDrawable.
        img_w.setBackgroundResource(R.drawable.fissa_anim);
        loading_anim=(AnimationDrawable) img_w.getBackground();
        
      //LOGIN
        Button btn_login = findViewById(R.id.btn_login);
		btn_login.setOnClickListener(new View.OnClickListener() {

		    public void onClick(View v) {
		    	login();
		    }

		});
		
	  //LOGIN TEST
        Button btn_test = findViewById(R.id.btn_test);
		btn_test.setOnClickListener(new View.OnClickListener() {

		    public void onClick(View v) {
		    	login_test();
		    }
		});
		
		// Prefill reads the preferenza rows that completato writes after a normal login (tipo
		// 'usr' and 'pws'). Every matching row overwrites its field, so the last row read wins.
		// Any failure is only logged.
		try{         
			//Determino la persistenza dei dati (username e password)
	   	    Db_internal dbM= new Db_internal(this,"BaseInternal",null,Utili.db_version);
		    SQLiteDatabase dbi = dbM.getWritableDatabase();	
		    if (dbi != null)
		    {	
		    	TextView txt_user = findViewById(R.id.txt_user); 
	    	    TextView txt_password = findViewById(R.id.txt_password);
	    	    
	    	    
	    	    Cursor result=dbi.rawQuery("SELECT * FROM preferenza WHERE tipo = 'usr' OR tipo = 'pws'", null);
			    while (result.moveToNext()) {	
			    	if (result.getString(result.getColumnIndexOrThrow("tipo")).equals("usr"))	
			    		txt_user.setText(result.getString(result.getColumnIndexOrThrow("valore")));
					if (result.getString(result.getColumnIndexOrThrow("tipo")).equals("pws"))	
						txt_password.setText(result.getString(result.getColumnIndexOrThrow("valore")));
			    }
			    result.close();
	    	    
	    	    dbi.close(); 
		    }
	     }
	     catch(Exception e){
	    	 Log.v("ERROR SAVE LOGIN", e.getMessage());
	     }
		
		// A missing identifier only triggers a toast; the screen keeps working and the login URLs
		// carry it as "null".
		this.android_id = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		if(this.android_id==null)
			Toast.makeText(context, "Identificativo non trovato", Toast.LENGTH_LONG).show();
		
		
		//Non apro la tastiera
		 TextView txt = findViewById(R.id.txt_user);
		 // Hides the soft keyboard using the user field's window token.
		 if (txt != null)
		 {
		     InputMethodManager imm = (InputMethodManager) getSystemService(
		                                         Context.INPUT_METHOD_SERVICE);
		     imm.hideSoftInputFromWindow(txt.getWindowToken(), 0);
		 }
		
		//****************** News ******************
		String version="";
		// Adds the app versionCode as a query fragment, e.g. versionCode 12 gives "&version=12".
		// If the package lookup fails, the parameter is simply left off.
		try {
		    PackageInfo pInfo = context.getPackageManager().getPackageInfo(getPackageName(), 0);
		    version = String.valueOf(pInfo.versionCode);
		    version="&version="+version;
		} catch (PackageManager.NameNotFoundException e) {}
		
		String http_url="http://"+Utili.conn_url+"//Get_news.aspx?type=ENE"+version;		
		
	    HttpGet request = new HttpGet(http_url);
	    
	    // News is requested only when online, and nothing tells the user otherwise.
	    if(isOnline())
	    	 new get_news().execute(request);
	}
	
    public boolean isOnline() {
	    ConnectivityManager cm =
	        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    return netInfo != null && netInfo.isConnectedOrConnecting();
	}
	
	/**
	 * Normal login: both fields must be non-empty before any request is sent.
	 */
	void login(){		
		this.test=false;
		
		TextView txt_user = findViewById(R.id.txt_user); 
	    TextView txt_password = findViewById(R.id.txt_password);  
			
		
		if(!txt_user.getText().toString().equals("") && !txt_password.getText().toString().equals("")){
		
			//Avvio loading
			loading_anim.start();
		
			String manufacturer="";
			String model="";
			// Build values default to empty strings so the model part can always be built.
			try{
				manufacturer=android.os.Build.MANUFACTURER;
				model=android.os.Build.MODEL;
			}
			catch(Exception e){}
			
			// User and password go through Uri.encode. The model is appended next as URLEncoder
			// form of "manufacturer-model", e.g. "Foo" and "Bar 2" give "Foo-Bar+2".
			String http_url="http://"+Utili.conn_url+"//Login.aspx?type=N&user="+Uri.encode(txt_user.getText().toString())+"&password="+Uri.encode(txt_password.getText().toString())+"&id_device="+android_id+"&model=";		
			try {
				http_url=http_url+ URLEncoder.encode( manufacturer+"-"+model, "UTF-8" );
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
		    HttpGet request = new HttpGet(http_url);
		    
		    if(isOnline())
		    	 new call_login().execute(request);
		    else
		    	Toast.makeText(context,"Connessione ad internet non presente" ,Toast.LENGTH_LONG).show();
		    
		    
		}else{
			
			// With an empty field only this dialog appears; no request is sent and the animation
			// is not started.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);		   
			builder.setTitle("Attenzione!");
			builder.setCancelable(true);
			builder.setNegativeButton("Ok", new Dialog.OnClickListener() {
		        public void onClick(DialogInterface dialog, int id) {
		        }
		    });
			builder.setMessage("Username e password devono essere valorizzati");
		    builder.create().show();
		}
	}
	
	/**
	 * Trial login: no credentials are sent, only the device identifier and model, with type=T in
	 * the query.
	 */
	void login_test(){
		this.test=true;
		
		//Avvio loading
		loading_anim.start();
		
		String manufacturer="";
		String model="";
		try{
			manufacturer=android.os.Build.MANUFACTURER;
			model=android.os.Build.MODEL;
		}
		catch(Exception e){}
		
		String http_url="http://"+Utili.conn_url+"//Login.aspx?type=T&id_device="+android_id+"&model=";		
		try {
			http_url=http_url+ URLEncoder.encode( manufacturer+"-"+model, "UTF-8" );
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Appends a further type parameter after the model.
		http_url=http_url+"&type=ENE";
		
		
	    HttpGet request = new HttpGet(http_url);
	    
	    if(isOnline())
	    	 new call_login().execute(request);
	    else
	    	Toast.makeText(context,"Connessione ad internet non presente" ,Toast.LENGTH_LONG).show();
	}

	/**
	 * Shared by both login methods; result handling is the same and only the test flag differs.
	 */
	private class call_login extends AsyncTask<HttpGet, Integer, String> {
		
		/**
		 * Runs off the UI thread and returns the first line of the body, or the exception message
		 * if anything fails; the client is shut down in either case.
		 */
		protected String doInBackground(HttpGet... urls) {

				HttpClient client = new DefaultHttpClient();
				

				String result;
				 try {
					 HttpResponse response = client.execute(urls[0]);
					 InputStream content = response.getEntity().getContent();
					 BufferedReader reader = new BufferedReader(new InputStreamReader(content));
					 result = reader.readLine();
					 
				 } catch (Exception ex) {
				      result = ex.getMessage();				      
				 } finally {
				      client.getConnectionManager().shutdown();
				 }
				 
		  
            return result;
        }
		
        protected void onProgressUpdate(Integer... progress) {

        }
   

        /**
         * Runs on the UI thread, so completato can show dialogs and start activities.
         */
        protected void onPostExecute(String result) {
      	   
      	  result_return = result;
 		  completato();
        }
    }
	
	/**
	 * The reply must be a JSON object with an "errore" key; an empty value means success, and any
	 * other text is shown to the user.
	 */
	public void completato(){
		//Blocco loading
		loading_anim.stop();
		
		loading_anim.start();
	    loading_anim.stop();
		
		
		
		try{	    	
			// A non-JSON reply, such as an exception message from call_login, lands in the catch
			// below, which shows the raw text.
			JSONObject jObject = new JSONObject(result_return); 
			String errore=jObject.getString("errore");
			
			if(errore.equals("")){
				// id, user and id_interno are required on success; a missing key jumps to the
				// catch dialog.
				String id=jObject.getString("id");
				String username=jObject.getString("user");
				String id_interno=jObject.getString("id_interno");
				
				// dedicated_service is optional: an absent key throws and is ignored. A non-empty
				// value redirects Utili.conn_url, so later requests such as Adesioni's go to that
				// host. onCreate copies main_connection_url back, so reopening this screen
				// restores the default host.
				try{
					String dedicated_service=jObject.getString("dedicated_service");
					if(!dedicated_service.equals(""))
						Utili.conn_url=dedicated_service;
				}
				catch(Exception e){}
				
				
				// Global must be filled before Adesioni starts, since its request is built from
				// these values.
				Global.id=id;
				Global.username=username;
				Global.id_interno=id_interno;
				
				if(!test){
					Global.versione_di_prova=false;
					
					// The delete runs before the two inserts, so one usr row and one pws row
					// remain afterwards. Values are bound through ? placeholders. A failure here
					// is swallowed and navigation still happens.
					try{			    
					    //Memorizzo il login
					    Db_internal objectDB = new Db_internal(this,"BaseInternal",null,Utili.db_version);
					    SQLiteDatabase dbi = objectDB.getWritableDatabase();
					    if (dbi != null)
					    {		    	   
			    	   
						    TextView txt_user = findViewById(R.id.txt_user); 
							TextView txt_password = findViewById(R.id.txt_password); 
							 
							String delall =	 "DELETE FROM preferenza WHERE tipo = 'usr' OR tipo = 'pws'";
							String usr  ="INSERT INTO preferenza (tipo,valore) VALUES ('usr',?)";
							String pws  ="INSERT INTO preferenza (tipo,valore) VALUES ('pws',?)";
							dbi.execSQL(delall);			    		
							dbi.execSQL(usr, new Object[]{txt_user.getText().toString()});
							dbi.execSQL(pws, new Object[]{txt_password.getText().toString()});
							 
							dbi.close();
					    }
					}
					catch(Exception e){}
					
					
					// finish() removes the login screen from the back stack before Adesioni opens.
					finish();
					startActivity(new Intent(this, Adesioni.class));
				}
				else{
					Global.versione_di_prova=true;
					// punti_rimanenti must be numeric; Integer.parseInt throws otherwise, and the
					// catch dialog shows the raw reply.
					Global.punti_rimanenti=Integer.parseInt(jObject.getString("punti_rimanenti"));
					
					AlertDialog.Builder builder = new AlertDialog.Builder(context);		   
					// With points left, "Procedi" finishes this screen and opens Adesioni. With
					// zero or fewer, the button opens Adesioni without finishing, so Back returns
					// here.
					if(Global.punti_rimanenti>0){					
						builder.setTitle("Punti rilievo rimanenti: " + Global.punti_rimanenti.toString());			
						builder.setPositiveButton("Procedi ->", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								finish();
								startActivity(new Intent(context, Adesioni.class));
								dialog.dismiss();
							}						
			           });
					}
					else{
						builder.setTitle("Punti rilievo esauriti. La versione ENTRY LEVEL ne consente 100\n Se sei interessato alla versione FULL contattacia allo 0123.456789");			
						builder.setPositiveButton("Procedo in sola visualizzazione ->", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								startActivity(new Intent(context, Adesioni.class));
								dialog.dismiss();
							}
						});
					}
					
			        AlertDialog alert11 = builder.create();
					alert11.show();
				}
			}
			else{
				// Non-empty errore: the server's text is shown and the user stays on this screen.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);		   
				builder.setTitle("Login:");
				 builder.setCancelable(true);
				builder.setNegativeButton("Ok", new Dialog.OnClickListener() {
			        public void onClick(DialogInterface dialog, int id) {
			        }
			    });
				builder.setMessage(errore);
				builder.create().show();
			}
		 }
		 catch(Exception e){
			 // Any parse or key failure shows result_return as received, which may be an exception
			 // message from the task.
			 AlertDialog.Builder builder = new AlertDialog.Builder(context);		   
				builder.setTitle("Errore...");
				 builder.setCancelable(true);
				builder.setNegativeButton("Ok", new Dialog.OnClickListener() {
			        public void onClick(DialogInterface dialog, int id) {
			        }
			    });
				builder.setMessage(result_return);
				builder.create().show();
		 }
	}
	
	/**
	 * Expects a JSON array of objects with data_inserimento, link, testo and type. Items of type
	 * "O" are not listed; each one opens its own dialog offering to update the app. All other
	 * items go to the list.
	 */
	void completato_news(){
	    try{
	    	JSONArray jArray = new JSONArray(result_news);
			
			List<News> notizie = new ArrayList<News>();
			for (int j=0; j<jArray.length(); j++) {
			    JSONObject json_notizia = jArray.getJSONObject(j);
			    News notizia=new News();
			    notizia.data_inserimento=json_notizia.getString("data_inserimento");
			    notizia.link=json_notizia.getString("link");
			    notizia.testo=json_notizia.getString("testo");
			    notizia.type=json_notizia.getString("type");			
			    
			    if(!notizia.type.equals("O"))
			    	notizie.add(notizia);
			    else{
			    	AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);  
			    	dlgAlert.setMessage(notizia.testo);  
			    	dlgAlert.setTitle("Attenzione...");  
			    	dlgAlert.setPositiveButton("Aggiorna",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {						
							final String appPackageName = getPackageName();
							try {
							    // Tries the market: scheme first; if no activity can handle it,
							    // ActivityNotFoundException switches to the web store page for the
							    // same package.
							    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
							} catch (android.content.ActivityNotFoundException anfe) {
							    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
							}
						}						
			          });
			    	dlgAlert.setNegativeButton("Prosegui",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {						
							// "Prosegui" only warns with a toast; the news list is still shown.
							Toast.makeText(context,"App non aggiornata, alcune funzionalità potrebbero non funzionare correttamente" ,Toast.LENGTH_LONG).show();							
						}						
			          });
			    	

			    	dlgAlert.setCancelable(true);  

			    	dlgAlert.create().show(); 
			    }
			}
			
			// The adapter is set after the loop, so a missing key in any item skips the whole list
			// and shows the exception message instead.
			ListView lista_news = findViewById(R.id.list_news);
			lista_news.setAdapter(new News_adapter(this, notizie));	    	  	
	    }
	    catch (Exception ex){
	    	Toast.makeText(context,ex.getMessage(),Toast.LENGTH_LONG).show();
	    }
	}
	
	private class get_news extends AsyncTask<HttpGet, Integer, String> {
		
		/**
		 * Same fetch pattern as call_login: first line of the body, or the exception message on
		 * failure.
		 */
		protected String doInBackground(HttpGet... urls) {

				HttpClient client = new DefaultHttpClient();
				

				String result;
				 try {
					 HttpResponse response = client.execute(urls[0]);
					 InputStream content = response.getEntity().getContent();
					 BufferedReader reader = new BufferedReader(new InputStreamReader(content));
					 result = reader.readLine();
					 
				 } catch (Exception ex) {
				      result = ex.getMessage();				      
				 } finally {
				      client.getConnectionManager().shutdown();
				 }
				 
		  
            return result;
        }
		
        protected void onProgressUpdate(Integer... progress) {

        }
   

        protected void onPostExecute(String result) {
      	   
      	  // Stores the reply, then parses it on the UI thread.
      	  result_news = result;
 		  completato_news();
        }
    }
}
