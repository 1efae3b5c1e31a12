/*
 * Shows a full-screen dialog where the user types an amount against each jodi from OTCPanaData and
 * submits the amounts as separate open-session bids. newInstance puts the game name and open time
 * into arguments, and onCreate reads them back. onViewCreated fills the header and builds a
 * six-column grid, keeping each amount EditText in amountInputs keyed by its jodi. Every keystroke
 * recomputes the submit button's running total from that map. submitBid validates the same map and
 * passes the positive amounts to submitBidsToBackend. That method sends one request per jodi,
 * counts the callbacks in shared one-element arrays, reports once after the last callback and
 * closes the dialog.
 */
package com.example.bravegames;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class JodiBettingFragment extends DialogFragment {

    /**
     * Bundle keys shared by newInstance and onCreate; if the two sides disagree, the round trip
     * breaks and both fields stay null.
     */
    private static final String ARG_GAME_NAME = "gameName";
    private static final String ARG_OPEN_TIME = "openTime";

    private String gameName;
    private String openTime;

    private LinearLayout layoutJodis;
    /**
     * Filled once by setupAllJodis and read by the label update, the validation and the reset
     * after submission. Because it is a HashMap, iteration order is not grid order, and that order
     * decides which jodi a validation toast names first.
     */
    private Map<String, EditText> amountInputs = new HashMap<>(); // Jodi to EditText mapping
    private Button btnSubmitBid;

    /**
     * The framework recreates fragments through this no-argument constructor, which is why
     * newInstance passes values as arguments rather than constructor parameters.
     */
    public JodiBettingFragment() {
        // Required empty public constructor
    }

    public static JodiBettingFragment newInstance(String gameName, String openTime) {
        JodiBettingFragment fragment = new JodiBettingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_GAME_NAME, gameName);
        args.putString(ARG_OPEN_TIME, openTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog is created, so the style applies; onStart also
        // stretches the window to the full screen.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogTheme);
        if (getArguments() != null) {
            gameName = getArguments().getString(ARG_GAME_NAME);
            openTime = getArguments().getString(ARG_OPEN_TIME);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_jodi_betting, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            TextView tvTitle = view.findViewById(R.id.tv_betting_title);
            TextView tvGameInfo = view.findViewById(R.id.tv_game_info);
            Button btnClose = view.findViewById(R.id.btn_close_dialog);
            layoutJodis = view.findViewById(R.id.layout_jodis);
            btnSubmitBid = view.findViewById(R.id.btn_submit_bid);

            // Any missing view closes the dialog before listeners are attached, so later methods
            // use layoutJodis and btnSubmitBid without null checks.
            if (tvTitle == null || tvGameInfo == null || btnClose == null || layoutJodis == null || btnSubmitBid == null) {
                Toast.makeText(getContext(), "Error loading betting screen", Toast.LENGTH_SHORT).show();
                dismiss();
                return;
            }

            tvTitle.setText("Jodi - Open Bid Only");
            // If the fragment was created without arguments, both values print as "null".
            tvGameInfo.setText(gameName + " | Open Time: " + openTime);

            // Close button
            btnClose.setOnClickListener(v -> dismiss());
            // Build the jodi grid
            setupAllJodis();
            btnSubmitBid.setOnClickListener(v -> submitBid());

        } catch (Exception e) {
            // A runtime exception during header setup or grid building shows its message and
            // closes the dialog rather than leaving a half-built screen.
            Toast.makeText(getContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
            dismiss();
        }
    }

    private void setupAllJodis() {
        // Get all Jodi numbers from OTCPanaData
        List<String> allJodi = OTCPanaData.getAllJodi();
        
        // Create grid layout with 6 columns
        LinearLayout currentRow = null;
        for (int i = 0; i < allJodi.size(); i++) {
            // With n jodis this makes ceil(n/6) rows, and the last row holds n mod 6 items when
            // that is nonzero. For example, a list of 100 gives rows starting at indexes 0, 6, …,
            // 96, which is 17 rows with 4 items in the last.
            if (i % 6 == 0) {
                // Create new row after every 6 items
                currentRow = new LinearLayout(getContext());
                currentRow.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                ));
                currentRow.setOrientation(LinearLayout.HORIZONTAL);
                currentRow.setWeightSum(6.0f); // 6 equal columns
                layoutJodis.addView(currentRow);
            }
            
            String jodi = allJodi.get(i);
            // Inflated with the row as parent but not attached, so the item gets the row's
            // LayoutParams type; it is added to the row at the end of the iteration.
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_ank_with_amount, currentRow, false);
            TextView tvNumber = itemView.findViewById(R.id.tv_number);
            EditText etAmount = itemView.findViewById(R.id.et_amount);
            tvNumber.setText(jodi);
            tvNumber.setTextSize(16);

            // Store EditText reference for later retrieval
            amountInputs.put(jodi, etAmount);

            // Update submit button when text changes
            etAmount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Runs on every edit, including the programmatic clears after a batch, so the
                    // label always matches the fields.
                    updateSubmitButton();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            currentRow.addView(itemView);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT
            );
        }
    }

    /**
     * Sums every field that parses to a positive int. For example, fields "20", "0", "" and "15"
     * give ₹35 over 2 jodis. Unlike submitBid, it does not apply the ₹10 minimum, so "5" still
     * counts toward the label.
     */
    private void updateSubmitButton() {
        int totalAmount = 0;
        int bidCount = 0;

        for (Map.Entry<String, EditText> entry : amountInputs.entrySet()) {
            String amountStr = entry.getValue().getText().toString().trim();
            if (!amountStr.isEmpty()) {
                try {
                    int amount = Integer.parseInt(amountStr);
                    if (amount > 0) {
                        totalAmount += amount;
                        bidCount++;
                    }
                } catch (NumberFormatException e) {
                    // Too large for an int: left out of the total
                }
            }
        }

        // When no positive amount is entered, the label goes back to its plain text.
        if (totalAmount > 0) {
            btnSubmitBid.setText("Place Bid - ₹" + totalAmount + " (" + bidCount + " jodis)");
        } else {
            btnSubmitBid.setText("Place Bid");
        }
    }

    /**
     * The first bad field ends the submission with a toast, so nothing is sent unless every
     * non-empty field parses and is either at most 0 or at least 10. Zero and negative values are
     * skipped without a message.
     */
    private void submitBid() {
        Map<String, Integer> bids = new HashMap<>();
        int totalAmount = 0;

        // Collect all bids with amounts > 0
        for (Map.Entry<String, EditText> entry : amountInputs.entrySet()) {
            String jodi = entry.getKey();
            String amountStr = entry.getValue().getText().toString().trim();

            if (!amountStr.isEmpty()) {
                int amount;
                try {
                    amount = Integer.parseInt(amountStr);
                } catch (NumberFormatException e) {
                    Toast.makeText(getContext(), "Invalid amount for jodi " + jodi, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (amount > 0) {
                    // Because submitBid returns before any request is sent, entries of 50 and 5
                    // send nothing, whichever of the two the loop reaches first.
                    if (amount < 10) {
                        Toast.makeText(getContext(), "Minimum ₹10 for jodi " + jodi, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    bids.put(jodi, amount);
                    totalAmount += amount;
                }
            }
        }

        // Reached when every field is empty, zero or negative.
        if (bids.isEmpty()) {
            Toast.makeText(getContext(), "Please add at least one jodi with amount", Toast.LENGTH_SHORT).show();
            return;
        }

        // Submit bids to backend
        submitBidsToBackend(bids, totalAmount);
    }

    private void submitBidsToBackend(Map<String, Integer> bids, int totalAmount) {
        // Get auth token from SharedPreferences
        SharedPreferences prefs = getActivity().getSharedPreferences("BraveGamesPrefs", Context.MODE_PRIVATE);
        // The token must already be stored under "auth_token" in these preferences; without it,
        // the method stops before any request and keeps the entered amounts.
        String token = prefs.getString("auth_token", null);
        
        if (token == null) {
            Toast.makeText(getContext(), "ERROR: No auth token found! Please login first", Toast.LENGTH_LONG).show();
            return;
        }

        // Get today's date in yyyy-MM-dd format
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Uses the device's local date at submission, formatted with Locale.US so the digits stay
        // ASCII whatever the device locale.
        String betDate = sdf.format(new Date());

        // One batch at a time; the answers are told even when the dialog has closed by then.
        btnSubmitBid.setEnabled(false);
        // The application context is captured because callbacks may run after the dialog is gone,
        // when getContext() would return null. Nothing in this class re-enables the disabled
        // button; each batch ends by dismissing the dialog if it is still added.
        Context appContext = requireContext().getApplicationContext();

        // Submit each jodi bid separately
        int totalBids = bids.size();
        // One-element arrays let the anonymous callbacks update shared counters, since captured
        // locals must be effectively final. Retrofit on Android delivers callbacks on the main
        // thread, so these increments do not interleave.
        int[] completedBids = {0};
        int[] successfulBids = {0};

        for (Map.Entry<String, Integer> entry : bids.entrySet()) {
            String jodi = entry.getKey();
            int amount = entry.getValue();

            // Create bid request
            BidRequest bidRequest = new BidRequest(
                    getGameIdFromName(gameName),
                    "jodi",
                    jodi,
                    amount,
                    betDate,
                    "open" // Always use "open" for Open Bid Only
            );

            // Submit bid to API
            Call<BidResponse> bidCall = RetrofitClient.getApiService().submitBid("Token " + token, bidRequest);
            // Each jodi becomes its own request with bet type "jodi", session "open" and the id
            // from getGameIdFromName. The first argument is "Token " followed by the stored token.
            bidCall.enqueue(new Callback<BidResponse>() {
                @Override
                public void onResponse(Call<BidResponse> call, Response<BidResponse> response) {
                    // Both callbacks increment completedBids once per request, so the final block
                    // runs once, on whichever callback is last. For example, with 3 bids, 2
                    // successful responses and 1 failure, the last callback sees 3 completed and
                    // reports "2 out of 3".
                    completedBids[0]++;

                    // Only the HTTP status decides success; the BidResponse body is not inspected.
                    if (response.isSuccessful()) {
                        successfulBids[0]++;
                    } else {
                        Toast.makeText(appContext, "Failed to place bid for " + jodi + ": " + response.message(), Toast.LENGTH_SHORT).show();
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
                            editText.setText("");
                        }
                        updateSubmitButton();
                        // isAdded keeps dismiss from running on a fragment that is already
                        // removed, for instance when the user closed the dialog mid-batch. The
                        // inputs are cleared in either case.
                        if (isAdded()) dismiss();
                    }
                }

                @Override
                public void onFailure(Call<BidResponse> call, Throwable t) {
                    completedBids[0]++;
                    Toast.makeText(appContext, "Error placing bid for " + jodi + ": " + t.getMessage(), Toast.LENGTH_SHORT).show();

                    // Check if all bids are completed
                    if (completedBids[0] == totalBids) {
                        // Here the last callback itself failed, so an all-successful batch is
                        // impossible; the message only tells a partial batch from a total failure.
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
                        if (isAdded()) dismiss();
                    }
                }
            });
        }
    }
    
    /**
     * Map game name to game ID
     */
    private int getGameIdFromName(String gameName) {
        // The name is upper-cased with the default locale before matching, so "Kalyan" and
        // "KALYAN" both give 2. Any name not listed, including a spelling variant, gives 1.
        switch (gameName.toUpperCase()) {
            case "KALYAN":
                return 2;
            case "RAJDHANI NIGHT":
                return 3;
            case "RAJDHANI DAY":
                return 4;
            case "TIME BAZAR":
                return 5;
            case "SRIDEVI":
                return 6;
            case "KARNATAKA GOLD":
                return 7;
            case "MILAN NIGHT":
                return 8;
            case "KALYAN NIGHT":
                return 9;
            case "MAIN BAZAR":
                return 10;
            default:
                return 1;
        }
    }
}
