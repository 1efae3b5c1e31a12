/*
 * Drives the add-money screen: the user picks or types an amount, pays against a QR image fetched
 * from the server, selects a payment screenshot, and submits both as one multipart request.
 * onCreateView binds the views, starts the QR fetch and wires the listeners. The preset buttons
 * and the text watcher keep the confirm button's label in step with the amount field. The picker's
 * result is kept in selectedScreenshotUri. The confirm button checks the amount and that URI, then
 * uploadPaymentRequest copies the image to a cache file and posts it with the stored auth token,
 * and a successful submission clears the form.
 */
package com.example.bravegames;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.example.bravegames.api.RetrofitClient;
import com.example.bravegames.models.QRCodeResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddMoneyFragment extends Fragment {

    private EditText etAmount;
    private Button btnAmount500, btnAmount1000, btnAmount2000, btnAmount5000, btnAmount10000;
    private ImageView ivQrCode;
    private Button btnUploadScreenshot, btnAddMoneyConfirm;
    private TextView tvScreenshotStatus;
    /**
     * Stays null until the picker returns an image; submitAddMoneyRequest refuses to send while it
     * is null, and clearForm sets it back to null after a successful submission.
     */
    private Uri selectedScreenshotUri = null;
    /**
     * onActivityResult acts only on results carrying this code, so results from any other request
     * are passed over.
     */
    private static final int PICK_IMAGE_REQUEST = 1;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's host attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_add_money, container, false);

        // Initialize views
        etAmount = view.findViewById(R.id.et_amount);
        btnAmount500 = view.findViewById(R.id.btn_amount_500);
        btnAmount1000 = view.findViewById(R.id.btn_amount_1000);
        btnAmount2000 = view.findViewById(R.id.btn_amount_2000);
        btnAmount5000 = view.findViewById(R.id.btn_amount_5000);
        btnAmount10000 = view.findViewById(R.id.btn_amount_10000);
        ivQrCode = view.findViewById(R.id.iv_qr_code);
        btnUploadScreenshot = view.findViewById(R.id.btn_upload_screenshot);
        tvScreenshotStatus = view.findViewById(R.id.tv_screenshot_status);
        btnAddMoneyConfirm = view.findViewById(R.id.btn_add_money_confirm);

        // Load QR Code from API
        loadQRCode();

        // Setup listeners
        setupClickListeners();
        // All views must be bound before these run, since both listener setups use the fields
        // directly.
        setupAmountListener();

        return view;
    }

    private void setupClickListeners() {
        // Each preset goes through setAmount; tapping the 2000 button puts "2000" in the field and
        // the label becomes "Add Money - ₹2000".
        btnAmount500.setOnClickListener(v -> setAmount(500));
        btnAmount1000.setOnClickListener(v -> setAmount(1000));
        btnAmount2000.setOnClickListener(v -> setAmount(2000));
        btnAmount5000.setOnClickListener(v -> setAmount(5000));
        btnAmount10000.setOnClickListener(v -> setAmount(10000));

        btnUploadScreenshot.setOnClickListener(v -> openImagePicker());

        btnAddMoneyConfirm.setOnClickListener(v -> submitAddMoneyRequest());
    }

    private void loadQRCode() {
        Call<QRCodeResponse> call = RetrofitClient.getApiService().getPaymentQR();

        call.enqueue(new Callback<QRCodeResponse>() {
            @Override
            public void onResponse(@NonNull Call<QRCodeResponse> call, @NonNull Response<QRCodeResponse> response) {
                // A non-2xx status and a 2xx with no body both end in the failure toast; a body
                // whose URL is null or empty shows nothing and leaves the image view as it was.
                if (response.isSuccessful() && response.body() != null) {
                    String qrUrl = response.body().getQrImageUrl();
                    // The callback can arrive after the fragment has left its host, when
                    // getContext returns null, so nothing is loaded or shown then.
                    if (getContext() != null && qrUrl != null && !qrUrl.isEmpty()) {
                        // Glide shows the launcher icon while loading and keeps it if the image
                        // cannot be fetched.
                        Glide.with(getContext())
                                .load(qrUrl)
                                .placeholder(R.mipmap.ic_launcher)
                                .error(R.mipmap.ic_launcher)
                                .into(ivQrCode);
                    }
                } else {
                    if (getContext() != null) {
                        Toast.makeText(getContext(), "Failed to load QR code", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<QRCodeResponse> call, @NonNull Throwable t) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Error loading QR code: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setupAmountListener() {
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including the setText calls from setAmount and clearForm,
                // so the label follows both typed and preset amounts.
                updateAddMoneyButton();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    private void setAmount(int amount) {
        etAmount.setText(String.valueOf(amount));
        updateAddMoneyButton();
    }

    /**
     * Builds the label from the trimmed field: "  750 " parses to 750 and gives "Add Money -
     * ₹750", while an empty field or text Integer.parseInt rejects, such as "12.5" or a number
     * past the int range, gives ₹0.
     */
    private void updateAddMoneyButton() {
        String amountStr = etAmount.getText().toString().trim();
        if (!amountStr.isEmpty()) {
            try {
                int amount = Integer.parseInt(amountStr);
                btnAddMoneyConfirm.setText("Add Money - ₹" + amount);
            } catch (NumberFormatException e) {
                btnAddMoneyConfirm.setText("Add Money - ₹0");
            }
        } else {
            btnAddMoneyConfirm.setText("Add Money - ₹0");
        }
    }

    private void openImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The chooser's result comes back through onActivityResult under PICK_IMAGE_REQUEST.
        startActivityForResult(Intent.createChooser(intent, "Select Payment Screenshot"), PICK_IMAGE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries a URI replaces the selection; a cancelled pick keeps
        // whatever was chosen before.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            selectedScreenshotUri = data.getData();
            tvScreenshotStatus.setText("✓ Screenshot uploaded successfully");
            tvScreenshotStatus.setVisibility(View.VISIBLE);
            Toast.makeText(getContext(), "Screenshot selected", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks run in order and stop at the first failure: empty, not an integer, not above zero,
     * under 100, no screenshot. For example "0" gets the greater-than-zero message, "50" the
     * minimum message, and "500" without a screenshot the upload prompt.
     */
    private void submitAddMoneyRequest() {
        // Validation
        String amountStr = etAmount.getText().toString().trim();
        if (amountStr.isEmpty()) {
            Toast.makeText(getContext(), "Please enter amount", Toast.LENGTH_SHORT).show();
            return;
        }

        int amount;
        try {
            amount = Integer.parseInt(amountStr);
        } catch (NumberFormatException e) {
            Toast.makeText(getContext(), "Invalid amount", Toast.LENGTH_SHORT).show();
            return;
        }

        if (amount <= 0) {
            Toast.makeText(getContext(), "Amount must be greater than 0", Toast.LENGTH_SHORT).show();
            return;
        }

        if (amount < 100) {
            Toast.makeText(getContext(), "Minimum amount is ₹100", Toast.LENGTH_LONG).show();
            return;
        }

        if (selectedScreenshotUri == null) {
            Toast.makeText(getContext(), "Please upload payment screenshot", Toast.LENGTH_SHORT).show();
            return;
        }

        // Upload payment request
        uploadPaymentRequest(amount, selectedScreenshotUri);
    }

    private void uploadPaymentRequest(int amount, Uri screenshotUri) {
        try {
            // Copy the picked image into a cache file
            InputStream inputStream = requireContext().getContentResolver().openInputStream(screenshotUri);
            if (inputStream == null) {
                Toast.makeText(getContext(), "Failed to read screenshot", Toast.LENGTH_SHORT).show();
                return;
            }

            // The fixed name means each upload overwrites the same cache file rather than adding a
            // new one.
            File tempFile = new File(requireContext().getCacheDir(), "payment_screenshot.jpg");
            // Both streams close when the copy ends, also on a read or write error.
            try (inputStream; FileOutputStream outputStream = new FileOutputStream(tempFile)) {
                // Copies in 4 KB chunks until read returns -1; only the bytes read in each pass
                // are written, so a short final chunk is not padded.
                byte[] buffer = new byte[4 * 1024];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
            }

            // Create RequestBody for amount and file
            RequestBody amountBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(amount));
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), tempFile);
            MultipartBody.Part filePart = MultipartBody.Part.createFormData("screenshot", tempFile.getName(), fileBody);

            // Get auth token
            SharedPreferences prefs = requireContext().getSharedPreferences("BraveGamesPrefs", Context.MODE_PRIVATE);
            // The stored token is sent as "Token " followed by its value, the form the
            // Authorization header of the payment endpoint takes.
            String authToken = prefs.getString("auth_token", "");

            // Make API call
            Call<ResponseBody> call = RetrofitClient.getApiService().submitPaymentRequest("Token " + authToken, amountBody, filePart);
            // The answer is told even when the user has left this screen by then.
            Context appContext = requireContext().getApplicationContext();

            // Retrofit on Android delivers these callbacks on the main thread, so the Toasts and
            // clearForm can touch the UI directly.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        Toast.makeText(appContext, "Payment request submitted successfully! Wait for admin approval.", Toast.LENGTH_LONG).show();
                        clearForm();
                        // The cache copy is deleted once the server has accepted it or the call
                        // has failed outright.
                        tempFile.delete();
                    } else {
                        Toast.makeText(appContext, "Failed to submit request", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    Toast.makeText(appContext, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    tempFile.delete();
                }
            });

        } catch (Exception e) {
            // Reached on I/O or other errors while opening or copying the screenshot or building
            // the request; nothing is sent in that case.
            Toast.makeText(getContext(), "Error uploading screenshot: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the form to its starting state; setting the field to empty also fires the text
     * watcher, which writes the same ₹0 label.
     */
    private void clearForm() {
        etAmount.setText("");
        selectedScreenshotUri = null;
        tvScreenshotStatus.setText("");
        tvScreenshotStatus.setVisibility(View.GONE);
        btnAddMoneyConfirm.setText("Add Money - ₹0");
    }
}
