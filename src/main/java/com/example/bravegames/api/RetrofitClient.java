package com.example.bravegames.api;

import com.example.bravegames.ApiConfig;
import com.example.bravegames.ApiService;

/**
 * The one ApiService of the app, created from ApiConfig's shared Retrofit instance.
 */
public class RetrofitClient {
    private static ApiService apiService = null;

    public static ApiService getApiService() {
        if (apiService == null) {
            apiService = ApiConfig.getRetrofitInstance().create(ApiService.class);
        }
        return apiService;
    }
}
