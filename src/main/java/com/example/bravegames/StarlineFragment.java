package com.example.bravegames;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.bravegames.adapters.StarlineAdapter;
import com.example.bravegames.api.RetrofitClient;
import com.example.bravegames.models.StarlineGame;
import com.example.bravegames.models.StarlineResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StarlineFragment extends Fragment {
    private RecyclerView rvStarlineGames;
    private CardView btnViewBidHistory;
    private CardView btnWithdrawal;
    private StarlineAdapter starlineAdapter;
    private List<StarlineGame> starlineGamesList;
    private Map<String, StarlineResult> resultsMap; // gameTime -> Result
    private android.os.Handler autoRefreshHandler;
    private Runnable autoRefreshRunnable;
    private static final long AUTO_REFRESH_INTERVAL = 5000; // 5 seconds

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_starline, container, false);

        try {
            // Initialize views
            rvStarlineGames = view.findViewById(R.id.rv_starline_games);
            btnViewBidHistory = view.findViewById(R.id.btn_view_bid_history);
            btnWithdrawal = view.findViewById(R.id.btn_withdrawal);

            btnViewBidHistory.setOnClickListener(v -> {
                startActivity(new Intent(getActivity(), StarlineBidHistoryActivity.class));
                if (getActivity() != null) {
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });

            btnWithdrawal.setOnClickListener(v -> {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).navigateToWithdraw();
                }
            });

            // Initialize data from StarlineGame model
            starlineGamesList = new ArrayList<>();
            resultsMap = new HashMap<>();
            starlineGamesList.addAll(StarlineGame.getAllGames());

            setupRecyclerView();
            checkStarlineSettings();
            loadStarlineResults();
            setupAutoRefresh();
        } catch (Exception e) {
            e.printStackTrace();
            if (getContext() != null) {
                Toast.makeText(getContext(), "Error initializing starline", Toast.LENGTH_SHORT).show();
            }
        }

        return view;
    }

    private void setupRecyclerView() {
        if (rvStarlineGames != null) {
            starlineAdapter = new StarlineAdapter(starlineGamesList, resultsMap, getContext());
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            rvStarlineGames.setLayoutManager(layoutManager);
            rvStarlineGames.setAdapter(starlineAdapter);
        }
    }

    private void loadStarlineResults() {
        RetrofitClient.getApiService().getStarlineResults().enqueue(new Callback<List<StarlineResult>>() {
            @Override
            public void onResponse(Call<List<StarlineResult>> call, Response<List<StarlineResult>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    List<StarlineResult> results = response.body();

                    // Clear existing results
                    resultsMap.clear();

                    // Store results by game time
                    for (StarlineResult result : results) {
                        resultsMap.put(result.getGameTime(), result);
                    }

                    Log.d("StarlineFragment", "Loaded " + resultsMap.size() + " starline results");

                    // Notify adapter of data change
                    if (starlineAdapter != null) {
                        starlineAdapter.notifyDataSetChanged();
                    }
                } else {
                    Log.e("StarlineFragment", "Failed to load starline results: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<List<StarlineResult>> call, Throwable t) {
                Log.e("StarlineFragment", "Error loading starline results: " + t.getMessage());
            }
        });
    }
    private void setupAutoRefresh() {
        autoRefreshHandler = new android.os.Handler(android.os.Looper.getMainLooper());
        autoRefreshRunnable = new Runnable() {
            @Override
            public void run() {
                loadStarlineResults();
                autoRefreshHandler.postDelayed(this, AUTO_REFRESH_INTERVAL);
            }
        };
        // Start auto-refresh
        autoRefreshHandler.postDelayed(autoRefreshRunnable, AUTO_REFRESH_INTERVAL);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Restart auto-refresh when fragment becomes visible
        if (autoRefreshHandler != null && autoRefreshRunnable != null) {
            autoRefreshHandler.removeCallbacks(autoRefreshRunnable);
            autoRefreshHandler.postDelayed(autoRefreshRunnable, AUTO_REFRESH_INTERVAL);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop auto-refresh when fragment is not visible
        if (autoRefreshHandler != null && autoRefreshRunnable != null) {
            autoRefreshHandler.removeCallbacks(autoRefreshRunnable);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clean up handler
        if (autoRefreshHandler != null && autoRefreshRunnable != null) {
            autoRefreshHandler.removeCallbacks(autoRefreshRunnable);
        }
    }

    private void checkStarlineSettings() {
        RetrofitClient.getApiService().getStarlineSettings().enqueue(new Callback<com.google.gson.JsonObject>() {
            @Override
            public void onResponse(Call<com.google.gson.JsonObject> call, Response<com.google.gson.JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    com.google.gson.JsonObject settings = response.body();
                    if (settings.has("starline_closed")) {
                        boolean isClosed = settings.get("starline_closed").getAsBoolean();
                        if (isClosed) {
                            if (getContext() != null) {
                                String message = settings.has("message") ? settings.get("message").getAsString() : "Starline games are currently closed";
                                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                                if (starlineAdapter != null) {
                                    starlineAdapter.setStarlineClosed(true);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<com.google.gson.JsonObject> call, Throwable t) {
                Log.e("StarlineFragment", "Error checking starline settings: " + t.getMessage());
            }
        });
    }
}
