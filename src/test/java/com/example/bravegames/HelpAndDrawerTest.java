/*
 * Exercises the Help tab, the drawer's Help and Support, Game Rates, How to Play, Change Password
 * and Biometric Settings entries, and the biometric lock, each through a MainActivity started by
 * HomeTest.home() against the shared test server. The helpers select a drawer or bottom-navigation
 * item, idle the main looper so the posted fragment change runs, and read back either the fragment
 * in the container or the URL of the next started intent. The lock tests take the
 * BiometricAuthActivity intent that MainActivity starts for a result, run that activity with the
 * shadow biometric prompt answered, and hand its result code back to MainActivity, so each launch
 * must be followed by exactly one answerPrompt call.
 */
package com.example.bravegames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.bravegames.api.RetrofitClient;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

/**
 * The Help tab, the drawer's screens and the biometric lock.
 */
public class HelpAndDrawerTest extends PhoneTest {

    /**
     * Performs the menu action as a tap would, then idles the looper so the fragment replacement
     * has run before the container is read. For items that start an activity or show a dialog, the
     * returned fragment is whatever was already in the container.
     */
    private static Fragment drawerItem(MainActivity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Pops the next started intent off the shadow's queue, so each call consumes one launch. It
     * returns that intent's data URI, or null when nothing was started since the last call.
     */
    private static String viewed(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    /**
     * Idling after the selection lets the fragment transaction commit, so requireView returns the
     * Help fragment's view and not the previous tab's.
     */
    private static View helpTab(MainActivity activity) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_help);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView();
    }

    @Test
    public void helpTabOpensTheServersContactsOrSaysTheyAreMissing() throws Exception {
        // An empty contact object and an empty help-link list make both chat cards answer with
        // toasts. The update button then falls back to the default help site.
        server.state().add("contact_info", new JsonObject());
        server.state().add("help_links", new com.google.gson.JsonArray());
        MainActivity activity = HomeTest.home();
        View empty = helpTab(activity);
        // Gives the asynchronous load time to answer before the looper is idled to deliver its
        // callback.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        empty.findViewById(R.id.card_whatsapp).performClick();
        assertEquals("WhatsApp contact not available", toast());
        empty.findViewById(R.id.card_telegram).performClick();
        assertEquals("Telegram contact not available", toast());
        empty.findViewById(R.id.btn_update_app).performClick();
        assertEquals("https://help-site.example", viewed(activity));

        // Restores the server's default state, which holds the contact number and help link. The
        // await below repeats the click until the reloaded contacts arrive, and each failed try
        // consumes its own started intent.
        server.reset();
        View help = helpTab(activity);
        await(() -> {
            help.findViewById(R.id.card_whatsapp).performClick();
            String url = viewed(activity);
            return url != null && url.startsWith("https://wa.me/919876543210?text=");
        });
        // No wait is needed here, because the load that supplied WhatsApp supplied Telegram in the
        // same response.
        help.findViewById(R.id.card_telegram).performClick();
        assertEquals("https://t.me/bravegames_support", viewed(activity));
        await(() -> {
            help.findViewById(R.id.btn_update_app).performClick();
            return "https://bravegames.example/help".equals(viewed(activity));
        });
    }

    /**
     * In this drawer item an activity is launched instead of a fragment, so the intent is checked
     * and then replayed into a freshly built HelpActivity.
     */
    @Test
    public void helpAndSupportOpensFromTheDrawerAndOpensTheFirstHelpLink() throws Exception {
        MainActivity activity = HomeTest.home();
        drawerItem(activity, R.id.nav_help_support);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());

        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        await(() -> {
            help.findViewById(R.id.btn_update_app).performClick();
            return "https://bravegames.example/help".equals(viewed(help));
        });
        help.findViewById(R.id.btn_back).performClick();
        assertTrue(help.isFinishing());
    }

    /**
     * Both screens keep their text in the first child of the fragment's root view, which is a
     * TextView.
     */
    @Test
    public void gameRatesAndHowToPlayShowTheirText() throws Exception {
        MainActivity activity = HomeTest.home();
        View rates = drawerItem(activity, R.id.nav_game_rates).requireView();
        assertTrue(((TextView) ((android.view.ViewGroup) rates).getChildAt(0)).getText().toString().contains("Jodi: ₹10 wins ₹950"));
        View rules = drawerItem(activity, R.id.nav_how_to_play).requireView();
        assertTrue(((TextView) ((android.view.ViewGroup) rules).getChildAt(0)).getText().toString().contains("Full Sangam: pick the open pana and the close pana"));
    }

    @Test
    public void changePasswordChecksTheFormAndTheServerChecksTheOldPassword() throws Exception {
        MainActivity activity = HomeTest.home();
        View form = drawerItem(activity, R.id.nav_change_password).requireView();
        // Each row holds the old password, the new one, its confirmation and the expected toast.
        // The first two rows are refused locally and the third by the server. The success row
        // comes last, because afterwards the stored password is new1.
        String[][] steps = {
                {"", "new1", "new1", "Please fill all fields"},
                {"ravi123", "new1", "new2", "New passwords do not match"},
                {"wrong", "new1", "new1", "Old password is incorrect"},
                {"ravi123", "new1", "new1", "Password changed successfully"},
        };
        for (String[] step : steps) {
            ((EditText) form.findViewById(R.id.et_old_password)).setText(step[0]);
            ((EditText) form.findViewById(R.id.et_new_password)).setText(step[1]);
            ((EditText) form.findViewById(R.id.et_confirm_password)).setText(step[2]);
            form.findViewById(R.id.btn_change_password).performClick();
            // await covers the server round trip; the locally refused rows already match on the
            // first check.
            await(() -> step[3].equals(toast()));
        }
        JsonObject body = new JsonObject();
        body.addProperty("phone", "9876543210");
        body.addProperty("password", "ravi123");
        // Calls the login endpoint directly through Retrofit, so the 401 shows that the server
        // itself no longer accepts the old password.
        assertEquals(401, RetrofitClient.getApiService().login(body).execute().code());
        login("9876543210", "new1");
    }

    private static void biometricsUsable(boolean usable) {
        // Changes what the shadowed BiometricManager service reports from canAuthenticate for the
        // whole application.
        ShadowBiometricManager biometrics = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        biometrics.setCanAuthenticate(usable);
    }

    @Test
    public void biometricSettingsExplainWhyNotOrToggleTheKeptChoice() throws Exception {
        biometricsUsable(false);
        MainActivity activity = HomeTest.home();
        drawerItem(activity, R.id.nav_biometric_settings);
        // With biometrics unusable, only a toast appears, and no dialog is created.
        assertEquals("This device has no biometric hardware", toast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        biometricsUsable(true);
        drawerItem(activity, R.id.nav_biometric_settings);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Biometric lock is currently DISABLED."));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Biometric lock enabled successfully!", toast());
        // The positive button flips the stored flag. The second opening below finds it ENABLED,
        // and the same button turns it off again.
        assertTrue(prefs().getBoolean("biometric_enabled", false));

        drawerItem(activity, R.id.nav_biometric_settings);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Biometric lock is currently ENABLED."));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The default of true makes this assertion prove that false was written, not merely that
        // the key is absent.
        assertFalse(prefs().getBoolean("biometric_enabled", true));
    }

    /**
     * Starts MainActivity with the lock on and answers the prompt it asks for.
     */
    private static ActivityController<MainActivity> lockedStart(boolean verified) throws Exception {
        // All three settings are in place before setup(), so the launch already sees the lock on
        // and requests the prompt.
        loginRavi();
        prefs().edit().putBoolean("biometric_enabled", true).commit();
        biometricsUsable(true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        answerPrompt(main.get(), false, verified);
        return main;
    }

    private static void answerPrompt(MainActivity main, boolean fromBackground, boolean verified) {
        // Takes the intent MainActivity launched for a result; its extra is read with the opposite
        // default, so a missing extra fails the check.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(BiometricAuthActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(fromBackground, intent.getBooleanExtra("from_background", !fromBackground));
        // At a locked start the drawer layout has not been set yet and only appears after
        // verification. A prompt raised on return from the background finds it already present.
        assertEquals(fromBackground, main.findViewById(R.id.drawer_layout) != null);

        BiometricAuthActivity auth = Robolectric.buildActivity(BiometricAuthActivity.class, intent).setup().get();
        // The idle lets BiometricAuthActivity show its prompt, so the shadow has a current session
        // to answer.
        shadowOf(Looper.getMainLooper()).idle();
        if (verified) {
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        } else {
            ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED, "cancelled");
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(auth.isFinishing());
        int result = shadowOf(auth).getResultCode();
        assertEquals(verified ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
        // Delivers the auth activity's result code back to MainActivity as the answer to that same
        // request, with no data intent.
        shadowOf(main).receiveResult(intent, result, null);
    }

    @Test
    public void lockAtStartLetsTheVerifiedUserInAndAsksAgainAfterTheScreenWasOff() throws Exception {
        ActivityController<MainActivity> main = lockedStart(true);
        assertFalse(main.get().isFinishing());
        assertTrue(main.get().findViewById(R.id.drawer_layout) != null);

        // After the screen goes off and comes back, MainActivity launches a second prompt, this
        // time flagged as coming from the background.
        screenOffAndBack(main);
        Intent again = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        assertEquals(BiometricAuthActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(again.getBooleanExtra("from_background", false));
    }

    /**
     * The screen goes off, and the user unlocks it before the app is back in front.
     */
    private static void screenOffAndBack(ActivityController<MainActivity> main) {
        // MainActivity is paused first, so both broadcasts arrive while it is in the background.
        // The idle delivers them before resume brings it back.
        main.pause();
        main.get().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        main.get().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        main.resume();
    }

    @Test
    public void lockTurnedOnInAnUnlockedSessionAsksAfterTheScreenWasOff() throws Exception {
        loginRavi();
        biometricsUsable(true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The lock is turned on in the middle of a session through the settings dialog, and the
        // Wallet tab is then opened to check where the user returns.
        drawerItem(main.get(), R.id.nav_biometric_settings);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Biometric lock enabled successfully!", toast());
        ((BottomNavigationView) main.get().findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_wallet);
        shadowOf(Looper.getMainLooper()).idle();
        View drawer = main.get().findViewById(R.id.drawer_layout);

        screenOffAndBack(main);
        answerPrompt(main.get(), true, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.get().isFinishing());
        // The verified user is back where the screen went off.
        assertTrue(main.get().findViewById(R.id.drawer_layout) == drawer);
        assertTrue(main.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof WalletFragment);
    }

    @Test
    public void lockAtStartClosesTheAppWhenTheUserIsNotVerified() throws Exception {
        // A cancelled prompt gives RESULT_CANCELED, and MainActivity answers it with a toast and
        // closes itself.
        ActivityController<MainActivity> main = lockedStart(false);
        assertEquals("Authentication required to continue", toast());
        assertTrue(main.get().isFinishing());
    }
}
