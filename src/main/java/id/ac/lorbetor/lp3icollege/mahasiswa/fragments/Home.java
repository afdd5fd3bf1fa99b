/*
 * Builds the student home screen: a bar chart of one value per semester, a calendar for the
 * current month that marks class days, and a reminder job ten minutes before each class. onAttach
 * loads the saved reminder IDs and chains two requests with the stored API key, get_ipk and then
 * get_schedule. setChart and setSchedule parse each reply, cache it in preferences and draw it.
 * When a request gets no reply, checkOfflineData reuses the cached copy, and the cached chart data
 * leads on to the cached schedule. Calendar decoration schedules reminders through setAlarm, and
 * setSchedule then saves the collected request IDs.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.error.VolleyError;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.Trigger;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.stacktips.view.CalendarListener;
import com.stacktips.view.CustomCalendarView;
import com.stacktips.view.DayDecorator;
import com.stacktips.view.DayView;

import id.ac.lorbetor.lp3icollege.BaseFragments;
import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.mahasiswa.DashboardStudentActivity;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Biodata;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Jadwal;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.JadwalItem;
import id.ac.lorbetor.lp3icollege.services.IApiRequest;
import id.ac.lorbetor.lp3icollege.services.ReminderService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Home extends BaseFragments implements View.OnClickListener{
    protected Biodata biodata;
    private BarData barData;
    private SharedPreferences preferences;
    private Jadwal mJadwal;
    /**
     * Bar entries built by setChart; the list is a field, so every setChart call adds to the same
     * list.
     */
    private ArrayList<BarEntry> entries = new ArrayList<>();
    private CustomCalendarView calendarView;
    private HashMap<String, String> postParams;
    private BarChart chart;
    /**
     * Request IDs of scheduled reminder jobs, loaded from and saved to ALARM_LISTS.
     */
    private ArrayList<Integer> lists;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        preferences = getActivity().getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        postParams = new HashMap<>();
        postParams.put("key", preferences.getString("API_KEY", ""));
        // The schedule request is sent only after this one gets a reply, and it reuses the same
        // postParams map.
        api.post("https://student.college.example/api/get_ipk", postParams, true).setContract(new IApiRequest() {
            @Override
            public void onGetResponse(Integer mId, String response, VolleyError error) {
                // A null reply here goes to step 0, so the schedule request is never sent in that
                // case.
                if (response != null) {
                    setChart(response);
                    api.post("https://student.college.example/api/get_schedule", postParams, true).setContract(new IApiRequest() {
                        @Override
                        public void onGetResponse(Integer mId, String response, VolleyError error) {
                            if (response != null) {
                                setSchedule(response);
                            } else checkOfflineData(1);
                        }
                    });
                } else checkOfflineData(0);
            }
        });

        // Arguments are read only when biodata is not already set; onCreateView needs it for the
        // greeting, and onAttach runs before onCreateView.
        if (biodata == null) biodata = getArguments().getParcelable("biodata");
        // Loads stored IDs first so that IDs added by setAlarm are appended to the saved list
        // rather than replacing it.
        getAlarms();
    }

    private void checkOfflineData(int step) {
        // Step 1 means the schedule request failed; any other step means the chart request failed.
        switch (step) {
            case 1:
                String response = preferences.getString("DB_JADWAL", "");
                if (response.equals("")) {
                    api.showErrorDialog();
                } else {
                    Toast.makeText(context, "Offline Mode Aktif!", Toast.LENGTH_SHORT).show();
                    setSchedule(response);
                }
                break;
            default:
                response = preferences.getString("DB_IPK", "");
                // With no cached chart data the error dialog is shown and the cached schedule is
                // not tried.
                if (response.equals("")) {
                    api.showErrorDialog();
                } else {
                    Toast.makeText(context, "Offline Mode Aktif!", Toast.LENGTH_SHORT).show();
                    setChart(response);
                    // After the chart is restored, step 1 runs so the cached schedule is also
                    // shown.
                    checkOfflineData(1);
                }
                break;
        }
    }

    private void setAlarm(Calendar now, Calendar date, JadwalItem schedule) {
        DashboardStudentActivity dashboard = (DashboardStudentActivity) context;
        // Without a job dispatcher on the dashboard no reminder is made.
        if (dashboard.getJobScheduler() == null) return;

        // For example, a getWaktu value of "08.30 - 10.00" gives "08.30", which becomes "08:30"
        // after the replacements and splits into "08" and "30".
        String jam = schedule.getWaktu().substring(0, 5);
        String[] mJam = jam.replace(" ", "").replace(".", ":").split(":");
        // A time without a separator yields one piece, and no reminder is made.
        if (mJam.length >= 2) {
            // Keeps the day of the given calendar, sets the class start with seconds at zero, then
            // moves back ten minutes, so 08:30 becomes 08:20.
            date.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE), Integer.parseInt(mJam[0]),
                    Integer.parseInt(mJam[1]), 0);
            date.add(Calendar.MINUTE, -10);

            // seconds until the reminder fires
            long when = Math.round((date.getTimeInMillis() - now.getTimeInMillis()) / 1000.0);
            // The ID is the plain sum of year, zero-based month, day, the 12-hour HOUR field and
            // minute; as the job tag it lets setReplaceCurrent replace an earlier job with the
            // same tag.
            int requestId = date.get(Calendar.YEAR) + date.get(Calendar.MONTH) + date.get(Calendar.DATE) +
                    date.get(Calendar.HOUR) + date.get(Calendar.MINUTE);

            Bundle data = new Bundle();
            data.putString("MATA_KULIAH", schedule.getMatkul());
            data.putString("RUANGAN", schedule.getRuang());
            data.putString("JAM_MULAI", jam);
            data.putString("TITLE", schedule.getRuang() + " - " + schedule.getMatkul());
            data.putString("SHORT_MSG", "Perkuliahan akan segera dimulai");
            data.putString("LONG_MSG", String.format(context.getString(R.string.notifikasi_perkuliahan),
                    schedule.getMatkul(), jam, schedule.getRuang()));
            data.putInt("REQUEST_ID", requestId);

            // Reminder times already past are skipped; with now at 08:00:00 and a reminder at
            // 08:20:00, when is 1200, so the job may run between 1200 and 1210 seconds from now.
            if (now.getTimeInMillis() <= date.getTimeInMillis()) {
                Job job = dashboard.getJobScheduler()
                        .newJobBuilder()
                        .setService(ReminderService.class)
                        .setExtras(data)
                        .setRecurring(false)
                        .setLifetime(Lifetime.FOREVER)
                        .setTag(String.valueOf(requestId))
                        .setTrigger(Trigger.executionWindow((int) when, (int) (when + 10)))
                        .setReplaceCurrent(true)
                        .build();
                dashboard.getJobScheduler().schedule(job);
                // Only IDs of jobs actually scheduled are recorded; saveAlarms persists them.
                lists.add(requestId);
            }
        }
    }

    private void saveAlarms() {
        // Stored as a JSON array of integers under ALARM_LISTS.
        preferences.edit().putString("ALARM_LISTS", new Gson().toJson(lists)).apply();
    }

    private void getAlarms() {
        Type type = new TypeToken<List<Integer>>() {}.getType();
        lists = new Gson().fromJson(preferences.getString("ALARM_LISTS", ""), type);
        // When the stored value parses to null, an empty list is used.
        if (lists == null) lists = new ArrayList<>();
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        clearBackStack();
        // The view is recreated on return, so the kept chart data and schedule are drawn again;
        // setSchedule also re-caches the schedule and runs the reminder scheduling again.
        if (barData != null) execChart();
        if (mJadwal != null) setSchedule(new Gson().toJson(mJadwal));
    }

    private void clearBackStack() {
        // With more than one entry, popping the first entry's ID inclusively removes it and every
        // entry added after it, leaving the back stack empty.
        if (fm.getBackStackEntryCount() > 1) {
            FragmentManager.BackStackEntry first = fm.getBackStackEntryAt(0);
            fm.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mhs_home, container, false);
        calendarView = (CustomCalendarView) view.findViewById(R.id.cal_jadwal);
        // Without the month arrows the calendar stays on the month it is refreshed to, which the
        // decorator and tap handler expect because they compare against the current month.
        calendarView.findViewById(R.id.leftButton).setVisibility(View.GONE);
        calendarView.findViewById(R.id.rightButton).setVisibility(View.GONE);
        // Weeks start on Monday.
        calendarView.setFirstDayOfWeek(Calendar.MONDAY);

        chart = (BarChart) view.findViewById(R.id.chart_ipk);

        TextView selamatDatang = (TextView) view.findViewById(R.id.selamat_datang);
        // Needs biodata, which onAttach set.
        selamatDatang.setText(String.format("%s %s !",
                getResources().getString(R.string.selamat_datang), biodata.getNamaMahasiswa()));

        if (getActivity() != null) ((DashboardStudentActivity) getActivity()).showEmpty(false);
        return view;
    }

    private void setChart(String jsonResponse) {
        try {
            if (jsonResponse != null) {
                JSONObject respon = new JSONObject(jsonResponse);

                // Keys are read as "1" to n, where n is the number of keys; {"1":"3.25","2":"3.5"}
                // gives bars (1, 3.25) and (2, 3.5). A key missing from that run throws
                // JSONException.
                for (int i = 1; i <= respon.length(); i++) {
                    entries.add(new BarEntry(i, Float.parseFloat(respon.getString(String.valueOf(i)))));
                }
            }

            BarDataSet data = new BarDataSet(entries, "Semester");
            data.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    // Labels each bar with two decimals, so 3.5 shows as "3.50".
                    return String.format("%.2f", value);
                }
            });
            // Reached only after parsing finished, so a reply that throws JSONException is never
            // cached.
            preferences.edit().putString("DB_IPK", jsonResponse).apply();

            data.setColors(ColorTemplate.MATERIAL_COLORS);
            data.setValueTextSize(12f);

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(data);

            barData = new BarData(dataSets);

            execChart();
        } catch (JSONException e) {
            // On a JSONException the error dialog is shown, the cache is left unchanged and the
            // chart keeps its old data.
            api.showErrorDialog();
        }
    }

    private void execChart() {
        chart.setData(barData);
        chart.invalidate();
        chart.setDescription(null);
        chart.getXAxis().setDrawGridLines(false);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        // Granularity 1 keeps one x label per semester index instead of fractional steps.
        chart.getXAxis().setGranularity(1f);
        chart.getAxisLeft().setDrawGridLines(false);
        // The right axis shows no labels; values are read from the left axis.
        chart.getAxisRight().setDrawLabels(false);
    }

    private void setSchedule(String response) {
        // The parsed schedule kept here is what onResume serialises back into JSON.
        mJadwal = new Gson().fromJson(response, Jadwal.class);
        preferences.edit().putString("DB_JADWAL", response).apply();

        List<DayDecorator> decorators = new ArrayList<>();
        // cal is reused for every day checked, and now fixes today for all comparisons in both
        // callbacks.
        final Calendar cal = Calendar.getInstance();
        final Calendar now = Calendar.getInstance();

        decorators.add(new DayDecorator() {
            @Override
            public void decorate(DayView dayView) {
                int count = 0;
                if (mJadwal != null && mJadwal.getJadwal() != null) {
                    for (JadwalItem schedule : mJadwal.getJadwal()) {
                        cal.setTime(dayView.getDate());
                        // A day matches when it is in the current month, not before today, and its
                        // DAY_OF_WEEK minus one equals the item's getHari value, so Sunday (1)
                        // maps to 0 and Monday (2) to 1; count == 0 limits each day to its first
                        // matching item.
                        if (cal.get(Calendar.DAY_OF_MONTH) <= cal.getActualMaximum(Calendar.DAY_OF_MONTH) &&
                                cal.get(Calendar.MONTH) == now.get(Calendar.MONTH) &&
                                cal.get(Calendar.DAY_OF_MONTH) >= now.get(Calendar.DAY_OF_MONTH) &&
                                Integer.parseInt(schedule.getHari()) == cal.get(Calendar.DAY_OF_WEEK) - 1 &&
                                count == 0) {
                            count++;
                            // A clone is passed because setAlarm changes its time fields, and cal
                            // is still read below.
                            setAlarm(now, (Calendar) cal.clone(), schedule);
                            dayView.setTypeface(Typeface.DEFAULT_BOLD);
                            ViewGroup parent = (ViewGroup) dayView.getParent();
                            View t = LayoutInflater.from(context).inflate(R.layout.superscript_textview, null);

                            // Adds the superscript marker next to the day number, sized to the
                            // parent's current height.
                            parent.addView(t, new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, parent.getHeight()));
                            // Marked days other than today get a different text colour.
                            if (cal.get(Calendar.DAY_OF_MONTH) != now.get(Calendar.DAY_OF_MONTH)) {
                                dayView.setTextColor(ContextCompat.getColor(context, R.color.ui_button_dosen));
                            }
                        }
                    }
                }
            }
        });

        calendarView.setDecorators(decorators);

        calendarView.setCalendarListener(new CalendarListener() {
            @Override
            public void onDateSelected(Date date) {
                String message = "";
                AlertDialog.Builder popup = new AlertDialog.Builder(context);
                popup.setPositiveButton("OK", null);

                int count = 0;
                // Every schedule item on the tapped day goes into one HTML message. When none
                // match, or the reply had no item list, no popup is shown.
                if (mJadwal == null || mJadwal.getJadwal() == null) return;
                for (JadwalItem schedule : mJadwal.getJadwal()) {
                    cal.setTime(date);
                    if (cal.get(Calendar.DAY_OF_MONTH) <= cal.getActualMaximum(Calendar.DAY_OF_MONTH) &&
                            cal.get(Calendar.MONTH) == now.get(Calendar.MONTH) &&
                            cal.get(Calendar.DAY_OF_MONTH) >= now.get(Calendar.DAY_OF_MONTH) &&
                            Integer.parseInt(schedule.getHari()) == cal.get(Calendar.DAY_OF_WEEK) - 1) {
                        // Items after the first are separated by a blank line.
                        if (count > 0) message += "<br/><br/>";
                        message += "<b>" + schedule.getMatkul() + "</b>" + "<br/>";
                        message += "Hari : " + schedule.getHariTeks() + "<br/>";
                        message += "Waktu : " + schedule.getWaktu() + "<br/>";
                        message += "Ruang : " + schedule.getRuang() + "<br/>";
                        message += "Pengajar : " + schedule.getNamadosen() + ", " + schedule.getPendidikan();
                        count++;
                    }
                }
                if (count > 0) {
                    // The two-argument fromHtml exists from API 24 (N) on; older versions only
                    // have the one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        popup.setMessage(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
                    else
                        popup.setMessage(Html.fromHtml(message));
                    popup.show();
                }
            }

            @Override
            public void onMonthChanged(Date date) {

            }
        });

        // Redraws the calendar at the current month so the new decorators apply.
        calendarView.refreshCalendar(now);
        // Saves whatever IDs lists holds once the refresh returns.
        saveAlarms();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
