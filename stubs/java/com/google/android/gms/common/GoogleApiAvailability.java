// Stand-in for Google Play services' com.google.android.gms.common.GoogleApiAvailability: the
// stand-in services (push, job dispatcher) are always present, so it reports SUCCESS.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** A dialog telling the user that Play services cannot be used (status errorCode). */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setTitle("Google Play Services")
                .setMessage("Google Play Services perlu diperbarui (kode " + errorCode + ").")
                .setPositiveButton("OK", null)
                .create();
    }
}
