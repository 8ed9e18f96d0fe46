package com.obdator.engine;

import android.content.Context;
import android.content.Intent;

import com.obdator.engine.common.EnginePrefs;

class MonitorIntent extends Intent {
	public MonitorIntent(Context context, ScanEventType type) {
		super(context, EngineEventIntents.targetClass);
		putExtra("monitorEventType", type);
	}
	// for the case where its simpler to set monitor event
	public static void setMonitorEvent(Context context, ScanEventType type, Intent intent) {
		intent.setClass(context, EngineEventIntents.targetClass);
		intent.putExtra("monitorEventType", type);
	}
	/**
	 * True only when ProtectionNotifier starts and a target class is known. The class is loaded
	 * once from the "hcEHClassName" setting. An empty or unknown name leaves it null.
	 */
	public static boolean isMonitorAvailable(Context context) {
		boolean res = ProtectionNotifier.startIfEnabled(context);
		if (res) {
			if (EngineEventIntents.targetClass == null) {
				// look up the name of the target class from the stored settings
				try {
					String nm = EnginePrefs.getStringOrDefault(context, "hcEHClassName");
					if (nm.length() > 0)
						EngineEventIntents.targetClass = Class.forName(nm);
				} catch( ClassNotFoundException e) {
				}
			}
			res = EngineEventIntents.targetClass != null;
		}
		return res;
	}
}
