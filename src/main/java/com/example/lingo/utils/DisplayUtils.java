/*
 * Converts dp to pixels by the display density: 8 dp at density 2.0 gives 16 px.
 */
package com.example.lingo.utils;

import android.content.Context;

public class DisplayUtils {
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
