/*
 * Adds dual-SIM support to PhoneInfo by calling per-slot "Gemini" methods on the telephony manager
 * through reflection, and falls back to the single-SIM base behaviour whenever a lookup or call
 * throws. Signal listening registers the base class's two slot listeners through the same
 * reflective path, passing the mode chosen by start or stop as the event mask.
 */
package garteto.gi;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class DualSimPhoneInfo extends PhoneInfo {
	/**
	 * Holds the listen method found by the latest registration; each registration looks it up
	 * again.
	 */
	private Method listenMethod;

	public DualSimPhoneInfo(Context context) {
		super(context);
	}

	@Override
	public String getDeviceId(int sim) {
		String deviceIMEI = "";
		// If the lookup or invoke throws, the catch uses the base getDeviceId for the same slot
		// instead.
		try {
			deviceIMEI = this.invokeStringMethod("getDeviceIdGemini", sim, "android.telephony.TelephonyManager");
		} catch (Exception e) {
			deviceIMEI = super.getDeviceId(sim);
		}
		return deviceIMEI;
	}

	@Override
	public int getNetworkType(int sim) {
		int networkType;
		try {
			networkType = this.invokeIntMethod("getNetworkTypeGemini", sim);
		} catch (Exception e) {
			networkType = super.getNetworkType(sim);
		}
		return networkType;
	}

	@Override
	public boolean isSimReady(int sim) {
		boolean simState;
		try {
			simState = this.invokeBooleanMethod("getSimStateGemini", sim, "android.telephony.TelephonyManager");
		} catch (Exception e) {
			simState = super.isSimReady(sim);
		}
		return simState;
	}

	@Override
	public String getSimOperatorName(int sim) {
		String simOperatorName;
		try {
			simOperatorName = this.invokeOperatorMethod("getSimOperatorNameGemini", sim, "android.telephony.TelephonyManager");
		} catch (Exception e) {
			simOperatorName = super.getSimOperatorName(sim);
		}
		return simOperatorName;
	}

	@Override
	public void startListening() {
		try {
			// Slot 0 is registered before slot 1, so a failure on slot 0 skips slot 1, and any
			// failure is dropped without a report.
			this.registerListener(context, "listenGemini", slot0Listener, 0, getMode());
			this.registerListener(context, "listenGemini", slot1Listener, 1, getMode());
		} catch (Exception e) {
		}
	}

	// Invokes the vendor's (listener, events, simSlot) listen method through reflection
	private void registerListener(Context mContext, String dualFunction, PhoneStateListener listener, int event, int options) throws Exception {
		TelephonyManager telManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			String geminiClassName = telManager.getClass().getName();
			Class<?> geminiClass = Class.forName(geminiClassName);
			listenMethod = geminiClass.getMethod(dualFunction, new Class[] { PhoneStateListener.class, int.class, int.class });
			// The slot number goes last, after the listener and the mode mask.
			Object[] parameters = new Object[] { listener, options, event };
			listenMethod.invoke(telManager, parameters);
		} catch (Exception e) {
			throw new Exception("Listener");
		}
	}
}
