package com.example.bravegames.models;

/**
 * The server's answer to a placed bid. Callers only look at the HTTP status.
 */
public class BidResponse {
}
