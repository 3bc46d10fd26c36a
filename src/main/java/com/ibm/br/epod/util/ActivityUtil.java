package com.ibm.br.epod.util;

import android.app.Activity;
import android.content.Intent;

/**
 * How one screen opens another.
 */
public final class ActivityUtil {

    private ActivityUtil() {
    }

    public static void startNewActivity(Activity activity, Class<?> activityClass) {
        startNewActivity(activity, activityClass, false);
    }

    /**
     * finishCurrent closes the calling screen, so Back does not return to it.
     */
    public static void startNewActivity(Activity activity, Class<?> activityClass, boolean finishCurrent) {
        startNewActivity(activity, new Intent(activity, activityClass), false, finishCurrent);
    }

    public static void startNewActivity(Activity activity, Intent intent) {
        startNewActivity(activity, intent, false, false);
    }

    /**
     * clearTask starts the screen in a new task in place of every screen open, as after login and
     * logout; finishCurrent closes the calling screen.
     */
    public static void startNewActivity(Activity activity, Intent intent, boolean clearTask, boolean finishCurrent) {
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        activity.startActivity(intent);
        if (finishCurrent) {
            activity.finish();
        }
    }

    /**
     * Returns to the screen if it is open already, closing every screen above it; otherwise it
     * opens it.
     */
    public static void startNewActivityClearTop(Activity activity, Class<?> activityClass, boolean finishCurrent) {
        Intent intent = new Intent(activity, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startNewActivity(activity, intent, false, finishCurrent);
    }

    /**
     * Reloads the screen from its own intent: onCreate runs again with no saved state.
     */
    public static void refreshActivity(Activity activity) {
        Intent intent = activity.getIntent();
        activity.finish();
        activity.startActivity(intent);
    }
}
