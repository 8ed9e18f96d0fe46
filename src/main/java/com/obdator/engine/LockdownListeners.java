/*
 * Holds a static registry of lockdown listeners. Registering the same listener twice keeps only
 * one copy, compared with equals. Notification calls every listener in the order it registered
 * while holding the list's lock.
 */
package com.obdator.engine;

import java.util.ArrayList;

public class LockdownListeners
{
  private static ArrayList<LockdownListener> listeners = new ArrayList();
  
  protected static void notifyLockdown()
  {
    synchronized (listeners)
    {
      for (int i = 0; i < listeners.size(); i++) {
        // A listener that throws is logged and removed. Stepping i back by one makes the listener
        // that moves into its slot get called rather than skipped.
        try
        {
          ((LockdownListener)listeners.get(i)).onLockdown();
        }
        catch (Exception e)
        {
          AppLogger.logError("Bad lockdown listener encountered", e);
          listeners.remove(i);
          i--;
        }
      }
    }
  }
  
  public static void addListener(LockdownListener listener)
  {
    synchronized (listeners)
    {
      if (listeners.indexOf(listener) < 0) {
        listeners.add(listener);
      }
    }
  }
  
  public static void removeListener(LockdownListener listener)
  {
    synchronized (listeners)
    {
      listeners.remove(listener);
    }
  }
}
