/*
 * Wraps a DatePickerDialog whose initial date, title and allowed range come from the newInstance
 * arguments. The picked date, or a cancel, goes to the target fragment if it implements
 * DatePickerDialogFragmentListener, otherwise to the activity, tagged with the target request
 * code. onSaveInstanceState stores the date currently shown. onCreateDialog prefers that saved
 * date over the argument, so a recreated dialog keeps the user's unfinished choice.
 */
package fi.elrinix.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import app.util.CommonUtils;

import fi.elrinix.R;

import java.util.Calendar;

public class DatePickerDialogFragment extends DialogFragment {
    public static final String ARG_TITLE = CommonUtils.appendClassName(DatePickerDialogFragment.class, new StringBuilder(),
            "ARG_TITLE");
    public static final String ARG_CALENDAR = CommonUtils.appendClassName(DatePickerDialogFragment.class, new StringBuilder(),
            "ARG_CALENDAR");
    public static final String ARG_MIN_DATE = CommonUtils.appendClassName(DatePickerDialogFragment.class, new StringBuilder(),
            "ARG_MIN_DATE");
    public static final String ARG_MAX_DATE = CommonUtils.appendClassName(DatePickerDialogFragment.class, new StringBuilder(),
            "ARG_MAX_DATE");
    public static final String STATE_CALENDAR = CommonUtils.appendClassName(DatePickerDialogFragment.class, new StringBuilder(),
            "STATE_CALENDAR");

    /**
     * Kept so onSaveInstanceState can read the picker's current date.
     */
    public DatePickerDialog datePickerDialog;

    private DatePickerDialogFragmentListener getListener() {
        if (null != getTargetFragment() && getTargetFragment() instanceof DatePickerDialogFragmentListener) {
            return (DatePickerDialogFragmentListener) getTargetFragment();
        }
        if (null != getActivity() && getActivity() instanceof DatePickerDialogFragmentListener) {
            return (DatePickerDialogFragmentListener) getActivity();
        }
        return null;
    }

    /**
     * Listener interface for callbacks of the date picker dialog.
     */
    public interface DatePickerDialogFragmentListener {


        /**
         * month follows the Calendar and DatePicker convention of starting at 0, so March arrives
         * as 2.
         */
        void onDatePickerDialogFragmentDatePicked(int requestCode, int year, int month, int dayOfMonth);
        /**
         * Used to signal the dialog was cancelled, without a date being picked.
         *
         * @param requestCode the target request code of the dialog that was cancelled
         */
        void onDatePickerDialogFragmentCanceled(int requestCode);


    }

    /**
     * The calendar must be non-null because onCreateDialog reads its fields without a check; the
     * min and max are epoch milliseconds passed straight to the DatePicker.
     */
    public static DatePickerDialogFragment newInstance(String title, Calendar calendar, long minDateInMillis, long maxDateInMillis) {
        Bundle args = new Bundle();

        args.putString(ARG_TITLE, title);
        args.putSerializable(ARG_CALENDAR, calendar);
        args.putLong(ARG_MIN_DATE, minDateInMillis);
        args.putLong(ARG_MAX_DATE, maxDateInMillis);

        DatePickerDialogFragment fragment = new DatePickerDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (null != getListener()) {
            getListener().onDatePickerDialogFragmentCanceled(getTargetRequestCode());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // With saved state the date comes from STATE_CALENDAR, otherwise from ARG_CALENDAR; after
        // a rotation, for example, the picker reopens on the date last shown rather than the
        // original one.
        String dateOfBirthKey = savedInstanceState!=null?STATE_CALENDAR:ARG_CALENDAR;
        Calendar c = (Calendar) (savedInstanceState!=null? savedInstanceState.getSerializable(dateOfBirthKey):getArguments().getSerializable(dateOfBirthKey));
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                if (null != listenerOf(DatePickerDialogFragment.this)) {
                    listenerOf(DatePickerDialogFragment.this).onDatePickerDialogFragmentDatePicked(getTargetRequestCode(), year, month, dayOfMonth);
                }
            }
        };
        // Create a new instance of DatePickerDialog and return it
        datePickerDialog = new DatePickerDialog(getActivity(), R.style.CustomDatePickerDialogTheme, dateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));

        // The range limits are applied after construction, and the DatePicker restricts selection
        // to that range.
        datePickerDialog.getDatePicker().setMinDate(getArguments().getLong(ARG_MIN_DATE));
        datePickerDialog.getDatePicker().setMaxDate(getArguments().getLong(ARG_MAX_DATE));
        // Cancelable, so back presses and outside taps end in onCancel, which reports the cancel
        // to the listener.
        datePickerDialog.setCancelable(true);
        datePickerDialog.setTitle(getArguments().getString(ARG_TITLE));
        return datePickerDialog;
    }





    /**
     * Static forwarder that the anonymous date listener uses to reach the private getListener.
     */
    public static DatePickerDialogFragmentListener listenerOf(DatePickerDialogFragment fragment) {
        return fragment.getListener();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(null!=datePickerDialog){
            // Only year, month and day are copied; the time of day comes from
            // Calendar.getInstance(), and onCreateDialog does not read it.
            Calendar c = Calendar.getInstance();
            c.set(datePickerDialog.getDatePicker().getYear(),datePickerDialog.getDatePicker().getMonth(),datePickerDialog.getDatePicker().getDayOfMonth());
            outState.putSerializable(STATE_CALENDAR,c);
        }
    }
}
