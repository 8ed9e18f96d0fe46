/*
 * Holds the name, address and class of one Bluetooth device together with the BluetoothTest that
 * owns it.
 */
package com.pelritix.testlogic;

public class BluetoothDeviceInfo {

    String name;
    String address;
    int deviceClass;
    final BluetoothTest owner;

    private BluetoothDeviceInfo(BluetoothTest bluetoothTest,String name,String address, int deviceClass) {
        this.owner = bluetoothTest;
        this.name= name;
        this.address=address;
        this.deviceClass=deviceClass;
    }
}
