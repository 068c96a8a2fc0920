package com.elsalix.xenpaynew.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that passes a click on to onSingleClick, but drops any further click that comes
 * within a second of the last one passed on, so a double tap starts the action once.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 1000;
    private long lastClickTime = -MIN_CLICK_INTERVAL;

    public abstract void onSingleClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onSingleClick(v);
    }
}
