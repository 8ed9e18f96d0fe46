package garteto.batterywear;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * The stress test's sample log: a CSV in the app's files folder with one row per sample (index,
 * seconds, battery level, drain rate, battery temperature, CPU, RAM, disk). Rows arrive with
 * their own leading line break. close returns the file, also when called again after closing.
 */
public class DataLogger {

    private static final String TAG = "DataLogger";
    private static final String HEADER = " SrNo , Epoch , BatteryPercent , DrainRate , BatteryTemp , Cpu , Ram , DiskSpace ";

    private final Context context;
    private File file;
    private Writer writer;

    public DataLogger(Context context) {
        this.context = context;
    }

    /** Starts a new log file with the column headings. */
    public void open() {
        try {
            File dir = new File(context.getFilesDir(), "StressTest");
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            file = new File(dir, "stresstestlog_" + System.currentTimeMillis() + ".csv");
            writer = new FileWriter(file, false);
            writer.write(HEADER);
            writer.flush();
        } catch (IOException e) {
            Log.e(TAG, "open: " + e.getMessage());
            writer = null;
        }
    }

    public boolean isOpen() {
        return writer != null;
    }

    /** Appends the rows in order. */
    public void write(List<String> rows) {
        if (writer == null) {
            return;
        }
        try {
            for (String row : rows) {
                writer.write(row);
            }
            writer.flush();
        } catch (IOException e) {
            Log.e(TAG, "write: " + e.getMessage());
        }
    }

    /** Closes the log if open and returns its file (null when none was opened). */
    public File close() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                Log.e(TAG, "close: " + e.getMessage());
            }
            writer = null;
        }
        return file;
    }
}
