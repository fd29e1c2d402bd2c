// Stand-in for com.daasuu:EasingInterpolator (a dependency of shinebutton that no registry here serves): an
// Interpolator following one easing curve.
package com.daasuu.ei;

import android.view.animation.Interpolator;

public class EasingInterpolator implements Interpolator {
    private final Ease ease;

    public EasingInterpolator(Ease ease) {
        this.ease = ease;
    }

    @Override
    public float getInterpolation(float input) {
        return ease.apply(input);
    }
}
