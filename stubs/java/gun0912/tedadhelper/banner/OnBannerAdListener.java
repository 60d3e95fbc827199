/*
 * Stand-in for the TedAdHelper ad library's banner listener.
 */
package gun0912.tedadhelper.banner;

import com.facebook.ads.AdView;

public interface OnBannerAdListener {

    void onLoaded(int network);

    void onAdClicked(int network);

    void onFacebookAdCreated(AdView adView);

    void onError(String message);
}
