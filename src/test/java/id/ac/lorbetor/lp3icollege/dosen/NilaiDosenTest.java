/*
 * Drives the lecturer's score-entry stepper under Robolectric against the shared campus server
 * fixture. The dashboard's drawer starts NilaiStepper. The first step's five spinners are filled
 * in order, each waiting for the previous choice to load it, and the second step lists students
 * with editable score fields. One test checks that an empty first step is refused, that a server
 * error for one campus still lets another be chosen, and that edited scores reach the server's
 * database. The other checks which score types the type spinner offers, depending on the chosen
 * class's intake year.
 */
package id.ac.lorbetor.lp3icollege.dosen;

import static id.ac.lorbetor.lp3icollege.dosen.DashboardDosenTest.pick;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.TestSupport;
import id.ac.lorbetor.lp3icollege.dosen.fragments.NilaiStepper;

/** Input Nilai (NilaiStepper: StepConfigNilai, then StepInputNilai), and the score types a class is offered. */
@RunWith(RobolectricTestRunner.class)
public class NilaiDosenTest {
    /**
     * Fixture the tests edit through db() to shape replies, and read through lastParams to see
     * what the app sent for a given action.
     */
    private campus.CampusServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    /** Input Nilai from the drawer, the first step's academic years in. */
    private NilaiStepper stepper() {
        // Opens the dashboard with the first lecturer's key and fires the drawer's Input Nilai
        // item, which starts an activity rather than swapping a fragment, so the started Intent is
        // captured and its target checked.
        DashboardDosenActivity a = DashboardDosenTest.open("KEY-D001");
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.mn_nilai, 0);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(NilaiStepper.class.getName(), started.getComponent().getClassName());
        // Building NilaiStepper from the captured Intent passes on whatever extras the dashboard
        // put on it.
        NilaiStepper s = Robolectric.buildActivity(NilaiStepper.class, started).setup().get();
        // A count above 1 means real entries beyond the placeholder, which the type spinner shows
        // as "-- Choose One --", so the academic years have arrived.
        TestSupport.waitFor(() -> ((Spinner) s.findViewById(R.id.spinner)).getCount() > 1);
        return s;
    }

    /** Chooses each spinner's label once the previous choice has filled it. */
    private static void choose(NilaiStepper s, int[] spinners, String... labels) {
        // Only the first labels.length spinners are chosen, so passing two labels stops the chain
        // after the campus.
        for (int i = 0; i < labels.length; i++) {
            Spinner spinner = s.findViewById(spinners[i]);
            // Each spinner is filled only after the previous pick is answered, so this wait is
            // what orders the chain; picking earlier would find only the placeholder.
            TestSupport.waitFor(() -> spinner.getCount() > 1);
            pick(spinner, labels[i]);
        }
    }

    /**
     * Order matters: academic year, campus, class, course, score type, each list depending on the
     * choices before it.
     */
    private static final int[] STEP_ONE = {R.id.spinner, R.id.spinner_campus, R.id.spinner_class, R.id.matakuliah, R.id.spinner_type};

    @Test
    public void scoresOfTheChosenClassAreSavedAndAnIncompleteFirstStepRefused() {
        NilaiStepper s = stepper();
        // Next with nothing chosen must show the inline error and stay on the first step.
        s.findViewById(R.id.stepper_next).performClick();
        TextView error = s.findViewById(R.id.stepper_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Harap lengkapi form!", error.getText().toString());

        // Bandung's classes come with a course name that is no text: the error, and Jakarta can still be chosen.
        server.db().getAsJsonObject("matkul").getAsJsonObject("AK102").add("nama", new JsonObject());
        // The chain stops at the campus, because loading Bandung's classes hits the course whose
        // name was just replaced by an object.
        choose(s, STEP_ONE, "2025/2026", "Kampus Bandung");
        TestSupport.waitFor(DashboardDosenTest::serverError);
        // The chain starts again from the year, so the same stepper recovers from the error
        // without being rebuilt.
        choose(s, STEP_ONE, "2025/2026", "Kampus Jakarta", "MI-1A", "Algoritma dan Pemrograman", "Tugas");
        s.findViewById(R.id.stepper_next).performClick();
        LinearLayout list = s.findViewById(R.id.list_nilai);
        TestSupport.waitFor(() -> list.getChildCount() == 2);
        Map<String, String> asked = server.lastParams("get_mahasiswa");
        // The request carries codes rather than labels: "Kampus Jakarta" is sent as JKT and the
        // course label as MI101.
        assertEquals(Arrays.asList("2025/2026", "JKT", "MI-1A", "MI101", "Tugas"),
                Arrays.asList(asked.get("ta"), asked.get("kampus"), asked.get("kelas"), asked.get("kodemtk"), asked.get("type")));
        assertEquals("2101001 - Andi Pratama", ((TextView) list.getChildAt(0).findViewById(R.id.nama_mahasiswa)).getText().toString());
        EditText andi = list.getChildAt(0).findViewById(R.id.nilai), rizky = list.getChildAt(1).findViewById(R.id.nilai);
        // An existing score is prefilled into its row, so the test overwrites one value and fills
        // another.
        assertEquals("90", andi.getText().toString());
        andi.setText("93");
        rizky.setText("77.5");

        // Next on the last step saves the scores and finishes the stepper.
        s.findViewById(R.id.stepper_next).performClick();
        TestSupport.waitFor(s::isFinishing);
        assertEquals("Nilai 2 mahasiswa berhasil disimpan", ShadowToast.getTextOfLatestToast());
        JsonObject scores = server.db().getAsJsonObject("nilai");
        // The type label Tugas is stored under the key "tugas" per student and course, and a
        // decimal such as 77.5 is kept as is.
        assertEquals(93.0, scores.getAsJsonObject("2101001").getAsJsonObject("MI101").get("tugas").getAsDouble(), 0);
        assertEquals(77.5, scores.getAsJsonObject("2101003").getAsJsonObject("MI101").get("tugas").getAsDouble(), 0);
    }

    /**
     * Lists every adapter entry, the placeholder included, in spinner order.
     */
    private static List<String> types(NilaiStepper s) {
        SpinnerAdapter adapter = ((Spinner) s.findViewById(R.id.spinner_type)).getAdapter();
        List<String> types = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) types.add(adapter.getItem(i).toString());
        return types;
    }

    @Test
    public void perilakuIsOfferedOnlyForTheChosenClassOfBefore2016() {
        // In 2016/2017 D001 teaches MI-1A (class of 2016, two courses) and MI-0A (class of 2015) at Jakarta.
        server.db().getAsJsonArray("kelas").get(0).getAsJsonObject().addProperty("angkatan", 2016);
        // Adds a second class at the same campus with an earlier intake year, so the two classes
        // differ only in that year.
        server.db().getAsJsonArray("kelas").add(JsonParser.parseString(
                "{kelas: 'MI-0A', sesi: 'Sore', kodecabang: 'JKT', kode: 'MI', angkatan: 2015}"));
        NilaiStepper s = stepper();

        choose(s, STEP_ONE, "2016/2017", "Kampus Jakarta", "MI-0A");
        // The 2015 class is offered Perilaku in addition to the two common types.
        assertEquals(Arrays.asList("-- Choose One --", "Formatif", "Tugas", "Perilaku"), types(s));
        assertEquals(3, ((Spinner) s.findViewById(R.id.matakuliah)).getCount());

        // The types are read right after switching class, with no wait, so the type list follows
        // the class choice at once.
        pick(s.findViewById(R.id.spinner_class), "MI-1A");
        assertEquals(Arrays.asList("-- Choose One --", "Formatif", "Tugas"), types(s));
    }
}
