package com.example.bravegames.models;

import com.google.gson.annotations.SerializedName;

/**
 * One bet as it is sent to the server: game id, bet type ("single_ank", "jodi", "half_sangam",
 * "full_sangam"), the number played, the amount, the date (yyyy-MM-dd) and the session.
 */
public class BidRequest {
    @SerializedName("game")
    private int game;

    @SerializedName("bet_type")
    private String betType;

    @SerializedName("number")
    private String number;

    @SerializedName("amount")
    private int amount;

    @SerializedName("date")
    private String date;

    @SerializedName("session")
    private String session;

    public BidRequest(int game, String betType, String number, int amount, String date, String session) {
        this.game = game;
        this.betType = betType;
        this.number = number;
        this.amount = amount;
        this.date = date;
        this.session = session;
    }
}
