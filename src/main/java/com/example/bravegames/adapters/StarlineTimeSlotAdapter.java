/*
 * Lists Starline time slots as selectable cards, each showing how many bids fall in that slot.
 * Counts live in a map keyed by the slot strings; they are seeded to zero at construction and
 * recomputed by updateBidCounts from a list of bid records. Tapping a card makes it the one
 * highlighted slot, redraws the list and then reports the slot string to the supplied listener.
 */
package com.example.bravegames.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.bravegames.R;
import com.example.bravegames.models.BidHistory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StarlineTimeSlotAdapter extends RecyclerView.Adapter<StarlineTimeSlotAdapter.TimeSlotViewHolder> {

    private Context context;
    private List<String> timeSlots;
    /**
     * Holds one entry per slot string. onBindViewHolder unboxes the entry directly, relying on
     * every slot having been seeded.
     */
    private Map<String, Integer> bidCounts;
    private OnTimeSlotClickListener listener;
    /**
     * -1 means no slot is highlighted, which holds until the first tap.
     */
    private int selectedPosition = -1;

    public interface OnTimeSlotClickListener {
        void onTimeSlotClick(String time);
    }

    public StarlineTimeSlotAdapter(Context context, List<String> timeSlots, OnTimeSlotClickListener listener) {
        this.context = context;
        this.timeSlots = timeSlots;
        this.listener = listener;
        this.bidCounts = new HashMap<>();

        // Initialize bid counts
        for (String slot : timeSlots) {
            bidCounts.put(slot, 0);
        }
    }

    /**
     * Zeroes every slot, then counts bids whose game time equals a slot exactly. For example,
     * slots "10:00" and "11:00" with bids at "10:00", "10:00" and "12:00" give 2 and 0. The
     * "12:00" bid is ignored, as is any bid with a null game time.
     */
    public void updateBidCounts(List<BidHistory> bids) {
        // Reset all counts
        for (String slot : timeSlots) {
            bidCounts.put(slot, 0);
        }

        // Count bids per game time
        for (BidHistory bid : bids) {
            String gameTime = bid.getGameTime();
            if (gameTime != null && bidCounts.containsKey(gameTime)) {
                bidCounts.put(gameTime, bidCounts.get(gameTime) + 1);
            }
        }

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TimeSlotViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_time_slot, parent, false);
        return new TimeSlotViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TimeSlotViewHolder holder, int position) {
        String timeSlot = timeSlots.get(position);
        int count = bidCounts.get(timeSlot);

        holder.tvTime.setText(timeSlot);
        holder.tvBidCount.setText(count + " bids");

        // Highlight if selected
        if (position == selectedPosition) {
            // Only the card at selectedPosition gets the brighter colour; every other card is
            // reset, so recycled views drop an old highlight.
            holder.cvTimeSlot.setCardBackgroundColor(
                    context.getResources().getColor(R.color.primary_gold));
        } else {
            holder.cvTimeSlot.setCardBackgroundColor(
                    context.getResources().getColor(R.color.dark_gold));
        }

        holder.itemView.setOnClickListener(v -> {
            // The selection is stored before the full refresh so the rebind moves the highlight,
            // and the listener is notified afterwards with this card's slot string.
            selectedPosition = position;
            notifyDataSetChanged();
            listener.onTimeSlotClick(timeSlot);
        });
    }

    @Override
    public int getItemCount() {
        return timeSlots.size();
    }

    static class TimeSlotViewHolder extends RecyclerView.ViewHolder {
        CardView cvTimeSlot;
        TextView tvTime, tvBidCount;

        public TimeSlotViewHolder(@NonNull View itemView) {
            super(itemView);
            cvTimeSlot = itemView.findViewById(R.id.cv_time_slot);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvBidCount = itemView.findViewById(R.id.tv_bid_count);
        }
    }
}
