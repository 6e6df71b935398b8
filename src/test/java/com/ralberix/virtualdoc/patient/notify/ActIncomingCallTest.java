/*
 * Tests the incoming-call screen, which ring builds from an intent carrying a channel id and the
 * caller's name. Each test then presses Answer, Decline or Back. It checks the activity's
 * ringtonePlayer field and whether the screen is finishing. Answer starts the video call on the
 * same channel only once camera and microphone are granted. Without them it requests both and
 * keeps ringing.
 */
package com.ralberix.virtualdoc.patient.notify;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.widget.TextView;

import com.ralberix.virtualdoc.patient.Agora.VideoChatViewActivity;
import com.ralberix.virtualdoc.patient.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The incoming call: rings, Answer needs camera and microphone, Decline closes, Back stops the ringing. */
@RunWith(RobolectricTestRunner.class)
public class ActIncomingCallTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so that backStopsAndFreesTheRingtone can drive the lifecycle past Back down to destroy.
     */
    private ActivityController<ActIncomingCall> controller;
    private ActIncomingCall activity;

    @Before
    public void ring() {
        // frames only when the test moves the clock: the pulse animation repeats without end
        ShadowChoreographer.setPaused(true);
        // Robolectric's media player plays only sources it has been told about
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
                + R.raw.phone_loud1), new ShadowMediaPlayer.MediaInfo(200, 0));
        // The extras use the keys the activity reads: the channel id, and the caller's name shown
        // in the title.
        Intent intent = new Intent(app, ActIncomingCall.class)
                .putExtra("Key_chanelId", "ch-5").putExtra("Key_fromDoctor", "Dr. Aslam");
        // setup runs the activity through create, start and resume, so the ringtone is already
        // playing when each test begins.
        controller = Robolectric.buildActivity(ActIncomingCall.class, intent).setup();
        activity = controller.get();
    }

    @Test
    public void ringsThenAnswerWithPermissionsOpensTheVideoCall() {
        assertEquals("Dr. Aslam is calling...", ((TextView) activity.findViewById(R.id.tvCallId)).getText().toString());
        assertTrue(activity.ringtonePlayer.isPlaying());
        assertTrue(activity.ringtonePlayer.isLooping());
        assertTrue(activity.findViewById(R.id.iv).getAnimation() != null);

        // With both permissions granted, Answer goes straight to the video call on the same
        // channel, stops the ringtone and finishes.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        activity.findViewById(R.id.rlAnswer).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoChatViewActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("ch-5", video.getStringExtra("Key_chanelId"));
        assertFalse(activity.ringtonePlayer.isPlaying());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void answerWithoutPermissionsAsksAndKeepsRinging() {
        activity.findViewById(R.id.rlAnswer).performClick();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Besides the permission request, Answer also opens the overlay permission settings, while
        // the screen stays open and ringing.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.ringtonePlayer.isPlaying());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void declineStopsRingingAndCloses() {
        activity.findViewById(R.id.rlDecline).performClick();
        assertFalse(activity.ringtonePlayer.isPlaying());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backStopsAndFreesTheRingtone() {
        // The player is captured first because its shadow is read after the activity has been
        // destroyed.
        MediaPlayer player = activity.ringtonePlayer;
        activity.onBackPressed();
        controller.pause().stop().destroy();
        // END is a media player's state after release, so Back followed by the normal teardown
        // leaves the player released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
