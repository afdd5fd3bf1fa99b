package id.ac.lorbetor.lp3icollege;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Clock;
import java.util.function.BooleanSupplier;

import campus.CampusServer;

/** Helpers shared by the tests: the campus server stand-in, waiting for the app, its preferences. */
public final class TestSupport {

    private TestSupport() {
    }

    /** The campus server stand-in, started once per JVM and reset to its seed data. */
    public static CampusServer server() {
        CampusServer server = CampusServer.start();
        server.reset();
        return server;
    }

    /** Runs the main looper's due tasks and sleeps a little, until cond holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier cond) {
        // Real time: Robolectric answers System.nanoTime/currentTimeMillis here with its paused clock.
        long end = Clock.systemUTC().millis() + 10_000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (Clock.systemUTC().millis() > end) throw new AssertionError("waitFor: condition still false after 10 s");
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The app's preferences (the file named after the package, as every class of the app uses). */
    public static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }
}
