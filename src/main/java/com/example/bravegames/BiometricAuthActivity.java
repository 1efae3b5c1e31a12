/*
 * Sets a message depending on whether the caller flagged the start as a return from the
 * background. It then builds a prompt limited to BiometricAuthManager.AUTHENTICATORS and starts it
 * at once in onCreate. The caller learns the outcome only through the activity result set in the
 * callback.
 */
package com.example.bravegames;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.example.bravegames.utils.BiometricAuthManager;

/**
 * Shows the system's biometric prompt and finishes with RESULT_OK once the user is verified, or
 * with RESULT_CANCELED when the prompt ends in an error or is cancelled.
 */
public class BiometricAuthActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biometric_auth);

        // Defaults to false, so an intent without the extra gets the first-launch message.
        boolean fromBackground = getIntent().getBooleanExtra("from_background", false);
        TextView tvAuthMessage = findViewById(R.id.tv_auth_message);
        tvAuthMessage.setText(fromBackground
                ? "Welcome back! Verify it's you to continue"
                : "Verify it's you to open BraveGames");

        // The main executor runs the callbacks on the UI thread, where setResult and finish are
        // called. Each callback sets the result before finishing.
        BiometricPrompt biometricPrompt = new BiometricPrompt(this, ContextCompat.getMainExecutor(this),
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });

        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("BraveGames Locked")
                .setSubtitle("Use your fingerprint or device PIN")
                .setAllowedAuthenticators(BiometricAuthManager.AUTHENTICATORS)
                .build();
        biometricPrompt.authenticate(promptInfo);
    }
}
