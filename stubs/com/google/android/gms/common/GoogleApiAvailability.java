/*
 * Stand-in for Google Play services' GoogleApiAvailability: the availability checks plus a plain
 * AlertDialog that says what is wrong with Play services.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public class GoogleApiAvailability extends GoogleApiAvailabilityLight {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    private GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** A dialog with the problem and an OK button, or null for SUCCESS. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        if (errorCode == ConnectionResult.SUCCESS) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setTitle("Google Play services")
                .setMessage(errorMessage(errorCode))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /** Shows the error dialog and returns true; returns false for SUCCESS and shows nothing. */
    public boolean showErrorDialogFragment(Activity activity, int errorCode, int requestCode) {
        Dialog dialog = getErrorDialog(activity, errorCode, requestCode);
        if (dialog == null) {
            return false;
        }
        dialog.show();
        return true;
    }

    private static String errorMessage(int errorCode) {
        switch (errorCode) {
            case ConnectionResult.SERVICE_MISSING:
                return "Google Play services is not installed on this device. Install it to use this app.";
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                return "Google Play services is out of date. Update it to use this app.";
            case ConnectionResult.SERVICE_DISABLED:
                return "Google Play services is disabled. Enable it to use this app.";
            case ConnectionResult.SERVICE_UPDATING:
                return "Google Play services is being updated. Try again shortly.";
            default:
                return "Google Play services is not available (error " + errorCode + ").";
        }
    }
}
