/*
 * Stand-in for the ad SDK's full-screen ad, which can't be had here. It has only the members that
 * the app calls, fetches nothing and shows nothing: loadAd makes an ad ready, show() uses it up.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
    }
}
