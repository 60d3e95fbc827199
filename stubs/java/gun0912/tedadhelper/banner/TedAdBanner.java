/*
 * Stand-in for the TedAdHelper ad library's banner. Ads are not rebuilt and there is no ad
 * network here, so the container stays empty and the listener is told so through onError.
 */
package gun0912.tedadhelper.banner;

import android.view.ViewGroup;

public class TedAdBanner {

    public static void showBanner(ViewGroup bannerContainer, String facebookKey, String admobKey, int adPriority,
                                  OnBannerAdListener onBannerAdListener) {
        if (onBannerAdListener != null) {
            onBannerAdListener.onError("No ad network available");
        }
    }
}
