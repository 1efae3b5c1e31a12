/*
 * Shows the user's Starline bid history fetched from the server, with a filter by time slot.
 * onCreate finds the views, builds thirteen hourly slot labels from 10:00 AM to 10:00 PM into a
 * slot adapter, and then starts the fetch; the slot list itself starts hidden. A successful fetch
 * stores every bid in allBids and shows them all. Picking a slot replaces the list adapter with
 * only the bids whose game time text equals that slot's label.
 */
package com.example.bravegames;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.bravegames.adapters.StarlineBidDetailAdapter;
import com.example.bravegames.adapters.StarlineTimeSlotAdapter;
import com.example.bravegames.api.RetrofitClient;
import com.example.bravegames.models.BidHistory;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StarlineBidHistoryActivity extends AppCompatActivity {

    private RecyclerView rvTimeSlots, rvBidHistory;
    private TextView tvNoBids, tvSelectedTime, btnBack;

    private StarlineTimeSlotAdapter timeSlotAdapter;
    private StarlineBidDetailAdapter bidDetailAdapter;

    /**
     * Slot labels are compared as exact strings with each bid's game time, so their text format
     * has to match the one in the fetched bids.
     */
    private List<String> timeSlots = new ArrayList<>();
    /**
     * Replaced as a whole by the fetched list; until the response arrives it is empty, so a slot
     * picked earlier finds no bids.
     */
    private List<BidHistory> allBids = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starline_bid_history);

        initViews();
        setupTimeSlots();
        loadBidHistory();
    }

    private void initViews() {
        btnBack = findViewById(R.id.btn_back);
        tvSelectedTime = findViewById(R.id.tv_selected_time);
        tvNoBids = findViewById(R.id.tv_no_bids);
        rvTimeSlots = findViewById(R.id.rv_time_slots);
        rvBidHistory = findViewById(R.id.rv_bid_history);

        btnBack.setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        });

        // The slot list starts hidden, and the bid list is what is shown first.
        rvTimeSlots.setVisibility(RecyclerView.GONE);
        rvBidHistory.setLayoutManager(new LinearLayoutManager(this));
    }

    private void setupTimeSlots() {
        timeSlots.clear();
        // StarLine time slots
        timeSlots.add("10:00 AM");
        timeSlots.add("11:00 AM");
        timeSlots.add("12:00 PM");
        timeSlots.add("01:00 PM");
        timeSlots.add("02:00 PM");
        timeSlots.add("03:00 PM");
        timeSlots.add("04:00 PM");
        timeSlots.add("05:00 PM");
        timeSlots.add("06:00 PM");
        timeSlots.add("07:00 PM");
        timeSlots.add("08:00 PM");
        timeSlots.add("09:00 PM");
        timeSlots.add("10:00 PM");

        timeSlotAdapter = new StarlineTimeSlotAdapter(this, timeSlots,
                slot -> showBidsForTime(slot));
        rvTimeSlots.setAdapter(timeSlotAdapter);
    }

    private void loadBidHistory() {
        SharedPreferences preferences = getSharedPreferences("BraveGamesPrefs", MODE_PRIVATE);
        // With no stored token the default is empty, and the request is still sent with only the
        // "Token " prefix.
        String token = preferences.getString("auth_token", "");

        Call<List<BidHistory>> call = RetrofitClient.getApiService()
                .getStarlineBidHistory("Token " + token);

        call.enqueue(new Callback<List<BidHistory>>() {
            @Override
            public void onResponse(Call<List<BidHistory>> call, Response<List<BidHistory>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Keeps the server's list itself, so showBidsForTime filters the same data
                    // that is shown initially.
                    allBids = response.body();

                    // An empty result shows a message and hides the list instead of setting an
                    // empty adapter.
                    if (allBids.isEmpty()) {
                        tvNoBids.setVisibility(TextView.VISIBLE);
                        tvNoBids.setText("No bid history found");
                        rvBidHistory.setVisibility(RecyclerView.GONE);
                    } else {
                        tvNoBids.setVisibility(TextView.GONE);
                        rvBidHistory.setVisibility(RecyclerView.VISIBLE);

                        // Show all bids initially
                        bidDetailAdapter = new StarlineBidDetailAdapter(
                                StarlineBidHistoryActivity.this, allBids);
                        rvBidHistory.setAdapter(bidDetailAdapter);
                    }
                } else {
                    // An unsuccessful code or a null body leaves the current views as they are and
                    // only shows a toast.
                    Toast.makeText(StarlineBidHistoryActivity.this,
                            "Failed to load bid history", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<BidHistory>> call, Throwable t) {
                Toast.makeText(StarlineBidHistoryActivity.this,
                        "Network error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Scans allBids in order, and bids with a null game time never match. For example, picking
     * 01:00 PM when three bids have that time shows "Bids for 01:00 PM (3 bids)".
     */
    private void showBidsForTime(String timeSlot) {
        List<BidHistory> filteredBids = new ArrayList<>();
        
        for (BidHistory bid : allBids) {
            if (bid.getGameTime() != null && bid.getGameTime().equals(timeSlot)) {
                filteredBids.add(bid);
            }
        }

        if (filteredBids.isEmpty()) {
            tvSelectedTime.setVisibility(TextView.GONE);
            rvBidHistory.setVisibility(RecyclerView.GONE);
            tvNoBids.setVisibility(TextView.VISIBLE);
            tvNoBids.setText("No bids for " + timeSlot);
        } else {
            tvSelectedTime.setVisibility(TextView.VISIBLE);
            tvSelectedTime.setText("Bids for " + timeSlot + " (" + filteredBids.size() + " bids)");
            rvBidHistory.setVisibility(RecyclerView.VISIBLE);
            tvNoBids.setVisibility(TextView.GONE);

            // Each selection creates a new adapter over the filtered list instead of updating the
            // old adapter's data.
            bidDetailAdapter = new StarlineBidDetailAdapter(this, filteredBids);
            rvBidHistory.setAdapter(bidDetailAdapter);
        }
    }
}
