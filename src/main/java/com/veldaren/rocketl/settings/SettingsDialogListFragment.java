package com.veldaren.rocketl.settings;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.List;

/**
 * Lets the person pick a search engine from SettingsItemPresenter.getSearchEngineSelections. The
 * title is the row's current text; the picked model goes to the OnItemClickListener.
 */
public class SettingsDialogListFragment extends DialogFragment {
    private static final String ARG_TITLE = "settings_dialog_list_title";

    public interface OnItemClickListener {
        void onItemClick(SettingsItemModel item);
    }

    private OnItemClickListener itemClickListener;

    public static SettingsDialogListFragment newInstance(String title) {
        SettingsDialogListFragment fragment = new SettingsDialogListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final List<SettingsItemModel> items = SettingsItemPresenter.getInstance(requireContext()).getSearchEngineSelections(requireContext());
        String[] labels = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            labels[i] = items.get(i).getText();
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString(ARG_TITLE))
                .setItems(labels, (dialog, which) -> {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(items.get(which));
                    }
                })
                .create();
    }
}
