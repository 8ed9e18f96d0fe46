/*
 * Forwards each signal strength change to the owning PhoneInfo's callback as slot 1, reading the
 * callback afresh on every event.
 */
package garteto.gi;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

class SlotOneSignalListener extends PhoneStateListener {

	final PhoneInfo phoneInfo;

	SlotOneSignalListener(PhoneInfo pinfo) {
		this.phoneInfo = pinfo;
	}

	@Override
	public void onSignalStrengthsChanged(SignalStrength signalStrength) {
		super.onSignalStrengthsChanged(signalStrength);
		phoneInfo.callback.reportSignalStrength(1, signalStrength);
	}
}
