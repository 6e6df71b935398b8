// Stand-in for Agora's RTC SDK for Android (io.agora.rtc): a video view bound to a user, see RtcEngine (stubs/, see README).
package io.agora.rtc.video;

import android.view.View;

/** The view a user's video is shown in, how it is scaled, and whose video it is. */
public class VideoCanvas {
    public static final int RENDER_MODE_HIDDEN = 1;
    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
