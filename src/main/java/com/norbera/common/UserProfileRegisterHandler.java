/*
 * Callback contract reporting registration success or a coded failure.
 */
package com.norbera.common;

public interface UserProfileRegisterHandler {
	public void UserProfileRegisterSuccess();
	public void UserProfileRegisterFailure(int code, String msg);
}
