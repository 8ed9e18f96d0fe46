/*
 * Optional plain-text scan log on external storage. open starts a fresh file, log and logDetection
 * write only while a writer exists, so calls before open or after a failed open are dropped, and
 * close releases the writer.
 */
package com.obdator.engine;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

class ScanLog
{
    private static PrintWriter writer = null;
    /**
     * Fixed once at class load from the external storage directory.
     */
    private static String logPath = Environment.getExternalStorageDirectory().getPath() + "/webroot/scanlog.txt";

    public static void close()
    {
        if (null != writer)
        	writer.close();
    }

    public static void open(Context context)
    {
    	try {
	    	File file = new File(logPath);
	    	// Deleting first means each open starts an empty log.
	    	if (file.exists()) file.delete();
	    	// Creates the log folder when it does not exist yet.
	    	file.getParentFile().mkdirs();
	    	file.createNewFile();
	    	writer = new PrintWriter(logPath);
    	} catch(IOException e) {
    		AppLogger.verbose("Error opening scanlog file");
    	}
    }
    
    public static void log(String message)
    {
        if (null != writer)
        {
            writer.println(String.format("%s  %s", timestamp(), message));
            // Flushing after each line keeps the file current if the process ends without close.
            writer.flush();
        }
    }

    /**
     * Writes one line per processed entry. A detection adds its name after DETECTION and the
     * category value at the end; a null filePath logs only the package, a null packageName only
     * the path, e.g. "<time> - DETECTION: Name - /path/a.apk - pkg - 3" when both are set.
     */
    public static void logDetection(String filePath, String packageName, DefinitionMetadata malwareInfo)
    {
        if (null != writer)
        {                  
            if (malwareInfo != null)
            {
                int match = malwareInfo.getCategory().getValue();
                String name = "DETECTION: " + malwareInfo.getName();
                
                if (filePath == null)
                    writer.println(String.format("%s - %s - %s - %d", timestamp(), name, packageName, match));
                else if (packageName == null)
                    writer.println(String.format("%s - %s - %s - %d", timestamp(), name, filePath, match));
                else
                    writer.println(String.format("%s - %s - %s - %s - %d", timestamp(), name, filePath, packageName, match));

            }
            else
            {
                // Clean or ignored entries omit name and category.
                if (filePath == null)
                    writer.println(String.format("%s - %s", timestamp(), packageName));
                else if (packageName == null)
                    writer.println(String.format("%s - %s", timestamp(), filePath));
                else
                    writer.println(String.format("%s - %s - %s", timestamp(), filePath, packageName));
            }            
            
        }
    }
    private static String timestamp()
    {
        Date date = new Date();
        // Building the formatter per call means no SimpleDateFormat instance, which is not
        // thread-safe, is shared between scan threads.
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdfDate.format(date);
    }
}
