// Stand-in for the Alibaba NUI speech SDK (com.alibaba.idst.nui), not the real SDK: only the members Lingo uses.
package com.alibaba.idst.nui;

import android.content.Context;

import java.io.File;

public class CommonUtils {
    /** The stand-in has no model files to copy: it only makes sure the workspace exists. */
    public static boolean copyAssetsData(Context context) {
        File workspace = new File(getModelPath(context));
        return workspace.isDirectory() || workspace.mkdirs();
    }

    public static String getModelPath(Context context) {
        return new File(context.getFilesDir(), "asr_my").getAbsolutePath();
    }
}
