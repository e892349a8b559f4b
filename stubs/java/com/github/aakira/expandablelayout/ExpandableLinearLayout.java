/*
 * Stand-in for the expandablelayout library's ExpandableLinearLayout, because no package registry
 * serves that library. A LinearLayout that opens (VISIBLE) and closes (GONE) at once instead of
 * animating its height. It starts closed, as the library does by default; the XML attribute for
 * the initial state is not read. expand(), collapse() and toggle() report to the listener as the
 * library's animation does: onAnimationStart, onPreOpen or onPreClose, onAnimationEnd, then
 * onOpened or onClosed. setExpanded(boolean) changes the state without telling the listener.
 */
package com.github.aakira.expandablelayout;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ExpandableLinearLayout extends LinearLayout implements ExpandableLayout {

    private boolean expanded;
    private TimeInterpolator interpolator;
    private ExpandableLayoutListener listener;

    public ExpandableLinearLayout(Context context) {
        this(context, null);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setExpanded(false);
    }

    @Override
    public void toggle() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    @Override
    public void expand() {
        if (listener != null) {
            listener.onAnimationStart();
            listener.onPreOpen();
        }
        setExpanded(true);
        if (listener != null) {
            listener.onAnimationEnd();
            listener.onOpened();
        }
    }

    @Override
    public void collapse() {
        if (listener != null) {
            listener.onAnimationStart();
            listener.onPreClose();
        }
        setExpanded(false);
        if (listener != null) {
            listener.onAnimationEnd();
            listener.onClosed();
        }
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public void setListener(ExpandableLayoutListener listener) {
        this.listener = listener;
    }
}
