/*
 * Handles the install button in ApkUpdater's dialog. It builds the APK path from the APK directory
 * and the owner's file name, logs whether the file exists, asks ApkInstaller to install it and
 * closes the dialog.
 */
package com.veltanor.mmlock.update;

import android.view.View;

import com.veltanor.mmlock.common.AppFiles;
import com.veltanor.utils.ApkInstaller;
import com.veltanor.utils.Logger;

import java.io.File;

class OpenApkListener implements View.OnClickListener {
	
	final ApkUpdater owner;

	OpenApkListener(ApkUpdater owner) {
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
		ApkInstaller.install(owner.context,apkPath);
		if (owner.updateDialog != null) {
			owner.updateDialog.dismiss();
			// Clearing the field drops the owner's reference to the dismissed dialog. Installation
			// is requested even when the file was not found.
			owner.updateDialog = null;
		}
	}
}
