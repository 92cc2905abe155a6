/*
 * Keypad with a custom button background that forwards each full entry to the activity's
 * verifyDigital, which decides the result.
 */
package com.veltanor.mmlock;

import android.content.Context;
import android.view.View;

class DigitalKeypadListener extends PasswordPad {
    final DigitalActivity activity;

    DigitalKeypadListener(DigitalActivity activity, Context context, View view, int icon) {
        super(context, view, icon);
        this.activity = activity;
    }

    @Override
    public void onPasswordFilled(String input) {
        activity.verifyDigital(input);

    }
}
