/*
 * ThreatScanner calls this with false when a scan starts and with true once results are reported.
 */
package com.obdator.engine;

import android.content.Context;

interface ScanCompletionCallback
{
	void notifyComplete(Context context, boolean success);
}
