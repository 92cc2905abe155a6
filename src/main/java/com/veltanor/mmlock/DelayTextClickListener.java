/*
 * Click handler for one delay label. It moves the seek bar to the progress of its captured step,
 * and the seek bar listener then saves, applies and highlights that step.
 */
package com.veltanor.mmlock;

import android.view.View;

import com.veltanor.utils.Logger;

class DelayTextClickListener implements View.OnClickListener {

    private final LockFragment lockFragment;

    /**
     * This is copied from seekIndex once, in the constructor, so each listener keeps the step that
     * was current when bindListeners created it.
     */
    int index;

    DelayTextClickListener(LockFragment lockFragment) {
        this.lockFragment = lockFragment;
        this.index = lockFragment.seekIndex;
    }

    @Override
    public void onClick(View v) {

        int progress = this.lockFragment.valueToProgress(index, this.lockFragment.MAX_PROGRESS);
        this.lockFragment.delaySeekBar.setProgress(progress);

        Logger.log(this.lockFragment.tag, "mSeekBarTime setOnClickListener=" + index);
    }
}
