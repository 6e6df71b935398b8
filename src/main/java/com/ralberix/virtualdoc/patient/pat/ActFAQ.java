/*
 * Shows the FAQ page in a WebView, loading the FAQ address held in the app settings; when none is
 * set, the view is hidden and a toast says FAQs are unavailable.
 */
package com.ralberix.virtualdoc.patient.pat;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.extras.AppUtils;

public class ActFAQ extends BasePatientActivity {

    Context context=this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_act_faq);
        setupToolbar("FAQ's",true);

        WebView myWebView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = myWebView.getSettings();
        // JavaScript is enabled so script-driven FAQ pages can run inside the view.
        webSettings.setJavaScriptEnabled(true);

        // The settings are loaded once for this null check and again for the load itself.
        if(AppUtils.loadSettings(context).url_faqs!=null){
            myWebView.loadUrl(AppUtils.loadSettings(context).url_faqs);
            myWebView.setVisibility(View.VISIBLE);

        }else{
            myWebView.setVisibility(View.GONE);
            Toast.makeText(context, "FAQ's are not available.", Toast.LENGTH_LONG).show();
        }
    }
}
