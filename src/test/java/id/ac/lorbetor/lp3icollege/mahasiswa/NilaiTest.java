/*
 * Tests the student's Nilai menu, reached from the drawer as a dialog with Komponen, KHS and
 * Transkrip entries, and two calculations of the Scores model. open waits for the score and
 * schedule caches. nilai taps the drawer item and then one dialog entry. semester finds a semester
 * page among the shown page's child fragments by its SEMESTER argument. The tests cover the
 * missing-email warning, KHS totals and course detail, and the transcript's IPK with an error when
 * a semester has no grades. They also cover the empty view for an unpaid student, Komponen falling
 * back to cached replies when its host is down, predicate boundaries, and the running IPK.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import campus.CampusServer;
import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.TestSupport;
import id.ac.lorbetor.lp3icollege.mahasiswa.fragments.Home;
import id.ac.lorbetor.lp3icollege.mahasiswa.fragments.KhsDetail;
import id.ac.lorbetor.lp3icollege.mahasiswa.fragments.ProfilMhs;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Scores;

import static id.ac.lorbetor.lp3icollege.TestSupport.prefs;
import static id.ac.lorbetor.lp3icollege.TestSupport.waitFor;
import static id.ac.lorbetor.lp3icollege.mahasiswa.Student.dialog;
import static id.ac.lorbetor.lp3icollege.mahasiswa.Student.item;
import static id.ac.lorbetor.lp3icollege.mahasiswa.Student.items;
import static id.ac.lorbetor.lp3icollege.mahasiswa.Student.page;
import static id.ac.lorbetor.lp3icollege.mahasiswa.Student.rows;
import static id.ac.lorbetor.lp3icollege.mahasiswa.Student.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The Nilai menu: Komponen, KHS and Transkrip behind the payment check, and the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class NilaiTest {
    /**
     * Host that setDown cuts off to make the student service fail.
     */
    private static final String STUDENT_HOST = "student.college.example";
    private CampusServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    private static DashboardStudentActivity open(String nim) {
        DashboardStudentActivity a = Student.open(nim, null).get();
        // Both caches are awaited so later steps do not race the dashboard's first loads.
        waitFor(() -> prefs().contains("DB_SCORES") && prefs().contains("DB_JADWAL"));
        return a;
    }

    /** Taps Nilai in the drawer, then the given entry of its menu. */
    private static void nilai(DashboardStudentActivity a, int entry) {
        a.onNavigationItemSelected(item(a, R.id.mn_nilai));
        // The menu dialog is found by its Transkrip text; entry is one of its views' ids.
        waitFor(() -> dialog("Transkrip") != null);
        dialog("Transkrip").findViewById(entry).performClick();
        // Idling lets the page switch finish before callers read the shown page.
        ShadowLooper.idleMainLooper();
    }

    /** The view of the shown semester page n (0-based), or null. */
    private static View semester(DashboardStudentActivity a, int n) {
        for (Fragment f : page(a).getChildFragmentManager().getFragments()) {
            // Semester indexes are 0-based, while the cache keys DB_SCORES_1 and DB_SCORES_2 count
            // from 1.
            if (f.getArguments().getInt(KhsDetail.SEMESTER) == n) return f.getView();
        }
        return null;
    }

    @Test
    public void nilaiWithoutEmailWarnsAndOffersTheProfile() {
        // This student has no email, so Nilai warns instead of showing the menu.
        DashboardStudentActivity a = open("2101003");
        a.onNavigationItemSelected(item(a, R.id.mn_nilai));
        Dialog warning = dialog("PERHATIAN !!!");
        assertEquals(a.getString(R.string.warning_no_email), text(warning.getWindow().getDecorView(), android.R.id.message));
        assertNull(dialog("Transkrip"));
        // The neutral button of the warning opens the profile page and checks its drawer item.
        warning.findViewById(android.R.id.button3).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(page(a) instanceof ProfilMhs);
        assertEquals("Profil Saya", text(a.findViewById(R.id.detail_toolbar), R.id.title));
        assertTrue(item(a, R.id.mn_profil).isChecked());
    }

    @Test
    public void khsShowsTotalsIpsPredikatAndCourseDetail() {
        DashboardStudentActivity a = open("2101001");
        nilai(a, R.id.khs);
        // Each semester's reply is cached under its own key, and both must be in before the pages
        // are read.
        waitFor(() -> prefs().contains("DB_SCORES_1") && prefs().contains("DB_SCORES_2"));
        ShadowLooper.idleMainLooper();
        assertEquals("Kartu Hasil Studi", text(a.findViewById(R.id.detail_toolbar), R.id.title));
        for (int n = 0; n < 2; n++) {
            View v = semester(a, n);
            boolean first = n == 0;
            assertEquals("5", text(v, R.id.total_sks));
            // IPS is the semester total over its SKS: 20.00 / 5 = 4.00 and 18.00 / 5 = 3.60.
            assertEquals(first ? "20.00" : "18.00", text(v, R.id.total_kumulatif));
            assertEquals(first ? "4.00" : "3.60", text(v, R.id.ips));
            assertEquals("DENGAN PUJIAN", text(v, R.id.predikat));
        }
        View v = semester(a, 0);
        assertEquals("Algoritma dan Pemrograman | 3 SKS | A", rows(v.findViewById(R.id.recycler)).get(0));
        items(v.findViewById(R.id.recycler)).get(1).performClick();
        View detail = dialog("Pengantar Bisnis").getWindow().getDecorView();
        // The course's cumulative value is SKS times grade points: 2 × 4.00 = 8.00.
        assertEquals(Arrays.asList("2", "4.00", "A", "8.00"), Arrays.asList(text(detail, R.id.sks),
                text(detail, R.id.angka), text(detail, R.id.huruf), text(detail, R.id.kumulatif)));
    }

    @Test
    public void transkripShowsEverySemesterIpkAndPredikat() {
        DashboardStudentActivity a = open("2101001");
        nilai(a, R.id.transkrip);
        waitFor(() -> prefs().contains("DB_SCORES_1") && prefs().contains("DB_SCORES_2"));
        ShadowLooper.idleMainLooper();
        View v = page(a).getView();
        assertEquals(Arrays.asList("Semester 1 | 5 SKS | IPS 4.00", "Semester 2 | 5 SKS | IPS 3.60"), rows(v.findViewById(R.id.recycler)));
        assertEquals("10", text(v, R.id.total_sks));
        // IPK pools both semesters: (20.00 + 18.00) / 10 = 3.80.
        assertEquals("3.80", text(v, R.id.total_ipk));
        assertEquals("DENGAN PUJIAN", text(v, R.id.predikat));
        assertEquals(View.VISIBLE, v.findViewById(R.id.footer).getVisibility());

        // Semester 2 without grades yet (an empty list): the error dialog, no crash.
        server.db().getAsJsonObject("nilai").getAsJsonObject("2101001").remove("MI201");
        server.db().getAsJsonObject("nilai").getAsJsonObject("2101001").remove("MI202");
        // Visiting another page and waiting for its cache first makes the transcript load afresh
        // when reopened.
        Student.go(a, R.id.mn_pengumuman, "DB_BULETIN");
        nilai(a, R.id.transkrip);
        waitFor(() -> dialog("Server Error") != null);
    }

    @Test
    public void unpaidStudentSeesTheEmptyView() {
        DashboardStudentActivity a = open("2101002");
        nilai(a, R.id.khs);
        // The payment status decides the page: unpaid shows the empty view and adds no semester
        // pages.
        waitFor(() -> prefs().contains("DB_PAYMENT_STATUS"));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_data_view).getVisibility());
        assertTrue(page(a).getChildFragmentManager().getFragments().isEmpty());
    }

    /**
     * Komponen online (rows, the detail dialog), then with its host down: no cache gives the error
     * dialog and closes the page, the cached replies (DB_PAYMENT_STATUS, DB_SCORES_n) show it again.
     */
    @Test
    public void komponenShowsScoresAndFallsBackToItsCache() {
        DashboardStudentActivity a = open("2101001");
        // With the host down and no cached reply yet, Komponen shows the server error and the page
        // returns to Home.
        server.setDown(STUDENT_HOST, true);
        nilai(a, R.id.komponen);
        waitFor(() -> dialog("Server Error") != null);
        assertTrue(page(a) instanceof Home);

        server.setDown(STUDENT_HOST, false);
        nilai(a, R.id.komponen);
        // Online, the first semester's reply is cached, which the offline run below relies on.
        waitFor(() -> prefs().contains("DB_SCORES_1"));
        ShadowLooper.idleMainLooper();
        View first = semester(a, 0);
        assertEquals("Algoritma dan Pemrograman | Nilai akhir: 87.80 | A", rows(first.findViewById(R.id.recycler)).get(0));
        items(first.findViewById(R.id.recycler)).get(0).performClick();
        View detail = dialog("Algoritma dan Pemrograman").getWindow().getDecorView();
        // Shows attendance, the four component scores, the final score and the letter grade as
        // stored, the computed ones with two decimals.
        assertEquals(Arrays.asList("100.00", "85", "90", "82", "88", "87.80", "A"), Arrays.asList(text(detail, R.id.abs),
                text(detail, R.id.frm), text(detail, R.id.tgs), text(detail, R.id.uts), text(detail, R.id.uas),
                text(detail, R.id.akhir), text(detail, R.id.mutu)));

        server.setDown(STUDENT_HOST, true);
        // A new dashboard with the host down reads DB_PAYMENT_STATUS and DB_SCORES_n cached by the
        // earlier run.
        DashboardStudentActivity again = Student.open("2101001", null).get();
        nilai(again, R.id.komponen);
        waitFor(() -> semester(again, 0) != null && !rows(semester(again, 0).findViewById(R.id.recycler)).isEmpty());
        assertEquals("Algoritma dan Pemrograman | Nilai akhir: 87.80 | A", rows(semester(again, 0).findViewById(R.id.recycler)).get(0));
    }

    @Test
    public void predikatFollowsTheIpsBoundaries() {
        Scores s = new Scores();
        // Pairs sit on each side of every boundary: 3.50 is DENGAN PUJIAN but 3.49 is not, and
        // 4.01, above the scale, gives an empty predicate.
        double[] ips = {4.00, 3.50, 3.49, 3.00, 2.99, 2.50, 2.49, 2.00, 1.99, 0, 4.01};
        String[] predikat = {"DENGAN PUJIAN", "DENGAN PUJIAN", "SANGAT MEMUASKAN", "SANGAT MEMUASKAN", "MEMUASKAN",
                "MEMUASKAN", "LULUS", "LULUS", "TIDAK LULUS", "TIDAK LULUS", ""};
        // The IPS is the failure message, so a failing case names its value.
        for (int i = 0; i < ips.length; i++) assertEquals(String.valueOf(ips[i]), predikat[i], s.getPredikat(ips[i]));
    }

    @Test
    public void countAllNilaiGivesSemesterTotalsAndRunningIpk() {
        Gson gson = new Gson();
        // SKS and cumulative values come as strings, as in the server's replies, and are parsed by
        // Scores.
        List<Scores> semesters = Arrays.asList(
                gson.fromJson("{\"nilai\":[{\"sks\":\"3\",\"Kumulatif\":\"12\"},{\"sks\":\"2\",\"Kumulatif\":\"5.5\"}]}", Scores.class),
                gson.fromJson("{\"nilai\":[{\"sks\":\"4\",\"Kumulatif\":\"12\"}]}", Scores.class));
        HashMap<String, Object> all = new Scores().countAllNilai(semesters);
        // Worked: semester one has 3 + 2 = 5 SKS and 12 + 5.5 = 17.5, so IPS 3.5; semester two has
        // 4 and 12, so IPS 3.0. The running IPK is 3.5, then (17.5 + 12) / (5 + 4) = 29.5 / 9.
        assertEquals(Arrays.asList(5, 4), all.get("sks"));
        assertEquals(Arrays.asList(17.5, 12.0), all.get("kumulatif"));
        assertEquals(Arrays.asList(3.5, 3.0), all.get("ips"));
        assertEquals(Arrays.asList(3.5, 29.5 / 9), all.get("ipk"));
    }
}
