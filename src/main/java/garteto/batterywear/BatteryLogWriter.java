/*
 * Keeps a single CSV log under a BatteryWear folder at the external storage root. createLogFile or
 * hasLogFile chooses the file and stores it in logFile, while writeLogPoints appends caller-built
 * rows to it and getLogFile returns it, so one of the first two must run before either of the
 * others.
 */
package garteto.batterywear;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

public class BatteryLogWriter {

    public static final String TAG =  BatteryLogWriter.class.getSimpleName();
    Context context;
    File logFile;

    public BatteryLogWriter(Context context) {
        this.context = context;
    }

    public File getLogFile() {

        if (logFile.exists()) {
            return logFile;
        }
        return null;
    }

    public void createLogFile(String fileName) {
        try {

            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "BatteryWear");
            if (!file.exists()) {
                file.mkdir();
            }

            // An existing file is deleted and recreated empty, so the length read next is 0 and
            // the heading row starts a fresh file.
            this.logFile = new File(file, fileName);
            if (!logFile.exists()) {
                logFile.createNewFile();
            } else {
                logFile.delete();
                logFile.createNewFile();

            }

            long i;
            i = logFile.length();
            String cvsColumnHeadings = " SrNo " + ", " +
                    " Epoch " + ", " +
                    " BatteryPercent " + ", " +
                    " Current " + ", " +
                    " BatteryTemp " + ", " +
                    " Ram " + ", " +
                    " Cpu " + ", " +
                    " DiskSpace " + ", " +
                    " CurrentUsingReceiver";
            RandomAccessFile raf = new RandomAccessFile(logFile, "rw");
            raf.seek(i);
            // No line break follows the heading, so the first appended row continues this line
            // unless it begins with one.
            raf.writeBytes(cvsColumnHeadings);
            raf.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void writeLogPoints(List<String> listOfLogPoints) {

        RandomAccessFile raf = null;
        try {

            if (!logFile.exists()) {
                logFile.createNewFile();
            }
            long i;
            raf = new RandomAccessFile(logFile, "rw");
            for (int cnt = 0; cnt < listOfLogPoints.size(); cnt++) {
                // The end is re-read for every row so each write lands after the previous one;
                // rows go out exactly as given, one byte per char.
                i = logFile.length();
                String cvsRow = listOfLogPoints.get(cnt);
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

    public boolean hasLogFile(){
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "BatteryWear");
        if (!file.exists()) {
            file.mkdir();
        }

        // Also repoints logFile at the fixed batterywearlog.csv, so later writes go there whatever
        // name createLogFile was given.
        this.logFile = new File(file, "batterywearlog.csv");
        if (logFile.exists()) {
            return true;
        }
        return false;
    }

}
