/*
 * Sends log entries, each a tag and message pair, to a remote HTTP endpoint one at a time.
 * enqueueLog appends to a static queue and starts a send only when the queue was empty. Each send
 * runs as an AsyncTask whose completion removes the head entry and, if more remain, sends the
 * next, so at most one request is in flight. Both entry points do nothing while the static enabled
 * flag is false.
 */
package com.landerex.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;

import com.loopj.android.http.RequestParams;
import com.landerex.cuadraturnos.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class RemoteLogger {
	
	static  private boolean 		enabled;
	/**
	 * The head entry is the one being sent; it stays queued until its request finishes, which is
	 * how enqueueLog can tell that a send is already running.
	 */
	static  private List<String[]> 	queue = new ArrayList<String[]>();

	//---------------------------------------------------------------------------------------------
	static void sendQueued(Context context) {
		
		sendFirst(context);
	}
	
	//---------------------------------------------------------------------------------------------
	static private void sendFirst(final Context context) {
		
		// The queue must be non-empty here, since get(0) is read without a check.
		if (enabled) {
			final String tag = queue.get(0)[0];
			final String msg = queue.get(0)[1];
			
			new AsyncTask<Void, Void, String>() {
				
				@Override
				protected String doInBackground(Void... arg0) {
					RequestParams params = new RequestParams();
					// Each POST carries device identity, brand, model, SDK level and app name
					// along with the entry.
					params.put("id_device", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
					params.put("brand", Build.BRAND);
					params.put("model", Build.MODEL);
					params.put("android_version", Build.VERSION.SDK_INT);
					params.put("app", context.getString(R.string.app_name));
					params.put("tag", tag);
					params.put("msg", msg);
					
					StringBuilder sb = new StringBuilder();
					String response;
					HttpURLConnection connection = null;
					try {
						URL url = new URL("http://www.applog.example/remote-log/write_log.php");
						connection = (HttpURLConnection) url.openConnection();
						connection.setDoOutput(true);
						connection.setInstanceFollowRedirects(false);									           
						connection.setRequestMethod("POST");
						connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						connection.setRequestProperty("charset", "utf-8");
						// The length comes from the same params string written below, encoded with
						// the platform default charset.
						connection.setRequestProperty("Content-Length", Integer.toString(params.toString().getBytes().length));
						connection.setUseCaches(false);
						String params1 = params.toString();
					    OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
					    writer.write(params1);
					    writer.close();
					    connection.connect();
					    // Only a 200 status reads the body, joining its lines without separators;
					    // redirects are not followed, so a 3xx status falls into the generic -2
					    // branch.
					    int rspCode = connection.getResponseCode();

						if (rspCode == HttpURLConnection.HTTP_OK) {
					        String line;
					        BufferedReader br=new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
					        while ((line=br.readLine()) != null) {
					            sb.append(line);
					        }
					        br.close();
					        response = sb.toString();
					    } else {
					    	if(rspCode == HttpURLConnection.HTTP_NOT_FOUND) {
					    		response = "-2;Requested resource not found";
					    	} else if(rspCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
					    		response = "-2;Something went wrong at server end";
					    	} else {
					    		response = "-2;Unexpected Error occcured! [Most common Error: Device might not be connected to Internet or remote server is not up and running], check for other errors as well";
					    	}
					    }
					    
					    connection.disconnect();
					} catch (IOException ex) {
						ex.printStackTrace();
						// Results carry a numeric prefix: -1 for an I/O failure, -2 for an HTTP
						// error status.
						response = "-1;Server error";
					}		
					
					return response;
				}
				
				@Override
				protected void onPostExecute(String result) {
					if (result.startsWith("-1") || result.startsWith("-2")) { // error
						result.substring(3);
					} 
					// The head is removed whatever the result, so a failed entry is dropped rather
					// than retried, and the next send starts only after this one has finished.
					queue.remove(0);
					if (queue.size() > 0) {
						sendQueued(context);
					}
				}
			}.execute(null, null, null);
		}
	}
	
	//---------------------------------------------------------------------------------------------
	static public void enqueueLog(Context context, String tag, String msg) {
		
		if (enabled) {
			String[] data = new String[2];
			data[0] = tag;
			data[1] = msg;
			queue.add(data);
			// A size of 1 means this entry is the only one and no send chain is running; otherwise
			// the running chain reaches it in turn.
			if (queue.size() == 1) {
				sendFirst(context);
			}
		}
	}
}
