/*
 * Base for interstitial ad helpers: subclasses report the ad state and whether an ad can be shown,
 * while this class holds one pending action to run when the ad flow ends. showAd stores the action
 * and runs it at once when the state is EMPTY or UNAVAILABLE or no ad can be shown, requesting a
 * reload from AdLoader. Otherwise a subclass later calls completeAdFlow or
 * completeAdFlowAfterDismiss to run it. The static audio fields are shared by all instances and
 * updated by AudioServiceReceiver.
 */
package com.mivorio.dev678369.app722112;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    static boolean audioPaused;
    boolean adsEnabled = true;

    private Runnable pendingAction;
    static AudioItem currentAudioItem;
    static Context appContext;
    static AudioServiceReceiver audioReceiver;

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String intentAction = intent.getAction();
                if ("".equals(intentAction)) {
                    String playbackState = intent.getStringExtra("");

                    switch (PlaybackStates.PlaybackState.valueOf(playbackState)) {
                        case Paused: {
                            // On a Paused state, the audio item is taken from the intent only
                            // while audioPaused is set, and the flag is then cleared.
                            if (audioPaused) {
                                currentAudioItem = (AudioItem) intent.getParcelableExtra("");
                                audioPaused = false;
                            }

                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * The action is cleared after it runs, so it runs at most once even when several completion
     * paths fire.
     */
    private void runPendingAction() {
        if (this.pendingAction != null) {
            this.pendingAction.run();
            this.pendingAction = null;
        }
    }

    protected abstract int getAdState();

    protected abstract boolean tryShowAd(Activity activity);

    final public boolean showAd(Runnable runnable) {
        boolean result;

        this.pendingAction = runnable;

        // If the action already ran here, the check below may call runPendingAction again, but the
        // action is null by then and does not run twice.
        if (getAdState() == AdState.EMPTY) {
            runPendingAction();
            AdLoader.reload();
        }

        result = canShowAd();

        // The caller gets canShowAd(); false means its action has already run.
        if (!result || getAdState() == AdState.UNAVAILABLE) {
            runPendingAction();
            AdLoader.reload();
        }

        return result;
    }

    protected abstract boolean isAdLoaded();

    protected abstract boolean canShowAd();

    protected abstract void loadAd();

    protected void onAdDismissed() { }

    protected final void completeAdFlow() {
        // FAILED or DISMISSED ends the flow and runs the action; any other state leaves it
        // pending. A reload is requested either way.
        if ((getAdState() == AdState.FAILED) || (getAdState() == AdState.DISMISSED)) {
            runPendingAction();
        }

        AdLoader.reload();
    }

    protected final void completeAdFlowAfterDismiss() {
        // Only a dismissal runs the action here; a failure leaves it pending.
        if ((getAdState() == AdState.DISMISSED)) {
            runPendingAction();
        }

        AdLoader.reload();
    }
}
