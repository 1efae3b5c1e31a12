/*
 * Declares every HTTP call the app makes to its server, grouped by area, as Retrofit methods that
 * each return a Call the caller must enqueue or execute before any request is sent. Request and
 * response bodies are converted by the Retrofit instance's converter into the model classes, with
 * JsonObject where fields are read by name. Several paths are shared by more than one method,
 * which differ only in the header, query or model they use.
 */
package com.example.bravegames;

import com.example.bravegames.models.BalanceResponse;
import com.example.bravegames.models.Bet;
import com.example.bravegames.models.BetRequest;
import com.example.bravegames.models.BidHistory;
import com.example.bravegames.models.BidRequest;
import com.example.bravegames.models.BidResponse;
import com.example.bravegames.models.Game;
import com.example.bravegames.models.GameResult;
import com.example.bravegames.models.HelpLinksResponse;
import com.example.bravegames.models.PaymentHistory;
import com.example.bravegames.models.QRCodeResponse;
import com.example.bravegames.models.RegisterRequest;
import com.example.bravegames.models.StarlineBidRequest;
import com.example.bravegames.models.StarlineBidResponse;
import com.example.bravegames.models.StarlineResult;
import com.example.bravegames.models.Transaction;
import com.example.bravegames.models.User;
import com.example.bravegames.models.UserResponse;
import com.example.bravegames.models.Wallet;
import com.example.bravegames.models.WithdrawalHistory;
import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit interface. Paths are relative and resolve against the base URL of the Retrofit instance
 * that creates it. A method with an Authorization header argument acts for the user whose token it
 * carries, as "Token <token>"; the others carry no token.
 */
public interface ApiService {

    // ==================== Authentication ====================
    @POST("api/register/")
    Call<UserResponse> registerUser(@Body RegisterRequest body);

    /**
     * The body holds "phone" and "password".
     */
    @POST("api/login/")
    Call<UserResponse> login(@Body JsonObject body);

    /**
     * The body holds "old_password" and "new_password".
     */
    @POST("api/change-password/")
    Call<JsonObject> changePassword(@Header("Authorization") String token, @Body JsonObject body);

    // ==================== Users ====================
    @GET("api/users/me/")
    Call<User> getCurrentUser();

    /**
     * Returns the whole list in one call; no paging parameters are sent.
     */
    @GET("api/users/")
    Call<List<User>> getAllUsers();

    // ==================== Games ====================
    @GET("api/games/")
    Call<List<Game>> getAllGames();

    /**
     * Passing "true" requests api/games/?active=true; Retrofit leaves the query parameter out when
     * the argument is null.
     */
    @GET("api/games/")
    Call<List<Game>> getActiveGames(@Query("active") String active);

    /**
     * The id replaces {id} in the path, so 7 requests api/games/7/.
     */
    @GET("api/games/{id}/")
    Call<Game> getGameById(@Path("id") int id);

    @POST("api/games/")
    Call<Game> createGame(@Body Game body);

    @PUT("api/games/{id}/")
    Call<Game> updateGame(@Path("id") int id, @Body Game body);

    /**
     * Call<Void> discards any body, so success can be judged only from the status code.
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

    /**
     * Posts to the same path as placeBet but with the user's token and the BidRequest and
     * BidResponse models.
     */
    @POST("api/bets/")
    Call<BidResponse> submitBid(@Header("Authorization") String token, @Body BidRequest body);

    /**
     * Same path as getUserBets; the token decides whose bets come back, read into BidHistory.
     */
    @GET("api/bets/")
    Call<List<BidHistory>> getBidHistory(@Header("Authorization") String token);

    // ==================== Results ====================
    @GET("api/results/")
    Call<List<GameResult>> getAllResults();

    /**
     * The game id is sent as the query parameter game, e.g. 3 requests api/results/?game=3.
     */
    @GET("api/results/")
    Call<List<GameResult>> getResultsByGame(@Query("game") int gameId);

    /**
     * The date string goes out as written, URL-encoded, in the date query parameter.
     */
    @GET("api/results/")
    Call<List<GameResult>> getResultsByDate(@Query("date") String date);

    @GET("api/results/{id}/")
    Call<GameResult> getResultById(@Path("id") int id);

    @POST("api/results/")
    Call<GameResult> createResult(@Body GameResult body);

    /**
     * A fixed path under results, not an id lookup like getResultById.
     */
    @GET("api/results/active/")
    Call<List<GameResult>> getActiveResults();

    // ==================== Starline ====================
    @GET("api/starline-results/")
    Call<List<StarlineResult>> getStarlineResults();

    /**
     * Holds "starline_closed" and the admin's "message".
     */
    @GET("api/starline-settings/")
    Call<JsonObject> getStarlineSettings();

    /**
     * Starline bids have their own path and models, separate from the bets endpoints.
     */
    @POST("api/starline-bids/")
    Call<StarlineBidResponse> submitStarlineBid(@Header("Authorization") String token, @Body StarlineBidRequest body);

    /**
     * Reuses the BidHistory model for starline bid history.
     */
    @GET("api/starline-bids/")
    Call<List<BidHistory>> getStarlineBidHistory(@Header("Authorization") String token);

    // ==================== Wallet ====================
    @GET("api/wallet/")
    Call<List<Wallet>> getUserWallet();

    @GET("api/wallet/balance/")
    Call<BalanceResponse> getWalletBalance();

    /**
     * Same path as getWalletBalance, plus the user's token.
     */
    @GET("api/wallet/balance/")
    Call<BalanceResponse> getBalance(@Header("Authorization") String token);

    // ==================== Payments and withdrawals ====================
    @GET("api/payment-qr/")
    Call<QRCodeResponse> getPaymentQR();

    @Multipart
    @POST("api/payment-requests/")
    Call<ResponseBody> submitPaymentRequest(@Header("Authorization") String token,
                                            @Part("amount") RequestBody amount,
                                            @Part MultipartBody.Part screenshot);

    /**
     * Reads the user's own payment requests from the same path the upload posts to.
     */
    @GET("api/payment-requests/")
    Call<List<PaymentHistory>> getPaymentHistory(@Header("Authorization") String token);

    /**
     * payment_method is "phone" or "qr". A phone withdrawal sends phone_number and no QR part.
     */
    @Multipart
    @POST("api/withdrawals/")
    Call<ResponseBody> submitWithdrawal(@Header("Authorization") String token,
                                        @Part("amount") RequestBody amount,
                                        @Part("payment_method") RequestBody paymentMethod,
                                        @Part("phone_number") RequestBody phoneNumber,
                                        @Part MultipartBody.Part qrCode);

    /**
     * Lists the user's withdrawals from the same path submitWithdrawal posts to.
     */
    @GET("api/withdrawals/")
    Call<List<WithdrawalHistory>> getWithdrawalHistory(@Header("Authorization") String token);

    // ==================== Transactions ====================
    @GET("api/transactions/")
    Call<List<Transaction>> getUserTransactions();

    /**
     * The id fills {id}, e.g. 12 requests api/transactions/12/.
     */
    @GET("api/transactions/{id}/")
    Call<Transaction> getTransactionById(@Path("id") int id);

    // ==================== Home and help settings ====================
    /**
     * Holds "image_url", empty when there is no offer.
     */
    @GET("api/cashback-banner/")
    Call<JsonObject> getCashbackBanner();

    /**
     * Holds "is_active", "message" and "update_link".
     */
    @GET("api/app-update/")
    Call<JsonObject> getAppUpdateInfo();

    /**
     * Holds "whatsapp_number" and "telegram_link".
     */
    @GET("api/contact-info/")
    Call<JsonObject> getContactInfo();

    /**
     * Unlike the help settings above, parsed into a model class rather than a raw JsonObject.
     */
    @GET("api/help-links/")
    Call<HelpLinksResponse> getHelpLinks();
}
