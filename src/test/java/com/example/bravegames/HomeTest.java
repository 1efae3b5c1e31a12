/*
 * Tests MainActivity's home screen against the shared test server: the live results list, game
 * cards, three reload paths, the cashback banner, the update dialog and taps that open
 * BettingDialogFragment. home(), text() and dialogView() are package-visible and reused by the
 * other tests. Each test changes server.state() before or after starting the activity, then uses
 * await or an advance of the looper clock to let the asynchronous load or a periodic timer show
 * the change.
 */
package com.example.bravegames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The home screen against the server.
 */
public class HomeTest extends PhoneTest {

    /**
     * Logs the default user in and starts MainActivity through its full lifecycle; the idle runs
     * the first posted fragment work before the activity is returned.
     */
    static MainActivity home() throws Exception {
        loginRavi();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Appends an active result dated today. Its id is the current result count plus 10, so with
     * two existing results it gets 12. reveal_at is countdown seconds from now in milliseconds, so
     * 120 reveals two minutes ahead, while 0 reveals immediately.
     */
    private static void addResult(int game, String result, int countdown, boolean loading) {
        JsonObject r = new JsonObject();
        r.addProperty("id", server.state().getAsJsonArray("results").size() + 10);
        r.addProperty("game", game);
        r.addProperty("result", result);
        r.addProperty("date", java.time.LocalDate.now().toString());
        r.addProperty("reveal_at", System.currentTimeMillis() + countdown * 1000L);
        r.addProperty("is_loading_active", loading);
        r.addProperty("is_active", true);
        server.state().getAsJsonArray("results").add(r);
    }

    @Test
    public void liveResultsShowCountdownAndLoadingAndHideWhenNone() throws Exception {
        addResult(1, "340-7", 120, false);
        addResult(4, "560-1", 0, true);
        MainActivity activity = home();
        RecyclerView results = activity.findViewById(R.id.rv_results);
        // The two added results join two already active ones, giving four rows; waiting on the
        // child count as well ensures the rows are laid out.
        await(() -> results.getAdapter().getItemCount() == 4 && results.getChildCount() == 4);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.results_section).getVisibility());

        // Row 2 is the first added result, the one for game 1, which the list names MILAN DAY.
        // With 120 seconds set, the countdown still reads above 100 and the result text stays
        // hidden.
        View counting = results.getChildAt(2);
        assertEquals("MILAN DAY", text(counting, R.id.tv_game_name));
        assertEquals(View.VISIBLE, counting.findViewById(R.id.tv_countdown).getVisibility());
        assertEquals(View.GONE, counting.findViewById(R.id.tv_result).getVisibility());
        assertTrue(Integer.parseInt(text(counting, R.id.tv_countdown)) > 100);
        View drawing = results.getChildAt(3);
        assertEquals(View.VISIBLE, drawing.findViewById(R.id.tv_loading).getVisibility());
        assertEquals("Loading...", text(drawing, R.id.tv_loading));

        // Every result is deactivated, and five seconds of looper time let the periodic reload see
        // the empty set and hide the section.
        server.state().getAsJsonArray("results").getAsJsonArray().forEach(r -> r.getAsJsonObject().addProperty("is_active", false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> activity.findViewById(R.id.results_section).getVisibility() == View.GONE);
    }

    @Test
    public void gameCardsShowTheServersTimesStatusResultAndSection() throws Exception {
        // At 14:45 Kalyan, which opens at 15:45, still takes bets and shows green on a gold card,
        // while Time Bazar is already closed and shows red on a card with a zero background.
        clockAt(14, 45);
        addResult(7, "", 0, true);
        MainActivity activity = home();
        View kalyan = activity.findViewById(R.id.game_kalyan);
        await(() -> text(kalyan, R.id.tv_open_time_kalyan).equals("15:45:00"));
        assertEquals("17:15:00", text(kalyan, R.id.tv_close_bid_time_kalyan));
        assertEquals("BETTING IS OPEN", text(kalyan, R.id.tv_betting_status_kalyan));
        assertEquals(0xFF99CC00, ((TextView) kalyan.findViewById(R.id.tv_betting_status_kalyan)).getCurrentTextColor());
        assertEquals("123-6", text(kalyan, R.id.tv_result_kalyan));
        assertEquals(0xFFFFD700, ((CardView) kalyan).getCardBackgroundColor().getDefaultColor());

        View timeBazar = activity.findViewById(R.id.game_time_bazar);
        assertEquals("BETTING IS CLOSED", text(timeBazar, R.id.tv_betting_status_time_bazar));
        assertEquals(0xFFFF4444, ((TextView) timeBazar.findViewById(R.id.tv_betting_status_time_bazar)).getCurrentTextColor());
        assertEquals(0, ((CardView) timeBazar).getCardBackgroundColor().getDefaultColor());
        assertEquals("Loading...", text(activity.findViewById(R.id.game_karnataka_gold), R.id.tv_result_karnataka_gold));

        // Milan Day's card in the main list is hidden and its copy in the closed section is shown,
        // with its betting status hidden.
        View milanDay = activity.findViewById(R.id.closed_game_milan_day);
        assertEquals(View.GONE, activity.findViewById(R.id.game_milan_day).getVisibility());
        assertEquals(View.VISIBLE, milanDay.getVisibility());
        assertEquals(View.GONE, milanDay.findViewById(R.id.tv_betting_status_milan_day).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.closed_games_header).getVisibility());

        // Leaving home stops its timers, so nothing of it stays queued on the main thread.
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_wallet);
        // Ten seconds of looper time would run any timer still posted. The queue dump is then
        // searched for HomeFragment, and the dump itself serves as the failure message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        StringBuilder queued = new StringBuilder();
        Looper.getMainLooper().dump(queued::append, "");
        assertFalse(queued.toString(), queued.toString().contains("HomeFragment"));
    }

    @Test
    public void refreshButtonSwipeAndTheFiveSecondTimerReloadTheScreen() throws Exception {
        clockAt(14, 45);
        MainActivity activity = home();
        View kalyan = activity.findViewById(R.id.game_kalyan);
        await(() -> text(kalyan, R.id.tv_result_kalyan).equals("123-6"));

        // Each of the three reload paths adds a newer result for game 2 and waits for it to appear
        // on the Kalyan card.
        addResult(2, "250-7", 0, false);
        activity.findViewById(R.id.btn_refresh_games).performClick();
        await(() -> text(kalyan, R.id.tv_result_kalyan).equals("250-7"));

        addResult(2, "380-1", 0, false);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh_layout);
        // The refresh listener is read from a private field through reflection and called
        // directly, because setRefreshing never notifies it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        await(() -> text(kalyan, R.id.tv_result_kalyan).equals("380-1"));

        addResult(2, "470-1", 0, false);
        // This time nothing is tapped, so only the five-second periodic reload can bring in 470-1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> text(kalyan, R.id.tv_result_kalyan).equals("470-1"));
    }

    @Test
    public void cashbackBannerFollowsTheServerAndAnActiveUpdateShowsItsDialog() throws Exception {
        server.state().getAsJsonObject("app_update").addProperty("is_active", true);
        MainActivity activity = home();
        View banner = activity.findViewById(R.id.iv_cashback_banner);
        await(() -> banner.getVisibility() == View.VISIBLE);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(update.isShowing());
        assertEquals("A new version of BraveGames is available", shadowOf(update).getMessage().toString());

        // An empty image URL hides the banner after the next refresh.
        server.state().getAsJsonObject("cashback_banner").addProperty("image", "");
        activity.findViewById(R.id.btn_refresh_games).performClick();
        await(() -> banner.getVisibility() == View.GONE);
    }

    @Test
    public void tappingCardsOpensTheBettingDialogOrSaysWhenItOpens() throws Exception {
        clockAt(14, 45);
        // The tenth game is removed from the server's list before the screen loads.
        server.state().getAsJsonArray("games").remove(9);
        MainActivity activity = home();
        await(() -> text(activity.findViewById(R.id.game_kalyan), R.id.tv_open_time_kalyan).equals("15:45:00"));

        activity.findViewById(R.id.game_time_bazar).performClick();
        // A closed card in the main list and a card in the closed section answer with different
        // toasts, and neither opens the dialog.
        assertEquals("Game will be open at 7 AM", toast());
        activity.findViewById(R.id.closed_game_milan_day).performClick();
        assertEquals("Game will be open soon", toast());

        activity.findViewById(R.id.game_kalyan).performClick();
        assertEquals("KALYAN", text(dialogView(activity), R.id.tv_dialog_title));
        // Kalyan's times are shown in 24-hour form with seconds, while Main Bazar's below are
        // shown in 12-hour form, each with open, close and both bid cut-off times.
        assertEquals("Open: 15:45:00 | Close: 17:45:00\nOpen Bid Till: 15:15:00 | Close Bid Till: 17:15:00",
                text(dialogView(activity), R.id.tv_game_info));
        ((BettingDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("betting_dialog")).dismiss();

        activity.findViewById(R.id.game_main_bazar).performClick();
        assertEquals("Open: 09:30 PM | Close: 11:30 PM\nOpen Bid Till: 09:00 PM | Close Bid Till: 11:00 PM",
                text(dialogView(activity), R.id.tv_game_info));
        ViewGroup options = dialogView(activity).findViewById(R.id.layout_betting_options);
        // The betting dialog for Main Bazar offers six betting options.
        assertEquals(6, options.getChildCount());
    }

    /**
     * Idles first so the dialog's show transaction has committed, and asserts that the tagged
     * fragment exists before reading its view.
     */
    static View dialogView(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        BettingDialogFragment dialog = (BettingDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("betting_dialog");
        assertNotNull(dialog);
        return dialog.requireView();
    }
}
