/*
 * Stand-in for the TedAdHelper ad library's interstitial listener.
 */
package gun0912.tedadhelper.front;

import com.facebook.ads.InterstitialAd;

public interface OnFrontAdListener {

    void onDismissed(int network);

    void onError(String message);

    void onLoaded(int network);

    void onAdClicked(int network);

    void onFacebookAdCreated(InterstitialAd interstitialAd);
}
