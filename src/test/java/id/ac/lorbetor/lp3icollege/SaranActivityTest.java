package id.ac.lorbetor.lp3icollege;

import static id.ac.lorbetor.lp3icollege.TestSupport.prefs;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import campus.CampusServer;

/** Feedback is checked, sent to the student or the lecturer server, and the box cleared. */
@RunWith(RobolectricTestRunner.class)
public class SaranActivityTest {

    @Test
    public void refusesShortFeedbackAndSendsLongOneToStudentOrLecturerServer() {
        CampusServer server = TestSupport.server();
        String text = "Mohon jadwal kuliah pengganti diumumkan paling lambat sehari sebelumnya.";
        // {DOSEN_MODE extra, key, user, the other server (set down to show which one is asked)}
        String[][] cases = {
                {null, "KEY-2101001", "2101001", "lecturer.campus.example"},
                {"DOSEN_MODE", "KEY-D001", "D001", "student.campus.example"}};
        for (String[] c : cases) {
            prefs().edit().putString("API_KEY", c[1]).apply();
            // With the other host down, a request sent to the wrong server would fail, so the
            // success checks below also prove which host was asked.
            server.setDown(c[3], true);
            Intent intent = new Intent().setClassName("id.ac.lorbetor.lp3icollege", SaranActivity.class.getName());
            if (c[0] != null) intent.putExtra("DOSEN_MODE", c[0]);
            SaranActivity saran = Robolectric.buildActivity(SaranActivity.class, intent).setup().get();
            EditText box = saran.findViewById(R.id.kotak_saran);
            JsonArray held = server.db().getAsJsonArray("saran");
            int before = held.size();

            // An empty box gets its own toast, distinct from the too-short one.
            box.setText("");
            saran.findViewById(R.id.btn_kirim).performClick();
            assertEquals("Tolong berikan saran yang benar!", ShadowToast.getTextOfLatestToast());
            // A 49-character text is still refused as too short; the full sentence, which is
            // longer, is accepted.
            box.setText(text.substring(0, 49));
            saran.findViewById(R.id.btn_kirim).performClick();
            assertEquals("Saran yang anda berikan terlalu singkat!", ShadowToast.getTextOfLatestToast());
            // Neither refusal reaches the server.
            assertEquals(before, held.size());

            box.setText(text);
            saran.findViewById(R.id.btn_kirim).performClick();
            // The send runs asynchronously and the box is cleared only once it completes, so the
            // toast and array are checked after that.
            TestSupport.waitFor(() -> box.getText().length() == 0);
            assertEquals("Terima kasih, saran Anda sudah kami terima.", ShadowToast.getTextOfLatestToast());
            assertEquals(before + 1, held.size());
            // The new entry is appended, so it sits at index before.
            JsonObject sent = held.get(before).getAsJsonObject();
            assertEquals(c[2], sent.get("user").getAsString());
            assertEquals(text, sent.get("saran").getAsString());
            // Bringing the host back up keeps it from being down in the next case.
            server.setDown(c[3], false);
        }
    }
}
