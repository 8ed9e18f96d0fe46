/*
 * Selects whether the joined app query lists the packages of running processes or all installed
 * applications.
 */
package com.obdator.engine.info;

enum InfoScope {
    RUNNING,
    INSTALLED
}
