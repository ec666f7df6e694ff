/*
 * Tests of LoginFragment opened from MineActivity. fill sets the name, password and agreement
 * checkbox and returns the login button. The tests cover an unknown name being offered
 * registration, a wrong password keeping the fragment open, and a password login followed by
 * logout. Each ends by checking the fragment closed or open and the name shown on the mine screen.
 */
package com.example.lingo.mine;

import static com.example.lingo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.example.lingo.R;
import com.example.lingo.server.BackendServer;
import com.example.lingo.user.User;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest extends AccountTestBase {
    private static Button fill(LoginFragment login, String name, String pwd, boolean agree) {
        View view = login.getView();
        ((EditText) view.findViewById(R.id.login_name_et)).setText(name);
        ((EditText) view.findViewById(R.id.login_pwd_et)).setText(pwd);
        ((CheckBox) view.findViewById(R.id.login_agree_terms)).setChecked(agree);
        return view.findViewById(R.id.login_btn);
    }

    @Test
    public void unknownAccountIsOfferedRegistration() throws Exception {
        MineActivity mine = start(MineActivity.class, null);
        LoginFragment login = openLogin(mine);
        // A guest sees no logout control.
        assertEquals(View.INVISIBLE, login.getView().findViewById(R.id.login_logout).getVisibility());
        // The button stays disabled while the password is empty, and it enables once both fields
        // have text, whether or not the terms are checked.
        Button button = fill(login, "new", "", false);
        assertFalse(button.isEnabled());
        button = fill(login, "new", "pw", false);
        assertTrue(button.isEnabled());
        // Pressing the button without agreeing only shows the read-the-terms toast.
        button.performClick();
        assertEquals(mine.getString(R.string.read_term_first), ShadowToast.getTextOfLatestToast());

        // With the terms checked, an unknown name brings up the registration offer.
        fill(login, "new", "pw", true).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mine.getString(R.string.not_exist_register), shadowOf(offer).getMessage().toString());
        // Accepting the offer registers the user, closes the fragment and shows the new name on
        // the mine screen.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !login.isAdded());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals("new", BackendServer.objects("_User").get(0).get("username").getAsString());
        waitUntil(() -> text(mine, R.id.mine_usr_name).equals("new"));
    }

    @Test
    public void wrongPasswordShowsTheErrorAndKeepsTheDialog() throws Exception {
        BackendServer.insert("_User", Map.of("username", "amy", "password", "right"));
        LoginFragment login = openLogin(start(MineActivity.class, null));
        fill(login, "amy", "wrong", true).performClick();
        // The test waits for a toast ending in the backend's error code 210.
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(":210"));
        // The fragment stays open and the user is still not logged in.
        assertTrue(login.isAdded());
        assertFalse(User.getInstance().getLogin());
    }

    @Test
    public void passwordLoginThenLogoutFromTheDialog() throws Exception {
        BackendServer.insert("_User", Map.of("username", "amy", "password", "right"));
        MineActivity mine = start(MineActivity.class, null);
        LoginFragment login = openLogin(mine);
        fill(login, "amy", "right", true).performClick();
        waitUntil(() -> !login.isAdded() && text(mine, R.id.mine_usr_name).equals("amy"));

        // Reopening the fragment after login shows the logout control, and using it closes the
        // fragment and signs the user out.
        LoginFragment again = openLogin(mine);
        View logout = again.getView().findViewById(R.id.login_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        waitUntil(() -> !again.isAdded() && text(mine, R.id.mine_usr_name).equals("未登录"));
        assertFalse(User.getInstance().getLogin());
    }
}
