/*
 * Shows the saved withdrawal balance, switches input between a phone number and an image picker by
 * the checked radio button, and loads earlier withdrawals on each view creation. On submit, the
 * amount is checked against the saved balance and the chosen payout detail is validated. A
 * multipart request then carries the amount, the method, and either the phone number or the picked
 * image's bytes. A successful submit clears the inputs and the picked image and reloads the
 * history, but the balance text is not refreshed here.
 */
package com.example.bravegames;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.bravegames.api.ApiErrors;
import com.example.bravegames.api.RetrofitClient;
import com.example.bravegames.models.WithdrawalHistory;

import java.io.InputStream;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Okio;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Withdraw tab: the withdrawal balance, a withdrawal request paid to a phone number or to a QR code
 * the user picks, and the user's earlier withdrawals.
 */
public class WithdrawFragment extends Fragment {

    /**
     * Matched in onActivityResult to tell the image pick apart from other results.
     */
    private static final int PICK_QR_REQUEST = 1;

    private EditText etWithdrawAmount, etPhoneNumber;
    private RadioGroup rgPaymentMethod;
    private LinearLayout llPhoneNumberContainer, llQrCodeContainer;
    private TextView tvQrStatus, tvNoWithdrawals;
    private RecyclerView recyclerWithdrawHistory;
    private WithdrawHistoryAdapter adapter;
    /**
     * Kept for the fragment's life because submit and the history call read the token and balance
     * from it after onCreateView.
     */
    private SharedPreferences prefs;
    /**
     * Set by a successful image pick and cleared after a request is sent.
     */
    private Uri selectedQrUri = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_withdraw, container, false);

        TextView tvWithdrawalBalance = view.findViewById(R.id.tv_withdrawal_balance);
        etWithdrawAmount = view.findViewById(R.id.et_withdraw_amount);
        rgPaymentMethod = view.findViewById(R.id.rg_payment_method);
        llPhoneNumberContainer = view.findViewById(R.id.ll_phone_number_container);
        etPhoneNumber = view.findViewById(R.id.et_phone_number);
        llQrCodeContainer = view.findViewById(R.id.ll_qr_code_container);
        Button btnUploadQr = view.findViewById(R.id.btn_upload_qr);
        tvQrStatus = view.findViewById(R.id.tv_qr_status);
        Button btnWithdrawMoney = view.findViewById(R.id.btn_withdraw_money);
        recyclerWithdrawHistory = view.findViewById(R.id.recycler_withdraw_history);
        tvNoWithdrawals = view.findViewById(R.id.tv_no_withdrawals);

        prefs = requireContext().getSharedPreferences("BraveGamesPrefs", Context.MODE_PRIVATE);
        tvWithdrawalBalance.setText("₹" + prefs.getString("withdrawal_balance", "0.00"));

        // The phone field shows for a phone payout, the QR picker for a QR payout.
        rgPaymentMethod.setOnCheckedChangeListener((group, checkedId) -> {
            // Any checked id other than the phone button shows the QR picker and hides the phone
            // field.
            boolean phone = checkedId == R.id.rb_phone_payment;
            llPhoneNumberContainer.setVisibility(phone ? View.VISIBLE : View.GONE);
            llQrCodeContainer.setVisibility(phone ? View.GONE : View.VISIBLE);
        });
        btnUploadQr.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // Started from the fragment, so the chosen image comes back to this fragment's
            // onActivityResult with PICK_QR_REQUEST.
            startActivityForResult(Intent.createChooser(intent, "Select QR Code"), PICK_QR_REQUEST);
        });
        btnWithdrawMoney.setOnClickListener(v -> submitWithdrawal());

        adapter = new WithdrawHistoryAdapter(null);
        recyclerWithdrawHistory.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerWithdrawHistory.setAdapter(adapter);
        loadWithdrawHistory();

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the picker or getting no URI leaves any earlier pick and its status text
        // untouched.
        if (requestCode == PICK_QR_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            selectedQrUri = data.getData();
            tvQrStatus.setText("✓ QR code selected");
            tvQrStatus.setVisibility(View.VISIBLE);
        }
    }

    private void submitWithdrawal() {
        String amountStr = etWithdrawAmount.getText().toString().trim();
        if (amountStr.isEmpty()) {
            Toast.makeText(getContext(), "Please enter amount", Toast.LENGTH_SHORT).show();
            return;
        }

        double amount;
        try {
            amount = Double.parseDouble(amountStr);
        } catch (NumberFormatException e) {
            Toast.makeText(getContext(), "Invalid amount", Toast.LENGTH_SHORT).show();
            return;
        }
        if (amount <= 0) {
            Toast.makeText(getContext(), "Amount must be greater than 0", Toast.LENGTH_SHORT).show();
            return;
        }
        // The saved balance string is parsed at submit time. With "250.00" saved, 250 passes and
        // 250.01 is refused; with no balance saved, the default "0" refuses every positive amount.
        if (amount > Double.parseDouble(prefs.getString("withdrawal_balance", "0"))) {
            Toast.makeText(getContext(), "Insufficient withdrawal balance", Toast.LENGTH_SHORT).show();
            return;
        }

        // Read from the checked button at submit time. When no button is checked the id is -1, so
        // the request counts as a QR payout.
        boolean phone = rgPaymentMethod.getCheckedRadioButtonId() == R.id.rb_phone_payment;
        String phoneNumber = etPhoneNumber.getText().toString().trim();
        if (phone && phoneNumber.isEmpty()) {
            Toast.makeText(getContext(), "Please enter phone number", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!phone && selectedQrUri == null) {
            Toast.makeText(getContext(), "Please upload QR code", Toast.LENGTH_SHORT).show();
            return;
        }

        MediaType text = MediaType.parse("text/plain");
        MultipartBody.Part qrPart = null;
        // The whole image is read into memory before the call so the stream can be closed here.
        // Any read error, including a URI that can no longer be opened, stops the submit with a
        // message.
        if (!phone) {
            try (InputStream inputStream = requireContext().getContentResolver().openInputStream(selectedQrUri)) {
                byte[] image = Okio.buffer(Okio.source(inputStream)).readByteArray();
                // The part is named qr_code and given a fixed .jpg file name whatever the picked
                // image's real type.
                qrPart = MultipartBody.Part.createFormData("qr_code", "qr_code.jpg",
                        RequestBody.create(MediaType.parse("image/*"), image));
            } catch (Exception e) {
                Toast.makeText(getContext(), "Failed to read QR code", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The amount is sent as the text the user typed, not the parsed number. For a phone payout
        // the QR part is null, and for a QR payout the phone part is null.
        RetrofitClient.getApiService().submitWithdrawal("Token " + prefs.getString("auth_token", ""),
                RequestBody.create(text, amountStr),
                RequestBody.create(text, phone ? "phone" : "qr"),
                phone ? RequestBody.create(text, phoneNumber) : null,
                qrPart).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // On success the picked image is dropped, so the next QR payout needs a new pick;
                // the radio choice stays as it was.
                if (response.isSuccessful()) {
                    Toast.makeText(getContext(), "Withdrawal request submitted", Toast.LENGTH_SHORT).show();
                    etWithdrawAmount.setText("");
                    etPhoneNumber.setText("");
                    selectedQrUri = null;
                    tvQrStatus.setVisibility(View.GONE);
                    loadWithdrawHistory();
                } else {
                    Toast.makeText(getContext(), ApiErrors.message(response, "Withdrawal failed"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(getContext(), "Unable to connect to server", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadWithdrawHistory() {
        // Called from onCreateView and again after each successful submit.
        RetrofitClient.getApiService().getWithdrawalHistory("Token " + prefs.getString("auth_token", ""))
                .enqueue(new Callback<List<WithdrawalHistory>>() {
                    @Override
                    public void onResponse(Call<List<WithdrawalHistory>> call, Response<List<WithdrawalHistory>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            boolean empty = response.body().isEmpty();
                            tvNoWithdrawals.setVisibility(empty ? View.VISIBLE : View.GONE);
                            recyclerWithdrawHistory.setVisibility(empty ? View.GONE : View.VISIBLE);
                            adapter.updateData(response.body());
                        }
                    }

                    @Override
                    public void onFailure(Call<List<WithdrawalHistory>> call, Throwable t) {
                        // A network failure shows the no-withdrawals text but leaves the list
                        // visible if it already was.
                        tvNoWithdrawals.setVisibility(View.VISIBLE);
                    }
                });
    }
}
