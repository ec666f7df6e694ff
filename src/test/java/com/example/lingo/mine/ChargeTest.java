/*
 * Tests of buying a membership. A guest is sent to the login fragment. A logged-in user picks a
 * product in Charge and pays with WeChat Pay; the order stays unpaid when the SDK refuses. Pay
 * responses are then fed back through WXPayEntryActivity.onResp. A cancelled response leaves
 * Charge open and the user without VIP. Once the backend marks the order paid, a success response
 * closes Charge and the mine screen shows the VIP end date.
 */
package com.example.lingo.mine;

import static com.example.lingo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.lingo.R;
import com.example.lingo.server.BackendServer;
import com.example.lingo.user.User;
import com.example.lingo.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChargeTest extends AccountTestBase {
    /**
     * This builds a PayResp whose extData carries the order id and passes it to a freshly started
     * WXPayEntryActivity.
     */
    private void payResult(int errCode, String orderId) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.extData = orderId;
        start(WXPayEntryActivity.class, null).onResp(resp);
    }

    @Test
    public void chargeAsksAGuestToLogInFirst() throws Exception {
        MineActivity mine = start(MineActivity.class, null);
        mine.findViewById(R.id.mine_usr_charge).performClick();
        waitUntil(() -> mine.getSupportFragmentManager().findFragmentByTag("LoginFragment") != null);
        // A guest gets the login fragment instead of the Charge screen.
        assertNull(shadowOf(mine).getNextStartedActivity());
    }

    @Test
    public void purchaseStaysUnpaidUntilTheBackendIsPaid() throws Exception {
        BackendServer.insert("Product", Map.of("title", "月卡", "price", 30, "days", 30));
        // The year product's id is kept so it can be matched against the order's product.
        String year = BackendServer.insert("Product", Map.of("title", "年卡", "price", 168, "days", 365));
        login("vip", "pw");
        MineActivity mine = start(MineActivity.class, null);
        mine.findViewById(R.id.mine_usr_charge).performClick();
        // The intent that the mine screen started is replayed through start, so Charge receives
        // whatever extras it carries.
        Intent intent = shadowOf(mine).getNextStartedActivity();
        Charge charge = start(Charge.class, intent);
        RecyclerView list = charge.findViewById(R.id.charge_product_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // Measure and layout are needed so the list creates its row views.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1600);
        View yearRow = list.getChildAt(1);
        assertEquals("年卡", ((TextView) yearRow.findViewById(R.id.charge_product_title)).getText().toString());
        assertEquals("¥168.00", ((TextView) yearRow.findViewById(R.id.charge_product_price)).getText().toString());
        // The daily price is 168 / 365 = 0.4603..., shown rounded to two decimals.
        assertEquals("约¥0.46/天", ((TextView) yearRow.findViewById(R.id.charge_product_dayPrice)).getText().toString());

        // The test selects the year row, chooses WeChat Pay and presses the pay button, in that
        // order.
        yearRow.performClick();
        charge.findViewById(R.id.charge_wxpay).performClick();
        charge.findViewById(R.id.charge_btn).performClick();
        // No WeChat app here: the SDK refuses the pay request and the order stays unpaid.
        waitUntil(() -> charge.getString(R.string.mine_wx_unavailable).equals(ShadowToast.getTextOfLatestToast()));
        // The order already exists before the SDK refuses the request, and it is still unpaid.
        JsonObject order = BackendServer.objects("Order").get(0);
        assertEquals("unpaid", order.get("status").getAsString());
        assertEquals(year, order.getAsJsonObject("product").get("objectId").getAsString());

        // An error code of -2 gives a toast carrying that code, and Charge stays open without
        // granting VIP.
        payResult(-2, order.get("objectId").getAsString());
        assertEquals("支付已取消：-2", ShadowToast.getTextOfLatestToast());
        assertFalse(charge.isFinishing());
        assertFalse(User.getInstance().getVip());

        // The backend is marked paid first, so the success response that follows finds a paid
        // order.
        BackendServer.markOrderPaid(order.get("objectId").getAsString());
        payResult(0, order.get("objectId").getAsString());
        assertTrue(charge.isFinishing());
        waitUntil(() -> mine.findViewById(R.id.mine_usr_vip_image).getVisibility() == View.VISIBLE);
        // The expected end is now plus 365 days of 86_400_000 ms each, formatted as
        // year-month-day.
        Date end = new Date(System.currentTimeMillis() + 365 * 86_400_000L);
        assertEquals("会员将于" + new SimpleDateFormat("yyyy-MM-dd").format(end) + "到期", text(mine, R.id.mine_usr_subTitle));
        assertNotNull(User.getInstance().vipEndDate);
    }
}
