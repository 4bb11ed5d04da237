/*
 * Tests InterstitialHelperBase's rule that the action passed to showAd runs exactly once. It runs
 * at once when no ad can be shown, and otherwise only from completeAdFlow after the ad flow has
 * ended. HelperWithAd fakes an ad network whose state each test sets by hand, and Counter records
 * how many times the action ran. A third test sends a paused broadcast and checks the static audio
 * fields it changes.
 */
package com.mivorio.dev678369.app722112;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperTest {
    /** A helper whose ad network hands it an ad in the given state. */
    static class HelperWithAd extends InterstitialHelperBase {
        /**
         * Matches none of the AdState constants used here, and the helper treats it as an ad still
         * on screen: completeAdFlow leaves the action unrun while it holds.
         */
        static final int SHOWING = 100;
        int state = SHOWING;
        boolean canShow = true;

        @Override
        protected int getAdState() {
            return state;
        }

        @Override
        protected boolean tryShowAd(Activity activity) {
            return true;
        }

        @Override
        protected boolean isAdLoaded() {
            return true;
        }

        @Override
        protected boolean canShowAd() {
            return canShow;
        }

        @Override
        protected void loadAd() {
        }
    }

    static class Counter implements Runnable {
        int runs;

        @Override
        public void run() {
            runs++;
        }
    }

    @Test
    public void withNoAdTheActionRunsOnceAtOnce() {
        Counter action = new Counter();
        // The application's own helper has no ad to show, so showAd returns false and runs the
        // action straight away.
        assertFalse(MivorioApplication.getInstance().interstitialHelper.showAd(action));
        assertEquals(1, action.runs);

        HelperWithAd helper = new HelperWithAd();
        // An EMPTY ad runs the action during showAd, and a later completeAdFlow after DISMISSED
        // must not run it again, so the count stays at 2.
        helper.state = AdState.EMPTY;
        helper.showAd(action);
        assertEquals(2, action.runs);
        helper.state = AdState.DISMISSED;
        helper.completeAdFlow();
        assertEquals(2, action.runs);

        // An UNAVAILABLE ad makes showAd return true but still runs the action at once, taking the
        // count from 2 to 3.
        helper.state = AdState.UNAVAILABLE;
        assertTrue(helper.showAd(action));
        assertEquals(3, action.runs);
    }

    @Test
    public void withAnAdTheActionWaitsForTheFlowToEnd() {
        HelperWithAd helper = new HelperWithAd();
        Counter action = new Counter();
        assertTrue(helper.showAd(action));
        assertEquals(0, action.runs);
        // A FAILED ad ends the flow, yet completeAdFlowAfterDismiss alone leaves the action
        // waiting; only the following completeAdFlow runs it.
        helper.state = AdState.FAILED;
        helper.completeAdFlowAfterDismiss();
        assertEquals(0, action.runs);
        helper.completeAdFlow();
        assertEquals(1, action.runs);

        helper.state = HelperWithAd.SHOWING;
        helper.showAd(action);
        helper.completeAdFlow();
        assertEquals(1, action.runs);
        helper.state = AdState.DISMISSED;
        helper.completeAdFlowAfterDismiss();
        helper.completeAdFlow();
        assertEquals(2, action.runs);
    }

    @Test
    public void aPausedBroadcastRecordsTheItemOnlyWhileAudioIsPaused() {
        AudioItem earlier = new AudioItem();
        InterstitialHelperBase.currentAudioItem = earlier;
        InterstitialHelperBase.audioPaused = false;
        Intent paused = new Intent("").putExtra("", PlaybackStates.PlaybackState.Paused.name());
        RuntimeEnvironment.getApplication().sendBroadcast(paused);
        ShadowLooper.idleMainLooper();
        assertSame(earlier, InterstitialHelperBase.currentAudioItem);

        // Only while audio is paused does the broadcast clear audioPaused and replace
        // currentAudioItem.
        InterstitialHelperBase.audioPaused = true;
        RuntimeEnvironment.getApplication().sendBroadcast(paused);
        ShadowLooper.idleMainLooper();
        assertFalse(InterstitialHelperBase.audioPaused);
        // The broadcast's item, under the same hidden name as its state, is none here.
        assertNull(InterstitialHelperBase.currentAudioItem);
    }
}
