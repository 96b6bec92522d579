/*
 * Bound service that shows alerts in system overlay windows and handles dragging, edge snapping
 * and drag-to-dismiss. onCreate adds a full-screen, untouchable dismiss overlay. addOverlay wraps
 * each alert view in its own FrameLayout window, installs a touch listener for draggable alerts,
 * fades the window in and snaps it to the nearer horizontal edge. Each touch goes first to a
 * GestureDetector for taps, then to the drag logic, which consults the dismiss overlay on every
 * move and on release. Dismissals and edge choices are reported to the registered
 * OnWindowAlertDragListener.
 */
package com.veldaren.rocketl.windowalert;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zaldario.tracking.Event;
import com.zaldario.tracking.EventActivityLevel;
import com.zaldario.tracking.EventImportance;
import com.zaldario.tracking.EventType;
import com.veldaren.rocketl.base.BaseBoundService;
import com.veldaren.rocketl.util.Utils;

import java.util.HashMap;

public class WindowAlertService extends BaseBoundService {

    /**
     * Reassigned from getSystemService in addDismissOverlay, addOverlay and removeAlert.
     */
    WindowManager windowManager;

    WindowAlertDismissView dismissView;

    OnWindowAlertDragListener onWindowAlertDragListener;

    /**
     * Holds the running edge-snap animation for each alert view, so a new touch or a new snap can
     * cancel the one still moving the window.
     */
    private final HashMap<View, ValueAnimator> stickAnimations = new HashMap<>();

    public interface OnWindowAlertDragListener {
        public void onAlertDismissed(WindowAlert alert);
        public void onAlertSticked(WindowAlert alert, int gravity);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addDismissOverlay();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // The overlay is removed only if it was attached, since a failed addView below is caught
        // and logged.
        if (dismissView != null && dismissView.isAttachedToWindow()) {
            windowManager.removeView(dismissView);
        }
        super.onDestroy();
    }

    void addDismissOverlay() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        int widthMatchParent = WindowManager.LayoutParams.MATCH_PARENT;
        int heightMatchParent = WindowManager.LayoutParams.MATCH_PARENT;
        // FLAG_NOT_TOUCHABLE lets touches pass through this full-screen layer to the alert windows
        // and apps beneath it.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(widthMatchParent, heightMatchParent,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        dismissView = new WindowAlertDismissView(this);
        try {
            windowManager.addView(dismissView, params);
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    void addOverlay(final WindowAlert alert) {
        final GestureDetector gestureDetector = new GestureDetector(getApplicationContext(), new WindowAlertGestureListener(alert));
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT
        );


        params.x = alert.getPosX();
        params.y = alert.getPosY();
        // y is measured from the top; the horizontal anchor comes from the alert's gravity, so
        // params.x is an offset from that side.
        params.gravity = Gravity.TOP | alert.getGravity();
        if (alert.isDraggable) {
            View.OnTouchListener touchListener = new View.OnTouchListener() {
                // The window offset and raw touch point captured on ACTION_DOWN; each move is
                // applied as a delta from them.
                private int initialX;
                private int initialY;
                private float initialTouchX;
                private float initialTouchY;
                private boolean isActiveDrag;

                @Override
                public boolean onTouch(final View v, final MotionEvent event) {
                    final float x = event.getRawX();
                    final float y = event.getRawY();

                    // Evaluated on every event, before the switch. A touch becomes a real drag
                    // once the finger is at least 100 px from the down point on either axis: down
                    // at (400,800) and a move to (430,910) counts, because dy is 110.
                    isActiveDrag = (Math.abs(initialTouchX - x) >= 100 || Math.abs(initialTouchY - y) >= 100);

                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();

                    // When the detector reports the event as consumed, the drag handling below is
                    // skipped.
                    if (gestureDetector.onTouchEvent(event)) {
                        return true;
                    }

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            initialX = alert.getPosX();
                            initialY = alert.getPosY();
                            initialTouchX = x;
                            initialTouchY = y;
                            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                            // Cancels any snap animation and the leftover 50 px edge translation,
                            // so the drag starts from the window's real offset.
                            ValueAnimator running = stickAnimations.remove(v);
                            if (running != null) {
                                running.cancel();
                            }
                            v.animate().cancel();
                            v.setTranslationY(0f);
                            v.setTranslationX(0f);
                            return true;
                        }
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL: {
                            // The dismiss overlay decides from the release point. A dismissed
                            // alert is removed and reported; otherwise the window snaps to an
                            // edge, and the event counts as handled only after a real drag.
                            boolean shouldDismissed = dismissView.onWindowAlertUp(event, alert);
                            if (shouldDismissed) {
                                removeAlert(alert);
                                if (onWindowAlertDragListener!=null)
                                    onWindowAlertDragListener.onAlertDismissed(alert);
                            } else {
                                stickView(v, params, alert);
                                return isActiveDrag;
                            }
                            return true;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            if (isActiveDrag) {
                                // The zone appears only after a real drag, but overlap is checked
                                // on every move.
                                dismissView.onWindowAlertDragged(event, alert);
                            }
                            dismissView.onWindowAlertMoved(event, alert);
                            if (alert.isDraggable()) {
                                int xChange = (int) (x - initialTouchX);
                                int yChange = (int) (y - initialTouchY);
                                // Example: a down at offset (-50,500) and touch (20,600), then a
                                // move to (220,650), gives offset (150,550). That offset is stored
                                // in the alert and applied to the container window, not to the
                                // alert view.
                                params.x = initialX + xChange;
                                params.y = initialY + yChange;
                                alert.setPosition(params.x, params.y);
                                WindowAlertService.this.windowManager.updateViewLayout((View) v.getParent(), params);
                            }
                            return true;
                        }
                    }
                    return false;
                }
            };
            alert.getView().setOnTouchListener(touchListener);
        }
        FrameLayout container = new FrameLayout(getApplicationContext());
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        // The alert view is the only child of a new container, and the container is what is added
        // to the window; the rest of the class reaches that window through getView().getParent().
        container.addView(alert.getView(), containerParams);
        alert.getView().setTranslationX(0f);

        try {
            // The window starts transparent and fades in over 450 ms; if addView fails, the error
            // is only logged.
            container.setAlpha(0f);
            windowManager.addView(container, params);
            container.animate().setDuration(450l).alpha(1f).start();
        } catch (Exception error) {
            error.printStackTrace();
        }
        if (alert.isDraggable || alert.isDismissable) {
            // Posted to the view's queue, so stickView runs later on the main thread instead of
            // inside addOverlay.
            alert.getView().post(new Runnable() {
                @Override
                public void run() {
                    stickView(alert.getView(), params, alert);
                }
            });
        }
    }

    /**
     * The overlay's right edge serves as the screen width. With a width of 1080 and x 600, 600 >=
     * 480, so the window goes to END with target 1080 - viewWidth + 50; with x 300 it snaps to
     * -50. The target is stored in the alert before the 400 ms animation, so the next drag starts
     * from it.
     */
    private void stickView(final View view, final WindowManager.LayoutParams params, WindowAlert alert) {
        int endOfScreenX = dismissView.getRight();
        int start = params.x;
        int gravity = Gravity.START;
        int end = -50;
        if (start >= endOfScreenX - start) { /* Nearer the right edge: stick to the end side */
            end = endOfScreenX - view.getWidth() + 50;
            gravity = Gravity.END;
        }
        if (onWindowAlertDragListener!=null)
            onWindowAlertDragListener.onAlertSticked(alert, gravity);
        alert.setPosition(end, params.y);
        ValueAnimator animation = ValueAnimator.ofInt(start, end);
        animation.setDuration(400);
        final int finalPosX = end;
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                params.x = val;
                View parentView = (View) view.getParent();
                // Windows removed during the animation are skipped, because updateViewLayout needs
                // an attached view.
                if (parentView.isAttachedToWindow()) {
                    windowManager.updateViewLayout(parentView, params);
                }
            }
        });
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The two-argument remove deletes the entry only while it still maps to this
                // animation, so a newer snap for the same view is kept.
                stickAnimations.remove(view, animation);
                // After the snap, the view slides a further 50 px outward: right for a positive
                // target, left otherwise.
                int transX = finalPosX > 0 ? 50 : -50;
                view.animate().translationX(transX).setDuration(250l).start();
            }
        });
        // Replaces and cancels any earlier snap of the same view before this one starts.
        ValueAnimator previous = stickAnimations.put(view, animation);
        if (previous != null) {
            previous.cancel();
        }
        animation.start();
    }

    public void removeAlert(WindowAlert alert) {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The container is captured here, and the fade and removal are posted to the main looper,
        // so the manager's Timer thread can call this method.
        final View remove = (View) alert.getView().getParent();
        Handler mainHandler = new Handler(getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    remove.animate().alpha(0f).setDuration(450l).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            if (windowManager != null && remove != null) {
                                // A window that is already detached is skipped, so removing the
                                // same alert a second time does nothing.
                                if (!remove.isAttachedToWindow())
                                    return;
                                windowManager.removeView(remove);
                            }
                        }
                    }).start();
                } catch (Exception error) {
                    error.printStackTrace();
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    public void setOnWindowAlertDragListener(OnWindowAlertDragListener onWindowAlertDragListener) {
        this.onWindowAlertDragListener = onWindowAlertDragListener;
    }

    class WindowAlertGestureListener extends GestureDetector.SimpleOnGestureListener {

        WindowAlert alert;

        public WindowAlertGestureListener(WindowAlert alert) {
            this.alert = alert;
        }

        /**
         * A tap logs a click event, broadcasts ACTION_CLOSE_SYSTEM_DIALOGS and then runs the
         * alert's click listener with the alert view.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Event event = new Event("window_overlay_clicked", EventType.Click, EventImportance.Info,
                    EventActivityLevel.Active, null, new HashMap<String, String>());
            Utils.trackEvent(event);

            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            WindowAlertService.this.sendBroadcast(closeDialog);

            if (alert.onClickListener != null) {
                alert.onClickListener.onClick(alert.getView());
            }
            return super.onSingleTapUp(e);
        }
    }
}
