package com.veldaren.rocketl.settings;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Asks whether to change the setting of a row: the row's text as the message, OK calls
 * clickPositive on the listener, Cancel closes the dialog.
 */
public class SettingsDialogFragment extends DialogFragment {
    private static final String ARG_TEXT = "settings_dialog_text";

    public interface DialogButtonClickListener {
        void clickPositive();
    }

    private DialogButtonClickListener dialogButtonClickListener;

    public static SettingsDialogFragment newInstance(String text) {
        SettingsDialogFragment fragment = new SettingsDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    public void setDialogButtonClickListener(DialogButtonClickListener dialogButtonClickListener) {
        this.dialogButtonClickListener = dialogButtonClickListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        String text = requireArguments().getString(ARG_TEXT);
        return new AlertDialog.Builder(requireContext())
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (dialogButtonClickListener != null) {
                        dialogButtonClickListener.clickPositive();
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .create();
    }
}
