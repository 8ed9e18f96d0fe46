/*
 * Forwards each signal strength change to the owning PhoneInfo's callback as slot 0; that field
 * must be set before events arrive.
 */
package garteto.gi;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

class SlotZeroSignalListener extends PhoneStateListener {

	final PhoneInfo phoneInfo;

	SlotZeroSignalListener(PhoneInfo pinfo) {
		this.phoneInfo = pinfo;
	}

	@Override
	public void onSignalStrengthsChanged(SignalStrength signalStrength) {
		super.onSignalStrengthsChanged(signalStrength);
		phoneInfo.callback.reportSignalStrength(0, signalStrength);
	}
}
