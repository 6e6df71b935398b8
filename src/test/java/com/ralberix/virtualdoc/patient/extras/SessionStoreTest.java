/*
 * Writes a value through EncryptedPrefs, reads it back from the same instance and from a new one,
 * and inspects the underlying SharedPreferences file. Neither the stored name nor the stored value
 * shows the plain text, and writing null removes the entry.
 */
package com.ralberix.virtualdoc.patient.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Encrypted preferences. */
@RunWith(RobolectricTestRunner.class)
public class SessionStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void encryptedPrefsRoundTripHidesNamesAndNullRemoves() {
        EncryptedPrefs prefs = new EncryptedPrefs(context, "secret_test", true);
        prefs.putValue("token", "abc 123");
        assertEquals("abc 123", prefs.getValue("token"));
        // A new instance on the same file reads the value, so the round trip does not depend on
        // in-memory state.
        assertEquals("abc 123", new EncryptedPrefs(context, "secret_test", true).getValue("token"));

        SharedPreferences raw = context.getSharedPreferences("secret_test", Context.MODE_PRIVATE);
        // One key written gives exactly one stored entry.
        assertEquals(1, raw.getAll().size());
        String storedName = raw.getAll().keySet().iterator().next();
        assertFalse(storedName.contains("token"));
        // The stored value is transformed as well as the name.
        assertFalse(String.valueOf(raw.getAll().get(storedName)).contains("abc"));

        prefs.putValue("token", null);
        assertNull(prefs.getValue("token"));
        // A null write removes the entry rather than storing an empty value.
        assertTrue(raw.getAll().isEmpty());
    }
}
