/*
 * Runs the lecturer home screen: a welcome line, a calendar marking upcoming teaching days, and
 * lists of recent and recap tugas. onAttach prepares postParams with the API key, takes the
 * biodata argument and loads the saved reminder ids. onResume resets the back stack and then loads
 * the schedule, recent and recap data in turn, reusing any response already cached in the fields.
 * Drawing the schedule also sets a reminder job ten minutes before each matching class and saves
 * the job ids to preferences.
 */
package id.ac.lorbetor.lp3icollege.dosen.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.Trigger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.stacktips.view.CalendarListener;
import com.stacktips.view.CustomCalendarView;
import com.stacktips.view.DayDecorator;
import com.stacktips.view.DayView;

import id.ac.lorbetor.lp3icollege.BaseFragments;
import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.dosen.DashboardDosenActivity;
import id.ac.lorbetor.lp3icollege.dosen.adapter.RecapTugasAdapter;
import id.ac.lorbetor.lp3icollege.dosen.adapter.RecentTugasAdapter;
import id.ac.lorbetor.lp3icollege.dosen.models.RecapTugas;
import id.ac.lorbetor.lp3icollege.dosen.models.RecentTugas;
import id.ac.lorbetor.lp3icollege.dosen.models.ScheduleItem;
import id.ac.lorbetor.lp3icollege.dosen.models.Schedules;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Biodata;
import id.ac.lorbetor.lp3icollege.services.IApiRequest;
import id.ac.lorbetor.lp3icollege.services.ReminderService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Home extends BaseFragments implements View.OnClickListener {

    private NavigationView navigationView;
    private DrawerLayout drawer;
    private TextView titlebar;

    private CustomCalendarView calendarView;

    private TextView subtitle;
    private ScrollView scrolling;

    private HashMap postParams;
    private SharedPreferences preferences;
    private RecapTugas recapTugas;
    private RecyclerView recapTugasRecycler;
    private RecentTugas recentTugas;
    private RecyclerView recentTugasRecycler;

    /**
     * Request ids of scheduled reminder jobs. getAlarms loads them, setAlarm appends one for each
     * job it schedules, and saveAlarms writes them back; no code in this class removes an id, so
     * repeated scheduling adds duplicates.
     */
    private List<Integer> lists;

    /**
     * Cached responses that stay on the fragment instance; onResume and the callbacks test them
     * for null to skip a request and redraw from the cache.
     */
    protected Schedules schedules;
    protected Biodata biodata;

    @Override
    public void onAttach(Context context){
        super.onAttach(context);

        // Set up here so that preferences and postParams exist before onResume sends any request.
        preferences = getActivity().getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        postParams = new HashMap();
        postParams.put("key", preferences.getString("API_KEY",""));
        // get_schedule is requested once, by onResume. Responses are chained: schedule, then recent,
        // then recap. Each callback starts the next request only if that data is not cached yet.

        if(biodata == null)
           biodata = getArguments().getParcelable("biodata");
        // Loading here ensures lists is not null before setSchedule calls setAlarm.
        getAlarms();
    }

    /**
     * Schedules one reminder for the given class day; it does nothing if the activity has no job
     * dispatcher. For waktu "08.00 - 09.40", the first five characters "08.00" become "08:00",
     * which splits into 08 and 00, so the trigger is set for 07:50 on that day.
     */
    private void setAlarm(final Calendar now, final Calendar date, @NonNull ScheduleItem schedule){
        DashboardDosenActivity dashboard = (DashboardDosenActivity) context;
        if(dashboard.getJobScheduler() != null){

            String jam = schedule.getWaktu().substring(0, 5);
            String[] mJam = jam.replace(" ", "").replace(".",":").split(":");
            // Unless both an hour and a minute can be read, no reminder is set.
            if(mJam.length >= 2) {
                date.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), Integer.parseInt(mJam[0]), Integer.parseInt(mJam[1]), 0);
                date.add(Calendar.MINUTE, -10);
            } else {
                return;
            }
            // Seconds from now until the trigger, rounded to the nearest second; 90 500 ms gives
            // 91.
            long when = Math.round((date.getTimeInMillis()-now.getTimeInMillis())/1000.0);
            // The trigger's minute counted from 1970, so each trigger time has its own id. Also used
            // as the job tag. With setReplaceCurrent(true), a job that has an equal tag replaces the
            // earlier one.
            int requestId = (int) (date.getTimeInMillis() / 60000);
            Bundle data = new Bundle();
            data.putString("MATA_KULIAH", schedule.getMataKuliah());
            data.putString("RUANGAN", schedule.getRuang());
            data.putString("JAM_MULAI", jam);
            data.putString("TITLE", schedule.getRuang()+" - "+schedule.getMataKuliah());
            data.putString("SHORT_MSG", "Perkuliahan akan segera dimulai");
            data.putString("LONG_MSG", String.format(context.getString(R.string.notifikasi_perkuliahan), schedule.getMataKuliah(), jam, schedule.getRuang()));
            data.putInt("REQUEST_ID", requestId);

            // Only trigger times from now onward are scheduled, and only scheduled ids are added
            // to lists.
            if(now.getTimeInMillis() <= date.getTimeInMillis()){
                // A one-off job that starts between when and when+10 seconds from now;
                // Lifetime.FOREVER asks the dispatcher to keep it across device restarts, and the
                // extras carry the notification texts to ReminderService.
                Job job = dashboard.getJobScheduler().newJobBuilder()
                        .setService(ReminderService.class)
                        .setExtras(data)
                        .setTag(String.valueOf(requestId))
                        .setRecurring(false)
                        .setLifetime(Lifetime.FOREVER)
                        .setTrigger(Trigger.executionWindow(
                                (int) when,
                                (int) (when+10)
                        ))
                        .setReplaceCurrent(true)
                        .build();
                dashboard.getJobScheduler().schedule(job);
                lists.add(requestId);
            }
        }
    }

    private void saveAlarms(){
        // Stored as a JSON array of request ids, for example [29943860,29946870].
        preferences.edit().putString("ALARM_LISTS", new Gson().toJson(lists)).apply();
    }

    private void getAlarms(){
        Type type = new TypeToken<List<Integer>>() { }.getType();
        // If nothing is stored, or the parse yields null, an empty list is used.
        lists = new Gson().fromJson(preferences.getString("ALARM_LISTS", ""), type);
        if(lists == null)
            lists = new ArrayList<>();
    }

    @NonNull
    private IApiRequest getSchedulesContract() {
        // Handles the schedule reply: it caches and draws the schedule, then requests recent tugas
        // unless they are cached.
        return new IApiRequest() {
            @Override
            public void onGetResponse(Integer id, String response, VolleyError error) {
                if(response != null) {
                    schedules = new Gson().fromJson(response, Schedules.class);
                    setSchedule(schedules);
                    if(recentTugas == null)
                        api.post("https://api.college.example/api/get_recent_tugas", postParams, true).setContract(getRecentTugasContract());
                    else
                        setupRecentTugas(recentTugas);
                } else {
                    api.showErrorDialog();
                }
            }
        };
    }

    @NonNull
    private IApiRequest getRecentTugasContract() {
        // Handles the recent-tugas reply, which is the second step of the chain and leads to the
        // recap request.
        return new IApiRequest() {
            @Override
            public void onGetResponse(Integer id, String response, VolleyError error) {
                if(response != null) {
                    recentTugas = new Gson().fromJson(response, RecentTugas.class);
                    setupRecentTugas(recentTugas);
                    if(recapTugas == null)
                        api.post("https://api.college.example/api/get_recap_tugas", postParams, true).setContract(getRecapTugasContract());
                    else
                        setupRecapTugas(recapTugas);
                } else {
                    api.showErrorDialog();
                }
            }
        };
    }

    @NonNull
    private IApiRequest getRecapTugasContract() {
        // Handles the recap reply, which is the last step; a null response only shows the error
        // dialog.
        return new IApiRequest() {
            @Override
            public void onGetResponse(Integer id, String response, VolleyError error) {
                if(response != null) {
                    recapTugas = new Gson().fromJson(response, RecapTugas.class);
                    setupRecapTugas(recapTugas);
                } else {
                    api.showErrorDialog();
                }
            }
        };
    }

    /**
     * Builds a new adapter on each call and attaches it with a vertical linear layout; a null
     * recap leaves the list unchanged.
     */
    private void setupRecapTugas(RecapTugas recapTugas){
        if(recapTugas != null) {
            RecapTugasAdapter adapter = new RecapTugasAdapter(context, recapTugas);
            adapter.notifyDataSetChanged();
            recapTugasRecycler.setLayoutManager(new LinearLayoutManager(context));
            recapTugasRecycler.setItemAnimator(new DefaultItemAnimator());
            recapTugasRecycler.setAdapter(adapter);
        }
    }

    /**
     * Works like setupRecapTugas, but for the recent-tugas list.
     */
    private void setupRecentTugas(RecentTugas recentTugas){
        if(recentTugas != null) {
            RecentTugasAdapter adapter = new RecentTugasAdapter(context, recentTugas);
            adapter.notifyDataSetChanged();
            recentTugasRecycler.setLayoutManager(new LinearLayoutManager(context));
            recentTugasRecycler.setItemAnimator(new DefaultItemAnimator());
            recentTugasRecycler.setAdapter(adapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before any loading, so Home becomes the root each time it resumes.
        clearBackStack();
        if(schedules == null)
            api.post("https://api.college.example/api/get_schedule", postParams, true).setContract(getSchedulesContract());
        else {
            setSchedule(schedules);
            // With the schedule cached, the chain restarts at the first step whose data is still
            // missing, drawing each cached step on the way.
            if(recentTugas == null)
                api.post("https://api.college.example/api/get_recent_tugas", postParams, false).setContract(getRecentTugasContract());
            else {
                setupRecentTugas(recentTugas);
                if (recapTugas == null)
                    api.post("https://api.college.example/api/get_recap_tugas", postParams, true).setContract(getRecapTugasContract());
                else
                    setupRecapTugas(recapTugas);
            }
        }
    }

    private void clearBackStack() {
        // Pops back to and including the first entry, which empties the stack; with three entries
        // all three go, and a single entry is left in place.
        if(fm.getBackStackEntryCount() > 1){
            FragmentManager.BackStackEntry first = fm.getBackStackEntryAt(0);
            fm.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * <b>Set Schedule View</b><br>
     * <br>
     * <p>Metode ini berguna untuk menandai tanggal kerja
     *    berdasarkan Jadwal Kuliah di CalendarView.
     * </p>
     */

    private void setSchedule(final Schedules schedules){
        // Builds one decorator that each calendar cell passes through. A cell matches a schedule
        // item when it is in the current month, falls on or after today's day of month, and has a
        // weekday equal to hari. Because DAY_OF_WEEK - 1 is compared, hari "1" is Monday and "3"
        // is Wednesday (DAY_OF_WEEK 4).
        List<DayDecorator> decorators = new ArrayList<>();
        final Calendar cal = Calendar.getInstance();
        final Calendar now = Calendar.getInstance();

        decorators.add(new DayDecorator() {
            @Override
            public void decorate(DayView dayView) {
                int i = 0;
                if(schedules != null){
                    for(ScheduleItem r : schedules.getSchedule()){
                        // The single cal instance is reset for every item, so no state carries
                        // over between items.
                        cal.setTime(dayView.getDate());
                        if(cal.get(Calendar.DAY_OF_MONTH) <= cal.getActualMaximum(cal.DAY_OF_MONTH) &&
                                cal.get(Calendar.MONTH) == now.get(Calendar.MONTH) &&
                                cal.get(Calendar.DAY_OF_MONTH) >= now.get(Calendar.DAY_OF_MONTH) &&
                                Integer.parseInt(r.getHari()) == cal.get(Calendar.DAY_OF_WEEK)-1){
                            // Gets a clone so that the hour set by setAlarm stays out of cal. A
                            // reminder is set for every matching item, while the marking below
                            // happens only once per day, through i.
                            setAlarm(now, (Calendar) cal.clone(), r);
                            if(i == 0){
                                i++;
                                dayView.setTypeface(Typeface.DEFAULT_BOLD);

                                // Set a minimal height
                                ViewGroup parent = (ViewGroup) dayView.getParent();
                                // The superscript view is added to the cell's parent at the
                                // parent's current height.
                                View view = LayoutInflater.from(context).inflate(R.layout.superscript_textview, null);

                                LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams( LinearLayoutCompat.LayoutParams.MATCH_PARENT, parent.getHeight());
                                parent.addView(view, layoutParams);
                                // Today's cell keeps its default colour; other marked days take
                                // the lecturer button colour.
                                if(cal.get(Calendar.DAY_OF_MONTH) != now.get(Calendar.DAY_OF_MONTH))
                                dayView.setTextColor(ContextCompat.getColor(context, R.color.ui_button_dosen));
                            }
                        }
                    }
                }
            }
        });

        // refreshCalendar below redraws the cells through these decorators; saveAlarms then stores
        // the ids collected so far.
        calendarView.setDecorators(decorators);
        calendarView.setCalendarListener(new CalendarListener() {
            @Override
            public void onDateSelected(Date date) {
                // Builds an HTML summary of every schedule item matching the tapped date, using
                // the same test as the decorator, with a blank line between entries. No dialog
                // appears when nothing matches.
                String message = "";
                AlertDialog.Builder popup = new AlertDialog.Builder(context);
                popup.setPositiveButton("OK", null);
                int i = 0;
                for(ScheduleItem r : schedules.getSchedule()){
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    if(cal.get(Calendar.DAY_OF_MONTH) <= cal.getActualMaximum(cal.DAY_OF_MONTH) &&
                    cal.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH) &&
                    cal.get(Calendar.DAY_OF_MONTH) >= Calendar.getInstance().get(Calendar.DAY_OF_MONTH) &&
                    Integer.parseInt(r.getHari()) == cal.get(Calendar.DAY_OF_WEEK)-1){
                        if(i > 0)
                         message+= "<br/><br/>";
                        message += "<b>"+r.getNamacabang()+"</b><br/>";
                        message += "Mata Kuliah : <b><i>"+r.getMataKuliah()+"</i></b><br/>";
                        message += "Kelas : "+r.getKelas()+"<br/>";
                        message += "Waktu : "+r.getWaktu()+"<br/>";
                        message += "Ruang : "+r.getRuang();
                        i++;
                    }
                }
                if(i>0) {
                    // The two-argument Html.fromHtml exists from API 24 (N); older versions use
                    // the one-argument form.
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
        calendarView.refreshCalendar(now);
        saveAlarms();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dosen_home, container, false);

        titlebar = (TextView) getActivity().findViewById(R.id.title);
        titlebar.setText(getString(R.string.dosen_home));
        ((TextView) view.findViewById(R.id.welcome_text_student)).setText(R.string.welcome_text_dosen);

        navigationView = (NavigationView) getActivity().findViewById(R.id.nav_view);
        drawer = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);

        calendarView = (CustomCalendarView) view.findViewById(R.id.cal_jadwal);
        // Hiding the month arrows keeps the calendar on the current month, the only month the
        // decorator marks.
        calendarView.findViewById(R.id.leftButton).setVisibility(View.GONE);
        calendarView.findViewById(R.id.rightButton).setVisibility(View.GONE);
        calendarView.setFirstDayOfWeek(Calendar.MONDAY);

        recentTugasRecycler = (RecyclerView) view.findViewById(R.id.recent_sender);
        recapTugasRecycler = (RecyclerView) view.findViewById(R.id.rekap_sender);

        TextView welcome = (TextView) view.findViewById(R.id.selamat_datang);
        // The greeting ends with ", " and the pendidikan text, as in ", S.Kom!"; an empty or
        // digits-only pendidikan such as "0" gives only "!".
        welcome.setText(String.format("%s %s", getResources().getString(R.string.selamat_datang), biodata.getNamadosen()));
        if(biodata.getPendidikan().equals("") || biodata.getPendidikan().matches("[0-9]+"))
            welcome.append("!");
        else
            welcome.append(", "+biodata.getPendidikan()+"!");
        if(getActivity() != null)
            ((DashboardDosenActivity) getActivity()).showEmpty(false);

        return view;
    }

    /**
     * <b>onClick(@NonNull View).</b><br>
     * <br>
     * @param  v {View} untuk menentukan klik yang terjadi berada di komponen View apa yang di klik.
     * <p>Metode ini berguna untuk Aksi dari komponen View yang di klik oleh User.
     *    Dengan mengambil View sebagai parameter, maka Metode dapat mengambil nilai View dari View yang di klik.
     * </p>
     */
    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()){

        }
    }
}
