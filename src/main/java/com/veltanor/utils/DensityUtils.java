package com.veltanor.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public final class DensityUtils {

    private DensityUtils() {
    }

    /**
     * Converts dp to pixels, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Same as {@link #dpToPx(Context, float)}.
     */
    public static int dipToPx(Context context, float dip) {
        return dpToPx(context, dip);
    }

    /**
     * Inflates a layout with no parent.
     */
    public static View inflate(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }
}
