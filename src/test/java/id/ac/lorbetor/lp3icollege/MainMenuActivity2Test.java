/*
 * Robolectric tests of the main menu tap its grid tiles and check what each one opens. The
 * E-Student and E-Lecturer tiles choose between the login screen and a dashboard from the stored
 * API_KEY and the server's answer. setDown makes a host unreachable, so the tests can check cached
 * fallbacks: the last profile for the dashboard tiles, and the stored per-semester replies and
 * downloaded PDF for the e-book list. tap clicks a list row and waits for the intent it starts.
 * signIn stores a key and opens the student dashboard until DB_SCORES is saved.
 */
package id.ac.lorbetor.lp3icollege;

import static id.ac.lorbetor.lp3icollege.TestSupport.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;

import campus.CampusServer;
import id.ac.lorbetor.lp3icollege.dosen.DashboardDosenActivity;
import id.ac.lorbetor.lp3icollege.lp3ibookreader.HomeReader;
import id.ac.lorbetor.lp3icollege.mahasiswa.DashboardStudentActivity;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Biodata;

/** The main menu, its E-Student / E-Lecturer, Digital Library and E-Book tiles. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuActivity2Test {

    private CampusServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    private static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // works only for rows already on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a row of a list (as a user does) and returns the activity it starts. */
    private static Intent tap(Activity activity, int listId, int position) {
        row(activity, listId, position).performClick();
        Intent[] next = new Intent[1];
        // Waits because the next activity may start only after a server reply, not directly on the
        // click.
        TestSupport.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String userOf(Intent dashboard) {
        Biodata b = dashboard.getParcelableExtra("BIODATA");
        // A student profile carries nim; a lecturer's carries kodedosen instead.
        return b.getNim() != null ? b.getNim() : b.getKodedosen();
    }

    @Test
    public void showsSlidesTilesCopyrightAboutExitAndSendsStoredUsersToken() {
        // A stored profile with a nim lets the menu send the device token for that user as it
        // starts, which is checked further down.
        prefs().edit().putString("BIODATA", "{\"nim\":\"2101001\"}").apply();
        MainMenuActivity2 menu = Robolectric.buildActivity(MainMenuActivity2.class).setup().get();

        SliderLayout slider = menu.findViewById(R.id.slider);
        // The slider wraps its pages in an InfinitePagerAdapter. getRealCount gives the 5 real
        // slides, not the inflated count used for endless scrolling.
        InfinitePagerAdapter slides = (InfinitePagerAdapter)
                ((ViewPagerEx) slider.findViewById(R.id.daimajia_slider_viewpager)).getAdapter();
        int[] captions = {R.string.caption_slide_01, R.string.caption_slide_02, R.string.caption_slide_03,
                R.string.caption_slide_04, R.string.caption_slide_05};
        assertEquals(5, slides.getRealCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(menu.getString(captions[i]), slides.getRealAdapter().getSliderView(i).getDescription());
        }
        String[] tiles = {"E-Student", "E-Lecturer", "Digital Library", "E-Book"};
        assertEquals(4, ((RecyclerView) menu.findViewById(R.id.grid_menu)).getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            // Tile order is fixed: positions 0 to 3 are the indexes the other tests tap.
            assertEquals(tiles[i], ((TextView) row(menu, R.id.grid_menu, i).findViewById(R.id.text_app)).getText());
        }
        String copyright = ((TextView) menu.findViewById(R.id.copyright)).getText().toString();
        // Only the current year is looked for, so the check holds in any year.
        assertTrue(copyright, copyright.contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));

        TestSupport.waitFor(() -> server.db().getAsJsonObject("tokens").has("2101001"));
        assertEquals(FirebaseInstanceId.getInstance().getToken(),
                server.db().getAsJsonObject("tokens").get("2101001").getAsString());

        shadowOf(menu).clickMenuItem(R.id.menu_about);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals("LMS v1.84.44", ((TextView) about.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(menu.getString(R.string.about),
                ((TextView) about.findViewById(android.R.id.message)).getText().toString());
        about.findViewById(android.R.id.button1).performClick();
        // Dismissing the about dialog leaves the menu running; only menu_exit finishes it.
        assertFalse(menu.isFinishing());

        shadowOf(menu).clickMenuItem(R.id.menu_exit);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void studentAndLecturerTilesOpenDashboardOrLogin() {
        MainMenuActivity2 menu = Robolectric.buildActivity(MainMenuActivity2.class).setup().get();
        // Each row gives the tile position, the host passed to setDown, the API key, the user ID,
        // the dashboard class, and the MODE expected on the login screen.
        Object[][] tiles = {
                {0, "student.campus.example", "KEY-2101001", "2101001", DashboardStudentActivity.class, "MHS_MODE"},
                {1, "lecturer.campus.example", "KEY-D001", "D001", DashboardDosenActivity.class, "DOSEN_MODE"}};
        for (Object[] t : tiles) {
            int position = (Integer) t[0];
            String dashboard = ((Class<?>) t[4]).getName();

            // An empty key sends the tile straight to the login screen in that tile's mode.
            prefs().edit().putString("API_KEY", "").apply();
            Intent login = tap(menu, R.id.grid_menu, position);
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertEquals(t[5], login.getStringExtra("MODE"));

            // A known key makes the tile fetch the profile with it, open the matching dashboard,
            // and store USER_ID.
            prefs().edit().putString("API_KEY", (String) t[2]).apply();
            Intent opened = tap(menu, R.id.grid_menu, position);
            assertEquals(t[2], server.lastParams("get_profile").get("key"));
            assertEquals(dashboard, opened.getComponent().getClassName());
            assertEquals(t[3], userOf(opened));
            assertEquals(t[3], prefs().getString("USER_ID", ""));

            // The request fails: the profile cached by the last reply opens the dashboard.
            server.setDown((String) t[1], true);
            opened = tap(menu, R.id.grid_menu, position);
            assertEquals(dashboard, opened.getComponent().getClassName());
            assertEquals(t[3], userOf(opened));
            // Brought back up before the next step, which needs the server itself to reject the
            // key.
            server.setDown((String) t[1], false);

            // A key the server does not know leads to the re-login toast and a login screen in the
            // tile's mode.
            prefs().edit().putString("API_KEY", "KEY-GONE").apply();
            login = tap(menu, R.id.grid_menu, position);
            assertEquals("Silahkan Login Kembali", ShadowToast.getTextOfLatestToast());
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertEquals(t[5], login.getStringExtra("MODE"));
        }
    }

    @Test
    public void digitalLibraryTileOpensLibraryPageInWebBrowser() {
        MainMenuActivity2 menu = Robolectric.buildActivity(MainMenuActivity2.class).setup().get();
        Intent intent = tap(menu, R.id.grid_menu, 2);
        // Robolectric only records started intents, so the tile's intent is fed to a new
        // WebBrowser by hand.
        WebBrowser browser = Robolectric.buildActivity(WebBrowser.class, intent).setup().get();

        WebView web = browser.findViewById(R.id.web_view);
        assertEquals("https://library.campus.example/index.php?p=member", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getBuiltInZoomControls());
    }

    /** Signs the student in with the main menu's E-Student tile, so the dashboard stores DB_SCORES. */
    private static MainMenuActivity2 signIn(String key) {
        prefs().edit().putString("API_KEY", key).apply();
        MainMenuActivity2 menu = Robolectric.buildActivity(MainMenuActivity2.class).setup().get();
        // DB_SCORES is stored after a request completes, hence the wait. HomeReader builds its
        // list from these stored scores.
        Robolectric.buildActivity(DashboardStudentActivity.class, tap(menu, R.id.grid_menu, 0)).setup();
        TestSupport.waitFor(() -> !prefs().getString("DB_SCORES", "").isEmpty());
        return menu;
    }

    private static RecyclerView.Adapter<?> books(HomeReader reader) {
        return ((RecyclerView) reader.findViewById(R.id.list_buku)).getAdapter();
    }

    @Test
    public void eBookTileListsTheBookOfEveryCourseAndOpensTheTappedBooksPdf() throws Exception {
        MainMenuActivity2 menu = signIn("KEY-2101001");
        String[] titles = {"Dasar-Dasar Algoritma", "Pengantar Ilmu Bisnis", "Perancangan Basis Data"};
        // Reference bytes: the opened PDF must equal this file exactly, both on the first open and
        // offline.
        byte[] pdf = Files.readAllBytes(Paths.get("stubs/server/files/buku.pdf"));
        // Runs twice: with open = 0 both hosts are up, with open = 1 both are down.
        for (int open = 0; open < 2; open++) {
            // The second time the portal is down: each semester's stored reply lists the books,
            // and the book once downloaded opens without the library server.
            server.setDown("portal.example", open == 1);
            server.setDown("library.campus.example", open == 1);
            HomeReader reader = Robolectric.buildActivity(HomeReader.class, tap(menu, R.id.grid_menu, 3)).setup().get();
            // One book per course is expected, three in all, listed in the title order checked
            // below.
            TestSupport.waitFor(() -> books(reader).getItemCount() == 3);
            assertEquals(View.GONE, reader.findViewById(R.id.empty_view).getVisibility());
            for (int i = 0; i < 3; i++) {
                assertEquals(titles[i], ((TextView) row(reader, R.id.list_buku, i).findViewById(R.id.judul_buku)).getText());
            }

            // The second book of semester 1.
            Intent view = tap(reader, R.id.list_buku, 1);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("application/pdf", view.getType());
            // The URI's last segment is the PDF file name for the tapped row.
            assertEquals("B-MI102.pdf", view.getData().getLastPathSegment());
            // Reading through the content resolver proves the URI resolves to a readable local
            // file.
            try (InputStream in = reader.getContentResolver().openInputStream(view.getData())) {
                assertArrayEquals(pdf, in.readAllBytes());
            }
        }
    }

    @Test
    public void eBookListIsEmptyWithoutGradesOrForAnUnpaidStudent() {
        // An empty DB_SCORES leaves no courses to look up, so the list shows the empty view.
        prefs().edit().putString("DB_SCORES", "").apply();
        HomeReader reader = Robolectric.buildActivity(HomeReader.class).setup().get();
        assertEquals(View.VISIBLE, reader.findViewById(R.id.empty_view).getVisibility());
        assertEquals(0, books(reader).getItemCount());

        // Siti has not paid what is due: her semesters' replies do not authorize the books.
        MainMenuActivity2 menu = signIn("KEY-2101002");
        HomeReader unpaid = Robolectric.buildActivity(HomeReader.class, tap(menu, R.id.grid_menu, 3)).setup().get();
        // Waits until both semesters' replies are stored, so the empty list is checked after they
        // arrive and not before.
        TestSupport.waitFor(() -> prefs().contains("DB_SCORES_1") && prefs().contains("DB_SCORES_2"));
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.empty_view).getVisibility());
        assertEquals(0, books(unpaid).getItemCount());
    }
}
