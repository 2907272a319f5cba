/*
 * Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads). It carries nothing: the
 * stand-in ads never contact a server.
 */
package com.google.android.gms.ads;

public class AdRequest {

    /** The error code the stand-in ads report: no ad was available. */
    static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        /** Adds a test device; the stand-in has no server to tell, so it is not kept. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
