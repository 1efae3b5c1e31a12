package com.example.bravegames;

import com.example.bravegames.models.BalanceResponse;
import com.example.bravegames.models.Bet;
import com.example.bravegames.models.BetRequest;
import com.example.bravegames.models.Game;
import com.example.bravegames.models.GameResult;
import com.example.bravegames.models.RegisterRequest;
import com.example.bravegames.models.Transaction;
import com.example.bravegames.models.User;
import com.example.bravegames.models.UserResponse;
import com.example.bravegames.models.Wallet;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit interface. Paths are relative and resolve against the base URL of the Retrofit instance
 * that creates it. No method here takes a header argument.
 */
public interface ApiService {

    // ==================== Authentication ====================
    @POST("api/register/")
    Call<UserResponse> registerUser(@Body RegisterRequest body);

    // ==================== Users ====================
    @GET("api/users/me/")
    Call<User> getCurrentUser();

    @GET("api/users/")
    Call<List<User>> getAllUsers();

    // ==================== Games ====================
    @GET("api/games/")
    Call<List<Game>> getAllGames();

    /**
     * Sends ?active=<value>. Retrofit omits a query parameter whose value is null, which gives the
     * same request as getAllGames.
     */
    @GET("api/games/")
    Call<List<Game>> getActiveGames(@Query("active") String active);

    @GET("api/games/{id}/")
    Call<Game> getGameById(@Path("id") int id);

    @POST("api/games/")
    Call<Game> createGame(@Body Game body);

    @PUT("api/games/{id}/")
    Call<Game> updateGame(@Path("id") int id, @Body Game body);

    /**
     * The body is ignored, so only the HTTP status shows whether the delete succeeded.
     */
    @DELETE("api/games/{id}/")
    Call<Void> deleteGame(@Path("id") int id);

    // ==================== Bets ====================
    @GET("api/bets/")
    Call<List<Bet>> getUserBets();

    @GET("api/bets/{id}/")
    Call<Bet> getBetById(@Path("id") int id);

    @POST("api/bets/")
    Call<Bet> placeBet(@Body BetRequest body);

    // ==================== Results ====================
    @GET("api/results/")
    Call<List<GameResult>> getAllResults();

    /**
     * Same path as getAllResults; only the query parameter narrows the list.
     */
    @GET("api/results/")
    Call<List<GameResult>> getResultsByGame(@Query("game") int gameId);

    @GET("api/results/")
    Call<List<GameResult>> getResultsByDate(@Query("date") String date);

    @GET("api/results/{id}/")
    Call<GameResult> getResultById(@Path("id") int id);

    @POST("api/results/")
    Call<GameResult> createResult(@Body GameResult body);

    // ==================== Wallet ====================
    @GET("api/wallet/")
    Call<List<Wallet>> getUserWallet();

    /**
     * A separate endpoint from getUserWallet, which returns a list of wallets instead of a single
     * balance.
     */
    @GET("api/wallet/balance/")
    Call<BalanceResponse> getWalletBalance();

    // ==================== Transactions ====================
    @GET("api/transactions/")
    Call<List<Transaction>> getUserTransactions();

    @GET("api/transactions/{id}/")
    Call<Transaction> getTransactionById(@Path("id") int id);
}
