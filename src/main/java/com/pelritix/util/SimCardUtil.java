package com.pelritix.util;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

/**
 * SIM state per slot (0 or 1) for the SIM tests.
 */
public class SimCardUtil {

    private final Context context;
    private final TelephonyManager telephonyManager;

    public SimCardUtil(Context context) {
        this.context = context;
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private int simState(int slot) {
        if (telephonyManager == null) {
            return TelephonyManager.SIM_STATE_UNKNOWN;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return telephonyManager.getSimState(slot);
        }
        return slot == 0 ? telephonyManager.getSimState() : TelephonyManager.SIM_STATE_UNKNOWN;
    }

    /** True when a SIM sits in either slot. */
    public boolean hasSimCard() {
        return isSimInSlot(0) || isSimInSlot(1);
    }

    /** True when a SIM sits in the slot, whatever its state. */
    public boolean isSimInSlot(int slot) {
        int state = simState(slot);
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    /** True when the SIM in the slot is ready for use. */
    public boolean isValidSimState(int slot) {
        return simState(slot) == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * True when the SIM in the slot is switched off: present but without an active subscription,
     * or reported as not ready or permanently disabled.
     */
    @SuppressWarnings("MissingPermission")
    public boolean isSimDisabled(int slot) {
        int state = simState(slot);
        if (state == TelephonyManager.SIM_STATE_NOT_READY || state == TelephonyManager.SIM_STATE_PERM_DISABLED) {
            return true;
        }
        if (state == TelephonyManager.SIM_STATE_READY && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                return sm != null && sm.getActiveSubscriptionInfoForSimSlotIndex(slot) == null;
            } catch (SecurityException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * True when a SIM sits in the slot but the user has to act in the settings before it can be
     * used (locked, not ready or switched off).
     */
    public boolean requiresSettingsChange(int slot) {
        return isSimInSlot(slot) && (!isValidSimState(slot) || isSimDisabled(slot));
    }
}
