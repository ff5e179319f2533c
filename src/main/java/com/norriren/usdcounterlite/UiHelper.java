package com.norriren.usdcounterlite;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.view.ViewGroup;

class UiHelper {
    /**
     * On API Level 26+, stops the touch screen from blocking focus in the action bar views.
     *
     * @param activity the activity to fix action bar focus in
     */
    static void fixActionBarFocus(Activity activity) {
        // setTouchscreenBlocksFocus requires API 21, but it is applied only from API 26.
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                // getIdentifier returns 0 when the platform has no such id, so each lookup is
                // checked before use.
                int actionBarContainerId = activity.getResources().getIdentifier("action_bar_container", "id", "android");
                int actionBarId = activity.getResources().getIdentifier("action_bar", "id", "android");

                if (actionBarContainerId != 0)
                    ((ViewGroup) activity.findViewById(actionBarContainerId)).setTouchscreenBlocksFocus(false);
                if (actionBarId != 0)
                    ((ViewGroup) activity.findViewById(actionBarId)).setTouchscreenBlocksFocus(false);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Retrieves whether the system is currently in night mode
     *
     * @param configuration a Configuration instance from Resources
     * @return whether the system is in night mode
     */
    @TargetApi(8)
    static boolean isNightMode(Configuration configuration) {
        // Only UI_MODE_NIGHT_YES counts as night. Both NO and UNDEFINED select the light theme.
        switch (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                return true;

            default:
                return false;
        }
    }
}
