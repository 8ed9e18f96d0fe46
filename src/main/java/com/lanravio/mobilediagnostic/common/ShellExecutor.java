package com.lanravio.mobilediagnostic.common;

/**
 * The SDK's command runner for the telephony fall-backs here: execute gives the first output
 * line of the command, or "" when there is none, so callers can split and compare it directly.
 */
public class ShellExecutor extends com.pelritix.util.ShellExecutor {

    public String execute(String command) {
        String line = runCommand(command);
        return line == null ? "" : line.trim();
    }
}
