/*
 * Receives push data messages and routes them by their "type" entry: "1" opens the incoming-call
 * screen through handleCallMessage, and "2" posts a survey notification through
 * showSurveyNotification. Each handler swallows its own exceptions, so a message with missing
 * entries ends silently. If reading type itself fails, as with no "type" entry, the message is
 * then tried as a call.
 */
package com.ralberix.virtualdoc.patient.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.pat.ActPatSurvey;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public MyFirebaseMessagingService() {
        getApplication();
    }

    private void showIncomingCall(String fromDoctor, String chanelId) {
        Intent intent = new Intent(getApplicationContext(), ActIncomingCall.class);
        intent.putExtra("Key_chanelId", chanelId);
        intent.putExtra("Key_fromDoctor", fromDoctor);
        // A service is not an activity, so starting one from here needs FLAG_ACTIVITY_NEW_TASK;
        // the two extra keys are the ones ActIncomingCall reads.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void handleCallMessage(Map<String, String> data){
        try {
            // A missing entry makes get return null and toString throw; the catch below absorbs
            // this, so no call screen opens.
            String fromDoctor = data.get("fromDoctor").toString();

            String chanelId = data.get("chanelId").toString();

            showIncomingCall(fromDoctor, chanelId);
        }
        catch (Exception ignored){}
    }

    private void showSurveyNotification(Map<String, String> data){
        try {
            Intent surveyIntent = new Intent(this, ActPatSurvey.class);
            String webViewUrl = data.get("webURL");
            surveyIntent.putExtra("webURL", webViewUrl);

            surveyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The fixed request code 0 makes every survey notification share one PendingIntent;
            // FLAG_UPDATE_CURRENT puts the newest webURL into it, and FLAG_ONE_SHOT lets it fire
            // only once.
            PendingIntent surveyPendingIntent = PendingIntent.getActivity(this, 0,
                    surveyIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            // The builder and the channel created below share this id; from API 26 a notification
            // posted to a channel that does not exist is not shown.
            String NOTIFICATION_CHANNEL_ID = "Default";

            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            notificationBuilder.setSmallIcon(R.drawable.ic_launcher_ralberix_square);
            notificationBuilder.setContentTitle(data.get("title"));
            notificationBuilder.setContentText(data.get("body"));
            notificationBuilder.setAutoCancel(true);


            notificationBuilder.setContentIntent(surveyPendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelName = "Default channel";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            // The fixed id 0 means each new survey notification replaces the one before it instead
            // of stacking.
            notificationManager.notify(0 /* ID of notification */,
                    notificationBuilder.build());
        }
        catch (Exception ignored){}
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            // Any other type, such as "3", does nothing; a message without type makes get return
            // null and equals throw, which sends it to the catch below.
            if(remoteMessage.getData().get("type").equals("1")){
                handleCallMessage(remoteMessage.getData());
            }
            if(remoteMessage.getData().get("type").equals("2")){
                showSurveyNotification(remoteMessage.getData());
            }


        }
        catch (Exception ignored){
            try {
                handleCallMessage(remoteMessage.getData());

            }
            catch (Exception ignoredd){

            }
        }
    }
}
