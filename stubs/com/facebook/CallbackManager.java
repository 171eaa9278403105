/* Stand-in for the Facebook SDK's CallbackManager: routes activity results to the dialog that started them, by request code. */
package com.facebook;

import android.content.Intent;

import com.facebook.internal.DialogLauncher;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    /**
     * String extra with which the result Intent of any dialog (login, share, game request) reports
     * an error; its value becomes the FacebookException message.
     */
    public static final String EXTRA_ERROR = "com.facebook.stand_in.EXTRA_ERROR";

    private final Map<Integer, DialogLauncher<?>> launchers = new HashMap<>();

    private CallbackManager() {
    }

    /** Called by a dialog when a callback is registered for it on this manager. */
    public void registerLauncher(DialogLauncher<?> launcher) {
        launchers.put(launcher.getRequestCode(), launcher);
    }

    /** Returns false, doing nothing, for a request code none of this manager's dialogs used. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        DialogLauncher<?> launcher = launchers.get(requestCode);
        if (launcher == null) {
            return false;
        }
        launcher.onActivityResult(resultCode, data);
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
