/*
 * Wraps the platform TimePickerDialog in a DialogFragment. newInstance stores a title and a
 * Calendar as arguments. onCreateDialog reads the hour and minute from that Calendar, or from the
 * saved-state Calendar on recreation, and builds the picker with this fragment as its
 * OnTimeSetListener. A picked time and a cancel are each reported, tagged with the target request
 * code, to a listener found on the target fragment or else the hosting activity.
 */
package fi.elrinix.dialog;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import app.util.CommonUtils;

import fi.elrinix.R;

import java.util.Calendar;

public class TimePickerDialogFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    public interface TimePickerDialogFragmentListener {

        void onTimePickerDialogFragmentDatePicked(int requestCode, int hourOfDay, int minute);

        void onTimePickerDialogFragmentCanceled(int requestCode);
    }

    public static final String ARG_TITLE = CommonUtils.appendClassName(TimePickerDialogFragment.class, new StringBuilder(), "ARG_TITLE");
    public static final String ARG_CALENDAR = CommonUtils.appendClassName(TimePickerDialogFragment.class, new StringBuilder(), "ARG_CALENDAR");

    public static final String STATE_CALENDAR = CommonUtils.appendClassName(TimePickerDialogFragment.class, new StringBuilder(), "STATE_CALENDAR");

    /**
     * The target fragment takes precedence over the activity. With neither implementing the
     * interface, both events are silently dropped.
     */
    private TimePickerDialogFragmentListener getListener() {

        if (getTargetFragment() instanceof TimePickerDialogFragmentListener) {
            return (TimePickerDialogFragmentListener) getTargetFragment();
        }
        else if (getActivity() instanceof TimePickerDialogFragmentListener) {
            return (TimePickerDialogFragmentListener) getActivity();
        }
        else {
            return null;
        }
    }

    /**
     * Assigned in onCreateDialog. onSaveInstanceState writes state only once this is non-null.
     */
    public TimePickerDialog timePickerDialog;

    public static TimePickerDialogFragment newInstance(String title, Calendar calendar) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putSerializable(ARG_CALENDAR, calendar);

        TimePickerDialogFragment f = new TimePickerDialogFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Override the {@link DialogFragment#onCancel(DialogInterface)} method as well to inform the caller that nothing has been selected.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

        super.onCancel(dialog);

        if (getListener() != null) {
            // The request code comes from setTargetFragment, which lets one listener tell several
            // pickers apart.
            getListener().onTimePickerDialogFragmentCanceled(getTargetRequestCode());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // A saved-state Calendar takes priority over the argument, so a recreated dialog reads
        // STATE_CALENDAR.
        final Calendar calendar = (Calendar) (savedInstanceState != null ? savedInstanceState.getSerializable(STATE_CALENDAR)
                : getArguments().getSerializable(ARG_CALENDAR));
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        final int minute = calendar.get(Calendar.MINUTE);

        // create a new TimePickerDialog instance and return it
        timePickerDialog = new TimePickerDialog(getActivity(), R.style.CustomDatePickerDialogTheme, this, hour, minute,
                DateFormat.is24HourFormat(getActivity()));
        // Picker wheels start at the Calendar's 0–23 hour and minute; the 12- or 24-hour display
        // follows the device setting.
        timePickerDialog.setCancelable(true);
        timePickerDialog.setTitle(getArguments().getString(ARG_TITLE));

        return timePickerDialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (timePickerDialog != null) {
            // Stores a fresh Calendar.getInstance() under STATE_CALENDAR, which onCreateDialog
            // reads in place of the argument after recreation.
            outState.putSerializable(STATE_CALENDAR, Calendar.getInstance());
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        if (getListener() != null) {
            // The hour arrives as 0–23 regardless of the 12- or 24-hour display mode.
            getListener().onTimePickerDialogFragmentDatePicked(getTargetRequestCode(), hour, minute);
        }
    }
}
