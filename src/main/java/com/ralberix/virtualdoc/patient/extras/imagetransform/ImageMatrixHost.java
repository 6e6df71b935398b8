package com.ralberix.virtualdoc.patient.extras.imagetransform;

import android.widget.ImageView;

/**
 * What the matrix animators need from the owner of the image: the view, a bound for each target
 * value, and a call after each scale step.
 */
public interface ImageMatrixHost {
    ImageView getImageView();

    float computeValue(int matrixIndex, float value);

    void onMatrixChanged();
}
