/*
 * Shows a web payment page inside a WebView and guards leaving it while a payment may be running.
 * onCreate builds the page address from the stored payment_u setting plus the KeyId extra and
 * loads it. The page callbacks set paymentInProgress to true on any page whose URL lacks the
 * stored url_match text, and to false on one that contains it. onBackPressed reads that flag to
 * either close the screen or ask for confirmation, and the toolbar home button also goes through
 * it.
 */
package com.ralberix.virtualdoc.patient.pat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.extras.AppUtils;

public class ActPayNow extends BasePatientActivity {

    WebView webView;


    Context context = this;
    String keyId;
    /**
     * True while the WebView is on a page whose URL lacks url_match; read by onBackPressed and
     * cleared by the dialog's Yes button.
     */
    boolean paymentInProgress = false;


    @Override
    public void onBackPressed() {
        if (!paymentInProgress) {
            super.onBackPressed();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Transaction is in process.");
            builder.setMessage("Incase your transaction have already been processed, the payment is non refundable.");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Clearing the flag first makes the recursive onBackPressed call take the
                    // default branch, so Yes closes the screen instead of showing this dialog
                    // again.
                    paymentInProgress = false;
                    dialog.dismiss();
                    onBackPressed();
                }
            });

            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_pay_now);

        setupToolbar("Payment", true);

        keyId = getIntent().getStringExtra("KeyId");

        webView = (WebView) findViewById(R.id.wv);
        webView.setWebViewClient(new PaymentWebViewClient());
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setBuiltInZoomControls(false);

        // Plain string concatenation appends the KeyId value directly to payment_u, and a missing
        // extra is appended as the text null.
        String pay_url = AppUtils.loadSettings(context).payment_u + keyId;

        webView.loadUrl(pay_url);


        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Checked again when a page finishes, so the flag follows the final URL of that
                // load as well as the one it started with.
                if (url.contains(AppUtils.loadSettings(context).url_match)) {
                    paymentInProgress = false;
                } else {
                    paymentInProgress = true;
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Set as soon as navigation starts, so a back press during loading already sees
                // the new state.
                if (url.contains(AppUtils.loadSettings(context).url_match)) {
                    paymentInProgress = false;
                } else {
                    paymentInProgress = true;
                }
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println("when you click on any interlink on webview that time you got url :-" + url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_phone, menu);


        Drawable drawable = menu.findItem(R.id.action_help).getIcon();
        // Wrapping makes the icon tintable through DrawableCompat, which then colours it white
        // before it is put back on the menu item.
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.white));
        menu.findItem(R.id.action_help).setIcon(drawable);


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_help) {
            // ACTION_DIAL only fills the support number into the dialer; the user still places the
            // call.
            Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", ActContactUs.supportPhone, null));
            startActivity(dialIntent);
            return true;
        } else if (id == android.R.id.home) {
            // Routing the up arrow through onBackPressed applies the same in-progress
            // confirmation.
            onBackPressed();
        }


        return super.onOptionsItemSelected(item);
    }


    private class PaymentWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            // Loads each followed link in the same WebView; returning true stops the system from
            // handing the URL to another app.
            webview.loadUrl(url);
            return true;
        }
    }


}
