package com.veldaren.rocketl.settings;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the settings rows as SettingsItemViews and reports a tap on a row, with the row's view
 * and model, to the OnItemEventListener.
 */
public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.ViewHolder> {

    public interface OnItemEventListener {
        void onClick(View view, SettingsItemModel item);
    }

    private List<SettingsItemModel> settingsRecyclerItems = new ArrayList<>();
    private OnItemEventListener onItemEventListener;

    public void setSettingsRecyclerItems(List<SettingsItemModel> settingsRecyclerItems) {
        this.settingsRecyclerItems = settingsRecyclerItems;
        notifyDataSetChanged();
    }

    public void setOnItemEventListener(OnItemEventListener onItemEventListener) {
        this.onItemEventListener = onItemEventListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(SettingsItemView.inflate(parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final SettingsItemModel item = settingsRecyclerItems.get(position);
        holder.settingsItemView.bind(item);
        holder.itemView.setOnClickListener(view -> {
            if (onItemEventListener != null) {
                onItemEventListener.onClick(view, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return settingsRecyclerItems == null ? 0 : settingsRecyclerItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final SettingsItemView settingsItemView;

        ViewHolder(SettingsItemView itemView) {
            super(itemView);
            this.settingsItemView = itemView;
        }
    }
}
