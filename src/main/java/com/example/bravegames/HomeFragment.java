/*
 * Drives the home screen: it binds the layout's views, fills a results list and a fixed set of
 * game cards from asynchronous API calls, and keeps them current with a repeating 5-second refresh
 * on the main looper. Results go to a RecyclerView adapter. The game list is stored in gamesList,
 * sorted so betting-open games come first, and each game is matched by name to a live card or its
 * closed twin, whose times, status, result and border are rewritten in place. Taps on live cards
 * consult gamesList to choose between a betting dialog and a toast, falling back to hard-coded
 * times when the API has no matching game. The refresh loop starts in onCreateView, is restarted
 * in onResume and removed in onPause and onDestroyView, while a second handler alternately scrolls
 * each card's inner ScrollView until the view is destroyed.
 */
package com.example.bravegames;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.example.bravegames.adapters.ResultAdapter;
import com.example.bravegames.api.RetrofitClient;
import com.example.bravegames.models.Game;
import com.example.bravegames.models.GameResult;
import com.example.bravegames.models.LatestResult;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Fragment whose view fields are assigned once in onCreateView and then read by the network
 * callbacks, click handlers and handler loops that onCreateView starts, so those fields point at
 * the current view only while it exists.
 */
public class HomeFragment extends Fragment {

    /**
     * setupClickListeners attaches listeners to these buttons without null checks, so their ids
     * must exist in fragment_home; otherwise the setup in onCreateView stops at that step.
     */
    private LinearLayout btnChart, btnTopWinners, btnStarline;
    private TextView tvChartText, tvTopWinnersText, tvStarlineText;
    private RecyclerView rvResults;
    private ResultAdapter resultAdapter;
    /**
     * The banner is shown or hidden by loadCashbackBanner; the refresh icon is only rotated by the
     * manual refresh button.
     */
    private ImageView ivCashbackBanner, icRefresh;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Tapping this container runs the same full reload as a swipe-down.
     */
    private LinearLayout btnRefreshGames;
    
    // Store games list for betting checks
    private List<Game> gamesList = null;
    
    /**
     * Created in setupAutoRefresh; the runnable reposts itself, so the lifecycle methods below
     * remove it before reposting to keep a single pending post.
     */
    private Handler autoRefreshHandler;
    private Runnable autoRefreshRunnable;
    /**
     * Kept as a field only so onDestroyView can drop the card-scrolling loop, whose runnable holds
     * references to this view's cards.
     */
    private Handler autoScrollHandler;
    /**
     * In milliseconds; used both as the delay before the first automatic refresh and as the gap
     * between later ones.
     */
    private static final long AUTO_REFRESH_INTERVAL = 5000; // 5 seconds

    /**
     * Every setup step runs inside one try, in this order; if any step throws, the later steps are
     * skipped, a toast is shown, and the partly set-up view is still returned.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        try {
            // Initialize views
            btnChart = view.findViewById(R.id.btn_chart);
            btnTopWinners = view.findViewById(R.id.btn_top_winners);
            btnStarline = view.findViewById(R.id.btn_starline);
            tvChartText = view.findViewById(R.id.tv_chart_text);
            tvTopWinnersText = view.findViewById(R.id.tv_top_winners_text);
            tvStarlineText = view.findViewById(R.id.tv_starline_text);
            rvResults = view.findViewById(R.id.rv_results);
            ivCashbackBanner = view.findViewById(R.id.iv_cashback_banner);
            swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
            btnRefreshGames = view.findViewById(R.id.btn_refresh_games);
            icRefresh = view.findViewById(R.id.ic_refresh);

            // Setup functionality
            setupSwipeRefresh();
            // Must run before loadResults, whose callback writes to resultAdapter.
            setupRecyclerView();
            loadResults();
            loadCashbackBanner();
            // The inflated view is passed in because getView() still returns null until
            // onCreateView returns; later reloads use getView() instead.
            loadGamesAndUpdateTimes(view);
            // Posts the first refresh 5000 ms from now; onResume, which runs after this, removes
            // that post and reposts it, so only one chain is live.
            setupAutoRefresh(); // Setup auto refresh every 5 seconds
            // Needs the button fields bound above; a missing button throws here and skips every
            // step after it.
            setupClickListeners();
            // Also wires the closed-game twins, so both card sets have listeners from the start.
            setupGamePlayButtons(view);
            startPlayButtonAnimations(view);
            // Starts the alternating scroll loop on autoScrollHandler; the first scroll happens
            // 2000 ms later.
            setupAutoScrollForGameCards(view); // Setup auto-scroll animation
                startBorderGlowAnimation();
            // Runs only once per view creation; neither refresh path repeats it.
            checkForAppUpdate(); // Check for app update on startup
        } catch (Exception e) {
            e.printStackTrace();
            if (getContext() != null) {
                Toast.makeText(getContext(), "Error initializing home screen", Toast.LENGTH_SHORT).show();
            }
        }

        return view;
    }

    /**
     * Builds the adapter only when rv_results exists; loadResults writes to resultAdapter in its
     * callback, so the list id is expected in the layout.
     */
    private void setupRecyclerView() {
        if (rvResults != null) {
            resultAdapter = new ResultAdapter();
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            rvResults.setLayoutManager(layoutManager);
            rvResults.setAdapter(resultAdapter);
            // With nested scrolling off, the list does not scroll by itself inside the page, so
            // its rows move with the outer scroll; fixed size is off because each load can change
            // the row count.
            rvResults.setNestedScrollingEnabled(false);
            rvResults.setHasFixedSize(false);
        }
    }

    /**
     * Called on creation, on every automatic refresh and on each manual refresh; the call is
     * enqueued, so the callback runs later and uses getView() and getContext() with null checks
     * because the fragment may be detached by then. A non-empty list fills the adapter and shows
     * the section, an empty list hides it, and an error code or network failure shows a toast.
     */
    private void loadResults() {
        Call<List<GameResult>> call = RetrofitClient.getApiService().getActiveResults();
        call.enqueue(new Callback<List<GameResult>>() {
            @Override
            public void onResponse(Call<List<GameResult>> call, Response<List<GameResult>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    List<GameResult> results = response.body();
                    Log.d("HomeFragment", "Received " + results.size() + " game results");
                    
                    // Both branches hand the list to the adapter, so rows from the previous load
                    // are always replaced, including by an empty list.
                    if (!results.isEmpty()) {
                        for (GameResult result : results) {
                            Log.d("HomeFragment", "Result: " + result.getGameName() + " - " + result.getResult());
                        }
                        // Rows are set before the section is made visible, so it never appears
                        // with stale rows.
                        resultAdapter.setResults(results);
                        
                        // Show the results section if we have results
                        if (getView() != null) {
                            // Looked up through getView() rather than a captured view because the
                            // response can arrive after the view was recreated.
                            View resultsSection = getView().findViewById(R.id.results_section);
                            if (resultsSection != null) {
                                resultsSection.setVisibility(View.VISIBLE);
                                Log.d("HomeFragment", "Results section made visible");
                                // Runs on each non-empty load, which with auto-refresh means every
                                // 5 seconds, so the blink restarts from its first frame each time.
                                startLiveIndicatorAnimation(); // Start blinking animation
                            }
                        }
                    } else {
                        // No results to show - hide the section
                        Log.d("HomeFragment", "No results received - hiding results section");
                        if (getView() != null) {
                            View resultsSection = getView().findViewById(R.id.results_section);
                            if (resultsSection != null) {
                                // GONE rather than INVISIBLE, so the empty section takes no space
                                // in the page.
                                resultsSection.setVisibility(View.GONE);
                                Log.d("HomeFragment", "Results section hidden");
                            }
                        }
                        resultAdapter.setResults(results); // Set empty list
                    }
                } else {
                    // Because auto-refresh calls this every 5 seconds, a server that keeps failing
                    // produces this toast on each cycle.
                    Log.e("HomeFragment", "Failed to load results: " + response.code());
                    if (getContext() != null) {
                        Toast.makeText(getContext(), "Failed to load results", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<GameResult>> call, Throwable t) {
                Log.e("HomeFragment", "Error loading results: " + t.getMessage());
                if (getContext() != null) {
                    // Default text, replaced when the throwable's message contains "timeout" or
                    // else "Unable to resolve host"; checked in that order, so a message
                    // containing both gets the timeout text, and a null message keeps the default.
                    String errorMsg = "Unable to connect to server";
                    if (t.getMessage() != null) {
                        if (t.getMessage().contains("timeout")) {
                            errorMsg = "Connection timeout - Check your internet";
                        } else if (t.getMessage().contains("Unable to resolve host")) {
                            errorMsg = "Server not reachable - Check backend IP";
                        }
                    }
                    Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The spinner cycles through the three color resources in order; pulling down calls
     * refreshAllData.
     */
    private void setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeResources(
                R.color.primary_gold,
                R.color.secondary_blue,
                R.color.primary_gold
        );
        
        swipeRefreshLayout.setOnRefreshListener(() -> {
            refreshAllData();
        });
    }

    /**
     * Starts the three loads without waiting for them; the spinner is cleared by a fixed 2000 ms
     * post regardless of when, or whether, the responses arrive, so it can stop before the new
     * data is shown. The games reload is skipped once the view is gone.
     */
    private void refreshAllData() {
        // Reload results
        loadResults();
        
        // Reload games
        if (getView() != null) {
            loadGamesAndUpdateTimes(getView());
        }
        
        // Reload cashback
        loadCashbackBanner();

        // Stop refresh animation after 2 seconds
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // The null check covers a layout without the swipe container.
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 2000);
    }

    /**
     * The view argument is captured by the callback, so cards are updated in the view that existed
     * when the call was made. A successful response replaces gamesList, sorts the games, hides the
     * closed header, then updates each card; any other outcome only logs and leaves cards and
     * gamesList as they were.
     */
    private void loadGamesAndUpdateTimes(View view) {
        Call<List<Game>> call = RetrofitClient.getApiService().getAllGames();
        call.enqueue(new Callback<List<Game>>() {
            @Override
            public void onResponse(Call<List<Game>> call, Response<List<Game>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The same list object is stored in gamesList and then sorted in place, so
                    // later name lookups see the sorted order; they search by name, so the order
                    // does not change their result.
                    List<Game> games = response.body();
                    Log.d("HomeFragment", "Received " + games.size() + " games");
                    
                    // Store games list for betting checks
                    gamesList = games;
                    
                    // Sort games: Open games first, then closed games
                    Collections.sort(games, new Comparator<Game>() {
                        // Open games precede non-open ones, two open games are ordered by close
                        // bid time through compareTime (earliest first, missing times last), and
                        // any two non-open games compare equal, which Collections.sort, being
                        // stable, leaves in API order. Example: open A closing 12:00, open B
                        // closing 10:15 and non-open C give B, A, C. Here the order only decides
                        // the sequence in which updateGameCard visits the cards.
                        @Override
                        public int compare(Game g1, Game g2) {
                            // Open games come first
                            if (g1.isBettingOpen() && !g2.isBettingOpen()) {
                                return -1;
                            }
                            if (!g1.isBettingOpen() && g2.isBettingOpen()) {
                                return 1;
                            }
                            // If both open, sort by close time
                            if (g1.isBettingOpen() && g2.isBettingOpen()) {
                                return compareTime(g1.getCloseBidTime(), g2.getCloseBidTime());
                            }
                            return 0;
                        }
                    });
                    
                    // Hidden until a closed game's card shows it again
                    View closedGamesHeader = view.findViewById(R.id.closed_games_header);
                    // Hidden first so that it ends up visible only if this pass meets a closed
                    // game; otherwise a header shown in an earlier pass would remain after every
                    // game reopens.
                    if (closedGamesHeader != null) closedGamesHeader.setVisibility(View.GONE);
                    // Update each game card with live times
                    for (Game game : games) {
                        // Unknown names and per-card errors are handled inside updateGameCard, so
                        // one bad game does not stop the others.
                        updateGameCard(view, game);
                    }
                } else {
                    // Only logged; no toast, unlike the results load.
                    Log.e("HomeFragment", "Failed to load games: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<List<Game>> call, Throwable t) {
                // Failures are silent for the user; cards keep their last values.
                Log.e("HomeFragment", "Error loading games: " + t.getMessage());
            }
        });
    }
    
    
    /**
     * Moves the game cards inside home_linear_layout so they follow sortedGames: it takes the
     * milan-day card's index as the anchor, detaches every card found by the id map, then inserts
     * each sorted game's card at anchor plus that game's index. Any exception is caught and
     * logged, leaving the layout in whatever state it had reached.
     */
    private void reorderGameCards(View view, List<Game> sortedGames) {
        try {
            // Get the parent container that holds all game cards
            LinearLayout parentLayout = view.findViewById(R.id.home_linear_layout);
            if (parentLayout == null) {
                Log.e("HomeFragment", "Parent layout not found");
                return;
            }
            
            // Map game names to their card IDs
            Map<String, Integer> gameCardMap = new HashMap<>();
            // Keys are exact upper-case names compared with game.getName().toUpperCase(), unlike
            // the substring rules in updateGameCard, so a name with extra words or spacing finds
            // no card.
            gameCardMap.put("MILAN DAY", R.id.game_milan_day);
            gameCardMap.put("SRIDEVI", R.id.game_sridevi);
            gameCardMap.put("TIME BAZAR", R.id.game_time_bazar);
            gameCardMap.put("KALYAN", R.id.game_kalyan);
            gameCardMap.put("RAJDHANI DAY", R.id.game_rajdhani_day);
            gameCardMap.put("KARNATAKA GOLD", R.id.game_karnataka_gold);
            gameCardMap.put("MILAN NIGHT", R.id.game_milan_night);
            gameCardMap.put("KALYAN NIGHT", R.id.game_kalyan_night);
            gameCardMap.put("RAJDHANI NIGHT", R.id.game_rajdhani_night);
            gameCardMap.put("MAIN BAZAR", R.id.game_main_bazar);
            
            // Find index of the first game card
            int startIndex = -1;
            // Only direct children are scanned; if the milan-day card is nested deeper, startIndex
            // stays -1 and nothing is moved.
            for (int i = 0; i < parentLayout.getChildCount(); i++) {
                View child = parentLayout.getChildAt(i);
                if (child != null && child.getId() == R.id.game_milan_day) {
                    startIndex = i;
                    break;
                }
            }
            
            if (startIndex == -1) {
                Log.e("HomeFragment", "First game card not found");
                return;
            }
            
            // Collect all existing game cards
            List<View> cardsToReorder = new ArrayList<>();
            Map<Integer, ViewGroup.LayoutParams> layoutParamsMap = new HashMap<>();
            
            // HashMap values come out in no defined order, which is fine here because this loop
            // only gathers cards for removal.
            for (Integer cardId : gameCardMap.values()) {
                View card = view.findViewById(cardId);
                if (card != null) {
                    cardsToReorder.add(card);
                    // Saved per id so each card gets the same layout params back when re-added.
                    layoutParamsMap.put(cardId, card.getLayoutParams());
                }
            }
            
            // Remove all cards from parent
            for (View card : cardsToReorder) {
                parentLayout.removeView(card);
            }
            
            // Re-add cards in sorted order
            for (int i = 0; i < sortedGames.size(); i++) {
                Game game = sortedGames.get(i);
                String gameName = game.getName().toUpperCase();
                
                // A null here means the game has no card; the game is skipped and nothing is
                // inserted for it.
                Integer cardId = gameCardMap.get(gameName);
                if (cardId != null) {
                    View card = view.findViewById(cardId);
                    if (card != null) {
                        // Restore original layout params
                        ViewGroup.LayoutParams params = layoutParamsMap.get(cardId);
                        if (params != null) {
                            card.setLayoutParams(params);
                        }
                        
                        // Add at position startIndex + i
                        int insertIndex = startIndex + i;
                        parentLayout.addView(card, insertIndex);
                        Log.d("HomeFragment", "Added " + gameName + " at position " + insertIndex);
                    }
                }
            }
            
            Log.d("HomeFragment", "Game cards reordered successfully");
        } catch (Exception e) {
            Log.e("HomeFragment", "Error reordering game cards: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Turns "H:MM" into minutes past midnight and compares those; nulls sort after any time.
     * Example: "09:15" gives 555 and "13:00" gives 780, so the result is negative. A string with
     * no colon, or with non-digits such as the minute part "30 AM" in "10:30 AM", throws inside
     * the try and the pair compares equal; a third part such as seconds is ignored.
     */
    private int compareTime(String time1, String time2) {
        if (time1 == null && time2 == null) return 0;
        if (time1 == null) return 1;
        if (time2 == null) return -1;
        
        try {
            String[] parts1 = time1.split(":");
            int min1 = Integer.parseInt(parts1[0]) * 60 + Integer.parseInt(parts1[1]);
            
            String[] parts2 = time2.split(":");
            int min2 = Integer.parseInt(parts2[0]) * 60 + Integer.parseInt(parts2[1]);
            
            return Integer.compare(min1, min2);
        } catch (Exception e) {
            Log.e("HomeFragment", "Error comparing times: " + e.getMessage());
            return 0;
        }
    }

    /**
     * Finds the game's live card and its closed twin by substring tests on the upper-cased name,
     * shows one and hides the other, then writes times, status, result and border into whichever
     * is shown. The first matching branch wins, so order matters: "KALYAN NIGHT" fails the KALYAN
     * branch because of its "NIGHT" test and lands in the later KALYAN NIGHT branch.
     */
    private void updateGameCard(View view, Game game) {
        try {
            // The context is required because every field id below is resolved through the
            // package's resources.
            if (game == null || game.getName() == null || getContext() == null) {
                return;
            }
            
            String gameName = game.getName().toUpperCase();
            View gameCard = null;
            View closedGameCard = null; // For games that are closed/running
            // An empty prefix after the chain below means no branch matched.
            String gamePrefix = "";
            
            // Map game names to card IDs and prefixes
            if (gameName.contains("MILAN") && gameName.contains("DAY")) {
                gameCard = view.findViewById(R.id.game_milan_day);
                closedGameCard = view.findViewById(R.id.closed_game_milan_day);
                gamePrefix = "milan_day";
            } else if (gameName.contains("SRIDEVI")) {
                gameCard = view.findViewById(R.id.game_sridevi);
                closedGameCard = view.findViewById(R.id.closed_game_sridevi);
                gamePrefix = "sridevi";
            } else if (gameName.contains("TIME") && gameName.contains("BAZAR")) {
                gameCard = view.findViewById(R.id.game_time_bazar);
                closedGameCard = view.findViewById(R.id.closed_game_time_bazar);
                gamePrefix = "time_bazar";
            } else if (gameName.contains("KALYAN") && !gameName.contains("NIGHT")) {
                gameCard = view.findViewById(R.id.game_kalyan);
                closedGameCard = view.findViewById(R.id.closed_game_kalyan);
                gamePrefix = "kalyan";
            } else if (gameName.contains("RAJDHANI") && gameName.contains("DAY")) {
                gameCard = view.findViewById(R.id.game_rajdhani_day);
                closedGameCard = view.findViewById(R.id.closed_game_rajdhani_day);
                gamePrefix = "rajdhani_day";
            } else if (gameName.contains("KARNATAKA")) {
                gameCard = view.findViewById(R.id.game_karnataka_gold);
                closedGameCard = view.findViewById(R.id.closed_game_karnataka_gold);
                gamePrefix = "karnataka_gold";
            } else if (gameName.contains("MILAN") && gameName.contains("NIGHT")) {
                gameCard = view.findViewById(R.id.game_milan_night);
                closedGameCard = view.findViewById(R.id.closed_game_milan_night);
                gamePrefix = "milan_night";
            } else if (gameName.contains("KALYAN") && gameName.contains("NIGHT")) {
                gameCard = view.findViewById(R.id.game_kalyan_night);
                closedGameCard = view.findViewById(R.id.closed_game_kalyan_night);
                gamePrefix = "kalyan_night";
            } else if (gameName.contains("RAJDHANI") && gameName.contains("NIGHT")) {
                gameCard = view.findViewById(R.id.game_rajdhani_night);
                closedGameCard = view.findViewById(R.id.closed_game_rajdhani_night);
                gamePrefix = "rajdhani_night";
            } else if (gameName.contains("MAIN") && gameName.contains("BAZAR")) {
                gameCard = view.findViewById(R.id.game_main_bazar);
                closedGameCard = view.findViewById(R.id.closed_game_main_bazar);
                gamePrefix = "main_bazar";
            }
            
            // Unmatched names are only logged, so a new game from the API changes no card.
            if (gamePrefix.isEmpty()) {
                Log.w("HomeFragment", "Game card not found for: " + gameName);
                return;
            }
            
            // Check if betting time is over
            // If betting is closed (time over), move to "Closed Games" section
            if (game.isBettingClosed()) {
                // Betting time is over - move to Closed Games
                if (gameCard != null) {
                    // Closed: the live card is hidden, the closed twin is shown, and gameCard is
                    // redirected so every later lookup and write goes into the closed card.
                    gameCard.setVisibility(View.GONE);
                }
                if (closedGameCard != null) {
                    closedGameCard.setVisibility(View.VISIBLE);
                }
                // Update the times in the closed section card instead
                gameCard = closedGameCard; // Update the variable to point to the visible card
                Log.d("HomeFragment", gameName + " is CLOSED (betting time over) - showing in Closed Games");
                
                // Show "Closed Games" header
                TextView closedGamesHeader = view.findViewById(R.id.closed_games_header);
                // Shown by any closed game; loadGamesAndUpdateTimes hides it before each pass.
                if (closedGamesHeader != null) {
                    closedGamesHeader.setVisibility(View.VISIBLE);
                }
            } else {
                // Betting time not over - keep in Live Games
                if (gameCard != null) {
                    // Not closed: the live card is shown and the twin hidden. Both are set every
                    // time because a game can move between the sections from one refresh to the
                    // next.
                    gameCard.setVisibility(View.VISIBLE);
                }
                if (closedGameCard != null) {
                    closedGameCard.setVisibility(View.GONE);
                }
                // Keep gameCard pointing to Live Games card (which is visible)
                Log.d("HomeFragment", gameName + " is LIVE (betting time not over) - showing in Live Games");
            }
            
            // Reached when the card for the chosen side is missing from the layout; nothing else
            // is updated then.
            if (gameCard == null) {
                Log.w("HomeFragment", "Game card view is null for: " + gameName);
                return;
            }
            
            // Update Open Time
            int openTimeId = getResources().getIdentifier("tv_open_time_" + gamePrefix, "id", getContext().getPackageName());
            // Field ids are built from a fixed stem plus the prefix, e.g. tv_open_time_ plus
            // milan_day, and getIdentifier returns 0 when no such id exists, which skips that
            // field. Searching inside gameCard rather than the root picks the field inside the
            // shown card, so the closed card must carry the same ids for its fields to be filled.
            if (openTimeId != 0) {
                TextView tvOpenTime = gameCard.findViewById(openTimeId);
                // A null API value leaves the previous text in place rather than clearing it.
                if (tvOpenTime != null && game.getOpenTime() != null) {
                    tvOpenTime.setText(game.getOpenTime());
                }
            }
            
            // Update Close Time
            int closeTimeId = getResources().getIdentifier("tv_close_time_" + gamePrefix, "id", getContext().getPackageName());
            if (closeTimeId != 0) {
                TextView tvCloseTime = gameCard.findViewById(closeTimeId);
                if (tvCloseTime != null && game.getCloseTime() != null) {
                    tvCloseTime.setText(game.getCloseTime());
                }
            }
            
            // Update Open Bid Time (Open Betting Time)
            int openBidTimeId = getResources().getIdentifier("tv_open_bid_time_" + gamePrefix, "id", getContext().getPackageName());
            if (openBidTimeId != 0) {
                TextView tvOpenBidTime = gameCard.findViewById(openBidTimeId);
                if (tvOpenBidTime != null && game.getOpenBidTime() != null) {
                    tvOpenBidTime.setText(game.getOpenBidTime());
                }
            }
            
            // Update Close Bid Time (Close Betting Time)
            int closeBidTimeId = getResources().getIdentifier("tv_close_bid_time_" + gamePrefix, "id", getContext().getPackageName());
            if (closeBidTimeId != 0) {
                TextView tvCloseBidTime = gameCard.findViewById(closeBidTimeId);
                if (tvCloseBidTime != null && game.getCloseBidTime() != null) {
                    tvCloseBidTime.setText(game.getCloseBidTime());
                }
            }
            
            // Update betting status - below close betting time
            int bettingStatusId = getResources().getIdentifier("tv_betting_status_" + gamePrefix, "id", getContext().getPackageName());
            // Closed hides the status; otherwise an open game shows green "BETTING IS OPEN", and a
            // game that is neither closed nor open shows red "BETTING IS CLOSED".
            if (bettingStatusId != 0) {
                TextView tvBettingStatus = gameCard.findViewById(bettingStatusId);
                if (tvBettingStatus != null) {
                    if (game.isBettingClosed()) {
                        // Betting is closed - hide the status TextView
                        tvBettingStatus.setVisibility(View.GONE);
                    } else {
                        tvBettingStatus.setVisibility(View.VISIBLE);
                        if (game.isBettingOpen()) {
                            tvBettingStatus.setText("BETTING IS OPEN");
                            tvBettingStatus.setTextColor(getResources().getColor(android.R.color.holo_green_light));
                        } else {
                            tvBettingStatus.setText("BETTING IS CLOSED");
                            tvBettingStatus.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                        }
                    }
                }
            }
            
            // Update result
            int resultId = getResources().getIdentifier("tv_result_" + gamePrefix, "id", getContext().getPackageName());
            // Text changes only when latestResult and its result are both non-null; otherwise the
            // previous text stays and only a log line is written.
            if (resultId != 0) {
                TextView tvResult = gameCard.findViewById(resultId);
                if (tvResult != null && game.getLatestResult() != null && game.getLatestResult().getResult() != null) {
                    LatestResult latestResult = game.getLatestResult();
                    
                    // Show "Loading..." while the result is being drawn
                    if (latestResult.isLoadingActive()) {
                        // While the loading flag is set, this text replaces the result even though
                        // a result value exists.
                        tvResult.setText("Loading...");
                    } else {
                        tvResult.setText(latestResult.getResult());
                    }
                    
                    Log.d("HomeFragment", "Updated " + gameName + " result: " + latestResult.getResult());
                } else {
                    Log.d("HomeFragment", "No result available for " + gameName);
                }
            }
            
            // ADD ACTIVE BORDER for games where betting is open
            if (!game.isBettingClosed() && game.isBettingOpen()) {
                // The cast expects the card root to be a CardView. Filling the card with gold and
                // insetting its first child by a margin leaves a gold frame around the content.
                CardView cardView = (CardView) gameCard;
                if (cardView != null) {
                    // Converts 2 dp to pixels, rounding to nearest: density 3.0 gives 6.5,
                    // truncated to 6 px; density 2.75 gives 6.0, so 6 px.
                    int margin = (int)(getResources().getDisplayMetrics().density * 2 + 0.5f); // 2dp margin
                    // ARGB with full alpha, so the frame is opaque.
                    int borderColor = 0xFFFFD700; // Gold color
                    
                    // Set CardView background to gold (this creates a border effect)
                    cardView.setCardBackgroundColor(borderColor);
                    
                    // Get the LinearLayout inside and add margins to create inner border
                    LinearLayout innerLayout = (LinearLayout) cardView.getChildAt(0);
                    if (innerLayout != null) {
                        // The first child's params are cast to MarginLayoutParams; CardView is a
                        // FrameLayout, whose child params extend MarginLayoutParams.
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) innerLayout.getLayoutParams();
                        params.setMargins(margin, margin, margin, margin);
                        innerLayout.setLayoutParams(params);
                    }
                    
                    // Clear any existing animation since background is static
                    gameCard.clearAnimation();
                    
                    Log.d("HomeFragment", "Added active border to: " + gameName);
                }
            } else {
                    // Remove border when betting is not open
                    CardView cardView = (CardView) gameCard;
                    // Undoing is needed because the same card views persist across the 5-second
                    // refreshes; without it a card that stops being open would keep its gold
                    // frame. This branch also resets closed cards, since gameCard may point at the
                    // closed twin.
                    if (cardView != null) {
                        // Reset background to transparent
                        cardView.setCardBackgroundColor(getResources().getColor(android.R.color.transparent));
                        
                        // Remove margins
                        LinearLayout innerLayout = (LinearLayout) cardView.getChildAt(0);
                        if (innerLayout != null) {
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) innerLayout.getLayoutParams();
                            params.setMargins(0, 0, 0, 0);
                            innerLayout.setLayoutParams(params);
                        }
                        
                        // Clear animation
                        cardView.clearAnimation();
                    }
                }
            
            Log.d("HomeFragment", "Updated " + gameName + " card with times from API");
        } catch (Exception e) {
            Log.e("HomeFragment", "Error updating game card: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Each button's view must exist, as noted at the fields; the two fragment buttons do nothing
     * once the fragment has no activity.
     */
    private void setupClickListeners() {
        // Chart button - opens the chart website
        btnChart.setOnClickListener(v -> {
            // The page address and a title are passed as the extras "url" and "title".
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("url", "https://matka-world.com");
            intent.putExtra("title", "Chart");
            startActivity(intent);
            if (getActivity() != null) {
                // Called right after startActivity so the slide animations replace the default
                // transition.
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        
        // Top Winners button - native fragment
        btnTopWinners.setOnClickListener(v -> {
            // Replacing the container and adding to the back stack lets Back return to this
            // screen; the four animations are enter, exit, pop-enter and pop-exit, so going back
            // slides the other way.
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, 
                                R.anim.slide_in_left, R.anim.slide_out_right)
                        .replace(R.id.fragment_container, new TopWinnersFragment())
                        .addToBackStack(null)
                        .commit();
            }
        });
        
        // Starline button - native fragment
        btnStarline.setOnClickListener(v -> {
            // Same transaction shape as Top Winners, with a different fragment.
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, 
                                R.anim.slide_in_left, R.anim.slide_out_right)
                        .replace(R.id.fragment_container, new StarlineFragment())
                        .addToBackStack(null)
                        .commit();
            }
        });
        
        // Refresh games button with animation
        btnRefreshGames.setOnClickListener(v -> {
            // Animate refresh icon
            Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_refresh);
            // The rotation is cosmetic and runs even if the refresh below is skipped.
            if (icRefresh != null) {
                icRefresh.startAnimation(rotateAnimation);
            }
            
            // Trigger refresh
            if (swipeRefreshLayout != null) {
                // setRefreshing(true) shows the spinner without calling the refresh listener,
                // hence the explicit refreshAllData call; its 2000 ms post clears the spinner.
                swipeRefreshLayout.setRefreshing(true);
                refreshAllData();
            }
        });
        
    }
    
    /**
     * Check if betting is open for a game based on API data
     */
    private boolean isBettingOpenForGame(String gameNameFromXML) {
        // Looks up the game by exact upper-case name and returns its open flag; it returns true
        // when gamesList is still null or no name matches, so a tap before the first games load,
        // or for a name the API spells differently, still opens the dialog. With duplicate names
        // the first in list order decides.
        if (gamesList == null) {
            // If games list not loaded yet, allow betting (fallback)
            return true;
        }
        
        // Find game in API data by name
        String searchName = gameNameFromXML.toUpperCase();
        // Games with a null name are skipped rather than matched.
        for (Game game : gamesList) {
            if (game.getName() != null) {
                String apiName = game.getName().toUpperCase();
                // Try to match game names
                if (apiName.equals(searchName)) {
                    return game.isBettingOpen();
                }
            }
        }
        
        // If game not found in API, allow betting (fallback)
        return true;
    }

    /**
     * Each live card follows the same pattern: check the open flag for its fixed name, then open
     * the dialog with hard-coded defaults in the order open time, close time, open bid time, close
     * bid time, or show a toast. The names must match the API's names exactly (ignoring case) for
     * the API times and flags to be used.
     */
    private void setupGamePlayButtons(View view) {
        // Milan Day (Game 1)
        View milanDayCard = view.findViewById(R.id.game_milan_day);
        if (milanDayCard != null) {
            milanDayCard.setOnClickListener(v -> {
                if (isBettingOpenForGame("MILAN DAY")) {
                    // If the API game exists, its non-null times override these defaults one field
                    // at a time in openBettingDialogForGame.
                    openBettingDialogForGame("MILAN DAY", "10:30 AM", "12:30 PM", "10:00 AM", "12:00 PM");
                } else {
                    Toast.makeText(getContext(), "Game will be open at 7 AM", Toast.LENGTH_SHORT).show();
                }
            });
        }
        
        // SRIDEVI (Game 2)
        View srideviCard = view.findViewById(R.id.game_sridevi);
        if (srideviCard != null) {
            srideviCard.setOnClickListener(v -> {
                if (isBettingOpenForGame("SRIDEVI")) {
                    openBettingDialogForGame("SRIDEVI", "11:30 AM", "01:30 PM", "11:00 AM", "01:00 PM");
                } else {
                    Toast.makeText(getContext(), "Game will be open at 7 AM", Toast.LENGTH_SHORT).show();
                }
            });
        }
        
        // TIME BAZAR (Game 3)
        View timeBazarCard = view.findViewById(R.id.game_time_bazar);
        if (timeBazarCard != null) {
            timeBazarCard.setOnClickListener(v -> {
                if (isBettingOpenForGame("TIME BAZAR")) {
                    openBettingDialogForGame("TIME BAZAR", "01:00 PM", "03:00 PM", "12:30 PM", "02:30 PM");
                } else {
                    Toast.makeText(getContext(), "Game will be open at 7 AM", Toast.LENGTH_SHORT).show();
                }
            });
        }
        
        // KALYAN (Game 4)
        View kalyanCard = view.findViewById(R.id.game_kalyan);
        if (kalyanCard != null) {
            kalyanCard.setOnClickListener(v -> {
                if (isBettingOpenForGame("KALYAN")) {
                    openBettingDialogForGame("KALYAN", "03:45 PM", "05:45 PM", "03:15 PM", "05:15 PM");
                } else {
                    Toast.makeText(getContext(), "Game will be open at 7 AM", Toast.LENGTH_SHORT).show();
                }
            });
        }
        
        // RAJDHANI DAY (Game 5)
        View rajdhaniDayCard = view.findViewById(R.id.game_rajdhani_day);
        if (rajdhaniDayCard != null) {
            rajdhaniDayCard.setOnClickListener(v -> {
                if (isBettingOpenForGame("RAJDHANI DAY")) {
                    openBettingDialogForGame("RAJDHANI DAY", "04:00 PM", "06:00 PM", "03:30 PM", "05:30 PM");
                } else {
                    Toast.makeText(getContext(), "Game will be open at 7 AM", Toast.LENGTH_SHORT).show();
                }
            });
        }
        
        // KARNATAKA GOLD (Game 6)
        View karnatakaGoldCard = view.findViewById(R.id.game_karnataka_gold);
        if (karnatakaGoldCard != null) {
            karnatakaGoldCard.setOnClickListener(v -> {
                if (isBettingOpenForGame("KARNATAKA GOLD")) {
                    openBettingDialogForGame("KARNATAKA GOLD", "06:00 PM", "08:00 PM", "05:30 PM", "07:30 PM");
                } else {
                    Toast.makeText(getContext(), "Game will be open at 7 AM", Toast.LENGTH_SHORT).show();
                }
            });
        }
        
        // MILAN NIGHT (Game 7)
        View milanNightCard = view.findViewById(R.id.game_milan_night);
        if (milanNightCard != null) {
            milanNightCard.setOnClickListener(v -> {
                if (isBettingOpenForGame("MILAN NIGHT")) {
                    openBettingDialogForGame("MILAN NIGHT", "08:30 PM", "10:30 PM", "08:00 PM", "10:00 PM");
                } else {
                    Toast.makeText(getContext(), "Game will be open at 7 AM", Toast.LENGTH_SHORT).show();
                }
            });
        }
        
        // KALYAN NIGHT (Game 8)
        View kalyanNightCard = view.findViewById(R.id.game_kalyan_night);
        if (kalyanNightCard != null) {
            kalyanNightCard.setOnClickListener(v -> {
                if (isBettingOpenForGame("KALYAN NIGHT")) {
                    openBettingDialogForGame("KALYAN NIGHT", "09:00 PM", "11:00 PM", "08:30 PM", "10:30 PM");
                } else {
                    Toast.makeText(getContext(), "Game will be open at 7 AM", Toast.LENGTH_SHORT).show();
                }
            });
        }
        
        // RAJDHANI NIGHT (Game 9)
        View rajdhaniNightCard = view.findViewById(R.id.game_rajdhani_night);
        if (rajdhaniNightCard != null) {
            rajdhaniNightCard.setOnClickListener(v -> {
                if (isBettingOpenForGame("RAJDHANI NIGHT")) {
                    openBettingDialogForGame("RAJDHANI NIGHT", "09:15 PM", "11:15 PM", "08:45 PM", "10:45 PM");
                } else {
                    Toast.makeText(getContext(), "Game will be open at 7 AM", Toast.LENGTH_SHORT).show();
                }
            });
        }
        
        // MAIN BAZAR (Game 10)
        View mainBazarCard = view.findViewById(R.id.game_main_bazar);
        if (mainBazarCard != null) {
            mainBazarCard.setOnClickListener(v -> {
                if (isBettingOpenForGame("MAIN BAZAR")) {
                    openBettingDialogForGame("MAIN BAZAR", "09:30 PM", "11:30 PM", "09:00 PM", "11:00 PM");
                } else {
                    Toast.makeText(getContext(), "Game will be open at 7 AM", Toast.LENGTH_SHORT).show();
                }
            });
        }
        
        // Setup click listeners for closed game cards - show "Game will be open soon"
        setupClosedGameClickListeners(view);
    }
    
    /**
     * Closed twins only ever show a toast; they never consult gamesList or open the dialog.
     */
    private void setupClosedGameClickListeners(View view) {
        // Milan Day (Closed Game 1)
        View milanDayClosed = view.findViewById(R.id.closed_game_milan_day);
        if (milanDayClosed != null) {
            milanDayClosed.setOnClickListener(v -> Toast.makeText(getContext(), "Game will be open soon", Toast.LENGTH_SHORT).show());
        }
        
        // SRIDEVI (Closed Game 2)
        View srideviClosed = view.findViewById(R.id.closed_game_sridevi);
        if (srideviClosed != null) {
            srideviClosed.setOnClickListener(v -> Toast.makeText(getContext(), "Game will be open soon", Toast.LENGTH_SHORT).show());
        }
        
        // TIME BAZAR (Closed Game 3)
        View timeBazarClosed = view.findViewById(R.id.closed_game_time_bazar);
        if (timeBazarClosed != null) {
            timeBazarClosed.setOnClickListener(v -> Toast.makeText(getContext(), "Game will be open soon", Toast.LENGTH_SHORT).show());
        }
        
        // KALYAN (Closed Game 4)
        View kalyanClosed = view.findViewById(R.id.closed_game_kalyan);
        if (kalyanClosed != null) {
            kalyanClosed.setOnClickListener(v -> Toast.makeText(getContext(), "Game will be open soon", Toast.LENGTH_SHORT).show());
        }
        
        // RAJDHANI DAY (Closed Game 5)
        View rajdhaniDayClosed = view.findViewById(R.id.closed_game_rajdhani_day);
        if (rajdhaniDayClosed != null) {
            rajdhaniDayClosed.setOnClickListener(v -> Toast.makeText(getContext(), "Game will be open soon", Toast.LENGTH_SHORT).show());
        }
        
        // KARNATAKA GOLD (Closed Game 6)
        View karnatakaGoldClosed = view.findViewById(R.id.closed_game_karnataka_gold);
        if (karnatakaGoldClosed != null) {
            karnatakaGoldClosed.setOnClickListener(v -> Toast.makeText(getContext(), "Game will be open soon", Toast.LENGTH_SHORT).show());
        }
        
        // MILAN NIGHT (Closed Game 7)
        View milanNightClosed = view.findViewById(R.id.closed_game_milan_night);
        if (milanNightClosed != null) {
            milanNightClosed.setOnClickListener(v -> Toast.makeText(getContext(), "Game will be open soon", Toast.LENGTH_SHORT).show());
        }
        
        // KALYAN NIGHT (Closed Game 8)
        View kalyanNightClosed = view.findViewById(R.id.closed_game_kalyan_night);
        if (kalyanNightClosed != null) {
            kalyanNightClosed.setOnClickListener(v -> Toast.makeText(getContext(), "Game will be open soon", Toast.LENGTH_SHORT).show());
        }
        
        // RAJDHANI NIGHT (Closed Game 9)
        View rajdhaniNightClosed = view.findViewById(R.id.closed_game_rajdhani_night);
        if (rajdhaniNightClosed != null) {
            rajdhaniNightClosed.setOnClickListener(v -> Toast.makeText(getContext(), "Game will be open soon", Toast.LENGTH_SHORT).show());
        }
        
        // MAIN BAZAR (Closed Game 10)
        View mainBazarClosed = view.findViewById(R.id.closed_game_main_bazar);
        if (mainBazarClosed != null) {
            mainBazarClosed.setOnClickListener(v -> Toast.makeText(getContext(), "Game will be open soon", Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * One loaded Animation instance is started on every play-border view, so the pulses run on a
     * shared timeline; missing views are skipped, and any exception is only printed.
     */
    private void startPlayButtonAnimations(View view) {
        try {
            // Load animation
            Animation pulseAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.play_button_pulse);
            
            if (pulseAnimation != null) {
                // Apply animation to all play border ImageViews
                ImageView playBorderMilanDay = view.findViewById(R.id.play_border_milan_day);
                if (playBorderMilanDay != null) playBorderMilanDay.startAnimation(pulseAnimation);
                
                ImageView playBorderSridevi = view.findViewById(R.id.play_border_sridevi);
                if (playBorderSridevi != null) playBorderSridevi.startAnimation(pulseAnimation);
                
                ImageView playBorderTimeBazar = view.findViewById(R.id.play_border_time_bazar);
                if (playBorderTimeBazar != null) playBorderTimeBazar.startAnimation(pulseAnimation);
                
                ImageView playBorderKalyan = view.findViewById(R.id.play_border_kalyan);
                if (playBorderKalyan != null) playBorderKalyan.startAnimation(pulseAnimation);
                
                ImageView playBorderRajdhaniDay = view.findViewById(R.id.play_border_rajdhani_day);
                if (playBorderRajdhaniDay != null) playBorderRajdhaniDay.startAnimation(pulseAnimation);
                
                ImageView playBorderKarnatakaGold = view.findViewById(R.id.play_border_karnataka_gold);
                if (playBorderKarnatakaGold != null) playBorderKarnatakaGold.startAnimation(pulseAnimation);
                
                ImageView playBorderMilanNight = view.findViewById(R.id.play_border_milan_night);
                if (playBorderMilanNight != null) playBorderMilanNight.startAnimation(pulseAnimation);
                
                ImageView playBorderKalyanNight = view.findViewById(R.id.play_border_kalyan_night);
                if (playBorderKalyanNight != null) playBorderKalyanNight.startAnimation(pulseAnimation);
                
                ImageView playBorderRajdhaniNight = view.findViewById(R.id.play_border_rajdhani_night);
                if (playBorderRajdhaniNight != null) playBorderRajdhaniNight.startAnimation(pulseAnimation);
                
                ImageView playBorderMainBazar = view.findViewById(R.id.play_border_main_bazar);
                if (playBorderMainBazar != null) playBorderMainBazar.startAnimation(pulseAnimation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Looks views up through getView(), so it does nothing once the view is gone; the dot and text
     * share one Animation instance and therefore blink together.
     */
    private void startLiveIndicatorAnimation() {
        try {
            if (getView() == null) return;
            
            View liveDot = getView().findViewById(R.id.live_indicator_dot);
            View liveText = getView().findViewById(R.id.live_indicator_text);
            
            Animation blinkAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.live_indicator_blink);
            
            if (liveDot != null && blinkAnimation != null) {
                liveDot.startAnimation(blinkAnimation);
            }
            
            if (liveText != null && blinkAnimation != null) {
                liveText.startAnimation(blinkAnimation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown through the parent fragment manager under the tag "betting_dialog".
     */
    private void openBettingDialog(String gameName, String openTime, String closeTime, String openBidTime, String closeBidTime) {
        BettingDialogFragment dialog = BettingDialogFragment.newInstance(gameName, openTime, closeTime, openBidTime, closeBidTime);
        dialog.show(getParentFragmentManager(), "betting_dialog");
    }

    /**
     * Find game from API data by matching game name
     */
    private Game getGameByName(String gameName) {
        // Returns null both before the first games load and when no name matches; the caller
        // treats both the same.
        if (gamesList == null) {
            return null;
        }
        
        // Matching is exact after upper-casing, the same rule as isBettingOpenForGame.
        String searchName = gameName.toUpperCase();
        for (Game game : gamesList) {
            if (game.getName() != null) {
                String apiName = game.getName().toUpperCase();
                if (apiName.equals(searchName)) {
                    return game;
                }
            }
        }
        return null;
    }
    
    /**
     * Open betting dialog with API data or fallback to default values
     */
    private void openBettingDialogForGame(String gameNameFromXML, String defaultOpenTime, String defaultCloseTime, 
                                          String defaultOpenBidTime, String defaultCloseBidTime) {
        // Each time falls back to its default on its own. Example: the MILAN DAY game from the API
        // with a null close bid time but all other times set uses the API values plus the default
        // "12:00 PM".
        Game game = getGameByName(gameNameFromXML);
        
        if (game != null) {
            // Use API data
            String openTime = game.getOpenTime() != null ? game.getOpenTime() : defaultOpenTime;
            String closeTime = game.getCloseTime() != null ? game.getCloseTime() : defaultCloseTime;
            String openBidTime = game.getOpenBidTime() != null ? game.getOpenBidTime() : defaultOpenBidTime;
            String closeBidTime = game.getCloseBidTime() != null ? game.getCloseBidTime() : defaultCloseBidTime;
            
            // The dialog gets the API's name with its own casing, not the upper-case name used for
            // matching.
            openBettingDialog(game.getName(), openTime, closeTime, openBidTime, closeBidTime);
        } else {
            // Use default values
            openBettingDialog(gameNameFromXML, defaultOpenTime, defaultCloseTime, defaultOpenBidTime, defaultCloseBidTime);
        }
    }

    /**
     * The runnable reloads results and games, then reposts itself, which makes it periodic; the
     * first run is 5000 ms after setup. Each load is asynchronous, so slow responses from one
     * cycle can arrive after the next cycle's calls were sent.
     */
    private void setupAutoRefresh() {
        autoRefreshHandler = new Handler(Looper.getMainLooper());
        autoRefreshRunnable = new Runnable() {
            @Override
            public void run() {
                // Only results and games are refreshed here; the banner is reloaded only by
                // creation and manual refresh.
                loadResults(); // Fetch and show results automatically
                
                // Also refresh games to keep them up-to-date
                if (getView() != null) {
                    // Skipped once the view is gone, though the results load still runs.
                    loadGamesAndUpdateTimes(getView());
                }
                
                // Schedule next refresh after 5 seconds
                autoRefreshHandler.postDelayed(this, AUTO_REFRESH_INTERVAL);
            }
        };
        
        // Start auto refresh
        autoRefreshHandler.postDelayed(autoRefreshRunnable, AUTO_REFRESH_INTERVAL);
    }
    
    @Override
    public void onResume() {
        // Removing before reposting matters because onCreateView already posted once; without it
        // two chains would each reschedule themselves.
        super.onResume();
        // Resume auto refresh when fragment is visible
        if (autoRefreshHandler != null && autoRefreshRunnable != null) {
            // Avoid running two refresh chains at once
            autoRefreshHandler.removeCallbacks(autoRefreshRunnable);
            // The first refresh after resuming comes a full interval later, not immediately.
            autoRefreshHandler.postDelayed(autoRefreshRunnable, AUTO_REFRESH_INTERVAL);
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Pause auto refresh when fragment is not visible
        if (autoRefreshHandler != null && autoRefreshRunnable != null) {
            // Removing the pending post is enough to stop the chain, because the runnable
            // reschedules only from inside run().
            autoRefreshHandler.removeCallbacks(autoRefreshRunnable);
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clean up auto refresh when view is destroyed
        if (autoRefreshHandler != null && autoRefreshRunnable != null) {
            // The refresh post is removed again here in case one was posted after onPause.
            autoRefreshHandler.removeCallbacks(autoRefreshRunnable);
        }
        // Stop the game card auto-scroll, which holds this view's cards
        if (autoScrollHandler != null) {
            // A null token removes every pending callback and message on this handler.
            autoScrollHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Cards are looked up once at setup. The first scroll comes after 2000 ms and the loop repeats
     * every 3000 ms, until onDestroyView removes it from this handler.
     */
    private void setupAutoScrollForGameCards(View view) {
        // The handler is both a local captured by the runnable and the field used by
        // onDestroyView, so both refer to the same object and clearing the field's callbacks stops
        // the loop.
        Handler handler = autoScrollHandler = new Handler(Looper.getMainLooper());
        
        // Get all game cards
        View milanDayCard = view.findViewById(R.id.game_milan_day);
        View srideviCard = view.findViewById(R.id.game_sridevi);
        View timeBazarCard = view.findViewById(R.id.game_time_bazar);
        View kalyanCard = view.findViewById(R.id.game_kalyan);
        View rajdhaniDayCard = view.findViewById(R.id.game_rajdhani_day);
        View karnatakaGoldCard = view.findViewById(R.id.game_karnataka_gold);
        View milanNightCard = view.findViewById(R.id.game_milan_night);
        View kalyanNightCard = view.findViewById(R.id.game_kalyan_night);
        View rajdhaniNightCard = view.findViewById(R.id.game_rajdhani_night);
        View mainBazarCard = view.findViewById(R.id.game_main_bazar);
        
        // Start auto-scroll animation
        handler.postDelayed(new Runnable() {
            // State lives in the runnable itself, so the direction alternates per run: down first,
            // up 3000 ms later, and so on.
            private boolean scrollDown = true; // Start with down scroll
            
            @Override
            public void run() {
                // If any step throws, the catch skips the repost below and the loop stops for
                // good.
                try {
                    // Scroll all game cards simultaneously
                    scrollGameCard(milanDayCard, scrollDown);
                    scrollGameCard(srideviCard, scrollDown);
                    scrollGameCard(timeBazarCard, scrollDown);
                    scrollGameCard(kalyanCard, scrollDown);
                    scrollGameCard(rajdhaniDayCard, scrollDown);
                    scrollGameCard(karnatakaGoldCard, scrollDown);
                    scrollGameCard(milanNightCard, scrollDown);
                    scrollGameCard(kalyanNightCard, scrollDown);
                    scrollGameCard(rajdhaniNightCard, scrollDown);
                    scrollGameCard(mainBazarCard, scrollDown);
                    
                    // Toggle scroll direction for next time
                    scrollDown = !scrollDown;
                    
                    // Schedule next scroll after 3 seconds
                    handler.postDelayed(this, 3000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 2000); // Start first scroll after 2 seconds
    }
    
    /**
     * Scrolls the first ScrollView inside the card, either to its content height to show the lower
     * part, or back to the top; cards without a ScrollView are left alone. The down scroll reads
     * the ScrollView's first child, so that child has to exist.
     */
    private void scrollGameCard(View card, boolean scrollDown) {
        if (card != null) {
            ScrollView scrollView = findScrollViewInView(card);
            if (scrollView != null) {
                if (scrollDown) {
                    // Scroll down to show details
                    scrollView.smoothScrollTo(0, scrollView.getChildAt(0).getHeight());
                } else {
                    // Scroll up to show original view
                    scrollView.smoothScrollTo(0, 0);
                }
            }
        }
    }
    
    /**
     * Depth-first search that returns the view itself if it is a ScrollView, otherwise the first
     * one found in child order; null when none is found.
     */
    private ScrollView findScrollViewInView(View view) {
        if (view instanceof ScrollView) {
            return (ScrollView) view;
        }
        
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ScrollView found = findScrollViewInView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        
        return null;
    }

    /**
     * Fetched once on creation and again on each manual refresh, not by the automatic loop.
     */
    private void loadCashbackBanner() {
        // Fetch cashback banner from API
        Call<JsonObject> call = RetrofitClient.getApiService().getCashbackBanner();
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The banner is shown only when a successful response has a non-empty "image_url".
                // A missing key, a null or empty value, an error response or a network failure all
                // hide it.
                if (response.isSuccessful() && response.body() != null && !response.body().isJsonNull()) {
                    JsonObject banner = response.body();
                    // has() and isJsonNull() are checked first because getAsString on a JSON null
                    // would throw; a missing key becomes null.
                    String imageUrl = banner.has("image_url") && !banner.get("image_url").isJsonNull()
                        ? banner.get("image_url").getAsString() : null;
                    
                    // Requires a context for Glide; the banner is made visible right away, before
                    // Glide finishes loading the image.
                    if (imageUrl != null && !imageUrl.isEmpty() && ivCashbackBanner != null && getContext() != null) {
                        Log.d("HomeFragment", "Loading cashback banner: " + imageUrl);
                        
                        // Load image using Glide
                        Glide.with(getContext())
                                .load(imageUrl)
                                .into(ivCashbackBanner);
                        ivCashbackBanner.setVisibility(View.VISIBLE);
                    } else {
                        // Hide banner if no image
                        if (ivCashbackBanner != null) {
                            // GONE rather than INVISIBLE so an absent banner takes no space.
                            ivCashbackBanner.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // No active cashback offer
                    Log.d("HomeFragment", "No active cashback banner");
                    if (ivCashbackBanner != null) {
                        ivCashbackBanner.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e("HomeFragment", "Error loading cashback: " + t.getMessage());
                // Hide banner on error
                if (ivCashbackBanner != null) {
                    ivCashbackBanner.setVisibility(View.GONE);
                }
            }
        });
    }
    
    private void startBorderGlowAnimation() {
        // Border animation disabled
    }
    
    /**
     * Runs once per view creation. A prompt appears only when a successful response has is_active
     * true and both message and update_link non-empty; every other outcome shows nothing.
     */
    private void checkForAppUpdate() {
        // Check if there's an active app update
        RetrofitClient.getApiService().getAppUpdateInfo().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // is_active must be present, non-null and true; a missing or null key counts
                    // as inactive.
                    JsonObject updateInfo = response.body();
                    
                    // Check if update is active
                    boolean isActive = updateInfo.has("is_active") && !updateInfo.get("is_active").isJsonNull()
                        && updateInfo.get("is_active").getAsBoolean();
                    
                    if (isActive) {
                        String message = updateInfo.has("message") && !updateInfo.get("message").isJsonNull()
                            ? updateInfo.get("message").getAsString() : null;
                        String updateLink = updateInfo.has("update_link") && !updateInfo.get("update_link").isJsonNull()
                            ? updateInfo.get("update_link").getAsString() : null;
                        
                        // Both strings are required, so an active update with no link shows
                        // nothing.
                        if (message != null && !message.isEmpty() && updateLink != null && !updateLink.isEmpty()) {
                            // Show update dialog
                            showUpdateDialog(message, updateLink);
                        }
                    }
                }
            }
            
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Failures are logged only; the user sees no prompt and no toast.
                Log.e("HomeFragment", "Error checking app update: " + t.getMessage());
            }
        });
    }
    
    /**
     * Skipped when the fragment has no context. The dialog cannot be cancelled by Back or an
     * outside tap, so only its two buttons close it.
     */
    private void showUpdateDialog(String message, String updateLink) {
        if (getContext() == null) return;
        
        new android.app.AlertDialog.Builder(getContext())
            .setTitle("App Update Available")
            .setMessage(message)
            .setPositiveButton("Update Now", (dialog, which) -> {
                // Open update link
                try {
                    // ACTION_VIEW lets the system choose an app for the link; if none can handle
                    // it, startActivity throws and the catch shows a toast.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(android.net.Uri.parse(updateLink));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getContext(), "Unable to open update link", Toast.LENGTH_SHORT).show();
                }
            })
            .setNegativeButton("Later", (dialog, which) -> {
                // "Later" only dismisses the dialog; the check runs again the next time this view
                // is created.
                dialog.dismiss();
            })
            .setCancelable(false)
            .show();
    }
}
