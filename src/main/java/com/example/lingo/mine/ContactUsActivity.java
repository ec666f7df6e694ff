/*
 * Shows a feedback form whose submit button works only while the content field has text.
 * Submitting builds a "ContactUs" record holding the content, the email field and, when present,
 * the cached device object and the signed-in user, then saves it in the background. On success a
 * toast appears and the screen closes; on failure only a toast appears, so the typed text stays
 * for a retry. Tapping the underlined contact line opens a dialog that can copy a WeChat ID to the
 * clipboard.
 */
package com.example.lingo.mine;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lingo.BaseActivity;
import com.example.lingo.R;
import com.example.lingo.user.User;
import com.tapsdk.lc.LCObject;
import com.tapsdk.lc.LCUser;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ContactUsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        ImageButton backBtn = findViewById(R.id.toolbar_contactUs_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        EditText contentET = findViewById(R.id.contactUs_content);
        EditText emailET = findViewById(R.id.contactUs_email);
        Button okBtn = findViewById(R.id.contactUs_okButton);

        // Starts disabled because the watcher fires only on edits, so an empty field at launch
        // would otherwise leave the button active.
        okBtn.setEnabled(false);
        contentET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text counts, including whitespace: a single space enables the
                // button.
                okBtn.setEnabled(contentET.getText().length() > 0);
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = String.valueOf(contentET.getText());
                // Repeats the watcher's check so that a click with empty content sends nothing.
                if (content.isEmpty()) {
                    return;
                }
                // String.valueOf on the field text gives "" for an empty field, so the email
                // passed to commit is never null.
                String email = String.valueOf(emailET.getText());
                commit(content, email);
            }
        });

        TextView contactView = findViewById(R.id.contactUs_contact);
        String contactText = getString(R.string.contact_us);
        SpannableString contactSpanText = new SpannableString(contactText);
        // Underlines the whole string (from 0 to its length, flags 0) to mark the line as
        // tappable.
        contactSpanText.setSpan(new UnderlineSpan(), 0, contactText.length(), 0);
        contactView.setText(contactSpanText);
        contactView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWechatAlert();
            }
        });
    }

    /**
     * Builds one record per call and saves it asynchronously; the observer's callbacks decide
     * whether the activity closes.
     */
    private void commit(String content, String email) {
        User user = User.getInstance();
        LCObject device = user.device;
        LCUser currentUser = LCUser.getCurrentUser();

        LCObject object = new LCObject("ContactUs");
        // Device and user are optional, so a signed-out user on a device with no cached device
        // object still sends a record with just content and email.
        if (device != null) {
            object.put("device", User.getInstance().device);
        }
        if (currentUser != null) {
            object.put("user", LCUser.getCurrentUser());
        }
        object.put("content", content);
        // Always true for values coming from the click handler, so the "email" key is written even
        // when the field was left blank, as an empty string.
        if (email != null) {
            object.put("email", email);
        }
        object.saveInBackground().subscribe(new Observer<LCObject>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            // Only this success path finishes the activity; onError keeps it open with the content
            // intact.
            @Override
            public void onNext(LCObject res) {
                // 保存成功
                Toast.makeText(ContactUsActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onError(Throwable throwable) {
                Toast.makeText(ContactUsActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void showWechatAlert() {
        // Non-cancelable, so back or an outside tap does not close it; only the two buttons do.
        new AlertDialog.Builder(this)
                .setTitle("建议/反馈")
                .setMessage("请添加微信号：wx_support_demo").setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("复制", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        // If the clipboard service is unavailable, the dialog still closes but
                        // nothing is copied and no toast is shown.
                        if (clipboard != null) {
                            ClipData clip = ClipData.newPlainText("weChatStr", "wx_support_demo");
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(ContactUsActivity.this, "文本已复制到剪贴板", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).create().show();
    }
}
