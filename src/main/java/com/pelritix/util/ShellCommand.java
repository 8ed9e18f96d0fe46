/*
 * Enum pairing each shell command constant with the argument array given to exec.
 */
package com.pelritix.util;

public enum ShellCommand {

    check_su_binary(new String[] { "/system/xbin/which", "su" });

    String[] command;

    ShellCommand(String[] command) {
        this.command = command;
    }
}
