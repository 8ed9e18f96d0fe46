/*
 * Reads per-SIM-slot phone data and streams signal strength to a SignalCallback. The getters take
 * a slot index and use the invoke helpers, which call a named TelephonyManager method that takes
 * one int through reflection and turn its result into a string, a readiness flag or an int. The
 * helpers rethrow every failure as a plain Exception so that callers can fall back. start stores
 * the callback, builds one listener per slot and has the subclass's startListening register them
 * with the mode set just before; stop re-registers them with LISTEN_NONE.
 */
package garteto.gi;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public abstract class PhoneInfo {

	/**
	 * Event mask that startListening passes on registration: LISTEN_SIGNAL_STRENGTHS after start,
	 * LISTEN_NONE after stop.
	 */
	private int mode;

	public final static String telephonyManagerClassName = "android.telephony.TelephonyManager";

	Context context;
	TelephonyManager telephonyManager;
	/**
	 * Both slot listeners read this on every signal event, so it must be set before listening
	 * begins.
	 */
	SignalCallback callback;
	
	PhoneStateListener slot0Listener;
	PhoneStateListener slot1Listener;
	
	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public String getDeviceId(int sim) {
		String deviceIMEI = "";
		try {
			deviceIMEI = this.invokeStringMethod("getDeviceId", sim, telephonyManagerClassName);
		} catch (Exception e) {
			// On failure the empty string set above is returned.
			e.printStackTrace();
		}
		return deviceIMEI;
	}

	public PhoneInfo(Context context) {
		this.context = context;
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	private void createListeners() {
		slot0Listener = new SlotZeroSignalListener(this);
		slot1Listener = new SlotOneSignalListener(this);
	}

	public void start(SignalCallback callback) {
		
		this.callback = callback;
		
		createListeners();
		setMode(PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		startListening();
	}

	public void stop() {
		
		// The registered listeners are re-registered with LISTEN_NONE, and the callback stays set.
		if (slot0Listener == null || slot1Listener == null) {
			// Listeners are built here only when missing, so the LISTEN_NONE call targets the same
			// objects that start registered.
			createListeners();
		}
		setMode(PhoneStateListener.LISTEN_NONE);
		startListening();
	}

	public abstract void startListening();

	public int getNetworkType(int sim) {
		// Returns -1 for every slot; the dual-SIM subclass overrides this with a per-slot lookup.
		return -1;
	}

	public boolean isSimReady(int sim) {
		return false;
	}

	public String getSimOperatorName(int sim) {
		return "";
	}

	public int invokeIntMethod(String methodName, int sim) throws Exception {
		int number;
		try {
			Class<?> telephonyClass = Class.forName(telephonyManager.getClass().getName());
			Method method = telephonyClass.getMethod(methodName, new Class[] { int.class });
			Object[] param = new Object[] { Integer.valueOf(sim) };
			// The result is parsed from its string form, so a non-numeric result throws and
			// becomes the generic exception.
			number = Integer.parseInt(method.invoke(telephonyManager, param).toString());
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("Network Type");
		}
		return number;
	}

	public String invokeStringMethod(String methodName, int sim, String className) throws Exception {
		String key = null;
		Object obj = null;
		Class<?> toCall = null;
		try {
			// When the named class is the manager's runtime class, the method runs on the held
			// manager; otherwise a new instance of the named class is built from the context and
			// used instead.
			if (className.equalsIgnoreCase(telephonyManager.getClass().getName())) {
				Class<?> forId = Class.forName(className);
				toCall = forId;
			} else {
				Class<?> forId = Class.forName(className);
				Class<?>[] paramTypes = { Context.class };
				java.lang.reflect.Constructor<?> cont = forId.getConstructor(paramTypes);
				Object[] arg = { context };
				obj = cont.newInstance(arg);
				toCall = forId;
			}
			Method idunno = toCall.getMethod(methodName, new Class[] { int.class });
			Object[] param = new Object[] { Integer.valueOf(sim) };
			Object id;
			if (obj == null) {
				id = idunno.invoke(telephonyManager, param);
			} else {
				id = idunno.invoke(obj, param);
			}
			// A null result leaves key null, and that null is returned rather than an exception.
			if (id != null) {
				key = id.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception(methodName);
		}
		return key;
	}

	public boolean invokeBooleanMethod(String methodName, int sim, String className) throws Exception {
		boolean result = false;
		Object obj = null;
		Class<?> toCall = null;
		try {
			if (className.equalsIgnoreCase(telephonyManager.getClass().getName())) {
				Class<?> forId = Class.forName(className);
				toCall = forId;
			} else {
				Class<?> forId = Class.forName(className);
				Class<?>[] paramTypes = { Context.class };
				java.lang.reflect.Constructor<?> cont = forId.getConstructor(paramTypes);
				Object[] arg = { context };
				obj = cont.newInstance(arg);
				toCall = forId;
			}
			Method idunno = toCall.getMethod(methodName, new Class[] { int.class });
			Object[] param = new Object[] { Integer.valueOf(sim) };
			Object id;
			if (obj == null) {
				id = idunno.invoke(telephonyManager, param);
			} else {
				id = idunno.invoke(obj, param);
			}
			if (id != null) {				
				int current = Integer.parseInt(id.toString());
				// PIN-required and PUK-required count as ready along with SIM_STATE_READY, so a
				// locked but present SIM gives true; any other state or a null result gives false.
				if(current == TelephonyManager.SIM_STATE_PIN_REQUIRED || current == TelephonyManager.SIM_STATE_PUK_REQUIRED || current == TelephonyManager.SIM_STATE_READY) {
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception(methodName);
		}
		return result;
	}

	public String invokeOperatorMethod(String methodName, int sim, String className) throws Exception {
		String name = "";
		Object obj = null;
		Class<?> toCall = null;
		try {
			if (className.equalsIgnoreCase(telephonyManager.getClass().getName())) {
				Class<?> forId = Class.forName(className);
				toCall = forId;
			} else {
				Class<?> forId = Class.forName(className);
				Class<?>[] paramTypes = { Context.class };
				java.lang.reflect.Constructor<?> cont = forId.getConstructor(paramTypes);
				Object[] arg = { context };
				obj = cont.newInstance(arg);
				toCall = forId;
			}
			Method idunno = toCall.getMethod(methodName, new Class[] { int.class });
			Object[] param = new Object[] { Integer.valueOf(sim) };
			Object id;
			if (obj == null) {
				id = idunno.invoke(telephonyManager, param);
			} else {
				id = idunno.invoke(obj, param);
			}
			// A null result throws here and is rethrown as the generic exception, so the caller's
			// fallback applies.
			name = id.toString();
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("Network Operator");
		}
		return name;
	}
}
