/*
 * Covers the session around MainActivity. A start without a session sends the user to login, and
 * login validates its fields and writes its prefs. The tests also check the drawer header and
 * toggle, the balance poll, the share, rate and logout entries, back handling and keeping the open
 * tab across recreation. Most tests log the default user in first and then start MainActivity
 * against the shared test server. settle() finishes drawer animations that Robolectric would
 * otherwise leave part-way.
 */
package com.example.bravegames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Start, login, the main screen, its balance, the drawer actions and back.
 */
public class LoginAndMainTest extends PhoneTest {

    private MainActivity startMain() throws Exception {
        loginRavi();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Robolectric draws no frames, so the drawer's slide is finished by hand.
     */
    private static void settle(DrawerLayout drawer) {
        // Advancing the clock one second lets the drag helper's scroller run out, so one
        // computeScroll places the drawer at its final position. The last idle then runs anything
        // that step posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startLoggedOutOpensLoginAndFinishes() {
        // With no stored session, MainActivity starts LoginActivity and finishes itself during
        // setup.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPasswordThenStoresTheSession() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = activity.findViewById(R.id.et_phone);
        EditText password = activity.findViewById(R.id.et_password);

        // Phone number without a password is refused locally. A wrong password is refused by the
        // server and leaves is_logged_in unset. The right one stores the session and then opens
        // MainActivity.
        phone.setText("9876543210");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("Please enter phone number and password", toast());

        password.setText("wrong");
        activity.findViewById(R.id.btn_login).performClick();
        await(() -> "Invalid phone number or password".equals(toast()));
        assertFalse(prefs().getBoolean("is_logged_in", false));

        password.setText("ravi123");
        activity.findViewById(R.id.btn_login).performClick();
        await(activity::isFinishing);
        assertTrue(prefs().getBoolean("is_logged_in", false));
        assertEquals("Ravi Kumar", prefs().getString("name", null));
        assertEquals("9876543210", prefs().getString("phone", null));
        assertFalse(prefs().getString("auth_token", "").isEmpty());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainScreenShowsTheUserInTheDrawerAndTheMenuButtonTogglesIt() throws Exception {
        MainActivity activity = startMain();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals("Ravi Kumar", ((TextView) nav.getHeaderView(0).findViewById(R.id.tv_customer_name)).getText().toString());
        assertEquals("9876543210", ((TextView) nav.getHeaderView(0).findViewById(R.id.tv_mobile_number)).getText().toString());

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The menu button opens the drawer from the END side and closes it again on the second
        // press.
        activity.findViewById(R.id.btn_menu).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        activity.findViewById(R.id.btn_menu).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));
    }

    @Test
    public void balanceComesFromTheServerAndRefreshesEveryFiveSeconds() throws Exception {
        MainActivity activity = startMain();
        TextView balance = activity.findViewById(R.id.tv_balance);
        // The balance is shown with two decimals and is also written as strings to prefs, together
        // with the withdrawal balance.
        await(() -> balance.getText().toString().equals("₹1000.00"));
        assertEquals("1000.00", prefs().getString("balance", null));
        assertEquals("500.00", prefs().getString("withdrawal_balance", null));

        // The first user's balance is changed on the server, and five seconds of looper time
        // trigger the periodic reload that shows it.
        server.state().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("balance", 750);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> balance.getText().toString().equals("₹750.00"));
    }

    @Test
    public void logoutClearsTheSessionAndShareAndRateAnswer() throws Exception {
        MainActivity activity = startMain();
        NavigationView nav = activity.findViewById(R.id.nav_view);

        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        // Share starts a chooser intent, and Rate App only shows a toast.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        nav.getMenu().performIdentifierAction(R.id.nav_rate_app, 0);
        assertEquals("Rate App", toast());

        // Logout removes the token, clears the logged-in flag and returns to LoginActivity.
        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        assertTrue(activity.isFinishing());
        assertNull(prefs().getString("auth_token", null));
        assertFalse(prefs().getBoolean("is_logged_in", false));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClosesTheDrawerThenReturnsHomeThenExitsOnTheSecondPress() throws Exception {
        MainActivity activity = startMain();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The drawer is opened without animation so it is open at once; closing it by back is
        // animated, so it needs settle.
        drawer.openDrawer(GravityCompat.END, false);
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));

        BottomNavigationView bottom = activity.findViewById(R.id.bottom_navigation);
        bottom.setSelectedItemId(R.id.nav_wallet);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof WalletFragment);
        // Back on a tab other than Home returns to HomeFragment and reselects the Home item
        // instead of exiting.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
        assertEquals(R.id.nav_home, bottom.getSelectedItemId());

        // The first back press on Home only shows a toast. The second, issued right away, finishes
        // the activity.
        activity.onBackPressed();
        assertEquals("Press back again to exit", toast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRecreatedScreenKeepsTheOpenTab() throws Exception {
        loginRavi();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((BottomNavigationView) main.get().findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_wallet);
        shadowOf(Looper.getMainLooper()).idle();
        // Recreation keeps the Wallet fragment and its selected bottom-navigation item instead of
        // returning to Home.
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof WalletFragment);
        assertEquals(R.id.nav_wallet, ((BottomNavigationView) main.get().findViewById(R.id.bottom_navigation)).getSelectedItemId());
    }
}
