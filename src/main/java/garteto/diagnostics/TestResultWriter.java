package garteto.diagnostics;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.mobilediagnostic.common.RecordedFilesUploader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Keeps what the SDK reports for a test: the result lines on external storage
 * (autotest_result.txt holds "testId=status," entries, xmd.txt holds "name=status," entries, one
 * entry per test, newest first), the media a test recorded (copied into the app's files under
 * the names the results upload looks for), and the log files of the stress tests (uploaded).
 */
public class TestResultWriter {

    private static final String TAG = "TestResultWriter";
    private Context context;
    private File resultFile;
    private File namedResultFile;

    public TestResultWriter() {
    }

    public TestResultWriter(Activity activity) {
        this.context = activity;
    }

    /** Chooses the result files; nothing is written while external storage is not mounted. */
    public void initResultFile() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String root = Environment.getExternalStorageDirectory().getAbsolutePath();
            resultFile = new File(root, "autotest_result.txt");
            namedResultFile = new File(root, "xmd.txt");
        }
    }

    public void recordResult(int testId, int status) {
        storeEntry(resultFile, String.valueOf(testId), status);
    }

    public void writeResult(String testName, int status) {
        storeEntry(namedResultFile, testName, status);
    }

    /** Replaces the key's entry in the file's first line, or puts a new entry in front. */
    private void storeEntry(File file, String key, int status) {
        if (file == null || key == null) {
            return;
        }
        try {
            String line = "";
            if (file.exists()) {
                BufferedReader reader = new BufferedReader(new FileReader(file));
                String first = reader.readLine();
                reader.close();
                if (first != null) {
                    line = first;
                }
            }
            StringBuilder kept = new StringBuilder(key + "=" + status + ",");
            for (String entry : line.split(",")) {
                if (entry.length() > 0 && !entry.startsWith(key + "=")) {
                    kept.append(entry).append(',');
                }
            }
            OutputStream out = new FileOutputStream(file);
            out.write(kept.toString().getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            Log.w(TAG, "result not stored in " + file + ": " + e.getMessage());
        }
    }

    /**
     * Copies a picture the SDK saved to destDir/name plus the picture's extension (e.g.
     * camera.jpg), replacing an earlier one.
     */
    public static void copyImages(String sourcePath, String destDir, String name) {
        File source = new File(sourcePath);
        String fileName = source.getName();
        int dot = fileName.lastIndexOf('.');
        String extension = dot < 0 ? "" : fileName.substring(dot);
        try {
            copy(source, new File(destDir, name + extension));
        } catch (IOException e) {
            Log.w(TAG, "image not copied: " + e.getMessage());
        }
    }

    /** Copies a recorded clip into the app's files: kind 0 the camera video, 1 the automatic one. */
    public void saveVideo(File source, int kind) {
        String fileName = source.getName();
        int dot = fileName.lastIndexOf('.');
        String extension = dot < 0 ? ".mp4" : fileName.substring(dot);
        try {
            copy(source, new File(context.getFilesDir(), (kind == 0 ? "video" : "auto_video") + extension));
        } catch (IOException e) {
            Log.w(TAG, "video not copied: " + e.getMessage());
        }
    }

    /** Copies on a background thread; the source is kept. */
    public void copyFileInBackground(final File source, final File destination) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    copy(source, destination);
                } catch (IOException e) {
                    Log.w(TAG, "file not copied: " + e.getMessage());
                }
            }
        }, TAG).start();
    }

    /** Uploads a test's log file with the media of the current transaction. */
    public void upload(File logFile) {
        String transactionId = ((MobileDiagnosticApplication) context.getApplicationContext()).getConfigValue("trans_id");
        ArrayList<File> files = new ArrayList<File>();
        files.add(logFile);
        new RecordedFilesUploader(context, transactionId == null ? "0" : transactionId).upload(files);
    }

    private static void copy(File source, File destination) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(destination);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
