/*
 * Animates panning of the host's image. Each frame reads the current translation into the shared
 * scratch array, passes the animated "translateX" and "translateY" targets through the host's
 * computeValue, and post-translates by the difference, so the matrix lands on the target position.
 */
package com.ralberix.virtualdoc.patient.extras.imagetransform.matrix;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.ralberix.virtualdoc.patient.extras.imagetransform.ImageMatrixHost;

public class TranslateMatrixAnimator extends MatrixAnimatorBase {

    public TranslateMatrixAnimator(ImageMatrixHost owner) {
        super(owner);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        ImageMatrixHost matrixHost = getOwner();
        ImageView view = matrixHost.getImageView();

        Matrix matrix = view.getImageMatrix();
        float[] values = getMatrixValues();
        matrix.getValues(values);

        // The animator must carry values named "translateX" and "translateY"; the unboxing cast
        // needs both present as Float.
        float x = (Float) animation.getAnimatedValue("translateX");
        x = matrixHost.computeValue(Matrix.MTRANS_X,x);
        // Subtracting the current offset makes the move relative: current 40 and target 100 give a
        // shift of 60, ending at 100.
        x -= values[Matrix.MTRANS_X];

        float y = (Float) animation.getAnimatedValue("translateY");
        y = matrixHost.computeValue(Matrix.MTRANS_Y,y);
        y -= values[Matrix.MTRANS_Y];

        matrix.postTranslate(x, y);

        view.invalidate();
    }

}
