/*
 * Wraps a one-value enum, Paused, that names a playback state.
 */
package com.mivorio.dev678369.app722112;

/**
 * The playback states a playback broadcast names.
 */
public class PlaybackStates {
    public enum PlaybackState {
        Paused
    }
}
