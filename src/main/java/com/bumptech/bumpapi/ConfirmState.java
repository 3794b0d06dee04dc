/*
 * Confirmation state: while active it shows the other user's name once that record is non-empty,
 * and returns to idle if the other user's confirm flag becomes 0.
 */
package com.bumptech.bumpapi;

class ConfirmState extends State implements BumpDataManagerListener {
	public ConfirmState(StateMachine _machine) {
		super(_machine);
	}
	
	public void activate() {
		super.activate();
		
		dataManager.addRecListeners("otheruserconfirms", this);
		// If the name is already set, this call shows it at once and no name listener is added;
		// otherwise a listener waits for it.
		if(!recordUpdated("othername"))
			dataManager.addRecListeners("othername", this);
	}
	
	public boolean recordUpdated(String recordName) {
		if(!active)
			return false;
		
		if(recordName.equals("othername")) {
			String othername = dataManager.getRecString("othername");
			
			if(!othername.equals("")) {
				ui.setStatusConfirm(othername);
				return true;
			}
		} else if(recordName.equals("otheruserconfirms")) {
			if(dataManager.getRecInt("otheruserconfirms") == 0) {
				//other user canceled
				ui.showOtherUserCanceled(dataManager.getRecString("othername"));			
				machine.setState(StateMachine.StateIndex.IDLE_STATE);
				return true;
			}
		}
		
		return false;
	}
}
