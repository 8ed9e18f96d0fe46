/*
 * Dialog button handler that, for any button index, only asks the owning fragment to show its
 * location prompt.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class ConfirmClickListener
  implements DialogInterface.OnClickListener
{
  final BatteryWearConditionCheckFragment owner;
  
  ConfirmClickListener(BatteryWearConditionCheckFragment owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    owner.showLocationPrompt();
  }
}
