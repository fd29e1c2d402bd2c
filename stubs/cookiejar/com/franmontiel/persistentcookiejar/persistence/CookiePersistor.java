// Stands in for com.franmontiel.persistentcookiejar.persistence.CookiePersistor (not served): the permanent store
// of a PersistentCookieJar's persistent cookies.
package com.franmontiel.persistentcookiejar.persistence;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

public interface CookiePersistor {

    List<Cookie> loadAll();

    /** Saves the cookies, replacing any stored cookie with the same key. */
    void saveAll(Collection<Cookie> cookies);

    void removeAll(Collection<Cookie> cookies);

    void clear();
}
