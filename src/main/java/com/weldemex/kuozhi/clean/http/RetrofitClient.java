/*
 * Turns a base URL and a header map into a Retrofit instance. Its OkHttp client is derived from
 * the shared CLIENT, so each request setup gets its own interceptor but reuses the same pool.
 */
package com.weldemex.kuozhi.clean.http;

import com.weldemex.kuozhi.v3.WeldemexApp;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit clients of the school's two bases: mapi_v2 (the default) and api.
 */
public class RetrofitClient {

    /**
     * One client whose connection pool and threads every request's client shares.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static String getBaseUrl() {
        // The trailing slash is required: Retrofit rejects a base URL that does not end in "/",
        // and relative paths such as courses/{courseId} resolve beneath it.
        return WeldemexApp.app.host + "/mapi_v2/";
    }

    public static String getApiBaseUrl() {
        return WeldemexApp.app.host + "/api/";
    }

    static Retrofit create(String baseUrl, Map<String, String> headers) {
        OkHttpClient client = CLIENT.newBuilder()
                .addInterceptor(chain -> {
                    Request.Builder builder = chain.request().newBuilder();
                    // The map is read on every request rather than copied, and header() replaces
                    // any header of the same name already on the request.
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        builder.header(header.getKey(), header.getValue());
                    }
                    return chain.proceed(builder.build());
                })
                .build();
        // Scalars is registered first, so String, Integer and Boolean answers are read as plain
        // text; other types fall through to Gson.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }
}
