/*
 * Keeps one eagerly created list of activities in insertion order, filled and emptied through add
 * and remove.
 */
package com.mibenia.leyan.control;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The app's open screens, oldest first; BaseActivity adds itself on create and removes itself on destroy. */
public class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void add(Activity activity) {
        // There is no duplicate check, so adding the same activity twice keeps two entries.
        activities.add(activity);
    }

    public void remove(Activity activity) {
        // Removes only the first matching entry; removing an activity that is not in the list
        // changes nothing.
        activities.remove(activity);
    }

    /** A copy, typed as the caller needs (every element is a BaseActivity). */
    @SuppressWarnings("unchecked")
    public <T extends Activity> List<T> getActivities() {
        // The cast is unchecked, so asking for a type the elements are not fails only when an
        // element is used.
        return new ArrayList<>((List<T>) activities);
    }
}
