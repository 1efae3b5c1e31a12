package com.example.bravegames.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import retrofit2.Response;

/**
 * Reads the server's reason from a refused call. The server answers a refusal with
 * {"error": "..."}.
 */
public class ApiErrors {

    public static String message(Response<?> response, String fallback) {
        try {
            JsonObject body = new Gson().fromJson(response.errorBody().string(), JsonObject.class);
            return body.get("error").getAsString();
        } catch (Exception e) {
            return fallback;
        }
    }
}
