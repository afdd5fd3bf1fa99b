// Stand-in for com.stacktips.view.CustomCalendarView: a month view with previous/next buttons,
// a weekday row and a 6x7 grid of DayView cells that decorators restyle.
package com.stacktips.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import id.ac.lorbetor.lp3icollege.R;

public class CustomCalendarView extends LinearLayout {
    /**
     * These colours are fixed; the library takes its title, day and background colours from XML
     * attributes of its own, which this stub never reads.
     */
    private static final int TEXT_COLOR = Color.rgb(33, 33, 33), TODAY_BACKGROUND = Color.rgb(255, 224, 178);

    private final TextView title;
    private final LinearLayout weekDays;
    private final List<DayView> days = new ArrayList<>();
    private List<DayDecorator> decorators = new ArrayList<>();
    private CalendarListener listener;
    private int firstDayOfWeek = Calendar.SUNDAY;
    private Calendar month = Calendar.getInstance();

    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.custom_calendar_layout, this, true);
        title = (TextView) findViewById(R.id.calendar_month_title);
        weekDays = (LinearLayout) findViewById(R.id.calendar_week_days);
        LinearLayout grid = (LinearLayout) findViewById(R.id.calendar_days);
        for (int r = 0; r < 6; r++) {
            LinearLayout row = new LinearLayout(context);
            for (int c = 0; c < 7; c++) {
                FrameLayout cell = new FrameLayout(context);
                final DayView day = new DayView(context);
                day.setGravity(Gravity.CENTER);
                day.setPadding(0, 16, 0, 16);
                day.setOnClickListener(v -> {
                    if (listener != null && day.isEnabled()) listener.onDateSelected(day.getDate());
                });
                cell.addView(day, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                days.add(day);
            }
            grid.addView(row);
        }
        for (int c = 0; c < 7; c++) {
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setTypeface(Typeface.DEFAULT_BOLD);
            weekDays.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        findViewById(R.id.leftButton).setOnClickListener(v -> changeMonth(-1));
        findViewById(R.id.rightButton).setOnClickListener(v -> changeMonth(1));
        refreshCalendar(month);
    }

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
        refreshCalendar(month);
    }

    public void setDecorators(List<DayDecorator> decorators) {
        this.decorators = decorators;
    }

    public void setCalendarListener(CalendarListener listener) {
        this.listener = listener;
    }

    private void changeMonth(int by) {
        month.add(Calendar.MONTH, by);
        refreshCalendar(month);
        if (listener != null) listener.onMonthChanged(month.getTime());
    }

    /** Shows the month of the given date and runs every decorator on each of its days. */
    public void refreshCalendar(Calendar date) {
        month = (Calendar) date.clone();
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()));
        String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        for (int c = 0; c < 7; c++) {
            ((TextView) weekDays.getChildAt(c)).setText(names[(firstDayOfWeek - 1 + c) % 7 + 1]);
        }
        Calendar today = Calendar.getInstance();
        Calendar cal = (Calendar) month.clone();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.DAY_OF_MONTH, -((cal.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7));
        for (DayView day : days) {
            ViewGroup cell = (ViewGroup) day.getParent();
            cell.removeViews(1, cell.getChildCount() - 1);
            boolean inMonth = cal.get(Calendar.MONTH) == month.get(Calendar.MONTH);
            day.bind(cal.getTime());
            day.setTypeface(Typeface.DEFAULT);
            day.setTextColor(TEXT_COLOR);
            day.setText(inMonth ? String.valueOf(cal.get(Calendar.DAY_OF_MONTH)) : "");
            day.setEnabled(inMonth);
            boolean isToday = cal.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && cal.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
            day.setBackgroundColor(isToday && inMonth ? TODAY_BACKGROUND : Color.TRANSPARENT);
            if (inMonth) {
                for (DayDecorator decorator : decorators) decorator.decorate(day);
            }
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
    }
}
