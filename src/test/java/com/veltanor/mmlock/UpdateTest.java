/*
 * Drives the About page and the unlock screen against a local HTTP server that serve() starts for
 * each test, holding a random 300000-byte package and a given version code. Each test builds an
 * activity with Robolectric, starts the update check, then polls with await(), which alternates
 * real sleeps (so worker threads make progress) with main-looper idling (so their messages reach
 * the screen) until a dialog or text appears. Downloads land in the app's APK directory and are
 * compared byte for byte with the served file.
 */
package com.veltanor.mmlock;

import static com.veltanor.mmlock.TestSupport.idle;
import static com.veltanor.mmlock.TestSupport.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.veltanor.mmlock.common.AppFiles;
import com.veltanor.mmlock.update.UpdateManager;
import com.veltanor.utils.Md5Util;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Callable;

/** [update] The About page, the update check from it, and the quiet check of the unlock screen. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Name of both the served file and the downloaded copy, which the tests look up under
     * AppFiles.getApkDir.
     */
    private static final String APK = "mmlock-2.apk";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Stays null in tests that never call serve(), hence the null check on teardown.
     */
    private HttpServer server;
    private File served;

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, freeing the fixed port for the next test.
        if (server != null) server.stop(0);
    }

    /** Starts the update-server stand-in (stubs/UpdateServer.java) on the port update_url names. */
    private byte[] serve(int versionCode) throws Exception {
        byte[] apk = new byte[300000];
        // The fixed seed gives the same bytes on every run, so a failure can be reproduced.
        new Random(7).nextBytes(apk);
        File folder = tmp.newFolder();
        served = new File(folder, APK);
        Files.write(served.toPath(), apk);
        // Looked up by name because a class in the default package cannot be imported; the
        // arguments are the folder to serve, the version code to report and the port.
        server = (HttpServer) Class.forName("UpdateServer").getMethod("start", File.class, int.class, int.class)
                .invoke(null, folder, versionCode, 18765);
        return apk;
    }

    /** The About page, reached through LockChatActivity's menu. */
    private static Activity about() {
        Activity chat = Robolectric.buildActivity(LockChatActivity.class).setup().get();
        chat.findViewById(R.id.layout_menu_about).performClick();
        // Runs the posts due now, so the About page is in place before callers look up its views.
        idle(0);
        return chat;
    }

    /**
     * Taps "check for update". The checking dialog's image spins without end, which would keep
     * Robolectric's idling in frames for ever; paused, frames come only as the clock moves.
     */
    private static Dialog checkUpdate(Activity chat) {
        ShadowChoreographer.setPaused(true);
        chat.findViewById(R.id.about_check_update).performClick();
        Dialog checking = ShadowDialog.getLatestDialog();
        // A running animation shows that the latest dialog is the checking dialog and not some
        // other one.
        assertNotNull(checking.findViewById(R.id.update_img).getAnimation());
        return checking;
    }

    /**
     * Lets the fetch thread and the download task run, handing their messages to the screen; the
     * clock moves on so that the paused frames (and the layout they let through) come.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        // 500 rounds of 20 ms allow about 10 s of real time and 10 s of looper time before giving
        // up.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            idle(20);
        }
        // Without this final check, a wait that timed out would let the test pass.
        assertTrue(done.call());
    }

    private static Dialog awaitUpdateDialog() throws Exception {
        // The checking dialog is the latest one first; the wait ends only once the latest dialog
        // carries an update button.
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.updatebtn) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.update_text)).getText().toString();
    }

    @Test
    public void aboutPageShowsVersionAndOpensMenu() {
        Activity chat = about();
        assertEquals("V1.0", ((TextView) chat.findViewById(R.id.ver_text)).getText().toString());
        chat.findViewById(R.id.btn_sliding_menu).performClick();
        DrawerLayout drawer = chat.findViewById(R.id.drawer_layout);
        // 60 steps of 16 ms give the drawer's scroller about 960 ms of looper time to finish
        // opening.
        for (int i = 0; i < 60; i++) {
            drawer.computeScroll();
            idle(16);
        }
        assertTrue(drawer.isDrawerOpen(chat.findViewById(R.id.menu_layout_left)));
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToInstaller() throws Exception {
        // Version 2 is newer than the app's own (alreadyNewestIsSaid serves 1 and is told it is
        // the newest).
        byte[] apk = serve(2);
        Activity chat = about();
        checkUpdate(chat);
        Dialog ready = awaitUpdateDialog();
        File file = new File(AppFiles.getApkDir(chat), APK);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // chmod 777: the installer, another app, can read it.
        assertEquals("rwxrwxrwx", PosixFilePermissions.toString(Files.getPosixFilePermissions(file.toPath())));
        ready.findViewById(R.id.updatebtn).performClick();
        Intent install = TestSupport.nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer is pointed at the very file that was downloaded.
        assertEquals(file.getPath(), install.getData().getPath());
    }

    @Test
    public void alreadyNewestIsSaid() throws Exception {
        serve(1);
        Activity chat = about();
        Dialog checking = checkUpdate(chat);
        String newest = chat.getString(R.string.about_ver_is_new);
        await(() -> newest.equals(text(checking)));
    }

    @Test
    public void serverDownIsSaid() throws Exception {
        // No serve() here, so nothing listens on the port and the check fails.
        Activity chat = about();
        Dialog checking = checkUpdate(chat);
        String fail = chat.getString(R.string.about_ver_fail);
        await(() -> fail.equals(text(checking)));
    }

    @Test
    public void partialDownloadIsResumed() throws Exception {
        byte[] apk = serve(2);
        Activity chat = about();
        File file = new File(AppFiles.getApkDir(chat), APK);
        file.getParentFile().mkdirs();
        byte[] head = Arrays.copyOf(apk, 1000);
        Files.write(file.toPath(), head);
        // The MD5 of the whole served package, stored under APK_MD5_KEY, marks the 1000 bytes on
        // disk as the start of this same package, so the check resumes from there.
        prefs().putString(UpdateManager.APK_MD5_KEY, Md5Util.getFileMd5(served.getPath()));
        checkUpdate(chat);
        awaitUpdateDialog();
        // The bytes already on disk stay; only the rest of the file was fetched.
        byte[] got = Files.readAllBytes(file.toPath());
        assertEquals(apk.length, got.length);
        assertArrayEquals(head, Arrays.copyOf(got, head.length));
        // E.g. bytes 0 to 999 are the ones written beforehand, and bytes 1000 to 299999 match the
        // served file from offset 1000.
        assertArrayEquals(Arrays.copyOfRange(apk, head.length, apk.length), Arrays.copyOfRange(got, head.length, got.length));
    }

    @Test
    public void resumedDownloadThatDiffersIsNotOffered() throws Exception {
        serve(2);
        Activity chat = about();
        File file = new File(AppFiles.getApkDir(chat), APK);
        file.getParentFile().mkdirs();
        // These bytes differ from the package's start, so the finished file cannot match the
        // stored MD5.
        Files.write(file.toPath(), "not the start of this package".getBytes("UTF-8"));
        prefs().putString(UpdateManager.APK_MD5_KEY, Md5Util.getFileMd5(served.getPath()));
        Dialog checking = checkUpdate(chat);
        String fail = chat.getString(R.string.about_ver_fail);
        await(() -> fail.equals(text(checking)));
        // No update dialog replaced the checking dialog, and the mismatching file was deleted.
        assertSame(checking, ShadowDialog.getLatestDialog());
        assertFalse(file.exists());
    }

    @Test
    public void unlockScreenUpdatesQuietlyOnWifi() throws Exception {
        byte[] apk = serve(2);
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A connected Wi-Fi network; with it, building the unlock screen is enough to start the
        // check and download, with no tap.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity unlock = Robolectric.buildActivity(UnLockPwdActivity.class).setup().get();
        awaitUpdateDialog();
        assertArrayEquals(apk, Files.readAllBytes(new File(AppFiles.getApkDir(unlock), APK).toPath()));
    }
}
