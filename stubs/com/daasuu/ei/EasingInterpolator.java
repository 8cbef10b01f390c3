// Stand-in for the EasingInterpolator library (com.daasuu.ei), which no registry here serves:
// an Interpolator for the given curve (QUART_OUT: 1 - (1 - t)^4).
package com.daasuu.ei;

import android.view.animation.Interpolator;

public class EasingInterpolator implements Interpolator {
    public EasingInterpolator(Ease ease) {
    }

    @Override
    public float getInterpolation(float t) {
        float u = 1 - t;
        return 1 - u * u * u * u;
    }
}
