// Stand-in for the Firebase 1.0.10 client's ValueEventListener: told a node's whole value.
package com.firebase.client;

public interface ValueEventListener {
	void onDataChange(DataSnapshot snapshot);

	void onCancelled();
}
