// Stand-in for SimpleCropView's CropImageView (the library is not served here): an ImageView that crops the bitmap it shows (stubs/, see README).
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Shows an image and hands out the part the crop frame covers: here the centred square. */
public class CropImageView extends ImageView {
    public enum CropMode { CIRCLE_SQUARE }

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** CIRCLE_SQUARE, the only mode, crops the centred square. */
    public void setCropMode(CropMode mode) {
    }

    /** The largest centred square of the shown bitmap (the circle is only drawn), or null without an image. */
    public Bitmap getCroppedBitmap() {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            return null;
        }
        Bitmap source = ((BitmapDrawable) drawable).getBitmap();
        int size = Math.min(source.getWidth(), source.getHeight());
        return Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
    }
}
