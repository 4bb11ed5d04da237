/*
 * Plain int constants for interstitial states; InterstitialHelper's getAdState always returns
 * EMPTY.
 */
package com.mivorio.dev678369.app722112;

/**
 * Stand-in for the ad network's interstitial states, as InterstitialHelperBase compares them.
 */
public class AdState {
    public static final int EMPTY = 0;
    public static final int UNAVAILABLE = 1;
    public static final int FAILED = 2;
    public static final int DISMISSED = 3;
}
