/*
 * Picks a storage directory, tests whether a path can be written, and starts background file
 * moves. getStorageDirectory prefers the first path in the SECONDARY_STORAGE environment variable
 * and otherwise uses the primary external storage directory. isWritable checks mount state through
 * df output from Android 4.4 (KitKat) on, and on older versions writes and deletes a probe file.
 */
package com.lanravio.mobilediagnostic.common;

import android.os.Build;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class StorageUtils {

	public static File getStorageDirectory(){
        if (getSecondaryStorage() != null) {
            return getSecondaryStorage();
        } else if(getExternalStorage() != null){
			return getExternalStorage();
        } else {
            return null;
        }
	}
	
	private static File getSecondaryStorage(){
		String secondaryStorageNativePath = System.getenv("SECONDARY_STORAGE");
        if(secondaryStorageNativePath != null) {
            // The variable may hold several colon-separated paths and only the first is used, so
            // "/a:/b" gives /a.
            String[] strPaths = secondaryStorageNativePath.trim().split(":");
            String secondaryStorageJavaPath = strPaths[0];
            File secondaryStorage = new File(secondaryStorageJavaPath);
            return secondaryStorage;
        }
        return null;
	}
	
	private static File getExternalStorage(){
		String androidExternalStoragePath =  Environment.getExternalStorageDirectory().getAbsolutePath();
        File externalStorage = new File(androidExternalStoragePath);
        return externalStorage;
	}

    public static boolean isWritable(String path) {
        // From KitKat on, a path counts as writable when it appears in df output; no write is
        // tried.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return isPathMounted(path);
        }

        try {
            // The probe file test.txt sits inside the given directory; an existing one is
            // replaced, and any exception on the way makes the result false.
            File dir = new File(path + "/test.txt");
            if (dir.exists())
                dir.delete();
            dir.createNewFile();
            FileOutputStream out = new FileOutputStream(dir);
            OutputStreamWriter osw = new OutputStreamWriter(out);
            osw.write("Test");
            osw.close();
            out.flush();
            out.close();
            dir.delete();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isPathMounted(String path) {
        boolean mounted = false;

        try {
            Process p = Runtime.getRuntime().exec("df");
            BufferedReader read = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            while ((line = read.readLine()) != null) {
                // Any df line that contains the path as a substring counts as mounted.
                if (line.contains(path) ) {
                    mounted = true;
                    break;
                }
            }
        } catch (Exception exception) {
        }
        // Stays false when df cannot run or its output cannot be read.
        return mounted;
    }

    /**
     * Returns at once; the copy runs on a new thread, deletes the source after a successful copy
     * and reports no result back.
     */
    public static void copyFileAsync(File src, File dst) throws IOException {
        Thread t = new Thread(new FileCopyTask(src, dst));
        t.start();
    }
}
