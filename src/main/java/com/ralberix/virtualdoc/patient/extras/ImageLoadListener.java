package com.ralberix.virtualdoc.patient.extras;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Glide listener for profile and document images. It only logs a failed load and returns false
 * either way, so Glide still shows the placeholder or the loaded image itself.
 */
public class ImageLoadListener implements RequestListener<Drawable> {

    private final Context context;

    public ImageLoadListener(Context context) {
        this.context = context;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        Log.w(context.getPackageName(), "Image not loaded: " + model, e);
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
