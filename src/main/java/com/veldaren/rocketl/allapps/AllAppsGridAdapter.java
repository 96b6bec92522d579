package com.veldaren.rocketl.allapps;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The launcher's app grid rows.
 */
public class AllAppsGridAdapter {

    /** Holds one app icon of the grid. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mContent;

        public ViewHolder(View v) {
            super(v);
            mContent = v;
        }
    }
}
