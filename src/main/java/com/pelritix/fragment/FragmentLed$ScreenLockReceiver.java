/*
 * Receives screen-on, screen-off and user-present broadcasts for FragmentLed and writes what it
 * sees into the fragment's flags. Screen-on and user-present both only set userPresent. Screen-off
 * sets screenOff, cancels and dismisses any open lock-screen dialog, and reports code 10001 with
 * reason -1 unless a result was already sent.
 */
package com.pelritix.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import garteto.diagnostics.KinesisLogger;

public class FragmentLed$ScreenLockReceiver extends BroadcastReceiver
{
  final FragmentLed fragment;
  
  public FragmentLed$ScreenLockReceiver(FragmentLed fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    if (!intent.getAction().equals("android.intent.action.USER_PRESENT"))
    {
      if (!intent.getAction().equals("android.intent.action.SCREEN_ON"))
      {
        if (intent.getAction().equals("android.intent.action.SCREEN_OFF"))
        {
          this.fragment.screenOff = true;
          if (this.fragment.alertDialog != null)
          {
            KinesisLogger.getInstance().logRecord(this.fragment.getContext(), 4, "FragmentLed", "ScreenLockReceiver ", "alertDialog is not null");
            this.fragment.alertDialog.cancel();
            this.fragment.alertDialog.dismiss();
          }
          // notifyListener sets resultReceived, so a screen-off reports nothing once any code has
          // already gone to the listener.
          if (!this.fragment.resultReceived) {
            this.fragment.notifyListener(10001, -1);
          }
        }
      }
      else {
        this.fragment.userPresent = true;
      }
    }
    else
    {
      this.fragment.userPresent = true;
    }
  }
}
