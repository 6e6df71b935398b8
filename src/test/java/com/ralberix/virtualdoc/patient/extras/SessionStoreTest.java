package com.ralberix.virtualdoc.patient.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import com.ralberix.virtualdoc.patient.model.FS_Family;
import com.ralberix.virtualdoc.patient.model.FS_Patient;
import com.ralberix.virtualdoc.patient.model.FS_SecureSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Encrypted preferences and the saved session (family, patient, settings). */
@RunWith(RobolectricTestRunner.class)
public class SessionStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void encryptedPrefsRoundTripHidesNamesAndNullRemoves() {
        EncryptedPrefs prefs = new EncryptedPrefs(context, "secret_test", true);
        prefs.putValue("token", "abc 123");
        assertEquals("abc 123", prefs.getValue("token"));
        assertEquals("abc 123", new EncryptedPrefs(context, "secret_test", true).getValue("token"));

        SharedPreferences raw = context.getSharedPreferences("secret_test", Context.MODE_PRIVATE);
        assertEquals(1, raw.getAll().size());
        String storedName = raw.getAll().keySet().iterator().next();
        assertFalse(storedName.contains("token"));
        assertFalse(String.valueOf(raw.getAll().get(storedName)).contains("abc"));

        prefs.putValue("token", null);
        assertNull(prefs.getValue("token"));
        assertTrue(raw.getAll().isEmpty());
    }

    @Test
    public void familyPatientAndSettingsAreSavedAndLoaded() {
        FS_Family family = new FS_Family();
        family.id = "fam1";
        family.emailPrimaryMember = "a@b.pk";
        family.wallet = 250;
        AppUtils.saveFamily(context, family);

        FS_Patient patient = new FS_Patient();
        patient.id = "pat1";
        patient.fullName = "Sara Khan";
        AppUtils.savePatient(context, patient);

        FS_SecureSettings settings = new FS_SecureSettings();
        settings.url_faqs = "http://127.0.0.1/faqs";
        AppUtils.saveSettings(context, settings);

        assertEquals("fam1", AppUtils.loadFamily(context).id);
        assertEquals(250, AppUtils.loadFamily(context).wallet);
        assertEquals("Sara Khan", AppUtils.loadPatient(context).fullName);
        assertEquals("http://127.0.0.1/faqs", AppUtils.loadSettings(context).url_faqs);

        // logout saves null: the session then loads as empty
        AppUtils.saveFamily(context, null);
        assertNull(AppUtils.loadFamily(context));
    }
}
