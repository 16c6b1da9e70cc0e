// Stand-in for the Firebase 1.0.10 client's ChildEventListener: told of a node's children coming, changing and going.
package com.firebase.client;

public interface ChildEventListener {
	void onChildAdded(DataSnapshot snapshot, String previousChildName);

	void onChildChanged(DataSnapshot snapshot, String previousChildName);

	void onChildRemoved(DataSnapshot snapshot);

	void onChildMoved(DataSnapshot snapshot, String previousChildName);

	void onCancelled();
}
