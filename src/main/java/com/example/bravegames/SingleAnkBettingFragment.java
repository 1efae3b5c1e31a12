/*
 * Shows a full-screen dialog where the user types a stake beside each number from
 * OTCPanaData.getSingleAnk(), then sends one bid request per staked number. newInstance packs the
 * game name, bid type and times into arguments, which onCreate reads back; onViewCreated binds the
 * views, builds the input grid and wires the buttons. All amount fields live in amountInputs:
 * updateSubmitButton re-totals them on each keystroke, and submitBid checks them before
 * submitBidsToBackend sends the requests in parallel. Shared counters notice the last callback,
 * which clears the inputs and dismisses the dialog if it is still attached.
 */
package com.example.bravegames;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.example.bravegames.api.RetrofitClient;
import com.example.bravegames.models.BidRequest;
import com.example.bravegames.models.BidResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SingleAnkBettingFragment extends DialogFragment {
    
    /**
     * Filled only from the arguments bundle in onCreate; each stays null if the bundle is missing
     * or lacks that key.
     */
    private String gameName, bidType, openTime, closeTime;
    private TextView tvGameInfo;
    private LinearLayout layoutNumbers;
    private Button btnSubmitBid;
    /**
     * Keyed by the displayed number text, so a repeated number in the source list would replace
     * the earlier field here while both views stay on screen. HashMap order is unspecified, so
     * loops over it do not follow grid order.
     */
    private Map<String, EditText> amountInputs = new HashMap<>();
    
    /**
     * Case-insensitive lookup: "kalyan night" becomes "KALYAN NIGHT" and yields 9, while any
     * unlisted name yields 1. A null gameName throws at toUpperCase.
     */
    private int getGameIdFromName(String gameName) {
        // Map game names to backend game IDs
        switch (gameName.toUpperCase()) {
            case "MAIN BAZAR": return 10;
            case "TIME BAZAR": return 5;
            case "MILAN NIGHT": return 8;
            case "RAJDHANI DAY": return 4;
            case "KALYAN": return 2;
            case "SRIDEVI": return 6;
            case "KARNATAKA GOLD": return 7;
            case "KALYAN NIGHT": return 9;
            case "RAJDHANI NIGHT": return 3;
            default: 
                // If not found, use a default game ID
                return 1;
        }
    }
    
    /**
     * Values go into the arguments Bundle so the framework can hand them back when it recreates
     * the fragment.
     */
    public static SingleAnkBettingFragment newInstance(String gameName, String bidType, String openTime, String closeTime) {
        SingleAnkBettingFragment fragment = new SingleAnkBettingFragment();
        Bundle args = new Bundle();
        args.putString("gameName", gameName);
        args.putString("bidType", bidType);
        args.putString("openTime", openTime);
        args.putString("closeTime", closeTime);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because the style must be chosen before the DialogFragment creates its
        // Dialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogTheme);
        
        if (getArguments() != null) {
            gameName = getArguments().getString("gameName");
            bidType = getArguments().getString("bidType");
            openTime = getArguments().getString("openTime");
            closeTime = getArguments().getString("closeTime");
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_single_ank_betting, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            TextView tvTitle = view.findViewById(R.id.tv_betting_title);
            tvGameInfo = view.findViewById(R.id.tv_game_info);
            Button btnClose = view.findViewById(R.id.btn_close_dialog);
            layoutNumbers = view.findViewById(R.id.layout_numbers);
            btnSubmitBid = view.findViewById(R.id.btn_submit_bid);

            // Check if views exist
            if (tvTitle == null || tvGameInfo == null || btnClose == null || layoutNumbers == null || btnSubmitBid == null) {
                // If any of the five views is missing from the layout, the dialog closes instead
                // of carrying on with null references.
                Toast.makeText(getContext(), "Error loading betting screen", Toast.LENGTH_SHORT).show();
                dismiss();
                return;
            }

            tvTitle.setText("Single Ank - " + bidType);
            // Only the exact string "Open" shows openTime; "open", null or any other bidType shows
            // closeTime.
            tvGameInfo.setText(gameName + " | " + bidType + " | Time: " + (bidType != null && bidType.equals("Open") ? openTime : closeTime));

            btnClose.setOnClickListener(v -> dismiss());
            setupNumbersWithAmounts();
            btnSubmitBid.setOnClickListener(v -> submitBid());

        } catch (Exception e) {
            Toast.makeText(getContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
            dismiss();
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // The dialog window exists only once the dialog is shown, so the full-screen size is
            // applied here and not in onCreateView.
            dialog.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            );
        }
    }
    
    private void setupNumbersWithAmounts() {
        List<String> singleAnkNumbers = OTCPanaData.getSingleAnk();
        
        // Create rows with 5 numbers each
        LinearLayout currentRow = null;
        for (int i = 0; i < singleAnkNumbers.size(); i++) {
            // A new row starts at indices 0, 5, 10 and so on, so 12 numbers give rows of 5, 5 and
            // 2. The weight sum of 5 lets items that declare weight 1 keep the same width in a
            // short last row.
            if (i % 5 == 0) {
                currentRow = new LinearLayout(getContext());
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                );
                currentRow.setLayoutParams(rowParams);
                currentRow.setOrientation(LinearLayout.HORIZONTAL);
                currentRow.setWeightSum(5);
                layoutNumbers.addView(currentRow);
            }
            
            String number = singleAnkNumbers.get(i);
            // The row is passed as parent so the item gets row-style LayoutParams, but
            // attachToRoot is false because the view is added at the end of the loop.
            View numberView = LayoutInflater.from(getContext()).inflate(R.layout.item_ank_with_amount, currentRow, false);
            
            TextView tvNumber = numberView.findViewById(R.id.tv_number);
            EditText etAmount = numberView.findViewById(R.id.et_amount);
            
            tvNumber.setText(number);
            amountInputs.put(number, etAmount);
            
            // Add text watcher to update submit button
            etAmount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every edit re-sums all fields, not just this one.
                    updateSubmitButton();
                }
                
                @Override
                public void afterTextChanged(Editable s) {}
            });
            
            currentRow.addView(numberView);
        }
    }
    
    /**
     * Counts only amounts that parse to a value above zero: fields "20", "", "5" and "-3" give ₹25
     * from 2 numbers. The ₹10 minimum from submitBid is not applied to this label.
     */
    private void updateSubmitButton() {
        int totalAmount = 0;
        int totalNumbers = 0;
        
        for (Map.Entry<String, EditText> entry : amountInputs.entrySet()) {
            String amountText = entry.getValue().getText().toString().trim();
            if (!amountText.isEmpty()) {
                try {
                    int amount = Integer.parseInt(amountText);
                    if (amount > 0) {
                        totalAmount += amount;
                        totalNumbers++;
                    }
                } catch (NumberFormatException e) {
                    // Too large for an int: left out of the total
                }
            }
        }
        
        if (totalAmount > 0) {
            btnSubmitBid.setText("Place Bid - ₹" + totalAmount + " (" + totalNumbers + " numbers)");
        } else {
            btnSubmitBid.setText("Place Bid");
        }
    }
    
    /**
     * Stops at the first bad field. An unparsable amount or one from 1 to 9 aborts the whole
     * submission with a toast, and nothing is sent. Zero and negative amounts are skipped quietly.
     * Because of the map order, which bad field gets reported is not fixed.
     */
    private void submitBid() {
        // Collect all bids with amounts
        Map<String, Integer> bids = new HashMap<>();
        int totalAmount = 0;
        
        for (Map.Entry<String, EditText> entry : amountInputs.entrySet()) {
            String number = entry.getKey();
            String amountText = entry.getValue().getText().toString().trim();
            
            if (!amountText.isEmpty()) {
                int amount;
                try {
                    amount = Integer.parseInt(amountText);
                } catch (NumberFormatException e) {
                    Toast.makeText(getContext(), "Invalid amount for number " + number, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (amount > 0) {
                    if (amount >= 10) {
                        bids.put(number, amount);
                        totalAmount += amount;
                    } else {
                        Toast.makeText(getContext(), "Minimum ₹10 for number " + number, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        }
        
        // Reached when every field was empty or held a value at or below zero.
        if (bids.isEmpty()) {
            Toast.makeText(getContext(), "Please enter amount for at least one number", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Submit bids to backend
        submitBidsToBackend(bids, totalAmount);
    }
    
    private void submitBidsToBackend(Map<String, Integer> bids, int totalAmount) {
        // getActivity() is used without a null check; it is reached from the submit button's click
        // handler while the fragment is attached.
        android.content.SharedPreferences prefs = getActivity().getSharedPreferences("BraveGamesPrefs", Context.MODE_PRIVATE);
        String token = prefs.getString("auth_token", null);
        
        // Debug: Check if token exists
        Toast.makeText(getContext(), "DEBUG: Starting bid submission...", Toast.LENGTH_LONG).show();
        
        if (token == null) {
            Toast.makeText(getContext(), "ERROR: No auth token found! Please login first", Toast.LENGTH_LONG).show();
            return;
        }
        
        Toast.makeText(getContext(), "DEBUG: Token found, submitting " + bids.size() + " bids", Toast.LENGTH_LONG).show();
        
        // Today's date in the device's default time zone; Locale.US keeps the digits ASCII.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // For example, "Close" becomes "close"; a null bidType would throw here.
        String sessionType = bidType.toLowerCase(); // "open" or "close"
        
        // One batch at a time; the answers are told even when the dialog has closed by then.
        btnSubmitBid.setEnabled(false);
        // Callbacks use the application context because requireContext() would throw once the
        // fragment has been detached.
        Context appContext = requireContext().getApplicationContext();

        int totalBids = bids.size();
        // One-element arrays let the anonymous callbacks change counters, since they may only
        // capture effectively final locals. Retrofit on Android runs callbacks on the main thread,
        // so the increments do not interleave.
        final int[] completedBids = {0};
        final int[] successfulBids = {0};
        
        for (Map.Entry<String, Integer> entry : bids.entrySet()) {
            String number = entry.getKey();
            int amount = entry.getValue();
            
            // Every request shares the game ID, type, date and session; only number and amount
            // differ.
            BidRequest request = new BidRequest(getGameIdFromName(gameName), "single_ank", number, amount, today, sessionType);
            
            // The auth header has the form "Token " followed by the stored value.
            Call<BidResponse> call = RetrofitClient.getApiService().submitBid("Token " + token, request);
            call.enqueue(new Callback<BidResponse>() {
                @Override
                public void onResponse(Call<BidResponse> call, Response<BidResponse> response) {
                    // Each callback counts one completion, and whichever callback runs last,
                    // onResponse or onFailure, does the wrap-up. With 3 bids where 2 succeed and
                    // the last fails on the network, onFailure reaches 3 and reports "2 out of 3".
                    completedBids[0]++;
                    
                    // A non-2xx reply counts as completed but not successful, and its HTTP status
                    // message is shown.
                    if (response.isSuccessful()) {
                        successfulBids[0]++;
                    } else {
                        Toast.makeText(appContext, "Failed to place bid for " + number + ": " + response.message(), Toast.LENGTH_SHORT).show();
                    }
                    
                    // Check if all bids are completed
                    if (completedBids[0] == totalBids) {
                        if (successfulBids[0] == totalBids) {
                            Toast.makeText(appContext, "All bids placed successfully! Total: ₹" + totalAmount, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(appContext, successfulBids[0] + " out of " + totalBids + " bids placed successfully!", Toast.LENGTH_LONG).show();
                        }
                        
                        // Clear all inputs
                        for (EditText editText : amountInputs.values()) {
                            // Clearing the text fires each field's TextWatcher, so the label is
                            // also recomputed once per field.
                            editText.setText("");
                        }
                        updateSubmitButton();
                        
                        // Close the fragment
                        if (isAdded()) dismiss();
                    }
                }
                
                @Override
                public void onFailure(Call<BidResponse> call, Throwable t) {
                    completedBids[0]++;
                    Toast.makeText(appContext, "Error placing bid for " + number + ": " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    
                    // Check if all bids are completed
                    if (completedBids[0] == totalBids) {
                        // This path always has at least one failure, so only the partial or
                        // all-failed message can apply.
                        if (successfulBids[0] > 0) {
                            Toast.makeText(appContext, successfulBids[0] + " out of " + totalBids + " bids placed successfully!", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(appContext, "All bids failed!", Toast.LENGTH_LONG).show();
                        }
                        
                        // Clear all inputs
                        for (EditText editText : amountInputs.values()) {
                            editText.setText("");
                        }
                        updateSubmitButton();
                        
                        // Close the fragment
                        if (isAdded()) dismiss();
                    }
                }
            });
        }
    }
}
