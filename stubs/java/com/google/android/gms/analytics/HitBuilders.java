/*
 * Stand-in for Google Analytics' HitBuilders (com.google.android.gms.analytics): only the screen
 * view builder the app uses. build() builds the hit as a map, which the stand-in Tracker keeps.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            // Google Analytics keys the hit type as "&t", not "hitType".
            hit.put("hitType", "screenview");
            return hit;
        }
    }
}
