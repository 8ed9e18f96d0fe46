/*
 * Calls restoreWifi when wifiTurnedOffByApp is set. Then it either reopens the toggle dialog
 * (passing false) while a settings prompt is pending, or hands the stored result to the listener's
 * onSuccess.
 */
package com.pelritix.fragment;

class CheckCompleteRunnable
  implements Runnable
{
  final BatteryWearConditionCheckFragment owner;
  
  CheckCompleteRunnable(BatteryWearConditionCheckFragment owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void run()
  {
    if (owner.wifiTurnedOffByApp) {
      owner.restoreWifi();
    }
    if (owner.pendingSettingsPrompt) {
      BatteryWearConditionCheckFragment.showToggleDialogFor(owner, false);
    } else if (owner.listener != null) {
      owner.listener.onSuccess(owner.result);
    }
  }
}
