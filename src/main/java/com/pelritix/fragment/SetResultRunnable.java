/*
 * Stores data as the fragment's Result and the flag as resultPending, then passes that result to
 * onSuccess when a listener is attached. Data that isn't a Result throws ClassCastException.
 */
package com.pelritix.fragment;

import com.pelritix.communicator.Result;

class SetResultRunnable
  implements Runnable
{
  final BatteryWearConditionCheckFragment owner;
  final Object data;
  final boolean flag;
  
  SetResultRunnable(BatteryWearConditionCheckFragment owner, Object data, boolean flag)
  {
    this.owner = owner;
    this.data = data;
    this.flag = flag;
  }
  
  @Override
  public void run()
  {
    owner.result = ((Result)data);
    owner.resultPending = flag;
    if (owner.listener != null) {
      owner.listener.onSuccess(owner.result);
    }
  }
}
