// Stand-in for Agora's RTC SDK for Android (io.agora.rtc): not served here, and its native engine and the engine's servers can't run on this host (stubs/, see README).
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The video engine without camera, network or servers. Its video views are plain views; it keeps
 * the channel it was asked to join and reports the join and the leave to the event handler on the
 * engine's own thread, as the real engine does. No other side ever joins a channel here.
 */
public class RtcEngine {
    private static RtcEngine instance;
    private final IRtcEngineEventHandler handler;
    private final ExecutorService engineThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "rtc-engine");
            thread.setDaemon(true);
            return thread;
        }
    });
    private String channel;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /** One engine per app: a new one takes the place of any earlier one. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (appId == null || appId.isEmpty()) {
            throw new Exception("invalid App ID");
        }
        destroy();
        instance = new RtcEngine(handler);
        return instance;
    }

    /** Releases the engine; what it was already reporting is still delivered. */
    public static synchronized void destroy() {
        if (instance != null) {
            instance.engineThread.shutdown();
            instance = null;
        }
    }

    /** A plain view to show a video in; nothing draws into it here. */
    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    // No camera or decoder here: the video module and the views bound to it have nothing to show.
    public int enableVideo() {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    /**
     * Joins the channel (no token or server needed here) and reports it; uid 0 gets a uid made by
     * the engine. -2 (invalid argument) for a missing channel name, -17 (join refused) while in a
     * channel.
     */
    public synchronized int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) {
            return -2;
        }
        if (channel != null) {
            return -17;
        }
        channel = channelName;
        final int uid = optionalUid != 0 ? optionalUid : 1 + new Random().nextInt(Integer.MAX_VALUE);
        engineThread.execute(new Runnable() {
            @Override
            public void run() {
                handler.onJoinChannelSuccess(channelName, uid, 0);
            }
        });
        return 0;
    }

    /** Leaves the channel and reports it; outside a channel there is nothing to leave. */
    public synchronized int leaveChannel() {
        if (channel != null) {
            channel = null;
            engineThread.execute(new Runnable() {
                @Override
                public void run() {
                    handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
                }
            });
        }
        return 0;
    }

    /** Not in the SDK: the channel this engine is in, or null; a test reads it. */
    public synchronized String channelJoined() {
        return channel;
    }
}
