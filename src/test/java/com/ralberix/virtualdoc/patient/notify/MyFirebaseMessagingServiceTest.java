/*
 * Feeds data-only push messages to MyFirebaseMessagingService and checks what the app does next.
 * The outcome is a started activity for a call, a posted notification for a survey, or nothing.
 * receive builds each message and delivers it. The tests then read the application's queue of
 * started activities and the notification manager.
 */
package com.ralberix.virtualdoc.patient.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.ralberix.virtualdoc.patient.pat.ActPatSurvey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push messages: type "1" rings, type "2" posts the survey notification. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Takes keys and values in alternating pairs, so the argument count must be even.
     */
    private void receive(String... keyValues) {
        Bundle data = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.putString(keyValues[i], keyValues[i + 1]);
        }
        // Each call sets up a new service instance before delivering the message.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void callMessageOpensTheIncomingCall() {
        receive("type", "1", "fromDoctor", "Dr. Aslam", "chanelId", "ch-5");
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(ActIncomingCall.class.getName(), call.getComponent().getClassName());
        assertEquals("ch-5", call.getStringExtra("Key_chanelId"));
        assertEquals("Dr. Aslam", call.getStringExtra("Key_fromDoctor"));
        // The call screen is started from a service, outside any activity, so the intent carries
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((call.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void surveyMessagePostsANotificationThatOpensTheSurvey() {
        receive("type", "2", "title", "Your visit", "body", "Tell us", "webURL", "http://127.0.0.1:9/s");
        // A survey starts no activity itself; it only posts a notification, which is read here at
        // id 0 on the Default channel.
        assertNull(shadowOf(app).getNextStartedActivity());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getNotification(0);
        assertEquals("Default", posted.getChannelId());
        assertEquals("Your visit", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tell us", posted.extras.getString(Notification.EXTRA_TEXT));
        // The notification's pending intent is unwrapped to the intent it would open: the survey
        // screen with the web URL as an extra.
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(ActPatSurvey.class.getName(), open.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/s", open.getStringExtra("webURL"));

        // a second survey while the first is unopened
        receive("type", "2", "title", "Your visit", "body", "Tell us", "webURL", "http://127.0.0.1:9/t");
        // The second survey is also posted at id 0, so it takes the first one's place and now
        // carries the newer URL.
        Notification second = shadowOf(manager).getNotification(0);
        assertEquals("http://127.0.0.1:9/t", shadowOf(second.contentIntent).getSavedIntent().getStringExtra("webURL"));
    }

    @Test
    public void messagesMissingFields() {
        // a call without its channel is dropped
        receive("type", "1", "fromDoctor", "Dr. Aslam");
        assertNull(shadowOf(app).getNextStartedActivity());
        // without a type, a message that carries both call fields still rings
        receive("fromDoctor", "Dr. Aslam", "chanelId", "ch-6");
        assertEquals("ch-6", shadowOf(app).getNextStartedActivity().getStringExtra("Key_chanelId"));
        // an unknown type does nothing
        receive("type", "3", "fromDoctor", "Dr. Aslam", "chanelId", "ch-7");
        assertNull(shadowOf(app).getNextStartedActivity());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Neither the dropped call nor the unknown type posted any notification.
        assertEquals(0, shadowOf(manager).size());
    }
}
