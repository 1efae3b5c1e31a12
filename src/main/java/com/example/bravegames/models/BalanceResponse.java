/*
 * Gson maps the balance and withdrawal_balance JSON keys to these fields. Values stay strings, and
 * a missing key gives null.
 */
package com.example.bravegames.models;

import com.google.gson.annotations.SerializedName;

/**
 * Both balances as the server formats them, e.g. "250.00".
 */
public class BalanceResponse {
    @SerializedName("balance")
    private String balance;

    @SerializedName("withdrawal_balance")
    private String withdrawalBalance;

    public String getBalance() { return balance; }
    public String getWithdrawalBalance() { return withdrawalBalance; }
}
