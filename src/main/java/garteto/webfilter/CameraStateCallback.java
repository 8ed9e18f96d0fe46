package garteto.webfilter;

import android.content.Context;

/**
 * Looks the host of its UrlLookup up on the network.
 */
interface CameraStateCallback {
    ImageAvailableListener lookup(Context context, int timeoutMillis);
}
