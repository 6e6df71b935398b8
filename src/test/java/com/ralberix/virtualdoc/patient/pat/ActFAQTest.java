/*
 * Checks the FAQ screen against the FAQ address kept in saved settings. open() stores an
 * FS_SecureSettings with only url_faqs set, builds the activity and hands back its WebView. A
 * saved address must be loaded and the page shown; a null address must load nothing, hide the page
 * and show a toast.
 */
package com.ralberix.virtualdoc.patient.pat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.model.FS_SecureSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** FAQ page from the saved settings. */
@RunWith(RobolectricTestRunner.class)
public class ActFAQTest {

    /**
     * Settings are saved before the activity is built because the screen reads them while it is
     * being set up.
     */
    private WebView open(String faqUrl) {
        FS_SecureSettings settings = new FS_SecureSettings();
        settings.url_faqs = faqUrl;
        AppUtils.saveSettings(RuntimeEnvironment.getApplication(), settings);
        return Robolectric.buildActivity(ActFAQ.class).setup().get().findViewById(R.id.webview);
    }

    @Test
    public void loadsTheSavedFaqPage() {
        WebView page = open("http://127.0.0.1/faqs");
        assertEquals("http://127.0.0.1/faqs", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    @Test
    public void withoutUrlHidesThePageAndSaysSo() {
        WebView page = open(null);
        assertEquals(null, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, page.getVisibility());
        assertEquals("FAQ's are not available.", ShadowToast.getTextOfLatestToast());
    }
}
