/*
 * Stand-in for the Facebook SDK's ShareDialog: starts the share dialog for result with the link
 * content in the Intent's extras; the outcome comes back through the CallbackManager.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.DialogLauncher;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public enum Mode {
        AUTOMATIC,
        NATIVE,
        WEB,
        FEED
    }

    /** Action of the share dialog Intent. */
    public static final String ACTION_SHARE = "com.facebook.stand_in.SHARE";
    /** Request code the share dialog is started with. */
    public static final int REQUEST_CODE = 0xFB02;

    /** Request: String, the link (content URL). */
    public static final String EXTRA_LINK = "com.facebook.stand_in.share.LINK";
    /** Request: String, the quote. */
    public static final String EXTRA_QUOTE = "com.facebook.stand_in.share.QUOTE";
    /** Request: String, the hashtag (absent when the content has none). */
    public static final String EXTRA_HASHTAG = "com.facebook.stand_in.share.HASHTAG";
    /** Request: String, the Mode's name. */
    public static final String EXTRA_MODE = "com.facebook.stand_in.share.MODE";

    private final Activity activity;
    private final DialogLauncher<Sharer.Result> launcher = new DialogLauncher<>(REQUEST_CODE,
            data -> new Sharer.Result());

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** True for link content: the web dialog can always show it. */
    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        launcher.registerCallback(callbackManager, callback);
    }

    public void show(ShareLinkContent content, Mode mode) {
        Intent intent = new Intent(ACTION_SHARE);
        if (content.getContentUrl() != null) {
            intent.putExtra(EXTRA_LINK, content.getContentUrl().toString());
        }
        intent.putExtra(EXTRA_QUOTE, content.getQuote());
        if (content.getShareHashtag() != null) {
            intent.putExtra(EXTRA_HASHTAG, content.getShareHashtag().getHashtag());
        }
        intent.putExtra(EXTRA_MODE, mode.name());
        launcher.start(activity, intent);
    }
}
