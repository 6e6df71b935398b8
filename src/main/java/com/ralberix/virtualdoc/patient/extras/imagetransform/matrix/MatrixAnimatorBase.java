/*
 * Base class for the image-matrix animators, each fed frames as a ValueAnimator update listener.
 * It holds the host that supplies the ImageView and a nine-entry scratch array sized for
 * Matrix.getValues, which subclasses reuse on each frame.
 */
package com.ralberix.virtualdoc.patient.extras.imagetransform.matrix;

import android.animation.ValueAnimator;

import com.ralberix.virtualdoc.patient.extras.imagetransform.ImageMatrixHost;

public abstract class MatrixAnimatorBase implements ValueAnimator.AnimatorUpdateListener {

    private ImageMatrixHost owner;
    private float[] matrixValues;

    public MatrixAnimatorBase(ImageMatrixHost owner) {
        this.owner = owner;
        matrixValues = new float[9];
    }

    public ImageMatrixHost getOwner() {
        return owner;
    }

    protected float[] getMatrixValues() {
        return matrixValues;
    }
}
