/*
 * Keeps one static list of ScanCallback2 listeners and fans scan events out to them. Every notify
 * method walks the list while holding its monitor, so callbacks run under that lock and
 * registration from other threads waits. A listener that throws is logged and removed, and the
 * index steps back so the next listener is not skipped. notifyError also combines the listeners'
 * answers into one decision.
 */
package com.obdator.engine;

import java.util.ArrayList;

class ScanListenerRegistry
{
	private static final ArrayList<ScanCallback2> listeners = new ArrayList<ScanCallback2>();

	protected static void addListener(ScanCallback2 listener)
	{
		synchronized (listeners)
		{
			// Null and already registered listeners are ignored, so each listener receives an
			// event once.
			if (listener != null && !listeners.contains(listener))
			{
				listeners.add(listener);
			}
		}
	}

	protected static void clearListeners()
	{
		synchronized (listeners)
		{
			listeners.clear();
		}
	}
	
	protected static void removeListener(ScanCallback2 listener)
	{
		synchronized (listeners)
		{
			listeners.remove(listener);
		}
	}
	
	protected static void notifyProgress(ScanStage stage, int progress, String fileName)
	{
		synchronized (listeners)
		{
			for (int i = 0; i < listeners.size(); i++)
			{
				try
				{
					listeners.get(i).onStageChanged(stage, progress, fileName);
				}
				catch (Exception e)
				{
					AppLogger.error("Bad scanner listener encountered", e);
					
					// Example: with listeners A, B and C, if B throws at i=1 it is removed and i
					// drops to 0. The loop's increment then brings i back to 1, which is now C.
					listeners.remove(i);
					i--;
				}
			}
		}
	}
	
	protected static void notifyScanStarted()
	{
		synchronized (listeners)
		{
			for (int i = 0; i < listeners.size(); i++)
			{
				try
				{
					listeners.get(i).onScanStarted();
				}
				catch (Exception e)
				{
					AppLogger.error("Bad scanner listener encountered", e);
					
					listeners.remove(i);
					i--;
				}
			}
		}
	}
	
	protected static void notifyThreatFound(String fileName, boolean detected, String category)
	{
		synchronized (listeners)
		{
			for (int i = 0; i < listeners.size(); i++)
			{
				try
				{
					listeners.get(i).onThreatFound(fileName, detected, category);
				}
				catch (Exception e)
				{
					AppLogger.error("Bad scanner listener encountered", e);
					
					listeners.remove(i);
					i--;
				}
			}
		}		
	}
	
	protected static void notifyItemProcessed(String packageName, boolean detected, String category)
	{
		synchronized (listeners)
		{
			for (int i = 0; i < listeners.size(); i++)
			{
				try
				{
					listeners.get(i).onItemProcessed(packageName, detected, category);
				}
				catch (Exception e)
				{
					AppLogger.error("Bad scanner listener encountered", e);
					
					listeners.remove(i);
					i--;
				}
			}
		}		
	}
	
	protected static void notifyScanCancelled()
	{
		// Cancellation is reported as a progress event with stage ScanCanceled and progress 100.
		notifyProgress(ScanStage.ScanCanceled, 100, null);
	}
	
	protected static void notifyTotals(int threatsFound, int appsScanned, int filesScanned)
	{
		synchronized (listeners)
		{
			for (int i = 0; i < listeners.size(); i++)
			{
				try
				{
					listeners.get(i).onProgress(threatsFound, appsScanned, filesScanned);
				}
				catch (Exception e)
				{
					AppLogger.error("Bad scanner listener encountered", e);
					
					listeners.remove(i);
					i--;
				}
			}
		}
	}
	
	/**
	 * Returns true only if every listener that was asked answered true, and also returns true when
	 * there are no listeners. Once one listener answers false, the !fail test short-circuits and
	 * the rest are not asked. Example: A answers true, B answers false, C is never called, and the
	 * result is false. A listener that throws is removed without changing the result.
	 */
	protected static boolean notifyError(Exception e)
	{
		boolean fail = true;
		
		synchronized (listeners)
		{
			for (int i = 0; i < listeners.size(); i++)
			{
				try
				{
					if (!fail || !(fail = listeners.get(i).onError(e)))
						fail = false;
				}
				catch (Exception ex)
				{
					AppLogger.error("Bad scanner listener encountered", ex);
					
					listeners.remove(i);
					i--;
				}
			}
		}
		
		return fail;
	}
}
