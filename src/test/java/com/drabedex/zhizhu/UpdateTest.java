/*
 * Tests the update check made when the home page starts, and the UpdateService download.
 * startOffering sets the version, force flag and notes the test server will report, builds
 * MainActivity and returns the first dialog shown. The tests then check which dialog type appears
 * and what its buttons put into the started service intent. download starts the service directly
 * with external storage mounted. notification and notificationText read how the download ended
 * from notification id 1, next to the toasts.
 */
package com.drabedex.zhizhu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.adv.search.R;
import com.drabedex.zhizhu.runtime.RT;
import com.drabedex.zhizhu.service.UpdateService;
import com.drabedex.zhizhu.ui.dialog.ForceUpdateDialog;
import com.drabedex.zhizhu.ui.dialog.UpdateDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class UpdateTest extends AppTest {
	/**
	 * Text the notification shows when a download fails for any reason checked here.
	 */
	private static final String FAILED = "下载失败,可能是网络 不好。";
	private MainActivity main;

	/** Starts the app while the server offers that version, and waits for the prompt. */
	private Dialog startOffering(String version, int force) throws Exception {
		server.version = version;
		server.force = force;
		// The notes are HTML, and the dialog shows them with the tags rendered away.
		server.notes = "<b>更快的搜索</b>";
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The wait's result is ignored. With no prompt it gives up after about five seconds, and
		// null is returned.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		return ShadowDialog.getLatestDialog();
	}

	private String packageUrl() {
		return "http://" + server.address() + "/download/" + server.packageName;
	}

	@Test
	public void newerVersionPromptsWithItsNotesAndUpdateStartsTheDownload() throws Exception {
		// 1.1.0 with force 0 is newer than the app's 1.0.0 and gets the cancellable UpdateDialog,
		// which closes when update is tapped.
		Dialog dialog = startOffering("1.1.0", 0);
		assertTrue(dialog instanceof UpdateDialog && dialog.isShowing());
		assertEquals("更快的搜索", ((TextView) dialog.findViewById(R.id.dialog_updatecontent)).getText().toString());
		dialog.findViewById(R.id.dialog_btn_update).performClick();
		assertFalse(dialog.isShowing());
		Intent service = shadowOf(main).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		// The service receives the URL built from the server address and the package name, plus
		// the offered version.
		assertEquals(packageUrl(), service.getStringExtra("updateurl"));
		assertEquals("1.1.0", service.getStringExtra("newversion"));
	}

	@Test
	public void cancelClosesThePromptAndDownloadsNothing() throws Exception {
		Dialog dialog = startOffering("1.1.0", 0);
		dialog.findViewById(R.id.dialog_btn_cancale).performClick();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(main).getNextStartedService());
	}

	@Test
	public void sameVersionOrAFailedCheckShowsNothing() throws Exception {
		// 1.0.0 matches the running version, so no dialog appears even though the version request
		// was made. With the server stopped, the check fails and likewise shows nothing.
		assertNull(startOffering("1.0.0", 0));
		assertTrue(server.requests.contains("GET /version"));
		server.stop();
		assertNull(startOffering("1.1.0", 0));
	}

	@Test
	public void forcedUpdateStaysOpenAndItsInstallButtonStartsTheDownload() throws Exception {
		Dialog dialog = startOffering("2.0.0", 1);
		assertTrue(dialog instanceof ForceUpdateDialog);
		// Neither back nor an outside touch closes the forced dialog, and it stays shown even
		// after install has started the download.
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
		dialog.findViewById(R.id.dialog_btn_install).performClick();
		assertTrue(dialog.isShowing());
		assertEquals(packageUrl(), shadowOf(main).getNextStartedService().getStringExtra("updateurl"));
	}

	private static void download(String url) throws Exception {
		// Marks external storage as mounted before the service starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateService.class)
				.putExtra("updateurl", url).putExtra("newversion", "1.1.0");
		// Passes no start flags and start id 1.
		Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
	}

	private static Notification notification() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(1);
	}

	private static String notificationText() {
		// Returns null while nothing is posted under id 1; otherwise it returns the notification's
		// text, such as FAILED once a download has failed.
		return notification() == null ? null : String.valueOf(notification().extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	@Test
	public void downloadedFileThatIsNoPackageIsReportedIncomplete() throws Exception {
		// Bytes that are not a package are still saved whole under the versioned file name, but
		// the service then reports the package as incomplete.
		server.packageFile = "not a package".getBytes();
		download(packageUrl());
		// The custom notificationupdate layout is in place as soon as the download starts, before
		// the failure arrives.
		assertEquals(R.layout.notificationupdate, notification().contentView.getLayoutId());
		assertTrue(waitFor(() -> FAILED.equals(notificationText())));
		assertEquals("下载包不完整，请重新下载...", ShadowToast.getTextOfLatestToast());
		File saved = new File(RT.defaultDownLoad, "com.adv.search.1.1.0.apk");
		assertArrayEquals(server.packageFile, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void missingOrUnreachablePackageFailsTheDownload() throws Exception {
		// An unknown file name on a running server and a stopped server both end in the failure
		// notification. Neither one shows the incomplete-package toast.
		download("http://" + server.address() + "/download/other.apk");
		assertTrue(waitFor(() -> FAILED.equals(notificationText())));
		assertTrue(waitFor(() -> !UpdateService.isDownloading()));
		server.stop();
		download(packageUrl());
		assertTrue(waitFor(() -> !UpdateService.isDownloading()));
		assertTrue(waitFor(() -> FAILED.equals(notificationText())));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void secondStartWhileDownloadingSaysSo() throws Exception {
		// A 1 MiB package (1,048,576 bytes) keeps the first download running, so the second start
		// finds a download in progress and only shows a toast.
		server.packageFile = new byte[1 << 20];
		download(packageUrl());
		download(packageUrl());
		assertEquals("正在下载...", ShadowToast.getTextOfLatestToast());
		assertTrue(waitFor(() -> !UpdateService.isDownloading()));
	}
}
