/*
 * Refreshes the fragment's UI and check statuses, then reposts itself on the fragment's handler
 * one second later. An exception skips the repost and ends the loop.
 */
package com.pelritix.fragment;

import android.util.Log;

class PollingRunnable
  implements Runnable
{
  final BatteryWearConditionCheckFragment owner;
  
  PollingRunnable(BatteryWearConditionCheckFragment owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void run()
  {
    try
    {
      Log.e("CHECK_LIST", "runnable");
      owner.updateUi();
      owner.checkAllStatus();
      owner.handler.postDelayed(this, 1000L);
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }
}
