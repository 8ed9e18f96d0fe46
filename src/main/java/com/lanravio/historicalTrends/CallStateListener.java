/*
 * Records each call-state change twice: as a text label in the static callState field and as a
 * code string in the "callState" preference.
 */
package com.lanravio.historicalTrends;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.lanravio.xtune.app.PreferenceHelper;

public class CallStateListener extends PhoneStateListener {

    private final Context context;
    /**
     * Static, so every instance shares it; it stays null until the first callback.
     */
    public static String callState;

    public CallStateListener(Context context) {
        this.context = context;
    }


    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        // Codes written: IDLE "0", RINGING "1", OFFHOOK "2"; any other state changes neither
        // value.
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                callState = "IDLE";

                PreferenceHelper.setString(context,"callState","0");
                break;


            case TelephonyManager.CALL_STATE_RINGING:
                PreferenceHelper.setString(context,"callState","1");
                callState = "RINGING";

                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:


                callState = "OFFHOOK";

                PreferenceHelper.setString(context,"callState","2");
                break;
        }
    }
}
