/*
 * Interstitial helper whose every query reports no ad: state EMPTY, nothing loaded, nothing shown,
 * and loadAd does nothing. Its constructor keeps the application context and registers an
 * AudioServiceReceiver on it.
 */
package com.mivorio.dev678369.app722112;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;

/**
 * Stand-in for the ad network's interstitial helper: this build has no ad network, so there is
 * never an ad and every action passed to showAd runs at once.
 */
public class InterstitialHelper extends InterstitialHelperBase {
    InterstitialHelper(Context context) {
        // Using the application context keeps the receiver registration independent of any single
        // activity.
        appContext = context.getApplicationContext();
        audioReceiver = new AudioServiceReceiver();
        appContext.registerReceiver(audioReceiver, new IntentFilter(""));
    }

    @Override
    protected int getAdState() {
        return AdState.EMPTY;
    }

    @Override
    protected boolean tryShowAd(Activity activity) {
        return false;
    }

    @Override
    protected boolean isAdLoaded() {
        return false;
    }

    @Override
    protected boolean canShowAd() {
        return false;
    }

    @Override
    protected void loadAd() {
    }
}
