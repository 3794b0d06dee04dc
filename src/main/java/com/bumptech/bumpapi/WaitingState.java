/*
 * Waits for the other user's answer. A record value of 1 moves to the mailbox state, 0 shows a
 * cancel notice and goes idle, and any other value keeps waiting.
 */
package com.bumptech.bumpapi;

class WaitingState extends State implements BumpDataManagerListener{

		public WaitingState(StateMachine machine) {
			super(machine);

		}

		@Override
		public void activate() {
			super.activate();
			ui.setStatusWaiting( dataManager.getRecString("othername"));
			// If an answer is already stored, it is acted on at once; otherwise a listener waits
			// for it.
			if(!recordUpdated("otheruserconfirms")){
				dataManager.addRecListeners("otheruserconfirms", this);
			}
		}
		
		@Override
		public boolean recordUpdated(String subkey) {
			boolean wasHandled=false;
			if(active){
				if(dataManager.getRecInt("otheruserconfirms")==1){
					machine.setState(StateMachine.StateIndex.MAILBOX_STATE);
					wasHandled=true;
				}
				else if(dataManager.getRecInt("otheruserconfirms")==0){
					ui.showOtherUserCanceled(dataManager.getRecString("othername"));
					machine.setState(StateMachine.StateIndex.IDLE_STATE);
					wasHandled=true;
				}
				
			}
			return wasHandled;

		}
}
