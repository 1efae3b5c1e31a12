/*
 * Calls RetrofitClient's ApiService directly for endpoints that no screen uses. It checks the HTTP
 * status codes and the data that later reads return, and then checks some results through the
 * screens: LoginActivity after a registration, and MainActivity's home cards after games and
 * results change. The last test feeds the server's game list to GameAdapter on a plain
 * RecyclerView and checks the bound rows and the tap callback.
 */
package com.example.bravegames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.example.bravegames.adapters.GameAdapter;
import com.example.bravegames.api.RetrofitClient;
import com.example.bravegames.models.BetRequest;
import com.example.bravegames.models.Game;
import com.example.bravegames.models.GameResult;
import com.example.bravegames.models.RegisterRequest;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * ApiService's calls that no screen makes, and GameAdapter.
 */
public class ApiTest extends PhoneTest {


    /**
     * Game has no constructor or setters, so test games are built from JSON with Gson, as the
     * server's own games are.
     */
    private static Game game(String json) {
        return new Gson().fromJson(json, Game.class);
    }

    /**
     * Collects names so a test can ask whether a game is in a list without depending on its
     * position.
     */
    private static List<String> names(List<Game> games) {
        List<String> names = new ArrayList<>();
        games.forEach(g -> names.add(g.getName()));
        return names;
    }

    /**
     * Registers a phone, is refused on a second registration with the same phone, and then logs in
     * through the login screen with the first account's password.
     */
    @Test
    public void aRegisteredUserLogsInAndATakenPhoneIsRefused() throws Exception {
        // 201 means the account was created. The second call reuses the phone with a different
        // name and password and gets 400.
        assertEquals(201, RetrofitClient.getApiService().registerUser(new RegisterRequest("Asha Rao", "9000011111", "asha1")).execute().code());
        assertEquals(400, RetrofitClient.getApiService().registerUser(new RegisterRequest("Other", "9000011111", "x")).execute().code());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("9000011111");
        ((EditText) login.findViewById(R.id.et_password)).setText("asha1");
        // Login runs asynchronously, so the test waits until the activity finishes before it reads
        // the name saved to preferences.
        login.findViewById(R.id.btn_login).performClick();
        await(login::isFinishing);
        assertEquals("Asha Rao", prefs().getString("name", null));
    }

    /**
     * Takes games through create, read, list, update and delete, then checks that the home screen
     * shows the updated open time.
     */
    @Test
    public void gamesAreCreatedReadListedUpdatedAndDeleted() throws Exception {
        // Game 1 exists at the start, so deleting it gives 204. After that, both reading it and
        // deleting it again give 404.
        assertEquals(204, RetrofitClient.getApiService().deleteGame(1).execute().code());
        assertEquals(404, RetrofitClient.getApiService().getGameById(1).execute().code());
        assertEquals(404, RetrofitClient.getApiService().deleteGame(1).execute().code());

        Game created = RetrofitClient.getApiService().createGame(game("{\"name\":\"MILAN DAY\",\"open_time\":\"09:10:00\",\"close_time\":\"23:59:00\","
                + "\"open_bid_time\":\"09:00:00\",\"close_bid_time\":\"23:58:00\",\"is_active\":true}")).execute().body();
        // The new game gets id 11 even though game 1 was just removed, so the freed id is not
        // handed out again.
        assertEquals(11, created.getId());
        assertEquals("09:10:00", RetrofitClient.getApiService().getGameById(11).execute().body().getOpenTime());
        RetrofitClient.getApiService().createGame(game("{\"name\":\"OLD GAME\",\"open_time\":\"09:00:00\",\"close_time\":\"10:00:00\","
                + "\"open_bid_time\":\"08:30:00\",\"close_bid_time\":\"09:30:00\",\"is_active\":false}")).execute();
        // The inactive OLD GAME is in the full list, but getActiveGames("true") leaves it out.
        assertTrue(names(RetrofitClient.getApiService().getAllGames().execute().body()).contains("OLD GAME"));
        assertFalse(names(RetrofitClient.getApiService().getActiveGames("true").execute().body()).contains("OLD GAME"));

        Game changed = RetrofitClient.getApiService().updateGame(11, game("{\"name\":\"MILAN DAY\",\"open_time\":\"09:20:00\",\"close_time\":\"23:59:00\","
                + "\"open_bid_time\":\"09:00:00\",\"close_bid_time\":\"23:58:00\",\"is_active\":true}")).execute().body();
        assertEquals("09:20:00", changed.getOpenTime());
        // Updating an id the server doesn't have gives 404.
        assertEquals(404, RetrofitClient.getApiService().updateGame(99, changed).execute().code());

        // The wait matches the card on 09:20:00, the time set by the update, so it also proves
        // that the home screen read the server's current data.
        clockAt(10, 0);
        MainActivity home = HomeTest.home();
        await(() -> HomeTest.text(home.findViewById(R.id.game_milan_day), R.id.tv_open_time_milan_day).equals("09:20:00"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.game_milan_day).getVisibility());
        // Tapping the card opens the game dialog. Its info line prints all four times in the
        // server's 24-hour form, unconverted.
        home.findViewById(R.id.game_milan_day).performClick();
        assertEquals("Open: 09:20:00 | Close: 23:59:00\nOpen Bid Till: 09:00:00 | Close Bid Till: 23:58:00",
                HomeTest.text(HomeTest.dialogView(home), R.id.tv_game_info));
    }

    /**
     * Creates a result for game 5, checks the fields the server adds and the lookups and filters,
     * then sees the result on the TIME BAZAR card.
     */
    @Test
    public void resultsAreCreatedFilteredReadAndShownAsTheGamesLatest() throws Exception {
        // Only game and result are sent. The server fills in the game's name and today's date,
        // which the next two asserts check.
        GameResult created = RetrofitClient.getApiService().createResult(new Gson().fromJson("{\"game\":5,\"result\":\"289-9\"}", GameResult.class)).execute().body();
        assertEquals("TIME BAZAR", created.getGameName());
        assertEquals(LocalDate.now().toString(), created.getDate());
        assertEquals("289-9", RetrofitClient.getApiService().getResultById(created.getId()).execute().body().getResult());
        assertEquals(404, RetrofitClient.getApiService().getResultById(99).execute().code());
        // A result for a game id the server doesn't know is refused with 400.
        assertEquals(400, RetrofitClient.getApiService().createResult(new Gson().fromJson("{\"game\":99,\"result\":\"1\"}", GameResult.class)).execute().code());

        // There are three results in all: the one just made and two that already existed. All
        // three are dated today, and a date with no results gives an empty list rather than an
        // error code.
        assertEquals(3, RetrofitClient.getApiService().getAllResults().execute().body().size());
        List<GameResult> timeBazar = RetrofitClient.getApiService().getResultsByGame(5).execute().body();
        assertEquals(1, timeBazar.size());
        // The int 5 and getGame's value both box to Java's cached Integer, so assertSame passes
        // whenever the two values match.
        assertSame(5, timeBazar.get(0).getGame());
        assertEquals(3, RetrofitClient.getApiService().getResultsByDate(LocalDate.now().toString()).execute().body().size());
        assertEquals(0, RetrofitClient.getApiService().getResultsByDate("2001-01-01").execute().body().size());

        // At 10:00 the home screen loads, and the TIME BAZAR card shows the new result.
        clockAt(10, 0);
        MainActivity home = HomeTest.home();
        await(() -> HomeTest.text(home.findViewById(R.id.game_time_bazar), R.id.tv_result_time_bazar).equals("289-9"));
    }

    /**
     * Every call in the list must answer 401. The placeBet body is a complete jodi bet, so its
     * refusal comes from the missing token and not from a bad request.
     */
    @Test
    public void aUsersOwnDataWithoutATokenIsRefused() throws Exception {
        List<Call<?>> calls = List.of(RetrofitClient.getApiService().getCurrentUser(), RetrofitClient.getApiService().getAllUsers(), RetrofitClient.getApiService().getUserBets(), RetrofitClient.getApiService().getBetById(1),
                RetrofitClient.getApiService().placeBet(new BetRequest(2, "jodi", "12", 10, "2026-12-16", "open")), RetrofitClient.getApiService().getUserWallet(),
                RetrofitClient.getApiService().getWalletBalance(), RetrofitClient.getApiService().getUserTransactions(), RetrofitClient.getApiService().getTransactionById(1));
        // The request URL is the assertion message, so a failure names the endpoint that answered
        // wrongly.
        for (Call<?> call : calls) {
            assertEquals(call.request().url().toString(), 401, call.execute().code());
        }
    }

    /**
     * Gives the server's full game list to GameAdapter, binds rows in a real RecyclerView, and
     * checks the row text and the tap callback.
     */
    @Test
    public void gameAdapterBindsTheServersGamesAndReportsATap() throws Exception {
        // KALYAN is game 2. This three-part result is what its card's open and close result fields
        // are checked against below.
        RetrofitClient.getApiService().createResult(new Gson().fromJson("{\"game\":2,\"result\":\"145-03-120\"}", GameResult.class)).execute();
        List<Game> tapped = new ArrayList<>();
        // The listener is a method reference that appends each tapped Game, so the test can read
        // back what the adapter reported.
        GameAdapter adapter = new GameAdapter(tapped::add);
        adapter.setGames(RetrofitClient.getApiService().getAllGames().execute().body());
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(adapter);
        // The adapter holds all ten games the server returns.
        assertEquals(10, adapter.getItemCount());

        View kalyan = bind(list, 1);
        assertEquals("KALYAN", HomeTest.text(kalyan, R.id.tv_game_name));
        // The card converts times to 12-hour form, so the server's 15:45:00 open time becomes
        // 03:45 PM.
        assertEquals("03:45 PM", HomeTest.text(kalyan, R.id.tv_open_time));
        assertEquals("05:45 PM", HomeTest.text(kalyan, R.id.tv_close_time));
        // The three-part result is split at its dashes: the first part fills the open result and
        // the last part fills the close result.
        assertEquals("145", HomeTest.text(kalyan, R.id.tv_open_result));
        assertEquals("120", HomeTest.text(kalyan, R.id.tv_close_result));
        assertEquals("450-9", HomeTest.text(bind(list, 5), R.id.tv_close_result));
        // A game with no result shows the masked placeholder instead of an open result.
        assertEquals("***-**-***", HomeTest.text(bind(list, 0), R.id.tv_open_result));
        // A tap on the row passes that row's Game to the listener.
        kalyan.performClick();
        assertEquals("KALYAN", tapped.get(0).getName());
    }
}
