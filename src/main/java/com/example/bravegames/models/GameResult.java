package com.example.bravegames.models;

import com.google.gson.annotations.SerializedName;

/**
 * A declared result. countdown_remaining is in seconds; while it is above zero the result is not
 * shown yet. is_loading_active marks a result that is still being drawn.
 */
public class GameResult {
    @SerializedName("id")
    private int id;

    @SerializedName("game")
    private int game;

    @SerializedName("game_name")
    private String gameName;

    @SerializedName("result")
    private String result;

    @SerializedName("date")
    private String date;

    @SerializedName("countdown_remaining")
    private int countdownRemaining;

    @SerializedName("is_loading_active")
    private boolean loadingActive;

    public int getId() { return id; }
    public int getGame() { return game; }
    public String getGameName() { return gameName; }
    public String getResult() { return result; }
    public String getDate() { return date; }
    public int getCountdownRemaining() { return countdownRemaining; }
    public boolean isLoadingActive() { return loadingActive; }
}
