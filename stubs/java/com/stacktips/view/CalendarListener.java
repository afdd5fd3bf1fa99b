// Stand-in for com.stacktips.view.CalendarListener: taps on a day and month changes of
// CustomCalendarView.
package com.stacktips.view;

import java.util.Date;

public interface CalendarListener {
    void onDateSelected(Date date);

    void onMonthChanged(Date date);
}
