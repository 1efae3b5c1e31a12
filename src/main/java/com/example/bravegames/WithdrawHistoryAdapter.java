/*
 * Binds a list of withdrawal records to cards in a RecyclerView, one card per record, showing
 * amount, payout method, a local date-time and a colored status label. The date is rebuilt by hand
 * from the first sixteen characters of the record's creation time and shifted forward five and a
 * half hours. If that text cannot be parsed, the card falls back to the raw date text. The list is
 * held by reference and replaced whole through updateData, which redraws every row.
 */
package com.example.bravegames;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.bravegames.models.WithdrawalHistory;

import java.util.List;

public class WithdrawHistoryAdapter extends RecyclerView.Adapter<WithdrawHistoryAdapter.WithdrawViewHolder> {

    /**
     * May be null; getItemCount guards for that, so no rows are bound until a non-null list
     * arrives.
     */
    private List<WithdrawalHistory> withdrawList;

    public WithdrawHistoryAdapter(List<WithdrawalHistory> withdrawList) {
        this.withdrawList = withdrawList;
    }

    @NonNull
    @Override
    public WithdrawViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_withdraw_card, parent, false);
        return new WithdrawViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WithdrawViewHolder holder, int position) {
        WithdrawalHistory withdraw = withdrawList.get(position);

        holder.tvAmount.setText("₹" + withdraw.getAmount());

        // Payment method
        String method = withdraw.getPaymentMethod();
        // Only the exact lowercase value phone shows the number; any other method, null included,
        // is labelled as a QR code.
        if ("phone".equals(method)) {
            String phoneNumber = withdraw.getPhoneNumber();
            holder.tvMethod.setText("via Phone: " + phoneNumber);
        } else {
            holder.tvMethod.setText("via QR Code");
        }

        // Date-Time with IST conversion (UTC + 5.5 hours)
        String dateStr = withdraw.getCreatedAt();
        // Sixteen characters are the minimum that hold both the date (characters 0 to 9) and the
        // HH:mm slot (11 to 15); shorter values skip the conversion.
        if (dateStr != null && dateStr.length() >= 16) {
            try {
                String datePart = dateStr.substring(0, 10); // "2026-04-18"
                String timePart = dateStr.substring(11, 16);  // "15:30"

                // Parse date
                String[] dateParts = datePart.split("-");
                int year = Integer.parseInt(dateParts[0]);
                int month = Integer.parseInt(dateParts[1]);
                int day = Integer.parseInt(dateParts[2]);

                // Parse time
                String[] timeParts = timePart.split(":");
                int hour = Integer.parseInt(timeParts[0]);
                int minute = Integer.parseInt(timeParts[1]);

                // IST = UTC + 5.5 hours
                minute += 30;
                if (minute >= 60) {
                    hour += 1;
                    minute -= 60;
                }
                hour += 5; // 5 hours + 30 minutes
                // Handle day overflow
                if (hour >= 24) {
                    hour -= 24;
                    day += 1;

                    // Handle month overflow (simplified)
                    int[] daysInMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
                    if (month == 2 && ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)) {
                        daysInMonth[1] = 29;
                    }
                    if (day > daysInMonth[month-1]) {
                        day = 1;
                        month++;
                        if (month > 12) {
                            month = 1;
                            year++;
                        }
                    }
                }

                // 12-hour format for display
                String amPm = hour >= 12 ? "PM" : "AM";
                // Maps hour 0 to 12 AM and hour 13 to 1 PM, while 12 stays 12 PM.
                int hour12 = hour % 12;
                if (hour12 == 0) hour12 = 12;

                // Format: "18 Apr 2026, 9:00 PM"
                String monthName = getMonthName(String.format("%02d", month));
                String formattedDate = day + " " + monthName + " " + year + ", " + hour12 + ":" + String.format("%02d", minute) + " " + amPm;

                holder.tvDate.setText(formattedDate);

            } catch (Exception e) {
                // Fallback to UTC date only
                holder.tvDate.setText(dateStr.substring(0, 10));
            }
        } else if (dateStr != null && dateStr.length() >= 10) {
            holder.tvDate.setText(dateStr.substring(0, 10));
        } else {
            holder.tvDate.setText(dateStr);
        }

        // Status
        String status = withdraw.getStatus();
        holder.tvStatus.setText(capitalizeFirst(status));

        // Matching is case-sensitive, so any other status, null included, gets the orange
        // background; every branch sets both colors because holders are recycled.
        if ("approved".equals(status)) {
            holder.tvStatus.setBackgroundColor(Color.parseColor("#4CAF50"));
            holder.tvStatus.setTextColor(Color.WHITE);
        } else if ("rejected".equals(status)) {
            holder.tvStatus.setBackgroundColor(Color.parseColor("#F44336"));
            holder.tvStatus.setTextColor(Color.WHITE);
        } else {
            holder.tvStatus.setBackgroundColor(Color.parseColor("#FF9800"));
            holder.tvStatus.setTextColor(Color.WHITE);
        }
    }

    @Override
    public int getItemCount() {
        return withdrawList != null ? withdrawList.size() : 0;
    }

    /**
     * Returns null or empty input unchanged; only the first character is upper-cased and the rest
     * is kept as given.
     */
    private String capitalizeFirst(String str) {
        if (str == null || str.isEmpty()) return str;
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    /**
     * Takes a numeric month string; values outside 1 to 12, or non-numeric text, are returned
     * exactly as given.
     */
    private String getMonthName(String month) {
        String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        try {
            int m = Integer.parseInt(month);
            if (m >= 1 && m <= 12) {
                return months[m - 1];
            }
        } catch (Exception ignored) {}
        return month;
    }

    /**
     * Replaces the list reference rather than copying it, then redraws all rows.
     */
    public void updateData(List<WithdrawalHistory> newList) {
        this.withdrawList = newList;
        notifyDataSetChanged();
    }

    static class WithdrawViewHolder extends RecyclerView.ViewHolder {
        TextView tvAmount, tvMethod, tvDate, tvStatus;

        public WithdrawViewHolder(@NonNull View itemView) {
            super(itemView);
            tvAmount = itemView.findViewById(R.id.tv_withdraw_amount);
            tvMethod = itemView.findViewById(R.id.tv_withdraw_method);
            tvDate = itemView.findViewById(R.id.tv_withdraw_date);
            tvStatus = itemView.findViewById(R.id.tv_withdraw_status);
        }
    }
}
