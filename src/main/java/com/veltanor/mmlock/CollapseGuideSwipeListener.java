/*
 * Turns a rightward swipe across the guide view into enabling the lock. A press records its x
 * position. A release more than two thirds of the view width to the right shows a notice, stores
 * lock mode 1, starts the lock service and ends the guide.
 */
package com.veltanor.mmlock;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.veltanor.mmlock.common.LockSettings;
import com.veltanor.mmlock.service.LockWechatService;
import com.veltanor.utils.Preferences;
import com.veltanor.utils.ToastUtil;

class CollapseGuideSwipeListener implements View.OnTouchListener {
    final CollapseGuideActivity activity;
    private float startX;

    CollapseGuideSwipeListener(CollapseGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                break;

            case MotionEvent.ACTION_UP:
                float endX = event.getX();
                float distance = endX - startX;
                int width = v.getWidth();
                // width * 2 / 3 uses integer division, so on a 1080-pixel view the swipe must
                // exceed 720 pixels. Shorter or leftward swipes fall through and return false.
                if (distance > width * 2 / 3) {
                    ToastUtil.show(activity.context,R.string.fp_open);
                    Preferences.getInstance(activity.host).put(LockSettings.getInstance().lockModeKey(), 1);
                    activity.host.startService(new Intent(activity.host, LockWechatService.class));
                    activity.finishGuide();
                    return true;
                }
                break;
        }
        return false;
    }
}
