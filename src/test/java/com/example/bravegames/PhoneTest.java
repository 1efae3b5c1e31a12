package com.example.bravegames;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.bravegames.api.RetrofitClient;
import com.example.bravegames.models.UserResponse;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Plays the phone: Robolectric with the stand-in server on loopback, freshly loaded for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PhoneTest {
    protected static StandInServer server;
    private final TimeZone timeZone = TimeZone.getDefault();

    @Before
    public void startServer() {
        // Retrofit only delivers callbacks on the main looper when it believes it runs on Android.
        System.setProperty("java.vm.name", "Dalvik");
        if (server == null) {
            server = StandInServer.start(0);
            System.setProperty("bravegames.base_url", server.baseUrl());
        }
        server.reset();
    }

    @After
    public void restoreClock() {
        TimeZone.setDefault(timeZone);
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("BraveGamesPrefs", Context.MODE_PRIVATE);
    }

    /**
     * Logs in through the API as LoginActivity does and keeps the session in the preferences.
     */
    protected static String login(String phone, String password) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("phone", phone);
        body.addProperty("password", password);
        UserResponse user = RetrofitClient.getApiService().login(body).execute().body();
        prefs().edit().putBoolean("is_logged_in", true).putString("auth_token", user.getToken())
                .putString("name", user.getName()).putString("phone", user.getPhone()).commit();
        return user.getToken();
    }

    protected static String loginRavi() throws Exception {
        return login("9876543210", "ravi123");
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }

    /**
     * Binds row i of a list through the list's own adapter; the test screen shows only a few rows.
     */
    protected static View bind(RecyclerView list, int i) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Moves the clock of the phone and of the server (one JVM) to the given local time today.
     */
    protected static void clockAt(int hour, int minute) {
        long utcMinutes = (System.currentTimeMillis() / 60000) % (24 * 60);
        long offset = Math.floorMod(hour * 60 + minute - utcMinutes, 24 * 60);
        if (offset > 14 * 60) {
            offset -= 24 * 60;
        }
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
                offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
    }
}
