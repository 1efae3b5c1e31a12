/*
 * Packs a game's name and four time strings into fragment arguments, reads them back in onCreate,
 * and in onViewCreated shows them and builds one tappable row per bet type. Each row holds a bet
 * screen built up front with its own arguments. A tap shows that screen on the parent fragment
 * manager and then dismisses this dialog, so only the bet screen stays on screen.
 */
package com.example.bravegames;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Shows a game with its times and offers its bet screens. Choosing one opens it and closes this
 * dialog.
 */
public class BettingDialogFragment extends DialogFragment {

    private String gameName, openTime, closeTime, openBidTime, closeBidTime;

    /**
     * Values travel through the arguments Bundle rather than a constructor, so the system can
     * rebuild the fragment with them after a configuration change. The keys must match the ones
     * read in onCreate.
     */
    public static BettingDialogFragment newInstance(String gameName, String openTime, String closeTime,
                                                    String openBidTime, String closeBidTime) {
        BettingDialogFragment fragment = new BettingDialogFragment();
        Bundle args = new Bundle();
        args.putString("gameName", gameName);
        args.putString("openTime", openTime);
        args.putString("closeTime", closeTime);
        args.putString("openBidTime", openBidTime);
        args.putString("closeBidTime", closeBidTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogTheme);
        // Without arguments all five fields stay null, so the title shows empty and the info line
        // shows the word "null" in place of each time.
        if (getArguments() != null) {
            gameName = getArguments().getString("gameName");
            openTime = getArguments().getString("openTime");
            closeTime = getArguments().getString("closeTime");
            openBidTime = getArguments().getString("openBidTime");
            closeBidTime = getArguments().getString("closeBidTime");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_betting_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView tvTitle = view.findViewById(R.id.tv_dialog_title);
        TextView tvGameInfo = view.findViewById(R.id.tv_game_info);
        Button btnClose = view.findViewById(R.id.btn_close_dialog);
        LinearLayout layoutOptions = view.findViewById(R.id.layout_betting_options);

        tvTitle.setText(gameName);
        tvGameInfo.setText("Open: " + openTime + " | Close: " + closeTime
                + "\nOpen Bid Till: " + openBidTime + " | Close Bid Till: " + closeBidTime);
        btnClose.setOnClickListener(v -> dismiss());

        // All six bet screens are created here, before any tap, and each row keeps its own
        // instance. The Single Ank and Half Sangam rows differ only in the "Open" or "Close" side
        // passed in, and Jodi gets the open time alone.
        addOption(layoutOptions, "Single Ank - Open", "One digit on the open result",
                SingleAnkBettingFragment.newInstance(gameName, "Open", openTime, closeTime));
        addOption(layoutOptions, "Single Ank - Close", "One digit on the close result",
                SingleAnkBettingFragment.newInstance(gameName, "Close", openTime, closeTime));
        addOption(layoutOptions, "Jodi", "Two digits, open and close",
                JodiBettingFragment.newInstance(gameName, openTime));
        addOption(layoutOptions, "Half Sangam - Open", "Open pana with close ank",
                HalfSangamBettingFragment.newInstance(gameName, "Open", openTime, closeTime));
        addOption(layoutOptions, "Half Sangam - Close", "Open ank with close pana",
                HalfSangamBettingFragment.newInstance(gameName, "Close", openTime, closeTime));
        addOption(layoutOptions, "Full Sangam", "Open pana with close pana",
                FullSangamBettingFragment.newInstance(gameName, openTime, closeTime));
    }

    private void addOption(LinearLayout layoutOptions, String title, String subtitle, DialogFragment betScreen) {
        // Inflated against the container with attachToRoot false, so the row gets LinearLayout
        // params without being added yet. addView at the end attaches it, so rows appear in call
        // order.
        View option = LayoutInflater.from(getContext()).inflate(R.layout.item_betting_option, layoutOptions, false);
        ((TextView) option.findViewById(R.id.tv_card_title)).setText(title);
        ((TextView) option.findViewById(R.id.tv_card_subtitle)).setText(subtitle);
        option.setOnClickListener(v -> {
            // The bet screen is shown on the same manager that hosts this dialog before the dialog
            // is dismissed. Every bet type uses the tag "bet_screen".
            betScreen.show(getParentFragmentManager(), "bet_screen");
            dismiss();
        });
        layoutOptions.addView(option);
    }
}
