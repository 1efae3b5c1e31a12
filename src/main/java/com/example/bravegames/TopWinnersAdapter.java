package com.example.bravegames;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.List;

public class TopWinnersAdapter extends RecyclerView.Adapter<TopWinnersAdapter.WinnerViewHolder> {

    private List<TopWinnersFragment.WinnerItem> winnersList;

    public TopWinnersAdapter(List<TopWinnersFragment.WinnerItem> winnersList) {
        this.winnersList = winnersList;
    }

    @NonNull
    @Override
    public WinnerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_winner_card, parent, false);
        return new WinnerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WinnerViewHolder holder, int position) {
        TopWinnersFragment.WinnerItem item = winnersList.get(position);

        // Set rank
        holder.tvRank.setText(String.valueOf(item.getRank()));

        // Mask name (first and last letter kept, stars in between)
        String maskedName = maskName(item.getName());
        holder.tvWinnerName.setText(maskedName);

        // Set game type
        holder.tvGameType.setText(item.getGameType());

        // Format and set amount
        DecimalFormat formatter = new DecimalFormat("#,##,###.00");
        String formattedAmount = formatter.format(item.getAmount());
        holder.tvWinAmount.setText("₹" + formattedAmount);
    }

    /**
     * Masks each word of the name so that its first and last letters are shown
     * and the letters in between are stars; two-letter words keep only the first.
     */
    private String maskName(String fullName) {
        String[] nameParts = fullName.split(" ");
        StringBuilder masked = new StringBuilder();

        for (int i = 0; i < nameParts.length; i++) {
            String part = nameParts[i];
            if (part.length() > 0) {
                if (part.length() == 1) {
                    // If only one letter, show it
                    masked.append(part);
                } else if (part.length() == 2) {
                    // Two letters: first + one star
                    masked.append(part.charAt(0)).append("*");
                } else {
                    // More than 2 letters: first + appropriate stars
                    masked.append(part.charAt(0));

                    // Add stars for middle letters (not counting first and last)
                    for (int j = 1; j < part.length() - 1; j++) {
                        masked.append("*");
                    }

                    // Add last letter
                    masked.append(part.charAt(part.length() - 1));
                }
            }

            // Add space between names
            if (i < nameParts.length - 1) {
                masked.append(" ");
            }
        }

        return masked.toString();
    }

    @Override
    public int getItemCount() {
        return winnersList.size();
    }

    static class WinnerViewHolder extends RecyclerView.ViewHolder {
        TextView tvRank;
        TextView tvWinnerName;
        TextView tvGameType;
        TextView tvWinAmount;

        public WinnerViewHolder(@NonNull View itemView) {
            super(itemView);
            tvRank = itemView.findViewById(R.id.tv_rank);
            tvWinnerName = itemView.findViewById(R.id.tv_winner_name);
            tvGameType = itemView.findViewById(R.id.tv_game_type);
            tvWinAmount = itemView.findViewById(R.id.tv_win_amount);
        }
    }
}
