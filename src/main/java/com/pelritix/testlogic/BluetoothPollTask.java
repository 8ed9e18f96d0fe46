/*
 * Runs once a second on the owning BluetoothTest's handler, counting elapsedSeconds up to
 * timeoutSeconds, refreshing devices every third tick and sending the remaining seconds to the
 * listener. At the timeout it ends the run through the owner: code 20002 with reason 2502 if no
 * device was found, otherwise 20001.
 */
package com.pelritix.testlogic;

class BluetoothPollTask
        implements Runnable {

    final BluetoothTest owner;

    BluetoothPollTask(BluetoothTest bluetoothTest) {
        owner = bluetoothTest;
    }

    @Override
    public void run() {
        try {
            // From here the task no longer reschedules itself, so the timeout branch runs once per
            // chain of ticks.
            if (owner.elapsedSeconds >= owner.timeoutSeconds) {
                if (owner.state != 2) {
                    if (owner.deviceList.size() == 0) {
                        if (TestBaseLogic.listener != null) {
                            TestBaseLogic.listener.onUpdate(new Object[]{5060});
                        }
                        owner.setTestResultWithReason(20002, 2502);
                    } else {
                        if (TestBaseLogic.listener != null) {
                            TestBaseLogic.listener.onStatus(new Object[]{5061});
                        }
                        owner.setTestResult(20001);
                    }
                }
            } else {
                // Rescheduled before the work below, so an exception from collectDevices still
                // leaves the next tick queued; the catch then reports an error, and setTestError
                // removes that queued tick through stopAll.
                owner.handler.postDelayed(this, 1000L);
                // refresh paired devices and restart discovery every third tick
                if (owner.elapsedSeconds % 3 == 0) {
                    owner.collectDevices();
                }
                // Remaining time, e.g. a timeout of 20 at tick 5 sends 15.
                if (owner.state != 2) {
                    if (TestBaseLogic.listener != null) {
                        TestBaseLogic.listener.onStatus(new Object[]{10001, owner.timeoutSeconds - owner.elapsedSeconds});
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            owner.setTestError(e);
        }
        // Incremented after every run, including the timeout run and failures, so ticks 0, 3, 6
        // and so on call collectDevices.
        owner.elapsedSeconds++;
    }
}
