/*
 * Seek bar handler for the lock delay. Each progress change is mapped to one of the delay steps.
 * The step index is saved and highlighted, and when a delay time exists for it, that time is sent
 * to the bound lock service. Pressing and releasing the thumb swaps its drawable.
 */
package com.veltanor.mmlock;

import android.os.Build;
import android.os.RemoteException;
import android.widget.SeekBar;

import com.veltanor.utils.Logger;

class DelaySeekBarListener implements SeekBar.OnSeekBarChangeListener {

    private final LockFragment lockFragment;

    DelaySeekBarListener(LockFragment lockFragment) {
        this.lockFragment = lockFragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // With MAX_PROGRESS 40 and five labels the bucket width is 8, so progress 17 gives index
        // 2, while 0 and 40 give the first and last step.
        int index = this.lockFragment.progressToIndex(progress, this.lockFragment.MAX_PROGRESS);
        this.lockFragment.prefs.putInt(this.lockFragment.config.delayIndexKey(), index);

        // The index is saved before this check, but delayValue and the service alarm change only
        // when config.delayTimes has an entry for it.
        if (index < this.lockFragment.config.delayTimes.length) {
            this.lockFragment.delayValue = this.lockFragment.config.delayTimes[index];
            try {
                // This relies on lockService having been set by LockServiceConnection; it stays
                // null until the bind completes.
                this.lockFragment.lockService.changeDelayAlarm(this.lockFragment.delayValue);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        this.lockFragment.highlightSelected(index);
        Logger.log(this.lockFragment.tag, "onProgressChanged=" + index + ", SeekBarProgress=" + progress);
        // snap the thumb to the position of the selected step
        int p = this.lockFragment.valueToProgress(index, lockFragment.MAX_PROGRESS);
        // setProgress re-enters this method with p. For example, 17 gives index 2, snaps to 20,
        // and 20 maps back to index 2, so the second pass finds p equal to progress and stops.
        if (p != progress) {
            this.lockFragment.delaySeekBar.setProgress(p);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

        // The pressed and normal thumb drawables are swapped only above API level 10.
        if (Build.VERSION.SDK_INT > 10) {
            lockFragment.delaySeekBar.setThumb(lockFragment.resources.getDrawable(R.drawable.btn2_move_p));
        }

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        if (Build.VERSION.SDK_INT > 10) {
            lockFragment.delaySeekBar.setThumb(lockFragment.resources.getDrawable(R.drawable.btn2_move));
        }
    }
}
