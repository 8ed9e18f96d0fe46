/*
 * Runnable that calls wipeData with no extra flags on the receiver's DevicePolicyManager; !!
 * throws if that manager is null.
 */
package com.lanravio.workProfile

import android.app.admin.DevicePolicyManager

internal class WipeDeviceTask(private val receiver: FetchImeiDeviceAdminReceiver) : Runnable {
    override fun run() {
        val manager: DevicePolicyManager = receiver.policyManager!!
        manager.wipeData(0)
    }
}
