package garteto.gi;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.lanravio.mobilediagnostic.common.TelephonyInfo;
import com.lanravio.xtune.app.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-slot SIM facts (IMEI, SIM present, operator, network type) for slots 0 and 1. It uses the
 * platform's per-slot calls where the system has them and the vendor dual-SIM methods of
 * DualSimPhoneInfo otherwise.
 */
public class ImeiReader {

    private static final int SLOTS = 2;

    private final Context context;
    private final TelephonyManager telephonyManager;
    private final DualSimPhoneInfo dualSim;

    private final boolean[] simPresent = new boolean[SLOTS];
    private final String[] operators = {"unknown", "unknown"};
    private final String[] networkTypes = {"unknown", "unknown"};
    private final List<Integer> slotsToRead = new ArrayList<>();

    public ImeiReader(Context context) {
        this.context = context;
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.dualSim = new DualSimPhoneInfo(context);
    }

    /** The IMEI of the slot, "" when it cannot be read. */
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public String readImei(int slot) {
        String imei = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei = telephonyManager.getImei(slot);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                imei = telephonyManager.getDeviceId(slot);
            }
        } catch (Exception e) {
            imei = null;
        }
        if (imei == null || imei.isEmpty()) {
            imei = dualSim.getDeviceId(slot);
        }
        if ((imei == null || imei.isEmpty()) && slot == 0) {
            try {
                imei = telephonyManager.getDeviceId();
            } catch (Exception e) {
                imei = null;
            }
        }
        return imei == null ? "" : imei;
    }

    /** Reads whether a SIM sits in the slot, and its operator and network type. */
    public void loadSlot(int slot) {
        simPresent[slot] = readSimPresent(slot);
        updateSlot(slot);
    }

    /** Reads the slot's operator and network type again. */
    @SuppressWarnings("MissingPermission")
    public void updateSlot(int slot) {
        String operator = null;
        int networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                SubscriptionInfo info = sm == null ? null : sm.getActiveSubscriptionInfoForSimSlotIndex(slot);
                if (info != null) {
                    operator = String.valueOf(info.getCarrierName());
                    TelephonyManager slotManager = telephonyManager.createForSubscriptionId(info.getSubscriptionId());
                    networkType = slotManager.getDataNetworkType();
                }
            } catch (SecurityException e) {
                operator = null;
            }
        }
        if (operator == null || operator.isEmpty()) {
            operator = dualSim.getSimOperatorName(slot);
        }
        if ((operator == null || operator.isEmpty()) && slot == 0) {
            operator = telephonyManager.getNetworkOperatorName();
        }
        if (networkType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
            int vendorType = dualSim.getNetworkType(slot);
            if (vendorType > 0) {
                networkType = vendorType;
            }
        }
        String typeName = TelephonyInfo.getNetworkTypeName(networkType);
        operators[slot] = operator == null || operator.isEmpty() ? "unknown" : operator;
        networkTypes[slot] = typeName.isEmpty() || typeName.equals("UNKNOWN") ? "unknown" : typeName;
    }

    private boolean readSimPresent(int slot) {
        int state;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            state = telephonyManager.getSimState(slot);
        } else if (dualSim.isSimReady(slot)) {
            return true;
        } else {
            state = slot == 0 ? telephonyManager.getSimState() : TelephonyManager.SIM_STATE_ABSENT;
        }
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    public boolean hasSim1() {
        return simPresent[0];
    }

    public boolean hasSim2() {
        return simPresent[1];
    }

    /** The operator of the slot, "unknown" when none is known; reads the slot if not loaded. */
    public String getOperator(int slot) {
        if (operators[slot].equals("unknown")) {
            updateSlot(slot);
        }
        return operators[slot];
    }

    /** The network type name of the slot ("LTE", ...), "unknown" when none is known. */
    public String getNetworkType(int slot) {
        if (networkTypes[slot].equals("unknown")) {
            updateSlot(slot);
        }
        return networkTypes[slot];
    }

    /** Adds a slot whose IMEI read() stores. */
    public void addSlot(int slot) {
        if (!slotsToRead.contains(slot)) {
            slotsToRead.add(slot);
        }
    }

    /** Stores the IMEI of each added slot that can be read as preference "IMEI 1" / "IMEI 2". */
    public void read() {
        for (int slot : slotsToRead) {
            String imei = readImei(slot);
            if (!imei.isEmpty()) {
                PreferenceHelper.setString(context, "IMEI " + (slot + 1), imei);
            }
        }
    }
}
