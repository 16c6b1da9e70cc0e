/*
 * Joins an existing game. An AsyncTask fetches games/<code> over REST in the background and
 * creates a Client only if the reply is JSON containing a users key. It then reports success or
 * failure to the callback in onPostExecute.
 */
package com.evnovik.colorbomb.model;

import android.os.AsyncTask;

import com.evnovik.colorbomb.MyApplication;
import com.evnovik.colorbomb.helper.Callback;
import com.evnovik.colorbomb.helper.GetJsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class Connection {
	
	public Client client;
	
	public Connection(String code, String username, Callback callback) {
        new ConnectionTask(code, username, callback).execute();
    }
	
	private class ConnectionTask extends AsyncTask<Void, Void, Void> {
		String code;
		String username;
		Callback callback;
		
		public ConnectionTask(String code, String username, Callback callback) {
			this.code = code;
			this.username = username;
			this.callback = callback;
        }


        protected Void doInBackground(Void... params) {
    		String uri = MyApplication.rootRef.child("games/" + code).toString() + ".json";

    		JSONObject jObj = GetJsonHelper.get(uri); 
		    if (jObj != null) {
		    	 try {
		    		 // get throws JSONException when users is absent, so client stays null and the
		    		 // join counts as failed.
		    		 jObj.get("users");
		    		 client = new Client(code, username);
		    	 } catch (JSONException exception) {
		    
		    	 }
		    }
        	return null;
        }
        
        @Override
        protected void onPostExecute(Void param) {
        	// success is true exactly when a Client was created. The public client field is
        	// already set by the time this runs.
        	callback.data.put("success", client != null);
			callback.execute();
        }
    }
}
