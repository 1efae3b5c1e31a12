/*
 * Shows a list of Starline bid records, each row giving when the bid was placed, the game time, a
 * readable bet type, the chosen number and the amount in rupees. Each bind formats its row on its
 * own, falling back to dashes or "N/A" when fields are missing or cannot be parsed. A helper also
 * builds a balance dialog for a bid with add and deduct buttons; each button checks that an amount
 * was typed before showing a toast and closing the dialog.
 */
package com.example.bravegames.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.bravegames.R;
import com.example.bravegames.models.BidHistory;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StarlineBidDetailAdapter extends RecyclerView.Adapter<StarlineBidDetailAdapter.BidDetailViewHolder> {

    private Context context;
    private List<BidHistory> bids;
    private NumberFormat currencyFormat;

    public StarlineBidDetailAdapter(Context context, List<BidHistory> bids) {
        this.context = context;
        this.bids = bids;
        this.currencyFormat = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));
    }

    @NonNull
    @Override
    public BidDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_starline_bid_detail, parent, false);
        return new BidDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BidDetailViewHolder holder, int position) {
        BidHistory bid = bids.get(position);

        // Parse and format time & date
        if (bid.getCreatedAt() != null && !bid.getCreatedAt().isEmpty()) {
            try {
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());

                // Strips the trailing Z and any fractional seconds so the value fits the input
                // pattern. For example, "…T14:30:15.123Z" becomes "…T14:30:15" and is shown as
                // time "14:30:15". With the Z removed, the timestamp is read in the device's
                // default time zone rather than as UTC.
                String cleanDate = bid.getCreatedAt().replace("Z", "").split("\\.")[0];
                Date date = inputFormat.parse(cleanDate);

                holder.tvTime.setText(timeFormat.format(date));
                holder.tvDate.setText(dateFormat.format(date));

                holder.tvTime.setVisibility(View.VISIBLE);
                holder.tvDate.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                // Any parse failure, including a string that does not match the pattern, leaves
                // the row with dash placeholders instead of stale text from a recycled view.
                e.printStackTrace();
                Log.e("StarlineBidAdapter", "Error parsing date: " + bid.getCreatedAt() + " - " + e.getMessage());

                holder.tvTime.setText("--:--:--");
                holder.tvDate.setText("------");
                holder.tvTime.setVisibility(View.VISIBLE);
                holder.tvDate.setVisibility(View.VISIBLE);
            }
        } else {
            // Both views are set and made visible on every path, so a recycled row never keeps a
            // previous bid's date or time.
            holder.tvTime.setText("--:--:--");
            holder.tvDate.setText("------");
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvDate.setVisibility(View.VISIBLE);
        }

        // Set game time
        holder.tvGameTime.setText(bid.getGameTime() != null ? bid.getGameTime() : "N/A");

        // Set bet type with formatting
        String betType = bid.getBetType() != null ? bid.getBetType() : "N/A";
        // "N/A" has no mapping and passes through formatBetType unchanged.
        holder.tvBetType.setText(formatBetType(betType));

        // Set number
        holder.tvNumber.setText(bid.getNumber() != null ? bid.getNumber() : "N/A");

        // Set amount with proper formatting
        try {
            // Whole-rupee strings get digit grouping and a fixed ".00", e.g. "1500" shows as
            // "₹1,500.00" in an English locale. Anything parseInt rejects, such as "12.5", is
            // shown as it stands after the rupee symbol.
            int amount = Integer.parseInt(bid.getAmount());
            holder.tvAmount.setText("\u20b9" + String.format(Locale.getDefault(), "%,d.00", amount));
        } catch (Exception e) {
            holder.tvAmount.setText("\u20b9" + bid.getAmount());
        }
    }

    /**
     * Matching is case-insensitive, so "DOUBLE_PANA" also gives "Double Pana". Both "single_pana"
     * and "pana" map to the same label, and unknown types are returned with their original casing.
     */
    private String formatBetType(String betType) {
        switch (betType.toLowerCase()) {
            case "single_ank":
                return "Single Ank";
            case "single_pana":
            case "pana":
                return "Single Pana";
            case "double_pana":
                return "Double Pana";
            case "triple_pana":
                return "Triple Pana";
            default:
                return betType;
        }
    }

    // Manage Balance Dialog
    private void showManageBalanceDialog(BidHistory bid) {
        // The title falls back to "Customer" when the bid has no username.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Manage Balance - " +
                (bid.getUsername() != null ? bid.getUsername() : "Customer"));

        // Inflated with a null parent because the dialog supplies its own container once the view
        // is set on the builder.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_manage_balance, null);
        EditText etAmount = dialogView.findViewById(R.id.et_amount);
        TextView btnAddMoney = dialogView.findViewById(R.id.btn_add_money);
        TextView btnDeductMoney = dialogView.findViewById(R.id.btn_deduct_money);

        builder.setView(dialogView);

        AlertDialog dialog = builder.create();

        // Both buttons use the same empty check; a blank field keeps the dialog open and only
        // shows a prompt.
        btnAddMoney.setOnClickListener(v -> {
            String amountStr = etAmount.getText().toString().trim();
            if (amountStr.isEmpty()) {
                Toast.makeText(context, "Please enter amount", Toast.LENGTH_SHORT).show();
                return;
            }

            int amount = Integer.parseInt(amountStr);
            Toast.makeText(context, "Adding \u20b9" + amount + " to customer's balance...", Toast.LENGTH_SHORT).show();
            // Dismissed through the created dialog, because these custom views are not dialog
            // buttons and would otherwise leave it open.
            dialog.dismiss();
        });

        btnDeductMoney.setOnClickListener(v -> {
            String amountStr = etAmount.getText().toString().trim();
            if (amountStr.isEmpty()) {
                Toast.makeText(context, "Please enter amount", Toast.LENGTH_SHORT).show();
                return;
            }

            int amount = Integer.parseInt(amountStr);
            Toast.makeText(context, "Deducting \u20b9" + amount + " from customer's balance...", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        });

        builder.setNegativeButton("Cancel", (dialogInterface, which) -> dialogInterface.dismiss());

        dialog.show();
    }

    @Override
    public int getItemCount() {
        return bids.size();
    }

    static class BidDetailViewHolder extends RecyclerView.ViewHolder {
        CardView cvBidDetail;
        TextView tvTime, tvDate, tvGameTime, tvBetType, tvNumber, tvAmount;

        public BidDetailViewHolder(@NonNull View itemView) {
            super(itemView);
            cvBidDetail = itemView.findViewById(R.id.cv_bid_detail);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvGameTime = itemView.findViewById(R.id.tv_game_time);
            tvBetType = itemView.findViewById(R.id.tv_bet_type);
            tvNumber = itemView.findViewById(R.id.tv_number);
            tvAmount = itemView.findViewById(R.id.tv_amount);
        }
    }
}
