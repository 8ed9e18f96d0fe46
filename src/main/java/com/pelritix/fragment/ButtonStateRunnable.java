/*
 * Enables the action button at full opacity when no check has failed, and disables it at half
 * opacity otherwise, so the dimming always mirrors the enabled state. It touches a view, so it
 * must run on the UI thread.
 */
package com.pelritix.fragment;

import android.widget.Button;

class ButtonStateRunnable
  implements Runnable
{
  final BatteryWearConditionCheckFragment owner;
  
  ButtonStateRunnable(BatteryWearConditionCheckFragment owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void run()
  {
    Button button;
    float alpha;
    if (owner.hasFailedCheck())
    {
      owner.actionButton.setEnabled(false);
      button = owner.actionButton;
      alpha = 0.5F;
    }
    else
    {
      owner.actionButton.setEnabled(true);
      button = owner.actionButton;
      alpha = 1.0F;
    }
    button.setAlpha(alpha);
  }
}
