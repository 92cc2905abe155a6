/*
 * Handles ApkUpdater results on the handler's thread. Case 5 copies the fetched update into the
 * owner and checks or downloads the APK, case 7 offers installation, and case 6 ends the update.
 * Each message first dismisses the owner's progress dialog if one exists.
 */
package com.veltanor.mmlock.update;

import android.os.Handler;
import android.os.Message;

import com.veltanor.utils.Logger;

class UpdateHandler extends Handler {

	final ApkUpdater owner;

	UpdateHandler(ApkUpdater owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) { 

		super.handleMessage(msg);
		Logger.info("msg.what", "" + msg.what);

		if (owner.progressDialog != null)
			owner.progressDialog.dismiss();
		
		switch (msg.what) {
		/** 获取到更新信息 */
		case 5:
			if (owner.updateInfo != null) {

				owner.versionName = owner.updateInfo.versionName;
				owner.downloadUrl = owner.updateInfo.downloadUrl;
				owner.apkFileName = owner.updateInfo.apkName;
				owner.expectedMd5 = owner.updateInfo.md5;

				// Marked busy before verification so that UpdateManager does not replace the
				// updater while a download may be starting.
				owner.updating = true;
				
				owner.verifyDownloadedApk(owner.versionName,
						owner.downloadUrl, owner.apkFileName, owner.expectedMd5);
				
			}
			break;

		/** 下载完成，显示安装对话框 */
		case 7:
			owner.onUpdateReady();
			break;

		/** 无需更新或更新失败 */
		case 6:
			// Both outcomes clear updating. Only a null or non-true obj is logged as a failure; a
			// true obj means no newer version exists.
			owner.updating = false;
			if (!(msg.obj != null && (Boolean) msg.obj)) {
				// 更新失败
				Logger.info("updatefail", "\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
			}
			break;
		}
	}
}
