/*
 * Builds the list with an empty adapter, then fetches the user's bids once per view creation using
 * the saved auth token and hands the result to the adapter. The response decides which view is
 * visible: an empty list shows the empty-state text, and a non-empty one shows the list.
 */
package com.example.bravegames;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.bravegames.adapters.BidHistoryAdapter;
import com.example.bravegames.api.RetrofitClient;
import com.example.bravegames.models.BidHistory;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Bid History tab: every bet the user placed on the games, newest first as the server lists them.
 */
public class BidHistoryFragment extends Fragment {

    private RecyclerView rvBidHistory;
    private TextView tvEmptyState;
    private BidHistoryAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bid_history, container, false);

        rvBidHistory = view.findViewById(R.id.rv_bid_history);
        tvEmptyState = view.findViewById(R.id.tv_empty_state);

        // Starts with no data so the RecyclerView has an adapter before the network call returns;
        // updateData fills it later.
        adapter = new BidHistoryAdapter(null);
        rvBidHistory.setLayoutManager(new LinearLayoutManager(getContext()));
        rvBidHistory.setAdapter(adapter);

        // With no saved token the header is "Token " alone and the call is still sent. A
        // non-successful response changes nothing on screen, because only the successful branch
        // touches the views.
        String token = requireContext().getSharedPreferences("BraveGamesPrefs", Context.MODE_PRIVATE).getString("auth_token", "");
        RetrofitClient.getApiService().getBidHistory("Token " + token).enqueue(new Callback<List<BidHistory>>() {
            @Override
            public void onResponse(Call<List<BidHistory>> call, Response<List<BidHistory>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    boolean empty = response.body().isEmpty();
                    tvEmptyState.setVisibility(empty ? View.VISIBLE : View.GONE);
                    rvBidHistory.setVisibility(empty ? View.GONE : View.VISIBLE);
                    adapter.updateData(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<BidHistory>> call, Throwable t) {
                // A network failure only shows the empty-state text; the list keeps whatever
                // visibility it had.
                tvEmptyState.setVisibility(View.VISIBLE);
            }
        });

        return view;
    }
}
