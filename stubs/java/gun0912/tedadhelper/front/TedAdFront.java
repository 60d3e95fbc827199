/*
 * Stand-in for the TedAdHelper ad library's interstitial. Ads are not rebuilt and there is no ad
 * network here, so nothing is shown and the listener is told so through onError.
 */
package gun0912.tedadhelper.front;

import android.app.Activity;

public class TedAdFront {

    public static void showFrontAD(Activity activity, String facebookKey, String admobKey, Integer[] adPriorityList,
                                   OnFrontAdListener onFrontAdListener) {
        if (onFrontAdListener != null) {
            onFrontAdListener.onError("No ad network available");
        }
    }
}
