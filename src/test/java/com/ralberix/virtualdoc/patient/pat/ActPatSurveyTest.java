package com.ralberix.virtualdoc.patient.pat;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The survey page from a push notification. */
@RunWith(RobolectricTestRunner.class)
public class ActPatSurveyTest {

    @Test
    public void onlineLoadsTheSurveyUrlAndDialsTelLinks() {
        // the online check runs at once on this thread; its result is posted to the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActPatSurvey.class)
                .putExtra("webURL", "http://127.0.0.1:9/survey");
        ActPatSurvey activity = Robolectric.buildActivity(ActPatSurvey.class, intent).setup().get();
        ActHowToUseTest.assertPageShownThenTelDials(activity, "http://127.0.0.1:9/survey");
    }
}
