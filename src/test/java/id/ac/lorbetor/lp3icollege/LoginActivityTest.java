/*
 * Robolectric tests drive LoginActivity through its views against the CampusServer that
 * TestSupport provides, then check what a login leaves behind. start builds the activity in a
 * given mode. login fills the form, clicks, and waits until either a dashboard is started or a
 * result dialog appears. assertLoggedIn checks, all together, the dashboard intent, the stored API
 * key and profile, and the push token the server received.
 */
package id.ac.lorbetor.lp3icollege;

import static id.ac.lorbetor.lp3icollege.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import campus.CampusServer;
import id.ac.lorbetor.lp3icollege.dosen.DashboardDosenActivity;
import id.ac.lorbetor.lp3icollege.mahasiswa.DashboardStudentActivity;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Biodata;

/** Login in student and lecturer mode, and the login screen's buttons. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private CampusServer server;

    @Before
    public void setUp() {
        // Taken before each test; every assertion about issued keys and sent tokens reads this
        // server's db().
        server = TestSupport.server();
    }

    private static LoginActivity start(String mode) {
        // MODE is put only when given, so start(null) reproduces a launch with no mode extra.
        Intent intent = new Intent().setClassName("id.ac.lorbetor.lp3icollege", LoginActivity.class.getName());
        if (mode != null) intent.putExtra("MODE", mode);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** Fills in the form and taps the login button; returns the dashboard it opens, or null after a dialog. */
    private Intent login(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // Recorded before the click, so the wait below can tell a newly shown dialog from one left
        // by an earlier attempt.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        login.findViewById(R.id.btn_login).performClick();
        Intent[] next = new Intent[1];
        // Stops on a started activity or on a new alert that is not a ProgressDialog. The progress
        // dialog shown during the request would otherwise end the wait too early. Since && binds
        // tighter than ||, the two dialog checks form one alternative.
        TestSupport.waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null
                || ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        return next[0];
    }

    /** A successful login: the key and profile stored, the token sent, the user's dashboard opened. */
    private void assertLoggedIn(LoginActivity login, Intent dashboard, String user, Class<?> dashboardClass) {
        // FLAG_ACTIVITY_CLEAR_TOP is tested with a mask, so other flags on the intent do not fail
        // the check.
        assertEquals(dashboardClass.getName(), dashboard.getComponent().getClassName());
        assertTrue((dashboard.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        Biodata biodata = dashboard.getParcelableExtra("BIODATA");
        assertEquals(user, biodata.getNim() != null ? biodata.getNim() : biodata.getKodedosen());
        assertTrue(login.isFinishing());
        // The server's keys table maps each issued key to a user ID, so the stored API_KEY must
        // lead back to this user.
        assertEquals(user, server.db().getAsJsonObject("keys").get(prefs().getString("API_KEY", "")).getAsString());
        assertTrue(prefs().getString("BIODATA", "").contains("\"" + user + "\""));
        // The token is sent in the background. Waiting first keeps the comparison from running
        // before it arrives.
        TestSupport.waitFor(() -> server.db().getAsJsonObject("tokens").has(user));
        assertEquals(FirebaseInstanceId.getInstance().getToken(),
                server.db().getAsJsonObject("tokens").get(user).getAsString());
    }

    @Test
    public void logsInStudentAndLecturerOrRefuses() {
        // Each row gives the mode extra, the user ID, the expected dashboard class, and the
        // expected visibility of additional_buttons.
        Object[][] modes = {
                {"MHS_MODE", "2101001", DashboardStudentActivity.class, View.VISIBLE},
                {"DOSEN_MODE", "D001", DashboardDosenActivity.class, View.GONE}};
        for (Object[] m : modes) {
            // Clearing the preferences lets the empty API_KEY check after a failed login hold for
            // each mode.
            prefs().edit().clear().apply();
            LoginActivity login = start((String) m[0]);
            assertEquals(m[3], login.findViewById(R.id.additional_buttons).getVisibility());

            ((EditText) login.findViewById(R.id.username)).setText((String) m[1]);
            login.findViewById(R.id.btn_login).performClick();
            assertEquals("User ID dan Password tidak boleh kosong", ShadowToast.getTextOfLatestToast());

            // A wrong password ends in a dialog instead of a dashboard, so login returns null.
            assertEquals(null, login(login, (String) m[1], "salah"));
            assertEquals("Invalid Login", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            assertEquals("", prefs().getString("API_KEY", ""));

            // A reply without the key, or an empty one, is a server error, not a crash.
            for (String reply : new String[]{"{}", ""}) {
                // "{}" lacks the key and "" is empty; both must give a "Server Error" dialog.
                // Setting null afterwards restores the normal reply for the successful login.
                server.setReply("auth_api", reply);
                assertEquals(null, login(login, (String) m[1], "rahasia"));
                assertEquals("Server Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            }
            server.setReply("auth_api", null);

            assertLoggedIn(login, login(login, (String) m[1], "rahasia"), (String) m[1], (Class<?>) m[2]);
        }

        LoginActivity login = start("MHS_MODE");
        login.findViewById(R.id.btn_daftar).performClick();
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://student.college.example", browser.getDataString());

        login.findViewById(R.id.btn_reset).performClick();
        // Idling the main looper runs pending work, so the reset dialog is showing before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog reset = ShadowDialog.getLatestDialog();
        assertTrue(reset.isShowing());
        String message = ((TextView) reset.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.startsWith("Silahkan menghubungi bagian akademik"));
        // button1 is the dialog's positive button.
        reset.findViewById(android.R.id.button1).performClick();

        login.findViewById(R.id.close).performClick();
        assertTrue(login.isFinishing());
    }

    @Test
    public void withoutModeLogsInAsStudent() {
        // With no MODE extra, the login opens the student dashboard, as student mode does.
        LoginActivity login = start(null);
        assertLoggedIn(login, login(login, "2101003", "rahasia"), "2101003", DashboardStudentActivity.class);
    }
}
