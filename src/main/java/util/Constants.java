/*
 * Collects app-wide settings as public static, non-final fields, so any class can read or
 * overwrite them.
 */
package util;

import android.graphics.Bitmap;

public class Constants {

    public static String BASEURL = "http://api.example/January26";
    public static String IMGCOUNT = "imgCount";
    public static String IMGBASEURL = "imgBaseUrl";
    public static String DefaultImgFolder = "RepublicDayIndia";
    public static String DefaultImgPrefix = "image_";

    /**
     * Bitmaps compressed with this format are written as JPEG.
     */
    public static Bitmap.CompressFormat mFormat = Bitmap.CompressFormat.JPEG;

    public static String PREFNAME = "LogInPref";

}
