/*
 * Checks rule code outside any screen flow: the pana lookup tables, the starline schedule and its
 * cut-off against the device clock, and the IST date text of the withdrawal history adapter. The
 * clock is moved with clockAt, which only changes the default time zone. List rows are bound
 * directly through the adapter.
 */
package com.example.bravegames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.bravegames.models.StarlineGame;
import com.example.bravegames.models.WithdrawalHistory;
import com.example.bravegames.utils.PanaConstants;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the bet screens and lists rest on: pana tables, starline hours and IST dates.
 */
public class RulesTest extends PhoneTest {

    @Test
    public void everyPanaIsFiledUnderItsTotalAndGroupedByItsKind() {
        // Every pana must appear in the list for its own digit total, so calculateTotal and
        // getPanasByTotal agree across the whole table.
        for (String pana : OTCPanaData.getAllPanas()) {
            assertTrue(pana, OTCPanaData.getPanasByTotal(OTCPanaData.calculateTotal(pana)).contains(pana));
        }
        // Expected sizes follow the order of getPanaCategories, and each member must be classified
        // back into the category it is listed under.
        int[] sizes = {120, 90, 9};
        List<String> categories = PanaConstants.getPanaCategories();
        for (int i = 0; i < 3; i++) {
            List<String> panas = PanaConstants.getPanaList(categories.get(i));
            assertEquals(categories.get(i), sizes[i], panas.size());
            for (String pana : panas) {
                assertEquals(categories.get(i), OTCPanaData.getPanaType(pana));
            }
        }
    }

    @Test
    public void starlineGamesRunHourlyAndCloseTenMinutesBeforeTheirResult() {
        List<StarlineGame> games = StarlineGame.getAllGames();
        assertEquals(13, games.size());
        assertEquals("10:00 AM", games.get(0).getGameTimeKey());
        assertEquals("12:00 PM", games.get(2).getResultTime());
        assertEquals("11:50 AM", games.get(2).getCloseBidTime());
        assertEquals("12:50 PM", games.get(3).getCloseBidTime());
        assertEquals("10:00 PM", games.get(12).getGameTimeKey());

        // Game 4 runs at 2 PM and stops taking bids at 1:50 PM. It is open at 1:48 and closed
        // exactly at 1:50, while the 3 PM game is still open.
        clockAt(13, 48);
        assertTrue(games.get(4).isBettingOpen());
        clockAt(13, 50);
        assertFalse(games.get(4).isBettingOpen());
        assertTrue(games.get(5).isBettingOpen());
    }

    @Test
    public void withdrawalTimesAreShownInIstAcrossDayMonthAndYearEnds() {
        // Each UTC instant gains five and a half hours: 15:30 becomes 9:00 PM the same day, and
        // the next three cross midnight into a new year, a leap day and a new month; a value with
        // no time part is shown unchanged.
        String[][] cases = {
                {"2026-04-18T15:30:00Z", "18 Apr 2026, 9:00 PM"},
                {"2025-12-31T20:00:00Z", "1 Jan 2026, 1:30 AM"},
                {"2024-02-28T19:00:00Z", "29 Feb 2024, 12:30 AM"},
                {"2026-06-30T18:40:00Z", "1 Jul 2026, 12:10 AM"},
                {"2026-06-30", "2026-06-30"},
        };
        List<WithdrawalHistory> items = new ArrayList<>();
        for (String[] c : cases) {
            items.add(new Gson().fromJson("{\"created_at\":\"" + c[0] + "\"}", WithdrawalHistory.class));
        }
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(new WithdrawHistoryAdapter(items));
        for (int i = 0; i < cases.length; i++) {
            assertEquals(cases[i][1], HomeTest.text(bind(list, i), R.id.tv_withdraw_date));
        }
    }
}
