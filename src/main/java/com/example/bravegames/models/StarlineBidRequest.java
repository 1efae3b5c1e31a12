package com.example.bravegames.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Every bet placed at once on one starline game, filed under its game time key.
 */
public class StarlineBidRequest {
    @SerializedName("game_time")
    private String gameTime;

    @SerializedName("game_name")
    private String gameName;

    @SerializedName("bids")
    private List<StarlineBidItem> bids;

    public StarlineBidRequest(String gameTime, String gameName, List<StarlineBidItem> bids) {
        this.gameTime = gameTime;
        this.gameName = gameName;
        this.bids = bids;
    }

    /**
     * One bet: "single_ank" or "pana", the number played and its amount.
     */
    public static class StarlineBidItem {
        @SerializedName("bet_type")
        private String betType;

        @SerializedName("number")
        private String number;

        @SerializedName("amount")
        private int amount;

        public StarlineBidItem(String betType, String number, int amount) {
            this.betType = betType;
            this.number = number;
            this.amount = amount;
        }
    }
}
