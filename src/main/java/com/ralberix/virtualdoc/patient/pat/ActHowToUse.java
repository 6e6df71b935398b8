/*
 * Shows a how-to-use video in a WebView, but only after a background check that a host name
 * resolves. onCreate hides the WebView, shows a progress HUD and starts ConnectionCheckTask. The
 * task's onPostExecute runs on the UI thread and takes one of two paths. When connected, it
 * configures the WebView, loads the URL from the saved settings and reveals the view 2.5 seconds
 * later. Otherwise it hides the HUD and shows a dialog whose Retry button starts a fresh task. Tel
 * links inside the page go to the phone dialer through TelLinkWebViewClient.
 */
package com.ralberix.virtualdoc.patient.pat;

import android.app.AlertDialog;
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
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.extras.ProgressHud;

import java.net.InetAddress;

public class ActHowToUse extends BasePatientActivity {

    WebView webView;
    Context context = this;

    /**
     * Creates a new task on every call, so the Retry button can run the check again.
     */
    public void loadVideoWithConnectionCheck() {
        new ConnectionCheckTask().execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE blocks screenshots and keeps the window from showing on non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_act_how_to_use);
        setupToolbar("How to Use",true);

        webView = findViewById(R.id.wv);

        RelativeLayout relativeLayout = findViewById(R.id.rl);
        // The WebView stays hidden and the HUD stays up until onPostExecute settles the connection
        // result.
        webView.setVisibility(View.GONE);
        ProgressHud.showProgress(context, "Please wait!", false);

        loadVideoWithConnectionCheck();
    }


    /**
     * Handles only tel: links in the page and lets the WebView load every other URL itself.
     */
    private class TelLinkWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
                // Returning true stops the WebView from trying to load the tel: URL after the
                // dialer is started.
                return true;
            }
            return false;
        }
    }

    /**
     * The name lookup blocks on the network, so it runs in doInBackground. The result is kept in
     * isConnected rather than returned, and onPostExecute reads it on the UI thread.
     */
    public class ConnectionCheckTask extends AsyncTask<String, String, String> {

        boolean isConnected = false;

        @Override
        protected String doInBackground(String... params) {
            try {
                InetAddress ipAddr = InetAddress.getByName("www.google.com");
                if (ipAddr.equals("")) {
                    isConnected = false;
                } else {
                    isConnected = true;
                }

            } catch (Exception e) {
                // Any failure to resolve the name, such as no network, leaves the page unloaded
                // and leads to the Retry dialog.
                isConnected = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // JavaScript and plugins are enabled for the video page, while the app cache, DOM
            // storage and form-data saving are turned off.
            if (isConnected) {
                webView.setBackgroundColor(0x00FFFFFF);
                webView.getSettings().setAppCacheEnabled(false);
                webView.getSettings().setSupportZoom(false);
                webView.getSettings().setSaveFormData(false);
                webView.getSettings().setDomStorageEnabled(false);
                WebChromeClient client = new WebChromeClient();
                webView.setWebChromeClient(client);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setPluginState(WebSettings.PluginState.ON);
                webView.setWebViewClient(new ActHowToUse.TelLinkWebViewClient());

                // Web contents debugging is switched on only when the installed app is marked
                // debuggable, and only on KitKat or later where the call exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    WebView.setWebContentsDebuggingEnabled(
                            (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
                }
                webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

                webView.loadUrl(AppUtils.loadSettings(context).video_u);
                // Waits a fixed 2500 ms after starting the load before hiding the HUD and showing
                // the WebView, whether or not the page has finished.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ProgressHud.hideProgress();
                        webView.setVisibility(View.VISIBLE);
                    }
                }, 2500);


            } else {
                webView.setVisibility(View.GONE);
                ProgressHud.hideProgress();

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
                alertDialogBuilder.setTitle("No Internet Connection!");
                alertDialogBuilder.setMessage("Please check your internet connection and try again.");
                alertDialogBuilder.setPositiveButton("Retry",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Starts a new ConnectionCheckTask, which brings back the same
                                // success path or this dialog.
                                loadVideoWithConnectionCheck();
                            }
                        });
                alertDialogBuilder.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel only closes the dialog, so the screen is left with a
                                // hidden WebView and no HUD.
                                dialog.dismiss();

                            }
                        });


                alertDialogBuilder.show();
            }

        }
    }


}
