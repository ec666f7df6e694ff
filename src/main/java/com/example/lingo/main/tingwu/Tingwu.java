/*
 * Decides from an appKey whether the meeting service is used, and caches meeting join URLs per
 * ordered language pair. getMeetingJoinUrl calls the backend's cloud function, stores any returned
 * url under the key built by key(), and then calls back whether or not a url arrived. The caller
 * reads the result through meetingUrlWithAppKey, which gives null when nothing is stored for the
 * pair.
 */
package com.example.lingo.main.tingwu;

import android.util.Log;

import com.tapsdk.lc.LCCloud;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * The real-time meeting service, which transcribes and translates the languages marked 👍 in the
 * catalogue. A join URL is fetched from the backend per language pair and kept until deleted.
 */
public class Tingwu {
    private static final String TAG = "Tingwu";
    private static final List<String> MEETING_APP_KEYS = Arrays.asList("zh", "en", "yue", "jp", "kor");
    /**
     * Keyed per direction, so zh->en and en->zh are separate entries.
     */
    private static final Map<String, String> meetingUrls = new ConcurrentHashMap<>();

    public static boolean isTingWu(String appKey) {
        return MEETING_APP_KEYS.contains(appKey);
    }

    public static void getMeetingJoinUrl(String appKey, String toAppKey, TingwuCreateUrlCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("appKey", appKey);
        params.put("toAppKey", toAppKey);
        LCCloud.<Map<String, Object>>callFunctionInBackground("getMeetingJoinUrl", params).subscribe(new Observer<Map<String, Object>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Map<String, Object> result) {
                Object url = result.get("url");
                // An answer without a string url leaves any earlier entry for the pair in place.
                if (url instanceof String) {
                    meetingUrls.put(key(appKey, toAppKey), (String) url);
                } else {
                    Log.e(TAG, "getMeetingJoinUrl answered without url");
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Log.e(TAG, "getMeetingJoinUrl failed: " + throwable.getMessage());
                // The callback runs on error as well as on completion, so the caller must check
                // the map to learn whether a URL arrived.
                callback.onUrl();
            }

            @Override
            public void onComplete() {
                callback.onUrl();
            }
        });
    }

    public static String meetingUrlWithAppKey(String appKey, String toAppKey) {
        return meetingUrls.get(key(appKey, toAppKey));
    }

    public static void deleteMeetingUrlWithAppKey(String appKey, String toAppKey) {
        meetingUrls.remove(key(appKey, toAppKey));
    }

    private static String key(String appKey, String toAppKey) {
        return appKey + "->" + toAppKey;
    }
}
