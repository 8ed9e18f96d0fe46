/*
 * Builds a lookup table, filled once when the class loads, that turns each BroadcastAction
 * constant into a case number from 1 to 7, indexed by the constant's ordinal. Any constant left
 * out of the table keeps the value 0.
 */
package com.obdator.engine;

import com.obdator.engine.common.BroadcastAction;

class ActionSwitchMap
{
  /**
   * Array sized to the number of BroadcastAction constants; the value at a constant's ordinal is
   * its case number.
   */
  static final int[] $SwitchMap$com$webroot$engine$common$BroadcastAction;
  
  ActionSwitchMap() {}
  
  static
  {
    $SwitchMap$com$webroot$engine$common$BroadcastAction = new int[BroadcastAction.values().length];
    // Each entry is set in its own try so that a constant missing from BroadcastAction at run time
    // (NoSuchFieldError) leaves only that slot at 0, and the rest of the table still fills.
    try
    {
      $SwitchMap$com$webroot$engine$common$BroadcastAction[BroadcastAction.BOOT_COMPLETED.ordinal()] = 1;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$com$webroot$engine$common$BroadcastAction[BroadcastAction.MEDIA_MOUNTED.ordinal()] = 2;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$com$webroot$engine$common$BroadcastAction[BroadcastAction.PACKAGE_ADDED.ordinal()] = 3;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$com$webroot$engine$common$BroadcastAction[BroadcastAction.PACKAGE_REPLACED.ordinal()] = 4;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$com$webroot$engine$common$BroadcastAction[BroadcastAction.PACKAGE_REMOVED.ordinal()] = 5;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$com$webroot$engine$common$BroadcastAction[BroadcastAction.SCREEN_OFF.ordinal()] = 6;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$com$webroot$engine$common$BroadcastAction[BroadcastAction.SCREEN_ON.ordinal()] = 7;
    }
    catch (NoSuchFieldError e) {}
  }
}
