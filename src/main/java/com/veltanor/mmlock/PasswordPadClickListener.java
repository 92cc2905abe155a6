/*
 * Applies one key press to a PasswordPad while the pad is enabled. tv_ht drops the last digit and
 * empties its dot. A digit key appends to input and fills the next dot until passwordLength is
 * reached. The key that completes the entry reports it and schedules a clear.
 */
package com.veltanor.mmlock;

import android.os.Handler;
import android.view.View;

class PasswordPadClickListener implements View.OnClickListener {
    final PasswordPad pad;

    PasswordPadClickListener(PasswordPad pad) {
        this.pad = pad;
    }

    @Override
    public void onClick(View v) {
        // 未启用时直接跳过
        if (!pad.enabled) {
            return;
        }
        // The tv_fh key only writes a line to standard output and changes no state.
        if (v.getId() == R.id.tv_fh) {
            System.out.println("\ufffd\ufffd\ufffd\ufffd");

        } else if (pad.input.length() > 0 && v.getId() == R.id.tv_ht) {

            // Reached only for tv_ht with non-empty input. For example, input "12" gives index 2,
            // so input becomes "1" and dots[1] goes back to empty. tv_ht on empty input falls to
            // the digit branch, where no case matches.
            int index = pad.input.length();
            pad.input = pad.input.substring(0, index - 1);
            if (pad.dots[index - 1] != null) {
                pad.dots[index - 1].setBackgroundDrawable(pad.resources.getDrawable(pad.circleDrawables[0]));

            }
        } else {
            // Once input holds passwordLength digits, further digit keys are ignored until the
            // delayed clear empties it.
            if (pad.input.length() < pad.passwordLength) {
                switch (v.getId()) {
                    case R.id.tv_1:
                        pad.input += "1";
                        pad.markLastDot();
                        break;
                    case R.id.tv_2:
                        pad.input += "2";
                        pad.markLastDot();
                        break;
                    case R.id.tv_3:
                        pad.input += "3";
                        pad.markLastDot();
                        break;
                    case R.id.tv_4:
                        pad.input += "4";
                        pad.markLastDot();
                        break;
                    case R.id.tv_5:
                        pad.input += "5";
                        pad.markLastDot();
                        break;
                    case R.id.tv_6:
                        pad.input += "6";
                        pad.markLastDot();
                        break;
                    case R.id.tv_7:
                        pad.input += "7";
                        pad.markLastDot();
                        break;
                    case R.id.tv_8:
                        pad.input += "8";
                        pad.markLastDot();
                        break;
                    case R.id.tv_9:
                        pad.input += "9";
                        pad.markLastDot();
                        break;
                    case R.id.tv_0:
                        pad.input += "0";
                        pad.markLastDot();
                        break;
                }
                // Full input is reported once, when its last digit is added, then cleared after
                // 500 ms so the last filled dot stays visible briefly.
                if (pad.input.length() == pad.passwordLength) {
                    pad.onPasswordFilled(pad.input);
                    // new Handler() binds to the current thread's looper, which is the UI thread
                    // for click callbacks, so the clear runs there too.
                    Handler handler = new Handler();
                    handler.postDelayed(new PasswordPadDelayRunnable(this), 500);
                }
            }
        }

    }
}
