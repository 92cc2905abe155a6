package com.veltanor.mmlock.update;

import android.view.View;

import com.veltanor.mmlock.common.AppFiles;
import com.veltanor.utils.ApkInstaller;
import com.veltanor.utils.Logger;

import java.io.File;

class AboutOpenApkListener implements View.OnClickListener {
	
	final AboutUpdater owner;

	AboutOpenApkListener(AboutUpdater paramApkUpdater) {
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
		owner.dismissDialog(owner.updateDialog);
	}
}
