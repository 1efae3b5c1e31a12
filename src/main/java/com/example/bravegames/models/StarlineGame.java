package com.example.bravegames.models;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * One of the hourly starline games. Its result time, such as "10:00 AM", is also the key that its
 * results and bids are filed under on the server.
 */
public class StarlineGame {
    /**
     * Bids close this many minutes before the result time.
     */
    private static final int BID_CLOSE_MINUTES = 10;

    /**
     * Hour of the result, 24-hour clock.
     */
    private final int hour;

    public StarlineGame(int hour) {
        this.hour = hour;
    }

    /**
     * The thirteen games, one an hour from 10 AM to 10 PM.
     */
    public static List<StarlineGame> getAllGames() {
        List<StarlineGame> games = new ArrayList<>();
        for (int hour = 10; hour <= 22; hour++) {
            games.add(new StarlineGame(hour));
        }
        return games;
    }

    public String getName() {
        return "STARLINE " + getGameTimeKey();
    }

    public String getGameTimeKey() {
        return formatMinutes(hour * 60);
    }

    public String getResultTime() {
        return getGameTimeKey();
    }

    public String getCloseBidTime() {
        return formatMinutes(hour * 60 - BID_CLOSE_MINUTES);
    }

    /**
     * Open until the last bid time of today, by the device clock.
     */
    public boolean isBettingOpen() {
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        return minutes < hour * 60 - BID_CLOSE_MINUTES;
    }

    /**
     * 600 becomes "10:00 AM" and 1310 becomes "09:50 PM".
     */
    private static String formatMinutes(int minutes) {
        int hour24 = minutes / 60;
        int hour12 = hour24 % 12 == 0 ? 12 : hour24 % 12;
        return String.format(Locale.US, "%02d:%02d %s", hour12, minutes % 60, hour24 < 12 ? "AM" : "PM");
    }
}
