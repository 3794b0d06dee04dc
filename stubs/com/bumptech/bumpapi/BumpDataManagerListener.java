// Stand-in for a type of the Bump SDK that no registry serves, written from its callers in this tree.
package com.bumptech.bumpapi;

// Told when a data record changes; returning true removes the listener
public interface BumpDataManagerListener {
	boolean recordUpdated(String recordKey);
}
