/*
 * Shows the two balances from BraveGamesPrefs as saved strings rather than fetching them, so they
 * are only as fresh as the last save. Add Money replaces this fragment in fragment_container and
 * adds a back-stack entry, while Withdraw goes through MainActivity. The add-money history is
 * fetched with the saved token and fed to the adapter.
 */
package com.example.bravegames;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.bravegames.adapters.PaymentHistoryAdapter;
import com.example.bravegames.api.RetrofitClient;
import com.example.bravegames.models.PaymentHistory;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Wallet tab: the balances MainActivity saved, the ways to add and withdraw money, and the user's
 * add-money requests.
 */
public class WalletFragment extends Fragment {

    private RecyclerView recyclerPaymentHistory;
    private TextView tvNoPayments;
    private PaymentHistoryAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet, container, false);

        TextView tvBalance = view.findViewById(R.id.tv_available_balance);
        TextView tvWithdrawalBalance = view.findViewById(R.id.tv_withdrawal_balance_wallet);
        Button btnAddMoney = view.findViewById(R.id.btn_add_money_wallet);
        Button btnWithdraw = view.findViewById(R.id.btn_withdraw_wallet);
        recyclerPaymentHistory = view.findViewById(R.id.recycler_payment_history);
        tvNoPayments = view.findViewById(R.id.tv_no_payments);

        SharedPreferences prefs = requireContext().getSharedPreferences("BraveGamesPrefs", Context.MODE_PRIVATE);
        // Balances are stored as text and shown as saved, with a rupee sign in front; with nothing
        // saved the screen reads ₹0.00.
        tvBalance.setText("₹" + prefs.getString("balance", "0.00"));
        tvWithdrawalBalance.setText("₹" + prefs.getString("withdrawal_balance", "0.00"));

        // The first two animations cover entering Add Money. The last two play in reverse when
        // Back pops the entry and restores this fragment.
        btnAddMoney.setOnClickListener(v -> getParentFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                        R.anim.slide_in_left, R.anim.slide_out_right)
                .replace(R.id.fragment_container, new AddMoneyFragment())
                .addToBackStack(null)
                .commit());
        btnWithdraw.setOnClickListener(v -> {
            // Acts only when hosted by MainActivity; under any other activity the button does
            // nothing.
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).navigateToWithdraw();
            }
        });

        adapter = new PaymentHistoryAdapter();
        recyclerPaymentHistory.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerPaymentHistory.setAdapter(adapter);
        // Fetched on every view creation, so coming back from Add Money with Back rebuilds the
        // view and reloads the list.
        loadPaymentHistory(prefs.getString("auth_token", ""));

        return view;
    }

    private void loadPaymentHistory(String token) {
        RetrofitClient.getApiService().getPaymentHistory("Token " + token).enqueue(new Callback<List<PaymentHistory>>() {
            @Override
            public void onResponse(Call<List<PaymentHistory>> call, Response<List<PaymentHistory>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    boolean empty = response.body().isEmpty();
                    tvNoPayments.setVisibility(empty ? View.VISIBLE : View.GONE);
                    recyclerPaymentHistory.setVisibility(empty ? View.GONE : View.VISIBLE);
                    adapter.setPayments(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<PaymentHistory>> call, Throwable t) {
                // A network failure shows the no-payments text; a refused status changes nothing.
                tvNoPayments.setVisibility(View.VISIBLE);
            }
        });
    }
}
