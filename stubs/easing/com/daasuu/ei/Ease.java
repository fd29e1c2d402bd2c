// Stand-in for com.daasuu:EasingInterpolator (a dependency of shinebutton that no registry here serves): the easing
// curves. Only the one shinebutton's ShineAnimator uses.
package com.daasuu.ei;

public enum Ease {
    QUART_OUT;

    /** The curve's value at t in [0, 1]. */
    float apply(float t) {
        float u = t - 1f;
        return 1f - u * u * u * u;
    }
}
