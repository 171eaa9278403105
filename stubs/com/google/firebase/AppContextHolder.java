/*
 * Stand-in helper (no Firebase SDK class): holds the application context taken from the Firebase
 * getInstance(Context) calls, for stand-ins that need one (Remote Config's network check).
 */
package com.google.firebase;

import android.content.Context;

public final class AppContextHolder {
    private static Context appContext;

    private AppContextHolder() {}

    /** Keeps the application context of the given context (the latest one wins). */
    public static synchronized void set(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The kept application context, or null when no getInstance(Context) has run yet. */
    public static synchronized Context get() {
        return appContext;
    }
}
