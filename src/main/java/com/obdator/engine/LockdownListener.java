/*
 * Callback that LockdownListeners.notifyLockdown calls on each registered listener.
 */
package com.obdator.engine;

public abstract interface LockdownListener
{
  public abstract void onLockdown();
}
