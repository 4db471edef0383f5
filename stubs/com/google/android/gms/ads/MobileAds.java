/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here. No ad service is rebuilt:
 * only the members that MainActivity calls, doing nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }

    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
    }
}
