// Stands in for com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor (not served): keeps
// cookies in the SharedPreferences file "CookiePersistence", one entry a cookie, keyed by scheme, domain, path and
// name. Each value holds the cookie's URL and its Set-Cookie form, which okhttp parses back.
package com.franmontiel.persistentcookiejar.persistence;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

@SuppressLint("CommitPrefEdits")
public class SharedPrefsCookiePersistor implements CookiePersistor {

    private static final String TAG = "SharedPrefsCookiePersistor";
    private static final String PREFS_NAME = "CookiePersistence";

    private final SharedPreferences sharedPreferences;

    public SharedPrefsCookiePersistor(Context context) {
        this(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));
    }

    public SharedPrefsCookiePersistor(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>(sharedPreferences.getAll().size());
        for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
            Cookie cookie = decode(String.valueOf(entry.getValue()));
            if (cookie != null) {
                cookies.add(cookie);
            } else {
                Log.w(TAG, "Dropping a stored cookie that cannot be read: " + entry.getKey());
            }
        }
        return cookies;
    }

    @Override
    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Cookie cookie : cookies) {
            editor.putString(createCookieKey(cookie), encode(cookie));
        }
        editor.commit();
    }

    @Override
    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Cookie cookie : cookies) {
            editor.remove(createCookieKey(cookie));
        }
        editor.commit();
    }

    @Override
    public void clear() {
        sharedPreferences.edit().clear().commit();
    }

    private static String createCookieKey(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }

    private static String cookieUrl(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path();
    }

    /**
     * The library's own persistor stores a serialized cookie, but this one stores text that goes
     * through okhttp's HTTP date, so a cookie read back keeps its expiry only to the whole second.
     */
    private static String encode(Cookie cookie) {
        // The URL line gives the host-only domain back when the Set-Cookie form has no domain attribute
        return cookieUrl(cookie) + "\n" + cookie.toString();
    }

    /**
     * A value with no newline, or whose URL or cookie line okhttp cannot parse, gives null, which
     * loadAll logs and skips.
     */
    private static Cookie decode(String encoded) {
        int newline = encoded.indexOf('\n');
        if (newline < 0) return null;
        HttpUrl url = HttpUrl.parse(encoded.substring(0, newline));
        if (url == null) return null;
        return Cookie.parse(url, encoded.substring(newline + 1));
    }
}
