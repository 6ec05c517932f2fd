/*
 * Builds the Retrofit service that fetches the server list. The answer is a JSON array of groups,
 * each holding servers, which Gson turns into ServerGroup and Server objects.
 */
package com.velvevel.fvpn.api.client;

import android.os.Handler;
import android.os.Looper;

import com.velvevel.fvpn.api.model.ServerGroup;

import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

/**
 * Retrofit client of the server-list API. The base URL is the system property "fvpn.api.url",
 * which defaults to this machine. Callbacks run on the main thread.
 */
public class ServerClient {

    public interface Service {
        @GET("servers")
        Call<List<ServerGroup>> getAllServers();
    }

    /**
     * Each call makes a fresh Retrofit and reads the property again, so the property must be set
     * before the service is built. Retrofit needs the base URL to end in "/", and "servers" is
     * resolved against it. Callbacks of enqueued calls go through mainHandler::post, so they run
     * on the main looper.
     */
    public static Service getService() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("fvpn.api.url", "http://127.0.0.1:8080/"))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build()
                .create(Service.class);
    }
}
