/*
 * Gson fills the four fields from the server's JSON. All of them, amount included, are kept as
 * text, and status holds one of the three states named below.
 */
package com.example.bravegames.models;

import com.google.gson.annotations.SerializedName;

/**
 * An add-money request and its state: "pending", "approved" or "rejected".
 */
public class PaymentHistory {
    @SerializedName("amount")
    private String amount;

    @SerializedName("status")
    private String status;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("remarks")
    private String remarks;

    public String getAmount() { return amount; }
    public String getStatus() { return status; }
    public String getCreatedAt() { return createdAt; }
    public String getRemarks() { return remarks; }
}
