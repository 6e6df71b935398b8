package com.ralberix.virtualdoc.patient.pat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.TestStore;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.model.FS_SecureSettings;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The how-to video: online check (www.google.com answers on this machine, stubs/data/hosts), page, tel: links. */
@RunWith(RobolectricTestRunner.class)
public class ActHowToUseTest {

    @Test
    public void onlineLoadsTheVideoPageAndDialsTelLinks() {
        FS_SecureSettings settings = new FS_SecureSettings();
        settings.video_u = "http://127.0.0.1:9/how-to";
        AppUtils.saveSettings(RuntimeEnvironment.getApplication(), settings);
        // the online check runs at once on this thread; its result is posted to the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        ActHowToUse activity = Robolectric.buildActivity(ActHowToUse.class).setup().get();
        assertPageShownThenTelDials(activity, "http://127.0.0.1:9/how-to");
    }

    /** The online page (hidden for its first 2.5 s) keeps links inside and hands tel: links to the dialer. */
    static void assertPageShownThenTelDials(Activity activity, String url) {
        TestStore.idle();
        WebView page = activity.findViewById(R.id.wv);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, page.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(View.VISIBLE, page.getVisibility());

        WebViewClient client = shadowOf(page).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(page, "http://127.0.0.1:9/next"));
        assertTrue(client.shouldOverrideUrlLoading(page, "tel:021111"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021111", dial.getData().toString());
    }
}
