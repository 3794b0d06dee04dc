package com.bumptech.bumpapi;

/** Base class for all states
 * Classes that extend state should override activate() and deactivate().
 */
class State 
{
  protected BumpUIListener ui;
  protected StateMachine machine;
  protected BumpDataManager dataManager;
  boolean  active;
  
  /**
   * Copies the UI listener from the machine, so the machine must hold it before states are built.
   */
  public State(StateMachine machine) 
  {
    dataManager = BumpDataManager.getInstance();
    this.ui = machine.getUIListener();
    this.machine = machine;
    active = false;
  }

  public void activate()
  {
    active = true;
  }

  public void deactivate()
  {
    active = false;
  }
}
