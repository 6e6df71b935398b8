/*
 * Shows an incoming-call screen over the lock screen, looping a ringtone and an animation until
 * the user acts or 20 seconds pass; the channel id and caller text arrive as Intent extras. Answer
 * checks the camera and audio permissions. When they are held, it stops the ringtone, opens
 * VideoChatViewActivity with the same channel id and closes; otherwise it asks for them and for
 * the overlay permission and keeps ringing. Decline and the timeout both stop the ringtone and
 * close.
 */
package com.ralberix.virtualdoc.patient.notify;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.Agora.VideoChatViewActivity;

import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.EasyPermissions;

public class ActIncomingCall extends BasePatientActivity {
    MediaPlayer ringtonePlayer;
    String channelId;
    String fromDoctor;
    TextView callIdText;
    RelativeLayout answerLayout, declineLayout;
    /**
     * Captures the activity when it is constructed, so the anonymous listeners, where this means
     * the listener, can pass it as a Context.
     */
    Context context = this;
    Timer buttonTimer;


    /**
     * From API 23 (M), drawing over other apps is granted on a system settings screen, so this
     * opens that screen for this package, and the reply returns to onActivityResult under
     * overlayRequestCode; on older versions it does nothing.
     */
    public void requestOverlayPermission(Context context) {
        Log.d("000777", "onActivityResult: ");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d("000777", "onActivityResult: ");

            Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
            startActivityForResult(myIntent, overlayRequestCode);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Replies with any other request code are left to the superclass call above.
        if (requestCode != overlayRequestCode) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.canDrawOverlays(this);
            Log.d("000777", "onActivityResult: ");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_incoming_call);
        // setShowWhenLocked and setTurnScreenOn exist only from API 27; the window flags below
        // cover older versions and are set on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setTurnScreenOn(true);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                |WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                |WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                |WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                |WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

        callIdText=(TextView)findViewById(R.id.tvCallId);
        answerLayout=(RelativeLayout)findViewById(R.id.rlAnswer);
        declineLayout=(RelativeLayout)findViewById(R.id.rlDecline);
        // Both keys match what MyFirebaseMessagingService writes; caller text X shows "X is
        // calling...", and a missing one shows "null is calling...".
        channelId = getIntent().getStringExtra("Key_chanelId");
        fromDoctor = getIntent().getStringExtra("Key_fromDoctor");
        callIdText.setText(fromDoctor+" is calling...");
        ringtonePlayer = MediaPlayer.create(this, R.raw.phone_loud1);
        ringtonePlayer.setLooping(true); // Set looping
        ringtonePlayer.start();

        Animation animation = android.view.animation.AnimationUtils.loadAnimation(this, R.anim.scale_fade);

        View customView = findViewById(R.id.iv);

        // Set anim to imageview
        customView.startAnimation(animation);


        answerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When either permission is missing, this tap only starts the requests and the
                // ringtone keeps playing; the call opens on a later tap made once the permissions
                // are held.
                boolean callPermissionsGranted = EasyPermissions.hasPermissions(context, cameraAudioPermissions);
                if(!callPermissionsGranted){
                    EasyPermissions.requestPermissions(ActIncomingCall.this, "This app need camera permissions", permissionRequestCode, cameraAudioPermissions);

                    requestOverlayPermission(context);
                    Log.e("0000000","EasyPermissions false");
                }else {
                    Log.e("0000000","EasyPermissions true");

                    // The ringtone is stopped before leaving, and only the channel id is passed
                    // on, under the same key this screen was started with.
                    ringtonePlayer.stop();
                    Intent videoChatIntent = new Intent(context, VideoChatViewActivity.class);
                    Log.e("000000","chanelId: "+channelId);
                    videoChatIntent.putExtra("Key_chanelId", channelId);


                    startActivity(videoChatIntent);
                    // finish removes this screen from the back stack, so leaving the video call
                    // does not return to a ringing screen.
                    finish();

                }

            }
        });

        declineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ringtonePlayer.stop();
                finish();
            }
        });
        // Closes the screen unanswered after 20000 ms. The task runs on the timer's thread; the
        // timer is cancelled only in onDestroy, so it also runs after an answer or a decline.
        buttonTimer = new Timer();
        buttonTimer.schedule(new TimerTask() {

            @Override
            public void run() {


                        ringtonePlayer.stop();
                        finish();

            }
        }, 20000);


    }

    @Override
    protected void onDestroy() {
        // Back or any other way out stops the ringtone and frees the player; the timeout, which
        // would stop the released player, is cancelled first.
        buttonTimer.cancel();
        ringtonePlayer.stop();
        ringtonePlayer.release();
        super.onDestroy();
    }

}
