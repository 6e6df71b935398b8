package com.ralberix.virtualdoc.patient.pat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.TestStore;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** J41 the survey page from a push notification. */
@RunWith(RobolectricTestRunner.class)
public class ActPatSurveyTest {

    @Test
    public void onlineLoadsTheSurveyUrlAndDialsTelLinks() {
        // the online check runs at once on this thread; its result is posted to the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActPatSurvey.class)
                .putExtra("webURL", "http://127.0.0.1:9/survey");
        ActPatSurvey activity = Robolectric.buildActivity(ActPatSurvey.class, intent).setup().get();
        TestStore.idle();
        WebView page = activity.findViewById(R.id.wv);
        assertEquals("http://127.0.0.1:9/survey", shadowOf(page).getLastLoadedUrl());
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
