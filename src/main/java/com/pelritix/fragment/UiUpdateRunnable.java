/*
 * Carries a result and flag for a BatteryChargingFragment onto the UI thread; run passes both
 * unchanged to its performConfirmation.
 */
package com.pelritix.fragment;

   class UiUpdateRunnable implements Runnable {
    final BatteryChargingFragment fragment;
    final Object result;
    final boolean flag ;

    UiUpdateRunnable(BatteryChargingFragment fragment, Object result, boolean flag) {
      this.fragment = fragment;
      this.result = result;
      this.flag =   flag;
    }

    @Override
    public void run() {
      fragment.performConfirmation(result, flag);
    }
  }
