/*
 * Describes one floating alert: the view to show, its window offset and gravity, an auto-remove
 * delay, a click listener and drag, dismiss and optional flags. The private constructor rejects a
 * null id, and Builder.build is the only place that creates instances. The service and manager
 * read the fields directly, and the service's drag and snap code writes the position back through
 * setPosition.
 */
package com.veldaren.rocketl.windowalert;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

public class WindowAlert {

    private View view;
    /**
     * These defaults never reach the service, because build overwrites every field with the
     * builder's values.
     */
    private int posX = 0;
    private int posY = 500;
    private int gravity;

    String id;
    /**
     * A positive value is a delay in milliseconds after which the manager removes the alert; -1 or
     * 0 keeps it until it is dismissed.
     */
    int duration = -1;
    boolean isDismissable = true;
    boolean isDraggable = true;
    /**
     * When this is true, the manager drops the alert if the user preference for optional alerts is
     * off.
     */
    private boolean isOptional = true;

    View.OnClickListener onClickListener;

    private WindowAlert(String id) {
        if (id == null)
            throw new IllegalArgumentException("WindowAlert id cannot be null");
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public View getView() {
        return view;
    }

    public int getPosX() {
        return posX;
    }

    public int getPosY() {
        return posY;
    }

    /**
     * Kept in step with the window's layout offset during drags and edge snapping, so later drags
     * start from where the window is.
     */
    public void setPosition(int posX, int posY) {
        this.posX = posX;
        this.posY = posY;
    }

    public boolean isDraggable() {
        return isDraggable;
    }

    public boolean isOptional() {
        return isOptional;
    }

    public int getGravity() {
        return gravity;
    }

    public static class Builder {
        Context context;
        String id;
        View view;
        int x = 0;
        int y = 0;
        int duration = -1;
        /**
         * The builder starts with false, and build copies that over the instance's own default.
         */
        boolean dismissable = false;
        boolean draggable = true;
        boolean optional = true;
        int gravity = Gravity.START;
        View.OnClickListener onClickListener;

        public Builder(Context context, String id) {
            this.context = context;
            this.id = id;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setPosition(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder setDismissable(boolean dismissable) {
            this.dismissable = dismissable;
            return this;
        }

        public Builder setDraggable(boolean draggable) {
            this.draggable = draggable;
            return this;
        }

        public Builder setOptional(boolean optional) {
            this.optional = optional;
            return this;
        }

        /**
         * Throws IllegalArgumentException when no view was set, then copies every builder field
         * onto the new alert.
         */
        public WindowAlert build() {
            if (view == null)
                throw new IllegalArgumentException("View cannot be null for Window Alert");
            WindowAlert windowAlert = new WindowAlert(id);
            windowAlert.view = view;
            windowAlert.posX = x;
            windowAlert.posY = y;
            windowAlert.duration = duration;
            windowAlert.onClickListener = onClickListener;
            windowAlert.isDismissable = dismissable;
            windowAlert.isDraggable = draggable;
            windowAlert.isOptional = optional;
            windowAlert.gravity = gravity;
            return windowAlert;
        }

    }
}
