/*
 * Full-screen overlay that shows a dismiss target while an alert is dragged and decides whether a
 * release lands on it. The service calls onWindowAlertDragged and onWindowAlertMoved during a drag
 * and onWindowAlertUp on release. status records whether the alert overlaps the target, so the
 * enter and leave effects run once per crossing rather than on every move.
 */
package com.veldaren.rocketl.windowalert;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaldario.email.R;

public class WindowAlertDismissView extends FrameLayout {

    FrameLayout dismissContainer;
    FrameLayout dismissZone;
    ImageView zoneCenterIndicator;
    /**
     * Refreshed on each move and reused by onWindowAlertUp, so the drop test uses the target
     * bounds from the last move.
     */
    Rect dismissRect = new Rect();
    Rect alertRect = new Rect();
    Status status = Status.NONE;

    public WindowAlertDismissView(Context context) {
        super(context);
        init(context);
    }

    void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        dismissContainer = (FrameLayout) inflater.inflate(R.layout.float_dimiss_overlay, this, true);
        dismissZone = dismissContainer.findViewById(R.id.float_dismiss_zone);
        zoneCenterIndicator = dismissZone.findViewById(R.id.float_dismiss_iv);
        // Both stay hidden until the first drag event of a gesture.
        dismissContainer.setVisibility(GONE);
        dismissZone.setVisibility(INVISIBLE);
    }

    void onWindowAlertDragged(MotionEvent event, WindowAlert alert) {
        dismissContainer.setVisibility(VISIBLE);
        // Only the first drag event shows the zone and sets OUT_OF_ZONE; later calls leave status
        // as onWindowAlertMoved set it.
        if (dismissZone.getVisibility() != VISIBLE) {
            dismissZone.setVisibility(VISIBLE);
            status = Status.OUT_OF_ZONE;
        }
    }

    boolean onWindowAlertMoved(MotionEvent event, WindowAlert alert) {
        zoneCenterIndicator.getGlobalVisibleRect(dismissRect);
        // The alert's parent is the container that the service adds to the window, so its size is
        // the window's size.
        View view = (View) alert.getView().getParent();
        int x = alert.getPosX();
        int y = alert.getPosY();
        // Built from the stored window offset: posX 300, posY 500 and a 200x100 container give
        // (300,500) to (500,600).
        alertRect.set(x, y, x + view.getWidth(), y + view.getHeight());
        boolean isWithin = dismissRect.contains(alertRect) || dismissRect.intersects(alertRect.left, alertRect.top, alertRect.right, alertRect.bottom);
        if (isWithin) {
            // On entering: a haptic tick, the indicator grows to 2x, the alert shrinks to 70% and
            // the indicator turns red.
            if (status != Status.IN_ZONE) {
                zoneCenterIndicator.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                zoneCenterIndicator.animate().scaleX(2f).scaleY(2f).setDuration(100).start();
                zoneCenterIndicator.setScaleY(2f);
                view.animate().scaleX(0.7f).scaleY(0.7f).setDuration(100).start();
                zoneCenterIndicator.getDrawable().setTintMode(PorterDuff.Mode.LIGHTEN);
                zoneCenterIndicator.getDrawable().setTint(Color.RED);
                status = Status.IN_ZONE;
            }
        } else {
            // Undoes the scale and tint only when the previous state was IN_ZONE.
            if (status == Status.IN_ZONE) {
                zoneCenterIndicator.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                view.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                zoneCenterIndicator.getDrawable().setTintList(null);
                status = Status.OUT_OF_ZONE;
            }
        }
        // Always returns false.
        return false;
    }

    /**
     * Hides the overlay, restores the alert's scale and resets status. It reports a dismiss only
     * if the raw release point lies inside the target's last measured rectangle, whatever the
     * alert's overlap.
     */
    boolean onWindowAlertUp(MotionEvent event, WindowAlert alert) {
        dismissContainer.setVisibility(GONE);
        dismissZone.setVisibility(INVISIBLE);
        View view = (View) alert.getView().getParent();
        view.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
        status = Status.NONE;
        if (dismissRect.contains((int) event.getRawX(), (int) event.getRawY())) {
            return true;
        }
        return false;
    }

    enum Status {
        IN_ZONE,
        OUT_OF_ZONE,
        NONE;
    }
}
