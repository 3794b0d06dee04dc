/*
 * Receives a login dialog's outcome: LoginOk with the saved credentials, or LoginCancel.
 */
package com.norbera.common;

public interface LoginDialogHandler {

	void	LoginOk(String user, String password);
	void    LoginCancel();
}
