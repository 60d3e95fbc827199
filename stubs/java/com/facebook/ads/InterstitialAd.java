/*
 * Stand-in for the Facebook Audience Network SDK's InterstitialAd. Ads are not rebuilt: it only
 * holds its placement id.
 */
package com.facebook.ads;

public class InterstitialAd {

    private String placementId;

    public String getPlacementId() {
        return placementId;
    }

    public void destroy() {
    }
}
