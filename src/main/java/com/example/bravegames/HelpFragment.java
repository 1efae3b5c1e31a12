/*
 * Builds a help screen whose two contact cards and update button each open an external link
 * through an ACTION_VIEW intent. onCreateView inflates the layout and starts two independent
 * asynchronous Retrofit requests that fill the WhatsApp number, Telegram link and help link
 * fields. It then wires the click handlers, which read those fields only at tap time. A tap before
 * a response arrives sees the initial values: the contact cards show a "not available" toast, and
 * the update button opens the built-in fallback. Network failures leave every field as it was.
 */
package com.example.bravegames;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.example.bravegames.api.RetrofitClient;
import com.example.bravegames.models.HelpLinksResponse;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HelpFragment extends Fragment {

    private static final String TAG = "HelpFragment";

    private CardView cardWhatsapp;
    private CardView cardTelegram;
    private Button btnUpdateApp;
    
    /**
     * whatsappNumber and telegramLink stay null until fetchContactInfo receives a non-null value
     * for them, and the open methods treat null or empty as unavailable.
     */
    private String whatsappNumber = null;
    private String telegramLink = null;
    /**
     * Kept when the help link request fails, returns an unsuccessful or empty body, or has a false
     * success flag; otherwise it is replaced by the first link from the backend.
     */
    private String helpLinkUrl = "https://help-site.example"; // Default fallback

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_help, container, false);

        // Initialize views
        cardWhatsapp = view.findViewById(R.id.card_whatsapp);
        cardTelegram = view.findViewById(R.id.card_telegram);
        btnUpdateApp = view.findViewById(R.id.btn_update_app);

        // Fetch contact info from backend
        fetchContactInfo();
        
        // Load help link URL
        loadHelpLinkUrl();

        // Set up click listeners
        setupClickListeners();

        return view;
    }

    /**
     * Fetch WhatsApp and Telegram contact information from backend
     */
    private void fetchContactInfo() {
        Call<JsonObject> call = RetrofitClient.getApiService().getContactInfo();
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The body is a raw JsonObject, so each key is checked for presence and JSON null
                // before getAsString. A missing or null key keeps the earlier value instead of
                // clearing it.
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject data = response.body();
                    
                    // Store WhatsApp number
                    if (data.has("whatsapp_number") && !data.get("whatsapp_number").isJsonNull()) {
                        whatsappNumber = data.get("whatsapp_number").getAsString();
                    }
                    
                    // Store Telegram link
                    if (data.has("telegram_link") && !data.get("telegram_link").isJsonNull()) {
                        telegramLink = data.get("telegram_link").getAsString();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Silent failure - buttons will show error on click
            }
        });
    }

    /**
     * Load help link URL from backend
     */
    private void loadHelpLinkUrl() {
        Call<HelpLinksResponse> call = RetrofitClient.getApiService().getHelpLinks();
        call.enqueue(new Callback<HelpLinksResponse>() {
            @Override
            public void onResponse(Call<HelpLinksResponse> call, Response<HelpLinksResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    HelpLinksResponse helpLinksResponse = response.body();
                    // The response needs its success flag and a non-empty list, and only element 0
                    // is used when the backend sends several links.
                    if (helpLinksResponse.isSuccess() && helpLinksResponse.getHelpLinks() != null 
                            && !helpLinksResponse.getHelpLinks().isEmpty()) {
                        // Get the first help link URL
                        helpLinkUrl = helpLinksResponse.getHelpLinks().get(0).getLinkUrl();
                        Log.d(TAG, "Help link URL loaded: " + helpLinkUrl);
                    }
                }
            }

            @Override
            public void onFailure(Call<HelpLinksResponse> call, Throwable t) {
                Log.e(TAG, "Failed to load help link: " + t.getMessage());
                // Silent failure - fallback URL will be used
            }
        });
    }

    private void setupClickListeners() {
        // Each handler rechecks its field on every tap, because the two requests may finish at any
        // time after the listeners are set.
        cardWhatsapp.setOnClickListener(v -> openWhatsApp());
        cardTelegram.setOnClickListener(v -> openTelegram());
        btnUpdateApp.setOnClickListener(v -> openUpdateLink());
    }

    private void openWhatsApp() {
        try {
            if (whatsappNumber != null && !whatsappNumber.isEmpty()) {
                String message = "Hello! I need help with BraveGames.";
                String url = "https://wa.me/" + whatsappNumber + "?text=" + Uri.encode(message);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } else {
                Toast.makeText(getContext(), "WhatsApp contact not available", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Catches any exception from building or starting the intent, such as
            // ActivityNotFoundException when no app can handle the URI, and reports it with this
            // fixed message.
            Toast.makeText(getContext(), "WhatsApp not installed", Toast.LENGTH_SHORT).show();
        }
    }

    private void openTelegram() {
        try {
            if (telegramLink != null && !telegramLink.isEmpty()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Uri.parse takes the backend string unchanged, so the stored link must already be
                // a complete URI that some app can open.
                intent.setData(Uri.parse(telegramLink));
                startActivity(intent);
            } else {
                Toast.makeText(getContext(), "Telegram contact not available", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), "Telegram not installed", Toast.LENGTH_SHORT).show();
        }
    }

    private void openUpdateLink() {
        try {
            // Opens whatever helpLinkUrl holds at tap time: the fallback until loadHelpLinkUrl
            // succeeds, and the backend's first link after that.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(helpLinkUrl));
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getContext(), "Unable to open link", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Error opening update link", e);
        }
    }
}
