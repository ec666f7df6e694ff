/*
 * Tests of the update check against AppVersion records on the backend. When newer versions exist,
 * the about screen shows its own version and a dialog offering the highest one, whose positive
 * button opens the download URL. When nothing is newer, the mine screen's check-update row only
 * shows a toast.
 */
package com.example.lingo.mine;

import static com.example.lingo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.example.lingo.R;
import com.example.lingo.server.BackendServer;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutUsTest extends AccountTestBase {
    /**
     * Each call stores one AppVersion record whose download URL is built from the version name.
     */
    private static void version(int code, String name) {
        BackendServer.insert("AppVersion", Map.of("versionCode", code, "versionName", name, "content", "更快的翻译",
                "url", "https://lingo.example/lingo-" + name + ".apk"));
    }

    @Test
    public void aboutShowsTheVersionAndOffersANewerOne() throws Exception {
        // Two newer versions exist, and the dialog must offer the one with the highest code, 1.2.
        version(2, "1.1");
        version(3, "1.2");
        AboutUsActivity about = start(AboutUsActivity.class, null);
        assertEquals("版本 1.0", text(about, R.id.setting_aboutUs_version));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.2", shadowOf(dialog).getTitle().toString());
        // The looper is idled after the click so the download intent is actually started before it
        // is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(about).getNextStartedActivity();
        assertEquals("https://lingo.example/lingo-1.2.apk", download.getDataString());
    }

    @Test
    public void checkUpdateSaysNewestWhenNothingIsNewer() throws Exception {
        // The only record has code 1, with the same name as the version shown on the about screen.
        version(1, "1.0");
        MineActivity mine = start(MineActivity.class, null);
        clickRow(mine, R.string.check_update);
        waitUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // With nothing newer, no dialog is shown at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
