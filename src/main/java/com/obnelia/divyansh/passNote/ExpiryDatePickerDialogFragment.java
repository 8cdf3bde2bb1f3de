/*
 * Offers a date picker for a card's expiry and reports the outcome to the hosting activity.
 * onAttach requires the activity to implement ExpiryDatePickerDialogListener. onCreateDialog
 * builds a DatePickerDialog that opens at today's date and adds a Clear button. A chosen date
 * reaches onExpiryDateSet, Clear reaches onClearDate, and Cancel reports nothing.
 */
package com.obnelia.divyansh.passNote;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * A simple {@link android.app.DialogFragment} subclass.
 */
public class ExpiryDatePickerDialogFragment extends DialogFragment
                        implements DatePickerDialog.OnDateSetListener {

    ExpiryDatePickerDialogListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host of the wrong type fails this cast, and the exception is rethrown with a
            // message naming the required interface.
            listener = (ExpiryDatePickerDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ExpiryDatePickerDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar months count from 0, the same base DatePickerDialog uses, so no adjustment is
        // needed; January is 0.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog datePickerDialog =
                new DatePickerDialog(getActivity(), this, year, month, day);

        DialogInterface.OnClickListener onClickListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_NEUTRAL) {
                            listener.onClearDate();
                        }
                    }
                };

        // An empty listener still lets the Cancel button be labelled; pressing the button closes
        // the dialog without calling the host.
        DialogInterface.OnClickListener onCancelClickListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                };

        // Replaces the neutral button so that pressing Clear calls onClearDate instead of setting
        // a date.
        datePickerDialog.setButton(
                DialogInterface.BUTTON_NEUTRAL,
                getString(R.string.clear),
                onClickListener);

        datePickerDialog.setButton(
                DialogInterface.BUTTON_NEGATIVE,
                getString(R.string.cancel),
                onCancelClickListener);
        return datePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The arguments are reordered to day, month, year, and month keeps the picker's zero-based
        // value, so December arrives as 11.
        listener.onExpiryDateSet(ExpiryDatePickerDialogFragment.this, day, month, year);
    }

    public interface ExpiryDatePickerDialogListener {
        void onExpiryDateSet (DialogFragment dialogFragment, int day, int month, int year);
        void onClearDate();
    }
}
