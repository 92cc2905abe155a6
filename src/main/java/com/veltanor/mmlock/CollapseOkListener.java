package com.veltanor.mmlock;

import android.view.View;

import com.veltanor.mmlock.common.AppFiles;

class CollapseOkListener implements View.OnClickListener {
    final CollapseActivity activity;

    CollapseOkListener(CollapseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        System.out.println("\ufffd\ufffd\ufffdOK");
        // Goes home before the dialog closes, so the guarded app stays locked.
        AppFiles.setCollapseDone(activity.context);
        activity.finish();
    }
}
