package com.example.bravegames.models;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to a login or a registration: the user's token, name and phone.
 */
public class UserResponse {
    @SerializedName("token")
    private String token;

    @SerializedName("name")
    private String name;

    @SerializedName("phone")
    private String phone;

    public String getToken() { return token; }
    public String getName() { return name; }
    public String getPhone() { return phone; }
}
