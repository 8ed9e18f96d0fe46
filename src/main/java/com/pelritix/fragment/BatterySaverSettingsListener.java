/*
 * Dialog button handler that opens the system battery saver settings with request code 102. When
 * no activity handles that action, it logs the error and opens the general settings screen
 * instead.
 */
package com.pelritix.fragment;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

class BatterySaverSettingsListener
  implements DialogInterface.OnClickListener
{
  final BatteryWearConditionCheckFragment owner;
  
  BatterySaverSettingsListener(BatteryWearConditionCheckFragment owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    try
    {
      Intent intent = new Intent("android.settings.BATTERY_SAVER_SETTINGS");
      // Started from the fragment, so the result comes back to the fragment's onActivityResult.
      owner.startActivityForResult(intent, 102);
    }
    catch (ActivityNotFoundException exception)
    {
      Log.e("FragmentBatteryWearTestConditionCheckListUI", "Setting screen not found due to: " + exception.fillInStackTrace());
      Intent intent = new Intent("android.settings.SETTINGS");
      // The fallback is started from the hosting activity, so its result is delivered to the
      // activity's onActivityResult rather than the fragment's.
      owner.getActivity().startActivityForResult(intent, 102);
    }
  }
}
