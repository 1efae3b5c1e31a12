/*
 * On tap, trims and checks the phone and password, disables the button, and posts them as JSON. A
 * successful reply with a body writes the login flag, token, name and phone to BraveGamesPrefs,
 * then opens MainActivity and finishes this screen. Any other outcome re-enables the button and
 * shows a message.
 */
package com.example.bravegames;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.bravegames.api.ApiErrors;
import com.example.bravegames.api.RetrofitClient;
import com.example.bravegames.models.UserResponse;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Logs in with phone and password. The server's token, name and phone go into BraveGamesPrefs,
 * where MainActivity and the API calls read them.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText etPhone, etPassword;
    private Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        etPhone = findViewById(R.id.et_phone);
        etPassword = findViewById(R.id.et_password);
        btnLogin = findViewById(R.id.btn_login);

        btnLogin.setOnClickListener(v -> login());
    }

    private void login() {
        String phone = etPhone.getText().toString().trim();
        String password = etPassword.getText().toString().trim();

        if (phone.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "Please enter phone number and password", Toast.LENGTH_SHORT).show();
            return;
        }

        JsonObject body = new JsonObject();
        body.addProperty("phone", phone);
        body.addProperty("password", password);

        // Disabled so repeated taps cannot send another login while one is in flight. Both
        // callbacks turn it back on.
        btnLogin.setEnabled(false);
        RetrofitClient.getApiService().login(body).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                btnLogin.setEnabled(true);
                if (response.isSuccessful() && response.body() != null) {
                    UserResponse user = response.body();
                    // apply writes to disk in the background but updates the in-memory prefs at
                    // once, so MainActivity, started next, reads the new token.
                    SharedPreferences.Editor editor = getSharedPreferences("BraveGamesPrefs", MODE_PRIVATE).edit();
                    editor.putBoolean("is_logged_in", true);
                    editor.putString("auth_token", user.getToken());
                    editor.putString("name", user.getName());
                    editor.putString("phone", user.getPhone());
                    editor.apply();

                    // finish removes the login screen, so Back from MainActivity does not return
                    // here. The transition override follows so the slide animation replaces the
                    // default one.
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    finish();
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    // Covers both a refused status and a 2xx reply with no body. In the second
                    // case ApiErrors finds no error body and shows "Login failed".
                    Toast.makeText(LoginActivity.this, ApiErrors.message(response, "Login failed"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                btnLogin.setEnabled(true);
                Toast.makeText(LoginActivity.this, "Unable to connect to server", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
