/*
 * Runs external processes through Runtime.exec and returns their standard output. A command string
 * yields only its first output line; a ShellCommand's argument array yields every line.
 */
package com.pelritix.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ShellExecutor {

    private String lastOutputLine;
    private static String TAG= ShellExecutor.class.getName();

    /**
     * Executes the command and returns the first line of its output.
     */
    public String runCommand(String command) {

        Runtime runtime = Runtime.getRuntime();

        try {
            // exec splits the string on whitespace with no shell, so quotes, pipes and
            // redirections are not interpreted.
            Process mIpAddrProcess = runtime.exec(command);

            // Only standard output is read; the process's error stream is never consumed here.
            BufferedReader in = new BufferedReader(new InputStreamReader(mIpAddrProcess.getInputStream()));

            String inputLine = in.readLine();

            // Kept across calls; cleared when exec or readLine throws, so null is returned then.
            lastOutputLine = inputLine;

        } catch (IOException e) {
            lastOutputLine = null;
            e.printStackTrace();
        }

        return lastOutputLine;

    }


    /**
     * Returns null if the process cannot start and an empty list when it prints nothing. If
     * reading fails midway, it returns the lines read so far.
     */
    public ArrayList<String> runCommandForLines(ShellCommand shellCommand) {

        ArrayList<String> stringArrayList = new ArrayList<>();

        Process process;
        try {
            // The array form passes each element as its own argument, with no further splitting.
            process = Runtime.getRuntime().exec(shellCommand.command);
        } catch (Exception ex) {
            return null;
        }

        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;

        try {
            while ((line = reader.readLine()) != null) {
                Log.d(TAG, "--> Line received: " + line);
                stringArrayList.add(line);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }


        return stringArrayList;
    }
}
