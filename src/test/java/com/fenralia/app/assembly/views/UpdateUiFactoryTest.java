/*
 * Robolectric tests of UpdateUiFactory's update prompts. They cover a forced update that downloads
 * the APK and starts the installer, a failed download, installing an APK already on disk, and
 * cancelling the download. The server from ServerRule serves app-update.apk from
 * server.server.files. Before each test, loadConfigAndGrantStorage loads the app config, grants
 * storage access and clears FileProvider's cached roots.
 */
package com.fenralia.app.assembly.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.fenralia.app.assembly.util.FileUtil;
import com.fenralia.app.reslib.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.testing.ServerRule;
import com.fenralia.app.testing.Waits;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UpdateUiFactoryTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void loadConfigAndGrantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        boolean[] loaded = {false};
        AppFactoryGlobalConfig.loadAppServerConfigInfo(app, () -> loaded[0] = true);
        Waits.until(() -> loaded[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // FileProvider keeps its roots statically, and each test has its own files folder
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Shows the forced prompt, checks the version it offers and confirms it, which starts the
     * download; the activity is returned so the tests can check what it starts.
     */
    private FragmentActivity promptForcedUpdate() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UpdateUiFactory factory = new UpdateUiFactory();
        // Forced mode: the last test shows that cancelling the download then finishes the screen.
        factory.setIsforece(true);
        factory.getUpdateDialog(activity);
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The version text depends on the config that the server provides.
        assertEquals("发现新版本：2.0", ((TextView) prompt.findViewById(R.id.t2)).getText().toString());
        prompt.findViewById(R.id.tx_makesure).performClick();
        return activity;
    }

    @Test
    public void aForcedUpdateDownloadsTheApkAndOpensTheInstaller() throws Exception {
        FragmentActivity activity = promptForcedUpdate();
        Intent[] install = {null};
        // Waits for the download to finish and the installer intent to start, and keeps that
        // intent for the checks.
        Waits.until(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // This MIME type makes the system hand the file to the package installer.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The file is shared through the app's FileProvider authority rather than as a file URI.
        assertEquals("com.fenralia.app.fileProvider", install[0].getData().getAuthority());
        // The saved update.apk must match the served bytes exactly.
        assertArrayEquals(server.server.files.get("app-update.apk"), Files.readAllBytes(new File(FileUtil.FILEAPK, "update.apk").toPath()));
    }

    @Test
    public void aFailedDownloadIsToldAndThePromptShowsAgain() {
        // With the file gone from the server, the download fails.
        server.server.files.remove("app-update.apk");
        promptForcedUpdate();
        // The first shown dialog is the prompt; the latest one is the download's progress dialog.
        Dialog prompt = ShadowDialog.getShownDialogs().get(0);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        Waits.until(() -> !progress.isShowing());
        assertEquals("更新下载失败", ShadowToast.getTextOfLatestToast());
        // The prompt is still showing after the failure, so the user can start again.
        assertTrue(prompt.isShowing());
    }

    @Test
    public void afterInstallsTheApkDownloadedInAnEarlierRun() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An APK already in the apk folder of the files directory, as an earlier download would
        // leave it.
        File apk = new File(app.getFilesDir(), "apk/update.apk");
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Offers to install the existing file without downloading; confirming starts the installer
        // at once, with no wait.
        new UpdateUiFactory().getUpdateDialogAfter(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.tx_makesure).performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The URI must be the one FileProvider builds for exactly that file.
        assertEquals(FileProvider.getUriForFile(app, "com.fenralia.app.fileProvider", apk), install.getData());
    }

    @Test
    public void cancellingTheDownloadFinishesTheScreen() {
        FragmentActivity activity = promptForcedUpdate();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The progress dialog's positive button cancels the download, and in forced mode that
        // finishes the activity.
        progress.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until(activity::isFinishing);
    }
}
