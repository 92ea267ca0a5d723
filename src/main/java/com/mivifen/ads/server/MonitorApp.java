package com.mivifen.ads.server;

import android.app.Application;
import android.net.Uri;

import com.mivifen.ads.InitServer;
import com.mivifen.ads.helper.UserUniqueID;
import com.mivifen.ads.listener.apiRest;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

/**
 * Reports this app to the API server: its package name, installation id and publisher.
 */
public class MonitorApp {
    private final Application app;

    public MonitorApp(Application app) {
        this.app = app;
    }

    /**
     * The request is queued on Retrofit's threads, so the caller does not wait; a failure is only
     * logged.
     */
    public void kirimDataApp() {
        String Dir = "/api/api.php?req=MonitorApp&comApk=" + Uri.encode(app.getPackageName())
                + "&uid=" + Uri.encode(UserUniqueID.id(app))
                + "&godev=" + Uri.encode(InitServer.getGodevName());
        apiRest mApiRest = ServerRequest.getClient().create(apiRest.class);
        mApiRest.getResultAppDataAsJSON(Dir).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.d("MonitorApp: %d", response.code());
                if (response.body() != null) {
                    response.body().close();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Timber.w(t, "MonitorApp");
            }
        });
    }
}
