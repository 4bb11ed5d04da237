/*
 * Intent checks and launches for the wallpaper routes, each resolved against the application's
 * package manager reached through MivorioApplication. forceChooser asks whether any activity
 * handles ACTION_ATTACH_DATA for images, isAvailable asks whether a picker resolves
 * ACTION_SET_WALLPAPER, and launch starts that picker.
 */
package com.mivorio.dev678369.app722112;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * The ways left to set a wallpaper besides setting it directly: the "set as" chooser and the
 * system wallpaper picker.
 */
public class WallpaperFallback {
    /**
     * True when an installed activity accepts images through ACTION_ATTACH_DATA, so the chooser
     * is used even where the wallpaper would otherwise be set directly.
     */
    public static boolean forceChooser() {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
        return !packageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * True when a wallpaper picker answers ACTION_SET_WALLPAPER.
     */
    public static boolean isAvailable() {
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(packageManager()) != null;
    }

    public static void launch(Activity activity) {
        // Throws ActivityNotFoundException when no picker exists, so isAvailable has to be checked
        // first.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static PackageManager packageManager() {
        return MivorioApplication.getInstance().getPackageManager();
    }
}
