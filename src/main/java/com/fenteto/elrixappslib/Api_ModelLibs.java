/*
 * Holds the parsed service reply: a status code, message, version and a list of app entries whose
 * fields fill AppsModelLibs rows.
 */
package com.fenteto.elrixappslib;

import java.util.List;

public class Api_ModelLibs {

    public String msgcode;
    public String message;
    public String version;
    List<apps_list> apps_list;

    public class apps_list {
        String id;
        String title;
        String img_url;
        String short_desc;
        String download_count;
        String rated_text;
        String apps_package;
        String app_url;
        String app_website;
    }
}
