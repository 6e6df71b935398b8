/*
 * Shows a dimmed, centred progress dialog with an animated spinner image and an optional message,
 * and keeps the most recent one in a static field. showProgress builds and shows a new dialog on
 * each call and replaces the stored reference. hideProgress cancels only the dialog created by the
 * latest showProgress call.
 */
package com.ralberix.virtualdoc.patient.extras;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralberix.virtualdoc.patient.R;

public class ProgressHud extends Dialog {

	public ProgressHud(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on every focus change, whether focus is gained or lost, and starts the spinner's
		// frame animation. The spinner image's background must be an AnimationDrawable, or the
		// cast throws.
		ImageView imageView = (ImageView) findViewById(R.id.spinnerImageView);
		AnimationDrawable spinner = (AnimationDrawable) imageView
				.getBackground();
		spinner.start();
	}

	private static ProgressHud instance;
	public static void hideProgress() {
		// Before any showProgress call the instance is null; the resulting exception is swallowed,
		// so the call then does nothing.
		try {
			if (instance.isShowing()) {
				instance.cancel();
			}
		} catch (Exception ignored) {
		}
	}

	public static ProgressHud showProgress(Context context,
			CharSequence message, boolean cancelable) {

		instance = new ProgressHud(context,
				R.style.ProgressHUD);
		instance.setTitle("");
		instance.setContentView(R.layout.progress_hud);
		// A null or empty message hides the message view entirely instead of leaving a blank line.
		if (message == null || message.length() == 0) {
			instance.findViewById(R.id.message).setVisibility(
					View.GONE);
		} else {
			TextView txt = (TextView) instance
					.findViewById(R.id.message);
			txt.setText(message);
		}
		instance.setCancelable(cancelable);
		instance.getWindow().getAttributes().gravity = Gravity.CENTER;
		WindowManager.LayoutParams lp = instance.getWindow()
				.getAttributes();
		// Dims whatever lies behind the dialog to 40 percent, on a scale where 0 means no dimming
		// and 1 means fully dark.
		lp.dimAmount = 0.4f;
		instance.getWindow().setAttributes(lp);

		instance.show();

		return instance;	
	}
}
