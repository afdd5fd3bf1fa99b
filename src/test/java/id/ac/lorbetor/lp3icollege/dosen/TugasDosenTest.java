/*
 * Tests the lecturer's task box. setUp opens the dashboard, selects Kotak Tugas in the drawer, and
 * waits until the campus spinner has three entries. tasksAt picks a campus once the latest dialog
 * has closed, waits for the task list to reach the expected size, and returns its rows. One test
 * reads a campus's tasks and a task's detail, including a detail that fails to load and returns to
 * the list. The other adds a task through AddTugas, refused first without a campus and then
 * without a title, and checks the stored record and the longer list.
 */
package id.ac.lorbetor.lp3icollege.dosen;

import static id.ac.lorbetor.lp3icollege.dosen.DashboardDosenTest.pick;
import static id.ac.lorbetor.lp3icollege.dosen.DashboardDosenTest.rows;
import static id.ac.lorbetor.lp3icollege.dosen.DashboardDosenTest.shown;
import static id.ac.lorbetor.lp3icollege.dosen.DashboardDosenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.satsuware.usefulviews.LabelledSpinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.TestSupport;
import id.ac.lorbetor.lp3icollege.dosen.fragments.AddTugas;
import id.ac.lorbetor.lp3icollege.dosen.fragments.KotakTugas;
import id.ac.lorbetor.lp3icollege.dosen.fragments.KotakTugasDetail;

/** Kotak Tugas (a campus's tasks and a task's detail) and adding a task. */
@RunWith(RobolectricTestRunner.class)
public class TugasDosenTest {
    private campus.CampusServer server;
    /**
     * One dashboard per test, opened in setUp already showing KotakTugas; both tests start from
     * it.
     */
    private DashboardDosenActivity a;

    @Before
    public void setUp() {
        server = TestSupport.server();
        a = DashboardDosenTest.open("KEY-D001");
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.mn_tugas, 0);
        // Waiting for three entries ensures the campus reply is in before any test picks a campus.
        TestSupport.waitFor(() -> shown(a) instanceof KotakTugas && ((Spinner) a.findViewById(R.id.spinner)).getCount() == 3);
    }

    /** Chooses a campus once its list is in (a reply that comes later would reset the choice). */
    private List<String> tasksAt(String campus, int count) {
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        pick(a.findViewById(R.id.spinner), campus);
        RecyclerView list = a.findViewById(R.id.list_sap);
        // The exact count is awaited, so a list still showing an older load of another size is not
        // returned; after a task is added the expected count is 3.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return rows(list);
    }

    @Test
    public void campusTasksAndATaskDetail() {
        List<String> tasks = tasksAt("Kampus Jakarta", 2);

        // The request sends the campus code, not the spinner label.
        assertEquals("JKT", server.lastParams("get_tugas").get("kampus"));
        assertEquals(Arrays.asList("Aplikasi Kalkulator | Pemrograman Mobile - MI-1A | 2026-12-01 s/d 2026-12-20",
                "Topologi Jaringan Kampus | Jaringan Komputer - MI-1A | 2026-11-20 s/d 2026-12-10"), tasks);

        // A detail the app can't read (a sent file named by an object): the error, back to the tasks.
        server.db().getAsJsonArray("kiriman").get(0).getAsJsonObject().add("filemateri", new JsonObject());
        ((RecyclerView) a.findViewById(R.id.list_sap)).getChildAt(0).performClick();
        // A detail that fails to load shows the server error and returns to KotakTugas; the campus
        // is then picked again, so the rows exist before the second one is clicked.
        TestSupport.waitFor(() -> DashboardDosenTest.serverError() && shown(a) instanceof KotakTugas);
        tasksAt("Kampus Jakarta", 2);

        ((RecyclerView) a.findViewById(R.id.list_sap)).getChildAt(1).performClick();
        // The detail fragment shows before its data arrives, so the wait also needs the lecturer
        // name filled.
        TestSupport.waitFor(() -> shown(a) instanceof KotakTugasDetail && !text(a, R.id.nama_dosen).isEmpty());
        assertEquals(a.getString(R.string.dosen_detail_tugas), text(a, R.id.title));
        assertEquals("Hendra Wijaya", text(a, R.id.nama_dosen));
        assertEquals("Jaringan Komputer", text(a, R.id.matakuliah));
        assertEquals("2", text(a, R.id.total_sks));
        assertEquals("MI-1A", text(a, R.id.kelas));
        // The sender count matches the two rows of list_mahasiswa below it.
        assertEquals("2", text(a, R.id.jumlah_pengirim));
        assertEquals(Arrays.asList("Andi Pratama | 2101001 | 2026-12-08 21:05:00 - topologi-2101001.pdf",
                "Rizky Hidayat | 2101003 | 2026-12-09 16:40:00 - topologi-2101003.pdf"), rows(a.findViewById(R.id.list_mahasiswa)));
    }

    /**
     * Months are 0-based as in DatePickerDialog.updateDate: (2026, 11, 21) is stored as 2026-12-21
     * and (2027, 0, 4) as 2027-01-04.
     */
    private void pickDate(int id, int year, int month, int day) {
        a.findViewById(id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> true);
    }

    @Test
    public void newTaskIsSavedAndListedAndAnIncompleteOneRefused() {
        // Without a chosen campus, the add button only toasts and stays on the list.
        a.findViewById(R.id.btn_add).performClick();
        assertEquals("Pilih Kampus terlebih dahulu!", ShadowToast.getTextOfLatestToast());
        tasksAt("Kampus Jakarta", 2);
        a.findViewById(R.id.btn_add).performClick();
        TestSupport.waitFor(() -> shown(a) instanceof AddTugas
                && ((LabelledSpinner) a.findViewById(R.id.kelas)).getSpinner().getCount() == 2);
        pick(((LabelledSpinner) a.findViewById(R.id.kelas)).getSpinner(), "MI-1A");
        Spinner course = ((LabelledSpinner) a.findViewById(R.id.matakuliah)).getSpinner();
        // The course spinner fills once the class is picked; the three entries include the one
        // chosen next.
        assertEquals(3, course.getCount());
        pick(course, "Jaringan Komputer");
        pickDate(R.id.tanggal_awal, 2026, 11, 21);
        pickDate(R.id.tanggal_akhir, 2027, 0, 4);
        ((EditText) a.findViewById(R.id.pesan)).setText("Konfigurasikan VLAN untuk tiga lantai.");

        // No title yet: refused, nothing sent.
        a.findViewById(R.id.actionFabSave).performClick();
        // The missing title is caught on the device: no set_tugas request is made.
        assertEquals("Mohon lengkapi form input!", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastParams("set_tugas"));

        ((EditText) a.findViewById(R.id.judul_materi)).setText("Desain VLAN");
        a.findViewById(R.id.actionFabSave).performClick();
        // Saving returns to KotakTugas, whose toolbar title comes back with it.
        TestSupport.waitFor(() -> shown(a) instanceof KotakTugas);
        assertEquals("Tugas berhasil disimpan", ShadowToast.getTextOfLatestToast());
        assertEquals(a.getString(R.string.dosen_kotak_tugas), text(a, R.id.title));
        // Index 4 is the fifth task record, the one just appended, numbered "5" by the server.
        JsonObject saved = server.db().getAsJsonArray("tugas").get(4).getAsJsonObject();
        assertEquals("5", saved.get("nomateri").getAsString());
        assertEquals("JKT", saved.get("kodecabang").getAsString());
        // The course label is saved as its code, and the campus as the code of the campus chosen
        // on the list.
        assertEquals("MI302", saved.get("kodemtk").getAsString());
        assertEquals("MI-1A", saved.get("kelas").getAsString());
        assertEquals("2026-12-21", saved.get("tglawal").getAsString());
        assertEquals("2027-01-04", saved.get("tglakhir").getAsString());
        assertEquals("Konfigurasikan VLAN untuk tiga lantai.", saved.get("pesan").getAsString());

        // Reloading Jakarta now gives three tasks, the new one last.
        List<String> tasks = tasksAt("Kampus Jakarta", 3);
        assertEquals("Desain VLAN | Jaringan Komputer - MI-1A | 2026-12-21 s/d 2027-01-04", tasks.get(2));
    }
}
