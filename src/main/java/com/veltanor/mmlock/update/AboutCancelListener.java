/*
 * Forwards cancellation of the about update dialog to its AboutUpdater, which stops any download
 * and ignores later update messages.
 */
package com.veltanor.mmlock.update;

import android.content.DialogInterface;

class AboutCancelListener implements DialogInterface.OnCancelListener {

	final AboutUpdater owner;

	AboutCancelListener(AboutUpdater owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) { // 取消对话框的时候
		// 停止更新
		owner.cancelAndDisable();
	}
}
