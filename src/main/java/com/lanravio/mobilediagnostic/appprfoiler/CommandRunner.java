/*
 * Runs a command and returns its standard output as a list of lines. It returns null if the
 * process cannot start, if reading fails or if the wait is interrupted.
 */
package com.lanravio.mobilediagnostic.appprfoiler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

class CommandRunner {

    /**
     * The array goes to exec unchanged, so the caller must split the arguments beforehand.
     */
    public static List<String> run(String[] command) {
        List<String> output = new ArrayList<String>();
        java.lang.Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            return null;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                output.add(line);
            }
            // Reads stdout to its end before waiting for exit; stderr is never read.
            process.waitFor();
        } catch (IOException e) {
            output = null;
        } catch (InterruptedException e) {
            output = null;
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
            }
        }
        if (process != null) {
            process.destroy();
        }
        return output;
    }
}
