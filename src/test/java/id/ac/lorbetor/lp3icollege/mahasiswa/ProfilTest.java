/*
 * Robolectric tests for the student's own profile tabs (personal, detail, academic, password) and
 * for the classmates page. They run against a CampusServer fixture and check three things: the
 * views, the server's db() records, and the parameters of its last request. The profil helper
 * opens the dashboard once per test and keeps it in field a. Later calls only switch the ViewPager
 * tab and find the attached child fragment of the asked type. Replies are awaited with waitFor, or
 * with frames where spinners must be laid out between replies; setUp turns on real spinner
 * selection and tearDown turns it off.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.satsuware.usefulviews.LabelledSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import campus.CampusServer;
import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.TestSupport;
import id.ac.lorbetor.lp3icollege.mahasiswa.fragments.OtherProfile;
import id.ac.lorbetor.lp3icollege.mahasiswa.fragments.ProfilAkademik;
import id.ac.lorbetor.lp3icollege.mahasiswa.fragments.ProfilDetail;
import id.ac.lorbetor.lp3icollege.mahasiswa.fragments.ProfilPassword;
import id.ac.lorbetor.lp3icollege.mahasiswa.fragments.ProfilPribadi;

import static id.ac.lorbetor.lp3icollege.TestSupport.prefs;
import static id.ac.lorbetor.lp3icollege.TestSupport.waitFor;
import static id.ac.lorbetor.lp3icollege.mahasiswa.Student.item;
import static id.ac.lorbetor.lp3icollege.mahasiswa.Student.page;
import static id.ac.lorbetor.lp3icollege.mahasiswa.Student.rows;
import static id.ac.lorbetor.lp3icollege.mahasiswa.Student.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profil saya (personal, detail, academic, password) and Profil teman. */
@RunWith(RobolectricTestRunner.class)
public class ProfilTest {
    /**
     * Tests edit this server's db() JSON in place before opening a screen, and read it back after
     * a save.
     */
    private CampusServer server;
    /**
     * Null until profil or a test opens the dashboard; profil opens it only while null, so later
     * calls in the same test pass nim as null and reuse this activity.
     */
    private DashboardStudentActivity a;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // Spinners report a choice on their next layout, as on a device (not at once from setSelection).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void tearDown() {
        // Cleared so the spinner behaviour set in setUp does not carry into tests that run
        // afterward in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Opens Profil saya from the drawer and shows tab n; returns that tab's page. */
    private <T extends Fragment> T profil(String nim, int n, Class<T> type) {
        // Navigates by calling the drawer handler directly; idling the main looper lets the
        // fragment transaction commit, so page(a) is the profile page afterwards.
        if (a == null) {
            a = Student.open(nim, null).get();
            a.onNavigationItemSelected(item(a, R.id.mn_profil));
            ShadowLooper.idleMainLooper();
        }
        ((ViewPager) page(a).getView().findViewById(R.id.viewpager)).setCurrentItem(n, false);
        ShadowLooper.idleMainLooper();
        // Only fragments attached under the profile page are searched; if the pager has not built
        // the requested page, the test fails with AssertionError.
        for (Fragment f : page(a).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type + " not shown");
    }

    /**
     * Waits frame by frame (16 ms of the looper's clock) with no pause between, so that, as on a
     * device, the screen is laid out before the next reply comes: spinners report a choice on layout.
     */
    private static void frames(BooleanSupplier cond) {
        // The 10 s limit is wall-clock time, not looper time; each pass advances the looper by 16
        // ms, so a condition that needs three layouts takes about three passes (48 ms of looper
        // time).
        for (long end = Clock.systemUTC().millis() + 10_000; !cond.getAsBoolean(); ) {
            if (Clock.systemUTC().millis() > end) throw new AssertionError("still false after 10 s");
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Compares the selected item's toString; with nothing selected the result is the string
     * "null".
     */
    private static String spinner(View root, int id) {
        Spinner spinner = ((LabelledSpinner) root.findViewById(id)).getSpinner();
        return String.valueOf(spinner.getSelectedItem());
    }

    /**
     * Linear search of the mahasiswa array by nim; it returns the live record, so addProperty on
     * it changes the server's data, and it returns null when the nim is absent.
     */
    private JsonObject stored(String nim) {
        for (com.google.gson.JsonElement m : server.db().getAsJsonArray("mahasiswa")) {
            if (m.getAsJsonObject().get("nim").getAsString().equals(nim)) return m.getAsJsonObject();
        }
        return null;
    }

    /** Personal data shown, an empty required field refused, then edited and saved; the page keeps the saved sex. */
    @Test
    public void personalDataIsShownEditedAndSaved() {
        View v = profil("2101001", 0, ProfilPribadi.class).getView();
        assertEquals(Arrays.asList("Andi Pratama", "Jakarta", "2007-03-14", "10570", "andi.pratama@mail.example"),
                Arrays.asList(text(v, R.id.nama_lengkap), text(v, R.id.tempat_lahir), text(v, R.id.tanggal_lahir),
                        text(v, R.id.kode_pos), text(v, R.id.email)));
        assertEquals("Laki-laki", spinner(v, R.id.jenis_kelamin));
        assertEquals("Islam", spinner(v, R.id.agama));
        // The save button stays hidden until edit mode is entered with actionFab.
        assertEquals(View.GONE, v.findViewById(R.id.actionFabSave).getVisibility());

        v.findViewById(R.id.actionFab).performClick();
        EditText alamat = v.findViewById(R.id.alamat);
        assertTrue(alamat.isEnabled());
        alamat.setText("");
        // The empty required field is refused on the device: the field gets an error, and no
        // set_profile request reaches the server.
        v.findViewById(R.id.actionFabSave).performClick();
        assertEquals("Wajib diisi", String.valueOf(alamat.getError()));
        assertNull(server.lastParams("set_profile"));

        alamat.setText("Jl. Kenari No. 5, Jakarta Pusat");
        ((LabelledSpinner) v.findViewById(R.id.jenis_kelamin)).getSpinner().setSelection(1);
        ((LabelledSpinner) v.findViewById(R.id.agama)).getSpinner().setSelection(2);
        v.findViewById(R.id.actionFabSave).performClick();
        // The toast is the only sign that the asynchronous save finished, so the stored record is
        // read only after it appears.
        waitFor(() -> "Data pribadi berhasil disimpan".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject me = stored("2101001");
        assertEquals("Jl. Kenari No. 5, Jakarta Pusat", me.get("alamat").getAsString());
        // Spinner position 1 was saved as "2" and position 2 as "3", so the saved code is one more
        // than the position chosen.
        assertEquals("2", me.get("sex").getAsString());
        assertEquals("3", me.get("agama").getAsString());
        // A successful save leaves edit mode, so the save button is hidden again.
        assertEquals(View.GONE, v.findViewById(R.id.actionFabSave).getVisibility());

        // Far tabs drop the page; shown again it is built from the student's (saved) data.
        profil(null, 3, ProfilPassword.class);
        // Perempuan and Katolik are the labels at the positions 1 and 2 chosen above, read back
        // from the rebuilt page.
        v = profil(null, 0, ProfilPribadi.class).getView();
        assertEquals("Perempuan", spinner(v, R.id.jenis_kelamin));
        assertEquals("Katolik", spinner(v, R.id.agama));
    }

    /** Detail data: stored KPS and citizenship shown, districts offered, the district saved as its id, KPS and citizenship kept. */
    @Test
    public void detailDataIsShownEditedAndSavedWithTheDistrictId() {
        // Set on the live record before the page opens, so the page shows WNA for this stored
        // value.
        stored("2101003").addProperty("kewarganegaraan", "1");
        ProfilDetail detail = profil("2101003", 1, ProfilDetail.class);
        View v = detail.getView();
        AutoCompleteTextView kecamatan = v.findViewById(R.id.kecamatan);
        // The district list arrives after the page is shown, so the test waits for the adapter
        // before counting six entries.
        waitFor(() -> kecamatan.getAdapter() != null);
        assertEquals(6, kecamatan.getAdapter().getCount());
        // The stored district is shown by its name, not by its id.
        assertEquals("Kemayoran", kecamatan.getText().toString());
        assertEquals(Arrays.asList("3171020905070003", "Jl. Garuda No. 7", "010", "KPS-0031", "Bambang Hidayat"),
                Arrays.asList(text(v, R.id.nik), text(v, R.id.jalan), text(v, R.id.rt), text(v, R.id.no_kps), text(v, R.id.nama_ayah)));
        assertEquals("Ada", spinner(v, R.id.sp_kartu_pelindung));
        assertEquals("WNA", spinner(v, R.id.kewarganegaraan));

        v.findViewById(R.id.actionFab).performClick();
        kecamatan.setText("Menteng");
        ((EditText) v.findViewById(R.id.rt)).setText("009");
        v.findViewById(R.id.actionFabSave).performClick();
        waitFor(() -> "Data detail berhasil disimpan".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("103", server.lastParams("set_detail_profile").get("detail[id_wil]"));
        JsonObject me = stored("2101003");
        // KPS and citizenship were not touched in the form yet stay "1" after saving, alongside
        // the new district id and RT.
        assertEquals(Arrays.asList("103", "009", "1", "1"), Arrays.asList(me.get("id_wil").getAsString(), me.get("rt").getAsString(),
                me.get("a_terima_kps").getAsString(), me.get("kewarganegaraan").getAsString()));
    }

    /** Academic data; the password change checks the old one and the new one twice, then drops the key. */
    @Test
    public void academicDataAndPasswordChange() {
        View v = profil("2101001", 2, ProfilAkademik.class).getView();
        assertEquals(Arrays.asList("Manajemen Informatika", "MI-1A", "Hendra Wijaya, M.Kom"),
                Arrays.asList(text(v, R.id.konsentrasi), text(v, R.id.kelas), text(v, R.id.pembimbing_akademik)));

        // The activity is already open, so nim is null and only the tab changes.
        v = profil(null, 3, ProfilPassword.class).getView();
        EditText old = v.findViewById(R.id.password_lama), baru = v.findViewById(R.id.password_baru),
                lagi = v.findViewById(R.id.password_baru_lagi);
        // Tries one and two are refused on the device (wrong old password, then the two new ones
        // differ) with "Kata Sandi" toasts. Try three reaches the server, which holds another
        // password and answers "Password lama salah". Try four succeeds.
        String[][] tries = {{"salah", "baru123", "baru123"}, {"rahasia", "baru123", "baru124"}, {"rahasia", "baru123", "baru123"},
                {"rahasia", "baru123", "baru123"}};
        String[] toasts = {"Kata Sandi lama salah!", "Kata Sandi baru tidak cocok!", "Password lama salah",
                "Password berhasil diubah, silahkan login kembali"};
        for (int i = 0; i < tries.length; i++) {
            // The third try: the server's password was changed elsewhere since this device stored it.
            stored("2101001").addProperty("password", i == 2 ? "lain" : "rahasia");
            old.setText(tries[i][0]);
            baru.setText(tries[i][1]);
            lagi.setText(tries[i][2]);
            v.findViewById(R.id.actionFabSave).performClick();
            String toast = toasts[i];
            // The toast is copied to a local so the lambda captures an effectively final value.
            waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
            // Only the two device-side refusals are proven never to have sent set_password.
            if (i < 2) assertNull(server.lastParams("set_password"));
            // A rejection from the server leaves the dashboard open; only the successful change
            // finishes it.
            if (i == 2) assertFalse(a.isFinishing());
        }
        assertEquals("baru123", stored("2101001").get("password").getAsString());
        assertTrue(a.isFinishing());
        // A successful change also drops the stored API_KEY, so the next start needs a new login.
        assertNull(prefs().getString("API_KEY", null));
    }

    /** Branch and major preselected, the grid of classmates, search by name, another major. */
    @Test
    public void friendsByBranchAndMajorWithSearch() {
        // An extra student in the same class, major code and branch, so the grid has two rows.
        JsonObject budi = new JsonObject();
        for (String[] kv : new String[][]{{"nim", "2101005"}, {"nama_mahasiswa", "Budi Santoso"}, {"kelas", "MI-1A"},
                {"kode", "MI"}, {"kodecabang", "JKT"}, {"foto", ""}}) budi.addProperty(kv[0], kv[1]);
        server.db().getAsJsonArray("mahasiswa").add(budi);
        a = Student.open("2101001", null).get();
        // Home and the reminders in place first, so no other work holds the page's first layout.
        waitFor(() -> prefs().contains("DB_JADWAL") && prefs().contains("DB_PAYMENT"));
        // Profil teman is an options menu item on the activity, clicked through its shadow rather
        // than the drawer.
        shadowOf(a).clickMenuItem(R.id.profil_teman);
        // Polled frame by frame because the branch and major spinners must report their choice on
        // layout before the friends list is requested.
        frames(() -> page(a) instanceof OtherProfile
                && !rows((RecyclerView) page(a).getView().findViewById(R.id.recycler)).isEmpty());
        View v = page(a).getView();
        RecyclerView grid = v.findViewById(R.id.recycler);
        assertEquals("Profil Teman", text(a.findViewById(R.id.detail_toolbar), R.id.title));
        assertEquals("Kampus Jakarta", spinner(v, R.id.cabang));
        assertEquals("Manajemen Informatika", spinner(v, R.id.jurusan));
        // Rows read as name | nim | class, and the signed-in student is not among them.
        assertEquals(Arrays.asList("Rizky Hidayat | 2101003 | MI-1A", "Budi Santoso | 2101005 | MI-1A"), rows(grid));

        MenuItem searchItem = ((Toolbar) a.findViewById(R.id.detail_toolbar)).getMenu().findItem(R.id.action_search);
        searchItem.expandActionView();
        SearchView search = (SearchView) searchItem.getActionView();
        // The query is submitted and the rows are read with no wait, so filtering by name happens
        // without a server round trip.
        search.setQuery("budi", true);
        assertEquals(Collections.singletonList("Budi Santoso | 2101005 | MI-1A"), rows(grid));
        search.setQuery("dewi", true);
        assertTrue(rows(grid).isEmpty());
        // A query with no match empties the grid and shows the empty view.
        assertEquals(View.VISIBLE, v.findViewById(R.id.empty_view).getVisibility());
        searchItem.collapseActionView();
        // Collapsing the search restores both rows and hides the empty view again.
        assertEquals(2, rows(grid).size());
        assertEquals(View.GONE, v.findViewById(R.id.empty_view).getVisibility());

        ((LabelledSpinner) v.findViewById(R.id.jurusan)).getSpinner().setSelection(1);
        // Choosing major position 1 sends get_friends with jurusan AK; polled by frames until that
        // request and the empty result are both in place.
        frames(() -> "AK".equals(server.lastParams("get_friends").get("jurusan"))
                && v.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        // The branch parameter stays JKT when only the major changes.
        assertEquals("JKT", server.lastParams("get_friends").get("kampus"));
        assertTrue(rows(grid).isEmpty());
    }

    /** No one else in the student's major from the first reply; search opens and closes on the empty grid. */
    @Test
    public void friendsOfAMajorWithNoOneElse() {
        // Moving the only other student in the major to AK leaves the first reply empty.
        stored("2101003").addProperty("kode", "AK");
        a = Student.open("2101001", null).get();
        waitFor(() -> prefs().contains("DB_JADWAL") && prefs().contains("DB_PAYMENT"));
        shadowOf(a).clickMenuItem(R.id.profil_teman);
        frames(() -> page(a) instanceof OtherProfile
                && page(a).getView().findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        MenuItem searchItem = ((Toolbar) a.findViewById(R.id.detail_toolbar)).getMenu().findItem(R.id.action_search);
        // Expanding and collapsing search on an empty grid must leave it empty.
        searchItem.expandActionView();
        searchItem.collapseActionView();
        assertTrue(rows(page(a).getView().findViewById(R.id.recycler)).isEmpty());
    }
}
