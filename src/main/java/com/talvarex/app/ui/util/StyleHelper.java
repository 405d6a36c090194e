/*
 * Two static screen helpers that keep no state: one tints an activity's status bar from a colour
 * resource on newer platforms, and the other returns a light sans-serif typeface.
 */
package com.talvarex.app.ui.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;

public class StyleHelper {
    /**
     * Colours the status bar from API 21 on; older versions keep the theme's.
     */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Without this flag the window does not draw the system bar background itself, so the
            // colour set next would not show.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }

    /**
     * The platform's light sans-serif; where it has none, the default typeface.
     */
    public static Typeface loadTypeface(Context context) {
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }
}
