/*
 * Animates zoom on the host's image by turning each animated absolute scale into a relative factor
 * and post-scaling the view's own image matrix, around a fixed pivot. Each frame reads the current
 * matrix into the shared scratch array, passes the target through the host's computeValue, applies
 * the factor, notifies the host and redraws.
 */
package com.ralberix.virtualdoc.patient.extras.imagetransform.matrix;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.ralberix.virtualdoc.patient.extras.imagetransform.ImageMatrixHost;

public class ScaleMatrixAnimator extends MatrixAnimatorBase {

    private float pivotX;
    private float pivotY;
    private boolean usePivot;

    public ScaleMatrixAnimator(ImageMatrixHost host, float px, float py) {
        super(host);
        pivotX = px;
        pivotY = py;
        usePivot = true;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        ImageMatrixHost matrixHost = getOwner();
        ImageView view = matrixHost.getImageView();

        // Frames arriving while the view has no drawable are skipped, so the matrix is left
        // unchanged.
        if (view.getDrawable() != null) {
            Matrix matrix = view.getImageMatrix();
            float[] values = getMatrixValues();
            matrix.getValues(values);

            float scale = (Float) animation.getAnimatedValue();
            scale = matrixHost.computeValue(Matrix.MSCALE_X,scale);
            // Dividing by the current x scale turns the absolute target into a factor to
            // post-multiply: current 2 and target 3 give 1.5, and 2 × 1.5 brings the matrix to 3.
            scale /= values[Matrix.MSCALE_X];
            if (usePivot) {
                // Post-scaling about the pivot keeps that view point fixed while the image grows
                // or shrinks around it.
                matrix.postScale(scale, scale, pivotX, pivotY);
            } else {
                matrix.postScale(scale, scale);
            }

            matrixHost.onMatrixChanged();

            view.invalidate();
        }
    }

}
