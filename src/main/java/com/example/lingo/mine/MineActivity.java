/*
 * Shows the settings side panel: a dimmed strip on the left and a panel that slides in from the
 * right, holding the user header, login and recharge buttons, and a settings list. onCreate builds
 * the list, starts the entrance animation and registers with EventBus, and onDestroy unregisters.
 * Each LoginRefreshEvent redraws the header through updateUserInfo, and onStart asks User to fetch
 * user info again. List taps are dispatched by comparing row titles with string resources, while
 * switch rows are handled inside MineListAdapter.
 */
package com.example.lingo.mine;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.Voice;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.lingo.BaseActivity;
import com.example.lingo.R;
import com.example.lingo.floating.FloatPermissionHelper;
import com.example.lingo.user.LoginRefreshEvent;
import com.example.lingo.user.User;
import com.example.lingo.utils.AppNewVersion;
import com.example.lingo.utils.DisplayUtils;
import com.example.lingo.utils.StorageHelper;
import com.tapsdk.lc.LCObject;
import com.tapsdk.lc.LCQuery;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.gotev.speech.Speech;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineActivity extends BaseActivity {
    /**
     * Clickable left strip whose background color is animated between fully transparent and
     * 0x66000000 (about 40% black); tapping it closes the panel with the exit animation.
     */
    private View backgroundDim;
    /**
     * Panel that is shifted 300dp to the right and slid to 0 on entry, then slid back out before
     * the activity finishes.
     */
    private View rightPanel;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 状态栏和导航栏透明，窗口布局不受屏幕边界限制
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        // FLAG_LAYOUT_NO_LIMITS lets content draw under the status bar, which is why
        // setStatusBarPadding pushes the toolbar down by the status bar height.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, 
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        
        setContentView(R.layout.activity_mine);
        
        // 初始化视图
        backgroundDim = findViewById(R.id.left_transparent_area);
        rightPanel = findViewById(R.id.right_panel);
        
        // 为右侧面板添加状态栏顶部padding
        setStatusBarPadding();
        
        // 开始进入动画
        startEntranceAnimation();
        
        // 点击左侧半透明区域关闭Activity
        backgroundDim.setOnClickListener(v -> finishWithAnimation());
        
        // Needed so onMessageEvent receives LoginRefreshEvent; it is paired with the unregister
        // call in onDestroy.
        EventBus.getDefault().register(this);

        // 关闭按钮
        ImageButton back = findViewById(R.id.toolbar_setting_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is a plain finish, whereas back press and taps on the left strip run the
                // slide-out animation first.
                finish();
            }
        });

        // Fills the header from the User singleton's current values straight away, before any
        // refresh event arrives.
        updateUserInfo();

        // 登录
        TextView login = findViewById(R.id.mine_usr_login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginFragment loginFragment = new LoginFragment();
                // Shows the login dialog fragment under the tag LoginFragment, using this
                // activity's fragment manager.
                loginFragment.show(MineActivity.this.getSupportFragmentManager(), "LoginFragment");
            }
        });

        // 充值
        Button charge = findViewById(R.id.mine_usr_charge);
        charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Charge opens only when User.checkAndLogin returns true; on false the click does
                // nothing more here.
                if (!User.checkAndLogin(MineActivity.this)) {
                    return;
                }
                Charge.showCharge(MineActivity.this);
            }
        });

        // 获取存储的开关状态
        Boolean conversationSwitchState = StorageHelper.getStorageBool(MineListItem.CONVERSATION_MODE_KEY, true);
        // When nothing is stored, conversation mode defaults to on and floating translation to
        // off.
        Boolean floatSwitchState = StorageHelper.getStorageBool(MineListItem.FLOATING_ENABLED_KEY, false);
        // 如果已经打开悬浮窗但是没有权限，则悬浮开关关闭
        if (floatSwitchState && !Settings.canDrawOverlays(this)) {
            // A stored true is shown as off when overlay permission is missing; the stored value
            // itself is not rewritten here.
            floatSwitchState = false;
        }

        // Each row's type picks its layout in MineListAdapter. The adapter writes switch toggles
        // back into these same objects, and the click listener below reads this array by position.
        MineListItem[] data = new MineListItem[] {
                new MineListItem(MineListItem.TYPE_BLANK, getString(R.string.setting_title)),
                new MineListItem(MineListItem.TYPE_SWITCH, getString(R.string.conversation_mode), conversationSwitchState),
                new MineListItem(MineListItem.TYPE_SWITCH, getString(R.string.floating_screen_translation), floatSwitchState),
                new MineListItem(MineListItem.TYPE_BLANK, getString(R.string.other)),
                new MineListItem(MineListItem.TYPE_TEXT, getString(R.string.share_app)),
                new MineListItem(MineListItem.TYPE_TEXT, getString(R.string.contact_us_title)),
                new MineListItem(MineListItem.TYPE_TEXT, getString(R.string.about_us_title)),
                new MineListItem(MineListItem.TYPE_TEXT, getString(R.string.check_update)),
                new MineListItem(MineListItem.TYPE_TEXT, getString(R.string.report)),
        };

        MineListAdapter adapter = new MineListAdapter(this, data);

        ListView listView = findViewById(R.id.mine_listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are matched by displayed title against string resources. Blank and switch
                // rows match no branch and are ignored here, because switch changes are handled in
                // the adapter.
                String itemTitle = data[position].text;
                if (itemTitle.equals(getString(R.string.share_app))) {
                    MineActivity.this.shareClick(itemTitle);
                } else if (itemTitle.equals(getString(R.string.contact_us_title))) {
                    Intent intent = new Intent(MineActivity.this, ContactUsActivity.class);
                    MineActivity.this.startActivity(intent);
                } else if (itemTitle.equals(getString(R.string.about_us_title))) {
                    Intent intent = new Intent(MineActivity.this, AboutUsActivity.class);
                    MineActivity.this.startActivity(intent);
                } else if (itemTitle.equals(getString(R.string.check_update))) {
                    AppNewVersion.checkNewVersionWithToast(true, MineActivity.this);
                } else if (itemTitle.equals(getString(R.string.list_of_speakers))) {
                    MineActivity.this.onSetTextToSpeechVoice();
                } else if (itemTitle.equals(getString(R.string.report))) {
                    Intent intent = new Intent(MineActivity.this, ReportActivity.class);
                    MineActivity.this.startActivity(intent);
                }
            }
        });
    }
    
    /**
     * 为右侧面板设置状态栏顶部padding
     */
    private void setStatusBarPadding() {
        // 获取toolbar_setting布局（Toolbar）并为其添加状态栏高度的顶部padding
        RelativeLayout toolbar = findViewById(R.id.toolbar_setting);
        // Only the top padding is replaced, not added to. For example, with a 24px status bar, a
        // toolbar padded 8/8/8/8 (left, top, right, bottom) becomes 8/24/8/8.
        if (toolbar != null) {
            int statusBarHeight = getStatusBarHeight();
            // 保持原有的左右和底部padding，只添加顶部padding
            int paddingLeft = toolbar.getPaddingLeft();
            int paddingRight = toolbar.getPaddingRight();
            int paddingBottom = toolbar.getPaddingBottom();
            toolbar.setPadding(paddingLeft, statusBarHeight, paddingRight, paddingBottom);
        }
    }
    
    /**
     * 开始进入动画
     */
    private void startEntranceAnimation() {
        // 背景变暗
        ObjectAnimator backgroundAnim = ObjectAnimator.ofInt(backgroundDim, "backgroundColor",
                0x00000000, 0x66000000);
        // ArgbEvaluator makes ofInt blend each color channel separately instead of the packed
        // integer as a whole, so the fade from transparent to 0x66 black has correct in-between
        // colors.
        backgroundAnim.setDuration(200);
        backgroundAnim.setEvaluator(new ArgbEvaluator());
        
        // 右侧面板从右侧滑入
        ObjectAnimator panelAnim = ObjectAnimator.ofFloat(rightPanel, "translationX", 
                DisplayUtils.dpToPx(this, 300), 0f);
        panelAnim.setDuration(200);
        // The panel starts 20ms after the dim begins and both run for 200ms, so the whole entrance
        // lasts 220ms.
        panelAnim.setStartDelay(20);
        
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(backgroundAnim, panelAnim);
        animatorSet.start();
    }
    
    /**
     * 带动画的关闭方法
     */
    private void finishWithAnimation() {
        // 面板从右滑出，同时背景渐变透明
        ObjectAnimator panelAnim = ObjectAnimator.ofFloat(rightPanel, "translationX", 
                0f, DisplayUtils.dpToPx(this, 300));
        // Reverse of the entrance animation, with no start delay, so both parts end together at
        // 200ms.
        panelAnim.setDuration(200);
        
        ObjectAnimator backgroundAnim = ObjectAnimator.ofInt(backgroundDim, "backgroundColor",
                0x66000000, 0x00000000);
        backgroundAnim.setDuration(200);
        backgroundAnim.setEvaluator(new ArgbEvaluator());
        
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(panelAnim, backgroundAnim);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // finish runs only after both animators have ended, so the panel is already
                // off-screen when the activity closes.
                finish();
                // Must follow finish so the system's exit transition does not play on top of the
                // custom slide-out.
                overridePendingTransition(0, 0); // 禁用Activity切换动画
            }
        });
        animatorSet.start();
    }
    
    @Override
    public void onBackPressed() {
        // Back press uses the same slide-out as a tap on the dimmed area.
        finishWithAnimation();
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimension status_bar_height by name. If the id is 0, the method
        // returns 0 and the toolbar gets no top padding.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs each time the activity becomes visible again, for example after returning from a
        // child screen, so user info is fetched each time.
        User.getInstance().fetchUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FloatPermissionHelper.onResumeCheck(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode is required because updateUserInfo reads and changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginRefreshEvent event) {
        updateUserInfo();
    }

    private void updateUserInfo() {
        // 初始化和更新用户信息
        ImageView logo = findViewById(R.id.mine_usr_logo);
        String logoUrl = User.getInstance().logoUrl;
        // Glide loads a non-empty URL; a null or empty URL falls back to the bundled default logo.
        if (logoUrl != null && !logoUrl.isEmpty()) {
            Glide.with(this).load(Uri.parse(logoUrl)).into(logo);
        } else {
            logo.setImageResource(R.mipmap.default_logo);
        }

        TextView name = findViewById(R.id.mine_usr_name);
        // The fallback label ranks vip over logged-in over not logged in, and it shows only when
        // every name source below is empty.
        String userName = getString(R.string.not_login);
        if (User.getInstance().getVip()) {
            userName = getString(R.string.member_user);
        } else if (User.getInstance().getLogin()) {
            userName = getString(R.string.non_member_user);
        }

        String nickname = User.getInstance().nickname;
        // The name falls back from nickname to username to userId. For example, a null nickname,
        // an empty username and a userId of abc displays abc.
        if (nickname == null || nickname.isEmpty()) {
            nickname = User.getInstance().username;
            if (nickname.isEmpty()) {
                nickname = User.getInstance().userId;
            }
        }
        // 用户名字设置为昵称
        name.setText(nickname.isEmpty() ? userName : nickname);

        ImageView vipImageView = findViewById(R.id.mine_usr_vip_image);

        TextView subTitle = findViewById(R.id.mine_usr_subTitle);
        int freeTime = User.getInstance().freeTime;
        String subTitleStr = getString(R.string.surplus) + String.format(" %d ", freeTime) + getString(R.string.seconds_trial_time);

        // Below 60, trial time shows in whole seconds with spaces around it, so 45 shows 45. From
        // 60 up it shows minutes to one decimal, so 90 becomes 1.5.
        if (User.getInstance().freeTime >= 60) {
            double freeTimeMinute = User.getInstance().freeTime / 60.0;
            subTitleStr = getString(R.string.surplus) + String.format("%.1f", freeTimeMinute) + getString(R.string.minute_trial_time);
        }

        // For vip users the trial line is replaced by the expiry date as yyyy-MM-dd, the name
        // turns gold and the badge shows. Otherwise the badge is set to GONE, so it takes no
        // space.
        if (User.getInstance().getVip()) { // vip用户
            // 免费试用变成了vip到期时间
            SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");
            Date date = User.getInstance().vipEndDate;
            subTitleStr = getString(R.string.will_be) + formatter.format(date) + getString(R.string.expire);

            name.setTextColor(this.getResources().getColor(R.color.textGold));

            vipImageView.setVisibility(View.VISIBLE);
        } else {
            name.setTextColor(this.getResources().getColor(R.color.textBlack));

            vipImageView.setVisibility(View.GONE);
        }

        subTitle.setText(subTitleStr);

        // Only the logged-in case changes the label, to the switch-account string.
        if (User.getInstance().getLogin()) {
            TextView login = findViewById(R.id.mine_usr_login);
            login.setText(getString(R.string.usr_switch));
        }
    }

    private void onSetTextToSpeechVoice() {
        List<Voice> voices = Speech.getInstance().getSupportedTextToSpeechVoices();

        // Sorts the returned list in place by language code only. Collections.sort is stable, so
        // voices sharing a language keep their original relative order.
        Collections.sort(voices, (lhs, rhs) -> lhs.getLocale().getLanguage().compareTo(rhs.getLocale().getLanguage()));

        int size = voices.size();
        CharSequence[] list = new CharSequence[size];
        int count = 0;
        for (Voice voice : voices) {
            // Each entry reads language:country, for example en:US, in the same order as the
            // sorted voices.
            list[count++] = voice.getLocale().getLanguage() + ":" + voice.getLocale().getCountry();
        }

        // The title falls back to the device default locale when the speech engine reports no
        // current voice.
        String selectedVoiceName = Locale.getDefault().getLanguage()+ ":" + Locale.getDefault().getCountry();
        Voice selectedVoice = Speech.getInstance().getTextToSpeechVoice();
        if (selectedVoice != null) {
            selectedVoiceName = selectedVoice.getLocale().getLanguage() + ":" + selectedVoice.getLocale().getCountry();
        }

        new AlertDialog.Builder(this)
                .setTitle("Current: " + selectedVoiceName)
                .setItems(list, null)
                .setPositiveButton("Cancel", null)
                .create()
                .show();
    }

    private void shareClick(String title) {
        // Queries the ShareUrl class in the background and shares the url of the first row through
        // a chooser titled with the tapped row's text. An empty result does nothing, and an error
        // shows a failure toast.
        LCQuery<LCObject> query = LCQuery.getQuery("ShareUrl");
        query.findInBackground().subscribe(new Observer<List<LCObject>>() {
            public void onSubscribe(Disposable disposable) {}
            public void onNext(List<LCObject> lcObjects) {
                if (lcObjects.size() > 0) {
                    // Only the first object is used when several rows exist.
                    LCObject object = lcObjects.get(0);
                    String url = object.getString("url");

                    Intent start = new Intent(Intent.ACTION_SEND);
                    start.setType("text/plain");
                    start.putExtra(Intent.EXTRA_TEXT, url);
                    // createChooser shows the app picker on every share instead of reusing a
                    // remembered default.
                    start = Intent.createChooser(start, title);

                    startActivity(start);
                }
            }
            public void onError(Throwable throwable) {
                Toast.makeText(MineActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }
            public void onComplete() {
            }
        });
    }
}
