/*
 * Feedback form that saves the entered content, an email value, and the current device and user
 * objects as a ContactUs record in the background, closing on success. The submit button stays
 * disabled until the content field has text. A contact line opens a dialog that can copy a contact
 * ID to the clipboard.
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

import androidx.appcompat.app.AppCompatActivity;

import com.example.lingo.R;
import com.example.lingo.user.User;
import com.tapsdk.lc.LCObject;
import com.tapsdk.lc.LCUser;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ReportActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        // 关闭按钮
        ImageButton imageButton = findViewById(R.id.toolbar_contactUs_back);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        EditText contentEditText = findViewById(R.id.contactUs_content);
        EditText emailEditText = findViewById(R.id.contactUs_email);

        Button commitButton = findViewById(R.id.contactUs_okButton);
        // Starts disabled because the content field starts empty; afterTextChanged then enables it
        // whenever the length is above 0.
        commitButton.setEnabled(false);
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                commitButton.setEnabled(contentEditText.getText().length() > 0);
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = String.valueOf(contentEditText.getText());
                // Second guard, so empty content returns before any save is attempted.
                if (content.isEmpty()) {
                    return;
                }
                // String.valueOf never returns null here, so commit always stores an email value,
                // which is empty when the field is blank.
                String email = String.valueOf(emailEditText.getText());
                commit(content, email);
            }
        });

        TextView weChatTextView = findViewById(R.id.contactUs_contact);
        String weChat = getString(R.string.contact_us);
        SpannableString underlineWeChat = new SpannableString(weChat);
        // The underline spans the whole text, from 0 to its length.
        underlineWeChat.setSpan(new UnderlineSpan(), 0, weChat.length(), 0);
        weChatTextView.setText(underlineWeChat);
        weChatTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWechatAlert();
            }
        });
    }

    private void commit(String content, String email) {
        LCObject device = User.getInstance().device;
        LCUser user = LCUser.getCurrentUser();

        LCObject feedback = new LCObject("ContactUs");
        // Device and user are attached only when present, so feedback without either one is still
        // saved.
        if (device != null) {
            feedback.put("device", User.getInstance().device);
        }
        if (user != null) {
            feedback.put("user", LCUser.getCurrentUser());
        }
        feedback.put("content", content);
        if (email != null) {
            feedback.put("email", email);
        }
        // On success it shows a toast and closes the screen. On failure it shows a toast and keeps
        // the form, so the same text can be submitted again.
        feedback.saveInBackground().subscribe(new Observer<LCObject>() {
            public void onSubscribe(Disposable disposable) {
            }
            public void onNext(LCObject savedObject) {
                Toast.makeText(ReportActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                finish();
            }
            public void onError(Throwable throwable) {
                Toast.makeText(ReportActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
            }
            public void onComplete() {
            }
        });
    }

    private void showWechatAlert() {
        // setCancelable(false) blocks back press and outside taps, so only the two buttons close
        // the dialog.
        new AlertDialog.Builder(this)
                .setTitle("建议/反馈")
                .setMessage("请添加微信号：sample_wx_0000")
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton("复制", new DialogInterface.OnClickListener() {
                    // 复制微信号到剪贴板
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        // If no clipboard service is returned, nothing is copied and no toast is
                        // shown.
                        if (clipboard != null) {
                            ClipData clip = ClipData.newPlainText("weChatStr", "sample_wx_0000");
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(ReportActivity.this, "文本已复制到剪贴板", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).create().show();
    }
}
