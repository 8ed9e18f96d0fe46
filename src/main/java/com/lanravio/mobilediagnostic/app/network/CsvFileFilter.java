package com.lanravio.mobilediagnostic.app.network;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the CSV data logs in .DataLogs that ConfigurationBackground checks for empty files.
 */
class CsvFileFilter implements FileFilter {

    final ConfigurationBackground task;

    CsvFileFilter(ConfigurationBackground task) {
        this.task = task;
    }

    @Override
    public boolean accept(File path) {
        return path.getAbsolutePath().matches(".*\\.csv");
    }
}
