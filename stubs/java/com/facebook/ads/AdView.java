/*
 * Stand-in for the Facebook Audience Network SDK's banner AdView. Ads are not rebuilt: there is
 * no ad to release.
 */
package com.facebook.ads;

public class AdView {

    public void destroy() {
    }
}
