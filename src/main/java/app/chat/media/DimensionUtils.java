/*
 * Converts dp to whole pixels using the display density, truncating toward zero; for example, 10
 * dp at density 2.75 gives 27.
 */
package app.chat.media;

import android.content.Context;

public abstract class DimensionUtils{
    private static int dpToPixels(Context context, int dp) {
        return (int)((float)dp * context.getResources().getDisplayMetrics().density);
    }

    public static final int dpToPx(Context context, int dp) {
        return dpToPixels(context, dp);
    }
}
