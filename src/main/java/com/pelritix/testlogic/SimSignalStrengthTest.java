package com.pelritix.testlogic;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.pelritix.util.SdkException;

/**
 * Carrier signal of SIM slot 0 below API 24, where a subscription cannot get its own
 * TelephonyManager. The listener is registered through the SDK's per-slot helper
 * (TelephonyInfo2.listenSignalForSlot, which knows the vendor dual-SIM calls) and, when no vendor
 * call fits, on the default TelephonyManager. Readings, verdicts and reasons are those of
 * SimSignalTest.
 */
public class SimSignalStrengthTest extends SimSignalTest {

    private static final int LISTEN_FLAGS = PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_SERVICE_STATE;
    /**
     * True when the listener went through TelephonyInfo2, so it is removed the same way.
     */
    private boolean slotHelperUsed = false;

    public SimSignalStrengthTest(Context context) {
        super(context);
    }

    @Override
    boolean isSupported() {
        return true;
    }

    @Override
    int startListening() {
        String operatorName = telephonyInfo.getSimOperatorName(slotIndex);
        if (operatorName != null && operatorName.length() > 0)
            carrierName = operatorName;
        try {
            telephonyInfo.listenSignalForSlot(signalListener, slotIndex, LISTEN_FLAGS);
            slotHelperUsed = true;
        } catch (SdkException e) {
            e.printStackTrace();
            slotHelperUsed = false;
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null)
                return 4916;
            telephonyManager.listen(signalListener, LISTEN_FLAGS);
        }
        return 0;
    }

    @Override
    void stopListening() {
        if (signalListener == null)
            return;
        if (slotHelperUsed) {
            try {
                telephonyInfo.listenSignalForSlot(signalListener, slotIndex, PhoneStateListener.LISTEN_NONE);
            } catch (SdkException e) {
                e.printStackTrace();
            }
        } else {
            super.stopListening();
        }
    }
}
