/*
 * Renders a list of games as clickable RecyclerView rows and reports taps to a listener supplied
 * at construction. Each row shows the game name and its open and close times, converted from
 * 24-hour to 12-hour text. It also shows the open and close parts of the latest result, or loading
 * or masked placeholders. The view holder does all the binding, so onBindViewHolder only hands it
 * the game and the listener.
 */
package com.example.bravegames.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.bravegames.R;
import com.example.bravegames.models.Game;
import com.example.bravegames.models.LatestResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GameAdapter extends RecyclerView.Adapter<GameAdapter.GameViewHolder> {

    /**
     * Starts empty so getItemCount works before setGames is called; setGames keeps the passed list
     * by reference.
     */
    private List<Game> games = new ArrayList<>();
    private OnGameClickListener listener;

    public interface OnGameClickListener {
        void onGameClick(Game game);
    }

    public GameAdapter(OnGameClickListener listener) {
        this.listener = listener;
    }

    public void setGames(List<Game> games) {
        this.games = games;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_game, parent, false);
        return new GameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GameViewHolder holder, int position) {
        Game game = games.get(position);
        holder.bind(game, listener);
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    static class GameViewHolder extends RecyclerView.ViewHolder {
        private TextView tvGameName;
        private TextView tvOpenTime;
        private TextView tvCloseTime;
        private TextView tvOpenResult;
        private TextView tvCloseResult;
        private ImageView playBorder;

        public GameViewHolder(@NonNull View itemView) {
            super(itemView);
            tvGameName = itemView.findViewById(R.id.tv_game_name);
            tvOpenTime = itemView.findViewById(R.id.tv_open_time);
            tvCloseTime = itemView.findViewById(R.id.tv_close_time);
            tvOpenResult = itemView.findViewById(R.id.tv_open_result);
            tvCloseResult = itemView.findViewById(R.id.tv_close_result);
            playBorder = itemView.findViewById(R.id.play_border);
        }

        public void bind(Game game, OnGameClickListener listener) {
            tvGameName.setText(game.getName());
            tvOpenTime.setText(formatTime(game.getOpenTime()));
            tvCloseTime.setText(formatTime(game.getCloseTime()));

            // Show latest result, or placeholders if there is none
            LatestResult result = game.getLatestResult();
            // A missing result object, null text or empty text all fall to the masked
            // placeholders; the loading flag is checked only when result text exists.
            if (result != null && result.getResult() != null && !result.getResult().isEmpty()) {
                // Check if loading is active
                if (result.isLoadingActive()) {
                    tvOpenResult.setText("Loading...");
                    tvCloseResult.setText("Loading...");
                } else {
                    // e.g., "360-40-940"
                    String resultStr = result.getResult();
                    String[] parts = resultStr.split("-");
                    // Only the first and third hyphen parts are shown and the middle part is
                    // dropped; any other part count shows the whole string in both fields.
                    if (parts.length == 3) {
                        tvOpenResult.setText(parts[0]);
                        tvCloseResult.setText(parts[2]);
                    } else {
                        tvOpenResult.setText(resultStr);
                        tvCloseResult.setText(resultStr);
                    }
                }
            } else {
                tvOpenResult.setText("***-**-***");
                tvCloseResult.setText("***-**-***");
            }

            // Click listener
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onGameClick(game);
                }
            });
        }

        /**
         * Parses HH:mm:ss in the default locale, so 15:30:00 becomes 03:30 PM in an English
         * locale; text that does not parse is logged and returned unchanged.
         */
        private String formatTime(String time) {
            try {
                SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
                return outputFormat.format(inputFormat.parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
                return time;
            }
        }
    }
}
