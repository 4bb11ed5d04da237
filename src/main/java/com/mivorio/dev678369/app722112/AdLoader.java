/*
 * Banner loading reduced to hiding the slot: both load overloads end in the three-argument form,
 * which sets a non-null layout to GONE and ignores the activity and placement.
 */
package com.mivorio.dev678369.app722112;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network's loader: this build has no ad network, so a banner slot stays
 * hidden and no interstitial is ever loaded.
 */
public class AdLoader {
    /**
     * Defaults the placement to CONTENT, the only value AdSettings defines.
     */
    public static void load(Activity activity, LinearLayout adLayout) {
        load(activity, adLayout, AdSettings.Placement.CONTENT);
    }

    public static void load(Activity activity, LinearLayout adLayout, AdSettings.Placement placement) {
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for a new interstitial; with no ad network there is none to load.
     */
    public static void reload() {
    }
}
