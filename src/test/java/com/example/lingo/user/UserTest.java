package com.example.lingo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.example.lingo.TestSupport;
import com.example.lingo.server.BackendServer;
import com.google.gson.JsonObject;
import com.tapsdk.lc.LCException;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserTest {
    private int refreshes;

    @Before
    public void setUp() {
        BackendServer.start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onRefresh(LoginRefreshEvent event) {
        refreshes++;
    }

    private static LCException await(Consumer<Callback> call) throws InterruptedException {
        AtomicReference<LCException> error = new AtomicReference<>();
        boolean[] done = {false};
        call.accept(e -> {
            error.set(e);
            done[0] = true;
        });
        TestSupport.waitUntil(() -> done[0]);
        return error.get();
    }

    @Test
    public void deviceGetsTheTrialTimeOnceAndIsLinkedAtLogin() throws Exception {
        BackendServer.insert("_User", Map.of("username", "bob", "password", "pw",
                "vipEndDate", new Date(System.currentTimeMillis() - 86_400_000L)));
        User user = User.getInstance();
        user.fetchUserInfo();
        TestSupport.waitUntil(() -> refreshes > 0);
        assertEquals(600, user.freeTime);
        assertFalse(BackendServer.objects("Device").get(0).has("user"));

        refreshes = 0;
        assertNull(await(cb -> User.login("bob", "pw", cb)));
        TestSupport.waitUntil(() -> refreshes > 0);
        List<JsonObject> devices = BackendServer.objects("Device");
        assertEquals(1, devices.size());
        assertEquals(user.userId, devices.get(0).getAsJsonObject("user").get("objectId").getAsString());
        // A membership that has ended is no VIP.
        assertNotNull(user.vipEndDate);
        assertFalse(user.getVip());
    }

    @Test
    public void weixinLoginFindsTheBoundUserAgain() throws Exception {
        Map<String, Object> authData = new HashMap<>();
        authData.put("openid", "o-wx-1");
        authData.put("access_token", "t1");
        assertNull(await(cb -> User.thirdLogin(authData, "weixin", cb)));
        String first = User.getInstance().userId;
        User.logout();

        authData.put("access_token", "t2");
        assertNull(await(cb -> User.thirdLogin(authData, "weixin", cb)));
        assertEquals(first, User.getInstance().userId);
        List<JsonObject> users = BackendServer.objects("_User");
        assertEquals(1, users.size());
        assertEquals("t2", users.get(0).getAsJsonObject("authData").getAsJsonObject("weixin").get("access_token").getAsString());
    }
}
