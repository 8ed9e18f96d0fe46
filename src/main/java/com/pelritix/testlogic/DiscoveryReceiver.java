/*
 * Receives discovery broadcasts for a BluetoothTest and ends its run. A found device is added to
 * the owner's list and ends the run at once with code 20001. A finished scan ends the run the same
 * way, but only after at least 12 seconds have elapsed; other actions are ignored.
 */
package com.pelritix.testlogic;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import garteto.diagnostics.KinesisLogger;

class DiscoveryReceiver extends BroadcastReceiver {


    final BluetoothTest owner;

    DiscoveryReceiver(BluetoothTest bluetoothTest) {
        super();
        owner = bluetoothTest;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        KinesisLogger.getInstance().logRecord(owner.context,  Log.INFO, "BluetoothTest", "mReceiver ", "");
        String action = intent.getAction();
        // Broadcasts arrive only while the receiver is registered, so the flag is kept true here.
        owner.receiverRegistered = true;
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            KinesisLogger.getInstance().logRecord(owner.context,  Log.INFO, "BluetoothTest", "mReceiver ", " action found");
            BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device != null) {
                KinesisLogger.getInstance().logRecord(owner.context,  Log.INFO, "BluetoothTest", "mReceiver ", " device not null");
                owner.deviceList.add(device.getName() + "\n" + device.getAddress());
            }
            if (TestBaseLogic.listener != null) {
                TestBaseLogic.listener.onStatus(new Object[]{5061});
            }
        } else {
            if (!BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                return;
            }
            KinesisLogger.getInstance().logRecord(owner.context,  Log.INFO, "BluetoothTest", "mReceiver ", " action finished");
            // A finished scan during the first 12 ticks is ignored; the poll task restarts
            // discovery every third tick, so a later finish can still end the run.
            if (owner.elapsedSeconds < 12) {
                return;
            }
            if (TestBaseLogic.listener != null) {
                TestBaseLogic.listener.onStatus(new Object[]{5061});
            }
        }
        // Reached for every found broadcast, even one with a null device extra; calls after the
        // first only log, because state is then 2.
        owner.setTestResult(20001);
    }
}
