/*
 * Receives each signal strength update tagged with its SIM slot, 0 or 1.
 */
package garteto.gi;

import android.telephony.SignalStrength;

public interface SignalCallback {
	void reportSignalStrength(int slotId, SignalStrength signalStrength);
}
