/*
 * Describes the response body that the API methods return, so its public field names must match
 * the response's keys for the converter to fill them. Status, counts and version all arrive as
 * strings, and each list holds one inner class per kind of entry.
 */
package util;

import java.util.List;

public class Api_Model {

    public String status;
    public String message;

    public String img_baseurl;
    public String img_count;

    public String verify;
    public String version;

    public List<image_list> image_list;
    public List<gif_list> gif_list;
    public List<songs_list> songs_list;
    public List<msg_list> msg_list;

    private class event_list {
        public String id;
        public String name;
        public String short_desc;
        public String desciption;
        public String date;
        public String time;
        public String full_date_time;
        public String address;
        public String country;
        public String lat;
        public String lng;
        public String image;
        public String source;
        public String view_more;
    }

    /**
     * These inner classes are non-static, so each instance is tied to an enclosing Api_Model.
     */
    public class msg_list {
        public String id;
        public String message;
    }

    public class songs_list {
        public String id;
        public String name;
        public String desc;
        public String url;
        public String time;
    }


    public class image_list {
        public String image;
    }

    public class gif_list {
        public String gifimage;
    }
}
