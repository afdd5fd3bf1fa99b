package id.ac.lorbetor.lp3icollege.dosen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import id.ac.lorbetor.lp3icollege.LoginActivity;
import id.ac.lorbetor.lp3icollege.MainMenuActivity2;
import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.SaranActivity;
import id.ac.lorbetor.lp3icollege.TestSupport;
import id.ac.lorbetor.lp3icollege.dosen.fragments.Home;
import id.ac.lorbetor.lp3icollege.dosen.fragments.KotakTugas;
import id.ac.lorbetor.lp3icollege.dosen.models.Credentials;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Biodata;
import id.ac.lorbetor.lp3icollege.services.ApiRequest;

/** The lecturer portal's dashboard and its drawer, and the helpers of the dosen tests. */
@RunWith(RobolectricTestRunner.class)
public class DashboardDosenTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /**
     * Opens the dashboard as the E-Lecturer tile does for a lecturer with a stored key: get_profile on the
     * lecturer host, its biodata as the "BIODATA" extra (API_KEY and BIODATA stored as a login leaves them).
     */
    static DashboardDosenActivity open(String key) {
        // The one-element array lets the callback lambda hand back the reply, since captured
        // locals must be effectively final.
        String[] reply = new String[1];
        HashMap<String, String> params = new HashMap<>();
        params.put("key", key);
        // Only the response is kept, so a failed request leaves reply null and the wait below
        // fails after 10 s.
        new ApiRequest(RuntimeEnvironment.getApplication())
                .post(ApiRequest.API_SERVER_DOSEN + ApiRequest.API_GET_BIODATA, params, false)
                .setContract((id, response, error) -> reply[0] = response);
        TestSupport.waitFor(() -> reply[0] != null);
        // The get_profile reply is parsed as Credentials and only its biodata is kept; the same
        // object is then stored as JSON and passed as the extra.
        Biodata biodata = new Gson().fromJson(reply[0], Credentials.class).getBiodata();
        TestSupport.prefs().edit().putString("API_KEY", key).putString("BIODATA", new Gson().toJson(biodata)).commit();
        DashboardDosenActivity a = Robolectric.buildActivity(DashboardDosenActivity.class,
                new Intent().putExtra("BIODATA", biodata)).setup().get();
        // Waiting for Home in content_fragment lets callers start from the dashboard's default
        // page.
        TestSupport.waitFor(() -> shown(a) instanceof Home);
        return a;
    }

    static Fragment shown(FragmentActivity a) {
        // This returns null before any fragment is attached, which makes the callers' instanceof
        // checks false rather than throwing.
        return a.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(FragmentActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Chooses the item shown as label, as a user does in the drop-down (setSelection(int) would also call the
     * listener once more under Robolectric).
     */
    static void pick(Spinner spinner, String label) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(label)) {
                spinner.setSelection(i, false);
                // A condition that is already true makes waitFor idle the main looper once, so
                // work posted by the selection listener runs before the helper returns.
                TestSupport.waitFor(() -> true);
                return;
            }
        }
        // An unknown label fails the test instead of silently keeping the previous choice.
        throw new AssertionError(label + " not offered");
    }

    /** The rows a list shows, each as the texts of its TextViews joined by " | ". */
    static List<String> rows(RecyclerView list) {
        // Measuring at an exact 1080 px width and an unbounded height, then laying out at the
        // measured height, lets the list grow as tall as its rows need, so rows are not cut off by
        // a fixed height before they are counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            // The texts come in depth-first view order, giving rows such as "Andi Pratama
            // (2101001) | Aplikasi Kalkulator | 2026-12-05 14:20:00".
            for (TextView t : views(list.getChildAt(i), TextView.class)) texts.add(t.getText().toString());
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    /** Whether ApiRequest's error dialog is showing. */
    static boolean serverError() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(android.R.id.message);
            // Only dialogs that are still showing count, and the message prefix singles out
            // ApiRequest's error dialog from any other dialog.
            if (d.isShowing() && message != null && message.getText().toString().startsWith("Server sedang dalam perawatan")) return true;
        }
        return false;
    }

    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The root itself is included when it matches, then each child is searched recursively,
        // depth-first; a view that is not a ViewGroup ends the recursion.
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    @Test
    public void lecturerLoginOpensDashboardAndNotificationTypeRoutes() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("MODE", "DOSEN_MODE")).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText("D001");
        ((EditText) login.findViewById(R.id.password)).setText("rahasia");
        login.findViewById(R.id.btn_login).performClick();
        // The login finishes only after the server replies, so the test polls until it is
        // finishing.
        TestSupport.waitFor(login::isFinishing);
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(DashboardDosenActivity.class.getName(), started.getComponent().getClassName());

        DashboardDosenActivity a = Robolectric.buildActivity(DashboardDosenActivity.class, started).setup().get();
        TestSupport.waitFor(() -> shown(a) instanceof Home);
        View header = ((NavigationView) a.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Hendra Wijaya", text(header, R.id.header_nama));
        assertEquals("D001", text(header, R.id.header_kode));
        // A successful lecturer login also stores the DOSEN_MODE flag in preferences.
        assertTrue(TestSupport.prefs().getBoolean("DOSEN_MODE", false));
        assertEquals(a.getString(R.string.dosen_home), text(a, R.id.title));

        // A notification opens the dashboard with only its "type"; the biodata comes from the login's prefs.
        DashboardDosenActivity fromNotification = Robolectric.buildActivity(DashboardDosenActivity.class,
                new Intent().putExtra("type", "tugas")).setup().get();
        // The "tugas" type routes straight to KotakTugas instead of Home.
        TestSupport.waitFor(() -> shown(fromNotification) instanceof KotakTugas);
        assertEquals(a.getString(R.string.dosen_kotak_tugas), text(fromNotification, R.id.title));
    }

    @Test
    public void withoutStoredBiodataTheLecturerLoginOpens() {
        DashboardDosenActivity a = Robolectric.buildActivity(DashboardDosenActivity.class,
                new Intent().putExtra("type", "home")).setup().get();

        // With neither the extra nor stored biodata, the activity finishes during setup and sends
        // the user to the lecturer login.
        assertTrue(a.isFinishing());
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("DOSEN_MODE", started.getStringExtra("MODE"));
    }

    @Test
    public void drawerOpensSaranInLecturerModeMainMenuAndLogsOut() {
        DashboardDosenActivity a = open("KEY-D001");
        AlarmManager alarms = (AlarmManager) a.getSystemService(Context.ALARM_SERVICE);
        // Waiting until alarms are scheduled makes the empty-alarm check after logout prove that
        // they were cancelled, not that they were never set.
        TestSupport.waitFor(() -> !shadowOf(alarms).getScheduledAlarms().isEmpty());
        NavigationView nav = a.findViewById(R.id.nav_view);

        nav.getMenu().performIdentifierAction(R.id.mn_saran, 0);
        Intent saran = shadowOf(a).getNextStartedActivity();
        assertEquals(SaranActivity.class.getName(), saran.getComponent().getClassName());
        // Only a non-empty DOSEN_MODE extra is required here; its exact value is not checked.
        assertFalse(saran.getStringExtra("DOSEN_MODE").isEmpty());

        nav.getMenu().performIdentifierAction(R.id.mn_exit, 0);
        assertEquals(MainMenuActivity2.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        nav.getMenu().performIdentifierAction(R.id.mn_logout, 0);
        assertTrue(a.isFinishing());
        // Logout wipes every preference, including the API_KEY and BIODATA written by open.
        assertTrue(TestSupport.prefs().getAll().isEmpty());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen reopens in lecturer mode, as it does when no biodata is stored.
        assertEquals("DOSEN_MODE", login.getStringExtra("MODE"));
    }
}
