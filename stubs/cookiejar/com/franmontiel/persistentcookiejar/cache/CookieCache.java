// Stands in for com.franmontiel.persistentcookiejar.cache.CookieCache (not served): the in-memory cookie store of
// a PersistentCookieJar.
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

public interface CookieCache extends Iterable<Cookie> {

    /** Adds the cookies, replacing any stored cookie with the same name, domain and path. */
    void addAll(Collection<Cookie> cookies);

    void clear();
}
