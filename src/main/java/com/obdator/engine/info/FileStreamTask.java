/*
 * Opens a FileInputStream for one path as a Callable, so PackageUtils can limit the open with a
 * timeout; any failure to open yields null instead of an exception.
 */
package com.obdator.engine.info;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.concurrent.Callable;

final class FileStreamTask implements Callable {
    final String path;

    FileStreamTask(String path) {
        this.path = path;
    }

    public InputStream openStream() {
        InputStream inputStream = null;
        try {
            return new FileInputStream(this.path);
        } catch (Exception e) {
            return inputStream;
        }
    }

    @Override
    public Object call() {
        return openStream();
    }
}
