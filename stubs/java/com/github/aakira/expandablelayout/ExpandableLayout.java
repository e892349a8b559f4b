/*
 * Stand-in for the expandablelayout library's ExpandableLayout interface, because no package
 * registry serves that library. What ExpandableLinearLayout offers; the app toggles through it.
 */
package com.github.aakira.expandablelayout;

import android.animation.TimeInterpolator;

public interface ExpandableLayout {
    void toggle();

    void expand();

    void collapse();

    void setExpanded(boolean expanded);

    boolean isExpanded();

    void setInterpolator(TimeInterpolator interpolator);

    void setListener(ExpandableLayoutListener listener);
}
