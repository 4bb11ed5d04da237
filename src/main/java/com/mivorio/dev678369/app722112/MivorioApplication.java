/*
 * Application subclass that stores itself in a static field during onCreate and creates the single
 * InterstitialHelper there, so getInstance returns null to any code that runs before onCreate.
 */
package com.mivorio.dev678369.app722112;

import android.app.Application;

/**
 * The running application, reachable from code that has no context, and the owner of the one
 * interstitial helper.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    InterstitialHelper interstitialHelper;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        interstitialHelper = new InterstitialHelper(this);
    }
}
