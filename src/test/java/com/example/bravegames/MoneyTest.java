/*
 * Drives the money screens of the app against the local test server: Add Money, the Wallet tab,
 * Withdraw and Bid History. Each test reaches a screen either by clicking on Home or through
 * tab(), which opens Home once and then switches the bottom navigation. current() idles the main
 * looper and reads whichever fragment sits in the container. Form checks type a value, press the
 * submit button and read the latest toast, and uploads go through pickImage(), which answers the
 * chooser the screen started. Results are confirmed on screen by binding list rows, and in the
 * server's live state.
 */
package com.example.bravegames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.bravegames.api.RetrofitClient;
import com.example.bravegames.models.BidRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * Add Money, the Wallet, Withdraw and Bid History tabs.
 */
public class MoneyTest extends PhoneTest {

    /**
     * Main activity shared by the helpers. JUnit builds a new test instance for each test, so this
     * starts null and is set either by tab() or directly by a test.
     */
    private MainActivity activity;

    /**
     * Opens Home on first use only, then selects the given bottom-navigation item and returns the
     * fragment that ends up in the container; later calls reuse the same activity.
     */
    private Fragment tab(int item) throws Exception {
        if (activity == null) {
            activity = HomeTest.home();
            // Blocks until the app has written a balance into the preferences, so the tabs are
            // only opened after Home has finished storing it.
            await(() -> prefs().getString("balance", null) != null);
        }
        ((com.google.android.material.bottomnavigation.BottomNavigationView) activity.findViewById(R.id.bottom_navigation))
                .setSelectedItemId(item);
        return current();
    }

    private Fragment current() {
        // Idling first runs the pending fragment transaction from a click or tab change; looking
        // up before it would return the previous screen's fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Answers the image picker the screen opened with a picture from the stand-in's media.
     */
    private void pickImage() throws Exception {
        // Copies the bundled PNG to a temp file so the screen receives a real file Uri it can
        // read, as a gallery pick would give.
        File image = File.createTempFile("pick", ".png");
        Files.copy(Paths.get("stubs/media/payment-qr.png"), image.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The screen must have started a chooser for result; the assertion fails if it launched
        // something else.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Delivers RESULT_OK with the file Uri against that same chooser intent, then idles so the
        // screen's result handling runs before the test continues.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lists fill asynchronously from the server, so this waits for the adapter to hold at least i
     * + 1 items before binding row i outside any layout.
     */
    private static View row(RecyclerView list, int i) throws InterruptedException {
        await(() -> list.getAdapter().getItemCount() > i);
        return bind(list, i);
    }

    @Test
    public void addMoneyChecksTheFormAndSendsAPendingRequest() throws Exception {
        // Opens Home directly rather than through tab(), so there is no balance wait; the form
        // comes from Home's Add Money button.
        activity = HomeTest.home();
        activity.findViewById(R.id.btn_add_money).performClick();
        View form = current().requireView();
        ImageView qr = form.findViewById(R.id.iv_qr_code);
        // The 48 px launcher icon stands in until Glide has the server's QR, scaled to the view.
        await(() -> ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() > 48);

        EditText amount = form.findViewById(R.id.et_amount);
        // A preset amount button fills the field and also rewrites the confirm button's label with
        // that amount.
        form.findViewById(R.id.btn_amount_2000).performClick();
        assertEquals("2000", amount.getText().toString());
        assertEquals("Add Money - ₹2000", HomeTest.text(form, R.id.btn_add_money_confirm));

        // Each pair is an input and the toast it must produce, in the order the form checks them:
        // empty, non-numeric, zero, below the 100 minimum, and finally 150, which passes every
        // amount check but still has no screenshot.
        String[][] refusals = {{"", "Please enter amount"}, {"12a", "Invalid amount"}, {"0", "Amount must be greater than 0"},
                {"99", "Minimum amount is ₹100"}, {"150", "Please upload payment screenshot"}};
        for (String[] r : refusals) {
            amount.setText(r[0]);
            form.findViewById(R.id.btn_add_money_confirm).performClick();
            assertEquals(r[1], toast());
        }

        form.findViewById(R.id.btn_upload_screenshot).performClick();
        pickImage();
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_screenshot_status).getVisibility());
        form.findViewById(R.id.btn_add_money_confirm).performClick();
        // Success clears the amount field; waiting for that keeps the toast from being read before
        // the server's reply has been handled.
        await(() -> amount.getText().toString().isEmpty());
        assertEquals("Payment request submitted successfully! Wait for admin approval.", toast());
        assertEquals(View.GONE, form.findViewById(R.id.tv_screenshot_status).getVisibility());

        // A second request; the user goes to the Wallet tab before its answer comes.
        amount.setText("200");
        form.findViewById(R.id.btn_upload_screenshot).performClick();
        pickImage();
        // Counting toasts now lets the later wait tell the new success toast apart from the
        // identical one shown for the first request.
        int toasts = ShadowToast.shownToastCount();
        Fragment addMoney = current();
        // The server's handler routes each request inside a block synchronized on the server
        // object, so holding its monitor here keeps the submitted request unanswered until this
        // block ends.
        synchronized (server) { // the stand-in answers once Add Money is gone
            form.findViewById(R.id.btn_add_money_confirm).performClick();
            tab(R.id.nav_wallet);
            // Runs a second of looper time so the tab switch, including detaching Add Money,
            // completes while the reply is still held back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // A null context proves the fragment is detached before its response arrives; the
            // toast awaited below then shows the reply is still reported.
            assertNull(addMoney.getContext());
        }
        await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Payment request submitted successfully! Wait for admin approval.", toast());

        // Payment history lists newest first, so the 200 request just submitted is row 0 and still
        // pending.
        RecyclerView payments = tab(R.id.nav_wallet).requireView().findViewById(R.id.recycler_payment_history);
        View newest = row(payments, 0);
        assertEquals("₹200", HomeTest.text(newest, R.id.tv_payment_amount));
        assertEquals("Pending", HomeTest.text(newest, R.id.tv_payment_status));
    }

    @Test
    public void walletShowsBalancesButtonsAndRequestStatuses() throws Exception {
        // The figures come from the server's seed data, shown with two decimals.
        View wallet = tab(R.id.nav_wallet).requireView();
        assertEquals("₹1000.00", HomeTest.text(wallet, R.id.tv_available_balance));
        assertEquals("₹500.00", HomeTest.text(wallet, R.id.tv_withdrawal_balance_wallet));

        RecyclerView payments = wallet.findViewById(R.id.recycler_payment_history);
        // Row 0 is a rejected request, whose remarks carry a Rejected prefix; row 1 is an approved
        // one labelled Success with its remarks view hidden.
        View rejected = row(payments, 0);
        assertEquals("Rejected", HomeTest.text(rejected, R.id.tv_payment_status));
        assertEquals("Rejected: Screenshot unclear", HomeTest.text(rejected, R.id.tv_payment_remarks));
        View approved = row(payments, 1);
        assertEquals("Success", HomeTest.text(approved, R.id.tv_payment_status));
        assertEquals("₹500", HomeTest.text(approved, R.id.tv_payment_amount));
        assertEquals(View.GONE, approved.findViewById(R.id.tv_payment_remarks).getVisibility());

        wallet.findViewById(R.id.btn_add_money_wallet).performClick();
        assertTrue(current() instanceof AddMoneyFragment);
        // The Wallet tab is selected again because Add Money replaced it; its withdraw button must
        // also move the bottom navigation's selection to the Withdraw item, not just swap the
        // fragment.
        tab(R.id.nav_wallet).requireView().findViewById(R.id.btn_withdraw_wallet).performClick();
        assertTrue(current() instanceof WithdrawFragment);
        assertEquals(R.id.nav_withdraw,
                ((com.google.android.material.bottomnavigation.BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).getSelectedItemId());
    }

    @Test
    public void withdrawByPhoneAndByQrAfterItsChecks() throws Exception {
        View form = tab(R.id.nav_withdraw).requireView();
        assertEquals("₹500.00", HomeTest.text(form, R.id.tv_withdrawal_balance));
        // The user starts with no withdrawals; waiting for the empty-history message lets the
        // list's load settle before the form checks run.
        await(() -> form.findViewById(R.id.tv_no_withdrawals).getVisibility() == View.VISIBLE);
        // Checks run in order against a withdrawal balance of 500: empty amount, then 600, which
        // exceeds it, then a valid 200 that still lacks a phone number; the 200 stays in the field
        // for the submit below.
        String[][] refusals = {{"", "Please enter amount"}, {"600", "Insufficient withdrawal balance"}, {"200", "Please enter phone number"}};
        for (String[] r : refusals) {
            ((EditText) form.findViewById(R.id.et_withdraw_amount)).setText(r[0]);
            form.findViewById(R.id.btn_withdraw_money).performClick();
            assertEquals(r[1], toast());
        }

        ((EditText) form.findViewById(R.id.et_phone_number)).setText("9988776655");
        form.findViewById(R.id.btn_withdraw_money).performClick();
        RecyclerView list = form.findViewById(R.id.recycler_withdraw_history);
        View phone = row(list, 0);
        assertEquals("Withdrawal request submitted", toast());
        assertEquals("₹200", HomeTest.text(phone, R.id.tv_withdraw_amount));
        assertEquals("via Phone: 9988776655", HomeTest.text(phone, R.id.tv_withdraw_method));
        assertEquals("Pending", HomeTest.text(phone, R.id.tv_withdraw_status));
        // created_at comes from the server as a UTC instant. Its first 16 characters hold date,
        // hours and minutes, and adding 330 minutes converts to IST, so 15:30 UTC becomes 21:00,
        // expected as 9:00 PM after the unpadded day and the month and year.
        String created = server.state().getAsJsonArray("withdrawals").get(0).getAsJsonObject().get("created_at").getAsString();
        java.time.LocalDateTime ist = java.time.LocalDateTime.parse(created.substring(0, 16)).plusMinutes(330);
        assertEquals(ist.getDayOfMonth() + " " + ist.format(java.time.format.DateTimeFormatter.ofPattern("MMM yyyy, h:mm a", java.util.Locale.US)),
                HomeTest.text(phone, R.id.tv_withdraw_date));
        // The server debits the withdrawal balance as soon as the request is made: 500 − 200
        // leaves 300.
        assertEquals(300, server.state().getAsJsonArray("users").get(0).getAsJsonObject().get("withdrawal_balance").getAsInt());

        // Choosing the QR method reveals the upload area; submitting 100 before any image is
        // picked must be refused.
        form.findViewById(R.id.rb_qr_payment).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_qr_code_container).getVisibility());
        ((EditText) form.findViewById(R.id.et_withdraw_amount)).setText("100");
        form.findViewById(R.id.btn_withdraw_money).performClick();
        assertEquals("Please upload QR code", toast());
        form.findViewById(R.id.btn_upload_qr).performClick();
        pickImage();
        form.findViewById(R.id.btn_withdraw_money).performClick();
        // The new QR withdrawal sits first in the on-screen list, while the server's array keeps
        // creation order, so there it is index 1.
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("via QR Code", HomeTest.text(row(list, 0), R.id.tv_withdraw_method));
        assertEquals("qr", server.state().getAsJsonArray("withdrawals").get(1).getAsJsonObject().get("payment_method").getAsString());
    }

    @Test
    public void bidHistoryListsTheUsersBetsWithHalfSangamLabels() throws Exception {
        // Starts on an empty history, showing the empty-state view before any bets exist.
        View empty = tab(R.id.nav_bid_history).requireView();
        await(() -> empty.findViewById(R.id.tv_empty_state).getVisibility() == View.VISIBLE);

        String token = prefs().getString("auth_token", "");
        // The two bids go straight through the API with the stored token rather than the UI, one
        // per session, with the pana and ank halves swapped.
        RetrofitClient.getApiService().submitBid("Token " + token, new BidRequest(6, "half_sangam", "123-4", 10, "2026-12-16", "open")).execute();
        RetrofitClient.getApiService().submitBid("Token " + token, new BidRequest(6, "half_sangam", "5-678", 20, "2026-12-16", "close")).execute();
        // The list is looked up again after both bids exist; row 0 is the later close-session bid
        // because the server returns newest first.
        RecyclerView list = tab(R.id.nav_bid_history).requireView().findViewById(R.id.rv_bid_history);
        View close = row(list, 0);
        assertEquals("SRIDEVI", HomeTest.text(close, R.id.tv_bid_game_name));
        assertEquals("Half Sangam", HomeTest.text(close, R.id.tv_bid_type));
        // For a close-session half sangam, 5-678 reads as open ank 5 and close pana 678; the
        // open-session 123-4 reads the other way, open pana 123 and close ank 4.
        assertEquals("OA:5 CP:678", HomeTest.text(close, R.id.tv_bid_number));
        assertEquals("₹20", HomeTest.text(close, R.id.tv_bid_amount));
        assertEquals("close", HomeTest.text(close, R.id.tv_bid_session));
        assertEquals("OP:123 CA:4", HomeTest.text(row(list, 1), R.id.tv_bid_number));
    }
}
