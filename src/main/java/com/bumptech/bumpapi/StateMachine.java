package com.bumptech.bumpapi;

/** Implements the finite state machine driving the Bump API.
 *
 */
class StateMachine implements BumpAcceloListener, InternetCommsListener {
  /** The various states of the state machine.
   */
  public enum StateIndex {
      /** Waiting for a network connection to ensue.
       * Entry: we don't have a network connection.
       * Exit: we do have a network connection.
       */
      WARMING_STATE, 
      /** There is nothing happening right now.
       * Entry: we cancelled all other activity, or we didn't have a network connection.
       * Exit: we have a network connection, or we felt a bump.
       */
      IDLE_STATE, 
      /** We felt a bump. We're trying to figure out who we're talking to.
       * Entry: bump.
       * Exit: we match a bump from another device, timeout, or user-cancel.
       */
      CONNECTING_STATE, 
      /** We matched a bump and are confirming that.
       * Entry: we matched bumps, but confirmation necessary, or we timed out and need to try again.
       * Exit: we match a bump from another device, or timeout, or user-cancel.
       */
      CONFIRM_STATE, 
      /** We matched bumps and are waiting for information from the server.
       * Entry: we received information from the other side, or the skipConfirm behavior
       * Exit: we match a bump from another device, receive server info, or user-cancel.
       */
      WAITING_STATE, 
      /** We received a client dictionary ahead of time and are at the mailbox.
       * Entry: we received the contact that is waiting for us.
       * Exit: user cancel.
       */
      MAILBOX_STATE
  };
  
  private StateIndex current;
  private State[] states;
  private BumpUIListener ui;
  private StateMachineFinishListener finishListener;
  
  /**
   * States are indexed by ordinal. ui is assigned first because every State copies it in its
   * constructor. WARMING_STATE activates during construction, before any finish listener can be
   * set.
   */
  public StateMachine(BumpUIListener UIListener) {
    ui = UIListener;
    states = new State[StateIndex.values().length];
    states[StateIndex.WARMING_STATE.ordinal()] = new WarmingState(this);
    states[StateIndex.IDLE_STATE.ordinal()] = new IdleState(this);
    states[StateIndex.CONNECTING_STATE.ordinal()] = new ConnectingState(this);
    states[StateIndex.CONFIRM_STATE.ordinal()] = new ConfirmState(this);
    states[StateIndex.WAITING_STATE.ordinal()] = new WaitingState(this);
    states[StateIndex.MAILBOX_STATE.ordinal()] = new MailboxState(this);
    setState(StateIndex.WARMING_STATE);    
  }

  public void setFinishListener(StateMachineFinishListener listener)
  {
    finishListener = listener;
  }
  
  public BumpUIListener getUIListener()
  {
    return ui;
  }
  
  /**
   * The old state is deactivated before the new one is activated; setting the current state again
   * deactivates and reactivates it.
   */
  public void setState(StateIndex state)
  {
    if (current != null)
    {
      states[current.ordinal()].deactivate();
    }
    current = state;
    states[current.ordinal()].activate();
  }
  
  public StateIndex getState()
  {
    return current;
  }
  
  /**
   * Without a finish listener this does nothing.
   */
  public void finish(BumpConnectFailedReason status)
  {
    if (finishListener != null)
    {
      finishListener.stateMachineFinished(status);
    }
  }
  
  @Override
  public void acceloServiceBumpOccurred() {
    // Bumps in any state other than IDLE are ignored.
    if (current == StateIndex.IDLE_STATE)
    {
      setState(StateIndex.CONNECTING_STATE);
    }
  }

  @Override
  public void internetCommsNetworkAvailabilityChange(boolean network_available)
  {
    // Losing the network returns any state to WARMING. Regaining it moves only WARMING to IDLE;
    // other states are kept.
    if (!network_available)
    {
      setState(StateIndex.WARMING_STATE);

    } else
    {
      // if this was the warming state, now it's the regular state. Hooray.
      if (current == StateIndex.WARMING_STATE) {
        setState(StateIndex.IDLE_STATE);
      }
    }
  }
}
