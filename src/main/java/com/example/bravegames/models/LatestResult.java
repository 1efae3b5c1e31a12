package com.example.bravegames.models;

import com.google.gson.annotations.SerializedName;

/**
 * The newest result of a game, nested in the game the server sends.
 */
public class LatestResult {
    @SerializedName("result")
    private String result;

    @SerializedName("is_loading_active")
    private boolean loadingActive;

    public String getResult() { return result; }
    public boolean isLoadingActive() { return loadingActive; }
}
