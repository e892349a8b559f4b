/*
 * Launches the launcher screen under Robolectric, waits for the screen it starts, builds that
 * screen with the same intent, and prints each visible, non-empty text in its view tree, depth
 * first.
 */
package com.teltevan.quadrolite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltevan.quadrolite.activity.Welcome;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: launches the launcher screen under Robolectric against the stand-in
 * driver service and prints what the screen that opens after the splash shows.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Driver service stand-in at " + server.root());
        final Activity welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        // peekNextStartedActivity leaves the intent queued so the next line can take it.
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        waitFor(() -> true);
        System.out.println("Welcome opened " + screen.getClass().getSimpleName() + ", which shows:");
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Returning here also skips the children of a hidden group, which would not be shown
        // either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
