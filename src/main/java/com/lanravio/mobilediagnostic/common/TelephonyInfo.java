/*
 * Reads per-slot phone details (device ID, SIM state, SIM operator name, network type) and
 * registers PhoneStateListeners for a chosen SIM slot on dual-SIM devices. Each public getter
 * works down a fixed chain of attempts: reflective calls on the default TelephonyManager, manager
 * classes loaded by name, and numbered telephony system services. Each attempt signals failure
 * with the private TelephonyException, so the next one runs; the getters for SIM state, operator
 * name and network type end by reading system properties through ShellExecutor. The Context passed
 * to the constructor is shared by every lookup, while the classLoader and getSignalStrength fields
 * are overwritten by whichever method runs. Static helpers turn a SignalStrength into a dBm-style
 * number and map SIM-state, network-type and phone-type codes to display text.
 */
package com.lanravio.mobilediagnostic.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Each instance holds only the Context used for system-service lookups, plus scratch fields that
 * later calls overwrite, so one instance can serve both slots.
 */
public final class TelephonyInfo{
	private static final String LOG_TAG = "TelephonyInfoTag";

	/**
	 * Every method that reads this sets it from context.getClassLoader() first, so no method
	 * depends on a value left here by another.
	 */
	private ClassLoader classLoader;

	private Context context;

	private static final String TELEPHONY_MANAGER_CLASS = "android.telephony.TelephonyManager";
	private static final String MTK_TELEPHONY_MANAGER_CLASS = "com.mediatek.telephony.TelephonyManagerEx";

	/**
	 * A non-static inner class, so creating one needs an enclosing TelephonyInfo instance.
	 */
	public class ApiNotSupportedException extends Exception
	{
		private static final long serialVersionUID = 1L;
		public ApiNotSupportedException(String msg)
		{
			super(msg);
		}
	}

	// Signals that a vendor-specific telephony API is not available on this device
	private static class TelephonyException extends Exception
	{
		private static final long serialVersionUID = -996812356902545308L;
		public TelephonyException(String msg)
		{
			super(msg);
		}
	}

	private PhoneStateListener listenerForSecondSIM;
	/**
	 * Holds the Method resolved by the most recent listen attempt; each listen path assigns it
	 * before invoking it, and toString prints it.
	 */
	private Method getSignalStrength;

	public TelephonyInfo(Context con){
		context = con;
	}

	/**
	 * Tries getDeviceIdGemini(int) and then getDeviceId(int) on TelephonyManager.
	 * getDeviceIdViaReflection rejects null, empty and "null" results, so a blank ID also moves to
	 * the next attempt, and "" is returned when both fail.
	 */
	public String getDeviceId(int slotId) {
		String imeiSIM1 = "";
		try{
			imeiSIM1 = getDeviceIdViaReflection(context, "getDeviceIdGemini", slotId, TELEPHONY_MANAGER_CLASS);
		}catch(TelephonyException e){
			try{
				imeiSIM1 = getDeviceIdViaReflection(context, "getDeviceId", slotId, TELEPHONY_MANAGER_CLASS);	

			}catch(TelephonyException e1){
				imeiSIM1 = "";
			}
			}
		return imeiSIM1;
	}


	/**
	 * True only when the resolved state is SIM_STATE_READY; an absent, locked or unknown SIM gives
	 * false.
	 */
	public boolean isSimReady(int slotId) {
		return isSimStateReady(getSimState(slotId));
	}

	/**
	 * Starts from SIM_STATE_ABSENT and tries getSimState(int) on the MTK_TELEPHONY_MANAGER_CLASS
	 * instance, then getSimStateDs, getSimState and getSimStateGemini on TelephonyManager, then
	 * the manager behind getIntViaAsus, and finally system properties. Each reflective step
	 * returns ABSENT rather than throwing when the call yields null, and that ends the chain.
	 */
	public int getSimState(int slotId){
		int simStateSIM1 = TelephonyManager.SIM_STATE_ABSENT;
		try{

			simStateSIM1 = getSimStateViaReflection(context, "getSimState", slotId,MTK_TELEPHONY_MANAGER_CLASS);
		}catch(TelephonyException e){
			try{
				simStateSIM1 = getSimStateViaReflection(context, "getSimStateDs", slotId, TELEPHONY_MANAGER_CLASS);

			}catch(TelephonyException e1){
				try{
					simStateSIM1 = getSimStateViaReflection(context, "getSimState", slotId, TELEPHONY_MANAGER_CLASS);

				}catch(TelephonyException e2){
					try{
						simStateSIM1 = getSimStateViaReflection(context, "getSimStateGemini", slotId, TELEPHONY_MANAGER_CLASS);

					}catch(TelephonyException e3){
						try{
							simStateSIM1 = getIntViaAsus(context, "getSimState", slotId);
						}catch(TelephonyException e4){

							// Fall back to the system properties
							ShellExecutor shell = new ShellExecutor();
							// gsm.sim.state may hold one comma-separated entry per slot, for
							// example "READY,ABSENT": slot 0 then gets "READY". A single-entry
							// value is used whole for slot 0.
							String status = shell.execute("getprop gsm.sim.state");
							String[] operatorArray = status.split(",");
							if(slotId == 0){								
								if(operatorArray.length == 2)
								status = operatorArray[0];
							}else{
								// For any slot other than 0, gsm.sim.state_1 comes first. If it is
								// empty, the second entry of the combined property is used; if the
								// combined property has just one entry and the slot is 1, four
								// more property names are tried in turn until one is non-empty.
								status = shell.execute("getprop gsm.sim.state_1");
								if(status.equals("") && (operatorArray!=null && operatorArray.length == 2)){									
									status = operatorArray[1];;
								}else if(status.equals("") && (operatorArray!=null && operatorArray.length == 1) && slotId == 1){
									status = shell.execute("getprop gsm.sim.state.1");

									if(status.equals("")){
										status = shell.execute("getprop gsm.sim.state1");
									}
									if(status.equals("")){
										status = shell.execute("getprop gsm.icc.sub.state");
									}
									if(status.equals("")){
										status = shell.execute("getprop gsm.sim2.state");
									}

								}

							}
							// The property fallback can only report READY; any other text,
							// including "", leaves the state at SIM_STATE_ABSENT.
							if(status.equalsIgnoreCase("READY")){
								simStateSIM1 = TelephonyManager.SIM_STATE_READY;
							}
						}
					}
				}
			}


		}	
		return simStateSIM1;
	}
	
	/**
	 * Tries getSimOperatorNameGemini, getSimOperatorNameDs and getSimOperatorName on
	 * TelephonyManager, then getSimOperatorName on the MTK_TELEPHONY_MANAGER_CLASS instance, then
	 * the manager behind getNetworkOperatorNameViaAsus, the "phone"+slot service, the
	 * manufacturer-specific services, and finally system properties. The first catch takes any
	 * Exception, not only TelephonyException.
	 */
	public String getSimOperatorName(int slotId){
		String operator = "";
		try{
			operator = getOperatorViaReflection(context, "getSimOperatorNameGemini",slotId,TELEPHONY_MANAGER_CLASS);
		}catch(Exception e){
			try{
				operator = getOperatorViaReflection(context, "getSimOperatorNameDs",slotId,TELEPHONY_MANAGER_CLASS);
			}catch(TelephonyException e1){
				try{

					operator = getOperatorViaReflection(context, "getSimOperatorName",slotId,TELEPHONY_MANAGER_CLASS);

				}catch(TelephonyException e2){	
					try{
						operator = getOperatorViaReflection(context, "getSimOperatorName",slotId,MTK_TELEPHONY_MANAGER_CLASS);

					}catch(TelephonyException e3){						
						try{
							operator = getNetworkOperatorNameViaAsus(context, "getNetworkOperatorName", slotId);
						}catch(TelephonyException e4){
							try{
								operator = getSimOperatorNameForSlot(context,slotId);
							}catch(Exception e5){
								try{
									operator = getSimOperatorNameFromSystem(slotId);
								}catch(Exception e7){
									ShellExecutor shell = new ShellExecutor();
									// This property follows the same per-slot pattern as
									// gsm.sim.state: a value such as "OpA,OpB" gives "OpA" to slot
									// 0 and "OpB" to slot 1 when gsm.sim.operator.alpha_1 is
									// empty.
									operator = shell.execute("getprop gsm.sim.operator.alpha");
									String[] operatorArray = operator.split(",");
									if(slotId == 0){							 
										if(operatorArray.length == 2)
											operator = operatorArray[0];
									}else{
										operator = shell.execute("getprop gsm.sim.operator.alpha_1");
										if(operator.equals("") && (operatorArray!=null && operatorArray.length == 2)){
											
											operator = operatorArray[1];
										}else if(operator.equals("") && (operatorArray!=null && operatorArray.length == 1)){

											operator = shell.execute("getprop gsm.sim.operator.alpha.1");

											if(operator.equals(""))
												operator = shell.execute("getprop gsm.sim.operator.alpha1");
											if(operator.equals(""))
												operator = shell.execute("getprop gsm.sub.operator.alpha");
											if(operator.equals(""))
												operator = shell.execute("getprop gsm.sim2.operator.alpha");


										}

									}
								}
							}							
						}
					}
				}
			}

		}
		// A bare "," splits into zero entries, so the slot-0 branch keeps the raw ","; it is
		// turned into "" here so callers see no name.
		if(operator.equalsIgnoreCase(","))
			operator = "";

		return operator;	
	}

	/**
	 * Works only when Build.MANUFACTURER matches the string tested. Slot 0 reads the "phone1"
	 * service, or "phone" when that is absent; every other slot reads "phone2" and throws when
	 * that service is missing.
	 */
	private String getSimOperatorNameFromSystem(int slotId)throws TelephonyException{
		if(!Build.MANUFACTURER.equalsIgnoreCase("samsung"))
			throw new TelephonyException("Listener");

		TelephonyManager tm1 = (TelephonyManager) context.getSystemService("phone1");
		if(tm1 == null)
			tm1 = (TelephonyManager) context.getSystemService("phone");

		TelephonyManager tm2 = (TelephonyManager) context.getSystemService("phone2");
		if(slotId == 0){
			return tm1.getSimOperatorName();
		}else{
			if(tm2 != null)
				return tm2.getSimOperatorName();
		}

		throw new TelephonyException("Listener");	
	}


	/**
	 * Tries up to eight ways to register the listener, stopping at the first that does not throw:
	 * the MTK_TELEPHONY_MANAGER_CLASS listen, listenGemini, listenDs, getTmBySlot,
	 * manufacturer-specific services, the factory in listenViaMiui, the "phone0"/"phone1"
	 * services, and MSimTelephonyManager. A TelephonyException reaches the caller only when all of
	 * them fail.
	 */
	public void listenSignalStrength(PhoneStateListener signalStrengthForSIM, int slotId, int events) throws ApiNotSupportedException, TelephonyException{

		
		try{
			Log.d(LOG_TAG+" getSignalMe", "slotID : " + slotId + " listen "+events);
			listenViaReflectionCall(context, "listen", signalStrengthForSIM, slotId, events);
		}catch(TelephonyException e){
			try{
				listenByReflection(context, "listenGemini", signalStrengthForSIM, slotId, events);
				Log.d(LOG_TAG, "slotID :  getSignalStrengthForSIM 1");

			}catch(TelephonyException e1){
				try{
					listenByReflection(context, "listenDs", signalStrengthForSIM, slotId, events);
					Log.d(LOG_TAG, "slotID :  getSignalStrengthForSIM 2");

				}catch(TelephonyException e2){
					try{
						listenViaTmBySlot(signalStrengthForSIM, events, slotId);
						Log.d(LOG_TAG, "slotID :  getSignalStrengthForSIM 3");
					}catch(TelephonyException e3){

						try{
							listenSamsung(context, signalStrengthForSIM, slotId, events);
							Log.d(LOG_TAG, "slotID :  getSignalStrengthForSIM 4");
						}catch(TelephonyException e4){
							try{
								Log.d(LOG_TAG, "slotID :  getSignalStrengthForSIM 5");
								listenViaMiui(context, signalStrengthForSIM, slotId, events);
							}catch(TelephonyException e5){
								try{
									Log.d(LOG_TAG, "slotID :  getSignalStrengthForSIM 6");
									listenViaPhone0(signalStrengthForSIM, slotId, events);
								}catch(TelephonyException e6){
									try{
										Log.d(LOG_TAG, "slotID :  getSignalStrengthForSIM 7");
										listenViaMSim(context, "listen", signalStrengthForSIM,slotId,events);
									}catch(Exception e7){
										
											throw new TelephonyException("Listner");
									}

								}

							}
							Log.d(LOG_TAG, "slotID :  getSignalStrengthForSIM 8");
						}

					}
				}
			}

		}

	}

	private void listenViaTmBySlot(PhoneStateListener signalStrengthForSIM,
			int events, int slotId) throws TelephonyException {
		// The getTmBySlot lookup runs before the slot test, so a device without that static method
		// fails this path even for slot 0, which would otherwise use the default service directly.
		try{
			classLoader = context.getClassLoader();
			Class<?> telClass = Class.forName(TELEPHONY_MANAGER_CLASS);
			Object miuiTelephonyManager = classLoader.loadClass(TELEPHONY_MANAGER_CLASS).
					getMethod("getTmBySlot", new Class[]{int.class, Context.class}).invoke(null, slotId, context);
			getSignalStrength = telClass.getMethod("listen",PhoneStateListener.class,int.class);
			Object[] obj = new Object[2];


			// Slot 0 registers on the default TelephonyManager; any other slot invokes
			// listen(listener, events) on the object getTmBySlot returned.
			if(slotId == 0){
				TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

				tm.listen(signalStrengthForSIM, events);
			}
			else {
				obj[0] = signalStrengthForSIM;
				obj[1] = events;
				getSignalStrength.invoke(miuiTelephonyManager, obj);

			}

		}catch (Exception e) {

			throw new TelephonyException("");
		}
	}

	/**
	 * The looked-up method receives listener, events and slot in that order.
	 */
	private void listenViaReflectionCall(Context context, String methodName, PhoneStateListener signalStrengthForSIM, int slotId, int events)
			throws TelephonyException {
		Log.e("TelephonyInfoTag", "Signal Strength for lenovo : Slot : "+slotId);
		try {
			
			// The class is created through its Context constructor; a missing class, constructor
			// or method, or an exception raised by the call, becomes a TelephonyException so
			// listenSignalStrength moves on to listenGemini.
			Class<?> telephonyCls = Class.forName(MTK_TELEPHONY_MANAGER_CLASS);
			Object invoke_object = telephonyCls.getConstructor(Context.class).newInstance(context);
			Method getSignalStrengthForSIM = telephonyCls.getMethod(methodName,PhoneStateListener.class,int.class,int.class);



			getSignalStrengthForSIM.invoke(invoke_object, signalStrengthForSIM, events, slotId);
		} catch (Exception e) {
			Log.d(LOG_TAG, "slot " + slotId + " Exception thrown");
			throw new TelephonyException("Listener");
		}
	}


	

	/**
	 * The method is looked up on the runtime class of the default TelephonyManager, so methods of
	 * a subclass of TelephonyManager are found too. Arguments go in the order listener, events,
	 * slot.
	 */
	public void listenByReflection(Context context, String methodName,
			PhoneStateListener signalStrengthForSIM, int slotId, int events) throws TelephonyException {

		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			getSignalStrength = Class.forName(tm.getClass().getName()).getMethod(methodName,PhoneStateListener.class,int.class,int.class);
			Object[] obj = new Object[3];
			obj[0] = signalStrengthForSIM;
			obj[1] = events;
			obj[2] = slotId;


			getSignalStrength.invoke(tm, obj);

		}  catch (Exception e) {
			throw new TelephonyException("Listener");
		}
		Log.d(LOG_TAG, "slot " + slotId + " No exception thrown");

	}
	
	/**
	 * Uses the same service choice as getSimOperatorNameFromSystem: "phone1" or "phone" for slot 0
	 * and "phone2" for the rest, throwing when a non-zero slot has no "phone2" service.
	 */
	public void listenSamsung(Context context, PhoneStateListener signalStrengthForSIM, int slotId, int events) throws TelephonyException{
		if(!Build.MANUFACTURER.equalsIgnoreCase("samsung"))
			throw new TelephonyException("Listener");
		
		TelephonyManager tm1 = (TelephonyManager) context.getSystemService("phone1");
		if(tm1 == null)
			tm1 = (TelephonyManager) context.getSystemService("phone");
		
		TelephonyManager tm2 = (TelephonyManager) context.getSystemService("phone2");

		if(slotId == 0){
			tm1.listen(signalStrengthForSIM, events);
		}else{
			if(tm2 != null)
				tm2.listen(signalStrengthForSIM, events);
			else
				throw new TelephonyException("Listener");
		}
	}
	
	public static final String SIGNAL_STRENGTH_KEY = "SignalStrength";
	
	/**
	 * The slot reaches this manager only through the listener's mSubscription field, written by
	 * setSubscription before listen(listener, events) is called; if that field is missing, the
	 * whole path throws.
	 */
	public void listenViaMSim(Context context, String methodName,
			PhoneStateListener signalStrengthForSIM, int slotId, int events) throws TelephonyException {
		try {
        	setSubscription(signalStrengthForSIM, slotId);
            Class<?> telephonyCls = Class.forName("android.telephony.MSimTelephonyManager");
            Object invoke_object = telephonyCls.getConstructor(Context.class).newInstance(context);
            getSignalStrength = telephonyCls.getMethod("listen",PhoneStateListener.class,int.class);
            
			
            Object[] obj = new Object[2];
			obj[0] = signalStrengthForSIM;
			obj[1] = events;
            getSignalStrength.invoke(invoke_object, obj);
         
        } catch (Exception e) {                  
        	throw new TelephonyException("Network Type");
        }
	}
	
	/**
	 * Starts from 0 and tries getNetworkTypeGemini, getNetworkTypeDs and getNetworkType on
	 * TelephonyManager, then the manufacturer-specific services, then system properties. The
	 * property text is mapped by parseNetworkType, so that last step can return -1.
	 */
	public int getNetworkType(int simid)
	{
		int networkType = 0;

		try{

			networkType = getIntViaReflection("getNetworkTypeGemini",simid);
		}catch(TelephonyException e){
			try{
				networkType = getIntViaReflection("getNetworkTypeDs",simid);

			}catch(TelephonyException e1){
				try{
					networkType = getIntViaReflection("getNetworkType",simid);
				}catch(TelephonyException e2){
					try{
						networkType = getNetworkTypeSamsung(simid);
					}catch(TelephonyException e3){

						String net = "";
						ShellExecutor shell = new ShellExecutor();
						net = shell.execute("getprop gsm.network.type");
						// gsm.network.type may list one type per slot, for example "LTE,UMTS"
						// gives "LTE" to slot 0 and "UMTS" to slot 1 when gsm.network.type_1 is
						// empty.
						String[] operatorArray = net.split(",");
						if(simid == 0){
							if(operatorArray.length == 2)
								net = operatorArray[0];
						}else{
							net = shell.execute("getprop gsm.network.type_1");
							if(net.equals("") && (operatorArray!=null && operatorArray.length == 2)){
								

								net = operatorArray[1];
							}else if(net.equals("")){
								// When type_1 gave nothing, a non-null gsm.network.type1 replaces
								// net.
								String net1 = shell.execute("getprop gsm.network.type1");
								if(net1!=null)
									net = net1;
							}
						}

						networkType = parseNetworkType(net);
					}
				}
			}
		}
		return networkType;
	}
	

	/**
	 * Same service choice as the other manufacturer-specific helpers: slot 0 uses "phone1" or
	 * "phone", any other slot "phone2", and a missing "phone2" ends in a TelephonyException.
	 */
	private int getNetworkTypeSamsung(int slot) throws TelephonyException {
		if(!Build.MANUFACTURER.equalsIgnoreCase("samsung"))
			throw new TelephonyException("Listener");
		
		TelephonyManager tm1 = (TelephonyManager) context.getSystemService("phone1");
		if(tm1 == null)
			tm1 = (TelephonyManager) context.getSystemService("phone");
		
		TelephonyManager tm2 = (TelephonyManager) context.getSystemService("phone2");
		if(slot == 0){
			return tm1.getNetworkType();
		}else{
			if(tm2 != null)
				return tm2.getNetworkType();
		}

		throw new TelephonyException("Listener");	
	}

	/**
	 * HSPAP and HSUPA map to NETWORK_TYPE_HSPA, so names from getNetworkTypeName do not
	 * round-trip. Unlisted text, including "", gives -1.
	 */
	private int parseNetworkType(String net) {
		if(net.equalsIgnoreCase("HSDPA")){
			return TelephonyManager.NETWORK_TYPE_HSDPA;
		}else if(net.equalsIgnoreCase("EDGE")){
			return TelephonyManager.NETWORK_TYPE_EDGE;
		}else if(net.equalsIgnoreCase("UMTS")){
			return TelephonyManager.NETWORK_TYPE_UMTS;
		}else if(net.equalsIgnoreCase("UNKNOWN")){
			return TelephonyManager.NETWORK_TYPE_UNKNOWN;
		}else if(net.equalsIgnoreCase("LTE")){
			return TelephonyManager.NETWORK_TYPE_LTE;
		}else if(net.equalsIgnoreCase("HSPA") || net.equalsIgnoreCase("HSPAP") || net.equalsIgnoreCase("HSUPA")){
			return TelephonyManager.NETWORK_TYPE_HSPA;
		}else if(net.equalsIgnoreCase("GPRS")){
			return TelephonyManager.NETWORK_TYPE_GPRS;
		}else{
			return -1;
		}
	}

	/**
	 * Invokes the named one-int-argument method on the default TelephonyManager's runtime class
	 * and parses the result's text as an int. A missing method, null result or non-numeric text
	 * all become a TelephonyException.
	 */
	public int getIntViaReflection(String getSimOperator, int slotId) throws TelephonyException{
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			return Integer.parseInt(Class.forName(tm.getClass().getName()).getMethod(getSimOperator,int.class).invoke(tm, slotId).toString());
		} catch (Exception e) {
			throw new TelephonyException("Network Type");
		}
	}
	

	
	@SuppressWarnings("rawtypes")
	private String getOperatorViaReflection(Context context, String getSimOperatorNameGemini,
			int simId, String className) throws TelephonyException {

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		Object invoke_object = null;
		try {

			Class telephonyCls;
			// When className names the runtime class of the default manager, the method is invoked
			// on that existing instance (invoke_object stays null); otherwise a fresh instance of
			// className is built from the Context.
			if(className.equalsIgnoreCase(tm.getClass().getName())){			
				telephonyCls = Class.forName(className);
			}else{
				
				telephonyCls = Class.forName(className);				
				invoke_object = telephonyCls.getConstructor(Context.class)
						.newInstance(context);
			}

			Method simSerialNumber = telephonyCls.getMethod(
					getSimOperatorNameGemini, int.class);

			Object[] obj = new Object[1];
			obj[0] = simId;
			Object returnValue;
			if(invoke_object == null)
				returnValue = simSerialNumber.invoke(tm, obj);
			else
				returnValue = simSerialNumber.invoke(invoke_object, obj);


			// A null return value throws here and is reported as a TelephonyException, which
			// callers treat as a failed attempt.
			return returnValue.toString();

		} catch (Exception e) {
			throw new TelephonyException("Network Operator");
		}

	}
	private String getSimOperatorNameForSlot(Context context, int simId) throws TelephonyException {

		// The service name is "phone" followed by the slot number, for example "phone0" or
		// "phone1"; a missing service throws so the caller can try the next source.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE+simId);

		try {
			if(tm != null){
				return tm.getSimOperatorName(); 
			}
			throw new TelephonyException("Network Operator");

		} catch (Exception e) {
			throw new TelephonyException("Network Operator");
		}
	}

	private String getNetworkOperatorNameViaAsus(Context context,
			String getNetworkOperatorNameGemini, int simId) throws TelephonyException {
		try{
		classLoader = context.getClassLoader();
		
		Class<?> telClass = Class.forName("com.asus.telephony.AsusTelephonyManager");	
		 
		// The vendor manager is reached through its static getDefault(), and its
		// getNetworkOperatorName(int) takes the slot directly.
		Object miuiTelephonyManager = classLoader.loadClass("com.asus.telephony.AsusTelephonyManager").getMethod("getDefault").invoke(null);
		Method getTelephonyManagerFromSlotID = telClass.getMethod("getNetworkOperatorName", int.class);
		
		Object simOperator = getTelephonyManagerFromSlotID.invoke(miuiTelephonyManager, simId);
		
		return simOperator.toString();
		}catch (Exception e) {
			throw new TelephonyException("Network Operator");
		}
	}

	/**
	 * Chooses the target object the same way as getOperatorViaReflection. A null, empty or "null"
	 * ID throws inside the try, and the catch rethrows with the method name, so callers see every
	 * failure the same way.
	 */
	private static String getDeviceIdViaReflection(Context context,
			String getDeviceIdGemini, int simId, String className) throws TelephonyException {
		
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		Object invoke_object = null;
		try {

			Class telephonyCls;
			if(className.equalsIgnoreCase(tm.getClass().getName())){			
				telephonyCls = Class.forName(className);
			}else{
				telephonyCls = Class.forName(className);				
				invoke_object = telephonyCls.getConstructor(Context.class)
						.newInstance(context);
			}

			Method deviceId = telephonyCls.getMethod(getDeviceIdGemini,
					int.class);

			Object[] obj = new Object[1];
			obj[0] = simId;
			Object deviceID;
			if(invoke_object == null)
				deviceID = deviceId.invoke(tm, obj);
			else
				deviceID = deviceId.invoke(invoke_object, obj);
			String deviceIdValue = "";
			if(deviceID != null)
				deviceIdValue = deviceID.toString();
			if(deviceIdValue == null || deviceIdValue.equalsIgnoreCase("") || deviceIdValue.equalsIgnoreCase("null"))
				throw new TelephonyException(className);
			return deviceIdValue;

		} catch (Exception e) {
			throw new TelephonyException(getDeviceIdGemini);
		}

	}
	/**
	 * Unlike the other reflective helpers, a null result returns SIM_STATE_ABSENT instead of
	 * throwing, which ends the getSimState chain at this step.
	 */
	private int getIntViaAsus(Context context,
			String getDeviceIdGemini, int simId) throws TelephonyException {
		try{
		classLoader = context.getClassLoader();
		Class<?> telClass = Class.forName("com.asus.telephony.AsusTelephonyManager");
		Object miuiTelephonyManager = classLoader.loadClass("com.asus.telephony.AsusTelephonyManager").getMethod("getDefault").invoke(null);

		Method getTelephonyManagerFromSlotID = telClass.getMethod(getDeviceIdGemini, int.class);
		Object getSimState = getTelephonyManagerFromSlotID.invoke(miuiTelephonyManager, simId);
		if(getSimState != null)
			return Integer.parseInt(getSimState.toString());
		else
			return TelephonyManager.SIM_STATE_ABSENT;
		}catch (Exception e) {
			throw new TelephonyException(getDeviceIdGemini);
		}
	}
	private static int getSimStateViaReflection(Context context,
			String getSimStateGemini, int simId, String className) throws TelephonyException {

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		Object invoke_object = null;
		try {

			Class telephonyCls;
			if(className.equalsIgnoreCase(tm.getClass().getName())){			
				telephonyCls = Class.forName(className);
			}else{
				telephonyCls = Class.forName(className);				
				invoke_object = telephonyCls.getConstructor(Context.class)
						.newInstance(context);
			}

			Method simState = telephonyCls.getMethod(getSimStateGemini,
					int.class);

			Object[] obj = new Object[1];
			obj[0] = simId;
			Object sim_state;
			if(invoke_object == null)
				sim_state = simState.invoke(tm, obj);
			else
				sim_state = simState.invoke(invoke_object, obj);
			// A numeric result is returned as is; null gives SIM_STATE_ABSENT, and non-numeric
			// text becomes a TelephonyException.
			int simStateValue;
			if (sim_state != null) {
				simStateValue = Integer.parseInt(sim_state.toString());

				return simStateValue;
			}

			else
				Log.d(LOG_TAG, "slot : " + simId + " ready : " + false);
			return TelephonyManager.SIM_STATE_ABSENT;

		} catch (Exception e) {
			throw new TelephonyException(getSimStateGemini);
		}

	}

	/**
	 * Turns Wi-Fi on when its state is disabled or unknown, then reads the address from the
	 * current connection info straight after the enable request.
	 */
	public String getMacAddress(Context context) {
		WifiManager wifiMan = (WifiManager) context.getSystemService(
				Context.WIFI_SERVICE);

		if(wifiMan != null){
			if(wifiMan.getWifiState() == WifiManager.WIFI_STATE_DISABLED || wifiMan.getWifiState() == WifiManager.WIFI_STATE_UNKNOWN)
				wifiMan.setWifiEnabled(true);			
		}
		WifiInfo wifiInf = wifiMan.getConnectionInfo();
		return wifiInf.getMacAddress();

	}


	/**
	 * Maps the default phone type to a one-letter code: NONE to "S", GSM to "I", CDMA to "M", any
	 * other type to "". If reading the type throws, the initial "S" is returned.
	 */
	public String getPhoneTypeCode(Context context){
		String imeiTypeCode="S";
		try{TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		switch (telephonyManager.getPhoneType())
		{
		case TelephonyManager.PHONE_TYPE_NONE:
			imeiTypeCode = "S";
			break;
		case TelephonyManager.PHONE_TYPE_GSM:
			imeiTypeCode = "I";
			break;
		case TelephonyManager.PHONE_TYPE_CDMA:
			imeiTypeCode = "M";
			break;
		default:
			imeiTypeCode = "";
			break;
		}}catch(Exception eee){

		}
		return imeiTypeCode;

	}


	/**
	 * Tries getDeviceIdGemini, then getDeviceIdExt, then getDeviceId on
	 * MTK_TELEPHONY_MANAGER_CLASS, then getDeviceIdDs, then the numbered "phone" services, and
	 * finally getDeviceId on TelephonyManager and on MSimTelephonyManager. The tidy-up at the end
	 * runs whatever path produced the value.
	 */
	public String getDeviceIdForSlot(int slotId,Context context) {
		String imeiSIM1 = "";
		try{
			imeiSIM1 = getDeviceIdViaReflection(context, "getDeviceIdGemini", slotId, TELEPHONY_MANAGER_CLASS);
		}catch(TelephonyException e){
			try{
				// getDeviceIdExt is called with 5 in place of slot 1, while slot 0 is passed
				// unchanged.
				if(slotId == 1)
					imeiSIM1 = getDeviceIdViaReflection(context, "getDeviceIdExt", 5, TELEPHONY_MANAGER_CLASS);	
				else
					imeiSIM1 = getDeviceIdViaReflection(context, "getDeviceIdExt", slotId, TELEPHONY_MANAGER_CLASS);
			}catch(TelephonyException ee){

			try{
				imeiSIM1 = getDeviceIdViaReflection(context, "getDeviceId", slotId, MTK_TELEPHONY_MANAGER_CLASS);	
				
			}catch(TelephonyException e2){
				try{
					imeiSIM1 = getDeviceIdViaReflection(context, "getDeviceIdDs", slotId, TELEPHONY_MANAGER_CLASS);	
					
				}catch(TelephonyException e3){
					// Only the second slot is looked up through the numbered "phone" services
					String service = null;
					// For slot 1 the "phone2" lookup runs first. The "phone1" lookup below runs
					// only when it found nothing.
					if(slotId == 1){
						service = "phone";
						try{
							imeiSIM1 = getDeviceIdViaPhoneService(context, 2, service);	
						}catch(TelephonyException et3){
							imeiSIM1 = "";
						}
					}


					try{
						// Runs when the "phone2" lookup gave nothing, or for a slot that skipped
						// it; a null return from getDeviceIdViaPhoneService also counts as
						// nothing.
						if(imeiSIM1 == null || imeiSIM1.equals(""))
							imeiSIM1 = getDeviceIdViaPhoneService(context, slotId, service);
					}catch(TelephonyException e4){
						try{
							imeiSIM1 = getDeviceIdViaPhoneService(context, slotId, "phone");
						}catch(TelephonyException e5){
							try{
								imeiSIM1 = getDeviceIdViaReflection(context, "getDeviceId", slotId, TELEPHONY_MANAGER_CLASS);
							}catch(TelephonyException eTM){
								try{
									imeiSIM1 = getDeviceIdViaReflection(context, "getDeviceId", slotId, "android.telephony.MSimTelephonyManager");
								}catch(TelephonyException eMS){}
							}

						}

					}
				}
			}
		}
		}

		// For slot 0 an empty result falls back to the default manager's getDeviceId when
		// READ_PHONE_STATE is granted; without the permission the literal text "Phone Permission
		// Removed" is returned as the ID.
		if(slotId == 0 && (imeiSIM1 == null || imeiSIM1.equalsIgnoreCase("") || imeiSIM1.equalsIgnoreCase("null"))){
			TelephonyManager Tel  = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				if(Tel != null)
					imeiSIM1 = Tel.getDeviceId();
				else
					imeiSIM1 = "";
			}else{
				imeiSIM1 = "Phone Permission Removed";
			}
		}else if(slotId == 1){
			if(imeiSIM1 == null || imeiSIM1.equalsIgnoreCase("null"))
				imeiSIM1 = "";
		}

		if(imeiSIM1 == null)
			imeiSIM1 = "";


		return imeiSIM1;
	}

	/**
	 * Builds the service name from service and slotId, for example "phone" and 2 give "phone2". A
	 * missing service returns null rather than throwing, a missing permission returns the "Phone
	 * Permission Removed" text, and a null ID throws.
	 */
	private String getDeviceIdViaPhoneService(Context context, int slotId,
			String service) throws TelephonyException {
		try{
			TelephonyManager ss = null;

			ss = (TelephonyManager) context.getSystemService(service+slotId);

			if(ss != null){
				if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				
					String IMEI_sim1 = ss.getDeviceId(); 
					if(IMEI_sim1 == null){
						throw new TelephonyException("IMEI returned null for method = "+service);
					}else{
						return IMEI_sim1;
					}
				}else{
					return "Phone Permission Removed";
				}
			}
			return null;


		}catch(Exception e){
			throw new TelephonyException(""+service);
		}
	}
	
	/**
	 * A factory class loaded by name supplies a per-slot manager through its static from(Context,
	 * int), and listen(listener, events) is then called on that manager.
	 */
	private void listenViaMiui(Context context, PhoneStateListener signalStrengthForSIM, int slotId, int events) throws TelephonyException{
		try{
			classLoader = context.getClassLoader();
			Object miuiTelephonyManager = classLoader.loadClass("miui.telephony.TelephonyManagerFactory").
					getMethod("from", new Class[]{Context.class, int.class}).invoke(null, context, slotId);
			Log.e(LOG_TAG, "TelephonyManager Object:"+miuiTelephonyManager);
			classLoader.loadClass("miui.telephony.TelephonyManager").
					getMethod("listen", PhoneStateListener.class, int.class).invoke(miuiTelephonyManager, signalStrengthForSIM, events);
			Log.e(LOG_TAG, "getSignalStrength Invoke success");
		}catch (Exception e) {
			throw new TelephonyException("Listener");
		}
	}
	
	/**
	 * The "phone0" service must exist even when registering for slot 1; otherwise this path throws
	 * before the slot is checked.
	 */
	private void listenViaPhone0(PhoneStateListener signalStrengthForSIM, int slotId, int events) throws TelephonyException{
		TelephonyManager tm0 = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE+0);

		if(tm0 == null)
			throw new TelephonyException("Listener");

		TelephonyManager tm1 = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE+1);

		if(slotId == 0){
			tm0.listen(signalStrengthForSIM, events);
		}else{
			if(tm1 != null)
				tm1.listen(signalStrengthForSIM, events);
			else
				throw new TelephonyException("Listener");
		}
	}

	/**
	 * Writes a subscription ID into the listener's private mSubId field, or into mSubscription
	 * when mSubId is absent. The ID comes from SubscriptionManager.getSubId(slot) via
	 * invokeIntArrayMethod, so an empty result stores -1.
	 */
	public void setSubscriptionId(PhoneStateListener signalStrengthForSIM, int slotId) throws TelephonyException{
		try{
			Class<?> psListener = Class.forName("android.telephony.PhoneStateListener");
			Field mSubId;
			try{
				mSubId = psListener.getDeclaredField("mSubId");
			}catch(NoSuchFieldException e){
				mSubId = psListener.getDeclaredField("mSubscription");
			}
            mSubId.setAccessible(true);
           
            int subId = invokeIntArrayMethod("android.telephony.SubscriptionManager", "getSubId", slotId);            
            mSubId.setInt(signalStrengthForSIM, subId);
		}catch(Exception e){
			throw new TelephonyException("SlotID");
		}

	}

	/**
	 * Stores the raw slot index, not a subscription ID, in the mSubscription field; a missing
	 * field or a failed write becomes a TelephonyException.
	 */
	public void setSubscription(PhoneStateListener signalStrengthForSIM, int slotId) throws TelephonyException {
		try{
			Class<?> psListener = Class.forName("android.telephony.PhoneStateListener");
			Field mSubId = psListener.getDeclaredField("mSubscription");
            mSubId.setAccessible(true);
            mSubId.setInt(signalStrengthForSIM, slotId);

		}catch(Exception e){
			throw new TelephonyException("SlotID");
		}
		
	}


	/**
	 * Calls a static one-int-argument method (reflection ignores the receiver for static methods)
	 * and returns the last element of the array it gives. For example [3, 4] gives 4; a null
	 * result, a non-array result or an empty array gives -1.
	 */
	public int invokeIntArrayMethod(String className, String method, int slotId) throws TelephonyException {		
		int returnValue = -1;
		try {
			Class<?> telephonyCls = Class.forName(className);			
			Method invokeMethod = telephonyCls.getMethod(method, int.class);
			
			Object subIdArray = invokeMethod.invoke(telephonyCls, slotId);
			if(subIdArray != null){
				
				if(subIdArray.getClass().isArray()){					    
				        int length = Array.getLength(subIdArray);
				        for(int i = 0; i < length; i++){
				        
				            Object value = Array.get(subIdArray, i);
				            System.out.println(value);
				            returnValue = Integer.parseInt(value.toString());
				        }				    
				}
			}
			
			
		} catch (Exception e) {
			throw new TelephonyException(className+" "+method);
		}
		return returnValue;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void listenViaClass(String className, String methodForSs,PhoneStateListener signalStrengthForSIM,
			int slotId) throws TelephonyException {
		
		// The listen-style method found here receives slotId as its int argument, and the target
		// is built from the Context constructor of className.
		try{
			Class telephonyCls = Class.forName(className);
			Object invoke_object = telephonyCls.getConstructor(Context.class).newInstance(context);
			getSignalStrength = telephonyCls.getMethod(methodForSs,PhoneStateListener.class,int.class);
			
			Object[] obj = new Object[2];
			obj[0] = signalStrengthForSIM;
			obj[1] = slotId;
			getSignalStrength.invoke(invoke_object,obj);
		}catch(Exception e){
			throw new TelephonyException(className+methodForSs);	
		}
	}

	@Override
	public String toString() {
		return "TelephonyInfo [context=" + context + ", act=" + context
				+ ", getSignalStrength=" + getSignalStrength
				+ ", listenerForSecondSIM=" + listenerForSecondSIM + "]";
	}

	/**
	 * Uses the GSM signal value when it is readable and not 0, 99 or -1, returning it unchanged.
	 * Otherwise it adds 140 to the LTE RSRP read reflectively, for example an RSRP of -100 gives
	 * 40. When both fail it tries the textual parse below.
	 */
	public static int getDbm(SignalStrength signalStrength){
			int dbm = 0;
			boolean gsmRead = false;
			try{
				dbm = signalStrength.getGsmSignalStrength();
				gsmRead = true;
			}catch(Exception e){

			}
			if(gsmRead){
				if(dbm != 0 && dbm != 99 && dbm != -1)
					return dbm;
				try{
					Method lteRsrp = signalStrength.getClass().getDeclaredMethod("getLteRsrp");
					lteRsrp.setAccessible(true);
					int rsrp = (int)lteRsrp.invoke(signalStrength);

					return rsrp + 140;
				}catch(Exception e){

				}
			}

			// Reached when the GSM read threw or both earlier readings failed. A GSM value above 2
			// and not 99 is used; otherwise the tenth space-separated token of toString() is
			// parsed, and 140 is added either way, so a token of "-95" gives 45. An exception
			// leaves dbm at the earlier reading.
			try{
				int dbValue = signalStrength.getGsmSignalStrength();
				if(dbValue > 2 && dbValue != 99)
					dbm = dbValue;
				else{
					// Parse the value from the textual form of the signal strength
					String ssignal = signalStrength.toString();
					String[] parts = ssignal.split(" ");
					dbValue = Integer.parseInt(parts[9]);
					dbm = dbValue;
				}
				dbm = dbm + 140;

				Log.e("Carrier :: ", "In Receiver Exception in reflection dbm value"+dbm);
			}catch(Exception e){}
			return dbm;
	}


	public static int getLevel(SignalStrength signalStrength) {
			return signalStrength.getLevel();
	}

	/**
	 * Unlisted states give ""; the PUK case is labelled "Network PUK Required".
	 */
	public static String getSimStateName(int simState) {
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT: return "Absent";
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED: return "Locked";
            case TelephonyManager.SIM_STATE_PIN_REQUIRED: return "Pin Required";
            case TelephonyManager.SIM_STATE_PUK_REQUIRED: return "Network PUK Required";
            case TelephonyManager.SIM_STATE_READY: return "Ready";
            case TelephonyManager.SIM_STATE_UNKNOWN: return "Unknown";
        }
        return "";
    }
	
	/**
	 * Only SIM_STATE_READY is true; every other listed state and any unlisted code is false.
	 */
	public static boolean isSimStateReady(int simState) {
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT: return false;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED: return false;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED: return false;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED: return false;
            case TelephonyManager.SIM_STATE_READY: return true;
            case TelephonyManager.SIM_STATE_UNKNOWN: return false;
        }
        return false;
    }
	
	/**
	 * Any code not listed, for example a newer radio type, gives "". Several of these names, such
	 * as "RTT" or "CDMA", are not accepted back by parseNetworkType.
	 */
	public static String getNetworkTypeName(int networkType) {
        switch (networkType) {
        case TelephonyManager.NETWORK_TYPE_1xRTT: return "RTT";

        case TelephonyManager.NETWORK_TYPE_CDMA: return "CDMA";
        case TelephonyManager.NETWORK_TYPE_EDGE: return "EDGE";
        case TelephonyManager.NETWORK_TYPE_EHRPD: return "EHRPD";
        case TelephonyManager.NETWORK_TYPE_EVDO_0: return "EVDO_0";
        case TelephonyManager.NETWORK_TYPE_EVDO_A: return "EVDO_A";
        case TelephonyManager.NETWORK_TYPE_GPRS: return "GPRS";
        case TelephonyManager.NETWORK_TYPE_HSDPA: return "HSDPA";
        case TelephonyManager.NETWORK_TYPE_HSPA: return "HSPA";
        case TelephonyManager.NETWORK_TYPE_HSPAP: return "HSPAP";
        case TelephonyManager.NETWORK_TYPE_HSUPA: return "HSUPA";
        case TelephonyManager.NETWORK_TYPE_IDEN: return "IDEN";
        case TelephonyManager.NETWORK_TYPE_LTE: return "LTE";
        case TelephonyManager.NETWORK_TYPE_UMTS: return "UMTS"; 
            case TelephonyManager.NETWORK_TYPE_UNKNOWN: return "UNKNOWN"; 
        }
        return "";
    }
	/**
	 * Unlisted phone types map to "NONE", the same text as PHONE_TYPE_NONE.
	 */
	public static String getPhoneTypeName(int phoneType) {
        switch (phoneType) {
            case TelephonyManager.PHONE_TYPE_CDMA: return "CDMA";
            case TelephonyManager.PHONE_TYPE_GSM: return "GSM";
            case TelephonyManager.PHONE_TYPE_NONE: return "NONE";
        }
        return "NONE";
    }

}
