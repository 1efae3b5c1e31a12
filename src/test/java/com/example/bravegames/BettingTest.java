/*
 * Drives each bet screen the way a user does. betScreen taps KALYAN's card on the home screen,
 * picks an option in the betting dialog, and returns the view of the dialog fragment tagged
 * "bet_screen". The tests then type numbers and amounts and tap submit. They check first the
 * toasts that refuse bad input, and then, after the server answers, the bets and balances read
 * straight from the server's state. Within a test one activity is shared, so each later betScreen
 * call reopens the dialog on the same home screen. The clock is fixed before every test, and the
 * default locale is restored after it.
 */
package com.example.bravegames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.util.Locale;

/**
 * The four bet screens, reached from a game card through the betting dialog.
 */
public class BettingTest extends PhoneTest {

    /**
     * Built on the first betScreen call and reused for the rest of the test. The refused-bet test
     * builds its own activity after logging in as another user.
     */
    private MainActivity activity;
    /**
     * Saved so that the jodi test's switch to Persian doesn't carry over into other tests.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void kalyanOpen() {
        // 14:45 is an hour before KALYAN's 15:45:00 open time, and both its open and close bets
        // are accepted in these tests.
        clockAt(14, 45);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * Taps KALYAN's card, then the option with the given title in the betting dialog.
     */
    private View betScreen(String option) throws Exception {
        // Loads the home screen only once. It waits until KALYAN's card shows the server's open
        // time, so the card tap below has a loaded game to open.
        if (activity == null) {
            activity = HomeTest.home();
            await(() -> HomeTest.text(activity.findViewById(R.id.game_kalyan), R.id.tv_open_time_kalyan).equals("15:45:00"));
        }
        activity.findViewById(R.id.game_kalyan).performClick();
        ViewGroup options = HomeTest.dialogView(activity).findViewById(R.id.layout_betting_options);
        // Options are matched by card title, so the test follows the text a user sees and not the
        // order of the options.
        for (int i = 0; i < options.getChildCount(); i++) {
            if (((TextView) options.getChildAt(i).findViewById(R.id.tv_card_title)).getText().toString().equals(option)) {
                options.getChildAt(i).performClick();
            }
        }
        // Runs the pending main-looper work so the bet screen fragment is added before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // If the fragment or its view is missing, the test fails here rather than at a later
        // click.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("bet_screen")).requireView();
    }

    /**
     * The amount field next to a number in a Single Ank or Jodi grid.
     */
    private static EditText amountFor(ViewGroup rows, String number) {
        // The grid is a list of rows, and each row holds cells that have a number label and their
        // own amount field.
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                if (HomeTest.text(row.getChildAt(i), R.id.tv_number).equals(number)) {
                    return row.getChildAt(i).findViewById(R.id.et_amount);
                }
            }
        }
        // If no cell shows that number, the number itself becomes the failure message.
        throw new AssertionError(number);
    }

    private static JsonObject user(int index) {
        // Reads the server's stored state, so balances and bets are checked as the server holds
        // them, not as the app displays them.
        return server.state().getAsJsonArray("users").get(index).getAsJsonObject();
    }

    private static JsonArray bets() {
        return server.state().getAsJsonArray("bets");
    }

    private static void submit(View screen) {
        screen.findViewById(R.id.btn_submit_bid).performClick();
    }

    /**
     * Submits, then sees the button off until the answer, and closes the screen before it comes.
     */
    private void submitAndClose(View screen) {
        // Submitting and then closing at once checks that a bet already sent is still placed and
        // reported after its screen is gone.
        submit(screen);
        // The button goes off as soon as the request is sent and stays off while the request is in
        // flight.
        assertFalse(screen.findViewById(R.id.btn_submit_bid).isEnabled());
        screen.findViewById(R.id.btn_close_dialog).performClick();
        // Forces the dismissal to complete now, so the server's answer arrives after the screen
        // has closed.
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    private static void set(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void singleAnkPlacesOneBetPerNumberInEachSession() throws Exception {
        // The refusals come in order: no amount at all, then an amount under ₹10, then a valid
        // bet.
        View open = betScreen("Single Ank - Open");
        ViewGroup numbers = open.findViewById(R.id.layout_numbers);
        submit(open);
        assertEquals("Please enter amount for at least one number", toast());
        amountFor(numbers, "3").setText("5");
        submit(open);
        assertEquals("Minimum ₹10 for number 3", toast());

        amountFor(numbers, "3").setText("20");
        amountFor(numbers, "7").setText("30");
        // The button label totals the amounts live: 20 + 30 gives ₹50 over two numbers.
        assertEquals("Place Bid - ₹50 (2 numbers)", ((Button) open.findViewById(R.id.btn_submit_bid)).getText().toString());
        submit(open);
        assertFalse(open.findViewById(R.id.btn_submit_bid).isEnabled());
        await(() -> "All bids placed successfully! Total: ₹50".equals(toast()));
        // The user starts with ₹1000, so 1000 − 20 − 30 leaves 950.
        assertEquals(950, user(0).get("balance").getAsInt());

        // The close session reuses the same home screen. Its ₹15 bet takes the balance from 950 to
        // 935.
        View close = betScreen("Single Ank - Close");
        amountFor(close.findViewById(R.id.layout_numbers), "9").setText("15");
        submitAndClose(close);
        await(() -> "All bids placed successfully! Total: ₹15".equals(toast()));
        assertEquals(935, user(0).get("balance").getAsInt());
        assertEquals(3, bets().size());
        // Bets are stored in the order placed, so index 2 is the close-session bet on 9, after the
        // two open-session bets.
        JsonObject last = bets().get(2).getAsJsonObject();
        assertEquals("single_ank", last.get("bet_type").getAsString());
        assertEquals("9", last.get("number").getAsString());
        assertEquals("close", last.get("session").getAsString());
        // 2 is KALYAN's game id on the server.
        assertEquals(2, last.get("game").getAsInt());
    }

    @Test
    public void jodiPlacesBetsOnTheHundredJodisInTheOpenSession() throws Exception {
        View jodi = betScreen("Jodi");
        ViewGroup jodis = jodi.findViewById(R.id.layout_jodis);
        // The hundred jodis, 00 to 99, fill 17 rows of the grid.
        assertEquals(17, jodis.getChildCount());
        submit(jodi);
        assertEquals("Please add at least one jodi with amount", toast());
        // A 9 is refused as under the ₹10 minimum.
        amountFor(jodis, "00").setText("9");
        submit(jodi);
        assertEquals("Minimum ₹10 for jodi 00", toast());
        // Eleven nines is larger than an int can hold, and the screen refuses it as an invalid
        // amount rather than as a large bet.
        amountFor(jodis, "00").setText("99999999999");
        submit(jodi);
        assertEquals("Invalid amount for jodi 00", toast());

        amountFor(jodis, "00").setText("10");
        amountFor(jodis, "99").setText("40");
        // A phone set to Persian still sends the date in Latin digits.
        Locale.setDefault(Locale.forLanguageTag("fa"));
        // The locale switch happens just before submit, so the request date is built under Persian
        // defaults.
        submitAndClose(jodi);
        await(() -> "All bids placed successfully! Total: ₹50".equals(toast()));
        // ₹10 on 00 plus ₹40 on 99 takes 1000 down to 950.
        assertEquals(950, user(0).get("balance").getAsInt());
        for (int i = 0; i < 2; i++) {
            assertEquals("jodi", bets().get(i).getAsJsonObject().get("bet_type").getAsString());
            assertEquals("open", bets().get(i).getAsJsonObject().get("session").getAsString());
            // LocalDate.toString always prints yyyy-MM-dd in Latin digits, so this compares the
            // sent date against the Latin form.
            assertEquals(LocalDate.now().toString(), bets().get(i).getAsJsonObject().get("date").getAsString());
        }
    }

    /**
     * Taps every button in the ank grid whose label matches, which adds that ank to the selection.
     */
    private static void tapAnk(View screen, String ank) {
        ViewGroup grid = screen.findViewById(R.id.grid_ank);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((Button) grid.getChildAt(i)).getText().toString().equals(ank)) {
                grid.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void halfSangamPairsEverySelectedAnkWithEveryPana() throws Exception {
        View open = betScreen("Half Sangam - Open");
        submit(open);
        assertEquals("Please select at least one ank", toast());
        // With two anks chosen, the next refusal is for the missing pana.
        tapAnk(open, "2");
        tapAnk(open, "5");
        submit(open);
        assertEquals("Please enter at least one pana", toast());
        set(open, R.id.et_pana_input, "123, 45");
        submit(open);
        assertEquals("Invalid pana: 45 (must be 3 digits)", toast());
        set(open, R.id.et_pana_input, "123, 456");
        set(open, R.id.et_bid_amount, "5");
        submit(open);
        assertEquals("Minimum bid amount is ₹10", toast());
        set(open, R.id.et_bid_amount, "99999999999");
        submit(open);
        // As in the jodi test, eleven nines is refused as invalid, not as too small.
        assertEquals("Invalid bid amount", toast());
        set(open, R.id.et_bid_amount, "10");
        // Every ank pairs with every pana: 2 anks × 2 panas gives 4 combinations.
        assertEquals("Anks: 2 | Panas: 2 | Total Combinations: 4", HomeTest.text(open, R.id.tv_selected_combinations));
        submit(open);
        assertFalse(open.findViewById(R.id.btn_submit_bid).isEnabled());
        // Four bets of ₹10 each come to ₹40.
        await(() -> "All bids placed! Total: ₹40".equals(toast()));
        java.util.Set<String> numbers = new java.util.HashSet<>();
        bets().forEach(b -> numbers.add(b.getAsJsonObject().get("number").getAsString()));
        // In the open session each number is the pana followed by the ank, such as 123-2. A set is
        // used because the order of the four bets isn't asserted.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("123-2", "123-5", "456-2", "456-5")), numbers);

        View close = betScreen("Half Sangam - Close");
        tapAnk(close, "4");
        set(close, R.id.et_pana_input, "789");
        set(close, R.id.et_bid_amount, "20");
        submitAndClose(close);
        await(() -> "All bids placed! Total: ₹20".equals(toast()));
        JsonObject last = bets().get(4).getAsJsonObject();
        // In the close session the order flips to the ank followed by the pana, giving 4-789.
        assertEquals("4-789", last.get("number").getAsString());
        assertEquals("close", last.get("session").getAsString());
        // 1000 − 40 − 20 leaves 940.
        assertEquals(940, user(0).get("balance").getAsInt());
    }

    @Test
    public void fullSangamChecksBothPanasAndTheAmountThenPlacesTheBet() throws Exception {
        View full = betScreen("Full Sangam");
        // Each row holds the open pana, the close pana, the amount, and the toast expected. The
        // rows walk through the screen's checks one step further each time. 012 has three digits
        // but is under 100. 121 passes the digit and range checks but is not in OTCPanaData's
        // list, and that check comes before the close pana is looked at.
        String[][] refusals = {
                {"", "", "", "Please enter Open Pana"},
                {"12", "", "", "Open Pana must be 3 digits"},
                {"012", "", "", "Open Pana must be between 100 and 999"},
                {"12a", "", "", "Invalid Open Pana number"},
                {"123", "", "", "Please enter Close Pana"},
                {"121", "", "", "Invalid Open Pana (not in OTC list)"},
                {"123", "45", "", "Close Pana must be 3 digits"},
                {"123", "090", "", "Close Pana must be between 100 and 999"},
                {"123", "456", "", "Please enter bid amount"},
                {"123", "456", "9", "Minimum bid amount is ₹10"},
                {"123", "456", "99999999999", "Invalid bid amount"},
        };
        // Every row sets all three fields, so no text is left over from the row before.
        for (String[] r : refusals) {
            set(full, R.id.et_open_pana, r[0]);
            set(full, R.id.et_close_pana, r[1]);
            set(full, R.id.et_bid_amount, r[2]);
            submit(full);
            assertEquals(r[3], toast());
        }
        set(full, R.id.et_close_pana, "456");
        set(full, R.id.et_bid_amount, "25");
        // The open pana still holds 123 from the last refusal row, so only the close pana and the
        // amount are set before the bet goes through.
        submitAndClose(full);
        await(() -> "Bid placed successfully! Amount: ₹25".equals(toast()));
        JsonObject bet = bets().get(0).getAsJsonObject();
        assertEquals("full_sangam", bet.get("bet_type").getAsString());
        // A full sangam is a single bet whose number joins the open and close panas with a dash.
        assertEquals("123-456", bet.get("number").getAsString());
        // 1000 − 25 leaves 975.
        assertEquals(975, user(0).get("balance").getAsInt());
    }

    /**
     * A second user with ₹50 bets ₹60. The server refuses it, the screen reports that none of the
     * one bid was placed, and neither the balance nor the bet list changes.
     */
    @Test
    public void aBetTheServerRefusesReportsItsFailureAndKeepsTheBalance() throws Exception {
        // Logs in as the second user and builds a fresh MainActivity for that session instead of
        // the shared one.
        login("9123456780", "priya123");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> HomeTest.text(activity.findViewById(R.id.game_kalyan), R.id.tv_open_time_kalyan).equals("15:45:00"));
        View open = betScreen("Single Ank - Open");
        amountFor(open.findViewById(R.id.layout_numbers), "1").setText("60");
        submit(open);
        await(() -> "0 out of 1 bids placed successfully!".equals(toast()));
        // The balance stays at 50 and no bet is stored, so a refused bet leaves the server's state
        // as it was.
        assertEquals(50, user(1).get("balance").getAsInt());
        assertEquals(0, bets().size());
    }
}
