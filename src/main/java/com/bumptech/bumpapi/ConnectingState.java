/*
 * Connecting state: it listens to the bumpmatched record from construction on but reacts only
 * while active. A value of 1 moves to confirm, and 0 or 1000 returns to idle, first waiting for
 * againmessage if that record is still empty.
 */
package com.bumptech.bumpapi;

class ConnectingState extends State implements BumpDataManagerListener {
	public ConnectingState(StateMachine _machine) {
		super(_machine);
		
		dataManager.addRecListeners("bumpmatched", this);
	}
	
	public void activate() {
		super.activate();
		
		ui.setStatusConnecting();
	}
	
	public boolean recordUpdated(String recordName) {
		if(!active)
			return false;

		if(dataManager.getRecInt("bumpmatched") == 1) {
			machine.setState(StateMachine.StateIndex.CONFIRM_STATE);
			return true;
		} else if(dataManager.getRecInt("bumpmatched") == 0 || dataManager.getRecInt("bumpmatched") == 1000) {
			// IdleState shows againmessage as a toast when activated, so switching before the
			// message arrives would show nothing. This one-shot listener removes itself and then
			// switches.
			if(dataManager.getRecString("againmessage").length() == 0) {
				// wait for the message to arrive before returning to idle
				BumpDataManagerListener messagelistener = new BumpDataManagerListener() { 
					public synchronized boolean recordUpdated(String recordName) {
						dataManager.removeRecListener("againmessage", this);
						machine.setState(StateMachine.StateIndex.IDLE_STATE);
						return true;
					}
				};
				dataManager.addRecListeners("againmessage", messagelistener);
			} else {
				machine.setState(StateMachine.StateIndex.IDLE_STATE);
			}
			return true;
		}
		
		return false;
	}
}
