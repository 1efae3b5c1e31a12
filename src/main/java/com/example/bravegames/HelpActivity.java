/*
 * Help screen whose one action button opens a web link in whatever app handles it. onCreate starts
 * loadHelpLinkUrl at once. If the request succeeds with links, the first link's URL replaces the
 * built-in default in helpLinkUrl; otherwise the default stays. A tap before the answer arrives
 * opens the default.
 */
package com.example.bravegames;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.bravegames.api.RetrofitClient;
import com.example.bravegames.models.HelpLinksResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HelpActivity extends AppCompatActivity {
    private static final String TAG = "HelpActivity";
    private Button btnUpdateApp;
    /**
     * Overwritten only from the network callback, which runs on the main thread, and read when the
     * button is tapped.
     */
    private String helpLinkUrl = "https://help-portal.example"; // Default fallback URL

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        ImageView btnBack = findViewById(R.id.btn_back);
        btnUpdateApp = findViewById(R.id.btn_update_app);

        btnBack.setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        });

        // Fetch help link URL from backend
        loadHelpLinkUrl();

        btnUpdateApp.setOnClickListener(v -> {
            // Any exception while starting the view intent, such as when no app can handle the
            // URI, is shown as a toast and logged instead of crashing.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(helpLinkUrl));
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this, "Unable to open link", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "Error opening link", e);
            }
        });
    }

    private void loadHelpLinkUrl() {
        RetrofitClient.getApiService().getHelpLinks().enqueue(new Callback<HelpLinksResponse>() {
            @Override
            public void onResponse(Call<HelpLinksResponse> call, Response<HelpLinksResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    HelpLinksResponse helpLinksResponse = response.body();
                    // The body's success flag and a non-empty list are both required, and only the
                    // first link is used.
                    if (helpLinksResponse.isSuccess() &&
                        helpLinksResponse.getHelpLinks() != null &&
                        !helpLinksResponse.getHelpLinks().isEmpty()) {
                        helpLinkUrl = helpLinksResponse.getHelpLinks().get(0).getLinkUrl();
                        Log.d(TAG, "Help link URL loaded: " + helpLinkUrl);
                    }
                }
            }

            @Override
            public void onFailure(Call<HelpLinksResponse> call, Throwable t) {
                Log.e(TAG, "Failed to load help link: " + t.getMessage());
                // Keep using fallback URL
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The transition override follows super.onBackPressed so that it applies to the closing
        // animation.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
