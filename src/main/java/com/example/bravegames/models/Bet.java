package com.example.bravegames.models;

/**
 * The name ApiService's bet calls use for the record that BidHistory describes.
 */
public class Bet extends BidHistory {
}
