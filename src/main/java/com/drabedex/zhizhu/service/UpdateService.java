/*
 * Downloads an APK from the URL given in the start intent into RT.defaultDownLoad, reports
 * progress in notification id 1, and opens the package installer only if the file checks out.
 * onStartCommand fills the fields and notification, then starts a worker thread running
 * updateRunnable. That worker calls downloadUpdateFile and posts DOWNLOAD_COMPLETE or
 * DOWNLOAD_FAIL to updateHandler. The handler rewrites the notification, may launch the installer,
 * and stops the service. A static isDownloading flag makes a second start during a download show a
 * toast instead of starting another thread.
 */
package com.drabedex.zhizhu.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.adv.search.R;
import com.drabedex.zhizhu.log.DLOG;
import com.drabedex.zhizhu.runtime.RT;
import com.drabedex.zhizhu.utils.PackageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class UpdateService extends Service {
	
	private final String TAG = "UpdateService";
	private int titleId = 0;
	private File updateDir = null;
	private File updateFile = null;
	/* 通知栏标识 */
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	/* 通知栏跳转Intent */
	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;
	/* 下载状态 */
	private final static int DOWNLOAD_COMPLETE = 0;
	private final static int DOWNLOAD_FAIL = 1;
	/**
	 * Static so isDownloading() can be read without an instance; set in onStartCommand and cleared
	 * in the worker's finally block.
	 */
	private static boolean isDownloading = false;
	private SharedPreferences UpdateServicesp;
	RemoteViews contentView;
	private String updateurl,newversion;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
public static boolean isDownloading(){
	return isDownloading;
}
	

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent != null){
			titleId = intent.getIntExtra("titleId", 0);
			updateurl = intent.getStringExtra("updateurl");
			newversion = intent.getStringExtra("newversion");
			DLOG.i("updateservice", "titleId="+titleId+"updateurl="+updateurl+"newversion="+newversion);
			/* 创建文件 */
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				updateDir = new File(RT.defaultDownLoad,
						"");
				// With newversion "2.1" the file name ends in ".2.1.apk"; updateDir and updateFile
				// are assigned only when external storage is mounted.
				updateFile = new File(updateDir.getPath(), getPackageName()+"."+newversion+".apk");
			}
			/* 创建通知 */
			updateNotificationManager = (NotificationManager) this
					.getSystemService(NOTIFICATION_SERVICE);

			// When a download is already running, this branch only toasts, but titleId, updateurl
			// and newversion above have already been overwritten from the new intent.
			if (isDownloading == false) {
				isDownloading = true;
				updateNotification = new Notification();
				updateNotification.flags = Notification.FLAG_ONGOING_EVENT;
				/* 设置通知栏显示内容 */
				updateIntent = new Intent("");
				updatePendingIntent = PendingIntent.getActivity(this, 0,
						updateIntent, 0);
				updateNotification.icon = R.drawable.ic_launcher;
				updateNotification.tickerText = "开始下载";
				updateNotification.setLatestEventInfo(this, "权搜", "0%",
						updatePendingIntent);
				/* 发出通知 */
				updateNotificationManager.notify(1,
						updateNotification);
				// The custom layout is attached after the first notify, so it first appears on the
				// next notify from the download loop.
				contentView = new RemoteViews(getPackageName(),
						R.layout.notificationupdate);
				contentView.setTextViewText(R.id.tvnow, "正在下载...");
				contentView.setTextViewText(R.id.tvjingdu, "0%");
				contentView.setProgressBar(R.id.progress_horizontal, 100, 0,
						false);
				updateNotification.contentView = contentView;
				new Thread(new updateRunnable()).start();// 这个是下载的重点，是下载的过程
			} else {
				Toast.makeText(UpdateService.this, "正在下载...", Toast.LENGTH_SHORT)
						.show();
			}

		}
		return super.onStartCommand(intent, flags, startId);
		
		
	}
	/**
	 * The Message is obtained once when the runnable is built; run sets its what field and sends
	 * it exactly once on each path.
	 */
	public class updateRunnable implements Runnable {
		// 更新UI用的
		Message message = updateHandler.obtainMessage();

		@Override
		public void run() {
			message.what = DOWNLOAD_COMPLETE;
			try {
				if (!updateDir.exists()) {
					updateDir.mkdirs();
				}
				if (!updateFile.exists()) {
					updateFile.createNewFile();
				}
				// Success needs at least one byte written; a body of zero bytes is reported as
				// DOWNLOAD_FAIL.
				if (downloadUpdateFile(updateurl,updateFile)>0) {
					DLOG.i("UpdateService", "下载成功");
					updateHandler.sendMessage(message);

				} else {
					DLOG.i("UpdateService", "下载失败");
					message.what = DOWNLOAD_FAIL;
					updateHandler.sendMessage(message);
				}
			} catch (Exception e) {
				DLOG.i("UpdateService", "下载异常");
				e.printStackTrace();
				message.what = DOWNLOAD_FAIL;
				updateHandler.sendMessage(message);
			} finally {
				DLOG.i("UpdateService", "下载完了");
				// Cleared in finally so a failed or thrown download still lets the next start
				// begin a new one.
				isDownloading=false;
			}

		}
	}

	/**
	 * A Handler built with no looper binds to the constructing thread, so handleMessage runs on
	 * the service's main thread, where UI and notification calls are made.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_COMPLETE:
				 Boolean iswanzheng=PackageUtil.getUninstallApkInfo(UpdateService.this, updateFile.toString());
				 // The installer is offered only when PackageUtil reports true and the archive
				 // matches this app's package and signatures; otherwise a failure notification and
				 // toast are shown.
				 if(iswanzheng==true && isSignedAsThisApp(updateFile)){
				/* 开始安装 */
				  Uri uri = Uri.fromFile(updateFile);
				  Intent intent = new Intent(Intent.ACTION_VIEW);
				  intent.setDataAndType(uri,"application/vnd.android.package-archive");
				  updateNotification.flags=Notification.FLAG_AUTO_CANCEL;
				  // Tapping the notification reopens the installer, while startActivity below
				  // opens it right away; FLAG_ACTIVITY_NEW_TASK is required because a Service has
				  // no task of its own.
				  updatePendingIntent = PendingIntent.getActivity(UpdateService.this, 0, intent, 0);
				  updateNotification.defaults=Notification.DEFAULT_SOUND;
				  updateNotification.setLatestEventInfo(UpdateService.this, "权搜", "下载完成,点击安装。", updatePendingIntent);
				  updateNotificationManager.notify(1, updateNotification);
				  Intent installIntent = new Intent();
				  installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				  installIntent.setAction(Intent.ACTION_VIEW);
				  String type = "application/vnd.android.package-archive";
				  installIntent.setDataAndType(Uri.fromFile(updateFile), type);
				  startActivity(installIntent); 
				 
				 }else{
					 updateNotification.flags=Notification.FLAG_AUTO_CANCEL;
					  updateNotification.setLatestEventInfo(UpdateService.this, "权搜", "下载失败,可能是网络 不好。", updatePendingIntent);
					  updateNotificationManager.notify(1, updateNotification);
					  Toast.makeText(UpdateService.this, "下载包不完整，请重新下载...",Toast.LENGTH_SHORT).show();
								 
				 }
					

				// Every branch ends with stopSelf, so the service lives only for one download.
				stopSelf();
				break;
			case DOWNLOAD_FAIL:
				// 下载失败
				updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
				updateNotification.setLatestEventInfo(UpdateService.this, "权搜",
						"下载失败,可能是网络 不好。", updatePendingIntent);
				updateNotificationManager.notify(1, updateNotification);
				stopSelf();
				break;
			default:
				stopSelf();
				break;
			}

		}
	};
	/**
	 * Returns true only if the archive parses, has signatures, carries this app's package name,
	 * and its signature array equals the installed one by Arrays.equals; any exception yields
	 * false.
	 */
	private boolean isSignedAsThisApp(File apkFile) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(),
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return installed.signatures != null
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			return false;
		}
	}

	public long downloadUpdateFile(String downloadUrl, File saveFile)
			throws Exception {
		int downloadCount = 0;
		// currentSize stays 0, so the RANGE header below is never sent and each download starts at
		// byte 0 into a truncated file.
		int currentSize = 0;
		int updateTotalSize = 0;
		long totalSize = 0;
		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(downloadUrl);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setRequestProperty("User-Agent",
					"PacificHttpClient");
			if (currentSize > 0) {
				httpConnection.setRequestProperty("RANGE", "bytes="
						+ currentSize + "-");
			}
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(20000);
			// getContentLength returns -1 when the server sends no length.
			updateTotalSize = httpConnection.getContentLength();
			// Only 404 is rejected here; other error statuses surface when getInputStream throws.
			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new Exception("fail!");
			}
			is = httpConnection.getInputStream();
			fos = new FileOutputStream(saveFile, false);
			byte buffer[] = new byte[4096];
			int readsize = 0;
			while ((readsize = is.read(buffer)) > 0) {
				fos.write(buffer, 0, readsize);
				totalSize += readsize;
				// 进度每增加一个百分点才刷新通知
				if ((downloadCount == 0)
						|| (int) (totalSize * 100 / updateTotalSize) - 1 > downloadCount) {
					downloadCount += 1;
					contentView.setProgressBar(R.id.progress_horizontal, 100,
							downloadCount, false);
					contentView.setTextViewText(R.id.tvjingdu, (int) (totalSize
							* 100 / updateTotalSize) + "%");
					updateNotificationManager.notify(1, updateNotification);
				}
			}
		} finally {
			// Cleanup runs on success and failure alike; exceptions still propagate to
			// updateRunnable.
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
		// Total bytes written, which updateRunnable compares against 0.
		return totalSize;
	}

}
