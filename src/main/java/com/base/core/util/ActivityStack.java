/*
 * Keeps a static, strong list of open pages; each page must be removed when it closes, or it stays
 * referenced. add keeps duplicates, and remove drops the first match.
 */
package com.base.core.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open pages, oldest first.
 */
public class ActivityStack {
    private static final List<Activity> activities = new ArrayList<>();

    public static void add(Activity activity) {
        activities.add(activity);
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }

}
