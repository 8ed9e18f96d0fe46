/*
 * Wraps any non-null object as a Glide Key. Equality and hash code come from the wrapped object,
 * and its toString text, encoded with Key's CHARSET, feeds the disk cache digest.
 * AppVersionSignature wraps its version strings this way.
 */
package garteto.signature;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

public final class ObjectKey
implements Key {
    private final Object object;

    public ObjectKey(Object object) {
        // Null is rejected here, so equals, hashCode and the digest never meet a null object.
        this.object = Preconditions.checkNotNull(object);
    }

    public String toString() {
        return "ObjectKey{object=" + this.object + "}";
    }

    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey)o;
            return this.object.equals(other.object);
        }
        return false;
    }

    public int hashCode() {
        return this.object.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(this.object.toString().getBytes(CHARSET));
    }
}
