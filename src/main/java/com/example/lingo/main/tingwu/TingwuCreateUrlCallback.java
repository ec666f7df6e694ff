package com.example.lingo.main.tingwu;

/**
 * Called on the main thread once the meeting URL request has ended, also when it failed.
 */
public interface TingwuCreateUrlCallback {
    /**
     * Read the result with Tingwu.meetingUrlWithAppKey; null means no URL.
     */
    void onUrl();
}
