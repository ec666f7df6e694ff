package com.example.lingo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.example.lingo.TestSupport;
import com.example.lingo.server.BackendServer;
import com.google.gson.JsonObject;
import com.tapsdk.lc.LCCloud;
import com.tapsdk.lc.LCException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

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

    private static LCException await(java.util.function.Consumer<Callback> call) throws InterruptedException {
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
    public void unknownAccountThenRegisterThenWrongPassword() throws Exception {
        assertEquals(211, await(cb -> User.login("alice", "secret", cb)).getCode());
        assertFalse(User.getInstance().getLogin());

        assertEquals(null, await(cb -> User.register("alice", "secret", cb)));
        assertTrue(User.getInstance().getLogin());
        assertEquals("alice", User.getInstance().username);
        assertEquals(BackendServer.objects("_User").get(0).get("objectId").getAsString(), User.getInstance().userId);

        User.logout();
        assertFalse(User.getInstance().getLogin());
        assertEquals("", User.getInstance().userId);
        assertEquals(210, await(cb -> User.login("alice", "wrong", cb)).getCode());
        assertEquals(null, await(cb -> User.login("alice", "secret", cb)));
        assertTrue(User.getInstance().getLogin());
    }

    @Test
    public void weixinLoginFindsTheBoundUserAgain() throws Exception {
        Map<String, Object> authData = new HashMap<>();
        authData.put("openid", "o-wx-1");
        authData.put("access_token", "t1");
        assertEquals(null, await(cb -> User.thirdLogin(authData, "weixin", cb)));
        String first = User.getInstance().userId;
        User.logout();

        authData.put("access_token", "t2");
        assertEquals(null, await(cb -> User.thirdLogin(authData, "weixin", cb)));
        assertEquals(first, User.getInstance().userId);
        List<JsonObject> users = BackendServer.objects("_User");
        assertEquals(1, users.size());
        assertEquals("t2", users.get(0).getAsJsonObject("authData").getAsJsonObject("weixin").get("access_token").getAsString());
    }

    @Test
    public void fetchUserInfoLinksDeviceAndShowsVipOnlyOncePaid() throws Exception {
        String productId = BackendServer.insert("Product", Map.of("title", "月卡", "price", 30, "days", 30));
        assertEquals(null, await(cb -> User.register("bob", "pw", cb)));
        TestSupport.waitUntil(() -> refreshes > 0);
        User user = User.getInstance();
        assertEquals(600, user.freeTime);
        JsonObject device = BackendServer.objects("Device").get(0);
        assertEquals(user.userId, device.getAsJsonObject("user").get("objectId").getAsString());

        Map<String, Object> params = new HashMap<>();
        params.put("productId", productId);
        params.put("payMethod", "wxpay");
        AtomicReference<Map<String, Object>> order = new AtomicReference<>();
        LCCloud.<Map<String, Object>>callFunctionInBackground("createOrder", params).subscribe(order::set);
        TestSupport.waitUntil(() -> order.get() != null);
        assertEquals("unpaid", order.get().get("status"));
        assertNotEquals("", order.get().get("prepayid"));

        refreshes = 0;
        user.fetchUserInfo();
        TestSupport.waitUntil(() -> refreshes > 0);
        assertFalse(user.getVip());

        BackendServer.markOrderPaid((String) order.get().get("orderId"));
        refreshes = 0;
        user.fetchUserInfo();
        TestSupport.waitUntil(() -> refreshes > 0);
        assertTrue(user.getVip());
        long days = (user.vipEndDate.getTime() - System.currentTimeMillis()) / 86_400_000L;
        assertEquals(29, days);
        assertEquals(1, BackendServer.objects("Device").size());
    }
}
