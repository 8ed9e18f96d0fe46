/*
 * Writes six check results into the fragment's checkStatuses, each under its item key. It calls
 * ensureLocationEnabled only after all six are stored, so that step runs against the updated
 * statuses.
 */
package com.pelritix.fragment;

class StateSaveRunnable
  implements Runnable
{
  final BatteryWearConditionCheckFragment owner;
  
  StateSaveRunnable(BatteryWearConditionCheckFragment owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void run()
  {
    owner.checkStatuses.put(owner.wifiItemKey, owner.isWifiDisabled());
    owner.checkStatuses.put(owner.gpsItemKey, owner.isGpsDisabled());
    owner.checkStatuses.put(owner.bluetoothItemKey, owner.isNetworkDisconnected());
    owner.checkStatuses.put(owner.batteryItemKey, owner.isPowerSaveOff());
    owner.checkStatuses.put(owner.locationItemKey, owner.isNotCharging());
    owner.checkStatuses.put(owner.chargingItemKey, owner.isChargingDisabled());
    owner.ensureLocationEnabled();
  }
}
