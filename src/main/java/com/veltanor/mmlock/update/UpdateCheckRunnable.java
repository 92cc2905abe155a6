/*
 * Runs ApkUpdater's check on its own thread. It stores the shared fetcher on the owner, then asks
 * it to check the installed version against the update address, handing over the owner's handler
 * so UpdateHandler can read the result.
 */
package com.veltanor.mmlock.update;

import com.veltanor.mmlock.common.AppFiles;
import com.veltanor.mmlock.common.UpdateFetcher;
import com.veltanor.utils.ApkInstaller;

class UpdateCheckRunnable implements Runnable {
	
	final ApkUpdater owner;

	UpdateCheckRunnable(ApkUpdater owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.updateInfo = UpdateFetcher.getInstance();
		owner.updateInfo.checkUpdate(owner.handler,
				ApkInstaller.getVersion(owner.context),
				AppFiles.getUpdateUrl(owner.context));
	}
}
