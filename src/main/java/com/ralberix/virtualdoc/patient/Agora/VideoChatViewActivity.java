package com.ralberix.virtualdoc.patient.Agora;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * Video consultation screen, started from the incoming call with the Key_chanelId extra: it joins
 * the consultation's video channel of that name with the local camera preview in the corner, shows
 * the doctor's video while the doctor is in the channel, and leaves the channel on End call.
 */
public class VideoChatViewActivity extends BasePatientActivity {
    RtcEngine rtcEngine;
    String channelId;
    FrameLayout localVideoContainer, remoteVideoContainer;
    Button endCallButton;
    Context context = this;

    // The engine calls these on its own thread, so view changes go through runOnUiThread.
    private final IRtcEngineEventHandler rtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            Log.e("000000", "joined: " + channel + " uid: " + uid);
        }

        @Override
        public void onUserJoined(final int uid, int elapsed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showRemoteVideo(uid);
                }
            });
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    remoteVideoContainer.removeAllViews();
                }
            });
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            Log.e("000000", "left: " + channelId);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_chat_view);

        localVideoContainer = (FrameLayout) findViewById(R.id.flLocalVideo);
        remoteVideoContainer = (FrameLayout) findViewById(R.id.flRemoteVideo);
        endCallButton = (Button) findViewById(R.id.btEndCall);
        channelId = getIntent().getStringExtra("Key_chanelId");

        try {
            rtcEngine = RtcEngine.create(context, getString(R.string.agora_app_id), rtcEventHandler);
        } catch (Exception e) {
            Log.e("000000", "video engine: " + e.getMessage());
            Toast.makeText(context, "Video call could not start", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        rtcEngine.enableVideo();

        SurfaceView localView = RtcEngine.CreateRendererView(context);
        // The preview sits over the doctor's video.
        localView.setZOrderMediaOverlay(true);
        localVideoContainer.addView(localView);
        rtcEngine.setupLocalVideo(new VideoCanvas(localView, VideoCanvas.RENDER_MODE_HIDDEN, 0));

        // No token; uid 0 lets the engine pick one.
        rtcEngine.joinChannel(null, channelId, "", 0);

        endCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rtcEngine.leaveChannel();
                finish();
            }
        });
    }

    /** One other side, the doctor: a second video is not shown. */
    private void showRemoteVideo(int uid) {
        if (remoteVideoContainer.getChildCount() > 0) {
            return;
        }
        SurfaceView remoteView = RtcEngine.CreateRendererView(context);
        remoteVideoContainer.addView(remoteView);
        rtcEngine.setupRemoteVideo(new VideoCanvas(remoteView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rtcEngine != null) {
            // Leaving by back instead of End call also leaves the channel.
            rtcEngine.leaveChannel();
            RtcEngine.destroy();
        }
    }
}
