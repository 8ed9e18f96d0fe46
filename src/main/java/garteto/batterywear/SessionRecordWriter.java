/*
 * Keeps a per-session CSV record in the parent of the app's external files directory.
 * createSessionFile starts the file over with a heading row and writeDataPoints appends
 * caller-built rows. getSessionFile returns the file once one of the other two has set sessionFile
 * and the file still exists.
 */
package garteto.batterywear;

import android.content.Context;
import android.util.Log;

import garteto.diagnostics.KinesisLogger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

public class SessionRecordWriter {

    public static final String TAG = SessionRecordWriter.class.getSimpleName();
    Context context;
    File sessionFile;

    public SessionRecordWriter(Context context) {
        this.context = context;
    }

    public void createSessionFile() {
        try {
            // getExternalFilesDir(null) is the app's own external files folder; its parent is used
            // as the root, and a null return there ends in the catch below.
            File root = new File(context.getExternalFilesDir(null).getParent());

            this.sessionFile = new File(root, "batterywearsessionrecord.csv");
            // Whether or not the file existed, it ends up empty, so the heading is written at
            // offset 0.
            if (!sessionFile.exists()) {
                sessionFile.createNewFile();
            } else {
                sessionFile.delete();
                sessionFile.createNewFile();

            }

            long i;
            i = sessionFile.length();
            String cvsColumnHeadings = " Data_Point_Count " + ", " +
                    " Battery_Start_Level " + ", " +
                    " Battery_End_Level " + ", " +
                    " Session_Capacity " + ", " +
                    " Battery_Charging_Status " + ", " +
                    " Session_Start_Time " + ", " +
                    " Session_End_Time ";
            RandomAccessFile raf = new RandomAccessFile(sessionFile, "rw");
            raf.seek(i);
            raf.writeBytes(cvsColumnHeadings);
            raf.close();

        } catch (Exception e) {
            // Failures are printed and swallowed; the caller cannot tell whether the heading was
            // written.
            e.printStackTrace();
        }
    }

    public void writeDataPoints(List<String> listOfDataPoints) {

        RandomAccessFile raf = null;
        try {

            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "writeDataPoints:", "");

            File root = new File(context.getExternalFilesDir(null).getParent());
            this.sessionFile = new File(root, "batterywearsessionrecord.csv");
            if (!sessionFile.exists()) {
                KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "writeDataPoints:", " file not present");
                sessionFile.createNewFile();
            }
            long i;
            raf = new RandomAccessFile(sessionFile, "rw");
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "writeDataPoints:", " data point size " + listOfDataPoints.size());
            // Rows are written exactly as given, each at the current end of file, so line breaks
            // must come from the callers; an empty list writes nothing.
            for (int cnt = 0; cnt < listOfDataPoints.size(); cnt++) {
                i = sessionFile.length();
                String cvsRow = listOfDataPoints.get(cnt);
                raf.seek(i);
                raf.writeBytes(cvsRow);
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    public File getSessionFile() {
        // The null check covers a call made before either other method has assigned sessionFile.
        if (this.sessionFile != null && this.sessionFile.exists()) {
            return this.sessionFile;
        } else {
            return null;
        }
    }

}
