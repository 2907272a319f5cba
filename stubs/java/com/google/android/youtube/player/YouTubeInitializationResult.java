/*
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult
 * (com.google.android.youtube.player). The stand-in player always initializes, so no failure
 * result is ever made; the type is here for the failure callback's signature.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
