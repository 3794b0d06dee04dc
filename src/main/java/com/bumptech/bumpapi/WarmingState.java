/*
 * State that only shows the warming status when it is activated.
 */
package com.bumptech.bumpapi;

class WarmingState extends State{
		public WarmingState(StateMachine machine) {
			super(machine);
		}
		
		@Override 
		public void activate(){
			super.activate();
			ui.setStatusWarming();
		}
}
