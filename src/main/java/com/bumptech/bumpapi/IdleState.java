/*
 * On activation it resets the peer confirmation and name records and marks appstatus 100 for
 * sending. It shows any pending againmessage once as a toast and clears it, then shows idle
 * status.
 */
package com.bumptech.bumpapi;

class IdleState extends State {
	public IdleState(StateMachine machine) {
		super(machine);
	}
	
	public void activate() {
		super.activate();
		
		dataManager.setRecInt("otheruserconfirms", -1);
		dataManager.setRecString("othername", "");
		dataManager.setRecInt("appstatus", 100);
		dataManager.setRecSendStatus("appstatus", 1);
		
		String againmessage = dataManager.getRecString("againmessage");
		if(againmessage != null) {
			if(againmessage.length() > 0) {
				ui.showToast(againmessage);
				dataManager.setRecString("againmessage", "");
			}
		}
		
		ui.setStatusIdle();
	}
}
