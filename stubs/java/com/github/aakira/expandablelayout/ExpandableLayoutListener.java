/*
 * Stand-in for the expandablelayout library's ExpandableLayoutListener, because no package
 * registry serves that library. The events ExpandableLinearLayout reports while it opens or
 * closes; ExpandableLayoutListenerAdapter implements them all empty.
 */
package com.github.aakira.expandablelayout;

public interface ExpandableLayoutListener {
    void onAnimationStart();

    void onAnimationEnd();

    void onPreOpen();

    void onPreClose();

    void onOpened();

    void onClosed();
}
