/*
 * Stand-in for the expandablelayout library's ExpandableLayoutListenerAdapter, because no package
 * registry serves that library. Empty listener methods, so callers override only the ones they
 * need (the app overrides onPreOpen and onPreClose).
 */
package com.github.aakira.expandablelayout;

public abstract class ExpandableLayoutListenerAdapter implements ExpandableLayoutListener {
    @Override
    public void onAnimationStart() {
    }

    @Override
    public void onAnimationEnd() {
    }

    @Override
    public void onPreOpen() {
    }

    @Override
    public void onPreClose() {
    }

    @Override
    public void onOpened() {
    }

    @Override
    public void onClosed() {
    }
}
