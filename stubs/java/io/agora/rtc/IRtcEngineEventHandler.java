// Stand-in for Agora's RTC SDK for Android (io.agora.rtc): the engine's event handler, see RtcEngine (stubs/, see README).
package io.agora.rtc;

/** The engine's callbacks, called on the engine's thread; each does nothing unless overridden. */
public abstract class IRtcEngineEventHandler {
    /** The statistics of a call, reported on leaving; none are gathered here. */
    public static class RtcStats {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }
}
