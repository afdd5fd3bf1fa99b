package id.ac.lorbetor.lp3icollege.mahasiswa;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.dosen.models.Credentials;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Biodata;
import id.ac.lorbetor.lp3icollege.services.ApiRequest;

import static id.ac.lorbetor.lp3icollege.TestSupport.prefs;
import static id.ac.lorbetor.lp3icollege.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** The student's side as the tests drive it: signed in, the dashboard, what the screen shows. */
final class Student {

    private Student() {
    }

    /** Signs in with a ready key the way the app keeps a session: prefs API_KEY and BIODATA from get_profile. */
    static Biodata signIn(String nim) {
        final String[] reply = new String[1];
        HashMap<String, String> params = new HashMap<>();
        params.put("key", "KEY-" + nim);
        new ApiRequest(RuntimeEnvironment.getApplication())
                .post(ApiRequest.API_SERVER_MHS + ApiRequest.API_GET_BIODATA, params, false)
                .setContract((id, response, error) -> reply[0] = response);
        waitFor(() -> reply[0] != null);
        Biodata biodata = new Gson().fromJson(reply[0], Credentials.class).getBiodata();
        prefs().edit().putString("API_KEY", "KEY-" + nim).putString("BIODATA", new Gson().toJson(biodata)).commit();
        return biodata;
    }

    /** The dashboard as login opens it (extra BIODATA), for a signed-in student. */
    static ActivityController<DashboardStudentActivity> open(String nim, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashboardStudentActivity.class)
                .putExtra("BIODATA", signIn(nim));
        if (type != null) intent.putExtra("type", type);
        return Robolectric.buildActivity(DashboardStudentActivity.class, intent).setup();
    }

    /** The alarms set so far (the job dispatcher stand-in schedules each job as one). */
    static List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms();
    }

    static MenuItem item(DashboardStudentActivity activity, int id) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(id);
    }

    /** Taps a drawer item and waits for its page to have stored its reply under key. */
    static Fragment go(DashboardStudentActivity activity, int id, String key) {
        activity.onNavigationItemSelected(item(activity, id));
        waitFor(() -> prefs().contains(key));
        ShadowLooper.idleMainLooper();
        return page(activity);
    }

    static Fragment page(DashboardStudentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Every text shown under root (visible views only), in layout order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) return out;
        if (root instanceof TextView) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /** Each adapter item's view, bound as the list shows it. */
    static List<View> items(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> out = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(holder.itemView);
        }
        return out;
    }

    /** Each item's texts joined by " | ". */
    static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (View item : items(list)) out.add(String.join(" | ", texts(item)));
        return out;
    }

    /** The latest dialog still showing that holds a text containing s, or null. */
    static Dialog dialog(String s) {
        List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
        Collections.reverse(shown);
        for (Dialog d : shown) {
            if (d.isShowing() && String.join("\n", texts(d.getWindow().getDecorView())).contains(s)) return d;
        }
        return null;
    }
}
