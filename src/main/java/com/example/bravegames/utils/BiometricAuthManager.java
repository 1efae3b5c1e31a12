package com.example.bravegames.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.biometric.BiometricManager;

/**
 * Keeps the user's biometric lock choice in BraveGamesPrefs and asks the device whether a
 * fingerprint or the device PIN can unlock the app.
 */
public class BiometricAuthManager {
    /**
     * A fingerprint, or the device PIN, pattern or password.
     */
    public static final int AUTHENTICATORS =
            BiometricManager.Authenticators.BIOMETRIC_WEAK | BiometricManager.Authenticators.DEVICE_CREDENTIAL;
    private static final String KEY_BIOMETRIC_ENABLED = "biometric_enabled";

    private final SharedPreferences sharedPreferences;
    private final BiometricManager biometricManager;

    public BiometricAuthManager(Context context) {
        sharedPreferences = context.getSharedPreferences("BraveGamesPrefs", Context.MODE_PRIVATE);
        biometricManager = BiometricManager.from(context);
    }

    public boolean isBiometricEnabled() {
        return sharedPreferences.getBoolean(KEY_BIOMETRIC_ENABLED, false);
    }

    public void setBiometricEnabled(boolean enabled) {
        sharedPreferences.edit().putBoolean(KEY_BIOMETRIC_ENABLED, enabled).apply();
    }

    public boolean isBiometricAvailable() {
        return biometricManager.canAuthenticate(AUTHENTICATORS) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * Says why the lock can't be used, or that it can.
     */
    public String getAuthCapabilityMessage() {
        switch (biometricManager.canAuthenticate(AUTHENTICATORS)) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                return "Biometric authentication is available";
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                return "This device has no biometric hardware";
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                return "Biometric hardware is currently unavailable";
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                return "No fingerprint or screen lock is set up on this device";
            default:
                return "Biometric authentication is not available on this device";
        }
    }
}
