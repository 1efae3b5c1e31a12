/*
 * Builds one shared Retrofit client, on first use, for the server at BASE_URL, with Gson
 * conversion, request-line logging and 30-second connect, read and write timeouts, and lists the
 * server's endpoint paths as string constants.
 */
package com.example.bravegames;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiConfig {
    /**
     * The system property bravegames.base_url, when set, points the app at another server.
     */
    private static final String BASE_URL = System.getProperty("bravegames.base_url", "https://api-host.example/");
    /**
     * Null until the first getRetrofitInstance call; later calls return this same instance.
     */
    private static Retrofit retrofit = null;

    public static Retrofit getRetrofitInstance() {
        // BASE_URL was read from the system property once, when the class loaded, so setting the
        // property later does not change where this instance points.
        if (retrofit == null) {
            // Create logging interceptor; request line only, so tokens and passwords stay out of the log
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

            // Create OkHttp client with logging
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(loggingInterceptor)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();

            // Create Retrofit instance
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static String getBaseUrl() {
        return BASE_URL;
    }

    public static String getFullUrl(String endpoint) {
        // Plain concatenation: BASE_URL ends with a slash and the endpoints start without one, so
        // getFullUrl(Endpoints.WALLET) yields the base followed by "api/wallet/"; placeholders
        // such as {id} stay as literal text for the caller to replace.
        return BASE_URL + endpoint;
    }

    // API Endpoints
    public static class Endpoints {
        /**
         * Every constant below starts from this prefix, so each is a path relative to BASE_URL.
         */
        public static final String API_BASE = "api/";

        // Auth endpoints
        public static final String REGISTER = API_BASE + "register/";

        // User endpoints
        public static final String USERS = API_BASE + "users/";
        public static final String USER_ME = API_BASE + "users/me/";

        // Game endpoints
        public static final String GAMES = API_BASE + "games/";
        /**
         * Carries its query string inside the path, unlike the plain paths around it.
         */
        public static final String GAMES_ACTIVE = API_BASE + "games/?active=true";
        /**
         * The brace segments are Retrofit-style placeholders, filled in only where a caller
         * substitutes them.
         */
        public static final String GAME_BY_ID = API_BASE + "games/{id}/";

        // Bet endpoints
        public static final String BETS = API_BASE + "bets/";
        public static final String BET_BY_ID = API_BASE + "bets/{id}/";

        // Results endpoints
        public static final String RESULTS = API_BASE + "results/";
        public static final String RESULTS_BY_DATE = API_BASE + "results/?date={date}";
        public static final String RESULTS_BY_GAME = API_BASE + "results/?game={game_id}";
        public static final String RESULT_BY_ID = API_BASE + "results/{id}/";

        // Wallet endpoints
        public static final String WALLET = API_BASE + "wallet/";
        public static final String WALLET_BALANCE = API_BASE + "wallet/balance/";

        // Transaction endpoints
        public static final String TRANSACTIONS = API_BASE + "transactions/";
        public static final String TRANSACTION_BY_ID = API_BASE + "transactions/{id}/";
    }
}
