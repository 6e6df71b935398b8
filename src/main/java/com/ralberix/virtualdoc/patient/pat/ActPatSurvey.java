/*
 * Shows a survey web page, given by the webURL intent extra, inside a WebView once a network check
 * passes. onCreate hides the WebView, shows a progress indicator and calls loadSurvey, which runs
 * a new ConnectionCheckTask. The task resolves a host name off the main thread and stores the
 * outcome in a field that onPostExecute reads on the main thread: on success it configures and
 * loads the WebView, on failure it hides it and offers a Retry that calls loadSurvey again.
 */
package com.ralberix.virtualdoc.patient.pat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.extras.ProgressHud;

import java.net.InetAddress;

public class ActPatSurvey extends BasePatientActivity {

    WebView webView;
    Context context = this;

    public void loadSurvey() {
        // A fresh task is created on each call because an AsyncTask instance can execute only
        // once, which lets Retry reuse this method.
        new ConnectionCheckTask().execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_act_pat_survey);
        setupToolbar("Survey", true);

        webView = findViewById(R.id.wv);
        webView.setVisibility(View.GONE);
        RelativeLayout rl =findViewById(R.id.rl);

        ProgressHud.showProgress(context,"Please wait!",false);

        loadSurvey();
    }

    /**
     * tel: links go to the dialer with the number filled in; returning false for every other URL
     * lets the WebView load it itself.
     */
    private class SurveyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true;
            }
            else return false;

        }
    }

    public class ConnectionCheckTask  extends AsyncTask<String, String, String> {

        /**
         * Written in doInBackground and read in onPostExecute; any exception while resolving, such
         * as having no network, leaves it false.
         */
        boolean isConnected = false;

        @Override
        protected String doInBackground(String... arg0) {

            // Connectivity is assumed when the host name resolves
            try {
                // Name resolution alone decides connectivity; no request is sent to the host.
                InetAddress ipAddr = InetAddress.getByName("www.google.com");
                if (ipAddr.equals("")) {
                    isConnected = false;
                } else {
                    isConnected = true;
                }

            } catch (Exception e) {
                isConnected = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (isConnected) {

                String url = ActPatSurvey.this.getIntent().getStringExtra("webURL");

                // An alpha of zero in this ARGB value makes the WebView background transparent.
                webView.setBackgroundColor(0x00FFFFFF);
                webView.getSettings().setAppCacheEnabled(false);
                webView.getSettings().setSupportZoom(false);
                webView.getSettings().setSaveFormData(false);
                webView.getSettings().setDomStorageEnabled(false);

                WebChromeClient webChromeClient = new WebChromeClient();
                webView.setWebChromeClient(webChromeClient);

                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setPluginState(WebSettings.PluginState.ON);
                webView.setWebViewClient(new SurveyWebViewClient());

                // Remote debugging of page contents is switched on only for debuggable builds
                // running KitKat or later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                    webView.setWebContentsDebuggingEnabled(true);
                }

                // These three settings turn off file-system access and the access that file URLs
                // get to other files and origins.
                webView.getSettings().setAllowFileAccess(false);
                webView.getSettings().setAllowFileAccessFromFileURLs(false);
                webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
                webView.loadUrl(url);

                // The page is revealed and the indicator hidden after a fixed 2500 ms, whether or
                // not the page has finished loading by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        ProgressHud.hideProgress();

                        webView.setVisibility(View.VISIBLE);


                    }
                }, 2500);

            } else {
                // On failure the indicator is hidden at once; Retry reruns the check without
                // showing it again, and Cancel only closes the dialog, leaving the WebView hidden.
                webView.setVisibility(View.GONE);
                ProgressHud.hideProgress();

                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                builder.setTitle("No Internet Connection!");
                builder.setMessage("Please check your internet connection and try again.");
                builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        loadSurvey();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder .show();
            }
        }
    }
}
