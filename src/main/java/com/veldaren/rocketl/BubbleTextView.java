/*
 * A single-line, centered label with the app icon drawn above it, filled from an AppInfo. The
 * label can be hidden without losing its text: it is drawn transparent, and the saved colors are
 * restored later.
 */
package com.veldaren.rocketl;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * An app icon with its label underneath.
 */
public class BubbleTextView extends AppCompatTextView {
    private android.content.res.ColorStateList mTextColor;

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        setMaxLines(1);
        setSingleLine(true);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
    }

    /** Shows or hides the label (a hidden label keeps its text, drawn transparent). */
    public void setTextVisibility(boolean visible) {
        // Showing restores the colors saved by the first hide; if the label was never hidden,
        // nothing changes.
        if (visible) {
            if (mTextColor != null) {
                setTextColor(mTextColor);
            }
        } else {
            // The colors are saved only on the first hide, so hiding twice does not record the
            // transparent color as the original.
            if (mTextColor == null) {
                mTextColor = getTextColors();
            }
            setTextColor(android.graphics.Color.TRANSPARENT);
        }
    }

    /** Shows the app's icon and title, and keeps the app as the view's tag. */
    public void applyFromApplicationInfo(AppInfo info) {
        // The icon is drawn square at the portrait icon size, e.g. 154 px for 56 dp at density
        // 2.75. With no bitmap, the view keeps its current top drawable.
        int iconSize = LauncherAppState.getInstance().getInvariantDeviceProfile().portraitProfile.iconSizePx;
        if (info.iconBitmap != null) {
            Drawable icon = new BitmapDrawable(getResources(), info.iconBitmap);
            icon.setBounds(0, 0, iconSize, iconSize);
            setCompoundDrawables(null, icon, null, null);
        }
        setText(info.title);
        setContentDescription(info.title);
        setTag(info);
    }
}
