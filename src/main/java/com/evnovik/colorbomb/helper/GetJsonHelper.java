/*
 * Fetches a URI with a blocking HTTP GET and parses the response body as one JSON object,
 * returning null if the request, the read or the parse throws.
 */
package com.evnovik.colorbomb.helper;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GetJsonHelper {
	
	public static JSONObject get(String uri) {
		HttpClient hc = new DefaultHttpClient();
		HttpGet query = new HttpGet(uri);
		JSONObject jObj = null;
		
		try {  
            // execute the HTTP GET request.  
            HttpResponse response = hc.execute(query);

            String data = EntityUtils.toString(response.getEntity());
            
            jObj = new JSONObject(data);
        }  
        catch (Exception e) {  
        }
		finally {
			// Runs in finally so the client's connections are released whether the request
			// succeeded or failed.
			hc.getConnectionManager().shutdown();
		}
		
		return jObj;
	}
}
