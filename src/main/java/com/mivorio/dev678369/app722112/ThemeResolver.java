/*
 * Looks up the activity's own ActivityInfo through the package manager and returns its theme
 * resource, turning a missing component into 0 instead of an exception.
 */
package com.mivorio.dev678369.app722112;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Reads an activity's theme from its manifest entry.
 */
public class ThemeResolver {
    /**
     * Returns the theme resource id the manifest gives the activity, or 0 when it names none.
     */
    public static int resolveThemeId(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
