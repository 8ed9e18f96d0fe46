package com.obdator.engine;

import android.content.Context;

/**
 * Scans one file on its own thread and brackets the work with scan start and scan complete events.
 */
class ScanFileThread extends Thread
{

    private String filePath;
    private Context appContext;

    /**
     * Creates a new ScanFileThread for a file
     *
     * @param context
     * @param fileName
     */
    public ScanFileThread(Context context, String fileName)
    {
        // Only the application context is kept, so the thread does not hold an activity or service
        // context after it ends.
        appContext = context.getApplicationContext();
        filePath = fileName;
    }

    /**
     * Scans the file
     */
    @Override
    public void run()
    {
        try
        {
            EngineEventIntents.sendFileScanStart(appContext, filePath);

            // check to see if the file is in our detection list first
            boolean skip = FileThreatList.getFileByName(appContext, filePath) != null;

            // A file that is already in the threat list is not rescanned and raises no second
            // detection event.
            if (!skip)
            {
                AppLogger.warning("Scanning file: " + filePath);

                if (ScanManager.scanByPath(appContext, ScanType.SYNC_FSS, filePath, null) != null)
                {
                    // The detection event takes an array, so a single-entry array carries this
                    // file's threat list record.
                    FileQuarantineItem[] infected = new FileQuarantineItem[1];
                    infected[0] = FileThreatList.getFileByName(appContext, filePath);

                    //if our addition to the threat list failed, we will fail here
                    if (infected[0] != null)
                    {
                        EngineEventIntents.sendFileDetection(appContext, infected);
                    }
                }
            } else
            {
                AppLogger.info("Skipping scan, file already detected");
            }
        } catch (Exception e)
        {
            AppLogger.error("ScanFileRunnable: Background def update of empty defs failed - unable to scan with empty defs", e);
        } finally
        {
            // Runs even when the scan throws, so every start event is matched by a complete event.
            EngineEventIntents.sendFileScanComplete(appContext, filePath);
        }
    }

}
