/*
 * Shows a support contact message containing the phone number in supportPhone and opens the dialer
 * with that number when the call icon is tapped; the window is marked secure.
 */
package com.ralberix.virtualdoc.patient.pat;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;

public class ActContactUs extends BasePatientActivity {
    /**
     * The same field feeds both the displayed text and the dial intent, so changing it changes
     * both.
     */
    public static String supportPhone = "03001234567";
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_act_contact_us);
        setupToolbar("Contact Us",true);

        TextView callText = findViewById(R.id.tvCall);
        ImageView callIcon = findViewById(R.id.ivCall);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            callText.setText(Html.fromHtml("<h3>Get in touch</h3><p><br>For queries and concerns, please get in touch with us at: <u>" + supportPhone + "</u></p>",Html.FROM_HTML_MODE_COMPACT));
        }
        else {
            callText.setText(Html.fromHtml("<h3>Get in touch</h3><p><br>For queries and concerns, please get in touch with us at: <u>" + supportPhone + "</u></p>"));
        }

        callIcon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {

                // ACTION_DIAL only fills the number into the dialer and the user still places the
                // call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", supportPhone, null));
                startActivity(intent);

            }
        });
    }
}
