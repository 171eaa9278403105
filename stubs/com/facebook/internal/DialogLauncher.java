/*
 * Stand-in helper for the Facebook SDK's dialogs: starts a dialog Intent for result and turns the
 * answer that comes back through a CallbackManager into FacebookCallback calls.
 */
package com.facebook.internal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

public final class DialogLauncher<RESULT> {
    /** Builds the dialog's result from a RESULT_OK Intent (which may be null); throws FacebookException if it can't. */
    public interface ResultParser<R> {
        R parse(Intent data);
    }

    private final int requestCode;
    private final ResultParser<RESULT> parser;
    private FacebookCallback<RESULT> callback;

    public DialogLauncher(int requestCode, ResultParser<RESULT> parser) {
        this.requestCode = requestCode;
        this.parser = parser;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
        this.callback = callback;
        callbackManager.registerLauncher(this);
    }

    /** Starts the dialog; if no activity takes the Intent, the callback gets onError on the main looper. */
    public void start(Activity activity, Intent intent) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            final FacebookCallback<RESULT> cb = callback;
            if (cb != null) {
                final FacebookException error =
                        new FacebookException("Could not start " + intent.getAction() + ": " + e.getMessage());
                new Handler(Looper.getMainLooper()).post(() -> cb.onError(error));
            }
        }
    }

    /** An error extra wins; then RESULT_CANCELED cancels, RESULT_OK succeeds and any other code is an error. */
    public void onActivityResult(int resultCode, Intent data) {
        if (callback == null) {
            return;
        }
        String error = data == null ? null : data.getStringExtra(CallbackManager.EXTRA_ERROR);
        if (error != null) {
            callback.onError(new FacebookException(error));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (resultCode != Activity.RESULT_OK) {
            callback.onError(new FacebookException("Unexpected result code " + resultCode));
        } else {
            RESULT result;
            try {
                result = parser.parse(data);
            } catch (FacebookException e) {
                callback.onError(e);
                return;
            }
            callback.onSuccess(result);
        }
    }
}
