/*
 * Shows the list of "adesioni" for the logged-in user. onCreate builds a GET request from
 * Global.id and Global.id_interno and, when a network is up, hands it to call_get_adesioni. That
 * task fetches the reply on a background thread and stores it in result_adesioni on the UI thread.
 * It then calls torno_adesioni, which parses the reply as a JSON array and binds it to the list
 * through adesione_adapter. Any failure along the way ends as a toast, and the list is left empty.
 */
package com.zalnevik.lipadenergy;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class Adesioni extends Activity {

    Context context;
    /**
     * Raw server reply, null until call_get_adesioni.onPostExecute writes it just before calling
     * torno_adesioni.
     */
    String result_adesioni=null;
	
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.activity_adesioni);
        
        context=this;
        
        //require the Adesioni
        String http_url="http://"+Utili.conn_url+"//get_adesioni.aspx?id="+Global.id+"&id_int="+Global.id_interno;		
		
	    // The query uses identity values that Login stores in Global on a successful reply, so
	    // this screen relies on having been opened from there.
	    HttpGet request = new HttpGet(http_url);
	    
	    // Offline, no request is made and the list stays unset; only the toast appears.
	    if(isOnline())
	    	 new call_get_adesioni().execute(request);
	    else
	    	Toast.makeText(context,"Connessione ad internet non presente" ,Toast.LENGTH_LONG).show();
	}
	
	public boolean isOnline() {
	    ConnectivityManager cm =
	        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    // A network that is still connecting counts as online, so the request can still fail; its
	    // error text then reaches torno_adesioni.
	    return netInfo != null && netInfo.isConnectedOrConnecting();
	}
	
	public void torno_adesioni(){
	    try{
	    	// A reply that is not a JSON array, such as an exception message returned by the task,
	    	// makes this throw; the catch shows that message.
	    	JSONArray jArray = new JSONArray(result_adesioni);
			
			List<adesione> ades = new ArrayList<adesione>();
			// Each element needs nome, data, id, deflat and deflon; getString throws on a missing
			// key, so one bad element drops the whole list.
			for (int j=0; j<jArray.length(); j++) {
			    JSONObject ade = jArray.getJSONObject(j);
			    adesione ad=new adesione();
			    ad.nome=ade.getString("nome");
			    ad.data=ade.getString("data");
			    ad.id=ade.getString("id");				
			    ad.deflat=ade.getString("deflat");
			    ad.deflon=ade.getString("deflon");
			    
			    ades.add(ad);
			}
			
			ListView adesioni_disponibili = findViewById(R.id.list_adesioni);
		    adesioni_disponibili.setAdapter(new adesione_adapter(this, ades));	    	  	
	    }
	    catch (Exception ex){
	    	Toast.makeText(context,ex.getMessage(),Toast.LENGTH_LONG).show();
	    }
	}
	
	//require the adesioni
	private class call_get_adesioni extends AsyncTask<HttpGet, Integer, String> {
		
		/**
		 * Runs off the UI thread and returns only the first line of the body, so the JSON must
		 * arrive on one line. On any exception the exception message is returned instead of the
		 * reply.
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
         * Runs on the UI thread, which is why torno_adesioni can touch views directly.
         */
        protected void onPostExecute(String result) {
      	   
      	  result_adesioni = result;
 		  torno_adesioni();
        }
    }
}
