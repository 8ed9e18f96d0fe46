/*
 * Key built from a string, a modification time and an orientation; two signatures are equal only
 * when all three match. The digest receives 12 bytes of time and orientation, followed by the
 * string's bytes.
 */
package garteto.signature;

import com.bumptech.glide.load.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class StampedSignature
implements Key {
    private final String key;
    private final long modifiedTime;
    private final int orientation;

    public StampedSignature(String key, long modifiedTime, int orientation) {
        // A null key becomes the empty string, so equals, hashCode and the digest never
        // dereference null.
        this.key = key == null ? "" : key;
        this.modifiedTime = modifiedTime;
        this.orientation = orientation;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        StampedSignature that = (StampedSignature)o;
        if (this.modifiedTime != that.modifiedTime) {
            return false;
        }
        if (this.orientation != that.orientation) {
            return false;
        }
        return this.key.equals(that.key);
    }

    public int hashCode() {
        int result = this.key.hashCode();
        // Folds the 64-bit time into an int by XORing its high and low 32-bit halves.
        result = 31 * result + (int)(this.modifiedTime ^ this.modifiedTime >>> 32);
        result = 31 * result + this.orientation;
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Eight bytes hold the long time and four the int orientation, in ByteBuffer's default
        // big-endian order, making 12 bytes in all.
        byte[] orientationTimeBytes = ByteBuffer.allocate(12).putLong(this.modifiedTime).putInt(this.orientation).array();
        messageDigest.update(orientationTimeBytes);
        messageDigest.update(this.key.getBytes(CHARSET));
    }
}
