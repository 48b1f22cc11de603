/*
 * Holds one process-wide least-recently-used cache of styled text keyed by string, capped at 300
 * entries.
 */
package app.chat.media;

import android.text.SpannableString;
import android.util.LruCache;

public final class TextCache {

    public static final TextCache INSTANCE = new TextCache();

    private TextCache() {
    }

    private static final LruCache<String, SpannableString> textCache = new LruCache<>(300);

    public final LruCache<String, SpannableString> getTextCache() {
        return textCache;
    }
}
