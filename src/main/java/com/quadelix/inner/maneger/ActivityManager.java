/*
 * Tracks SDK activities in one static list under the class lock. hasActivity counts only entries
 * not yet finishing, and finishActivity empties the list and finishes what it held.
 */
package com.quadelix.inner.maneger;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's open screens, so that they can be closed together.
 */
public class ActivityManager {
    private static final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static synchronized boolean hasActivity() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes every open SDK screen.
     */
    public static void finishActivity() {
        List<Activity> open;
        synchronized (ActivityManager.class) {
            // Finishing happens outside the lock on a copy, so a removeActivity made while an
            // activity finishes does not change the list being looped.
            open = new ArrayList<Activity>(activities);
            activities.clear();
        }
        for (Activity activity : open) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
