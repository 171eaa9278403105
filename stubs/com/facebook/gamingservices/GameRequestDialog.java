/*
 * Stand-in for the Facebook SDK's GameRequestDialog: starts the game request dialog for result;
 * the request id and recipients come back through the CallbackManager.
 */
package com.facebook.gamingservices;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.DialogLauncher;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog {
    /** Action of the game request dialog Intent. */
    public static final String ACTION_GAME_REQUEST = "com.facebook.stand_in.GAME_REQUEST";
    /** Request code the game request dialog is started with. */
    public static final int REQUEST_CODE = 0xFB03;

    /** Request: String. */
    public static final String EXTRA_MESSAGE = "com.facebook.stand_in.gamerequest.MESSAGE";
    /** Request: String. */
    public static final String EXTRA_TITLE = "com.facebook.stand_in.gamerequest.TITLE";
    /** Request: String. */
    public static final String EXTRA_DATA = "com.facebook.stand_in.gamerequest.DATA";
    /** Request: String, the Filters' name (absent when none was set). */
    public static final String EXTRA_FILTERS = "com.facebook.stand_in.gamerequest.FILTERS";
    /** Result: String, the id of the request sent. */
    public static final String EXTRA_REQUEST_ID = "com.facebook.stand_in.gamerequest.REQUEST_ID";
    /** Result: ArrayList<String>, the recipients' ids. */
    public static final String EXTRA_RECIPIENTS = "com.facebook.stand_in.gamerequest.RECIPIENTS";

    public static class Result {
        private final String requestId;
        private final List<String> requestRecipients;

        Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = requestRecipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }

    private final Activity activity;
    private final DialogLauncher<Result> launcher =
            new DialogLauncher<>(REQUEST_CODE, GameRequestDialog::parseResult);

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    /** The web dialog can always show. */
    public static boolean canShow() {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        launcher.registerCallback(callbackManager, callback);
    }

    public void show(GameRequestContent content) {
        Intent intent = new Intent(ACTION_GAME_REQUEST);
        intent.putExtra(EXTRA_MESSAGE, content.getMessage());
        intent.putExtra(EXTRA_TITLE, content.getTitle());
        intent.putExtra(EXTRA_DATA, content.getData());
        if (content.getFilters() != null) {
            intent.putExtra(EXTRA_FILTERS, content.getFilters().name());
        }
        launcher.start(activity, intent);
    }

    private static Result parseResult(Intent data) {
        if (data == null) {
            return new Result(null, new ArrayList<>());
        }
        List<String> recipients = data.getStringArrayListExtra(EXTRA_RECIPIENTS);
        return new Result(data.getStringExtra(EXTRA_REQUEST_ID),
                recipients != null ? recipients : new ArrayList<>());
    }
}
