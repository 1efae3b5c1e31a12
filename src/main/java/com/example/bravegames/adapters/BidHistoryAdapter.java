/*
 * Shows a list of bid records as RecyclerView rows, copying most fields straight into text views
 * and reformatting two of them. The bet type is turned from an underscore-separated code into
 * capitalized words. For half sangam bids, the hyphenated number is split and labelled according
 * to the session. The list is held by reference, may be null, and is swapped through updateData.
 */
package com.example.bravegames.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.bravegames.R;
import com.example.bravegames.models.BidHistory;

import java.util.List;

public class BidHistoryAdapter extends RecyclerView.Adapter<BidHistoryAdapter.BidHistoryViewHolder> {

    private List<BidHistory> bidHistoryList;

    public BidHistoryAdapter(List<BidHistory> bidHistoryList) {
        this.bidHistoryList = bidHistoryList;
    }

    @NonNull
    @Override
    public BidHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bid_history, parent, false);
        return new BidHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BidHistoryViewHolder holder, int position) {
        BidHistory bid = bidHistoryList.get(position);

        // Game Name
        holder.tvGameName.setText(bid.getGameName());

        // Bet Type
        holder.tvBetType.setText(formatBetType(bid.getBetType()));

        // Format Bid Number for Half Sangam based on session
        String displayNumber = formatBidNumber(bid.getNumber(), bid.getBetType(), bid.getSession());
        holder.tvNumber.setText(displayNumber);

        // Amount
        holder.tvAmount.setText("₹" + bid.getAmount());

        // Date
        holder.tvDate.setText(bid.getDate());

        // Session
        holder.tvSession.setText(bid.getSession());

        // Created At
        holder.tvCreatedAt.setText(bid.getCreatedAt());
    }

    @Override
    public int getItemCount() {
        return bidHistoryList != null ? bidHistoryList.size() : 0;
    }

    /**
     * Splits on underscores and title-cases each word, so half_sangam becomes Half Sangam; an
     * empty piece from doubled underscores still adds a space. Null gives an empty string.
     */
    private String formatBetType(String betType) {
        if (betType == null) return "";
        String[] words = betType.split("_");
        StringBuilder sb = new StringBuilder();
        for (String word : words) {
            if (sb.length() > 0) sb.append(" ");
            if (word.length() > 0) {
                sb.append(word.substring(0, 1).toUpperCase())
                        .append(word.substring(1).toLowerCase());
            }
        }
        return sb.toString();
    }

    // Format bid number based on bet type and session
    private String formatBidNumber(String number, String betType, String session) {
        // A number with exactly one hyphen is relabelled: 123-45 in the open session becomes
        // OP:123 CA:45, and in the close session OA:123 CP:45. Bet type and session match ignoring
        // case; any other session, or more hyphens, leaves the number unchanged.
        if (number == null || betType == null) return number;

        if ("half_sangam".equalsIgnoreCase(betType) && number.contains("-")) {
            String[] parts = number.split("-");
            if (parts.length == 2) {
                if ("open".equalsIgnoreCase(session)) {
                    return "OP:" + parts[0] + " CA:" + parts[1];
                } else if ("close".equalsIgnoreCase(session)) {
                    return "OA:" + parts[0] + " CP:" + parts[1];
                }
            }
        }

        return number;
    }

    /**
     * Swaps the list reference and redraws every row; a null list shows as empty.
     */
    public void updateData(List<BidHistory> newList) {
        this.bidHistoryList = newList;
        notifyDataSetChanged();
    }

    static class BidHistoryViewHolder extends RecyclerView.ViewHolder {
        TextView tvGameName, tvBetType, tvNumber, tvAmount, tvDate, tvSession, tvCreatedAt;

        public BidHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            tvGameName = itemView.findViewById(R.id.tv_bid_game_name);
            tvBetType = itemView.findViewById(R.id.tv_bid_type);
            tvNumber = itemView.findViewById(R.id.tv_bid_number);
            tvAmount = itemView.findViewById(R.id.tv_bid_amount);
            tvDate = itemView.findViewById(R.id.tv_bid_date);
            tvSession = itemView.findViewById(R.id.tv_bid_session);
            tvCreatedAt = itemView.findViewById(R.id.tv_bid_created_at);
        }
    }
}
