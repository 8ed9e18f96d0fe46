package garteto.process;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Provides file hashing helper methods */
public final class FileDigest {
    /**
     * Reads to the end of the stream and returns the digest as uppercase hex. A read error returns
     * an empty string. A read of 0 bytes just loops again.
     */
    private static String digestStream(InputStream in, MessageDigest digest) {
        try {
            byte[] buf = new byte[32768];
            int n;

            do {
                n = in.read(buf);
                if (n > 0) {
                    digest.update(buf, 0, n);
                }
            } while (n != -1);
            in.close();
        } catch (IOException e) {
            return "";
        }

        byte[] hash = digest.digest();
        String hexstring = "";

        for (int i = 0; i < hash.length; i++) {
            // Adding 0x100 forces three hex digits, and substring drops the leading 1, so every
            // byte gives two digits: 0x0A becomes "10a", then "0a".
            String h = Integer.toString((hash[i] & 0xFF) + 0x100, 16).substring(1);
            hexstring += h;
        }

        return hexstring.toUpperCase();
    }

    /**
     * Computes MD5 hash for a given file path. Note: Don't call this on the UI thread.
     *
     * @param path fully qualified path of file to scan
     * @return hex string representation of an MD5 hash
     */
    public static String md5File(String path) {
        // Returns "" for a missing or unreadable file, otherwise 32 uppercase hex characters.
        InputStream in;

        try {
            in = new FileInputStream(path);
        } catch (FileNotFoundException e) {
            return "";
        }

        try {
            return digestStream(in, MessageDigest.getInstance("MD5"));
        } catch (NoSuchAlgorithmException e) {
            try {
                in.close();
            } catch (Exception ex) {
                // ignore close failures
            }

            // Every Java platform must provide MD5, so this branch is treated as unreachable.
            throw new RuntimeException("this should never happen: " + e.getLocalizedMessage());
        }
    }

    /**
     * Computes SHA-256 hash for a given file path. Note: Don't call this on the UI thread.
     *
     * @param file The fully qualified path of file to scan
     * @return hex string representation of a SHA-256 hash
     */
    public static String sha256File(String file) {
        // Returns null on any failure, unlike md5File, otherwise 64 lowercase hex characters.
        MessageDigest sha256;
        InputStream in;

        try {
            in = new FileInputStream(new File(file));
            sha256 = MessageDigest.getInstance("SHA-256");

            try {
                // Read in 1K chunks
                byte[] buf = new byte[1024];
                boolean isDone = false;

                do {
                    int n = in.read(buf);
                    if (n > 0) {
                        sha256.update(buf, 0, n);
                    }

                    isDone = (n == -1);
                } while (!isDone);
            } finally {
                // finally closes the file even when a read throws.
                in.close();
            }
        } catch (Exception e) {
            // file could not be read or digest is unavailable
            return null;
        }

        String hexstring = "";
        byte[] hash = sha256.digest();

        for (int i = 0; i < hash.length; i++) {
            String h = Integer.toString((hash[i] & 0xFF) + 0x100, 16).substring(1);
            hexstring += h;
        }

        return hexstring.toLowerCase();
    }

    /**
     * Convert a hex string representation of a hash to a byte array
     *
     * @param sha256 The hex string representation of a SHA-256 hash
     * @return Binary array of bytes representing hash value
     */
    public static byte[] hexToBytes(String sha256) {
        // Takes two hex characters per byte, in either case: "ff01" gives {-1, 1}. Invalid digits
        // return null.
        try {
            int len = sha256.length();
            byte[] data = new byte[len / 2];

            for (int i = 0; i < len; i += 2) {
                data[i / 2] = (byte) Integer.parseInt(sha256.substring(i, i + 2), 16);
            }

            return data;
        } catch (NumberFormatException e) {
            // we cannot handle values that cannot be converted
            return null;
        }
    }
}
