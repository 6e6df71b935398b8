/*
 * Shows a modal dialog that loads a survey address given by the caller into a WebView with
 * JavaScript enabled, and closes it only through its OK button. A new dialog and WebView are built
 * on each call.
 */
package com.ralberix.virtualdoc.patient.extras;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.ralberix.virtualdoc.patient.R;

public class SurveyDialog {

	/**
	 * The url argument is loaded as the page address. Back and outside taps do not close the
	 * dialog.
	 */
	public void showSurveyDialog(Context c, String url){		
		final Dialog dialog = new Dialog(c);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_survey);
        WebView surveyWebView = (WebView) dialog.findViewById(R.id.webview);
        // With a WebViewClient set, links followed inside the page load in this WebView rather
        // than opening a separate browser app.
        surveyWebView.setWebViewClient(new WebViewClient());
        surveyWebView.getSettings().setJavaScriptEnabled(true);
        surveyWebView.loadUrl(url);

		// Dismissing the dialog is the only action; nothing records whether the survey was
		// completed.
		Button ok = (Button) dialog.findViewById(R.id.btOk);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
}
