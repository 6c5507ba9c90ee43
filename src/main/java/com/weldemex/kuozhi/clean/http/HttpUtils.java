package com.weldemex.kuozhi.clean.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fluent entry to the school's API: each getInstance() starts a fresh request setup, so headers
 * and the base chosen for one call never leak into the next.
 */
public class HttpUtils {

    public static final String TOKEN_HEADER = "X-Auth-Token";

    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private boolean mBaseOnApi;

    public static HttpUtils getInstance() {
        return new HttpUtils();
    }

    public HttpUtils addTokenHeader(String token) {
        return addTokenHeader(TOKEN_HEADER, token);
    }

    /**
     * A null token (logged out) adds no header.
     */
    public HttpUtils addTokenHeader(String headerName, String token) {
        if (token != null) {
            mHeaders.put(headerName, token);
        }
        return this;
    }

    public HttpUtils baseOnApi() {
        mBaseOnApi = true;
        return this;
    }

    public <T> T createApi(Class<T> api) {
        String baseUrl = mBaseOnApi ? RetrofitClient.getApiBaseUrl() : RetrofitClient.getBaseUrl();
        return RetrofitClient.create(baseUrl, mHeaders).create(api);
    }
}
