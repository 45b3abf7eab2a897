/*
 * Drives the app's update flow against the stub server. Each test rewrites the server's release
 * record through release, opens the login screen, and uses updateDialog to find the shown dialog
 * before acting on its views. A release whose forceVersion equals its version hides the ignore
 * button, refuses other calls, downloads the package and installs it only when the archive's
 * signatures match the installed app's. An optional release can be ignored for good. A failed
 * download re-enables its button. The tests rely on AppTest's shared server, waitFor/await polling
 * and nextStarted capture of started intents.
 */
package com.mibenia.leyan;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.google.gson.JsonObject;
import com.mibenia.leyan.control.UpdateDialogFragment;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.net.AppInfo;
import com.mibenia.leyan.net.MD5Util;
import com.mibenia.leyan.ui.activity.LoginActivity;
import com.mibenia.leyan.viewmodel.LoginViewModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import static com.mibenia.leyan.LoginTest.logIn;
import static com.mibenia.leyan.LoginTest.openLogin;
import static com.mibenia.leyan.LoginTest.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J6: a newer version on the server, forced (code -1 on any call) or not (the login screen's check). */
public class UpdateTest extends AppTest {

    /**
     * Edits the seeded appVersion object in place, so every later server answer about versions
     * reflects it. The package bytes are stored in the stub file store under a name built from the
     * version, e.g. app-1.1.0.apk. The returned URL is the one the app downloads, and the caller
     * hashes it to find the saved file.
     */
    private static String release(String version, String forceVersion, byte[] apk) {
        JsonObject release = server.seed.getAsJsonObject("appVersion");
        release.addProperty("version", version);
        release.addProperty("forceVersion", forceVersion);
        release.addProperty("upgradeLog", "修复已知问题");
        release.addProperty("url", server.files.put(server.baseUrl(), "app-" + version + ".apk", apk));
        return release.get("url").getAsString();
    }

    /**
     * Polls the login screen's fragments until one is an UpdateDialogFragment whose Dialog already
     * exists. A lambda can't assign a local, so the one-element array carries the match out. The
     * getDialog() check is there because callers go straight to requireDialog().
     */
    private static UpdateDialogFragment updateDialog(LoginActivity login) {
        UpdateDialogFragment[] dialog = new UpdateDialogFragment[1];
        waitFor("the update dialog", () -> login.getSupportFragmentManager().getFragments().stream().anyMatch(f ->
                f instanceof UpdateDialogFragment && (dialog[0] = (UpdateDialogFragment) f).getDialog() != null));
        return dialog[0];
    }

    @Test
    public void forcedVersionShowsUpdateDialogAndDownloadsApk() throws Exception {
        // Arbitrary bytes are enough here. They are only compared byte for byte with the
        // downloaded file, and the install decision below comes from the stubbed archive info.
        byte[] apk = "an update package".getBytes(StandardCharsets.UTF_8);
        String url = release("1.1.0", "1.1.0", apk);
        account("13700000001", "Fay");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Bound before the screen opens, as in each test here that starts a download; the ignore
        // test, which downloads nothing, skips it.
        bindDownloader();
        LoginActivity login = openLogin();
        View dialog = updateDialog(login).requireDialog().getWindow().getDecorView();
        assertEquals("版本更新(1.1.0)", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // A forced release hides the ignore button, so the dialog offers no way past the update.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_ignore_version).getVisibility());
        // Every other call is refused the same way.
        logIn(login, "13700000001", "123456");
        assertEquals("请升级到最新版本", toast());

        // The same view starts the download and, once its text turns to the finished label, starts
        // the install; the later clicks depend on that state.
        TextView progress = dialog.findViewById(R.id.tv_progress);
        progress.performClick();
        // The downloader posts its progress to the main thread with a short delay: let time pass.
        waitFor("the download", () -> {
            // Each poll advances the main looper's clock by 20 ms, which runs any delayed progress
            // posts due in that window; polling alone would never let them run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return progress.getText().toString().equals("点击安装");
        });
        // The saved file sits in the app's external Downloads directory, named by MD5Util.encrypt
        // of the download URL plus .apk, so one URL always maps to one file.
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), MD5Util.encrypt(url) + ".apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

        // Installed only when the package is signed as the app is.
        progress.performClick();
        // No archive info is stubbed yet for the file, so the signature check fails and the
        // failure toast shows.
        assertEquals("升级包错误，安装失败", toast());
        Signature signature = new Signature("0a0b0c");
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{signature};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(file.getPath(), archive);
        // The archive and the installed package now carry the same signature, which is what lets
        // the third click pass the check.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{signature};
        progress.performClick();
        // A passing check ends in an ACTION_VIEW intent typed as an Android package archive;
        // nextStarted captures it instead of running it.
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void failedDownloadStopsAndCanBeTriedAgain() {
        // An empty forceVersion makes this release optional. The URL is then pointed at a path the
        // file store never received, so the download fails.
        release("1.3.0", "", new byte[]{1});
        server.seed.getAsJsonObject("appVersion").addProperty("url", server.baseUrl() + "files/gone.apk");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
        bindDownloader();
        View dialog = updateDialog(openLogin()).requireDialog().getWindow().getDecorView();
        TextView progress = dialog.findViewById(R.id.tv_progress);
        progress.performClick();
        // The button is disabled as soon as the download starts. It must come back enabled with
        // its initial label after the failure, which is what allows a retry.
        assertFalse(progress.isEnabled());
        await("the failed download", () -> progress.isEnabled() && progress.getText().toString().equals("立即升级"));
    }

    @Test
    public void newerVersionCanBeIgnoredAtLogin() {
        release("1.2.0", "", new byte[]{1});
        LoginActivity login = openLogin();
        View dialog = updateDialog(login).requireDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.tv_ignore_version).performClick();
        // Ignoring stores the release's version in AppInfo, and the next login screen checks
        // against it.
        assertEquals("1.2.0", AppInfo.getInstance().getIgnoreVersion());

        LoginActivity again = openLogin();
        LoginViewModel model = ViewModelProviders.of(again).get(LoginViewModel.class);
        // Waits for the second screen's check to succeed first. Otherwise the null lookup below
        // could pass only because the check had not answered yet.
        waitFor("the version check", () -> model.getHasNewVersion().getValue() != null
                && model.getHasNewVersion().getValue().status == Status.SUCCESS);
        assertNull(again.getSupportFragmentManager().findFragmentByTag("updateDialog"));
    }
}
