package com.ralberix.virtualdoc.patient.Agora;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;

/**
 * Video consultation screen, started from the incoming call with the Key_chanelId extra. It shows
 * the consultation channel it was started for; the end-call button closes it. No video engine is
 * part of this app.
 */
public class VideoChatViewActivity extends BasePatientActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_chat_view);

        String channelId = getIntent().getStringExtra("Key_chanelId");
        TextView channelText = findViewById(R.id.tvChannel);
        channelText.setText("Consultation " + channelId);

        Button endCallButton = findViewById(R.id.btEndCall);
        endCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
