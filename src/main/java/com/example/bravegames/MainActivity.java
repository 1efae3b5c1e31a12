/*
 * Hosts the main signed-in screen: onCreate sends users without a login flag in the
 * "BraveGamesPrefs" store to LoginActivity, and may launch BiometricAuthActivity before any layout
 * is built. setupMainActivity then builds the drawer, bottom bar, header and fragment container,
 * starts a 5-second balance poll and registers a screen on/off receiver. onActivityResult either
 * builds the screen or finishes the activity, depending on the prompt's result. The receiver and
 * onResume share wasScreenOff, isAuthenticated and isAuthenticating to decide when to ask for
 * biometrics again after the screen was turned off.
 */
package com.example.bravegames;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.example.bravegames.api.RetrofitClient;
import com.example.bravegames.models.BalanceResponse;
import com.example.bravegames.utils.BiometricAuthManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {
    
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private BottomNavigationView bottomNavigationView;
    private Toolbar toolbar;
    private ImageView btnMenu;
    private Button btnAddMoney;
    private TextView tvBalance;
    private TextView tvCustomerName;
    private TextView tvMobileNumber;
    private SharedPreferences sharedPreferences;
    /**
     * Set by the first back press on the home fragment and cleared by a delayed task 2000 ms
     * later; a second press while it is set exits.
     */
    private boolean doubleBackToExitPressedOnce = false;
    
    /**
     * Request code shared by the launch prompt and the after-screen-off prompt, so
     * onActivityResult handles both in one branch.
     */
    private static final int BIOMETRIC_AUTH_REQUEST = 1001;
    private BiometricAuthManager authManager;
    /**
     * True once the user may see the screen; onResume only re-prompts while this is true.
     */
    private boolean isAuthenticated = false;
    /**
     * True while a BiometricAuthActivity result is pending, which stops onResume from stacking a
     * second prompt on top of the first.
     */
    private boolean isAuthenticating = false;
    /**
     * Kept because setupMainActivity can run later from onActivityResult, and it still needs to
     * know whether this is a fresh start or a recreation.
     */
    private Bundle savedInstanceState;
    private Handler balanceHandler;
    private Runnable balanceRunnable;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stored first, before any early return or deferred setup, so setupMainActivity sees the
        // value from this onCreate.
        this.savedInstanceState = savedInstanceState;
        // Set before super.onCreate so the dark mode is already in effect when the AppCompat
        // delegate sets up this activity.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        super.onCreate(savedInstanceState);
        
        // Holds the login flag, name, phone, auth token and cached balances read throughout this
        // class; logout clears the whole file.
        sharedPreferences = getSharedPreferences("BraveGamesPrefs", MODE_PRIVATE);
        
        // Check if user is logged in
        if (!isUserLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
            // Finishing here means no layout or receiver was set up; onDestroy tolerates that,
            // because its unregisterReceiver failure is caught.
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return;
        }

        authManager = new BiometricAuthManager(this);
        
        // Prompts only when the user turned the lock on and the device can currently authenticate;
        // otherwise the screen is built right away.
        if (authManager.isBiometricEnabled() && authManager.isBiometricAvailable()) {
            isAuthenticating = true;
            Intent intent = new Intent(this, BiometricAuthActivity.class);
            intent.putExtra("from_background", false);
            // No content view is set yet, so nothing is shown behind the prompt until
            // onActivityResult calls setupMainActivity.
            startActivityForResult(intent, BIOMETRIC_AUTH_REQUEST);
        } else {
            // An unlocked start counts as authenticated, so turning the lock on later in this
            // session makes onResume ask after the screen goes off.
            isAuthenticated = true;
            setupMainActivity();
        }
    }
    
    private void setupMainActivity() {
        // Window flags and bar colors are applied before setContentView inflates the layout.
        setupSystemBars();
        setContentView(R.layout.activity_main);
        
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        toolbar = findViewById(R.id.toolbar);
        btnMenu = findViewById(R.id.btn_menu);
        btnAddMoney = findViewById(R.id.btn_add_money);
        tvBalance = findViewById(R.id.tv_balance);
        
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        
        // Find and style the title TextView
        try {
            // Finds the toolbar's title view by matching its text against app_name; if no child
            // matches, the title keeps its default size.
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                View view = toolbar.getChildAt(i);
                if (view instanceof TextView) {
                    TextView titleView = (TextView) view;
                    if (titleView.getText().toString().equals(getString(R.string.app_name))) {
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // The drawer is anchored to the END edge, so the same button toggles it open and closed.
        btnMenu.setOnClickListener(v -> {
            if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                drawerLayout.closeDrawer(GravityCompat.END);
            } else {
                drawerLayout.openDrawer(GravityCompat.END);
            }
        });
        
        btnAddMoney.setOnClickListener(v -> {
            // Replaces the shown fragment without changing the bottom bar's selected tab.
            loadFragment(new AddMoneyFragment());
        });
        
        setupNavigationDrawer();
        
        // Update navigation header with user data
        View headerView = navigationView.getHeaderView(0);
        tvCustomerName = headerView.findViewById(R.id.tv_customer_name);
        tvMobileNumber = headerView.findViewById(R.id.tv_mobile_number);
        
        // A missing name shows "Guest", and a missing or empty phone shows a fixed placeholder
        // text.
        String userName = sharedPreferences.getString("name", "Guest");
        String phone = sharedPreferences.getString("phone", "");
        
        tvCustomerName.setText(userName);
        if (!phone.isEmpty()) {
            tvMobileNumber.setText(phone);
        } else {
            tvMobileNumber.setText("Phone not available");
        }
        
        setupBottomNavigation();
        
        // Only a fresh start loads HomeFragment and selects its tab. After recreation the fragment
        // manager restores the previous fragment and the bottom bar its tab.
        if (savedInstanceState == null) {
            loadFragment(new HomeFragment());
            bottomNavigationView.setSelectedItemId(R.id.nav_home);
        }
        
        // Start auto-refresh for balance
        startBalanceAutoRefresh();
        
        // Register screen on/off receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT); // Fired when user unlocks the screen
        // Registered only after the screen is built, so screen events are tracked only for a
        // set-up activity; onDestroy unregisters it.
        registerReceiver(screenReceiver, filter);
    }
    
    /**
     * Replaces the container's fragment without adding to the back stack, so system back never
     * pops fragments; onBackPressed handles going back to home. The two pop animations apply only
     * to back-stack pops, so only the first pair is used.
     */
    private void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(
            R.anim.slide_in_right,
            R.anim.slide_out_left,
            R.anim.slide_in_left,
            R.anim.slide_out_right
        );
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }
    
    private void setupNavigationDrawer() {
        // Each drawer item is handled and then the drawer is closed; returning true marks the
        // tapped item as selected.
        navigationView.setNavigationItemSelectedListener(item -> {
            int id = item.getItemId();
            if (id == R.id.nav_game_rates) {
                loadFragment(new GameRatesFragment());
            } else if (id == R.id.nav_how_to_play) {
                loadFragment(new HowToPlayFragment());
            } else if (id == R.id.nav_share) {
                Toast.makeText(this, "Share with Friends", Toast.LENGTH_SHORT).show();
                shareApp();
            } else if (id == R.id.nav_rate_app) {
                Toast.makeText(this, "Rate App", Toast.LENGTH_SHORT).show();
            } else if (id == R.id.nav_change_password) {
                loadFragment(new ChangePasswordFragment());
            } else if (id == R.id.nav_biometric_settings) {
                // Show biometric settings dialog
                showBiometricSettingsDialog();
            } else if (id == R.id.nav_help_support) {
                // Open Help Support in new activity
                Intent intent = new Intent(this, HelpActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else if (id == R.id.nav_logout) {
                Toast.makeText(this, "Logging out...", Toast.LENGTH_SHORT).show();
                logout();
            }
            
            // Close drawer immediately
            drawerLayout.closeDrawer(GravityCompat.END);
            return true;
        });
    }

    private void setupBottomNavigation() {
        // Returns false for an id outside the five known tabs, which leaves the current tab
        // selected and the fragment unchanged.
        bottomNavigationView.setOnItemSelectedListener(item -> {
            int id = item.getItemId();
            Fragment selectedFragment = null;
            
            if (id == R.id.nav_home) {
                selectedFragment = new HomeFragment();
            } else if (id == R.id.nav_bid_history) {
                selectedFragment = new BidHistoryFragment();
            } else if (id == R.id.nav_withdraw) {
                selectedFragment = new WithdrawFragment();
            } else if (id == R.id.nav_wallet) {
                selectedFragment = new WalletFragment();
            } else if (id == R.id.nav_help) {
                selectedFragment = new HelpFragment();
            }
            
            if (selectedFragment != null) {
                loadFragment(selectedFragment);
                return true;
            }
            return false;
        });
    }
    
    private void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "BraveGames");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Download BraveGames app: [App Link]");
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }
    
    private void logout() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removes every key, including is_logged_in and auth_token, so the next onCreate goes to
        // login and fetchBalance stops sending requests.
        editor.clear();
        editor.apply();
        
        Toast.makeText(this, "Logged out successfully", Toast.LENGTH_SHORT).show();
        
        // Navigate to login screen
        Intent intent = new Intent(this, LoginActivity.class);
        // Clearing the task means back from the login screen cannot return to this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    
    private boolean isUserLoggedIn() {
        return sharedPreferences.getBoolean("is_logged_in", false);
    }
    
    private void setupSystemBars() {
        Window window = getWindow();
        
        // Clear the translucent status flag and let the window draw the bar backgrounds
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        
        // Set status bar color
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.toolbar_bg));

        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.app_bg));
        
        // With decor fitting system windows, the layout is placed inside the status and navigation
        // bars rather than under them.
        WindowCompat.setDecorFitsSystemWindows(window, true);
        WindowInsetsControllerCompat windowInsetsController = 
            WindowCompat.getInsetsController(window, window.getDecorView());
            
        if (windowInsetsController != null) {
            // Set light icons for all bars since background is dark
            windowInsetsController.setAppearanceLightStatusBars(false);
            windowInsetsController.setAppearanceLightNavigationBars(false);
        }
    }
    
    @Override
    public void onBackPressed() {
        // Checks run in order: an open drawer is closed first, then the home fragment needs two
        // presses to exit, and any other fragment returns to home. For example, a press at 0 s
        // shows the toast and a press at 1.5 s exits; a second press at 2.5 s only shows the toast
        // again.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            // Check if we're on home fragment
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (currentFragment instanceof HomeFragment) {
                if (doubleBackToExitPressedOnce) {
                    // With no back stack, the default back handling finishes the activity, and
                    // finish is also called explicitly before the exit animation.
                    super.onBackPressed();
                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    return;
                }
                
                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show();
                
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    doubleBackToExitPressedOnce = false;
                }, 2000);
            } else {
                // Selects the home tab and then loads a HomeFragment, so both the tab and the
                // container show home.
                bottomNavigationView.setSelectedItemId(R.id.nav_home);
                loadFragment(new HomeFragment());
            }
        }
    }
    
    /**
     * Public so code outside this class that holds this activity can switch both the tab and the
     * fragment to withdraw.
     */
    public void navigateToWithdraw() {
        // Navigate to withdraw section
        bottomNavigationView.setSelectedItemId(R.id.nav_withdraw);
        loadFragment(new WithdrawFragment());
    }
    
    /**
     * Start auto-refresh for balance - calls API every 5 seconds
     */
    private void startBalanceAutoRefresh() {
        // Stop a loop left over from an earlier setup
        if (balanceHandler != null && balanceRunnable != null) {
            // Removing the old runnable keeps only one 5-second loop alive.
            balanceHandler.removeCallbacks(balanceRunnable);
        }
        // The runnable posts itself again after each fetch on the main thread. For example,
        // requests go out at 0 s, 5 s and 10 s until onDestroy removes the callback.
        balanceHandler = new Handler(Looper.getMainLooper());
        balanceRunnable = new Runnable() {
            @Override
            public void run() {
                fetchBalance();
                // Schedule next refresh after 5 seconds
                balanceHandler.postDelayed(this, 5000);
            }
        };
        // Initial fetch
        fetchBalance();
        // Start the loop
        balanceHandler.postDelayed(balanceRunnable, 5000);
    }
    
    /**
     * Fetch balance from API and update UI
     */
    private void fetchBalance() {
        // With no token, the request is skipped but the loop keeps running, so the poll resumes
        // once a token is stored.
        String authToken = sharedPreferences.getString("auth_token", "");
        
        if (authToken.isEmpty()) {
            return;
        }
        
        // Sends the stored token with a "Token " prefix; Retrofit on Android delivers these
        // callbacks on the main thread, so the view can be updated directly.
        RetrofitClient.getApiService().getBalance("Token " + authToken)
                .enqueue(new Callback<BalanceResponse>() {
                    @Override
                    public void onResponse(Call<BalanceResponse> call, Response<BalanceResponse> response) {
                        // A non-success code or an empty body leaves both the stored values and
                        // the shown balance unchanged.
                        if (response.isSuccessful() && response.body() != null) {
                            BalanceResponse balanceResponse = response.body();
                            String balance = balanceResponse.getBalance();
                            String withdrawalBalance = balanceResponse.getWithdrawalBalance();
                            
                            // Save to SharedPreferences
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // Both amounts are cached as the strings received; only the main
                            // balance is shown here.
                            editor.putString("balance", balance);
                            editor.putString("withdrawal_balance", withdrawalBalance);
                            editor.apply();
                            
                            // Update UI
                            if (tvBalance != null) {
                                // A balance of "250.00" is shown as "₹250.00".
                                tvBalance.setText("₹" + balance);
                            }
                        }
                    }
                    
                    @Override
                    public void onFailure(Call<BalanceResponse> call, Throwable t) {
                        // Failures are ignored
                    }
                });
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stop auto-refresh when activity is destroyed
        if (balanceHandler != null && balanceRunnable != null) {
            // Stops further scheduled fetches; a request already sent can still complete
            // afterwards.
            balanceHandler.removeCallbacks(balanceRunnable);
        }
        // Unregister screen receiver
        try {
            // Throws when setupMainActivity never ran (not logged in, or a failed first prompt),
            // which is why the failure is caught.
            unregisterReceiver(screenReceiver);
        } catch (Exception e) {
            // Receiver not registered, ignore
        }
    }

    /**
     * True from a SCREEN_OFF broadcast until onResume acts on it or a USER_PRESENT comes while
     * resumed.
     */
    private boolean wasScreenOff = false;
    
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only two actions are registered, so only these two branches can match.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                wasScreenOff = true;
            } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)
                    && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                // User unlocked the screen after onResume; before it, onResume still needs the flag
                wasScreenOff = false;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A success, or a failure on a device that can no longer authenticate, lets the user in;
        // any other result closes the activity. drawerLayout is null only before the first setup,
        // so only the launch prompt builds the screen.
        if (requestCode == BIOMETRIC_AUTH_REQUEST) {
            isAuthenticating = false;
            // After a prompt from the background the screen is already set up and stays as it is.
            if (resultCode == RESULT_OK) {
                isAuthenticated = true;
                if (drawerLayout == null) setupMainActivity();
            } else if (!authManager.isBiometricAvailable()) {
                isAuthenticated = true;
                if (drawerLayout == null) setupMainActivity();
            } else {
                Toast.makeText(this, "Authentication required to continue", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Re-check biometric only after the screen was turned off (not during auth)
        if (!isAuthenticating && isAuthenticated && wasScreenOff) {
            if (authManager != null && authManager.isBiometricEnabled() && authManager.isBiometricAvailable()) {
                // Reset the flag
                wasScreenOff = false;
                
                // Clearing isAuthenticated and setting isAuthenticating together keep further
                // resumes from prompting until the result arrives.
                isAuthenticated = false;
                isAuthenticating = true;
                Intent intent = new Intent(this, BiometricAuthActivity.class);
                intent.putExtra("from_background", true);
                startActivityForResult(intent, BIOMETRIC_AUTH_REQUEST);
            }
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    /**
     * Shows the device's capability message when authentication is unavailable; otherwise it
     * offers to flip the current setting.
     */
    private void showBiometricSettingsDialog() {
        if (authManager == null) {
            authManager = new BiometricAuthManager(this);
        }
        
        if (!authManager.isBiometricAvailable()) {
            String message = authManager.getAuthCapabilityMessage();
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            return;
        }
        
        boolean isEnabled = authManager.isBiometricEnabled();
        String message = isEnabled ? 
            "Biometric lock is currently ENABLED.\n\nDisable fingerprint/PIN authentication on app launch?" :
            "Biometric lock is currently DISABLED.\n\nEnable fingerprint/PIN authentication on app launch and when returning from background?";
        
        new AlertDialog.Builder(this)
            .setTitle("Biometric Lock Settings")
            .setMessage(message)
            .setPositiveButton(isEnabled ? "Disable" : "Enable", (dialog, which) -> {
                // Uses the isEnabled value read when the dialog opened; the new setting takes
                // effect at the next launch or the next resume after the screen goes off.
                authManager.setBiometricEnabled(!isEnabled);
                String statusMsg = isEnabled ? "Biometric lock disabled" : "Biometric lock enabled";
                Toast.makeText(this, statusMsg + " successfully!", Toast.LENGTH_SHORT).show();
            })
            .setNegativeButton("Cancel", null)
            .setIcon(android.R.drawable.ic_lock_lock)
            .show();
    }
}
