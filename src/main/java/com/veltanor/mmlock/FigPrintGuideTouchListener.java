/*
 * Gives the guide's digit buttons press feedback and a tap rule. While a button's tag is false, a
 * press swaps in the pressed background and dark text and records the time. A release restores the
 * normal look and counts as a digit tap only if it comes within one second of the press.
 */
package com.veltanor.mmlock;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

class FigPrintGuideTouchListener implements View.OnTouchListener {
    final FigPrintGuideActivity activity;
    private long downTime;

    FigPrintGuideTouchListener(FigPrintGuideActivity activity) {
        this.activity = activity;
        downTime = 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The tag must be a Boolean; a view without one fails at this unboxing cast.
        boolean isPass = (boolean) v.getTag();
        if (!isPass) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // 按下时更改背景与字体颜色
                    v.setBackgroundResource(R.drawable.cp_btn_bg_p);
                    ((TextView) v).setTextColor(0xff475a64);
                    downTime = System.currentTimeMillis();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // 弹起时恢复背景与字体颜色
                    v.setBackgroundResource(R.drawable.cp_btn_bg_n);
                    ((TextView) v).setTextColor(0xffffffff);
                    // For example, a release 1200 ms after the press restores the look but reports
                    // no digit.
                    if (System.currentTimeMillis() - downTime < 1000) {
                        activity.onDigitTouched(v);
                    }

                    break;
                }
            }
        }

        // The event is consumed even for buttons tagged true, so it never reaches the view's own
        // handling.
        return true;
    }
}
