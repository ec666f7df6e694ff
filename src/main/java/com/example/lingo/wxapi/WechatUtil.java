package com.example.lingo.wxapi;

import android.widget.Toast;

import com.example.lingo.GettingStartedApp;
import com.example.lingo.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Holds the WeChat API that the app registers at start, and asks WeChat for a login.
 */
public class WechatUtil {
    /**
     * Must be set by the app before any sendReq call.
     */
    public static IWXAPI iwxapi;

    /**
     * Opens WeChat's authorisation page; its answer comes back to WXEntryActivity.
     */
    public static void sendAuthRequest() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat sends this state back with its answer, so the reply can be matched to this
        // request.
        req.state = "lingo_wx_login";
        // False when WeChat cannot take the request.
        if (!iwxapi.sendReq(req)) {
            Toast.makeText(GettingStartedApp.getAppContext(), R.string.mine_wx_unavailable, Toast.LENGTH_SHORT).show();
        }
    }
}
