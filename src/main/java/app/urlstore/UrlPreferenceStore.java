/*
 * Stores tus upload URLs in SharedPreferences as one string per key, so a URL can be found again
 * by its key later; an empty key is never read, written or removed.
 */
package app.urlstore;

import android.content.SharedPreferences;

import java.net.MalformedURLException;
import java.net.URL;

import io.tus.java.client.TusURLStore;

public class UrlPreferenceStore implements TusURLStore {

    private SharedPreferences prefs;

    public UrlPreferenceStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public URL get(String key) {
        if (key.length() == 0) {
            return null;
        }
        // A missing entry defaults to "", which the next check reports as null.
        String urlString = prefs.getString(key, "");
        if (urlString.length() == 0) {
            return null;
        }
        try {
            return new URL(urlString);
        } catch (MalformedURLException e) {
            // An unparsable stored value is deleted, so later lookups return null without parsing
            // it again.
            remove(key);
            return null;
        }
    }

    @Override
    public void set(String key, URL url) {
        String urlString = url.toString();
        if (key.length() == 0) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, urlString);
        // apply writes to disk asynchronously, but get sees the new value in memory at once.
        editor.apply();
    }

    @Override
    public void remove(String key) {
        if (key.length() == 0) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }
}
