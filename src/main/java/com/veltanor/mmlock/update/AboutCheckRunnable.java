/*
 * Runs the about-screen update check on its own thread. It stores the shared fetcher on the
 * AboutUpdater and then asks it to check the installed version against the update address, passing
 * the owner's handler so AboutUpdateHandler can read the result.
 */
package com.veltanor.mmlock.update;

import com.veltanor.mmlock.common.AppFiles;
import com.veltanor.mmlock.common.UpdateFetcher;
import com.veltanor.utils.ApkInstaller;

class AboutCheckRunnable implements Runnable {
	
	final AboutUpdater owner;

	AboutCheckRunnable(AboutUpdater owner) {
		this.owner = owner;
	}
	/**
	 * 开始检查更新
	 */
	@Override
	public void run() {
		// The fetcher is stored before the check starts because the handler's case 5 copies
		// version, address, file name and hash from this same object.
		owner.updateInfo = UpdateFetcher.getInstance();
		owner.updateInfo.checkUpdate(owner.handler,
				ApkInstaller.getVersion(owner.context),
				AppFiles.getUpdateUrl(owner.context));
	}
}
