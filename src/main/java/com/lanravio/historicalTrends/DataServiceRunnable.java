/*
 * Runnable that logs a line and then calls collectRunningApps on the DataService passed in.
 */
package com.lanravio.historicalTrends;

import android.util.Log;

class DataServiceRunnable implements Runnable {
	

	final DataService ds;

	DataServiceRunnable(DataService context) {
		this.ds = context;
	}

	@Override
	public void run() {
		
		Log.e("POC_ALARM", "run () for Apps");
		ds.collectRunningApps();

	}

}
