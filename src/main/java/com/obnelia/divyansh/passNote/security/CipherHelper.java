/*
 * Encrypts and decrypts stored values under one app-wide 256-bit AES key. The key is created by
 * the first call that finds none in preferences and is read back on every later call. `encrypt`
 * puts a fresh random IV in front of the ciphertext, and `decrypt` splits the decoded bytes at the
 * same offset, so both depend on `IV_LENGTH` and `TAG_BITS` staying equal. A changed key or
 * altered stored text fails GCM's tag check, which surfaces as `IllegalStateException`.
 */
package com.obnelia.divyansh.passNote.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the values that the app stores with AES-GCM, under a random key made on first use and
 * kept in the app's private preferences. A value is stored as Base64 of its IV and ciphertext.
 * Null and "" pass through unchanged, so empty fields stay empty.
 */
public final class CipherHelper {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final String PREFERENCES = "cipher";
    private static final String KEY = "key";
    private static final int IV_LENGTH = 12;
    /**
     * GCM appends a 16-byte tag to the ciphertext. For example, "abc" (3 bytes) is stored as 12 +
     * 3 + 16 = 31 bytes, which is 44 Base64 characters.
     */
    private static final int TAG_BITS = 128;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private CipherHelper() {
    }

    private static SecretKeySpec key(Context context) throws GeneralSecurityException {
        SharedPreferences preferences =
                context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String key = preferences.getString(KEY, null);
        if (key == null) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            key = Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
            // `commit` writes synchronously, so the key is saved before any value is encrypted
            // under it. Values stored under a key can only be decrypted while that same key
            // remains in the preferences.
            preferences.edit().putString(KEY, key).commit();
        }
        return new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES");
    }

    public static String encrypt(Context context, String plainText) {
        if (plainText == null || plainText.isEmpty()) {
            return plainText;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh IV on each call means equal plain texts encrypt to different stored strings;
            // GCM must never reuse an IV with the same key.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(context), new GCMParameterSpec(TAG_BITS, iv));
            byte[] cipherText = cipher.doFinal(plainText.getBytes(UTF_8));
            byte[] stored = ByteBuffer.allocate(IV_LENGTH + cipherText.length)
                    .put(iv).put(cipherText).array();
            return Base64.encodeToString(stored, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Encryption failed", e);
        }
    }

    public static String decrypt(Context context, String storedText) {
        if (storedText == null || storedText.isEmpty()) {
            return storedText;
        }
        try {
            byte[] stored = Base64.decode(storedText, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(context),
                    new GCMParameterSpec(TAG_BITS, stored, 0, IV_LENGTH));
            // The bytes after the IV are the ciphertext followed by its tag; `doFinal` verifies
            // the tag before returning any plain text.
            byte[] plainText = cipher.doFinal(stored, IV_LENGTH, stored.length - IV_LENGTH);
            return new String(plainText, UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Decryption failed", e);
        }
    }
}
