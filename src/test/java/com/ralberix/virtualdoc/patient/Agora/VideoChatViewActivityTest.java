/*
 * Takes an incoming call to answered, then builds the video screen from the Intent that the
 * ringing screen started, so the channel extra arrives by the same path it takes in the app. The
 * test checks that the local preview holds a SurfaceView and that the remote container is empty
 * while no peer is present. It also checks that the engine reports the pushed channel as joined,
 * and that End call clears the joined channel and finishes the screen.
 */
package com.ralberix.virtualdoc.patient.Agora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.notify.ActIncomingCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The answered call's video screen: local preview, joined to the call's channel; End call leaves. */
@RunWith(RobolectricTestRunner.class)
public class VideoChatViewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void answeredCallJoinsItsChannelAndEndCallLeaves() {
        ShadowChoreographer.setPaused(true);
        // The ringing screen plays a raw ringtone. Registering media info for that resource URI
        // (200 ms long, no preparation delay) lets the shadow MediaPlayer prepare it instead of
        // failing on an unknown source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
                + R.raw.phone_loud1), new ShadowMediaPlayer.MediaInfo(200, 0));
        // The extra keys must match what the ringing screen reads, and "ch-5" is the channel that
        // the join assertion below expects.
        Intent push = new Intent(app, ActIncomingCall.class)
                .putExtra("Key_chanelId", "ch-5").putExtra("Key_fromDoctor", "Dr. Aslam");
        ActIncomingCall ringing = Robolectric.buildActivity(ActIncomingCall.class, push).setup().get();
        // Camera and microphone are granted before the Answer click, so answering is not held up
        // by a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ringing.findViewById(R.id.rlAnswer).performClick();

        // Built from the Intent that the ringing screen recorded rather than a fresh one, so the
        // channel reaching the video screen is whatever the answer path forwarded.
        ActivityController<VideoChatViewActivity> controller = Robolectric.buildActivity(VideoChatViewActivity.class,
                shadowOf(ringing).getNextStartedActivity()).setup();
        VideoChatViewActivity video = controller.get();
        assertTrue(((ViewGroup) video.findViewById(R.id.flLocalVideo)).getChildAt(0) instanceof SurfaceView);
        // No remote user has joined, so nothing has been added to the remote container.
        assertEquals(0, ((ViewGroup) video.findViewById(R.id.flRemoteVideo)).getChildCount());
        assertEquals("ch-5", video.rtcEngine.channelJoined());

        video.findViewById(R.id.btEndCall).performClick();
        assertNull(video.rtcEngine.channelJoined());
        assertTrue(video.isFinishing());
        // Destroy runs the rest of the lifecycle, so teardown after leaving the channel is
        // exercised too.
        controller.destroy();
    }
}
