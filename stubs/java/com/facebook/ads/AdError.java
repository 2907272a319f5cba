/*
 * Stand-in for Facebook Audience Network's AdError (com.facebook.ads). The stand-in ads only ever
 * fail with "No fill".
 */
package com.facebook.ads;

public class AdError {

    static final AdError NO_FILL = new AdError("No fill");

    private final String message;

    AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
