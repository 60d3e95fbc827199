/*
 * Declares Retrofit calls for messages, GIFs, songs and images; each sends its page as the
 * pagecode query and returns a parsed Api_Model synchronously.
 */
package util;

import retrofit.http.GET;
import retrofit.http.Query;

public interface IApiMethods {

    @GET("/january_message.php")
    Api_Model GetMessages(@Query("pagecode") int page);
    @GET("/january_gif.php")
    Api_Model GetGifs(@Query("pagecode") int page);
    @GET("/january_songs.php")
    Api_Model GetSongs(@Query("pagecode") int page);
    @GET("/january_images.php")
    Api_Model GetImages(@Query("pagecode") int page);
}
