/*
 * Dialog button handler that calls promptWifiOrGps on the owning fragment, regardless of which
 * button fired it.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class DismissClickListener
  implements DialogInterface.OnClickListener
{
  final BatteryWearConditionCheckFragment owner;
  
  DismissClickListener(BatteryWearConditionCheckFragment owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    owner.promptWifiOrGps();
  }
}
