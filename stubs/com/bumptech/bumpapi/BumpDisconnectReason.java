// Stand-in for a type of the Bump SDK that no registry serves, written from its callers in this tree.
package com.bumptech.bumpapi;

public enum BumpDisconnectReason {
	END_USER_QUIT,
	END_OTHER_USER_QUIT,
	END_OTHER_USER_LOST,
	END_LOST_NET
}
