package com.pelritix.testlogic;

/**
 * Periodic task checking the state of the USB connection.
 */
class UsbPollTask implements Runnable {
    final UsbTestLogic usbTest;

    UsbPollTask(UsbTestLogic usbTest) {
        this.usbTest = usbTest;
    }

    @Override
    public void run() {
        try {

            /*
             * Quit if tests are out of time
             */
            if (usbTest.elapsedSeconds >= usbTest.timeoutSeconds) {
                if (!usbTest.connected) {
                    // State 2 means a result was already sent; the guard also keeps listener
                    // updates from repeating.
                    if (usbTest.testState != 2) {
                        if (TestBaseLogic.listener != null) {
                            TestBaseLogic.listener.onUpdate(new Object[]{5154});
                        }

                        // reportState ends the test: it sets state 2, removes the receivers and
                        // cancels any queued run.
                        usbTest.reportState(20002, 3901);

                    }
                } else {
                    if (usbTest.testState != 2) {
                        if (TestBaseLogic.listener != null) {
                            TestBaseLogic.listener.onStatus(new Object[]{5153});
                        }
                        usbTest.reportCode(20001);
                        usbTest.connectionHandled = true;
                    }
                }
                // Otherwise keep waiting
            } else {

                // The repost comes before the checks; if they throw, reportException removes this
                // queued run again through cancelPendingTask.
                usbTest.handler.postDelayed(this, UsbTestLogic.POLL_INTERVAL_MS);
                /*
                 * Get the current charge state
                 */

                if (!usbTest.connected) {

                    // Registering again also refreshes batteryIntent, which the receiver reads for
                    // the plugged value.
                    usbTest.registerBatteryReceiver();
                    if (TestBaseLogic.listener != null) {
                        // Example: with a timeout of 11 and 3 elapsed runs, the listener gets
                        // 10001 and 8.
                        TestBaseLogic.listener.onStatus(new Object[]{10001, usbTest.timeoutSeconds - usbTest.elapsedSeconds});
                    }
                } else {
                    if (usbTest.testState != 2) {
                        if (TestBaseLogic.listener != null) {
                            TestBaseLogic.listener.onStatus(new Object[]{5153});
                        }
                        // reportCode cancels the run just queued above, so polling stops as soon
                        // as success is reported.
                        usbTest.reportCode(20001);
                        usbTest.connectionHandled = true;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            usbTest.reportException( e);
        }
        // Each run is posted 1000 ms after the previous one, so this count approximates seconds of
        // polling.
        usbTest.elapsedSeconds++;
    }
}
