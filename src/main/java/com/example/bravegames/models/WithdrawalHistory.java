/*
 * Gson fills these five fields from the server's JSON, all as text, amount included. Because
 * created_at is in UTC, it has to be moved to the device's time zone before it can be shown as
 * local time.
 */
package com.example.bravegames.models;

import com.google.gson.annotations.SerializedName;

/**
 * A withdrawal request. payment_method is "phone" or "qr"; created_at is in UTC.
 */
public class WithdrawalHistory {
    @SerializedName("amount")
    private String amount;

    @SerializedName("payment_method")
    private String paymentMethod;

    @SerializedName("phone_number")
    private String phoneNumber;

    @SerializedName("status")
    private String status;

    @SerializedName("created_at")
    private String createdAt;

    public String getAmount() { return amount; }
    public String getPaymentMethod() { return paymentMethod; }
    public String getPhoneNumber() { return phoneNumber; }
    public String getStatus() { return status; }
    public String getCreatedAt() { return createdAt; }
}
