package com.example.bravegames.models;

import com.google.gson.annotations.SerializedName;

/**
 * A game as the server sends it. Times are the server's 24-hour "HH:mm:ss" strings. The two
 * betting flags are worked out by the server from its clock when the game is fetched.
 */
public class Game {
    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("open_time")
    private String openTime;

    @SerializedName("close_time")
    private String closeTime;

    @SerializedName("open_bid_time")
    private String openBidTime;

    @SerializedName("close_bid_time")
    private String closeBidTime;

    @SerializedName("is_active")
    private boolean active;

    @SerializedName("is_betting_open")
    private boolean bettingOpen;

    @SerializedName("is_betting_closed")
    private boolean bettingClosed;

    @SerializedName("latest_result")
    private LatestResult latestResult;

    public int getId() { return id; }
    public String getName() { return name; }
    public String getOpenTime() { return openTime; }
    public String getCloseTime() { return closeTime; }
    public String getOpenBidTime() { return openBidTime; }
    public String getCloseBidTime() { return closeBidTime; }
    public boolean isBettingOpen() { return bettingOpen; }
    public boolean isBettingClosed() { return bettingClosed; }
    public LatestResult getLatestResult() { return latestResult; }
}
