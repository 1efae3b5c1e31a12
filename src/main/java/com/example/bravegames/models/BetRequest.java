package com.example.bravegames.models;

/**
 * The name ApiService.placeBet uses for the bet that BidRequest describes.
 */
public class BetRequest extends BidRequest {
    public BetRequest(int game, String betType, String number, int amount, String date, String session) {
        super(game, betType, number, amount, date, session);
    }
}
