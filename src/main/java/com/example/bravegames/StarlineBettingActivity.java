/*
 * Screen for placing Starline bets: the player types rupee amounts under each of the ten single
 * digits (anks) or under the panas of a chosen category. Each amount is kept in one of two maps,
 * keyed by that digit or pana. Each amount field's watcher rewrites its own map entry and
 * recomputes the total shown on the label and on the bid button. Tapping the bid button turns both
 * maps into one request with the game name and time from the launching intent, and sends it with
 * the stored auth token. On success it stores the returned balance and closes the screen. The two
 * tab cards only switch which section is visible, so bets entered in the hidden section stay in
 * their map and are still sent.
 */
package com.example.bravegames;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.example.bravegames.api.RetrofitClient;
import com.example.bravegames.models.StarlineBidRequest;
import com.example.bravegames.models.StarlineBidResponse;
import com.example.bravegames.utils.PanaConstants;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StarlineBettingActivity extends AppCompatActivity {

    private TextView tvGameTitle, btnBack, btnPlaceBid, tvTotalAmount, tvPanaNumbersTitle;
    private CardView cvSingleAnk, cvPana;
    private LinearLayout llSingleAnkSection, llPanaSection;
    private GridLayout gridSingleAnk, gridPanaCategories, gridPanaNumbers;

    private String gameName;
    private String gameTime;
    private String selectedBetType = "single_ank"; // single_ank, pana
    private String selectedAnk = null;
    private String selectedPanaCategory = null;
    private String selectedPanaNumber = null;

    /**
     * Amount per ank digit, held only while its field contains a positive whole number; the entry
     * is removed when the field is cleared, set to zero or holds a number too large for an int.
     */
    private Map<String, Integer> singleAnkBets = new HashMap<>();
    /**
     * Amount per pana number, under the same rules; entries outlive the category grid, which is
     * rebuilt with empty fields each time a category is tapped.
     */
    private Map<String, Integer> panaBets = new HashMap<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starline_betting);

        // getStringExtra returns null when an extra is absent; gameName is shown as the title and
        // both values go into the bid request unchanged.
        gameName = getIntent().getStringExtra("game_name");
        gameTime = getIntent().getStringExtra("game_time");

        // initViews must run first, because the listeners and showSingleAnkSection use the views
        // it looks up, and showSingleAnkSection calls updateTotalAmount, which writes to
        // tvTotalAmount and btnPlaceBid.
        initViews();
        setupClickListeners();
        showSingleAnkSection();
    }

    private void initViews() {
        tvGameTitle = findViewById(R.id.tv_game_title);
        btnBack = findViewById(R.id.btn_back);

        cvSingleAnk = findViewById(R.id.cv_single_ank);
        cvPana = findViewById(R.id.cv_pana);

        llSingleAnkSection = findViewById(R.id.ll_single_ank_section);
        llPanaSection = findViewById(R.id.ll_pana_section);

        gridSingleAnk = findViewById(R.id.grid_single_ank);
        gridPanaCategories = findViewById(R.id.grid_pana_categories);
        gridPanaNumbers = findViewById(R.id.grid_pana_numbers);

        tvTotalAmount = findViewById(R.id.tv_total_amount);
        btnPlaceBid = findViewById(R.id.btn_place_bid);
        tvPanaNumbersTitle = findViewById(R.id.tv_pana_numbers_title);

        tvGameTitle.setText(gameName);

        // The digit grid and the category grid are built once here; the pana number grid stays
        // empty until showPanaNumbers fills it for a tapped category.
        setupSingleAnkGrid();
        setupPanaCategoriesGrid();
    }

    private void setupClickListeners() {
        btnBack.setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        });

        cvSingleAnk.setOnClickListener(v -> showSingleAnkSection());
        cvPana.setOnClickListener(v -> showPanaSection());

        btnPlaceBid.setOnClickListener(v -> placeBid());
    }

    /**
     * Highlights the single ank card and shows its section; the total it refreshes still covers
     * both maps, not just the visible one.
     */
    private void showSingleAnkSection() {
        selectedBetType = "single_ank";
        cvSingleAnk.setCardBackgroundColor(getResources().getColor(R.color.primary_gold));
        cvPana.setCardBackgroundColor(getResources().getColor(R.color.dark_gold));

        llSingleAnkSection.setVisibility(LinearLayout.VISIBLE);
        llPanaSection.setVisibility(LinearLayout.GONE);
        updateTotalAmount();
    }

    private void showPanaSection() {
        selectedBetType = "pana";
        cvSingleAnk.setCardBackgroundColor(getResources().getColor(R.color.dark_gold));
        cvPana.setCardBackgroundColor(getResources().getColor(R.color.primary_gold));

        llSingleAnkSection.setVisibility(LinearLayout.GONE);
        llPanaSection.setVisibility(LinearLayout.VISIBLE);
        updateTotalAmount();
    }

    private void setupSingleAnkGrid() {
        gridSingleAnk.removeAllViews();

        // Ten anks, 0 through 9, each in its own cell with its own amount field.
        for (int i = 0; i <= 9; i++) {
            String ank = String.valueOf(i);

            // Create container for ank button and amount input
            LinearLayout container = createAnkButton(ank);
            gridSingleAnk.addView(container);
        }
    }

    private LinearLayout createAnkButton(String ank) {
        // Create a vertical layout to hold the button and amount input
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        GridLayout.LayoutParams containerParams = new GridLayout.LayoutParams();
        // A width of 0 together with a column weight of 1 makes the cells in a row share its width
        // equally instead of sizing to their content.
        containerParams.width = 0;
        containerParams.height = GridLayout.LayoutParams.WRAP_CONTENT;
        containerParams.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
        containerParams.setMargins(8, 8, 8, 8);
        container.setLayoutParams(containerParams);

        // Ank button (non-clickable display only)
        TextView tvAnk = new TextView(this);
        tvAnk.setText(ank);
        tvAnk.setTextSize(24);
        tvAnk.setTypeface(null, android.graphics.Typeface.BOLD);
        tvAnk.setTextColor(getResources().getColor(R.color.white));
        tvAnk.setBackgroundResource(R.drawable.button_card_bg);
        tvAnk.setGravity(android.view.Gravity.CENTER);
        tvAnk.setPadding(32, 24, 32, 24);
        container.addView(tvAnk);

        // Amount input for the ank
        EditText etAmount = new EditText(this);
        etAmount.setHint("₹");
        etAmount.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
        etAmount.setTextColor(getResources().getColor(R.color.white));
        etAmount.setHintTextColor(getResources().getColor(R.color.light_gold));
        etAmount.setBackgroundResource(R.drawable.button_card_bg);
        etAmount.setGravity(android.view.Gravity.CENTER);
        etAmount.setPadding(16, 16, 16, 16);
        etAmount.setTextSize(16);

        LinearLayout.LayoutParams amountParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        );
        amountParams.setMargins(0, 10, 0, 0);
        etAmount.setLayoutParams(amountParams);
        container.addView(etAmount);

        // The watcher captures this cell's ank, so each field only ever writes its own key. For
        // example, typing 5 and then 0 stores 5 and then 50, and deleting both digits removes the
        // key.
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String amountStr = s.toString().trim();
                if (!amountStr.isEmpty()) {
                    try {
                        // The number input type keeps out a minus sign, but 0 or 00 still parse,
                        // so a zero amount removes the entry rather than storing it.
                        int amount = Integer.parseInt(amountStr);
                        if (amount > 0) {
                            singleAnkBets.put(ank, amount);
                            updateTotalAmount();
                        } else {
                            singleAnkBets.remove(ank);
                            updateTotalAmount();
                        }
                    } catch (NumberFormatException e) {
                        // Too large for an int: no longer bet, rather than an older amount
                        singleAnkBets.remove(ank);
                        updateTotalAmount();
                    }
                } else {
                    singleAnkBets.remove(ank);
                    updateTotalAmount();
                }
            }
        });

        return container;
    }

    /**
     * Category names come from PanaConstants, and each button loads that category's panas into the
     * number grid.
     */
    private void setupPanaCategoriesGrid() {
        gridPanaCategories.removeAllViews();
        List<String> categories = PanaConstants.getPanaCategories();
        for (String category : categories) {
            TextView categoryButton = createPanaCategoryButton(category);
            gridPanaCategories.addView(categoryButton);
        }
    }

    private TextView createPanaCategoryButton(String category) {
        TextView button = new TextView(this);
        button.setText(category);
        button.setTextSize(14);
        button.setTextColor(getResources().getColor(R.color.white));
        button.setBackgroundResource(R.drawable.button_card_bg);
        button.setGravity(android.view.Gravity.CENTER);
        button.setPadding(16, 16, 16, 16);

        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.width = 0;
        params.height = GridLayout.LayoutParams.WRAP_CONTENT;
        params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
        params.setMargins(8, 8, 8, 8);
        button.setLayoutParams(params);

        button.setOnClickListener(v -> {
            selectedPanaCategory = category;
            showPanaNumbers(category);
        });

        return button;
    }

    /**
     * Rebuilds the number grid from scratch for the tapped category, so its fields start empty
     * even when panaBets already holds amounts for those panas; those amounts still count in the
     * total and are still sent.
     */
    private void showPanaNumbers(String category) {
        tvPanaNumbersTitle.setVisibility(TextView.VISIBLE);
        tvPanaNumbersTitle.setText(category + " Panas");

        gridPanaNumbers.setVisibility(GridLayout.VISIBLE);
        gridPanaNumbers.removeAllViews();

        List<String> panaList = PanaConstants.getPanaList(category);
        for (String pana : panaList) {
            LinearLayout panaContainer = createPanaNumberButton(pana);
            gridPanaNumbers.addView(panaContainer);
        }
    }

    /**
     * Uses the same layout and input rules as createAnkButton, with tighter margins and padding
     * for the denser pana grid.
     */
    private LinearLayout createPanaNumberButton(String pana) {
        // Create a vertical layout to hold the button and amount input
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        GridLayout.LayoutParams containerParams = new GridLayout.LayoutParams();
        containerParams.width = 0;
        containerParams.height = GridLayout.LayoutParams.WRAP_CONTENT;
        containerParams.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
        containerParams.setMargins(4, 4, 4, 4);
        container.setLayoutParams(containerParams);

        TextView button = new TextView(this);
        button.setText(pana);
        button.setTextSize(16);
        button.setTypeface(null, android.graphics.Typeface.BOLD);
        button.setTextColor(getResources().getColor(R.color.white));
        button.setBackgroundResource(R.drawable.button_card_bg);
        button.setGravity(android.view.Gravity.CENTER);
        button.setPadding(16, 14, 16, 14);
        container.addView(button);

        // Amount input for the number
        EditText etAmount = new EditText(this);
        etAmount.setHint("₹");
        etAmount.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
        etAmount.setTextColor(getResources().getColor(R.color.white));
        etAmount.setHintTextColor(getResources().getColor(R.color.light_gold));
        etAmount.setBackgroundResource(R.drawable.button_card_bg);
        etAmount.setGravity(android.view.Gravity.CENTER);
        etAmount.setPadding(12, 12, 12, 12);
        etAmount.setTextSize(14);

        LinearLayout.LayoutParams amountParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        );
        amountParams.setMargins(0, 8, 0, 0);
        etAmount.setLayoutParams(amountParams);
        container.addView(etAmount);

        // Amount input handling
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String amountStr = s.toString().trim();
                if (!amountStr.isEmpty()) {
                    try {
                        int amount = Integer.parseInt(amountStr);
                        if (amount > 0) {
                            panaBets.put(pana, amount);
                            updateTotalAmount();
                        } else {
                            panaBets.remove(pana);
                            updateTotalAmount();
                        }
                    } catch (NumberFormatException e) {
                        // Too large for an int: no longer bet, rather than an older amount
                        panaBets.remove(pana);
                        updateTotalAmount();
                    }
                } else {
                    panaBets.remove(pana);
                    updateTotalAmount();
                }
            }
        });

        return container;
    }

    /**
     * Sums both maps whichever tab is visible. For example, ank 3 at 10 plus one pana at 20 shows
     * "Total: ₹30" and "PLACE BID (₹30)"; an empty total resets the button text.
     */
    private void updateTotalAmount() {
        int total = 0;
        for (int amount : singleAnkBets.values()) {
            total += amount;
        }
        for (int amount : panaBets.values()) {
            total += amount;
        }

        tvTotalAmount.setText("Total: ₹" + total);
        if (total > 0) {
            btnPlaceBid.setText("PLACE BID (₹" + total + ")");
        } else {
            btnPlaceBid.setText("PLACE BID");
        }
    }

    private void placeBid() {
        // The maps only ever hold positive amounts, so two empty maps mean there is nothing to
        // send.
        if (singleAnkBets.size() + panaBets.size() == 0) {
            Toast.makeText(this, "Please select at least one bet", Toast.LENGTH_SHORT).show();
            return;
        }

        // Convert bids to API format
        List<StarlineBidRequest.StarlineBidItem> bids = new ArrayList<>();
        
        // Add single ank bids
        for (Map.Entry<String, Integer> entry : singleAnkBets.entrySet()) {
            // Each map entry becomes one item made of a type tag, the digit or pana, and its
            // amount; because these are HashMaps, items are not in the order they were entered.
            bids.add(new StarlineBidRequest.StarlineBidItem("single_ank", entry.getKey(), entry.getValue()));
        }
        
        // Add pana bids
        for (Map.Entry<String, Integer> entry : panaBets.entrySet()) {
            bids.add(new StarlineBidRequest.StarlineBidItem("pana", entry.getKey(), entry.getValue()));
        }

        // Create API request
        StarlineBidRequest request = new StarlineBidRequest(gameTime, gameName, bids);

        // Show loading
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Placing bids...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        SharedPreferences prefs = getSharedPreferences("BraveGamesPrefs", MODE_PRIVATE);
        // An empty default means no login token is stored; this is checked only after the dialog
        // is shown, so that branch has to dismiss it itself.
        String token = prefs.getString("auth_token", "");
        
        // Logs only whether a token exists, never its value.
        Log.d("StarlineBid", "Auth token present: " + !token.isEmpty());
        Log.d("StarlineBid", "Token header: Token ***");

        if (token.isEmpty()) {
            progressDialog.dismiss();
            Toast.makeText(this, "Authentication error. Please login again.", Toast.LENGTH_LONG).show();
            return;
        }

        // Make API call
        Call<StarlineBidResponse> call = RetrofitClient.getApiService()
                .submitStarlineBid("Token " + token, request);

        // Retrofit's enqueue runs the request off the main thread and on Android delivers both
        // callbacks back on the main thread, which is why they can dismiss the dialog and show
        // toasts.
        call.enqueue(new Callback<StarlineBidResponse>() {
            @Override
            public void onResponse(Call<StarlineBidResponse> call, Response<StarlineBidResponse> response) {
                progressDialog.dismiss();
                
                Log.d("StarlineBid", "Response code: " + response.code());
                Log.d("StarlineBid", "Response URL: " + call.request().url());
                
                if (response.isSuccessful() && response.body() != null) {
                    StarlineBidResponse bidResponse = response.body();
                    
                    // Update balance in SharedPreferences
                    SharedPreferences.Editor editor = prefs.edit();
                    // Stores the returned balance as text under main_balance before the screen
                    // closes.
                    editor.putString("main_balance", String.valueOf(bidResponse.getNewBalance()));
                    editor.apply();

                    Toast.makeText(StarlineBettingActivity.this,
                            bidResponse.getMessage() + "\nNew Balance: ₹" + bidResponse.getNewBalance(),
                            Toast.LENGTH_LONG).show();

                    // Go back
                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                } else {
                    try {
                        // A null error body falls back to a fixed message; reading the body
                        // consumes it, so it is read once into errorBody.
                        String errorBody = response.errorBody() != null ? response.errorBody().string() : "Unknown error";
                        
                        // Check if it's an HTML error page
                        if (errorBody.toLowerCase().contains("<!doctype") || errorBody.toLowerCase().contains("<html")) {
                            Toast.makeText(StarlineBettingActivity.this, 
                                "Server Error: Backend returned HTML instead of JSON.\nPlease check if the API endpoint exists:\nPOST /api/starline-bids/",
                                Toast.LENGTH_LONG).show();
                            Log.e("StarlineBid", "HTML Response (Doctype error): " + errorBody.substring(0, Math.min(500, errorBody.length())));
                        } else {
                            // Other error bodies are cut to 100 characters for the toast and
                            // logged in full; for example, a 250-character JSON error shows only
                            // its first 100 characters.
                            Toast.makeText(StarlineBettingActivity.this, "Failed: " + 
                                errorBody.substring(0, Math.min(100, errorBody.length())), Toast.LENGTH_LONG).show();
                            Log.e("StarlineBid", "Error Response: " + errorBody);
                        }
                    } catch (Exception e) {
                        Toast.makeText(StarlineBettingActivity.this, "Failed to place bids: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        Log.e("StarlineBid", "Exception parsing error", e);
                    }
                }
            }

            @Override
            public void onFailure(Call<StarlineBidResponse> call, Throwable t) {
                progressDialog.dismiss();
                String errorMsg = "Network error: " + t.getMessage();
                // Connection and timeout failures replace the raw exception message with a
                // specific hint; any other failure keeps "Network error: " followed by the
                // message.
                if (t instanceof ConnectException) {
                    errorMsg = "Cannot connect to server.\nPlease check:\n1. Server is running\n2. Network connection";
                } else if (t instanceof SocketTimeoutException) {
                    errorMsg = "Request timeout.\nServer is taking too long to respond.";
                }
                Toast.makeText(StarlineBettingActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                Log.e("StarlineBid", "Network error: " + call.request().url(), t);
            }
        });
    }
}
