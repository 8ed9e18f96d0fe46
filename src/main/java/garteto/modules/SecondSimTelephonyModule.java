/*
 * Fills the inherited phoneDetails with second-SIM data, replacing the parent's fetchDetails,
 * which the parent's start calls. Phone type is read live from the TelephonyManager, while
 * operator, network type and SIM state come from stored preference values under SIM-2 keys. The
 * network class reuses the parent's getNetworkClass, and the finished object goes out through the
 * inherited submit to the parent module. Each put has its own try, so a JSON failure is logged and
 * later keys are still added.
 */
package garteto.modules;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lanravio.mobilediagnostic.common.TelephonyInfo;
import com.lanravio.xtune.app.PreferenceHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondSimTelephonyModule extends TelephonyModule { 
		
    public SecondSimTelephonyModule(BaseModule baseModule) {
    	super(baseModule);
	}
	
	@Override
	public void fetchDetails(){
		
		Log.d(LogTags.getPrefix() + "TelephonyModule:::getDetails:::", "Inside getDetails");
		TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
		// A new object per call, so no keys carry over from an earlier fetch.
		phoneDetails = new JSONObject();		
		String phoneType = tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA ? "CDMA"
							: tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM ? "GSM"
							: Build.VERSION.SDK_INT >= 11 && tm.getPhoneType() == TelephonyManager.PHONE_TYPE_SIP ? "SIP"
							: "NONE";
		try {
			phoneDetails.put("Phone Type", phoneType);
		 } catch(JSONException e){
			 Log.e(LogTags.getPrefix() + "TelephonyModule:::getDetails:::","Error"+ e);
		 }
		
		String netOperator = PreferenceHelper.getString(getContext(),"sim2_net_operator", "Unknown");
		// Keeps a null operator out, since putting null into a JSONObject removes the key rather
		// than storing it.
		if(netOperator != null){
			try {
				phoneDetails.put("Operator", netOperator);
			 } catch(JSONException e){
				 Log.e(LogTags.getPrefix() + "TelephonyModule:::getDetails:::","Error"+ e);
			 }
		}
			
		int netType = PreferenceHelper.getInt(getContext(), "sim2_net_type", -1);
		// -1 is the default passed for a missing value, so with no stored type both "Network Type"
		// and "Network Class" are omitted.
		if(netType != -1){
			// A stored value matching none of these constants is still written, as "Unknown", and
			// is still passed to getNetworkClass.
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
			try {
				phoneDetails.put("Network Type", netTypeString);
				phoneDetails.put("Network Class", getNetworkClass(netType));
			} catch (JSONException e) {
				e.printStackTrace();
				Log.d(DiagnosticLog.getLogTag(),e.getMessage() );
			}
		}
		
		// The SIM state comes from the stored "sim_state2" value, named by
		// TelephonyInfo.getSimStateName, not from tm.getSimState as in the parent.
		String simState = TelephonyInfo.getSimStateName(PreferenceHelper.getInt(getContext(),"sim_state2"));
		try {
			phoneDetails.put("SIM State", simState);
		 } catch(JSONException e){
			 e.printStackTrace();
			 Log.d(DiagnosticLog.getLogTag(),e.getMessage() );
		 }
		// The cast throws ClassCastException unless this module implements ModuleListener.
		submit((ModuleListener) this);
	}
	
	/**
	 * Returns "telephony2", distinct from the parent's "telephony".
	 */
	@Override
	public String getModuleName(){
		return "telephony2";
	}
}
