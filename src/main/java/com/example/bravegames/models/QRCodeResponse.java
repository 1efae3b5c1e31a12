/*
 * Carries the single image URL the server returns for a QR code.
 */
package com.example.bravegames.models;

import com.google.gson.annotations.SerializedName;

public class QRCodeResponse {
    @SerializedName("qr_image_url")
    private String qrImageUrl;

    public String getQrImageUrl() { return qrImageUrl; }
}
