// Stands in for com.google.firebase.crashlytics.FirebaseCrashlytics (firebase-crashlytics, not served): the crash
// reporting service. Reports are not sent anywhere; they are written to the local log through android.util.Log,
// and collection can be switched off like the real service.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static FirebaseCrashlytics instance;

    private final Map<String, String> customKeys = new LinkedHashMap<>();
    private boolean collectionEnabled = true;

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    /** Records a non-fatal exception, with the custom keys set so far. */
    public void recordException(Throwable throwable) {
        if (throwable == null) {
            Log.w(TAG, "A null value was passed to recordException. Ignoring.");
            return;
        }
        if (!collectionEnabled) {
            return;
        }
        synchronized (customKeys) {
            Log.e(TAG, "Non-fatal exception recorded, keys " + customKeys, throwable);
        }
    }

    public void setCustomKey(String key, String value) {
        putKey(key, value);
    }

    public void setCustomKey(String key, boolean value) {
        putKey(key, Boolean.toString(value));
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        // This setting is kept only in memory here, while the real service persists it across app
        // launches.
        collectionEnabled = enabled;
        Log.i(TAG, "Crashlytics collection " + (enabled ? "enabled" : "disabled"));
    }

    private void putKey(String key, String value) {
        if (key == null) {
            Log.w(TAG, "Custom attribute key must not be null.");
            return;
        }
        synchronized (customKeys) {
            customKeys.put(key, value);
        }
        Log.d(TAG, "Custom key " + key + " = " + value);
    }
}
