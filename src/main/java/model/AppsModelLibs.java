/*
 * Holds one app listing's details as nine strings, set only through the constructor and read back
 * through getters. There are no setters, so a listing stays fixed once built, except for direct
 * writes from classes in the same package, which can reach the package-private fields.
 */
package model;

public class AppsModelLibs {


    String id;
    String title;
    String short_desc;
    String img_url;
    /**
     * Kept as text like the other fields, so callers get the count exactly as supplied rather than
     * as a parsed number.
     */
    String download_count;
    String rated_text;
    String apps_package;
    String app_url;
    String app_website;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getShort_desc() {
        return short_desc;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getDownload_count() {
        return download_count;
    }

    public String getRated_text() {
        return rated_text;
    }

    public String getApps_package() {
        return apps_package;
    }

    public String getApp_url() {
        return app_url;
    }

    public String getApp_website() {
        return app_website;
    }

    public AppsModelLibs(String id, String title, String short_desc, String img_url, String download_count, String rated_text, String apps_package, String app_url, String app_website) {
        this.id = id;
        this.title = title;
        this.short_desc = short_desc;
        this.img_url = img_url;
        this.download_count = download_count;
        this.rated_text = rated_text;
        this.apps_package = apps_package;
        this.app_url = app_url;
        this.app_website = app_website;
    }
}
