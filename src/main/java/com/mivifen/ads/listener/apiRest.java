package com.mivifen.ads.listener;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * The API server's one call: a GET of the path given, query included, against the base URL.
 */
public interface apiRest {
    @GET
    Call<ResponseBody> getResultAppDataAsJSON(@Url String path);
}
