package com.veltanor.mmlock.update;

import android.view.View;

import com.veltanor.mmlock.common.AppFiles;
import com.veltanor.utils.ApkInstaller;
import com.veltanor.utils.Logger;

import java.io.File;

class OpenApkListener implements View.OnClickListener {
	
	final ApkUpdater owner;

	OpenApkListener(ApkUpdater paramApkUpdater) {
		super();
		owner = paramApkUpdater;
	}

	@Override
	public void onClick(View v) {
		String mApkPath = AppFiles.getApkDir(owner.context) + owner.apkFileName; 
		File file = new File(mApkPath); 
		if (file.exists()){ 
			Logger.info("ApkPath", mApkPath);  
		}else{
			Logger.info("ApkPath", "NotFound"); 
		}
		ApkInstaller.install(owner.context,mApkPath);
		if (owner.updateDialog != null) {
			owner.updateDialog.dismiss();
			owner.updateDialog = null;
		}
	}
}
