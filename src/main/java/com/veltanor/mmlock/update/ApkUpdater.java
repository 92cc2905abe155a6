/*
 * Runs a background update with no UI until installation is offered. On construction it loads the
 * stored APK hash and starts a check thread, but only when a Wi-Fi connection is available.
 * UpdateHandler passes the result to verifyDownloadedApk, which either goes straight to the
 * install dialog or starts a resumable download through a BackgroundTask. Download callbacks in
 * onMessage post messages 6 or 7 back to the handler. The updating flag tracks whether a check or
 * download is in progress, and UpdateManager reads it to decide whether to replace or stop this
 * instance.
 */
package com.veltanor.mmlock.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.veltanor.mmlock.R;
import com.veltanor.mmlock.common.AppFiles;
import com.veltanor.mmlock.common.UpdateFetcher;
import com.veltanor.utils.Logger;
import com.veltanor.utils.Md5Util;
import com.veltanor.utils.NetworkUtil;
import com.veltanor.utils.Preferences;
import com.veltanor.utils.ShellExecutor;
import com.veltanor.utils.TaskExecutor;
import com.veltanor.utils.download.Downloader;
import com.veltanor.utils.download.Downloader.DownloadListener;
import com.veltanor.utils.download.Downloader.DownloadRequest;
import com.veltanor.utils.download.callback.MessageListener;
import com.veltanor.utils.task.BackgroundTask;
import com.veltanor.utils.task.TaskCallback;

import java.io.File;

public class ApkUpdater implements MessageListener, TaskCallback {
	
	private static final String TAG = ApkUpdater.class.getSimpleName();
	
	public static final int MODE_DEFAULT = 1 << 1;
	
	/**
	 * 偏好设置器
	 */
	private Preferences prefs = null;
	
	/**
	 * True from startCheck until the install dialog is shown or the handler receives message 6;
	 * isUpdating and stopIfNotUpdating read it.
	 */
	boolean updating = false;

	UpdateFetcher updateInfo;
	Context context;

	String versionName;
	String downloadUrl;
	String apkFileName;
	String expectedMd5;
	Dialog updateDialog;
	Dialog progressDialog;

	private BackgroundTask downloadTask;
	private DownloadRequest downloadRequest;
	private long contentLength;
	private String apkMd5;

	/**
	 * Same ordering as AboutUpdater: the handler field exists before startCheck runs, and the
	 * context must be an Activity for the cast in showUpdateDialog.
	 */
	public ApkUpdater(Context context) {
		this.context = context;
		loadPreferences();
		checkAndStart(context);
	}
	
	/**
	 * 加载偏好设置
	 */
	private void loadPreferences() {
		prefs = Preferences.getInstance(context);
		apkMd5 = prefs.getString(UpdateManager.APK_MD5_KEY, "");
		updating = false;
	}

	/**
	 * 检查并开始检查更新
	 */
	private void checkAndStart(Context context) {
		if (NetworkUtil.isNetworkAvailable(context)) {
			// Mobile data alone does not start a check; without Wi-Fi the updater stays idle and
			// nothing is scheduled.
			if(NetworkUtil.isWifiConnected(context)){
				startCheck();
			}
		}
	}

	/**
	 * 开始检查更新
	 */
	public void startCheck() {
		// Set before the thread starts so that UpdateManager sees the instance as busy
		// immediately.
		updating = true;
		new Thread(new UpdateCheckRunnable(this)).start();
	}
	
	/**
	 * 直接显示更新对话框
	 */
	public void showUpdateDialog(final String versionName, final String url,
			final String apkName, final String md5) {
		Activity activity = (Activity) context;
		if (activity != null && !activity.isFinishing()) {
			updateDialog = AppFiles.createDialog(context, R.layout.dialog_update);
			/** 开发模式可以直接退出更新对话框 */
			if (!Logger.isDebugMode()) {
				// Outside debug mode, back presses and outside touches are ignored, so the install
				// button's listener is what closes the dialog.
				updateDialog.setCancelable(false);
				updateDialog.setCanceledOnTouchOutside(false);
			}

			// bind actions
			Button btn = (Button) updateDialog.findViewById(R.id.updatebtn);
			btn.setOnClickListener(new OpenApkListener(this));

			if (!updateDialog.isShowing())
				updateDialog.show();
		}
	}
	
	
	/**
	 * 下载完成可以进行安装更新，会跳出对话框，进行手动更新操作
	 */
	public void onUpdateReady() {
		// Clearing the flag here lets UpdateManager replace or stop this instance once
		// installation is offered.
		updating = false;
		showUpdateDialog(versionName, downloadUrl, apkFileName, expectedMd5);
	}

	/**
	 * 验证已经下载的APK
	 */
	public void verifyDownloadedApk(String version, String url, String apkName,
			String md5) {
		// verify whether file is downloaded
		String apkPath = AppFiles.getApkDir(context) + apkName;
		File apkFile = new File(apkPath);
		Logger.info("FlieExists", "" + apkFile.exists());

		if (apkFile.exists()) {
			String fileMd5 = Md5Util.getFileMd5(apkPath);

			// A file whose hash matches the expected one, compared case-insensitively, needs no
			// download; any other file, or no file, starts one.
			if (fileMd5.toLowerCase().equals(md5.toLowerCase())) {
				onUpdateReady(); // already downloaded
			} else {
				startDownload();
			}
		} else {
			startDownload();
		}
	}
	
	/**
	 * 开始下载APK
	 */
	private void startDownload() {
		String url = downloadUrl;
		Message msg = Message.obtain();
		msg.what = 1; // 开始下载任务
		downloadTask = new BackgroundTask(this, msg);
		TaskExecutor.execute(downloadTask, url);
	}

	@Override
	public void onPreExecute(Message msg) {

	}

	/**
	 * 异步任务:1.获取服务器APK大小 2.判断sd卡已经存在的APK是否与服务器相同 3.相同则续传,否则删除旧文件后重新下载
	 */
	@Override
	public Object doInBackground(BackgroundTask target, Message msg, Object... params) {

		switch (msg.what) {
		case 1: // 开始下载任务
			String url = (String) params[0];
			downloadUrl = url;
			/** 获取网络文件大小 */
			long length = Downloader.getContentLength(context, url, null);

			long downloadedBytes = 0;
			/** 要下载到文件全路径 */
			String filePath = AppFiles.getApkDir(context) + apkFileName;
			
			Logger.info("filePath", filePath);

			File f = new File(filePath);
			// The file is resumed only when the hash stored when its download began matches the
			// expected hash. Otherwise the file is deleted and the new hash is saved first, so an
			// interrupted transfer can be resumed by a later run.
			if (f.exists() && apkMd5.toLowerCase().equals(expectedMd5.toLowerCase()))
				downloadedBytes = f.length();
			else {
				// remove the old file
				if (f.exists())
					f.delete();
				apkMd5 = expectedMd5;
				Logger.info("downApkMd5", "" + apkMd5);
				Logger.info("BOOLEAN", "" + f.exists());
				prefs.putString(UpdateManager.APK_MD5_KEY, apkMd5);
			}

			Logger.info("START", "" + downloadedBytes);
			Logger.info("END", "" + length);

			downloadRequest = new DownloadRequest();
			downloadRequest.context = context;
			downloadRequest.url = url;
			downloadRequest.listener = this;
			// startPos is the existing file size when resuming, otherwise 0; endPos is the
			// server-reported length. Example: 300,000 of 2,000,000 bytes on disk resumes at byte
			// 300,000.
			downloadRequest.startPos = downloadedBytes;
			downloadRequest.endPos = length;
			downloadRequest.filePath = filePath;

			Downloader.download(downloadRequest);
			break;
		}

		return null;
	}

	@Override
	public void onProgressUpdate(Message msg, Object... params) {
	}

	@Override
	public void onPostExecute(Message msg, Object param) {
	}

	/**
	 * 处理下载回调: 文件长度信息与下载完成
	 */
	@Override
	public void onMessage(DownloadListener request, int state, Object param) {
		if (state == Downloader.STATE_LENGTH) { // 文件长度
			onContentLength(param);
		}

		if (state == Downloader.STATE_DONE) { // 判断下载是否完成
			Logger.info(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			String apkFile = AppFiles.getApkDir(context) + apkFileName;
			// A finished file with the wrong hash is deleted and message 6 is sent without obj,
			// which makes the handler clear updating.
			if (!Md5Util.getFileMd5(apkFile).equalsIgnoreCase(expectedMd5)) {
				new File(apkFile).delete(); // not the expected package: fetch it anew next time
				handler.sendEmptyMessage(6);
				return;
			}
			// chmod 777 gives every user access to the file; quoting keeps the path a single shell
			// argument.
			String command = "chmod 777 " + shellQuote(apkFile);
			ShellExecutor shell = ShellExecutor.getInstance();
			shell.exec(command);
			handler.sendEmptyMessage(7); // open apk in the main thread
		}
	}

	/**
	 * 将参数作为单个shell参数引用
	 */
	private static String shellQuote(String arg) {
		// Example: a path containing it's is emitted as 'it'\''s', which closes the quote, adds an
		// escaped quote and reopens.
		return "'" + arg.replace("'", "'\\''") + "'";
	}

	/**
	 * 处理文件长度信息，超过范围停止下载
	 * 
	 * @param length
	 */
	private void onContentLength(Object length) {
		Logger.debug(TAG, "HTTP_LENGTH =" + length);
		this.contentLength = (Long) length;

		ShellExecutor shell = ShellExecutor.getInstance();
		if (shell.isRooted()) {
			// Same space rule as in AboutUpdater: root free space of -1, or a length equal to or
			// above the free space, cancels the download.
			if (shell.getRootFreeSpace() == -1 || contentLength >= shell.getRootFreeSpace()) {
				abortDownload(); // 停止下载
			}

		} else {
			long freeSize = shell.getFreeSpace(shell.getStoragePath(context));
			if (contentLength >= freeSize) {
				abortDownload(); // 停止下载
			}
		}
	}

	/**
	 * 停止下载
	 */
	private void abortDownload() {
		stopDownload();
	}
	
	/**
	 * 判断更新是否正在执行
	 */
	public boolean isUpdating() {
		return updating;
	}

	/**
	 * 停止下载
	 */
	private void stopDownload() {
		if (downloadTask != null) {
			// Cancels the task only while it is running, and clears the request's running flag
			// separately.
			if (downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
				downloadTask.cancel(true);
			}
		}
		if (downloadRequest != null) {
			downloadRequest.running = false;
		}
	}

	public void stopIfNotUpdating() {
		// While a check or download is in progress, this call does nothing.
		if (!updating) {
			stopDownload();
		}
	}	
	/**
	 * Handler
	 */
	Handler handler = new UpdateHandler(this);
}
