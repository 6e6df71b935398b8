package com.ralberix.virtualdoc.patient.extras.touch;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.ralberix.virtualdoc.patient.extras.imagetransform.ImageMatrixHost;
import com.ralberix.virtualdoc.patient.extras.imagetransform.matrix.ScaleMatrixAnimator;
import com.ralberix.virtualdoc.patient.extras.imagetransform.matrix.TranslateMatrixAnimator;

/**
 * Pinch zoom and drag for the touched image. The first touch puts the view on its own matrix,
 * starting from the image as fitted; the zoom stays between that size and four times it, and the
 * image is kept over the view.
 */
public class ImageTouchListener implements View.OnTouchListener, ImageMatrixHost {
    private static final float MAX_ZOOM = 4f;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector dragDetector;
    private final float[] values = new float[9];
    private ImageView imageView;
    private float minScale;

    public ImageTouchListener(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentValue(Matrix.MSCALE_X);
                run(ValueAnimator.ofFloat(scale, scale * detector.getScaleFactor()),
                        new ScaleMatrixAnimator(ImageTouchListener.this, detector.getFocusX(), detector.getFocusY()));
                return true;
            }
        });
        dragDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                translateTo(currentValue(Matrix.MTRANS_X) - distanceX, currentValue(Matrix.MTRANS_Y) - distanceY);
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        ImageView touched = (ImageView) view;
        // Nothing to move until the image has arrived.
        if (touched.getDrawable() == null) {
            return false;
        }
        if (imageView == null) {
            imageView = touched;
            Matrix fitted = new Matrix(touched.getImageMatrix());
            touched.setScaleType(ImageView.ScaleType.MATRIX);
            touched.setImageMatrix(fitted);
            minScale = currentValue(Matrix.MSCALE_X);
        }
        scaleDetector.onTouchEvent(event);
        dragDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Scale stays within minScale..MAX_ZOOM times it. A translation keeps a larger image covering
     * the view and a smaller one inside it.
     */
    @Override
    public float computeValue(int matrixIndex, float value) {
        if (matrixIndex == Matrix.MSCALE_X) {
            return Math.max(minScale, Math.min(value, minScale * MAX_ZOOM));
        }
        float scale = currentValue(Matrix.MSCALE_X);
        float free = matrixIndex == Matrix.MTRANS_X
                ? imageView.getWidth() - imageView.getDrawable().getIntrinsicWidth() * scale
                : imageView.getHeight() - imageView.getDrawable().getIntrinsicHeight() * scale;
        return Math.max(Math.min(0, free), Math.min(value, Math.max(0, free)));
    }

    /** A scale about the pinch focus can move the image off the view: bring it back. */
    @Override
    public void onMatrixChanged() {
        translateTo(currentValue(Matrix.MTRANS_X), currentValue(Matrix.MTRANS_Y));
    }

    private void translateTo(float x, float y) {
        run(ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofFloat("translateX", x),
                PropertyValuesHolder.ofFloat("translateY", y)), new TranslateMatrixAnimator(this));
    }

    /** Each step follows the fingers, so it runs at once to its end value. */
    private static void run(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener matrixAnimator) {
        animator.setDuration(0);
        animator.addUpdateListener(matrixAnimator);
        animator.start();
    }

    private float currentValue(int matrixIndex) {
        imageView.getImageMatrix().getValues(values);
        return values[matrixIndex];
    }
}
