/*
 * Runs a full-screen login dialog that offers password login, WeChat login and, for a signed-in
 * user, logout. Both login paths stop with a toast until the terms checkbox is ticked. The
 * password path enables its button only while both fields have text, calls User.login, and on a
 * missing account offers to register with the same credentials. The WeChat path sends an auth
 * request and waits for a WXLoginResponseEvent on the EventBus (registered in onCreate,
 * unregistered in onDestroy). It then calls User.thirdLogin and fetches the WeChat nickname and
 * avatar, which the static handler saves onto the current user.
 */
package com.example.lingo.mine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.example.lingo.R;
import com.example.lingo.user.Callback;
import com.example.lingo.user.User;
import com.example.lingo.utils.LGEvent;
import com.example.lingo.wxapi.NetworkUtil;
import com.example.lingo.wxapi.WXLoginResponseEvent;
import com.example.lingo.wxapi.WechatUtil;
import com.qq.gdt.action.GDTAction;
import com.tapsdk.lc.LCException;
import com.tapsdk.lc.LCObject;
import com.tapsdk.lc.LCUser;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends DialogFragment {
    /**
     * Static and holding no fragment reference, so the userinfo reply can still be handled after
     * the dialog has been dismissed; it reaches the user only through LCUser.getCurrentUser().
     */
    private static final MyHandler handler = new MyHandler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        // Records a "login_show" action each time the view is inflated, not once per dialog
        // instance.
        LGEvent.addAction("login_show", null);

        ImageButton backBtn = view.findViewById(R.id.toolbar_login_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView logoutView = view.findViewById(R.id.login_logout);
        String logoutText = getString(R.string.usr_logout);
        SpannableString logoutSpanText = new SpannableString(logoutText);
        logoutSpanText.setSpan(new UnderlineSpan(), 0, logoutText.length(), 0);
        logoutView.setText(logoutSpanText);
        // Login state is read once, when the view is created; INVISIBLE rather than GONE keeps the
        // link's layout space when signed out.
        boolean isUsrLogin = User.getInstance().getLogin();
        if (isUsrLogin) {
            logoutView.setVisibility(View.VISIBLE);
        } else {
            logoutView.setVisibility(View.INVISIBLE);
        }
        // Logs out and closes the dialog at once, without asking for confirmation.
        logoutView.setOnClickListener(v -> {
            User.logout();
            dismiss();
        });

        EditText userET = view.findViewById(R.id.login_name_et);
        EditText pwdET = view.findViewById(R.id.login_pwd_et);
        CheckBox checkBox = view.findViewById(R.id.login_agree_terms);

        TextView termsView = view.findViewById(R.id.login_agree_terms_text);
        String termsStr = getString(R.string.i_agree_to_the_terms_and_conditions);
        SpannableString termsSpanText = new SpannableString(termsStr);
        // Needs the terms string to contain the privacy-policy string, because indexOf would
        // return -1 and setSpan rejects a negative start. For example, a match starting at 15 with
        // a length of 14 gives a span of 15 to 29, end exclusive.
        termsSpanText.setSpan(new URLSpan("https://www.lingo-app.example/lingo/index_private.html"), termsStr.indexOf(getString(R.string.privacy_policy)), termsStr.indexOf(getString(R.string.privacy_policy)) + getString(R.string.privacy_policy).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsSpanText.setSpan(new URLSpan("https://www.lingo-app.example/lingo/index_agreement.html"), termsStr.indexOf(getString(R.string.user_agreement)), termsStr.indexOf(getString(R.string.user_agreement)) + getString(R.string.user_agreement).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsView.setText(termsSpanText);
        // Without LinkMovementMethod the URLSpans are drawn but taps on them do nothing.
        termsView.setMovementMethod(LinkMovementMethod.getInstance());

        Button loginBtn = view.findViewById(R.id.login_btn);
        // Stays disabled until both fields have text; the two watchers below update it after every
        // edit.
        loginBtn.setEnabled(false);
        userET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers compute the same condition, so clearing either field disables the
                // button again.
                loginBtn.setEnabled((userET.getText().length() > 0) && (pwdET.getText().length() > 0));
            }
        });
        pwdET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                loginBtn.setEnabled((userET.getText().length() > 0) && (pwdET.getText().length() > 0));
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The terms check comes first, so an unticked box blocks login even with both
                // fields filled.
                boolean selected = checkBox.isChecked();
                if (!selected) {
                    Toast.makeText(getActivity(), getString(R.string.read_term_first), Toast.LENGTH_LONG).show();
                    return;
                }
                String userName = String.valueOf(userET.getText());
                String pwd = String.valueOf(pwdET.getText());
                // Repeats the watchers' condition, so a click with an empty field silently does
                // nothing.
                if (!userName.isEmpty() && !pwd.isEmpty()) {
                    User.login(userName, pwd, new Callback() {
                        @Override
                        public void onResult(LCException e) {
                            // The callback can arrive after the dialog is gone; without this guard
                            // getActivity() would be null for the toast and dismiss would act on a
                            // detached fragment.
                            if (!isAdded()) {
                                return;
                            }
                            if (e != null) {
                                // For a missing account the user is offered registration
                                // with the same credentials instead of an error toast.
                                if (e.getCode() == LCException.USER_DOESNOT_EXIST) {
                                    alertToRegister(userName, pwd);
                                } else {
                                    // Shows the exception text followed by ":" and the numeric
                                    // error code.
                                    String tip = e.toString() + ":" + String.valueOf(e.getCode());
                                    Toast.makeText(getActivity(), tip, Toast.LENGTH_LONG).show();
                                }
                                return;
                            }
                            // The dialog closes only on a successful login; every error path
                            // returns before this.
                            dismiss();
                        }
                    });
                }
            }
        });

        ImageView wxView = view.findViewById(R.id.login_wx);
        wxView.setOnClickListener(v -> {
            // Applies the same terms gate as password login before any WeChat request is sent.
            boolean selected = checkBox.isChecked();
            if (!selected) {
                Toast.makeText(getActivity(), getString(R.string.read_term_first), Toast.LENGTH_LONG).show();
                return;
            }
            // The result comes back asynchronously as a WXLoginResponseEvent, which onMessageEvent
            // handles.
            WechatUtil.sendAuthRequest();
        });

        // Assumes the fragment is shown as a dialog; getDialog() is null when it is embedded, and
        // this line would then throw.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.anim_dialog;

        return view;
    }

    /**
     * Offers to register with the credentials that just failed to log in. "Yes" registers and
     * closes the login dialog on success; cancel closes only this alert and leaves the login
     * dialog open.
     */
    private void alertToRegister(String userName, String pwd) {
        if (!isAdded()) {
            return;
        }
        // Captured when the alert is built and used after registration to decide whether to
        // dismiss.
        final Context context = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.register)).setMessage(getString(R.string.not_exist_register))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        User.register(userName, pwd, new Callback() {
                            public void onResult(LCException e) {
                                // Registration may finish after the fragment has been removed; the
                                // guard skips the toasts and dismiss in that case.
                                if (!isAdded()) {
                                    return;
                                }
                                if (e != null) {
                                    String tip = e.toString() + ":" + String.valueOf(e.getCode());
                                    Toast.makeText(getActivity(), tip, Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.register_success), Toast.LENGTH_SHORT).show();
                                    // Logs a "REGISTER" action through GDTAction only after a
                                    // successful registration.
                                    GDTAction.logAction("REGISTER");
                                    if (context != null) {
                                        dismiss();
                                    }
                                }
                            }
                        });
                    }
                })
                .setNegativeButton(getString(R.string.errcode_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        builder.create().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-frame style, together with the MATCH_PARENT layout set in onStart, makes the
        // dialog fill the screen without padding.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogFragmentNoPaddingStyle);
        // Registered for the whole fragment lifetime, not the view's, so a WeChat reply is
        // received as long as the fragment exists; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Runs in onStart because the dialog window exists by then; the layout set here
            // overrides the dialog's default wrap-content size.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the callback's toasts and dismiss
     * run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WXLoginResponseEvent event) {
        // Copies the OAuth fields from the event into a map, which User.thirdLogin receives with
        // the platform name "weixin".
        Map<String, Object> authData = new HashMap<>();
        authData.put("expires_in", event.expires_in);
        authData.put("openid", event.openId);
        authData.put("access_token", event.accessToken);
        authData.put("refresh_token", event.refreshToken);
        authData.put("scope", event.scope);
        User.thirdLogin(authData, "weixin", new Callback() {
            @Override
            public void onResult(LCException e) {
                if (!isAdded()) {
                    return;
                }

                if (e != null) {
                    String tip = e.toString() + ":" + String.valueOf(e.getCode());
                    Toast.makeText(getActivity(), tip, Toast.LENGTH_LONG).show();
                } else {
                    // Logs "REGISTER" on every successful WeChat login, whether or not the account
                    // is new.
                    GDTAction.logAction("REGISTER");
                    // The nickname request is sent before dismiss; because the handler is static,
                    // its reply is processed even after the dialog closes.
                    requestWXnickName(event);
                    dismiss();
                }
            }
        });
    }

    private void requestWXnickName(WXLoginResponseEvent event) {
        // Inserts the access token and open ID into the userinfo URL as they are, with no extra
        // encoding.
        String str = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s", event.accessToken, event.openId);
        // The value 4 is the message code that MyHandler matches in msg.what.
        NetworkUtil.sendWxAPI(handler, str, 4);
    }

    private static class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Messages with any other code are ignored.
            if (msg.what == 4) {
                Bundle data = msg.getData();
                try {
                    // Reads the reply JSON from the "result" entry of the message bundle. A
                    // missing "nickname" or "headimgurl" throws JSONException, which is caught
                    // below, so nothing is saved.
                    JSONObject jsonObject = new JSONObject(data.getString("result"));
                    String nickname = jsonObject.getString("nickname");
                    // Turns each char back into one byte via ISO-8859-1 and decodes those bytes as
                    // UTF-8, recovering UTF-8 text that had been read as Latin-1.
                    nickname = new String(nickname.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                    String headimgurl = jsonObject.getString("headimgurl");

                    LCUser currentUser = LCUser.getCurrentUser();
                    // If the user logged out before the reply arrived, the nickname and avatar are
                    // dropped.
                    if (currentUser != null) {
                        currentUser.put("nickname", nickname);
                        currentUser.put("logo", headimgurl);
                        // onNext and onError do nothing, so a failed save goes unreported; only
                        // onComplete refreshes the cached user info through fetchUserInfo.
                        currentUser.saveInBackground().subscribe(new Observer<LCObject>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(LCObject lcUser) {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {
                                User.getInstance().fetchUserInfo();
                            }
                        });
                    }
                } catch (JSONException e) {
                    // JSON errors are only logged; the user sees no message.
                    Log.e("WXEntryActivity", e.getMessage());
                }
            }
        }
    }
}
