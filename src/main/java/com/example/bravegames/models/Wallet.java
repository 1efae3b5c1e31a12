package com.example.bravegames.models;

/**
 * Returned by ApiService's calls for a user's own data. No screen reads its fields.
 */
public class Wallet {
}
