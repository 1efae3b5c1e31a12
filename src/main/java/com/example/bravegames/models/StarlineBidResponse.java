/*
 * The server's reply to a starline bid: a message and the user's new balance, kept as text.
 */
package com.example.bravegames.models;

import com.google.gson.annotations.SerializedName;

public class StarlineBidResponse {
    @SerializedName("message")
    private String message;

    @SerializedName("new_balance")
    private String newBalance;

    public String getMessage() { return message; }
    public String getNewBalance() { return newBalance; }
}
