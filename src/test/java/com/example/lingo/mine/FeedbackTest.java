/*
 * Tests of the two feedback screens, which share the same form ids. send fills the content and
 * email fields, submits, waits for the screen to finish, and returns the stored ContactUs record.
 * A logged-in user's record links the user and device. A report sent without an account has
 * neither, and its contact dialog copies a support id to the clipboard.
 */
package com.example.lingo.mine;

import static com.example.lingo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.example.lingo.R;
import com.example.lingo.server.BackendServer;
import com.example.lingo.user.User;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends AccountTestBase {
    private static JsonObject send(Activity screen, String content, String email) throws InterruptedException {
        Button ok = screen.findViewById(R.id.contactUs_okButton);
        // The OK button starts out disabled and is enabled once the fields have been filled.
        assertFalse(ok.isEnabled());
        ((EditText) screen.findViewById(R.id.contactUs_content)).setText(content);
        ((EditText) screen.findViewById(R.id.contactUs_email)).setText(email);
        assertTrue(ok.isEnabled());
        ok.performClick();
        // The screen closes itself after a successful submit, so finishing marks the end of the
        // send.
        waitUntil(screen::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // This reads the first stored ContactUs record.
        JsonObject saved = BackendServer.objects("ContactUs").get(0);
        assertEquals(content, saved.get("content").getAsString());
        assertEquals(email, saved.get("email").getAsString());
        return saved;
    }

    @Test
    public void contactUsSavesWithUserAndDeviceThenCloses() throws Exception {
        // Logging in first means the record can link both the user and the device.
        login("amy", "pw");
        JsonObject saved = send(start(ContactUsActivity.class, null), "翻译很准", "amy@example.com");
        assertEquals(User.getInstance().userId, saved.getAsJsonObject("user").get("objectId").getAsString());
        assertEquals(User.getInstance().device.getObjectId(), saved.getAsJsonObject("device").get("objectId").getAsString());
    }

    @Test
    public void reportCopiesSupportIdAndSavesWithoutAccount() throws Exception {
        ReportActivity report = start(ReportActivity.class, null);
        report.findViewById(R.id.contactUs_contact).performClick();
        // Pressing the dialog's positive button puts the support id on the clipboard once the
        // looper has been idled.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) report.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("sample_wx_0000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The empty email still lets the form submit, as send checks that OK is enabled.
        JsonObject saved = send(report, "广告太多", "");
        // Without an account, neither the user field nor the device field is stored.
        assertFalse(saved.has("user"));
        assertFalse(saved.has("device"));
    }
}
