/*
 * Processes update-check and download results for AboutUpdater on the thread of the handler's
 * Looper. Depending on the case, it moves fetched update details into the owner, opens the install
 * dialog, or stops the spinning icon and shows a status text. Every message first dismisses the
 * owner's progress dialog, and after the owner is cancelled nothing else happens.
 */
package com.veltanor.mmlock.update;

import android.os.Handler;
import android.os.Message;

import com.veltanor.mmlock.R;
import com.veltanor.utils.Logger;

/**
 * AboutUpdateHandler handles the update messages of an AboutUpdater
 * on the main thread, in different cases.
 */
class AboutUpdateHandler extends Handler {
	
	final AboutUpdater owner;
	
	AboutUpdateHandler(AboutUpdater owner) {
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);
		Logger.info("msg.what", "" + msg.what);

		if (owner.progressDialog != null)
			owner.progressDialog.dismiss();
		
		// active turns false in cancelAndDisable, so results that arrive after the about dialog is
		// cancelled are dropped.
		if (owner.active) {
			
		switch (msg.what) {
		
		/** 获取到更新信息 */
		case 5:
			if (owner.updateInfo != null) {

				owner.versionName = owner.updateInfo.versionName;
				owner.downloadUrl = owner.updateInfo.downloadUrl;
				owner.apkFileName = owner.updateInfo.apkName;
				owner.expectedMd5 = owner.updateInfo.md5;
				
				owner.verifyDownloadedApk(owner.versionName,
						owner.downloadUrl, owner.apkFileName, owner.expectedMd5);
				
			}
			break;

		/** 下载完成，显示安装对话框 */
		case 7:
			owner.onUpdateReady();
			break;

		/** 已是最新版本或更新失败 */
		case 6:
			// A Boolean true in obj means the installed version is current. A null or false obj,
			// as sent by AboutUpdater after a hash mismatch or a download error, takes the failure
			// branch.
			if (msg.obj != null && (Boolean) msg.obj) {		
				/** 当前已是最新版本 */
				owner.rotateAnimation.cancel();
				owner.updateImage.setBackgroundDrawable(owner.resources.getDrawable(R.drawable.about_new));
				owner.updateText.setText(R.string.about_ver_is_new);
			}else{
				// 更新失败
				Logger.info("updatefail", "\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");		
				owner.rotateAnimation.cancel();
				owner.updateImage.setBackgroundDrawable(owner.resources.getDrawable(R.drawable.about_new));
				owner.updateText.setText(R.string.about_ver_fail);
			}
			break;
		}				
	}

}
}
