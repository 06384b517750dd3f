// Stand-in for the ad service's banner view: the ad service is not rebuilt here. It draws nothing,
// reads its unit id from the layout's adUnitId attribute and only logs a banner request.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private final String adUnitId;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adUnitId = attrs.getAttributeValue(null, "adUnitId");
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", "banner requested: " + adUnitId);
    }
}
