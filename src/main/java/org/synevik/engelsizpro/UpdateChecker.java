/*
 * Checks for an app update in the background and may show a dialog that cannot be cancelled,
 * offering to update or exit. The dialog appears when an entry flagged onemli has a code above
 * MainActivity.appVersionCode. A reply stored in the default shared preferences under update is
 * checked first. The server is queried only when that value is "0", and a matching reply is stored
 * so later runs skip the request. Other outcomes set MainActivity.isBusy to true or false.
 */
package org.synevik.engelsizpro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateChecker  extends AsyncTask {

	String version;
	Context context;
	
	public UpdateChecker(Context context,String version){
		this.context = context;
		// The version field is taken from MainActivity.appVersion, and the version argument is
		// not used.
		this.version = MainActivity.appVersion;
	}

	protected Boolean checkUpdate(Void... params) {
		
		
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	    SharedPreferences.Editor editorPrefs = prefs.edit();
	    // The default "0" means no update is stored, so the server is asked.
	    String storedUpdate = prefs.getString("update","0");
		Boolean hasStoredUpdate = (storedUpdate!=null)&(!storedUpdate.equals("0"));
	    
	    if (hasStoredUpdate){
		    
	    	// Stored values have the form code,flag, for example 145,onemli.
	    	String[] spl = storedUpdate.split(",");
			// If the value does not split into exactly two parts, only isBusy is set false and the
			// value stays stored.
			if (( spl!= null)&(spl.length == 2)) {
				
				// split takes a regular expression, and "." matches every character, so a
				// non-empty code yields an empty array; only an empty code reaches the else
				// branch.
				String[] spl2 = spl[0].split(".");
				if (spl2.length==0) {
					// If the stored code is above the installed one, an onemli flag returns true
					// and any other flag sets isBusy while the value stays stored.
					if (MainActivity.appVersionCode < Integer.parseInt(spl[0])){
						if (spl[1].equals("onemli")) {
							return true;
						}
						else MainActivity.isBusy = true;
					}				
					else {
						// The stored update is no longer newer, so the preference is reset to "0"
						// and the next run asks the server.
						MainActivity.isBusy = true;
						editorPrefs.putString("update", "0");
						editorPrefs.commit();
					}
				}
				else {
					MainActivity.isBusy = true;
					editorPrefs.putString("update", "0");
					editorPrefs.commit();
				}
			}	
			else MainActivity.isBusy = false;
	    	
	    }
	    else {
		    HttpClient httpClient = new DefaultHttpClient();
		        // The reply is read as one line of ISO-8859-9 text.
		        HttpGet httpGet = new HttpGet("https://updates.example/app/ver2");
		        HttpResponse httpResponse = null;
		        try {
		             httpResponse = httpClient.execute(httpGet);
		             
		             InputStream inputStream = httpResponse.getEntity().getContent();
	                 BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"ISO-8859-9"), 8);
	                 String line = bufferedReader.readLine();
				// Only a line of exactly 10 characters is parsed; an empty reply gives a null line.
				if ((line != null) && (line.length() == 10)){
					// For example, "145,onemli" has 10 characters and splits into 145 and onemli;
					// with appVersionCode below 145 it is stored and true is returned.
					String[] spl = line.split(",");
					if (( spl!= null)&(spl.length == 2)) {
						if (MainActivity.appVersionCode < Integer.parseInt(spl[0])){
							if (spl[1].equals("onemli")) {
								// Stored so the next run takes the preference path with no network
								// request.
								editorPrefs.putString("update", line);
								editorPrefs.commit();
								return true;
							}
							else MainActivity.isBusy = true;
						}				
						else MainActivity.isBusy = true;
					}
				}	
				else MainActivity.isBusy = false;
				// On the other paths the connection is released by the shutdown below.
				inputStream.close();
		        }
		         catch (ClientProtocolException e) {
		        	// Log tags "1" and "2" tell protocol errors from I/O errors; both end in
		        	// false.
		        	Log.d("UpdateChecker", "1");
		             e.printStackTrace();
		         }
		         catch (IOException e) {
		        	 Log.d("UpdateChecker", "2");
				      e.printStackTrace();
		         }
		         finally {
		        	 // Runs on every path, including the early return of true.
		        	 httpClient.getConnectionManager().shutdown();
		         }
	    	 
	    	 
	    }

	     
	     // Reached when no newer onemli entry is found or the request failed.
	     return false;
	}
	
	protected void showUpdateDialog(Boolean show) {
		// false shows nothing.
		if (show){
			// Not cancellable, so the user must choose update or exit.
			new AlertDialog.Builder(context)
			.setCancelable(false)
			.setTitle(R.string.uyari)  
			.setMessage(R.string.guncel)
			.setPositiveButton(R.string.guncel2, new UpdateClickListener(this))
			.setNegativeButton(R.string.kapat, new ExitClickListener(this))
			.show();
		}
		return;
	}

	
		@Override
		protected Object doInBackground(Object... params) {
			// Runs off the UI thread, so preference and network work here does not block the UI.
			return checkUpdate();
		}

		@Override
		protected void onPostExecute(Object result) {
			// Runs on the UI thread, where the dialog may be shown.
			showUpdateDialog((Boolean) result);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	
}
