/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here. No ad service is rebuilt:
 * only the members that MainActivity calls, doing nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
