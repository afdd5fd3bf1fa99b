// Stand-in for com.google.firebase.iid.FirebaseInstanceId (a push service's device id): a random
// token made once per install, kept in the SharedPreferences file named after this class.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static final String PREFS = "com.google.firebase.iid.FirebaseInstanceId";
    private static Context appContext;
    private static FirebaseInstanceId instance;

    private final SharedPreferences prefs;

    private FirebaseInstanceId(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Called by FirebaseInitProvider when the process starts. */
    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        instance = null;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (appContext == null) {
            // The provider was not created (not declared, or a host such as Robolectric that makes
            // manifest providers only on first use): ask the process for its application.
            try {
                init((Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null));
            } catch (Exception e) {
                throw new IllegalStateException("FirebaseInitProvider has not run", e);
            }
        }
        if (instance == null) instance = new FirebaseInstanceId(appContext);
        return instance;
    }

    public synchronized String getToken() {
        String token = prefs.getString("token", null);
        if (token == null) {
            byte[] bytes = new byte[24];
            new SecureRandom().nextBytes(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) hex.append(String.format("%02x", b));
            token = hex.toString();
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }
}
