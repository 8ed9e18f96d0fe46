/*
 * Copies one file to another on whatever thread runs it, then deletes the source, so the task acts
 * as a move. It streams through a 1024-byte buffer, prints any failure's stack trace instead of
 * throwing, and tries to close both streams whatever happened.
 */
package com.lanravio.mobilediagnostic.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class FileCopyTask implements Runnable {

    final File source;
    final File destination;

    FileCopyTask(File source, File destination) {
        this.source = source;
        this.destination = destination;
    }

    public void run() {
        InputStream in = null;
        OutputStream out = null;
        // Becomes true only after the whole loop and the flush finish; a failed close sets it back
        // to false.
        boolean copied = false;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(destination);
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, which ends the loop; a 3000-byte file is written
            // in chunks of 1024, 1024 and 952.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.flush();
            copied = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                copied = false;
                e.printStackTrace();
            }
            // Source is deleted only when the copy and the closing of both streams succeeded.
            if (copied) {
                source.delete();
            }
        }
    }
}
