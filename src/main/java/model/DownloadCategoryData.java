/*
 * Holds one song's name, time and url as the API gives them; the songs fragment builds one per row
 * and plays its url.
 */
package model;

public class DownloadCategoryData {

    private String name;
    private String time;
    private String url;

    public DownloadCategoryData(String name, String time, String url) {
        this.name = name;
        this.time = time;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }
}
