/*
 * Shared holder, created on the first getInstance call, of at most one ApkUpdater and one
 * AboutUpdater. Opening the about check cancels the previous about updater and stops an idle
 * background download before starting a fresh check. The background updater is recreated only when
 * the current one is not updating.
 */
package com.veltanor.mmlock.update;

import android.content.Context;

/**
 * 更新管理类
 */
public class UpdateManager {
	
	
	/**
	 * 单例
	 */
	private static UpdateManager instance;
	private ApkUpdater apkUpdater;
	private AboutUpdater aboutUpdater;
	private Context context;
		
	/**
	 * 加载偏好设置的key
	 */
	public static final String APK_MD5_KEY = "UPDATE_APK_MD5";

	public static UpdateManager getInstance() {
		if (instance == null)
			instance = new UpdateManager();
		return instance;
	}
	
	/**
	 * 初始化关于更新器
	 * @param context
	 */
	public void initAboutUpdater(Context context) {
		this.context = context;
		// A busy background update is left running; an idle one has its download stopped.
		if (apkUpdater != null) {
			apkUpdater.stopIfNotUpdating();
		}
		if (aboutUpdater != null) {
			aboutUpdater.cancelAndDisable();
		}
		aboutUpdater = new AboutUpdater(this.context);
	}

	/**
	 * 初始化APK更新器
	 * @param context
	 */
	public void initApkUpdater(Context context) {
		this.context = context;
		if (apkUpdater != null) {
			// An updater in the middle of a check or download is kept, so repeated calls do not
			// start parallel downloads.
			if (!apkUpdater.isUpdating()) {
				apkUpdater = new ApkUpdater(this.context);
			}
		}else {
			apkUpdater = new ApkUpdater(this.context);
		}
	}
	
	/**
	 * 停止更新
	 */
	public void stopUpdates() {
		if (apkUpdater != null) {
			apkUpdater.stopIfNotUpdating();
		}
		if (aboutUpdater != null) {
			aboutUpdater.cancelAndDisable();
		}
	}
}
