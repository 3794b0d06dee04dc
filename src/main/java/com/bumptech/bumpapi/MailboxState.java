/*
 * Shows the other user's name as waiting in the mailbox, pauses half a second, then ends the state
 * machine with no failure reason.
 */
package com.bumptech.bumpapi;

/** 
 * Represents when another user is waiting for us.
 */
class MailboxState extends State {
  public MailboxState(StateMachine machine)
  {
    super(machine);
  }
  
  @Override
  public void activate() {
    super.activate();
    ui.setStatusMailbox(dataManager.getRecString("othername"));
    try {
      // Blocks whichever thread called setState for 500 ms; an interrupt just ends the pause
      // early.
      Thread.sleep(500);
    } catch (InterruptedException ex) {
    }
    machine.finish(BumpConnectFailedReason.FAIL_NONE);
  }
}
