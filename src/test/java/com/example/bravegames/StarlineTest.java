/*
 * Exercises the starline screens and other Home buttons against the local server, with the device
 * clock set through clockAt so that which games are open is fixed. Fragments are reached with
 * openFromHome, which clicks a Home button between two looper idles. Betting and bid history are
 * activities built directly by Robolectric after logging in through the API. Bets placed on screen
 * are confirmed through toasts, the saved preferences and the server's live state, and the Top
 * Winners test also reads the list that screen stores in its own preferences.
 */
package com.example.bravegames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.bravegames.api.RetrofitClient;
import com.example.bravegames.models.StarlineBidRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

/**
 * Starline, its betting and bid history, Top Winners and Chart, from Home's buttons.
 */
public class StarlineTest extends PhoneTest {

    /**
     * Idles before the click so Home's pending work has run, and after it so the fragment
     * transaction commits; then returns whatever sits in the container.
     */
    private static Fragment openFromHome(MainActivity activity, int button) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }


    @Test
    public void starlineListsThirteenGamesWithStatusAndResults() throws Exception {
        // At 1:30 PM the 10 AM game is past its 9:50 cut-off, while the 2 PM game in row 4 still
        // takes bids until 1:50.
        clockAt(13, 30);
        MainActivity activity = HomeTest.home();
        RecyclerView list = openFromHome(activity, R.id.btn_starline).requireView().findViewById(R.id.rv_starline_games);
        // Rows are rebound until the first shows the server's starline result, which only appears
        // once the results have loaded.
        await(() -> HomeTest.text(bind(list, 0), R.id.tv_result).equals("9-856"));
        assertEquals(13, list.getAdapter().getItemCount());
        View ten = bind(list, 0);
        assertEquals("STARLINE 10:00 AM", HomeTest.text(ten, R.id.tv_game_name));
        assertEquals("Last Bid Time: 09:50 AM", HomeTest.text(ten, R.id.tv_open_time));
        assertEquals("Result Time: 10:00 AM", HomeTest.text(ten, R.id.tv_close_time));
        assertEquals("BETTING CLOSED", HomeTest.text(ten, R.id.tv_betting_status));
        View twoPm = bind(list, 4);
        // A game with no published result shows three asterisks.
        assertEquals("***", HomeTest.text(twoPm, R.id.tv_result));
        assertEquals("BETTING OPEN", HomeTest.text(twoPm, R.id.tv_betting_status));
        assertEquals("Result Time: 10:00 PM", HomeTest.text(bind(list, 12), R.id.tv_close_time));
    }

    @Test
    public void closedStarlineSaysSoOnEveryRowAndPlayOnlyToasts() throws Exception {
        clockAt(13, 30);
        // The flag is set in the server's live state before Home opens, so the screen sees it on
        // its first load; reset() before the next test restores it.
        server.state().getAsJsonObject("starline_settings").addProperty("starline_closed", true);
        MainActivity activity = HomeTest.home();
        RecyclerView list = openFromHome(activity, R.id.btn_starline).requireView().findViewById(R.id.rv_starline_games);
        await(() -> "Starline is closed today by admin".equals(toast()));
        for (int i = 0; i < 13; i++) {
            assertEquals("STARLINE CLOSED", HomeTest.text(bind(list, i), R.id.tv_betting_status));
        }
        // Play is refused with a toast even on the 2 PM row, which the clock alone would leave
        // open at 1:30, and no activity starts.
        bind(list, 4).findViewById(R.id.btn_play).performClick();
        assertEquals("Starline games are currently closed by admin", toast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void playOpensBettingOnAnOpenGameAndRefusesAClosedOne() throws Exception {
        clockAt(13, 45);
        MainActivity activity = HomeTest.home();
        RecyclerView list = openFromHome(activity, R.id.btn_starline).requireView().findViewById(R.id.rv_starline_games);
        // At 1:45 the 1 PM game in row 3 is past its 12:50 cut-off, so its play button is
        // disabled.
        assertFalse(bind(list, 3).findViewById(R.id.btn_play).isEnabled());

        // The 3 PM game is open; tapping its play border launches betting with the game name and
        // time as extras.
        bind(list, 5).findViewById(R.id.play_border).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StarlineBettingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("STARLINE 03:00 PM", intent.getStringExtra("game_name"));
        assertEquals("03:00 PM", intent.getStringExtra("game_time"));

        // Shown while open, tapped after its last bid time.
        View twoPm = bind(list, 4);
        // The row was bound while the clock read 1:45 and the game was open; moving to 1:55 checks
        // that the click itself rechecks the 1:50 cut-off.
        clockAt(13, 55);
        twoPm.findViewById(R.id.btn_play).performClick();
        assertEquals("Betting is closed for STARLINE 02:00 PM", toast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Finds the amount field for a number in a betting grid, whose cells hold the number's
     * TextView first and its EditText second; fails naming the number when no cell matches.
     */
    private static EditText amountIn(ViewGroup grid, String number) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            ViewGroup cell = (ViewGroup) grid.getChildAt(i);
            if (((TextView) cell.getChildAt(0)).getText().toString().equals(number)) {
                return (EditText) cell.getChildAt(1);
            }
        }
        throw new AssertionError(number);
    }

    private static StarlineBettingActivity bettingOn(String time) {
        Intent intent = new Intent().putExtra("game_name", "STARLINE " + time).putExtra("game_time", time);
        // Builds the activity with the same two extras the starline list passes, so a test can
        // open any game directly.
        return Robolectric.buildActivity(StarlineBettingActivity.class, intent).setup().get();
    }

    @Test
    public void starlineBetsAddUpAndReachTheServer() throws Exception {
        loginRavi();
        StarlineBettingActivity activity = bettingOn("02:00 PM");
        // Placing with no amounts entered is refused before any request.
        activity.findViewById(R.id.btn_place_bid).performClick();
        assertEquals("Please select at least one bet", toast());

        amountIn(activity.findViewById(R.id.grid_single_ank), "4").setText("20");
        // Opening the pana card shows three category tiles; the second lists double panas, among
        // them 226.
        activity.findViewById(R.id.cv_pana).performClick();
        ViewGroup categories = activity.findViewById(R.id.grid_pana_categories);
        assertEquals(3, categories.getChildCount());
        categories.getChildAt(1).performClick();
        assertEquals("Double Pana Panas", HomeTest.text(activity.getWindow().getDecorView(), R.id.tv_pana_numbers_title));
        amountIn(activity.findViewById(R.id.grid_pana_numbers), "226").setText("30");
        // The total adds every filled field across both grids: 20 + 30 = 50.
        assertEquals("Total: ₹50", HomeTest.text(activity.getWindow().getDecorView(), R.id.tv_total_amount));

        activity.findViewById(R.id.btn_place_bid).performClick();
        // Success finishes the activity; the balance of 1000 drops by 50, stored in the
        // preferences as 950.00, and the server records one starline bid per filled field.
        await(activity::isFinishing);
        assertEquals("Bids placed successfully\nNew Balance: ₹950.00", toast());
        assertEquals("950.00", prefs().getString("main_balance", null));
        assertEquals(2, server.state().getAsJsonArray("starline_bids").size());

        // The second account holds less than the 80 bet, so the server refuses it; its error text
        // is shown after a Failed prefix and the screen stays open.
        login("9123456780", "priya123");
        StarlineBettingActivity refused = bettingOn("03:00 PM");
        amountIn(refused.findViewById(R.id.grid_single_ank), "1").setText("80");
        refused.findViewById(R.id.btn_place_bid).performClick();
        await(() -> toast().startsWith("Failed: "));
        assertTrue(toast().contains("Insufficient balance"));
        assertTrue(!refused.isFinishing());
    }

    @Test
    public void bidHistoryListsTheUsersStarlineBidsOrSaysThereAreNone() throws Exception {
        String token = loginRavi();
        // Before any bids the history activity shows its empty message once loading ends.
        StarlineBidHistoryActivity empty = Robolectric.buildActivity(StarlineBidHistoryActivity.class).setup().get();
        TextView none = empty.findViewById(R.id.tv_no_bids);
        await(() -> none.getVisibility() == View.VISIBLE);
        assertEquals("No bid history found", none.getText().toString());

        // One pana bid is posted straight through the API, then a fresh history activity is built
        // so it loads the new list.
        RetrofitClient.getApiService().submitStarlineBid("Token " + token, new StarlineBidRequest("11:00 AM", "STARLINE 11:00 AM",
                Arrays.asList(new StarlineBidRequest.StarlineBidItem("pana", "777", 40)))).execute();
        StarlineBidHistoryActivity history = Robolectric.buildActivity(StarlineBidHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.rv_bid_history);
        // The row checked here is the list's laid-out child rather than a bound copy; the API's
        // pana type is labelled Single Pana and the amount gets two decimals.
        await(() -> list.getChildCount() == 1);
        View bid = list.getChildAt(0);
        assertEquals("11:00 AM", HomeTest.text(bid, R.id.tv_game_time));
        assertEquals("Single Pana", HomeTest.text(bid, R.id.tv_bet_type));
        assertEquals("777", HomeTest.text(bid, R.id.tv_number));
        assertEquals("₹40.00", HomeTest.text(bid, R.id.tv_amount));
        // Only the shape of the time and date text is checked, since both follow the moment the
        // bid was made.
        assertTrue(HomeTest.text(bid, R.id.tv_time).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertTrue(HomeTest.text(bid, R.id.tv_date).matches("\\d\\d/\\d\\d/\\d\\d"));
    }

    @Test
    public void withdrawalButtonSwitchesToTheWithdrawTab() throws Exception {
        MainActivity activity = HomeTest.home();
        Fragment starline = openFromHome(activity, R.id.btn_starline);
        starline.requireView().findViewById(R.id.btn_withdrawal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof WithdrawFragment);
    }

    @Test
    public void topWinnersKeepTheDaysMaskedListAndDrawANewOneNextDay() throws Exception {
        MainActivity activity = HomeTest.home();
        RecyclerView list = openFromHome(activity, R.id.btn_top_winners).requireView().findViewById(R.id.recycler_top_winners);
        // The list holds ten winners; the screen stores the day's list in its own preferences as
        // entries split by semicolons, each a name, game type and amount split by a pipe.
        assertEquals(10, list.getAdapter().getItemCount());
        android.content.SharedPreferences winners = activity.getSharedPreferences("TopWinnersPrefs", 0);
        String today = winners.getString("winners_data", "");
        String[] first = today.split(";")[0].split("\\|");
        View row = bind(list, 0);
        assertEquals("1", HomeTest.text(row, R.id.tv_rank));
        assertEquals(first[1], HomeTest.text(row, R.id.tv_game_type));
        // The shown name masks the stored one: same length and first letter, with asterisks among
        // the rest.
        String name = HomeTest.text(row, R.id.tv_winner_name);
        assertEquals(first[0].length(), name.length());
        assertEquals(first[0].charAt(0), name.charAt(0));
        assertTrue(name.contains("*"));
        // The expected amount is built from the stored value with the same number pattern and a
        // rupee sign.
        assertEquals("₹" + new java.text.DecimalFormat("#,##,###.00").format(Integer.parseInt(first[2])),
                HomeTest.text(row, R.id.tv_win_amount));

        // Reopening on the same day must reuse the stored list instead of drawing new winners.
        activity.onBackPressed();
        openFromHome(activity, R.id.btn_top_winners);
        assertEquals(today, winners.getString("winners_data", ""));

        // Backdating the stored update day makes the next open treat the list as stale, so a new
        // list is drawn and a new day stored.
        winners.edit().putString("last_update_date", "2000-01-01").commit();
        activity.onBackPressed();
        openFromHome(activity, R.id.btn_top_winners);
        assertNotEquals(today, winners.getString("winners_data", ""));
        assertNotEquals("2000-01-01", winners.getString("last_update_date", ""));
    }

    @Test
    public void chartOpensTheChartPageWithItsTitle() throws Exception {
        MainActivity activity = HomeTest.home();
        activity.findViewById(R.id.btn_chart).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The chart activity is built from the intent Home started, so it gets exactly what Home
        // put there; it must show the Chart title, load its page in the WebView and finish on
        // back.
        WebViewActivity chart = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("Chart", HomeTest.text(chart.getWindow().getDecorView(), R.id.tv_title));
        ShadowWebView web = shadowOf((android.webkit.WebView) chart.findViewById(R.id.webview));
        assertEquals("https://matka-world.com", web.getLastLoadedUrl());
        chart.findViewById(R.id.btn_back).performClick();
        assertTrue(chart.isFinishing());
    }
}
