/*
 * Receives callbacks that WeChat delivers to this app: the launching intent is handed to the
 * shared SDK instance, which calls onReq or onResp here. A successful authorization response
 * starts a token request. Its reply returns through MyHandler, is parsed from JSON and is posted
 * on the default EventBus as a WXLoginResponseEvent. The activity finishes after every callback.
 */
package com.example.lingo.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.example.lingo.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Created in the field initializer, so it is bound to the looper of the thread that constructs
     * the activity. It must stay usable after the activity is gone, because onResp finishes right
     * after starting the request.
     */
    private final MyHandler handler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // WechatUtil.iwxapi must already be initialized when WeChat starts this activity, since it
        // is used without a null check; handleIntent reads the intent and dispatches to onReq or
        // onResp on this object.
        WechatUtil.iwxapi.handleIntent(this.getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Each known request type goes to its helper and any other type is ignored; in every case
        // the activity finishes afterwards, since onCreate sets no content view.
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                // The request from Wechat.
                this.goToGetMsg();
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                // The request from Wechat App.
                this.goToShowMsg((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Every branch below overwrites this with a string resource id, so the 0 is never passed
        // to getString.
        int result = 0;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                result = R.string.errcode_unsupported;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.errcode_success;
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }

        // show the result
        Toast.makeText(this, this.getString(result), Toast.LENGTH_SHORT).show();

        // Only an authorization response goes further; any other response type just shows the
        // toast and finishes.
        switch (resp.getType()) {
            // Auth response: exchange the code for an access token
            case ConstantsAPI.COMMAND_SENDAUTH:
                if (resp.errCode != BaseResp.ErrCode.ERR_OK) break; // 取消或拒绝授权时没有 code
                // The code carried by SendAuth.Resp is exchanged for tokens by formatting it into
                // the query together with the app credentials, in the argument order appid,
                // secret, code.
                String url = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
                        "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", ((SendAuth.Resp) resp).code);
                // The 1 matches the only message code MyHandler.handleMessage acts on, so the
                // reply is parsed there rather than here, where the activity finishes on the next
                // line.
                NetworkUtil.sendWxAPI(handler, url, 1);
                break;
        }
        finish();
    }

    private void goToGetMsg() {
    }

    /**
     * Assumes the message's media object is a WXAppExtendObject; any other media type makes the
     * cast throw ClassCastException.
     */
    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        WXMediaMessage wxMsg = showReq.message;
        WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;
        String description = wxMsg.description;
        String extInfo = obj.extInfo;
        String filePath = obj.filePath;
    }

    /**
     * Holds only a weak reference to the activity, so queued messages do not keep a finished
     * activity reachable; handleMessage never reads it.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<WXEntryActivity> wxEntryActivityWeakReference;

        public MyHandler(WXEntryActivity wxEntryActivity) {
            wxEntryActivityWeakReference = new WeakReference<WXEntryActivity>(wxEntryActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only code 1 is handled; any other code is ignored.
            switch (msg.what) {
                case 1:
                    Bundle data = msg.getData();
                    try {
                        // The reply is read as the "result" string of the message's data bundle
                        // and parsed as JSON.
                        JSONObject jsonObject = new JSONObject(data.getString("result"));
                        WXLoginResponseEvent event = new WXLoginResponseEvent();
                        // getString and getInt throw JSONException when a key is missing or has
                        // the wrong type, so the event is posted only when all five fields are
                        // present; a reply without openid, for example, is only logged.
                        event.openId = jsonObject.getString("openid");
                        event.accessToken = jsonObject.getString("access_token");
                        event.refreshToken = jsonObject.getString("refresh_token");
                        event.scope = jsonObject.getString("scope");
                        event.expires_in = jsonObject.getInt("expires_in");
                        // Subscribers on the default EventBus receive the login result, each on
                        // the thread its own thread mode selects.
                        EventBus.getDefault().post(event);
                    } catch (JSONException e) {
                        Log.e("WXEntryActivity", e.getMessage());
                    }
                    break;
            }

        }
    }
}
