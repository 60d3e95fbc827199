/*
 * One Retrofit call fetches a page of the app list, sending the view type and the page as string
 * queries.
 */
package util;

import com.fenteto.elrixappslib.Api_ModelLibs;

import retrofit.http.GET;
import retrofit.http.Query;

public interface IApiMethodsLibs {

    @GET("/index.php")
    Api_ModelLibs GetAppsList(@Query("view") String viewtype, @Query("pagecode") String page);
}
