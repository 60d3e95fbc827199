/*
 * Holds the base address of the app-listing service as a public static string that any class can
 * reassign.
 */
package util;

public class AppConstantLibs {
    public static String API_URL_LIBS = "http://apps.example/mapp";
}
