/*
 * Checks CipherHelper's encryption round trip and how it handles null and empty input, and checks
 * that Hasher is deterministic. The tests use the application context as the key holder for both
 * encrypt and decrypt.
 */
package com.obnelia.divyansh.passNote.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cipherHelperRoundTripsWithAFreshIvEachTime() {
        String first = CipherHelper.encrypt(context, "4111 1111 1111 1111");
        String second = CipherHelper.encrypt(context, "4111 1111 1111 1111");
        assertNotEquals("4111 1111 1111 1111", first);
        // Two encryptions of the same text differ, yet both decrypt to the original, so each
        // ciphertext carries what it needs to be decrypted.
        assertNotEquals(first, second);
        assertEquals("4111 1111 1111 1111", CipherHelper.decrypt(context, first));
        assertEquals("4111 1111 1111 1111", CipherHelper.decrypt(context, second));
    }

    @Test
    public void cipherHelperPassesNullAndEmptyThrough() {
        // Null and empty strings are returned as they are, not encrypted, in both directions.
        assertNull(CipherHelper.encrypt(context, null));
        assertEquals("", CipherHelper.encrypt(context, ""));
        assertNull(CipherHelper.decrypt(context, null));
        assertEquals("", CipherHelper.decrypt(context, ""));
    }

    @Test
    public void hasherIsStableAndTellsValuesApart() {
        Hasher hasher = Hasher.getInstance();
        assertEquals(hasher.hash("correct horse"), hasher.hash("correct horse"));
        assertNotEquals(hasher.hash("correct horse"), hasher.hash("correct horsf"));
        // Pins the hash of the empty string to a fixed hex value, so any change to the algorithm
        // or the output encoding fails here.
        assertEquals("e3b0c44298fc1c149afbf4c8996fb92427ae41e4649b934ca495991b7852b855",
                hasher.hash(""));
    }
}
