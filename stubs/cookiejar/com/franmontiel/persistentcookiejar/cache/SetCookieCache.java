// Stands in for com.franmontiel.persistentcookiejar.cache.SetCookieCache (not served): a CookieCache where a new
// cookie replaces the one with the same name, domain, path, secure and host-only flags, as a browser does.
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import okhttp3.Cookie;

public class SetCookieCache implements CookieCache {

    private final Map<Key, Cookie> cookies = new LinkedHashMap<>();

    @Override
    public synchronized void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            Key key = new Key(cookie);
            // Removed first so the newest cookie also takes the newest place in the order
            cookies.remove(key);
            cookies.put(key, cookie);
        }
    }

    @Override
    public synchronized void clear() {
        cookies.clear();
    }

    /** The iterator supports remove(), which PersistentCookieJar uses to drop expired cookies. */
    @Override
    public Iterator<Cookie> iterator() {
        return cookies.values().iterator();
    }

    private static final class Key {
        private final String name;
        private final String domain;
        private final String path;
        private final boolean secure;
        private final boolean hostOnly;

        Key(Cookie cookie) {
            name = cookie.name();
            domain = cookie.domain();
            path = cookie.path();
            secure = cookie.secure();
            hostOnly = cookie.hostOnly();
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof Key)) return false;
            Key that = (Key) other;
            return that.name.equals(name) && that.domain.equals(domain) && that.path.equals(path)
                    && that.secure == secure && that.hostOnly == hostOnly;
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, domain, path, secure, hostOnly);
        }
    }
}
