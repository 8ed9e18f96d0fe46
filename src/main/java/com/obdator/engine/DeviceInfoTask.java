/*
 * Background job started after a successful cloud scan when the definitions ask for device info:
 * it builds a DeviceInfoJson and passes its text to CloudEngine.checkFlag.
 */
package com.obdator.engine;

import android.content.Context;

import com.obdator.engine.common.CloudEngine;
import com.obdator.engine.info.DeviceInfoJson;

class DeviceInfoTask implements Runnable {
	final ScanSession owner;
	final Context context;

	DeviceInfoTask(ScanSession owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	public void run() {
		DeviceInfoJson djson = new DeviceInfoJson(context);
		CloudEngine.checkFlag(context, djson.toString());
	}
}
