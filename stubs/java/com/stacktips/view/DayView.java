// Stand-in for com.stacktips.view.DayView: one day cell of CustomCalendarView, a TextView that
// knows its date (its parent is the cell's FrameLayout).
package com.stacktips.view;

import android.content.Context;
import android.widget.TextView;

import java.util.Date;

public class DayView extends TextView {
    private Date date;

    public DayView(Context context) {
        super(context);
    }

    void bind(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }
}
