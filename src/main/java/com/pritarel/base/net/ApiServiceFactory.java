/*
 * Creates Retrofit API services for the backend at BaseConfig.BASE_URL, with Gson converters and
 * RxJava2 call adapters. One Retrofit instance is shared and rebuilt only when the address
 * changes. Its OkHttp client adds the session token to every request as it is sent.
 */
package com.pritarel.base.net;

import com.galvifen.cupad.base.BaseApp;
import com.pritarel.base.base.BaseConfig;

import lib.app.common.util.DeviceUtil;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit services on BaseConfig.BASE_URL. Every request carries the session token (header "tk")
 * once the user has logged in.
 */
public class ApiServiceFactory {
    /**
     * Shared by all services; baseUrl records which address this instance was built for.
     */
    private static Retrofit retrofit;
    private static String baseUrl;

    /**
     * Synchronized so that two threads cannot both rebuild the shared instance or read it while it
     * is being replaced.
     */
    public static synchronized <T> T create(Class<T> service) {
        // Rebuilds on the first call and whenever BASE_URL no longer matches the cached address;
        // otherwise each call reuses the same client and only creates a new service proxy.
        if (retrofit == null || !BaseConfig.BASE_URL.equals(baseUrl)) {
            baseUrl = BaseConfig.BASE_URL;
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        Request.Builder request = chain.request().newBuilder();
                        // Read on each request, not when the client is built, so a token saved at
                        // login applies to calls already in flight through existing services.
                        String token = DeviceUtil.getToken(BaseApp.getInstance());
                        // An empty token means no login, and the header is left off instead of
                        // being sent empty.
                        if (!token.isEmpty()) {
                            request.header("tk", token);
                        }
                        return chain.proceed(request.build());
                    })
                    .build();
            // The slash is appended because Retrofit requires its base URL to end with one. The
            // address has to be absolute by now, so App must have filled BASE_URL before the first
            // call.
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl + "/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }
}
