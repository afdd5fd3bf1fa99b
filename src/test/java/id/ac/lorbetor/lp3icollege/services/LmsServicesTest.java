/*
 * Starts the two Firebase services directly through Robolectric. LmsMessaging must turn the type,
 * title, shorttext and longtext extras of a push message into one notification, and tapping it
 * opens the dashboard chosen by the DOSEN_MODE preference. LmsService must send the current
 * FirebaseInstanceId token into the server db's tokens object, keyed by USER_ID, and only once a
 * USER_ID is stored.
 */
package id.ac.lorbetor.lp3icollege.services;

import static id.ac.lorbetor.lp3icollege.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import campus.CampusServer;
import id.ac.lorbetor.lp3icollege.TestSupport;
import id.ac.lorbetor.lp3icollege.dosen.DashboardDosenActivity;
import id.ac.lorbetor.lp3icollege.mahasiswa.DashboardStudentActivity;

/** A push message becomes a notification; a refreshed token reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class LmsServicesTest {

    @Test
    public void pushMessageNotifiesAndOpensTheStoredModesDashboard() {
        TestSupport.server();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Each row holds a DOSEN_MODE value, the dashboard the notification must open for it, and
        // the message type that must be passed on.
        Object[][] modes = {{false, DashboardStudentActivity.class, "nilai"}, {true, DashboardDosenActivity.class, "tugas"}};
        for (Object[] m : modes) {
            prefs().edit().putBoolean("DOSEN_MODE", (Boolean) m[0]).apply();
            // Drops the previous row's notification so the single-notification check sees only
            // this message.
            nm.cancelAll();
            Intent message = new Intent().putExtra("type", (String) m[2]).putExtra("title", "Info Akademik")
                    .putExtra("shorttext", "Ada kabar baru").putExtra("longtext", "Ada kabar baru untuk anda, silahkan buka aplikasi.");
            // The push message reaches the service as the extras of its start intent.
            Robolectric.buildService(LmsMessaging.class, message).create().startCommand(0, 1);

            List<Notification> all = shadowOf(nm).getAllNotifications();
            assertEquals(1, all.size());
            Notification n = all.get(0);
            // The notification title comes from the title extra, its text from shorttext and its
            // big text from longtext.
            assertEquals("Info Akademik", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertEquals("Ada kabar baru", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertEquals("Ada kabar baru untuk anda, silahkan buka aplikasi.",
                    n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
            // The tap target is read from the content PendingIntent's saved intent: it must name
            // the dashboard for the stored mode and carry the same type extra.
            Intent open = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(((Class<?>) m[1]).getName(), open.getComponent().getClassName());
            assertEquals(m[2], open.getStringExtra("type"));
        }
    }

    @Test
    public void refreshedTokenIsSentOnlyForAStoredUser() {
        CampusServer server = TestSupport.server();
        JsonObject tokens = server.db().getAsJsonObject("tokens");
        // This first start has no USER_ID stored, and the checks below show it writes no token,
        // not even under an empty id.
        Robolectric.buildService(LmsService.class).create().startCommand(0, 1);

        prefs().edit().putString("USER_ID", "2101001").apply();
        Robolectric.buildService(LmsService.class).create().startCommand(0, 1);
        TestSupport.waitFor(() -> tokens.has("2101001"));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), tokens.get("2101001").getAsString());
        assertFalse(tokens.has(""));
        assertEquals(1, tokens.size());
    }
}
