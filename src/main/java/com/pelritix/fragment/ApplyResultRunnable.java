/*
 * Stores the flag in the fragment's resultPending field before calling performConfirmation with
 * the payload, so that method already sees the new flag.
 */
package com.pelritix.fragment;

class ApplyResultRunnable
  implements Runnable
{
  final BatteryWearConditionCheckFragment owner;
  final boolean flag;
  final Object data;
  
  ApplyResultRunnable(BatteryWearConditionCheckFragment owner, boolean flag, Object data)
  {
    this.owner = owner;
    this.flag = flag;
    this.data = data;
  }
  
  @Override
  public void run()
  {
    owner.resultPending = flag;
    owner.performConfirmation(data, flag);
  }
}
