/*
 * Singleton Key that writes nothing to the digest, so adding it leaves a disk cache key unchanged.
 * Every caller shares INSTANCE.
 */
package garteto.signature;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * A Key that doesn't influence disk cache keys.
 */
public final class EmptySignature
implements Key {
    private static final EmptySignature INSTANCE = new EmptySignature();

    private EmptySignature() {
    }

    public static EmptySignature getInstance() {
        return INSTANCE;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
