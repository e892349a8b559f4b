/*
 * Stand-in for the expandablelayout library's Utils, because no package registry serves that
 * library. Only createInterpolator for the type the app passes (0, accelerate-decelerate); the
 * stand-in ExpandableLinearLayout keeps the interpolator but does not animate.
 */
package com.github.aakira.expandablelayout;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;

public class Utils {
    public static final int ACCELERATE_DECELERATE_INTERPOLATOR = 0;

    public static TimeInterpolator createInterpolator(int interpolatorType) {
        if (interpolatorType == ACCELERATE_DECELERATE_INTERPOLATOR) {
            return new AccelerateDecelerateInterpolator();
        }
        throw new IllegalArgumentException("Unknown interpolator type: " + interpolatorType);
    }
}
