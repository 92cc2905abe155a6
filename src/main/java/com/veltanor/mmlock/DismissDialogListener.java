/*
 * Click handler that dismisses the Dialog kept in the clicked view's tag. It does nothing when the
 * tag is null.
 */
package com.veltanor.mmlock;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {


    private final LockFragment lockFragment;

    DismissDialogListener(LockFragment lockFragment) {
        this.lockFragment = lockFragment;
    }

    public void onClick(View v) {
        // The tag must hold a Dialog or null; LockFragment sets it to the tips dialog.
        Dialog dialog = (Dialog) v.getTag();
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
