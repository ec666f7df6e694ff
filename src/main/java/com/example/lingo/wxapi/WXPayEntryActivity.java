/*
 * Receives WeChat payment callbacks through the shared SDK instance, both when the activity is
 * created and when a new intent reaches an existing instance. A payment response becomes a
 * WXPayResponseEvent on the default EventBus. The event carries a success flag, a localized reason
 * and the PayResp's extData, and only after posting it does the activity finish.
 */
package com.example.lingo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.example.lingo.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WechatUtil.iwxapi.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this latest intent rather than the one that
        // created the activity.
        setIntent(intent);
        WechatUtil.iwxapi.handleIntent(intent, this);
    }

    // Request from wechat.
    @Override
    public void onReq(BaseReq baseReq) {
        switch (baseReq.getType()) {
            case ConstantsAPI.COMMAND_PAY_BY_WX:
        }
    }

    // Response from wechat
    @Override
    public void onResp(BaseResp baseResp) {
        Log.e("WXPayEntryActivity", "onResp---> " + baseResp.errCode);
        String result = null;
        boolean status = false;

        // Only payment responses are handled; other response types post nothing and leave the
        // activity open.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                status = true;
                result = this.getString(R.string.payment_successful);
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_COMM) {
                result = this.getString(R.string.payment_failed) + baseResp.errCode;
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                result = this.getString(R.string.payment_cancellation) + baseResp.errCode;
            } else {
                result = "";
            }

            WXPayResponseEvent event = new WXPayResponseEvent();
            event.result = status;
            event.reason = result;
            // The cast is safe because the type check above admitted only payment responses;
            // extData is passed through as the order id.
            event.orderId = ((PayResp) baseResp).extData;
            EventBus.getDefault().post(event);
            this.finish();
        }
    }
}
