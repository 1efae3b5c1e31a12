/*
 * On tap, reads three password fields and checks locally that none is empty and that the two new
 * entries match. It then sends the old and new passwords as a JSON object with the saved token.
 * Success clears all three fields; a refusal shows the server's error text through ApiErrors, or a
 * default message.
 */
package com.example.bravegames;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.bravegames.api.ApiErrors;
import com.example.bravegames.api.RetrofitClient;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Changes the password of the logged-in user. The server checks the old password.
 */
public class ChangePasswordFragment extends Fragment {

    private EditText etOldPassword, etNewPassword, etConfirmPassword;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);

        etOldPassword = view.findViewById(R.id.et_old_password);
        etNewPassword = view.findViewById(R.id.et_new_password);
        etConfirmPassword = view.findViewById(R.id.et_confirm_password);
        Button btnChangePassword = view.findViewById(R.id.btn_change_password);

        btnChangePassword.setOnClickListener(v -> changePassword());
        return view;
    }

    private void changePassword() {
        // The trimmed values are both checked and sent, so leading or trailing spaces typed in a
        // password never reach the server.
        String oldPassword = etOldPassword.getText().toString().trim();
        String newPassword = etNewPassword.getText().toString().trim();
        String confirmPassword = etConfirmPassword.getText().toString().trim();

        if (oldPassword.isEmpty() || newPassword.isEmpty() || confirmPassword.isEmpty()) {
            Toast.makeText(getContext(), "Please fill all fields", Toast.LENGTH_SHORT).show();
            return;
        }
        // Compared after trimming, so "abc " and "abc" count as a match. The confirmation itself
        // is never sent.
        if (!newPassword.equals(confirmPassword)) {
            Toast.makeText(getContext(), "New passwords do not match", Toast.LENGTH_SHORT).show();
            return;
        }

        JsonObject body = new JsonObject();
        body.addProperty("old_password", oldPassword);
        body.addProperty("new_password", newPassword);

        // An absent token yields an empty string, and the call still goes out with a header of
        // just "Token ".
        String token = requireContext().getSharedPreferences("BraveGamesPrefs", Context.MODE_PRIVATE).getString("auth_token", "");
        RetrofitClient.getApiService().changePassword("Token " + token, body).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Any 2xx status counts as success; the response body is not read.
                if (response.isSuccessful()) {
                    Toast.makeText(getContext(), "Password changed successfully", Toast.LENGTH_SHORT).show();
                    etOldPassword.setText("");
                    etNewPassword.setText("");
                    etConfirmPassword.setText("");
                } else {
                    Toast.makeText(getContext(), ApiErrors.message(response, "Failed to change password"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Reached when no HTTP response arrived at all, such as with no connection, as
                // opposed to a refused status.
                Toast.makeText(getContext(), "Unable to connect to server", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
