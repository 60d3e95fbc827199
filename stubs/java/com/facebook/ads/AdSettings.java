/*
 * Stand-in for the Facebook Audience Network SDK's AdSettings, which no registry here serves.
 * Ads are not rebuilt: it keeps the test devices it is given and nothing more.
 */
package com.facebook.ads;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdSettings {

    private static final Set<String> testDevices = new LinkedHashSet<>();

    public static void addTestDevice(String deviceIdHash) {
        testDevices.add(deviceIdHash);
    }
}
