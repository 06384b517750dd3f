// Stand-in for the ad service's interstitial ad: the ad service is not rebuilt here. Loading
// always succeeds without the network; showing displays nothing, logs and tells the listener that
// the ad closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class h {
    private String adUnitId;
    private boolean loaded;
    private b listener;

    public h(Context context) {
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String b() {
        return adUnitId;
    }

    public void a(b listener) {
        this.listener = listener;
    }

    /** Loads an interstitial. */
    public void a(d request) {
        loaded = true;
        Log.i("Ads", "interstitial loaded: " + adUnitId);
    }

    public boolean c() {
        return loaded;
    }

    /** Shows the loaded interstitial. */
    public void d() {
        loaded = false;
        Log.i("Ads", "interstitial shown: " + adUnitId);
        if (listener != null) {
            listener.a();
        }
    }
}
