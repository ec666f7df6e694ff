package com.example.lingo.mine;

import static com.example.lingo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.lingo.R;
import com.example.lingo.main.MainActivity;
import com.example.lingo.server.BackendServer;
import com.example.lingo.user.User;
import com.example.lingo.utils.DeviceUtil;
import com.example.lingo.utils.StorageHelper;
import com.tapsdk.lc.LCUser;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MineActivityTest extends AccountTestBase {
    @Test
    public void showsGuestThenTheLoggedInUser() throws Exception {
        BackendServer.insert("Device", Map.of("deviceId", DeviceUtil.INSTANCE.getDeviceId(), "freeTime", 45));
        MineActivity mine = start(MineActivity.class, null);
        waitUntil(() -> text(mine, R.id.mine_usr_subTitle).equals("剩余 45 秒试用时长"));
        assertEquals("未登录", text(mine, R.id.mine_usr_name));
        assertEquals("登录", text(mine, R.id.mine_usr_login));
        assertEquals(R.mipmap.default_logo, shadowOf(((ImageView) mine.findViewById(R.id.mine_usr_logo)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, mine.findViewById(R.id.mine_usr_vip_image).getVisibility());

        login("lin", "pw");
        waitUntil(() -> text(mine, R.id.mine_usr_name).equals("lin"));
        assertEquals("切换账号", text(mine, R.id.mine_usr_login));
        assertEquals("剩余 45 秒试用时长", text(mine, R.id.mine_usr_subTitle));

        User.getInstance().device.put("freeTime", 90);
        await(User.getInstance().device.saveInBackground());
        LCUser.getCurrentUser().put("nickname", "小林");
        await(LCUser.getCurrentUser().saveInBackground());
        User.getInstance().fetchUserInfo();
        waitUntil(() -> text(mine, R.id.mine_usr_name).equals("小林"));
        assertEquals("剩余1.5分钟试用时长", text(mine, R.id.mine_usr_subTitle));
    }

    @Test
    public void rowsAnswerToTitlesEqualInTextOnly() {
        MainActivity main = start(MainActivity.class, null);
        MineActivity mine = start(MineActivity.class, null);
        ListView list = mine.findViewById(R.id.mine_listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MineListItem item = (MineListItem) list.getAdapter().getItem(i);
            item.text = new String(item.text); // same text, not the resource's instance
        }

        list.getChildAt(1).findViewById(R.id.mine_list_switchButton).performClick();
        assertFalse(StorageHelper.getStorageBool(MineListItem.CONVERSATION_MODE_KEY, true));
        assertEquals(View.GONE, main.findViewById(R.id.main_bottom_record_layout2).getVisibility());

        clickRow(mine, R.string.contact_us_title);
        assertEquals(ContactUsActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareAppOffersTheFirstShareUrl() throws Exception {
        BackendServer.insert("ShareUrl", Map.of("url", "https://lingo.example/app"));
        BackendServer.insert("ShareUrl", Map.of("url", "https://lingo.example/other"));
        MineActivity mine = start(MineActivity.class, null);
        clickRow(mine, R.string.share_app);
        waitUntil(() -> shadowOf(mine).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(mine).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://lingo.example/app", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
