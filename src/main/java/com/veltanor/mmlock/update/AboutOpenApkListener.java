/*
 * Handles the install button in the about update dialog. It builds the APK path from the APK
 * directory and the owner's file name, logs whether the file exists, asks ApkInstaller to install
 * it and closes the dialog.
 */
package com.veltanor.mmlock.update;

import android.view.View;

import com.veltanor.mmlock.common.AppFiles;
import com.veltanor.utils.ApkInstaller;
import com.veltanor.utils.Logger;

import java.io.File;

class AboutOpenApkListener implements View.OnClickListener {
	
	final AboutUpdater owner;

	AboutOpenApkListener(AboutUpdater owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		String apkPath = AppFiles.getApkDir(owner.context) + owner.apkFileName; 
		File file = new File(apkPath); 
		if (file.exists()){ 
			Logger.info("ApkPath", apkPath);  
		}else{
			Logger.info("ApkPath", "NotFound"); 
		}
		// Installation is requested whether or not the file was found; the existence check above
		// only changes what is logged.
		ApkInstaller.install(owner.context,apkPath);
		owner.dismissDialog(owner.updateDialog);
	}
}
