/*
 * Starts a screen by wrapping the startActivity call in a Runnable and handing it to the
 * application's single interstitial helper, which decides when to run it.
 */
package com.mivorio.dev678369.app722112;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens screens, letting the interstitial helper show an ad first when it has one.
 */
public class ActivityNavigator {
    public static void start(final Activity activity, final Intent intent) {
        MivorioApplication.getInstance().interstitialHelper.showAd(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
