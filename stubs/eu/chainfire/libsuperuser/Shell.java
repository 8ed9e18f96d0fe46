// Stands in for libsuperuser's Shell (no registry serves it): runs a command in a root shell.
package eu.chainfire.libsuperuser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Shell {

    /** Runs commands through "su". */
    public static class SU {

        /**
         * Feeds the command to a "su" shell and returns the lines it printed on standard output,
         * or null when the shell could not be started.
         */
        public static List<String> run(String command) {
            return Shell.run("su", command);
        }
    }

    static List<String> run(String shell, String command) {
        List<String> lines = new ArrayList<String>();
        try {
            Process process = Runtime.getRuntime().exec(shell);
            Thread errorDrain = drain(process.getErrorStream());
            OutputStream stdin = process.getOutputStream();
            stdin.write((command + "\nexit\n").getBytes("UTF-8"));
            stdin.flush();
            stdin.close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            reader.close();
            process.waitFor();
            errorDrain.join();
            // a refused root request ends with 255 and prints nothing
            if (process.exitValue() == 255 && lines.isEmpty()) {
                return null;
            }
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
        return lines;
    }

    private static Thread drain(final InputStream stream) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[1024];
                try {
                    while (stream.read(buffer) != -1) {
                        // discarded, as the library does without an error listener
                    }
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        });
        thread.start();
        return thread;
    }
}
