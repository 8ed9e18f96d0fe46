/*
 * Gathers the device's primary telephony state into a JSON object and forwards it to the parent
 * module. start runs fetchDetails synchronously, which rebuilds phoneDetails from the
 * TelephonyManager (phone type, network type, SIM state), the stored "sim_net_operator" preference
 * and, below API level 17, the preferred APN from the telephony content provider. getDetails
 * returns the object from the last fetch, and subclasses override fetchDetails while reusing
 * phoneDetails and getNetworkClass. Failed puts are logged through KinesisLogger instead of
 * stopping the collection.
 */
package garteto.modules;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lanravio.xtune.app.PreferenceHelper;

import garteto.diagnostics.KinesisLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class TelephonyModule extends BaseModule { 
	private final String tag = "TelephonyModule";
	/**
	 * Null until the first fetchDetails run, so getDetails returns null if called before start.
	 */
	protected JSONObject phoneDetails;
	
    public TelephonyModule(BaseModule baseModule) {
    	super(baseModule);
	}

    @Override
    public JSONObject getDetails(){    	
    	return phoneDetails;
    }
	
	@Override
	public void start(){
    	fetchDetails();
	}
	
	protected void fetchDetails(){
		Log.d(LogTags.getPrefix() + tag + ":::getDetails:::", "Inside getDetails");
		TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
		phoneDetails = new JSONObject();		
		// Any other phone type, including PHONE_TYPE_NONE and SIP below API 11, is reported as
		// "NONE".
		String phoneType = tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA ? "CDMA"
							: tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM ? "GSM"
							: Build.VERSION.SDK_INT >= 11 && tm.getPhoneType() == TelephonyManager.PHONE_TYPE_SIP ? "SIP"
							: "NONE";
		try {
			phoneDetails.put("Phone Type", phoneType);
		 } catch(JSONException e){
			 KinesisLogger.getInstance().logRecord(getContext(), Log.ERROR, "TelephonyModule", "getDetails", "Exception -"+e.getMessage());
		 }		
		// A null operator would leave the "Operator" key out, since put with a null value removes
		// the key.
		String netOperator = PreferenceHelper.getString(getContext(), "sim_net_operator", "Unknown");
		try {
			phoneDetails.put("Operator", netOperator);
		 } catch(JSONException e){
			 KinesisLogger.getInstance().logRecord(getContext(), Log.ERROR, "TelephonyModule", "getDetails", "Exception -"+e.getMessage());
		 }
		// Types matching none of the constants below become "Unknown" but are still classified by
		// getNetworkClass; for example 13 on API 11 or later gives "LTE" and "4G".
		int netType = tm.getNetworkType();
		String netTypeString = tm.NETWORK_TYPE_1xRTT == netType ?  "1xRTT"
							   : tm.NETWORK_TYPE_CDMA == netType ?  "CDMA"
							   : tm.NETWORK_TYPE_EDGE == netType ?  "EDGE"
							   : Build.VERSION.SDK_INT >= 11 && tm.NETWORK_TYPE_EHRPD == netType ? "EHRPD"
							   : tm.NETWORK_TYPE_EVDO_0 == netType ? "EVDO 0"
							   : tm.NETWORK_TYPE_EVDO_A == netType ? "EVDO A"
							   : tm.NETWORK_TYPE_EVDO_B == netType ? "EVDO B"
							   : tm.NETWORK_TYPE_GPRS == netType ? "GPRS"
							   : tm.NETWORK_TYPE_HSDPA == netType ? "HSDPA"
							   : tm.NETWORK_TYPE_HSPA == netType ? "HSPA"
							   : Build.VERSION.SDK_INT >= 13 && tm.NETWORK_TYPE_HSPAP == netType ? "HSPAP"
							   : tm.NETWORK_TYPE_HSUPA == netType ? "HSUPA"
							   : tm.NETWORK_TYPE_IDEN == netType ? "IDEN"
							   : Build.VERSION.SDK_INT >= 11 && tm.NETWORK_TYPE_LTE == netType ? "LTE"
							   : tm.NETWORK_TYPE_UMTS == netType ? "UMTS"
							   : "Unknown"; 
		// One try covers the three puts, so an exception at an earlier one skips the keys after
		// it.
		try {
			phoneDetails.put("Network Type", netTypeString);
			phoneDetails.put("Network Class", getNetworkClass(netType));
			// From API 17 on the APN provider is not queried; current_apn is still written,
			// holding an empty string.
			if (Build.VERSION.SDK_INT >= 17) {
				phoneDetails.put("current_apn", "");
			} else {
				phoneDetails.put("current_apn", getCurrentApn());
			}
			
			 } catch(JSONException e){
				 KinesisLogger.getInstance().logRecord(getContext(), Log.ERROR, "TelephonyModule", "getDetails", "Exception -"+e.getMessage());
			 }
		// NETWORK_LOCKED maps to "Locked", PUK_REQUIRED to "Network PUK Required", and every state
		// not listed, such as SIM_STATE_UNKNOWN, to "Unknown".
		String simState = tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT ? "Absent"
						  : tm.getSimState() == TelephonyManager.SIM_STATE_NETWORK_LOCKED ? "Locked"
						  : tm.getSimState() == TelephonyManager.SIM_STATE_PIN_REQUIRED ? "Pin Required"
						  : tm.getSimState() == TelephonyManager.SIM_STATE_PUK_REQUIRED ? "Network PUK Required"
						  : tm.getSimState() == TelephonyManager.SIM_STATE_READY ? "Ready"
						  : "Unknown";
		try {
			phoneDetails.put("SIM State", simState);
		 } catch(JSONException e){
			 KinesisLogger.getInstance().logRecord(getContext(), Log.ERROR, "TelephonyModule", "getDetails", "Exception -"+e.getMessage());
		 }
		// Submits after every key has been attempted; the cast throws ClassCastException unless
		// the module implements ModuleListener.
		submit((ModuleListener) this);
	}
		
	/**
	 * Returns the "name" of the first preferred-APN row whose "current" column is 1, or "Unknown"
	 * if the cursor is null, has no such row, or any exception is thrown along the way.
	 */
	private String getCurrentApn() {
		Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
		String apn = "Unknown";		
		try {			
			Cursor c = getContext().getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
	        if (c != null) {
	            while (c.moveToNext()) {
	                if(1 == c.getInt(c.getColumnIndex("current"))){
	                	apn = c.getString(c.getColumnIndex("name"));
	                	break;
	                }
	            }
	        }		 
		} catch(Exception e){
			KinesisLogger.getInstance().logRecord(getContext(), Log.ERROR, "TelephonyModule", "getCurrentAPN", "Exception -"+e.getMessage());
		}
		
		return apn;
	}
	
    /**
     * Maps raw network type numbers to a generation label, using the legacy table before API 11.
     * Example: 8 gives "3G" on any level, while 13 gives "4G" from API 11 but "Unknown" before.
     */
    protected String getNetworkClass(int networkType) {
        if (Build.VERSION.SDK_INT < 11) {
            return getNetworkClassLegacy(networkType);
        }
        switch (networkType) {
            case 1:     // TelephonyManager.NETWORK_TYPE_GPRS:
            case 2:     // TelephonyManager.NETWORK_TYPE_EDGE:
            case 4:     // TelephonyManager.NETWORK_TYPE_CDMA:
            case 7:     // TelephonyManager.NETWORK_TYPE_1xRTT:
            case 11:    // TelephonyManager.NETWORK_TYPE_IDEN:
                                  return "2G";
            case 3:     // TelephonyManager.NETWORK_TYPE_UMTS:
            case 5:     // TelephonyManager.NETWORK_TYPE_EVDO_0:
            case 6:     // TelephonyManager.NETWORK_TYPE_EVDO_A:
            case 8:     // TelephonyManager.NETWORK_TYPE_HSDPA:
            case 9:     // TelephonyManager.NETWORK_TYPE_HSUPA:
            case 10:    // TelephonyManager.NETWORK_TYPE_HSPA:
            case 12:    // TelephonyManager.NETWORK_TYPE_EVDO_B:
            case 14:    // TelephonyManager.NETWORK_TYPE_EHRPD:
            case 15:    // TelephonyManager.NETWORK_TYPE_HSPAP:
                                 return "3G";
            case 13:    // TelephonyManager.NETWORK_TYPE_LTE:
                                   return "4G";
            default:         return "Unknown";
        }
    }

    /**
     * The same table without 13, 14 and 15, which therefore fall through to "Unknown".
     */
    private String getNetworkClassLegacy(int networkType) {
        switch (networkType) {
            case 1:     // TelephonyManager.NETWORK_TYPE_GPRS:
            case 2:     // TelephonyManager.NETWORK_TYPE_EDGE:
            case 4:     // TelephonyManager.NETWORK_TYPE_CDMA:
            case 7:     // TelephonyManager.NETWORK_TYPE_1xRTT:
            case 11:    // TelephonyManager.NETWORK_TYPE_IDEN:
                                  return "2G";
            case 3:     // TelephonyManager.NETWORK_TYPE_UMTS:
            case 5:     // TelephonyManager.NETWORK_TYPE_EVDO_0:
            case 6:     // TelephonyManager.NETWORK_TYPE_EVDO_A:
            case 8:     // TelephonyManager.NETWORK_TYPE_HSDPA:
            case 9:     // TelephonyManager.NETWORK_TYPE_HSUPA:
            case 10:    // TelephonyManager.NETWORK_TYPE_HSPA:
            case 12:    // TelephonyManager.NETWORK_TYPE_EVDO_B:
                                 return "3G";
            default:         return "Unknown";
        }
    }  
	
	/**
	 * Passes the listener straight to the parent module's submit; this module does nothing else
	 * with it.
	 */
	@Override
	public void submit(ModuleListener moduleListener) {
		getParent().submit(moduleListener);
	}
	
	/**
	 * Returns "telephony"; the SIM-2 subclass returns "telephony2".
	 */
	@Override
	public String getModuleName(){
		return "telephony";
	}
}
