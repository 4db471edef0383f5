/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here. No ad service is rebuilt:
 * only the members that MainActivity calls, doing nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain view that keeps the ad slot's place in the layout and shows it empty.
 */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
