package com.selvevia.csmobilermcheck;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.selvevia.csmobile.common.SharedPrefsStrListUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class UpdateCheckTest extends HotelTestBase {

    @Before
    public void pointUpdatesAtTheStandIn() {
        SharedPrefsStrListUtil.getInstance().setString("UpdateIp", "127.0.0.1:" + server.port());
        // A device has its external storage mounted; Robolectric's starts removed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void newerVersionIsDownloadedWholeAndHandedToTheInstaller() throws Exception {
        Config config = Robolectric.buildActivity(Config.class).setup().get();
        // 1.10 is older than the server's 2.0.
        shadowOf(config.getPackageManager()).getInternalMutablePackageInfo(config.getPackageName()).versionName = "1.10";
        downloadAndInstall(config);
    }

    @Test
    public void packageOfferedAsALinkIsDownloadedAndHandedToTheInstaller() throws Exception {
        Field byLink = server.getClass().getDeclaredField("pkgByLink");
        byLink.setAccessible(true);
        byLink.set(server, true);
        downloadAndInstall(Robolectric.buildActivity(Config.class).setup().get());
    }

    private void downloadAndInstall(Config config) throws Exception {
        config.findViewById(R.id.updateApkBtn).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(config.getString(R.string.soft_update_info), shadowOf(notice).getMessage().toString());

        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != notice);
        AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(config.getString(R.string.soft_updating), shadowOf(download).getTitle().toString());
        waitFor(() -> shadowOf(config).peekNextStartedActivity() != null);
        Intent install = shadowOf(config).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "download"), apk.getParentFile());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/pms/update.apk")), Files.readAllBytes(apk.toPath()));
        waitFor(() -> !download.isShowing());
    }

    @Test
    public void sameVersionAsInstalledShowsNoUpdate() throws Exception {
        Config config = Robolectric.buildActivity(Config.class).setup().get();
        shadowOf(config.getPackageManager()).getInternalMutablePackageInfo(config.getPackageName()).versionName = "2.0";
        config.findViewById(R.id.updateApkBtn).performClick();
        waitFor(() -> config.getString(R.string.soft_update_no).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
