package com.example.lingo;

import android.app.Application;
import android.content.Context;

import com.example.lingo.wxapi.WechatUtil;
import com.tapsdk.lc.cache.InMemorySetting;
import com.tapsdk.lc.core.AppConfiguration;
import com.tapsdk.lc.core.LeanCloud;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Sets up the backend (LeanCloud core, answers on the main thread) and WeChat from the settings in
 * res/values/settings.xml.
 */
public class GettingStartedApp extends Application {
    /**
     * Null until onCreate runs. It then holds the application context, which lives as long as the
     * process.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        // No LeanCloud Android module here: the core is told where to cache and which thread
        // receives the results.
        String root = getFilesDir().getAbsolutePath() + "/leancloud/";
        AppConfiguration.configCacheSettings(root + "data/", root + "document/", root + "file/",
                root + "query/", root + "command/", root + "analytics/", new InMemorySetting());
        AppConfiguration.config(true, AndroidSchedulers::mainThread);
        // Set before initialize, so the SDK already knows the package when it starts.
        AppConfiguration.setApplicationPackageName(getPackageName());
        // The server URL form freezes the endpoints, so the SDK asks no app router.
        LeanCloud.initialize(getString(R.string.lc_app_id), getString(R.string.lc_app_key), getString(R.string.lc_server_url));

        String wxAppId = getString(R.string.wx_app_id);
        // Other code reaches WeChat through this static field, so it must be set here before any
        // screen uses it.
        WechatUtil.iwxapi = WXAPIFactory.createWXAPI(this, wxAppId, true);
        WechatUtil.iwxapi.registerApp(wxAppId);
    }
}
