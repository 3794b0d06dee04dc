// Stand-in for a type of the Bump SDK that no registry serves, written from its callers in this tree.
package com.bumptech.bumpapi;

// The states of a bump, as the state machine reports them to the screen
public interface BumpUIListener {
	void setStatusWarming();
	void setStatusIdle();
	void setStatusConnecting();
	void setStatusConfirm(String otherName);
	void setStatusWaiting(String otherName);
	void setStatusMailbox(String otherName);
	void showOtherUserCanceled(String otherName);
	void showToast(String msg);
}
