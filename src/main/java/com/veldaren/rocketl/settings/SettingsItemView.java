/*
 * Shows one settings row: an icon and a line of text taken from a SettingsItemModel. After
 * inflation, onFinishInflate caches the two child views. bind then stores the model and pushes its
 * drawable, tint and text into them, so bind must not be called before inflation finishes.
 */
package com.veldaren.rocketl.settings;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldario.email.R;

/**
 * Class handles displaying of a single settings item.
 */

public class SettingsItemView extends RelativeLayout {
    private TextView itemTextView;
    private ImageView itemImageView;
    private SettingsItemModel item;

    public SettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns null for a null parent. The cast assumes the root of the item layout is this class.
     */
    public static SettingsItemView inflate(ViewGroup parent, boolean attachToRoot) {
        if (parent == null) {
            return null;
        }
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return (SettingsItemView) inflater.inflate(R.layout.item_settings, parent, attachToRoot);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        itemTextView = getView(R.id.textView_settings_item);
        itemImageView = getView(R.id.imageView_settings_item);
    }

    public SettingsItemModel getItem() {
        return item;
    }


    private void updateView() {
        SettingsItemModel item = getItem();
        // Binding a null model fails loudly here instead of failing later inside the update
        // helpers.
        if (item == null) {
            throw new IllegalStateException("member must be set before updating this view");
        }

        updateAvatar(item);
        updateName(item);
    }

    private void updateAvatar(SettingsItemModel item) {
        int nextDrawable = item.getDrawable();
        itemImageView.setImageResource(nextDrawable);
        Integer drawableTint = item.getDrawableTint();
        if (drawableTint != null) {
            // SRC_IN recolours the icon's opaque pixels with the tint. The else branch clears the
            // filter, so a reused row does not keep a tint from a model bound earlier.
            itemImageView.setColorFilter(drawableTint, PorterDuff.Mode.SRC_IN);
        } else {
            itemImageView.setColorFilter(null);
        }
    }

    private void updateName(SettingsItemModel item) {
        String nextName = item.getText();
        itemTextView.setText(nextName);
    }

    public void bind(SettingsItemModel item) {
        this.item = item;
        updateView();
    }

    /**
     * Generic lookup so callers get the expected view type without a cast; the result is null if
     * the id is not in this row.
     */
    public <T extends View> T getView(int id) {
        return findViewById(id);
    }
}
