package com.pelritix.testlogic;

import android.os.AsyncTask;

/**
 * The type PerformanceAsyncTask reads the performance metrics in the background.
 */
class PerformanceAsyncTask
        extends AsyncTask<Void, Void, Void>
{
    /**
     * Performance test object.
     */
    final PerformanceTest performanceTest;

    /**
     * PerformanceAsyncTask constructor.
     * @param performanceTest
     */
    private PerformanceAsyncTask(PerformanceTest performanceTest)
    {
        this.performanceTest = performanceTest;
    }

    /**
     * The readings and their listener status updates run on the AsyncTask worker thread, so the
     * listener receives these calls off the main thread. The fields are written here, not in
     * onPostExecute.
     */
    @Override
    protected Void doInBackground(Void... params)
    {
        // collect readings
        performanceTest.signalStrength = performanceTest.readCellSignal();
        performanceTest.cpuPercent = performanceTest.readCpuPercent();
        performanceTest.wifiSignal = performanceTest.readSignalLevel();

        //read network traffic
        Object[] trafficData=(Object[])performanceTest.collectTrafficSample();
        performanceTest.rxBytesMb = (long)trafficData[0];
        performanceTest.txBytesMb = (long)trafficData[1];

        return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {
        super.onPostExecute(result);
    }
}
