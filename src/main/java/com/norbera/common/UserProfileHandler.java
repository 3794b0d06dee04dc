/*
 * Callbacks reporting profile sync success or failure and single item updates.
 */
package com.norbera.common;

public interface UserProfileHandler
{
	void UserProfileSyncSuccess();
	void UserProfileSyncFailure(int rc, String errMsg);
	void UserProfileUpdate(UserProfileItem item);

} // UserProfileHandler
