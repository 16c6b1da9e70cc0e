// Stand-in for the Firebase 1.0.10 client's ServerValue: the placeholder that setValue stores as the time.
package com.firebase.client;

import java.util.Collections;
import java.util.Map;

public class ServerValue {
	public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
