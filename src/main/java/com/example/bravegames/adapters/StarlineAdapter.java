/*
 * Binds a list of Starline games to cards that show the game name, last-bid and result times, a
 * betting status, the latest result and a pulsing play control. Results come from a separate map
 * keyed by each game's time key, and updateResults replaces that map as a whole. An adapter-wide
 * closure flag, set through setStarlineClosed, overrides every card's status text and blocks the
 * play action. Both setters refresh every row, so any change to the flag or the map redraws the
 * whole list. Tapping play on an open game starts the betting screen with the game's name and time
 * key as extras.
 */
package com.example.bravegames.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.bravegames.R;
import com.example.bravegames.StarlineBettingActivity;
import com.example.bravegames.models.StarlineGame;
import com.example.bravegames.models.StarlineResult;

import java.util.List;
import java.util.Map;

public class StarlineAdapter extends RecyclerView.Adapter<StarlineAdapter.StarlineViewHolder> {

    /**
     * Kept as passed and read on each bind, so the list's size and order must match what the
     * RecyclerView was last told about.
     */
    private List<StarlineGame> starlineGames;
    /**
     * Keyed by each game's getGameTimeKey() value; a game with no entry shows the placeholder
     * result.
     */
    private Map<String, StarlineResult> resultsMap;
    private Context context;
    /**
     * Adapter-wide admin switch, false until setStarlineClosed is called. It is checked when a row
     * is bound and again inside each click, at the moment of the tap.
     */
    private boolean isStarlineClosed = false;

    public StarlineAdapter(List<StarlineGame> starlineGames, Map<String, StarlineResult> resultsMap, Context context) {
        this.starlineGames = starlineGames;
        this.resultsMap = resultsMap;
        this.context = context;
    }

    /**
     * Rebinds every row because the flag changes the status text of all cards at once.
     */
    public void setStarlineClosed(boolean isClosed) {
        this.isStarlineClosed = isClosed;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public StarlineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_starline_game, parent, false);
        return new StarlineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StarlineViewHolder holder, int position) {
        StarlineGame game = starlineGames.get(position);

        holder.tvGameName.setText(game.getName());
        holder.tvOpenTime.setText("Last Bid Time: " + game.getCloseBidTime());
        holder.tvCloseTime.setText("Result Time: " + game.getResultTime());

        // Set betting status based on admin settings
        if (isStarlineClosed) {
            // The closure flag is tested first, so it wins over a game whose own betting is still
            // open.
            holder.tvBettingStatus.setText("STARLINE CLOSED");
            holder.tvBettingStatus.setTextColor(context.getResources().getColor(android.R.color.holo_red_light));
        } else if (game.isBettingOpen()) {
            holder.tvBettingStatus.setText("BETTING OPEN");
            holder.tvBettingStatus.setTextColor(context.getResources().getColor(android.R.color.holo_green_light));
        } else {
            holder.tvBettingStatus.setText("BETTING CLOSED");
            holder.tvBettingStatus.setTextColor(context.getResources().getColor(android.R.color.holo_red_light));
        }

        // Get result for this game
        StarlineResult result = resultsMap.get(game.getGameTimeKey());

        // Set result text with proper formatting
        if (result != null) {
            // Check if result is loading
            if (result.isLoadingActive()) {
                // A result marked as loading shows this even if it already carries result text.
                holder.tvResult.setText("Loading...");
                holder.tvResult.setTextColor(context.getResources().getColor(R.color.primary_gold));
            } else if (result.getResult() != null && !result.getResult().isEmpty()) {
                String resultText = result.getResult();

                // With no single ank value the bare result is shown, e.g. "856"; with one, the two
                // are joined by a hyphen.
                if (result.getSingleAnk() != null && !result.getSingleAnk().isEmpty()) {
                    // Show format: single_ank-game_result (e.g., 1-856)
                    resultText = result.getSingleAnk() + "-" + result.getResult();
                }

                holder.tvResult.setText(resultText);
                holder.tvResult.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                // An entry with null or empty result text falls back to the same placeholder as a
                // missing entry.
                holder.tvResult.setText("***");
                holder.tvResult.setTextColor(context.getResources().getColor(R.color.light_gold));
            }
        } else {
            holder.tvResult.setText("***");
            holder.tvResult.setTextColor(context.getResources().getColor(R.color.light_gold));
        }

        // Setup pulse animation for the play border
        Animation pulseAnimation = AnimationUtils.loadAnimation(context, R.anim.pulse_animation);
        // A fresh animation is loaded and started on every bind, replacing whatever the recycled
        // view was running.
        holder.playBorder.startAnimation(pulseAnimation);

        // Set click listeners for PLAY button and border
        View.OnClickListener playClickListener = v -> {
            // Read when the tap happens, not at bind time, so a closure set after binding still
            // blocks the launch.
            if (isStarlineClosed) {
                Toast.makeText(context, "Starline games are currently closed by admin", Toast.LENGTH_SHORT).show();
                return;
            }

            if (game.isBettingOpen()) {
                // The game's time key is passed along with its name, and it is the same key used
                // to look up this game's result.
                Intent intent = new Intent(context, StarlineBettingActivity.class);
                intent.putExtra("game_name", game.getName());
                intent.putExtra("game_time", game.getGameTimeKey());
                context.startActivity(intent);

                // Add smooth transition
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(
                            R.anim.slide_in_right,
                            R.anim.slide_out_left
                    );
                }
            } else {
                Toast.makeText(context,
                        "Betting is closed for " + game.getName(),
                        Toast.LENGTH_SHORT).show();
            }
        };

        // The border image and the play text share one listener, so both targets behave the same
        // way.
        holder.playBorder.setOnClickListener(playClickListener);
        holder.btnPlay.setOnClickListener(playClickListener);

        // Disable/enable button based on betting status
        boolean isEnabled = game.isBettingOpen();
        // Enabled state follows only the game's own flag. With the admin closure on and the game
        // open, the controls stay clickable and a tap ends at the closure toast. A closed game is
        // dimmed to half opacity.
        holder.playBorder.setEnabled(isEnabled);
        holder.btnPlay.setEnabled(isEnabled);
        holder.playBorder.setAlpha(isEnabled ? 1.0f : 0.5f);
        holder.btnPlay.setAlpha(isEnabled ? 1.0f : 0.5f);
    }

    @Override
    public int getItemCount() {
        return starlineGames.size();
    }

    /**
     * Replaces the map rather than merging it, so games absent from the new map go back to the
     * placeholder.
     */
    public void updateResults(Map<String, StarlineResult> newResultsMap) {
        this.resultsMap = newResultsMap;
        notifyDataSetChanged();
    }

    static class StarlineViewHolder extends RecyclerView.ViewHolder {
        TextView tvGameName, tvOpenTime, tvCloseTime, tvResult, tvBettingStatus, btnPlay;
        ImageView playBorder;

        public StarlineViewHolder(@NonNull View itemView) {
            super(itemView);
            tvGameName = itemView.findViewById(R.id.tv_game_name);
            tvOpenTime = itemView.findViewById(R.id.tv_open_time);
            tvCloseTime = itemView.findViewById(R.id.tv_close_time);
            tvBettingStatus = itemView.findViewById(R.id.tv_betting_status);
            tvResult = itemView.findViewById(R.id.tv_result);
            playBorder = itemView.findViewById(R.id.play_border);
            btnPlay = itemView.findViewById(R.id.btn_play);
        }
    }
}
