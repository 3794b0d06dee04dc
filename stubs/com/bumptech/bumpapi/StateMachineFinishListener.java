// Stand-in for a type of the Bump SDK that no registry serves, written from its callers in this tree.
package com.bumptech.bumpapi;

public interface StateMachineFinishListener {
	void stateMachineFinished(BumpConnectFailedReason reason);
}
