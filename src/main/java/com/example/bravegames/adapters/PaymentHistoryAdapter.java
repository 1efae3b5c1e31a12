/*
 * Lists payment records in a RecyclerView, showing the amount, a status label with a matching
 * background drawable and a formatted date. Remarks appear only for rejected payments. Rows stay
 * empty until setPayments supplies a list, which is kept by reference and redrawn in full.
 */
package com.example.bravegames.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.bravegames.R;
import com.example.bravegames.models.PaymentHistory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PaymentHistoryAdapter extends RecyclerView.Adapter<PaymentHistoryAdapter.PaymentViewHolder> {

    private List<PaymentHistory> paymentList = new ArrayList<>();

    @NonNull
    @Override
    public PaymentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment_history, parent, false);
        return new PaymentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PaymentViewHolder holder, int position) {
        PaymentHistory payment = paymentList.get(position);

        holder.tvAmount.setText("₹" + payment.getAmount());

        String status = payment.getStatus();
        // Status matching ignores case; approved is shown as Success, and any value other than
        // approved or rejected, null included, as Pending.
        if ("approved".equalsIgnoreCase(status)) {
            holder.tvStatus.setText("Success");
            holder.tvStatus.setBackgroundResource(R.drawable.status_approved_bg);
        } else if ("rejected".equalsIgnoreCase(status)) {
            holder.tvStatus.setText("Rejected");
            holder.tvStatus.setBackgroundResource(R.drawable.status_rejected_bg);
        } else {
            holder.tvStatus.setText("Pending");
            holder.tvStatus.setBackgroundResource(R.drawable.status_pending_bg);
        }

        holder.tvDate.setText(formatDate(payment.getCreatedAt()));

        // Show remarks only if status is rejected and remarks exist
        if ("rejected".equalsIgnoreCase(status) &&
                payment.getRemarks() != null &&
                !payment.getRemarks().isEmpty()) {
            holder.tvRemarks.setVisibility(View.VISIBLE);
            holder.tvRemarks.setText("Rejected: " + payment.getRemarks());
        } else {
            // Hiding is explicit because a recycled holder may still show remarks from an earlier
            // rejected row.
            holder.tvRemarks.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return paymentList.size();
    }

    public void setPayments(List<PaymentHistory> payments) {
        this.paymentList = payments;
        notifyDataSetChanged();
    }

    /**
     * Both formats use the default time zone, so the clock time is shown as written with no shift.
     * DateFormat.parse reads from the start of the text and ignores trailing characters such as
     * fractional seconds. A value ending T14:05:00 shows 02:05 PM, and unparseable text is
     * returned unchanged.
     */
    private String formatDate(String isoDate) {
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault());
            return outputFormat.format(inputFormat.parse(isoDate));
        } catch (ParseException e) {
            return isoDate;
        }
    }

    public static class PaymentViewHolder extends RecyclerView.ViewHolder {
        TextView tvAmount, tvStatus, tvDate, tvRemarks;

        public PaymentViewHolder(@NonNull View itemView) {
            super(itemView);
            tvAmount = itemView.findViewById(R.id.tv_payment_amount);
            tvStatus = itemView.findViewById(R.id.tv_payment_status);
            tvDate = itemView.findViewById(R.id.tv_payment_date);
            tvRemarks = itemView.findViewById(R.id.tv_payment_remarks);
        }
    }
}
