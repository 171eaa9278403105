/*
 * Stand-in for the Facebook SDK's LoginManager: starts the login dialog for result and makes the
 * token it hands back the current one.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.DialogLauncher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class LoginManager {
    /** Action of the login dialog Intent. */
    public static final String ACTION_LOGIN = "com.facebook.stand_in.LOGIN";
    /** Request code the login dialog is started with. */
    public static final int REQUEST_CODE = 0xFB01;

    /** ArrayList<String>: the requested permissions (request) or the granted ones (result). */
    public static final String EXTRA_PERMISSIONS = "com.facebook.stand_in.login.PERMISSIONS";
    /** Result, required: the token string. */
    public static final String EXTRA_TOKEN = "com.facebook.stand_in.login.TOKEN";
    /** Result, required: long, expiry time in epoch milliseconds. */
    public static final String EXTRA_EXPIRES = "com.facebook.stand_in.login.EXPIRES";
    /** Result: String. */
    public static final String EXTRA_USER_ID = "com.facebook.stand_in.login.USER_ID";
    /** Result: String. */
    public static final String EXTRA_APPLICATION_ID = "com.facebook.stand_in.login.APPLICATION_ID";
    /** Result: long, last refresh in epoch milliseconds; the time the result arrives if absent. */
    public static final String EXTRA_LAST_REFRESH = "com.facebook.stand_in.login.LAST_REFRESH";
    /** Result: String. */
    public static final String EXTRA_GRAPH_DOMAIN = "com.facebook.stand_in.login.GRAPH_DOMAIN";
    /** Result: ArrayList<String>. */
    public static final String EXTRA_DECLINED_PERMISSIONS = "com.facebook.stand_in.login.DECLINED_PERMISSIONS";

    private static LoginManager instance;

    private final DialogLauncher<LoginResult> launcher =
            new DialogLauncher<>(REQUEST_CODE, LoginManager::parseResult);

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        launcher.registerCallback(callbackManager, callback);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    private void logIn(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        launcher.start(activity, intent);
    }

    /** Clears the current token. */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** Builds the token from the result extras and makes it the current token. */
    private static LoginResult parseResult(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_TOKEN) == null || !data.hasExtra(EXTRA_EXPIRES)) {
            throw new FacebookException("Login result has no access token");
        }
        AccessToken token = new AccessToken(
                data.getStringExtra(EXTRA_TOKEN),
                data.getStringExtra(EXTRA_APPLICATION_ID),
                data.getStringExtra(EXTRA_USER_ID),
                listExtra(data, EXTRA_PERMISSIONS),
                listExtra(data, EXTRA_DECLINED_PERMISSIONS),
                new Date(data.getLongExtra(EXTRA_EXPIRES, 0)),
                new Date(data.getLongExtra(EXTRA_LAST_REFRESH, System.currentTimeMillis())),
                data.getStringExtra(EXTRA_GRAPH_DOMAIN));
        AccessToken.setCurrentAccessToken(token);
        return new LoginResult(token);
    }

    private static List<String> listExtra(Intent data, String key) {
        List<String> list = data.getStringArrayListExtra(key);
        return list != null ? list : Collections.<String>emptyList();
    }
}
