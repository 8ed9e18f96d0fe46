package com.lanravio.mobilediagnostic.app;

import android.content.Context;
import android.content.Intent;

/**
 * Purpose: Utility class for Applications Broadcast messages
 */
public final class BroadcastHelper {

    /**
     * Sender id for push messaging.
     */
    public static final String SENDER_ID = "YOUR_SENDER_ID";
    
    /**
     * Base URL of the application server.
     */
    static final String SERVER_URL = "http://203.0.113.10";
    /**
     * Intent used to display a message in the screen.
     */
    public static final String ACTION_DISPLAY_MESSAGE = "com.lanravio.mobilediagnostic.app.DISPLAY_MESSAGE";
    /**
     * Intent to register with server.
     */
    public static final String ACTION_REG_SERVER = "com.lanravio.mobilediagnostic.app.REG_SERVER";
    
    /**
     * Intent's extra that contains the message to be displayed.
     */
    public static final String EXTRA_MESSAGE = "message";

    /**
     * Notifies UI to display a message.
     * <p>
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void sendDisplayMessage(Context context, String message) {
        // No package is set, so every receiver registered for this action gets the broadcast.
        Intent intent = new Intent(ACTION_DISPLAY_MESSAGE);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
    
    /**
	 * Broadcasts a registration message.
	 * 
	 * @param context Instance of calling Service
	 * @param message
	 *            message to broadcast
	 */
	public static void sendRegistration(Context context, String message) {
		// Uses the same extra key as display messages. Receivers tell the two apart only by
		// action.
		Intent intent = new Intent(ACTION_REG_SERVER);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
}
