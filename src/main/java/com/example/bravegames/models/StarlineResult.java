/*
 * Gson fills the four fields from the server's JSON keys. Besides the full result string, the
 * server sends the single ank as a separate field, and is_loading_active is the same flag that
 * GameResult and LatestResult carry.
 */
package com.example.bravegames.models;

import com.google.gson.annotations.SerializedName;

/**
 * A starline result, filed under its game time key such as "10:00 AM".
 */
public class StarlineResult {
    @SerializedName("game_time")
    private String gameTime;

    @SerializedName("result")
    private String result;

    @SerializedName("single_ank")
    private String singleAnk;

    @SerializedName("is_loading_active")
    private boolean loadingActive;

    public String getGameTime() { return gameTime; }
    public String getResult() { return result; }
    public String getSingleAnk() { return singleAnk; }
    public boolean isLoadingActive() { return loadingActive; }
}
