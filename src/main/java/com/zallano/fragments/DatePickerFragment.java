/*
 * Opens a date dialog on the app-wide selected date and reports the picked day as a model Date to
 * an optional listener. The month is shifted by one on the way in and on the way out, because the
 * picker counts from 0.
 */
package com.zallano.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import com.zallano.features.ApplicationCalendar;
import com.zallano.model.Date;

/**
 * Date dialog that opens on the selected date and hands the picked day to its listener.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Stays null until set; a pick made while it is null is dropped.
     */
    private OnDateSelectedListener onDateSelectedListener;

    public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
        this.onDateSelectedListener = onDateSelectedListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read each time the dialog is built, so it opens on whatever date is selected at that
        // moment.
        Date selectedDate = ApplicationCalendar.getSelectedDate();
        // The picker counts months from 0, model.Date from 1.
        return new DatePickerDialog(getActivity(), this, selectedDate.getYear(), selectedDate.getMonth() - 1,
                selectedDate.getDay());
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        if (onDateSelectedListener != null) {
            // For example, picker month 11 becomes Date month 12, December.
            onDateSelectedListener.onDateSelected(new Date(year, month + 1, dayOfMonth));
        }
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Date newDate);
    }
}
