/*
 * Full-screen dialog that takes an open pana, a close pana and a stake for a Full Sangam bid and
 * sends them as one request. The factory puts the game name and times into the argument bundle,
 * and onCreate reads them back. onViewCreated wires the inputs: typing a stake relabels the submit
 * button through updateSubmitButton, and the button runs submitBid. submitBid checks each field in
 * order and stops with a toast at the first failure. Only when all checks pass does
 * submitBidToBackend read the saved token, build the request and post it, with the button disabled
 * until the call answers.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class FullSangamBettingFragment extends DialogFragment {

    /**
     * These are set only from the arguments, so they stay null if the fragment is built without
     * newInstance; gameName is later passed to getGameIdFromName.
     */
    private String gameName;
    private String openTime;
    private String closeTime;

    /**
     * Looked up in onViewCreated and then used by the watcher, the submit handler and the network
     * callback.
     */
    private EditText etOpenPana;
    private EditText etClosePana;
    private EditText etBidAmount;
    private Button btnSubmitBid;

    /**
     * The values go into the argument bundle rather than fields, so the fragment manager can
     * restore them when it recreates the fragment, for example after a rotation. onCreate reads
     * them back under the same keys.
     */
    public static FullSangamBettingFragment newInstance(String gameName, String openTime, String closeTime) {
        FullSangamBettingFragment fragment = new FullSangamBettingFragment();
        Bundle args = new Bundle();
        args.putString("gameName", gameName);
        args.putString("openTime", openTime);
        args.putString("closeTime", closeTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is created, or it has no effect. The
        // full-screen theme pairs with the MATCH_PARENT sizing in onStart.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogTheme);

        if (getArguments() != null) {
            gameName = getArguments().getString("gameName");
            openTime = getArguments().getString("openTime");
            closeTime = getArguments().getString("closeTime");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment adds the returned view itself.
        return inflater.inflate(R.layout.fragment_full_sangam_betting, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView tvTitle = view.findViewById(R.id.tv_betting_title);
        TextView tvGameInfo = view.findViewById(R.id.tv_game_info);
        Button btnClose = view.findViewById(R.id.btn_close_dialog);

        etOpenPana = view.findViewById(R.id.et_open_pana);
        etClosePana = view.findViewById(R.id.et_close_pana);
        etBidAmount = view.findViewById(R.id.et_bid_amount);
        btnSubmitBid = view.findViewById(R.id.btn_submit_bid);

        tvTitle.setText("Full Sangam");
        // With gameName KALYAN, openTime 10:00 and closeTime 12:00, this reads "KALYAN | Open:
        // 10:00 | Close: 12:00".
        tvGameInfo.setText(gameName + " | Open: " + openTime + " | Close: " + closeTime);

        btnClose.setOnClickListener(v -> dismiss());

        // Button state management
        etBidAmount.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            // Only the stake field drives the label; the two pana fields have no watcher because
            // the label shows the stake alone.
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
        // getDialog is null when the fragment is shown embedded instead of as a dialog, and the
        // window can be null before it is attached. Both are checked before the window is
        // stretched to fill the screen.
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (dialog.getWindow() != null) {
                dialog.getWindow().setLayout(width, height);
            }
        }
    }

    /**
     * Rewrites the button label from the stake field on every keystroke. A positive integer such
     * as 50 gives "Place Bid - ₹50". Empty text, zero, negatives, or text that does not parse as
     * an int (letters, or a value above 2147483647) fall through to the plain "Place Bid". The ₹10
     * minimum is not applied here, so 5 still shows "Place Bid - ₹5" and is only refused in
     * submitBid.
     */
    private void updateSubmitButton() {
        String betAmountStr = etBidAmount.getText().toString().trim();
        if (!betAmountStr.isEmpty()) {
            try {
                int amount = Integer.parseInt(betAmountStr);
                if (amount > 0) {
                    btnSubmitBid.setText("Place Bid - ₹" + amount);
                    return;
                }
            } catch (NumberFormatException e) {
                // Invalid number
            }
        }
        btnSubmitBid.setText("Place Bid");
    }

    /**
     * Checks run in a fixed order: open pana, then close pana, then stake. Each failure shows one
     * short toast and returns, so only the first problem is reported and nothing is sent.
     */
    private void submitBid() {
        String openPana = etOpenPana.getText().toString().trim();
        String closePana = etClosePana.getText().toString().trim();
        String betAmountStr = etBidAmount.getText().toString().trim();

        // Validate Open Pana
        if (openPana.isEmpty()) {
            Toast.makeText(getContext(), "Please enter Open Pana", Toast.LENGTH_SHORT).show();
            return;
        }

        // The length check runs before parsing, so "12" is caught here. "+12" and "-12" have
        // length 3 and parse as ints, but they then fail the 100 to 999 range.
        if (openPana.length() != 3) {
            Toast.makeText(getContext(), "Open Pana must be 3 digits", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            int pana = Integer.parseInt(openPana);
            // A leading zero such as "012" parses to 12 and is refused here. Together with the
            // length check, the only strings accepted are three digits starting with 1 to 9.
            if (pana < 100 || pana > 999) {
                Toast.makeText(getContext(), "Open Pana must be between 100 and 999", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (NumberFormatException e) {
            Toast.makeText(getContext(), "Invalid Open Pana number", Toast.LENGTH_SHORT).show();
            return;
        }

        // Validate Open Pana against OTC data
        int openPanaTotal = OTCPanaData.calculateTotal(openPana);
        // The pana is accepted only if the same string appears in the list OTCPanaData returns for
        // the total it computes from that pana. A well-formed number missing from that list is
        // refused.
        java.util.List<String> openValidPanas = OTCPanaData.getPanasByTotal(openPanaTotal);
        if (!openValidPanas.contains(openPana)) {
            Toast.makeText(getContext(), "Invalid Open Pana (not in OTC list)", Toast.LENGTH_SHORT).show();
            return;
        }

        // Validate Close Pana
        if (closePana.isEmpty()) {
            Toast.makeText(getContext(), "Please enter Close Pana", Toast.LENGTH_SHORT).show();
            return;
        }

        // These are the same three checks as for the open pana (length, parse and range), applied
        // to the close pana.
        if (closePana.length() != 3) {
            Toast.makeText(getContext(), "Close Pana must be 3 digits", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            int pana = Integer.parseInt(closePana);
            if (pana < 100 || pana > 999) {
                Toast.makeText(getContext(), "Close Pana must be between 100 and 999", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (NumberFormatException e) {
            Toast.makeText(getContext(), "Invalid Close Pana number", Toast.LENGTH_SHORT).show();
            return;
        }

        // Validate Close Pana against OTC data
        int closePanaTotal = OTCPanaData.calculateTotal(closePana);
        java.util.List<String> closeValidPanas = OTCPanaData.getPanasByTotal(closePanaTotal);
        if (!closeValidPanas.contains(closePana)) {
            Toast.makeText(getContext(), "Invalid Close Pana (not in OTC list)", Toast.LENGTH_SHORT).show();
            return;
        }

        // Validate bet amount
        if (betAmountStr.isEmpty()) {
            Toast.makeText(getContext(), "Please enter bid amount", Toast.LENGTH_SHORT).show();
            return;
        }

        // Parsing is kept separate from the minimum check, so an unparsable stake and a too-small
        // one give different toasts. Any int of 10 or more passes, with no upper limit in this
        // method.
        int betAmount;
        try {
            betAmount = Integer.parseInt(betAmountStr);
        } catch (NumberFormatException e) {
            Toast.makeText(getContext(), "Invalid bid amount", Toast.LENGTH_SHORT).show();
            return;
        }
        if (betAmount < 10) {
            Toast.makeText(getContext(), "Minimum bid amount is ₹10", Toast.LENGTH_SHORT).show();
            return;
        }

        // Submit to backend
        submitBidToBackend(openPana, closePana, betAmount);
    }

    /**
     * Maps a display name to the numeric game id sent with the bid, ignoring case: "Kalyan Night"
     * becomes "KALYAN NIGHT" and gives 9. Any name not listed, including spacing or spelling
     * variants, falls to 1.
     */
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
     * Called only after submitBid's checks pass. The token is read from the app's private
     * preferences under auth_token; if it is absent, the user is told to log in and nothing is
     * sent. The bid value joins the two panas with a hyphen, so 123 and 456 give "123-456", and
     * the session is always "open".
     */
    private void submitBidToBackend(String openPana, String closePana, int betAmount) {
        // Get auth token
        android.content.SharedPreferences prefs = getActivity().getSharedPreferences("BraveGamesPrefs", android.content.Context.MODE_PRIVATE);
        String token = prefs.getString("auth_token", null);

        if (token == null) {
            Toast.makeText(getContext(), "ERROR: No auth token found! Please login first", Toast.LENGTH_LONG).show();
            return;
        }

        // Get current date
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
        // The date comes from the device clock, in yyyy-MM-dd form with Latin digits.
        String currentDate = sdf.format(new java.util.Date());

        // Create bid request
        com.example.bravegames.models.BidRequest bidRequest = new com.example.bravegames.models.BidRequest(
            getGameIdFromName(gameName),
            "full_sangam",
            openPana + "-" + closePana,
            betAmount,
            currentDate,
            "open"
        );

        // One request at a time; the answer is told even when the dialog has closed by then.
        btnSubmitBid.setEnabled(false);
        // The application context is captured now because the callback may run after the dialog is
        // gone, when the fragment has no context. The toasts use it so they still show.
        android.content.Context appContext = requireContext().getApplicationContext();

        // Submit to backend
        com.example.bravegames.api.RetrofitClient.getApiService()
            .submitBid("Token " + token, bidRequest)
            .enqueue(new retrofit2.Callback<com.example.bravegames.models.BidResponse>() {
                @Override
                public void onResponse(retrofit2.Call<com.example.bravegames.models.BidResponse> call,
                                     retrofit2.Response<com.example.bravegames.models.BidResponse> response) {
                    // Retrofit delivers these callbacks on the main thread, so views can be
                    // touched here. Any 2xx status counts as success, and the response body is not
                    // read.
                    if (response.isSuccessful()) {
                        Toast.makeText(appContext, "Bid placed successfully! Amount: ₹" + betAmount, Toast.LENGTH_LONG).show();
                        // Clear inputs
                        etOpenPana.setText("");
                        etClosePana.setText("");
                        etBidAmount.setText("");
                        updateSubmitButton();
                        // isAdded keeps dismiss from running on a fragment that is no longer
                        // attached, as when the user closed the dialog while the request was
                        // pending. On success the button stays disabled because the dialog closes.
                        if (isAdded()) dismiss();
                    } else {
                        // On a non-2xx status, the HTTP reason text is shown and the button
                        // re-enabled, so the same inputs can be sent again.
                        Toast.makeText(appContext, "Failed to place bid: " + response.message(), Toast.LENGTH_SHORT).show();
                        btnSubmitBid.setEnabled(true);
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<com.example.bravegames.models.BidResponse> call, Throwable t) {
                    // This path covers requests that got no HTTP answer at all, such as with no
                    // network. The inputs are kept and the button re-enabled.
                    Toast.makeText(appContext, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    btnSubmitBid.setEnabled(true);
                }
            });
    }
}
