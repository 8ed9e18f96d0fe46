/*
 * Static helper that logs debug messages tagged with a Context subclass's fully qualified name.
 */
package garteto.modules;

import android.content.Context;
import android.util.Log;

public class DiagnosticLog {
	
	public static void logDebug(Class<? extends Context> className,String msg){
		Log.d(className.getName(), msg);
	}
	
	public static  String getLogTag(){
		return "";
	}

}
