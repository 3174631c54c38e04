/*
 * Process-wide singleton that tracks open activities in a Stack, so the app can finish them all or
 * return to MainActivity. Activities register and unregister themselves. Finishing goes through
 * finishActivity, which calls finish and drops the entry at once.
 */
package com.zalrerel.connector.util;

import android.app.Activity;
import android.content.Intent;

import com.zalrerel.connector.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Keeps the open activities, bottom first (BaseActivity adds and removes them).
 */
public class ActivityUtils {

    private static ActivityUtils activityUtils;

    private final Stack<Activity> activityStack = new Stack<>();

    private ActivityUtils() {
    }

    public static synchronized ActivityUtils getActivityUtils() {
        if (activityUtils == null) {
            activityUtils = new ActivityUtils();
        }
        return activityUtils;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public void finishActivity(Activity activity) {
        activity.finish();
        removeActivity(activity);
    }

    /**
     * Finishes every open activity.
     */
    public void exitApp() {
        // A copy is iterated because finishActivity removes entries from activityStack; looping
        // over the stack itself would throw ConcurrentModificationException.
        finishAll(new ArrayList<>(activityStack));
    }

    /**
     * Finishes every activity above the bottom-most MainActivity; with no MainActivity open, opens
     * one and finishes all the others.
     */
    public void popToRoot() {
        // An empty stack returns early, since peek below would throw EmptyStackException.
        if (activityStack.isEmpty()) {
            return;
        }
        // The scan runs from index 0, so the bottom-most MainActivity wins: with [Main, A, Main,
        // B], everything from index 1 up is finished.
        for (int i = 0; i < activityStack.size(); i++) {
            if (activityStack.get(i) instanceof MainActivity) {
                finishAll(new ArrayList<>(activityStack.subList(i + 1, activityStack.size())));
                return;
            }
        }
        // The copy is taken before the new MainActivity is started, so only the activities open at
        // this moment are finished.
        List<Activity> others = new ArrayList<>(activityStack);
        Activity top = activityStack.peek();
        top.startActivity(new Intent(top, MainActivity.class));
        finishAll(others);
    }

    private void finishAll(List<Activity> activities) {
        for (Activity activity : activities) {
            finishActivity(activity);
        }
    }
}
