// Stand-in for com.stacktips.view.DayDecorator: restyles each day of the shown month.
package com.stacktips.view;

public interface DayDecorator {
    void decorate(DayView dayView);
}
