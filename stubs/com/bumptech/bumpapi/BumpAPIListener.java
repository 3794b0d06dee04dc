// Stand-in for a type of the Bump SDK that no registry serves, written from its callers in this tree.
package com.bumptech.bumpapi;

// Told what the other side of a connection sends, and when the connection ends
public interface BumpAPIListener {
	void bumpDataReceived(byte[] data);
	void bumpDisconnect(BumpDisconnectReason reason);
}
