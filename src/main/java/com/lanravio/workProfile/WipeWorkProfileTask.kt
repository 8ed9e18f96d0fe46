/*
 * Runnable that calls wipeData with no flags through the DevicePolicyManager taken from the
 * RetrieveIMEI context, and does nothing when that service is null. When the caller is a profile
 * owner, wipeData removes only the managed profile.
 */
package com.lanravio.workProfile

import android.app.admin.DevicePolicyManager
import android.content.Context
import android.util.Log

internal class WipeWorkProfileTask(private val retrieveImei: FetchImeiDeviceAdminReceiver.RetrieveIMEI) : Runnable {
    override fun run() {
        Log.e("fetchimei", "Fetchimei @@Delete work profile")
        val manager = retrieveImei.context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager?
        if (manager != null) {
            manager.wipeData(0)
        }

    }
}
