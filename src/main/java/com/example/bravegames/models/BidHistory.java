/*
 * Gson fills each field from the JSON key in its SerializedName annotation. The class has no
 * setters or constructor arguments, so the getters return only what the server sent, and a key the
 * server left out reads as null.
 */
package com.example.bravegames.models;

import com.google.gson.annotations.SerializedName;

/**
 * A bet the server has recorded, for a game (game_name, date, session) or for a starline slot
 * (game_time).
 */
public class BidHistory {
    @SerializedName("username")
    private String username;

    @SerializedName("game_name")
    private String gameName;

    @SerializedName("game_time")
    private String gameTime;

    @SerializedName("bet_type")
    private String betType;

    @SerializedName("number")
    private String number;

    /**
     * Kept as the server's text, not a number, so any arithmetic on it needs a parse first.
     */
    @SerializedName("amount")
    private String amount;

    @SerializedName("date")
    private String date;

    @SerializedName("session")
    private String session;

    @SerializedName("created_at")
    private String createdAt;

    public String getUsername() { return username; }
    public String getGameName() { return gameName; }
    public String getGameTime() { return gameTime; }
    public String getBetType() { return betType; }
    public String getNumber() { return number; }
    public String getAmount() { return amount; }
    public String getDate() { return date; }
    public String getSession() { return session; }
    /**
     * created_at also stays as text and is not turned into a date here.
     */
    public String getCreatedAt() { return createdAt; }
}
