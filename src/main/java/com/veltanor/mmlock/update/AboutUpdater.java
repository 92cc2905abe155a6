/*
 * Drives the update check started from the about screen. The constructor loads the stored APK hash
 * and, when a network is available, builds a status dialog with a spinning icon and starts a
 * background check. AboutUpdateHandler passes the result to verifyDownloadedApk, which either
 * reports the update ready at once or starts a BackgroundTask whose doInBackground resumes or
 * restarts the download. Download callbacks reach onMessage and become handler messages 6 or 7, so
 * dialog work runs on the handler's thread. cancelAndDisable stops the transfer and makes the
 * handler ignore later results.
 */
package com.veltanor.mmlock.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanor.mmlock.R;
import com.veltanor.mmlock.common.AppFiles;
import com.veltanor.mmlock.common.UpdateFetcher;
import com.veltanor.utils.Logger;
import com.veltanor.utils.Md5Util;
import com.veltanor.utils.NetworkUtil;
import com.veltanor.utils.Preferences;
import com.veltanor.utils.ShellExecutor;
import com.veltanor.utils.TaskExecutor;
import com.veltanor.utils.ToastUtil;
import com.veltanor.utils.download.Downloader;
import com.veltanor.utils.download.Downloader.DownloadListener;
import com.veltanor.utils.download.Downloader.DownloadRequest;
import com.veltanor.utils.download.callback.MessageListener;
import com.veltanor.utils.task.BackgroundTask;
import com.veltanor.utils.task.TaskCallback;

import java.io.File;

/**
 * @func 关于对话框中的APK更新
 */
public class AboutUpdater implements MessageListener, TaskCallback{
	
	private static final String TAG = AboutUpdater.class.getSimpleName();
	
	/**
	 * Flag value 2, which is one bit shifted left by one place.
	 */
	public static final int MODE_DEFAULT = 1 << 1;
	
	/**
	 * 偏好设置器
	 */
	private Preferences prefs = null;
	
	/**
	 * flag: 是否处理更新消息(取消后为false)
	 */
	boolean active = true;

	/**
	 * Set by AboutCheckRunnable; the handler's case 5 copies version, address, file name and hash
	 * from it into the four fields below.
	 */
	UpdateFetcher updateInfo;
	Context context;
	private Activity activity;
	Resources resources;

	String versionName;// 版本名
	String downloadUrl; // 下载链接
	String apkFileName; // 文件名
	String expectedMd5; // 文件MD5值的校验
	Dialog updateDialog;
	Dialog progressDialog;

	private BackgroundTask downloadTask; // 下载异步任务线程
	private DownloadRequest downloadRequest; 
	private long contentLength;
	private String apkMd5;
	private Dialog aboutDialog; // 关于对话框
	ImageView updateImage;
	TextView updateText;
	Animation rotateAnimation;

	/**
	 * The context must be an Activity because it is cast to one. The object must also be built on
	 * a thread with a Looper: the handler field is initialised before this body runs and binds to
	 * the constructing thread.
	 */
	public AboutUpdater(Context context) {
		this.context = context;
		activity = (Activity) context;
		resources = context.getResources();
		// 1.加载偏好设置
		loadPreferences();
		// 2.检查网络状态
		checkNetworkAndStart(this.context);
	}

	/**
	 * 加载偏好设置
	 */
	private void loadPreferences() {
		prefs = Preferences.getInstance(context);
		// Hash of the APK the last download was started for. doInBackground compares it with the
		// expected hash to decide whether a file on disk can be resumed.
		apkMd5 = prefs.getString(UpdateManager.APK_MD5_KEY, "");
	}

	/**
	 * 检查网络是否可用
	 */
	private void checkNetworkAndStart(Context context) {
		if (NetworkUtil.isNetworkAvailable(context)) {
			startCheck();
		}else {
			// Without a network, no dialog is built and no check starts.
			ToastUtil.show(context, R.string.about_ver_fail_net);
		}
	}

	/**
	 * 开始检查是否需要更新
	 */
	public void startCheck() {
		// An about dialog that is still showing is reused. Otherwise a new one is built with fresh
		// views and animation, unless the activity is finishing, in which case the old view fields
		// stay as they were.
		if ((aboutDialog == null) || (!aboutDialog.isShowing())) {
			if (!activity.isFinishing()) {
				aboutDialog = AppFiles.createDialog(context, R.layout.dialog_about_update);
				aboutDialog.setOnCancelListener(new AboutCancelListener(this));
				updateImage = (ImageView) aboutDialog.findViewById(R.id.update_img);
				updateText = (TextView) aboutDialog.findViewById(R.id.update_text);
				rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.dialog_rotate);
				updateImage.startAnimation(rotateAnimation);
			}
		}
		// The check thread starts in every case, including when no dialog was built.
		new Thread(new AboutCheckRunnable(this)).start();
	}
	
	/**
	 * 直接弹出更新对话框(优先)
	 */
	public void showUpdateDialog(final String versionName, final String url,
			final String apkName, final String md5) {
		Activity activity = (Activity) context;
		if (activity != null && !activity.isFinishing()) {
			updateDialog = AppFiles.createDialog(context, R.layout.dialog_update);
			/** 开发模式可以直接退出更新对话框 */
			if (!Logger.isDebugMode()) {
				// Outside debug mode, back presses and outside touches cannot dismiss the dialog,
				// so the install button's listener is what closes it.
				updateDialog.setCancelable(false);
				updateDialog.setCanceledOnTouchOutside(false);
			}

			// bind actions
			Button btn = (Button) updateDialog.findViewById(R.id.updatebtn);
			btn.setOnClickListener(new AboutOpenApkListener(this));

			if (!updateDialog.isShowing() && !this.activity.isFinishing())
				updateDialog.show();
		}
	}
	
	/**
	 * 关闭对话框
	 * @param dialog
	 */
	void dismissDialog(Dialog dialog) {
		if (dialog != null)
			dialog.dismiss();
	}

	/**
	 * 下载完成可以进行安装,提示用户安装
	 */
	public void onUpdateReady() {
		// Closes the status dialog, then opens the install dialog using the fields filled in by
		// the handler's case 5.
		dismissDialog(aboutDialog);
		showUpdateDialog(versionName, downloadUrl, apkFileName, expectedMd5);
	}

	/**
	 * 验证下载得APK文件
	 */
	public void verifyDownloadedApk(String version, String url, String apkName,
			String md5) {
		// verify whether file is downloaded
		String apkPath = AppFiles.getApkDir(context) + apkName;
		File apkFile = new File(apkPath);
		Logger.info("FlieExists", "" + apkFile.exists());
		/** 源文件已经存在*/
		if (apkFile.exists()) {
			String fileMd5 = Md5Util.getFileMd5(apkPath);
			/** md5码相同 */
			if (fileMd5.toLowerCase().equals(md5.toLowerCase())) {
				onUpdateReady(); // already downloaded
			} else {
				updateText.setText(R.string.about_have_ver_new);
				startDownload();
			}
		} else {
			updateText.setText(R.string.about_have_ver_new);
			startDownload();
		}
	}
	
	/**
	 * 开始下载APK
	 */
	private void startDownload() {
		String url = downloadUrl;
		Message msg = Message.obtain();
		// Code 1 is the only case doInBackground acts on; the URL reaches it as the task's first
		// parameter.
		msg.what = 1; // 开始下载任务
		downloadTask = new BackgroundTask(this, msg);
		TaskExecutor.execute(downloadTask, url);
	}
	
	@Override
	public void onPreExecute(Message msg) {

	}

	/**
	 * 异步任务:下载APK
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
			// A file on disk is resumed only when the hash recorded when its download began equals
			// the expected hash. Example: the hashes match and 1,048,576 bytes exist, so the
			// request starts at byte 1,048,576 and ends at the server-reported length.
			if (f.exists() && apkMd5.toLowerCase().equals(expectedMd5.toLowerCase()))
				downloadedBytes = f.length();
			else {
				// remove the old file
				if (f.exists())
					f.delete();
				// The new hash is saved before downloading so that a later run can resume this
				// partial file instead of deleting it.
				apkMd5 = expectedMd5;
				Logger.info("downApkMd5", "" + apkMd5);
				Logger.info("BOOLEAN", "" + f.exists());
				prefs.putString(UpdateManager.APK_MD5_KEY, apkMd5);
			}

			Logger.info("START", "" + downloadedBytes);
			Logger.info("END", "" + length);

			// The request carries the byte range and target path. Setting this object as listener
			// routes length, completion and error states to onMessage.
			downloadRequest = new DownloadRequest();
			downloadRequest.context = context;
			downloadRequest.url = url;
			downloadRequest.listener = this;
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
	 * 处理下载进程中的信息
	 */
	@Override
	public void onMessage(DownloadListener request, int state, Object param) {
		// The three states are tested independently, so each callback is handled by whichever
		// check matches.
		if (state == Downloader.STATE_LENGTH) { // 文件长度
			onContentLength(param);
		}

		if (state == Downloader.STATE_DONE) { // 下载完成
			Logger.info(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			String apkFile = AppFiles.getApkDir(context) + apkFileName;
			// The finished file is hashed again. A mismatch deletes it and sends message 6 with no
			// obj, which the handler shows as a failed update.
			if (!Md5Util.getFileMd5(apkFile).equalsIgnoreCase(expectedMd5)) {
				new File(apkFile).delete(); // not the expected package: fetch it anew next time
				handler.sendEmptyMessage(6);
				return;
			}
			// Gives every user read, write and execute permission on the APK before the install
			// prompt. The path is quoted so that spaces or quotes in it stay one argument.
			String command = "chmod 777 " + shellQuote(apkFile);
			ShellExecutor shell = ShellExecutor.getInstance();
			shell.exec(command);
			handler.sendEmptyMessage(7); // open apk in the main thread
		}

		if (state == Downloader.STATE_ERROR) { // 出现错误
			stopDownload();
			handler.sendEmptyMessage(6);
		}
	}

	/**
	 * 将参数作为单个shell参数引用
	 */
	private static String shellQuote(String arg) {
		// Wraps the text in single quotes and turns each embedded quote into '\'' (close the
		// quote, add an escaped quote, reopen). For example, /sdcard/it's.apk becomes
		// '/sdcard/it'\''s.apk'.
		return "'" + arg.replace("'", "'\\''") + "'";
	}

	/**
	 * 处理文件长度信息，超过范围停止下载
	 * 
	 * @param length 文件长度
	 */
	private void onContentLength(Object length) {
		Logger.debug(TAG, "HTTP_LENGTH =" + length);
		this.contentLength = (Long) length;
		ShellExecutor shell = ShellExecutor.getInstance();
		if (shell.isRooted()) {
			// On a rooted device the root free space is used: -1 there, or a length equal to or
			// above it, aborts the download. Example: a 5,000,000-byte APK with 4,000,000 bytes
			// free stops the download.
			if (shell.getRootFreeSpace() == -1 || contentLength >= shell.getRootFreeSpace()) {
				abortDownload();
			}
		} else {
			// Otherwise the same rule is applied to the free space of the storage path.
			long freeSize = shell.getFreeSpace(shell.getStoragePath(context));
			if (contentLength >= freeSize) {
				abortDownload();
			}
		}
	}

	/**
	 * 停止下载
	 */
	private void abortDownload() {
		stopDownload();
	}

	public void stopDownload() {
			if (downloadTask != null) {
			// The task is cancelled only while it is running; the request's running flag is
			// cleared regardless of the task's state.
			if (downloadTask.getStatus() == AsyncTask.Status.RUNNING) {				
				downloadTask.cancel(true);
			}
		}
		if (downloadRequest != null) {
			downloadRequest.running = false;
		}
	}

	public void cancelAndDisable() {
		stopDownload();
		// Set after stopping so that AboutUpdateHandler drops any result still queued.
		active = false;
	}	

	/**
	 * Created during field initialisation, ahead of the constructor body, so the check thread
	 * started there already has a handler to post to.
	 */
	Handler handler = new AboutUpdateHandler(this);
}
