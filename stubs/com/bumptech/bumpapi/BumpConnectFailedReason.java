// Stand-in for a type of the Bump SDK that no registry serves, written from its callers in this tree.
package com.bumptech.bumpapi;

public enum BumpConnectFailedReason {
	FAIL_NONE,
	FAIL_INVALID_AUTHORIZATION,
	FAIL_USER_CANCELED
}
