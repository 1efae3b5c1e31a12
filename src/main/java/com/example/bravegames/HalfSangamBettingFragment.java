/*
 * Full-screen dialog for Half Sangam bids that crosses a set of chosen anks with a comma-separated
 * list of panas and sends one request per pair. The ank buttons are built in code from
 * OTCPanaData.getSingleAnk; tapping one toggles it in selectedAnks, and that list plus the pana
 * text drive both the combination summary and the button label. bidType decides the value order
 * (pana-ank for "Open", ank-pana otherwise), and its lowercase form is the session sent. submitBid
 * validates the inputs, then submitBidsToBackend fires all requests at once and counts their
 * callbacks to report one result and close the dialog.
 */
package com.example.bravegames;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

public class HalfSangamBettingFragment extends DialogFragment {

    /**
     * bidType is compared with the exact string "Open". Any other value, including "open", takes
     * the close-side branch everywhere.
     */
    private String gameName;
    private String bidType;
    private String openTime;
    private String closeTime;

    private TextView tvInstructions;
    private GridLayout gridAnk;
    private EditText etPanaInput;
    private TextView tvSelectedCombinations;
    private EditText etBidAmount;
    private Button btnSubmitBid;

    /**
     * Holds the anks chosen in the grid, in tap order. toggleAnkSelection checks contains before
     * adding, so an ank is never held twice. The list is passed by reference to
     * submitBidsToBackend and emptied by clearInputs.
     */
    private List<String> selectedAnks = new ArrayList<>();

    /**
     * bidType joins the other values in the argument bundle so it survives recreation. It is
     * expected to be non-null, since onViewCreated calls bidType.equals on it.
     */
    public static HalfSangamBettingFragment newInstance(String gameName, String bidType, String openTime, String closeTime) {
        HalfSangamBettingFragment fragment = new HalfSangamBettingFragment();
        Bundle args = new Bundle();
        args.putString("gameName", gameName);
        args.putString("bidType", bidType);
        args.putString("openTime", openTime);
        args.putString("closeTime", closeTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog exists, to take effect; onStart then sizes
        // the window to the full screen.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogTheme);

        if (getArguments() != null) {
            gameName = getArguments().getString("gameName");
            bidType = getArguments().getString("bidType");
            openTime = getArguments().getString("openTime");
            closeTime = getArguments().getString("closeTime");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_half_sangam_betting, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView tvTitle = view.findViewById(R.id.tv_betting_title);
        TextView tvGameInfo = view.findViewById(R.id.tv_game_info);
        Button btnClose = view.findViewById(R.id.btn_close_dialog);

        tvInstructions = view.findViewById(R.id.tv_instructions);
        gridAnk = view.findViewById(R.id.grid_ank);
        etPanaInput = view.findViewById(R.id.et_pana_input);
        tvSelectedCombinations = view.findViewById(R.id.tv_selected_combinations);
        etBidAmount = view.findViewById(R.id.et_bid_amount);
        btnSubmitBid = view.findViewById(R.id.btn_submit_bid);

        // With bidType Open, the title reads "Half Sangam - Open" and the info line reads "<game>
        // | Open".
        tvTitle.setText("Half Sangam - " + bidType);
        tvGameInfo.setText(gameName + " | " + bidType);

        // Set instructions based on bid type
        if (bidType.equals("Open")) {
            // For Open, the user picks the close ank and types the open pana, which matches the
            // pana-ank order used when sending.
            tvInstructions.setText("Select CLOSE Ank (0-9) + Enter OPEN Pana (3 digits)\nFormat: Open Pana-Close Ank (e.g., 123-2)");
        } else {
            tvInstructions.setText("Select OPEN Ank (0-9) + Enter CLOSE Pana (3 digits)\nFormat: Open Ank-Close Pana (e.g., 2-123)");
        }

        btnClose.setOnClickListener(v -> dismiss());

        // Setup Ank grid
        setupAnkGrid();

        // Setup text watchers
        etPanaInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            // The pana field changes both the combination count and the total, so both refresh on
            // each keystroke. The stake field below only affects the label.
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSelectedCombinationsDisplay();
                updateSubmitButton();
            }
            @Override public void afterTextChanged(Editable s) {}
        });

        etBidAmount.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitButton();
            }
            @Override public void afterTextChanged(Editable s) {}
        });

        btnSubmitBid.setOnClickListener(v -> submitBid());
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (dialog.getWindow() != null) {
                dialog.getWindow().setLayout(width, height);
            }
        }
    }

    /**
     * Adds one button per entry in OTCPanaData.getSingleAnk, in list order. A width of 0 with
     * column weight 1 makes the GridLayout split each row evenly among its columns; the column
     * count comes from the layout. Margins and padding are raw pixels, while setTextSize(18) is in
     * sp.
     */
    private void setupAnkGrid() {
        // Create a button for each single ank
        List<String> singleAnks = OTCPanaData.getSingleAnk();

        for (String ank : singleAnks) {
            Button btnAnk = new Button(getContext());
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = 0;
            params.height = GridLayout.LayoutParams.WRAP_CONTENT;
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            params.setMargins(8, 8, 8, 8);

            btnAnk.setLayoutParams(params);
            btnAnk.setText(ank);
            btnAnk.setTextSize(18);
            btnAnk.setTextColor(getResources().getColor(R.color.white, null));
            btnAnk.setBackgroundResource(R.drawable.button_card_bg);
            btnAnk.setPadding(16, 24, 16, 24);

            // The lambda captures this ank and this button, so each tap toggles only its own entry
            // and its own background.
            btnAnk.setOnClickListener(v -> toggleAnkSelection(ank, btnAnk));

            gridAnk.addView(btnAnk);
        }
    }

    /**
     * Flips one ank in or out of selectedAnks and swaps its background to show the state. It then
     * refreshes the summary and label, since the combination count depends on the number of anks.
     */
    private void toggleAnkSelection(String ank, Button btnAnk) {
        if (selectedAnks.contains(ank)) {
            selectedAnks.remove(ank);
            btnAnk.setBackgroundResource(R.drawable.button_card_bg);
        } else {
            selectedAnks.add(ank);
            btnAnk.setBackgroundResource(R.drawable.play_button_bg);
        }

        updateSelectedCombinationsDisplay();
        updateSubmitButton();
    }

    /**
     * Splits the panas on commas and drops blank parts, with no format check, so "123, 456,,78"
     * yields three panas and duplicates count twice. With 2 anks and 3 panas, it shows "Anks: 2 |
     * Panas: 3 | Total Combinations: 6". If either count is zero, it shows the empty message
     * instead.
     */
    private void updateSelectedCombinationsDisplay() {
        String panasInput = etPanaInput.getText().toString().trim();

        // Parse panas
        List<String> panas = new ArrayList<>();
        if (!panasInput.isEmpty()) {
            String[] parts = panasInput.split(",");
            for (String part : parts) {
                String trimmed = part.trim();
                if (!trimmed.isEmpty()) {
                    panas.add(trimmed);
                }
            }
        }

        int totalCombinations = selectedAnks.size() * panas.size();

        if (totalCombinations == 0) {
            tvSelectedCombinations.setText("No combinations selected");
            tvSelectedCombinations.setTextColor(getResources().getColor(R.color.light_gold, null));
        } else {
            String display = "Anks: " + selectedAnks.size() + " | Panas: " + panas.size() + " | Total Combinations: " + totalCombinations;
            tvSelectedCombinations.setText(display);
            tvSelectedCombinations.setTextColor(getResources().getColor(R.color.primary_gold, null));
        }
    }

    /**
     * Repeats the same comma parsing so the label counts panas the same way as the summary. With a
     * stake of 20 and 6 combinations, the label reads "Place Bid - ₹120 (6 combinations)". The
     * stake is not checked for sign or minimum here, so 0 gives ₹0.
     */
    private void updateSubmitButton() {
        String panasInput = etPanaInput.getText().toString().trim();

        List<String> panas = new ArrayList<>();
        if (!panasInput.isEmpty()) {
            String[] parts = panasInput.split(",");
            for (String part : parts) {
                String trimmed = part.trim();
                if (!trimmed.isEmpty()) {
                    panas.add(trimmed);
                }
            }
        }

        int totalCombinations = selectedAnks.size() * panas.size();
        String betAmountStr = etBidAmount.getText().toString().trim();

        if (!betAmountStr.isEmpty() && totalCombinations > 0) {
            try {
                int betAmount = Integer.parseInt(betAmountStr);
                int totalAmount = betAmount * totalCombinations;
                btnSubmitBid.setText("Place Bid - ₹" + totalAmount + " (" + totalCombinations + " combinations)");
                return;
            } catch (NumberFormatException e) {
                // Invalid number
            }
        }
        btnSubmitBid.setText("Place Bid");
    }

    /**
     * Validation runs in order: anks, pana text, each pana, then stake. The first failure shows a
     * toast and returns, so no request is sent unless every check passes.
     */
    private void submitBid() {
        // Validate selected Anks
        if (selectedAnks.isEmpty()) {
            Toast.makeText(getContext(), "Please select at least one ank", Toast.LENGTH_SHORT).show();
            return;
        }

        // Validate Panas input
        String panasInput = etPanaInput.getText().toString().trim();
        if (panasInput.isEmpty()) {
            Toast.makeText(getContext(), "Please enter at least one pana", Toast.LENGTH_SHORT).show();
            return;
        }

        // Parse and validate Panas
        List<String> panas = new ArrayList<>();
        String[] parts = panasInput.split(",");
        for (String part : parts) {
            String trimmed = part.trim();
            if (!trimmed.isEmpty()) {
                // Each non-blank part must be exactly three decimal digits. Unlike the full sangam
                // screen, leading zeros such as "012" pass, and there is no range or OTC list
                // check. One bad part rejects the whole input: "123,45" stops at "45".
                if (trimmed.length() != 3 || !trimmed.matches("\\d+")) {
                    Toast.makeText(getContext(), "Invalid pana: " + trimmed + " (must be 3 digits)", Toast.LENGTH_SHORT).show();
                    return;
                }
                panas.add(trimmed);
            }
        }

        // Reached when the text holds only commas and spaces, such as ", ,", which is non-empty
        // after trim but yields no pana.
        if (panas.isEmpty()) {
            Toast.makeText(getContext(), "Please enter at least one valid pana", Toast.LENGTH_SHORT).show();
            return;
        }

        // Validate bet amount
        String betAmountStr = etBidAmount.getText().toString().trim();
        if (betAmountStr.isEmpty()) {
            Toast.makeText(getContext(), "Please enter bid amount", Toast.LENGTH_SHORT).show();
            return;
        }

        int betAmount;
        try {
            betAmount = Integer.parseInt(betAmountStr);
        } catch (NumberFormatException e) {
            Toast.makeText(getContext(), "Invalid bid amount", Toast.LENGTH_SHORT).show();
            return;
        }
        // The minimum of 10 applies per combination, so 3 combinations at the minimum cost 30 in
        // total.
        if (betAmount < 10) {
            Toast.makeText(getContext(), "Minimum bid amount is ₹10", Toast.LENGTH_SHORT).show();
            return;
        }

        // Calculate total bids
        int totalBids = selectedAnks.size() * panas.size();
        int totalAmount = betAmount * totalBids;

        // Submit to backend
        submitBidsToBackend(selectedAnks, panas, betAmount, totalBids, totalAmount);
    }

    private int getGameIdFromName(String gameName) {
        switch (gameName.toUpperCase()) {
            case "MAIN BAZAR": return 10;
            case "KALYAN": return 2;
            case "MILAN NIGHT": return 8;
            case "RAJDHANI NIGHT": return 3;
            case "RAJDHANI DAY": return 4;
            case "TIME BAZAR": return 5;
            case "SRIDEVI": return 6;
            case "KARNATAKA GOLD": return 7;
            case "KALYAN NIGHT": return 9;
            default: return 1;
        }
    }

    /**
     * Reads the token as the full sangam screen does, and stops with a toast if none is stored.
     * The session is bidType lowercased, so "Close" gives "close". The date is the device's
     * current day in yyyy-MM-dd.
     */
    private void submitBidsToBackend(List<String> anks, List<String> panas, int betAmount, int totalBids, int totalAmount) {
        // Get auth token
        android.content.SharedPreferences prefs = getActivity().getSharedPreferences("BraveGamesPrefs", android.content.Context.MODE_PRIVATE);
        String token = prefs.getString("auth_token", null);

        if (token == null) {
            Toast.makeText(getContext(), "ERROR: No auth token found! Please login first", Toast.LENGTH_LONG).show();
            return;
        }

        // Get current date
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
        String currentDate = sdf.format(new java.util.Date());
        String session = bidType.toLowerCase();

        // One batch at a time; the answers are told even when the dialog has closed by then.
        btnSubmitBid.setEnabled(false);
        // The application context is taken now because callbacks may arrive after the dialog is
        // gone, when the fragment has no context of its own.
        android.content.Context appContext = requireContext().getApplicationContext();

        // Track completion
        final int[] completedBids = {0};
        final int[] successfulBids = {0};

        // Submit each combination
        for (String ank : anks) {
            for (String pana : panas) {
                // Format: Open-Close (e.g., 123-2 or 2-123)
                String gameBidValue;
                if (bidType.equals("Open")) {
                    gameBidValue = pana + "-" + ank; // Open Pana-Close Ank
                } else {
                    gameBidValue = ank + "-" + pana; // Open Ank-Close Pana
                }

                com.example.bravegames.models.BidRequest bidRequest = new com.example.bravegames.models.BidRequest(
                    getGameIdFromName(gameName),
                    "half_sangam",
                    gameBidValue,
                    betAmount,
                    currentDate,
                    session
                );

                com.example.bravegames.api.RetrofitClient.getApiService()
                    .submitBid("Token " + token, bidRequest)
                    .enqueue(new retrofit2.Callback<com.example.bravegames.models.BidResponse>() {
                        @Override
                        public void onResponse(retrofit2.Call<com.example.bravegames.models.BidResponse> call,
                                             retrofit2.Response<com.example.bravegames.models.BidResponse> response) {
                            // Every callback counts once toward completion, whether it succeeded
                            // or not. The outcome is reported only when the count reaches
                            // totalBids, so only the last callback to arrive shows the summary
                            // toast.
                            completedBids[0]++;
                            if (response.isSuccessful()) {
                                successfulBids[0]++;
                            }

                            if (completedBids[0] == totalBids) {
                                // All bids completed
                                if (successfulBids[0] == totalBids) {
                                    Toast.makeText(appContext, "All bids placed! Total: ₹" + totalAmount, Toast.LENGTH_LONG).show();
                                } else {
                                    // For example, if 6 were sent and 4 got a 2xx status, this
                                    // shows "4/6 bids placed!". A non-2xx answer counts as
                                    // completed but not as successful.
                                    Toast.makeText(appContext, successfulBids[0] + "/" + totalBids + " bids placed!", Toast.LENGTH_LONG).show();
                                }
                                // Inputs are cleared and the dialog closed only if the fragment is
                                // still attached. The submit button stays disabled either way.
                                if (isAdded()) {
                                    clearInputs();
                                    dismiss();
                                }
                            }
                        }

                        @Override
                        public void onFailure(retrofit2.Call<com.example.bravegames.models.BidResponse> call, Throwable t) {
                            completedBids[0]++;
                            // A failure that arrives last still reports the tally of any earlier
                            // successes. It reports that all failed only when none succeeded.
                            if (completedBids[0] == totalBids) {
                                if (successfulBids[0] > 0) {
                                    Toast.makeText(appContext, successfulBids[0] + "/" + totalBids + " bids placed!", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(appContext, "All bids failed!", Toast.LENGTH_LONG).show();
                                }
                                if (isAdded()) {
                                    clearInputs();
                                    dismiss();
                                }
                            }
                        }
                    });
            }
        }
    }

    /**
     * Resets every child of the ank grid to the unselected background, empties selectedAnks, then
     * clears both text fields. Clearing the pana field fires its watcher, which refreshes the
     * summary and label, and the final call refreshes the summary once more.
     */
    private void clearInputs() {
        // Clear selected anks
        for (int i = 0; i < gridAnk.getChildCount(); i++) {
            View child = gridAnk.getChildAt(i);
            child.setBackgroundResource(R.drawable.button_card_bg);
        }
        selectedAnks.clear();

        // Clear inputs
        etPanaInput.setText("");
        etBidAmount.setText("");
        updateSelectedCombinationsDisplay();
    }
}
