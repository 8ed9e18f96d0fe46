/*
 * Dialog button handler that reports code 10003 with reason 1017 to the owning fragment's
 * listener, regardless of which button was pressed.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class RetryClickListener
  implements DialogInterface.OnClickListener
{
  final BatteryWearConditionCheckFragment owner;
  
  RetryClickListener(BatteryWearConditionCheckFragment owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    owner.notifyListener(10003, 1017);
  }
}
