/*
 * Stand-in for Google Play services' AppSetIdClient: the App Set id of this install, made once and
 * kept in the app's SharedPreferences.
 */
package com.google.android.gms.appset;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class AppSetIdClient {
    private static final String PREFS = "appset_id";
    private static final String KEY_ID = "id";

    private final Context context;

    AppSetIdClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<AppSetIdInfo> getAppSetIdInfo() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return Task.forResult(new AppSetIdInfo(id));
    }
}
