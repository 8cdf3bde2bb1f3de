/*
 * Turns the master password into a fixed 64-character lower-case hex string, so `LoginActivity`
 * can compare the hash of the typed password with the stored one. The single shared instance keeps
 * no state between calls.
 */
package com.obnelia.divyansh.passNote.security;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes the master password: the SHA-256 digest of its UTF-8 bytes, as lower-case hex.
 */
public final class Hasher {

    private static final Hasher INSTANCE = new Hasher();

    private Hasher() {
    }

    public static Hasher getInstance() {
        return INSTANCE;
    }

    public String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each of the 32 digest bytes becomes exactly two hex digits, even when negative:
                // byte 10 gives "0a" and byte -1 gives "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
