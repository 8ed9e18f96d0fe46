/*
 * Dialog button handler that stops speech on the owning fragment before showing its location
 * dialog, for any button index.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class ResetClickListener
  implements DialogInterface.OnClickListener
{
  final BatteryWearConditionCheckFragment owner;
  
  ResetClickListener(BatteryWearConditionCheckFragment owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    owner.stopSpeech();
    owner.showLocationDialog();
  }
}
