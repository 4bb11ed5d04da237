/*
 * Static helpers that read device state and string resources through the application singleton or
 * a given context. The store path starts from a sublink: getAmazonAppId strips the details prefix,
 * resolveStoreId formats the alternate_store_url string around that id, and openUri tries the
 * resulting address before a web address. isAlternateStore and the wallpaper check reach
 * MivorioApplication statically, so they need its onCreate to have run.
 */
package com.mivorio.dev678369.app722112;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * Device and store checks shared by the screens and the store link.
 */
public class AppUtils {
    private static final String DETAILS_PREFIX = "details?id=";

    /**
     * True when this device can't set a wallpaper, or its user may not.
     */
    public static boolean isWallpaperUnsupported() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
    }

    public static boolean isAmazonDevice() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Returns the app id of a "details?id=" sublink, or "" for any other sublink.
     */
    public static String getAmazonAppId(String sublink) {
        // Example: "details?id=com.example.app" gives "com.example.app", "search?q=x" gives "",
        // and a null sublink throws a NullPointerException.
        return sublink.startsWith(DETAILS_PREFIX) ? sublink.substring(DETAILS_PREFIX.length()) : "";
    }

    /**
     * True when the alternate_store_url setting names a store other than Google Play and Amazon.
     */
    public static boolean isAlternateStore() {
        return MivorioApplication.getInstance().getString(R.string.alternate_store_url).length() > 0;
    }

    /**
     * Returns the alternate store's address for the sublink's app id, or "" when it names none.
     */
    public static String resolveStoreId(Context context, String sublink) {
        String appId = getAmazonAppId(sublink);
        // An empty id skips the format call entirely, so a sublink without the prefix yields ""
        // rather than a half-formed address.
        return appId.length() > 0 ? String.format(context.getApplicationContext().getString(R.string.alternate_store_url), appId) : "";
    }

    /**
     * Views uri, or webUri when no installed activity takes uri.
     */
    public static void openUri(Context context, String uri, String webUri) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUri)));
        }
    }
}
