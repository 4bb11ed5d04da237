/*
 * Holds the single banner placement, CONTENT, that AdLoader's shorter overload defaults to.
 */
package com.mivorio.dev678369.app722112;

/**
 * Stand-in for the ad network's settings: the places a banner can go.
 */
public class AdSettings {
    public enum Placement {
        CONTENT
    }
}
