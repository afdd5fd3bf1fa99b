/*
 * Exercises two entries of the lecturer dashboard's toolbar menu. Profil Saya is a ProfilDosen
 * fragment whose child fragments are tabs, including personal data and password. The lecturer
 * directory is OtherProfile, with a search action. The helpers wait for the toolbar menu to be
 * inflated, and for the wanted tab's view to exist, before anything is asserted. The tests cover
 * an edit, save and reopen cycle of personal data. They also cover a password change that is
 * refused on the device, then by the server, before it succeeds, and the directory's listing,
 * case-insensitive search and empty view, with its host both down and up.
 */
package id.ac.lorbetor.lp3icollege.dosen;

import static id.ac.lorbetor.lp3icollege.dosen.DashboardDosenTest.rows;
import static id.ac.lorbetor.lp3icollege.dosen.DashboardDosenTest.shown;
import static id.ac.lorbetor.lp3icollege.dosen.DashboardDosenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.TestSupport;
import id.ac.lorbetor.lp3icollege.dosen.fragments.Home;
import id.ac.lorbetor.lp3icollege.dosen.fragments.OtherProfile;
import id.ac.lorbetor.lp3icollege.dosen.fragments.ProfilDosen;
import id.ac.lorbetor.lp3icollege.dosen.fragments.ProfilPassword;
import id.ac.lorbetor.lp3icollege.dosen.fragments.ProfilPribadi;

/** From the dashboard's options menu: the lecturer's own profile and the lecturer directory. */
@RunWith(RobolectricTestRunner.class)
public class ProfilDosenTest {
    /**
     * Fixture whose db() holds the lecturers' records; tests change and read it directly, and
     * lastParams shows the last request per action.
     */
    private campus.CampusServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    /** The options menu as the toolbar shows it. */
    private static Menu menu(DashboardDosenActivity a) {
        // The menu belongs to the toolbar and has no items until inflated, so waiting for
        // profil_saya proves the menu is ready.
        Menu menu = ((Toolbar) a.findViewById(R.id.detail_toolbar)).getMenu();
        TestSupport.waitFor(() -> menu.findItem(R.id.profil_saya) != null);
        return menu;
    }

    /** Opens Profil Saya and returns the view of its tab of the given type. */
    private static View profileTab(DashboardDosenActivity a, Class<? extends Fragment> tab) {
        // Fetched through menu(a) each time, so a reopened profile also waits for a ready menu.
        menu(a).performIdentifierAction(R.id.profil_saya, 0);
        TestSupport.waitFor(() -> shown(a) instanceof ProfilDosen);
        // A one-element array lets the lambda store the match, since a lambda may only capture
        // effectively final locals.
        Fragment[] found = new Fragment[1];
        TestSupport.waitFor(() -> {
            for (Fragment f : shown(a).getChildFragmentManager().getFragments()) if (tab.isInstance(f)) found[0] = f;
            // The view must be non-null too: a tab fragment can be attached before its view is
            // created.
            return found[0] != null && found[0].getView() != null;
        });
        return found[0].getView();
    }

    @Test
    public void personalDataIsShownEditedSavedAndShownAgain() {
        DashboardDosenActivity a = DashboardDosenTest.open("KEY-D002");
        View tab = profileTab(a, ProfilPribadi.class);
        assertEquals("Ratna Sari", text(tab, R.id.nama_lengkap));
        assertEquals("Bandung", text(tab, R.id.tempat_lahir));
        assertEquals("1987-09-30", text(tab, R.id.tanggal_lahir));
        assertEquals("Jl. Riau No. 21, Bandung", text(tab, R.id.alamat));
        // Fields start read-only; the edit FAB enables them.
        assertFalse(tab.findViewById(R.id.alamat).isEnabled());

        tab.findViewById(R.id.actionFab).performClick();
        ((EditText) tab.findViewById(R.id.alamat)).setText("Jl. Dago No. 5, Bandung");
        ((EditText) tab.findViewById(R.id.telepon)).setText("081200000002");
        // Saving posts the profile as set_profile_dosen, whose fields are sent as profil[...]
        // parameters.
        tab.findViewById(R.id.actionFabSave).performClick();
        TestSupport.waitFor(() -> "Profil berhasil disimpan".equals(ShadowToast.getTextOfLatestToast()));

        // Her gender is posted as stored (2), not as the first choice.
        assertEquals("2", server.lastParams("set_profile_dosen").get("profil[jk]"));
        // Index 1 of the dosen array is the lecturer opened with the second key.
        JsonObject ratna = server.db().getAsJsonArray("dosen").get(1).getAsJsonObject();
        assertEquals("Jl. Dago No. 5, Bandung", ratna.get("alamat_rumah").getAsString());
        assertEquals("081200000002", ratna.get("telepon").getAsString());
        assertEquals("2", ratna.get("jk").getAsString());
        // After a successful save the fields go back to read-only.
        assertFalse(tab.findViewById(R.id.alamat).isEnabled());

        // Back home and in again: the profile shows what was saved.
        a.onBackPressed();
        TestSupport.waitFor(() -> shown(a) instanceof Home);
        // Reopening builds the tab again, so the address shown is the one the server returned
        // after the save.
        tab = profileTab(a, ProfilPribadi.class);
        assertEquals("Jl. Dago No. 5, Bandung", text(tab, R.id.alamat));
    }

    @Test
    public void passwordChangeChecksTheOldOneThenDropsTheKeyAndCloses() {
        DashboardDosenActivity a = DashboardDosenTest.open("KEY-D001");
        View tab = profileTab(a, ProfilPassword.class);
        EditText old = tab.findViewById(R.id.password_lama);
        ((EditText) tab.findViewById(R.id.password_baru)).setText("baru12345");
        ((EditText) tab.findViewById(R.id.password_baru_lagi)).setText("baru12345");

        // A wrong old password is rejected on the device against a stored value: a toast, and no
        // set_password_dosen request at all.
        old.setText("salah");
        tab.findViewById(R.id.actionFabSave).performClick();
        assertEquals("Kata Sandi lama salah!", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastParams("set_password_dosen"));

        // The server checks the old password too: changed elsewhere since this device stored it.
        JsonObject d001 = server.db().getAsJsonArray("dosen").get(0).getAsJsonObject();
        // The server's password now differs from the device's, so the local check passes, the
        // server refuses, and the activity stays open.
        d001.addProperty("password", "lain");
        old.setText("rahasia");
        tab.findViewById(R.id.actionFabSave).performClick();
        TestSupport.waitFor(() -> "Password lama salah".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // Restored so that the next attempt passes both the device check and the server check.
        d001.addProperty("password", "rahasia");

        old.setText("rahasia");
        tab.findViewById(R.id.actionFabSave).performClick();
        // A successful change finishes the dashboard.
        TestSupport.waitFor(a::isFinishing);
        assertEquals("baru12345", server.lastParams("set_password_dosen").get("password"));
        assertEquals("baru12345", server.db().getAsJsonArray("dosen").get(0).getAsJsonObject().get("password").getAsString());
        // The stored API key is removed, so the next start needs a new login.
        assertFalse(TestSupport.prefs().contains("API_KEY"));
    }

    @Test
    public void directoryListsLecturersAndSearchesByName() {
        DashboardDosenActivity a = DashboardDosenTest.open("KEY-D001");
        // Without a list (its host down), the search is opened, used and closed to no effect.
        server.setDown("portal.college.example", true);
        menu(a).performIdentifierAction(R.id.profil_teman, 0);
        TestSupport.waitFor(DashboardDosenTest::serverError);
        MenuItem search = menu(a).findItem(R.id.action_search);
        // Searching with no list loaded must not fail, and the empty view stays visible.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("ratna", true);
        search.collapseActionView();
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_view).getVisibility());
        // The host is restored, then the test goes home, so the directory is loaded again from
        // scratch.
        server.setDown("portal.college.example", false);
        a.onBackPressed();
        TestSupport.waitFor(() -> shown(a) instanceof Home);

        menu(a).performIdentifierAction(R.id.profil_teman, 0);
        // The assignment inside the condition keeps the grid found by the wait, and the array lets
        // the lambda write it.
        RecyclerView[] grid = new RecyclerView[1];
        TestSupport.waitFor(() -> shown(a) instanceof OtherProfile
                && (grid[0] = a.findViewById(R.id.recycler)).getAdapter() != null);
        // Each row reads as name, then the lecturer code, in the server's order.
        assertEquals(Arrays.asList("Hendra Wijaya | D001", "Ratna Sari | D002"), rows(grid[0]));

        search = menu(a).findItem(R.id.action_search);
        assertTrue(search.isVisible());
        // Opening the search shows the whole list again, given the list the grid already shows.
        search.expandActionView();
        // Expanding leaves both lecturers in the grid.
        assertEquals(2, rows(grid[0]).size());
        SearchView box = (SearchView) search.getActionView();
        // An uppercase query still matches, so search ignores case.
        box.setQuery("RATNA", true);
        assertEquals(Collections.singletonList("Ratna Sari | D002"), rows(grid[0]));
        // A query with no match empties the grid and shows the empty view.
        box.setQuery("budi", true);
        assertTrue(rows(grid[0]).isEmpty());
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_view).getVisibility());

        // Collapsing restores the whole list and hides the empty view again.
        search.collapseActionView();
        assertEquals(2, rows(grid[0]).size());
        assertEquals(View.GONE, a.findViewById(R.id.empty_view).getVisibility());
    }
}
