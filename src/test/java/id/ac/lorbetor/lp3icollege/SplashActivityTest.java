package id.ac.lorbetor.lp3icollege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import campus.CampusServer;

/** The splash screen checks both servers and opens the main menu, first warning of any that is down. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Host names passed to setDown to take either server offline.
     */
    private static final String MHS = "student.campus.example", DOSEN = "lecturer.campus.example";
    private CampusServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    /** Runs the splash until it opens the next screen or shows a dialog; returns that dialog, or null. */
    private static Dialog run(SplashActivity splash) {
        // The dialog shown before this run is remembered so that a fresh dialog can be told apart
        // from one left by an earlier case.
        Dialog before = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> {
            // Each poll advances the paused main-looper clock by 500 ms so the splash timer can
            // elapse, while waitFor also waits in real time for the server replies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return splash.isFinishing() || ShadowDialog.getLatestDialog() != before;
        });
        // A finishing splash has opened its next screen, so null is returned instead of a dialog.
        return splash.isFinishing() ? null : ShadowDialog.getLatestDialog();
    }

    private static void assertOpensMainMenu(SplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainMenuActivity2.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void checksBothServersThenOpensMainMenuOrFirstWarns() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.waitFor(() -> server.lastParams("checkServer") != null);
        // 1.5 s is still inside the two-second delay after the checks, so no screen may have been
        // started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertNull(run(splash));
        assertOpensMainMenu(splash);

        // Left (back) during the two seconds after the checks: the menu is not opened anyway.
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        // A nonzero next scheduled task time means the post-check delay is queued, so the finish
        // below falls inside that window.
        TestSupport.waitFor(() -> !shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
        left.get().finish();
        left.pause().stop().destroy();
        // Three seconds goes past the pending delay; had the menu still been opened, a started
        // activity would be recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(left.get()).peekNextStartedActivity());

        String[][] cases = {
                {MHS, null, "Server Sistem Mahasiswa sedang dalam perawatan"},
                {null, DOSEN, "Server Sistem Dosen sedang dalam perawatan"},
                {MHS, DOSEN, "Server Sistem sedang dalam perawatan"}};
        for (String[] c : cases) {
            // Each case starts from the seed state and then takes down only its own listed
            // servers.
            server.reset();
            if (c[0] != null) server.setDown(c[0], true);
            if (c[1] != null) server.setDown(c[1], true);
            splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

            Dialog dialog = run(splash);
            assertNotNull(c[2], dialog);
            assertEquals("Server Error", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
            String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
            // startsWith is used because the message may go on after naming the system.
            assertTrue(message, message.startsWith(c[2]));
            assertNull(shadowOf(splash).peekNextStartedActivity());

            // Back must not dismiss the dialog; only the neutral button (button3) lets the app
            // continue.
            dialog.onBackPressed();
            assertTrue(dialog.isShowing());
            dialog.findViewById(android.R.id.button3).performClick();
            // Running the click's queued work records the start of the main menu.
            shadowOf(Looper.getMainLooper()).idle();
            assertOpensMainMenu(splash);
        }
    }
}
