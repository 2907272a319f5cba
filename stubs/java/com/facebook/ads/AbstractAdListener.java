/*
 * Stand-in for Facebook Audience Network's AbstractAdListener (com.facebook.ads): an AdListener
 * with empty bodies, for listeners that write only the load and error callbacks.
 */
package com.facebook.ads;

public abstract class AbstractAdListener implements AdListener {

    @Override
    public void b(Ad ad) {
    }

    @Override
    public void c(Ad ad) {
    }
}
