/*
 * Public file filter that accepts a path only when the full absolute path matches .*\.csv, so
 * report.csv passes and report.csv.bak does not.
 */
package com.lanravio.mobilediagnostic.app;

import java.io.File;
import java.io.FileFilter;

public class CsvFileFilter implements FileFilter {
    final Object activity;

    public CsvFileFilter(Object activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(File path) {
        return (path.getAbsolutePath().matches(".*\\.csv"));
    }
}
