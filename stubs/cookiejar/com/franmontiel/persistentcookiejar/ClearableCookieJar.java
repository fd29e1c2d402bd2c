// Stands in for com.franmontiel.persistentcookiejar.ClearableCookieJar (PersistentCookieJar, published on JitPack
// only, not served): an okhttp3 CookieJar whose cookies can be cleared.
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {

    /** Drops the session (non-persistent) cookies, keeping the persisted ones. */
    void clearSession();

    /** Drops every cookie, in memory and in storage. */
    void clear();
}
