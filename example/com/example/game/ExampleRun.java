/*
 * Drives the example game under Robolectric's test runner. It builds GameActivity, then
 * alternately drains the main looper and sleeps, so the SDK's worker threads and main-thread posts
 * can run, until the activity has started another screen. That intent is then built as a real
 * activity, and its view tree is walked to log each visible text.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the example game under Robolectric (see the README): it prints the game's callbacks and
 * the SDK screen it ends on.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Intent screen = null;
        // Up to 1000 rounds of 20 ms gives the SDK about 20 seconds. Idling runs queued
        // main-thread work, and getNextStartedActivity takes the next recorded start off the
        // shadow.
        for (int i = 0; i < 1000 && screen == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            screen = shadowOf(game).getNextStartedActivity();
        }
        // A timeout ends the run with a log line, not a test failure.
        if (screen == null) {
            GameActivity.log("no SDK screen opened");
            return;
        }
        // The class is loaded by the name in the intent's component, and the activity is built
        // with the intent so the screen sees the same extras.
        Activity shown = Robolectric.buildActivity(Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class), screen).setup().get();
        GameActivity.log("screen: " + shown.getClass().getSimpleName());
        print(shown.getWindow().getDecorView());
    }

    /**
     * Depth-first walk that prints only shown TextViews, which include subclasses such as EditText
     * and Button.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            GameActivity.log("  " + view.getClass().getSimpleName() + " \"" + (text.length() > 0 ? text.getText() : "(" + text.getHint() + ")") + "\"");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
