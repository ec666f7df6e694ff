/*
 * Keeps one backend-issued speech token in the enum singleton. hasValidToken answers from the
 * cache; when the token is missing or past expireTime, it starts a fetch and returns false at
 * once. getTicket builds its JSON from that check, so the JSON has no token field until a fetch
 * has finished.
 */
package com.example.lingo.main.nui;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.tapsdk.lc.LCCloud;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Speech service token from the backend's "getToken" cloud function, cached until its expiry.
 * Fetching is asynchronous: a caller that finds no valid token tries again later.
 */
public enum Auth {
    INSTANCE;
    private static final String TAG = "Auth";
    public String token;
    /** Seconds since the epoch. */
    long expireTime;
    private volatile boolean fetching = false;

    public static JSONObject getTicket() {
        JSONObject object = new JSONObject();
        if (hasValidToken()) {
            object.put("token", INSTANCE.token);
        }
        return object;
    }

    public static boolean hasValidToken() {
        // Example: with expireTime 1000, the token counts as valid while the clock reads 999
        // seconds or less.
        if (INSTANCE.token != null && System.currentTimeMillis() / 1000 < INSTANCE.expireTime) {
            return true;
        }
        INSTANCE.fetchToken();
        return false;
    }

    private synchronized void fetchToken() {
        // The flag limits concurrent callers to one request. It is cleared on error or on
        // completion, so after a failed fetch the next check can try again.
        if (fetching) return;
        fetching = true;
        LCCloud.<Map<String, Object>>callFunctionInBackground("getToken", new HashMap<>()).subscribe(new Observer<Map<String, Object>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Map<String, Object> result) {
                token = (String) result.get("token");
                // The value is cast through Number so that any numeric type in the answer is
                // accepted.
                expireTime = ((Number) result.get("expireTime")).longValue();
                Log.i(TAG, "token expires at " + expireTime);
            }

            @Override
            public void onError(Throwable throwable) {
                Log.e(TAG, "getToken failed: " + throwable.getMessage());
                fetching = false;
            }

            @Override
            public void onComplete() {
                fetching = false;
            }
        });
    }
}
