/*
 * Shows game results in a RecyclerView. A row with seconds remaining runs a live countdown and
 * reveals its result text only when the countdown ends. Each running CountDownTimer is kept both
 * on its view holder and in a map keyed by adapter position. Binding cancels either before
 * starting a new one, and setResults and cancelAllTimers stop every mapped timer. Rows with no
 * time left show the result at once, plus an animated loading label when the result says loading
 * is active.
 */
package com.example.bravegames.adapters;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.bravegames.R;
import com.example.bravegames.models.GameResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ResultViewHolder> {

    private List<GameResult> resultList = new ArrayList<>();
    /**
     * Keyed by position, so rebinding a position or loading a new list replaces entries instead of
     * stacking timers.
     */
    private Map<Integer, CountDownTimer> countdownTimers = new HashMap<>();

    @NonNull
    @Override
    public ResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_result, parent, false);
        return new ResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ResultViewHolder holder, int position) {
        GameResult result = resultList.get(position);
        holder.tvGameName.setText(result.getGameName());
        holder.tvResult.setText(result.getResult());

        // The timer callbacks write into this holder, so a timer left from an earlier binding
        // would keep changing a recycled row; the holder's own timer and any timer mapped to this
        // position are both stopped first.
        if (holder.currentTimer != null) {
            holder.currentTimer.cancel();
            holder.currentTimer = null;
        }
        if (countdownTimers.containsKey(position)) {
            countdownTimers.get(position).cancel();
            countdownTimers.remove(position);
        }

        int remaining = result.getCountdownRemaining();

        if (remaining > 0) {
            // Show countdown, hide result text
            holder.tvCountdown.setVisibility(View.VISIBLE);
            holder.tvResult.setVisibility(View.GONE);
            holder.tvLoading.setVisibility(View.GONE);

            // Seconds are widened to long before multiplying, and ticks arrive once a second.
            CountDownTimer timer = new CountDownTimer(remaining * 1000L, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Truncates, so 4999 ms left shows 4.
                    int seconds = (int) (millisUntilFinished / 1000);
                    holder.tvCountdown.setText(String.valueOf(seconds));
                }

                @Override
                public void onFinish() {
                    holder.tvCountdown.setVisibility(View.GONE);
                    holder.tvResult.setVisibility(View.VISIBLE);
                    holder.tvResult.setText(result.getResult());
                    holder.currentTimer = null;
                }
            };
            timer.start();
            holder.currentTimer = timer;
            countdownTimers.put(position, timer);
            // Set at once so the row shows the full count, not earlier text, until the first tick
            // is delivered.
            holder.tvCountdown.setText(String.valueOf(remaining));

        } else {
            // No countdown — show result text
            holder.tvCountdown.setVisibility(View.GONE);
            holder.tvResult.setVisibility(View.VISIBLE);

            // Show loading with animation
            if (result.isLoadingActive()) {
                holder.tvLoading.setVisibility(View.VISIBLE);
                Animation anim =
                        AnimationUtils.loadAnimation(
                                holder.itemView.getContext(),
                                R.anim.loading_text_animation
                        );
                holder.tvLoading.startAnimation(anim);
            } else {
                holder.tvLoading.setVisibility(View.GONE);
                holder.tvLoading.clearAnimation();
            }
        }
    }

    @Override
    public int getItemCount() {
        return resultList.size();
    }

    /**
     * A null list is ignored and leaves the current rows and timers alone; otherwise every mapped
     * timer is stopped before the new contents are copied into the adapter's own list.
     */
    public void setResults(List<GameResult> newResults) {
        if (newResults != null) {
            for (CountDownTimer timer : countdownTimers.values()) {
                timer.cancel();
            }
            countdownTimers.clear();

            resultList.clear();
            resultList.addAll(newResults);
            notifyDataSetChanged();
            Log.d("ResultAdapter", "Updated results count: " + resultList.size());
        }
    }

    /**
     * Stops and forgets every mapped timer while leaving the result list and the rows untouched.
     */
    public void cancelAllTimers() {
        for (CountDownTimer timer : countdownTimers.values()) {
            timer.cancel();
        }
        countdownTimers.clear();
    }

    static class ResultViewHolder extends RecyclerView.ViewHolder {
        TextView tvGameName, tvResult, tvLoading, tvCountdown;
        CountDownTimer currentTimer;

        public ResultViewHolder(@NonNull View itemView) {
            super(itemView);
            tvGameName = itemView.findViewById(R.id.tv_game_name);
            tvResult = itemView.findViewById(R.id.tv_result);
            tvLoading = itemView.findViewById(R.id.tv_loading);
            tvCountdown = itemView.findViewById(R.id.tv_countdown);
            currentTimer = null;
        }
    }
}
