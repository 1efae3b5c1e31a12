/*
 * The name, phone and password a new user signs up with, sent under the same JSON keys. There are
 * no getters, since only Gson reads the fields.
 */
package com.example.bravegames.models;

import com.google.gson.annotations.SerializedName;

public class RegisterRequest {
    @SerializedName("name")
    private String name;

    @SerializedName("phone")
    private String phone;

    @SerializedName("password")
    private String password;

    public RegisterRequest(String name, String phone, String password) {
        this.name = name;
        this.phone = phone;
        this.password = password;
    }
}
