/*
 * Shows a modal dialog with a WebView that loads the disclosure address from the app settings,
 * with JavaScript enabled. The dialog is not cancelable, so only its OK button closes it.
 */
package com.ralberix.virtualdoc.patient.extras;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import com.ralberix.virtualdoc.patient.R;

public class DisclosureDialog {

	public void showDisclosureDialog(Context c){		
		final Dialog dialog = new Dialog(c);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Has to come before setContentView, because window features cannot be requested after
		// content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_disclosure);
		
		WebView myWebView = (WebView) dialog.findViewById(R.id.webview);
		myWebView.getSettings().setJavaScriptEnabled(true);
		// Reads the settings on each call and loads the disclosure_u value in effect at that
		// moment.
		myWebView.loadUrl(AppUtils.loadSettings(c).disclosure_u);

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
