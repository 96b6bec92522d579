/*
 * FrameLayout content for the default-launcher window alert built in showDefaultSteps. It inflates
 * float_default_window_view into itself and forces its width to the display width. Its
 * drag-listener callbacks are empty, so stick and dismiss events cause no action here.
 */
package com.veldaren.rocketl.defaultlauncher;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zaldario.email.R;
import com.veldaren.rocketl.windowalert.WindowAlert;
import com.veldaren.rocketl.windowalert.WindowAlertService;

public class DefaultWindowView extends FrameLayout implements WindowAlertService.OnWindowAlertDragListener {
    public DefaultWindowView(Context context) {
        super(context);

        init(context);
    }

    void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.float_default_window_view, this, true);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Point point = new Point();
        // getSize fills the point with the display size in pixels. The width spec is forced to
        // EXACTLY that width, whatever the parent asks for, while the height spec passes through
        // unchanged.
        getWindowManager().getDefaultDisplay().getSize(point);
        super.onMeasure(MeasureSpec.makeMeasureSpec(point.x, MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    private WindowManager getWindowManager() {
        return (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    @Override public void onAlertSticked(WindowAlert alert, int position) {

    }

    @Override public void onAlertDismissed(WindowAlert alert) {

    }
}
