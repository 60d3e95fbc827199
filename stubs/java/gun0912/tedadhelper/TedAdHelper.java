/*
 * Stand-in for the TedAdHelper ad library, which no registry here serves. Ads are not rebuilt:
 * it keeps the test device ids it is given.
 */
package gun0912.tedadhelper;

public class TedAdHelper {

    private static String facebookTestDeviceId;
    private static String admobTestDeviceId;

    public static void setFacebookTestDeviceId(String id) {
        facebookTestDeviceId = id;
    }

    public static void setAdmobTestDeviceId(String id) {
        admobTestDeviceId = id;
    }
}
