/*
 * Stand-in for Facebook Audience Network's Ad (com.facebook.ads): the type that the stand-in
 * AdView and NativeAd hand to their listeners.
 */
package com.facebook.ads;

public interface Ad {
}
