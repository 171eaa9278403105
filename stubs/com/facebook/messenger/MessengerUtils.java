/* Stand-in for the Facebook SDK's MessengerUtils: opens Messenger's store page and shares content to Messenger. */
package com.facebook.messenger;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class MessengerUtils {
    public static final MessengerUtils INSTANCE = new MessengerUtils();

    private static final String PACKAGE_NAME = "com.facebook.orca";

    private MessengerUtils() {
    }

    /** Opens Messenger's page in the store app, or in the browser when no store app takes it. */
    public void openMessengerInPlayStore(Context context) {
        try {
            startView(context, "market://details?id=" + PACKAGE_NAME);
        } catch (ActivityNotFoundException e) {
            startView(context, "https://play.google.com/store/apps/details?id=" + PACKAGE_NAME);
        }
    }

    private static void startView(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Sends the params' content to Messenger for result; opens the store page when Messenger is not there. */
    public void shareToMessenger(Activity activity, int requestCode, ShareToMessengerParams params) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(PACKAGE_NAME);
        intent.putExtra(Intent.EXTRA_STREAM, params.getUri());
        intent.setType(params.getMimeType());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            openMessengerInPlayStore(activity);
        }
    }
}
