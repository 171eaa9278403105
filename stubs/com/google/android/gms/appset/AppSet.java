/* Stand-in for Google Play services' AppSet: the entry point that hands out an App Set id client. */
package com.google.android.gms.appset;

import android.content.Context;

public class AppSet {
    public static AppSetIdClient getClient(Context context) {
        return new AppSetIdClient(context);
    }
}
