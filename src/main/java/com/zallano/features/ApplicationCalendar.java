/*
 * Holds one process-wide selected date, which starts as Date.getToday() when the class loads and
 * is shared by every caller through the static getter and setter.
 */
package com.zallano.features;

import com.zallano.model.Date;

public class ApplicationCalendar {

    private static Date selectedDate = Date.getToday();

    public static Date getSelectedDate() {
        return selectedDate;
    }

    public static void setSelectedDate(final Date newDate) {
        selectedDate = newDate;
    }
}
