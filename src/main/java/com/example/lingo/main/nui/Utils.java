/*
 * Small helpers for the speech code: making sure a directory exists, and turning an SDK error code
 * into a Chinese message for the user.
 */
package com.example.lingo.main.nui;

import android.util.Log;

import com.alibaba.idst.nui.Constants;

import java.io.File;

public class Utils {
    private static final String TAG = "Utils";

    public static boolean createDir(String dirPath) {
        File dir = new File(dirPath);
        // An existing directory counts as success; otherwise mkdirs also creates any missing
        // parents.
        if (dir.isDirectory() || dir.mkdirs()) {
            return true;
        }
        Log.e(TAG, "cannot create " + dirPath);
        return false;
    }

    /** A readable message for a speech SDK error code; status names the step that failed. */
    public static String getMsgWithErrorCode(int code, String status) {
        String msg;
        switch (code) {
            case Constants.ERROR_INVALID_PARAMS:
                msg = "参数错误";
                break;
            case Constants.ERROR_NOT_INITIALIZED:
                msg = "语音服务未初始化";
                break;
            case Constants.ERROR_NO_TOKEN:
                msg = "缺少访问令牌，正在获取，请稍后重试";
                break;
            case Constants.ERROR_NO_URL:
                msg = "未获取到会议链接，请检查网络后重试";
                break;
            case Constants.ERROR_DIALOG_RUNNING:
                msg = "正在识别中";
                break;
            case Constants.ERROR_MIC:
                msg = "录音失败，请检查麦克风";
                break;
            default:
                msg = "未知错误";
        }
        // Status and code are appended to every message, so codes that fall into the default case
        // can still be told apart.
        return msg + " (" + status + ": " + code + ")";
    }
}
