/*
 * Shows a dialog for choosing a statement period: one, three or six months back from now, or a
 * custom from/to range. The constructor builds and shows the dialog, looks up its views, fills in
 * the preset range hints, wires the click listeners and starts with the one-month option selected.
 * Tapping an option moves the marker image, opens or collapses the from/to row and records
 * selectedPeriodOption. Tapping a date field asks the listener to open a date picker and remembers
 * which field is being edited, and the host must then pass the chosen day to onDatePicked.
 * Pressing the positive button reports the resulting period through ReportDialogListener.
 */
package fi.elrinix.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import fi.elrinix.R;
import fi.elrinix.util.FontUtil;
import fi.elrinix.util.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * This is to pick the Date Range
 */
public class StatementPeriodDialog {

    /**
     * Listener that receives the picked period and opens the date picker
     */
    public interface ReportDialogListener {
        /**
         * Called from the positive button; for the presets the end is the current moment, and for
         * the custom option it is called only when both dates are set.
         */
        void onStatementPeriodPicked(Calendar startDate, Calendar endDate);
        /**
         * Receives the calendar to show first and the allowed range in milliseconds; a minDate of
         * 0 means the caller set no lower bound.
         */
        void showDatePicker(Calendar calendar, long minDate, long maxDate);
    }
    public final Context context;
    public final ReportDialogListener dialogListener;

    /**
     * Both formats use the default locale and time zone; the shorter day-month form is used only
     * for a preset start that falls in the current year.
     */
    public final static SimpleDateFormat dfDayMonth = new SimpleDateFormat("dd.MM.");
    public final static SimpleDateFormat dfDayMonthYear = new SimpleDateFormat("dd.MM.yyyy");

    /**
     * View id of the date field whose picker was opened last; onDatePicked compares it with the
     * two field ids to decide which date the picked day updates.
     */
    public int dateViewIdInEditMode = R.id.selection_date_from;
    public final TextView viewSelectionDateFrom;
    public final TextView viewSelectionDateTo;
    public final TextView viewSubDate1;
    public final TextView viewSubDate2;
    public final TextView viewSubDate3;
    /**
     * Both stay null until the user picks a date for the custom range.
     */
    public Calendar fromDate;
    public Calendar toDate;

    public final LinearLayout view1MonthSelectionContainer;
    public final LinearLayout view3MonthsSelectionContainer;
    public final LinearLayout view6MonthsSelectionContainer;
    public final LinearLayout viewCustomSelectionContainer;
    public final LinearLayout viewFromToSelectionContainer;

    // Constants to signify the time option selected by the user
    public static final int PERIOD_OPTION_1_MONTH = 0;
    public static final int PERIOD_OPTION_3_MONTH = 1;
    public static final int PERIOD_OPTION_6_MONTH = 2;
    public static final int PERIOD_OPTION_CUSTOM = 3;
    /**
     * Holds one of the PERIOD_OPTION_* values and is read only when the positive button is
     * pressed.
     */
    public int selectedPeriodOption;

    public StatementPeriodDialog(final ReportDialogListener listener, final Context context){
        dialogListener = listener;
        this.context = context;
        // The dialog is shown at once, and the views are looked up afterwards from its custom
        // view. The callback reads the fields at click time, so it sees the latest option and
        // dates.
        MaterialDialog dialog =  new MaterialDialog.Builder(context)
                .title(context.getString(R.string.title_dialog_statement_period))
                .customView(R.layout.dialog_balance_history_time_frame_picker, true)
                .positiveText(context.getString(R.string.btn_compose_and_send))
                .positiveColorRes(R.color.primary)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        if(selectedPeriodOption == PERIOD_OPTION_1_MONTH) {
                            // For example, if now is 31 March, rollDateByMonths(-1) gives the last
                            // day of February at the same time of day, because Calendar.add clamps
                            // the day to the shorter month.
                            listener.onStatementPeriodPicked(rollDateByMonths(-1), Calendar.getInstance());
                        } else if(selectedPeriodOption == PERIOD_OPTION_3_MONTH) {
                            listener.onStatementPeriodPicked(rollDateByMonths(-3), Calendar.getInstance());
                        } else if(selectedPeriodOption == PERIOD_OPTION_6_MONTH) {
                            listener.onStatementPeriodPicked(rollDateByMonths(-6), Calendar.getInstance());
                        } else if(selectedPeriodOption == PERIOD_OPTION_CUSTOM) {
                            // With a custom option but a missing start or end, the listener is not
                            // called at all.
                            if(fromDate != null && toDate != null) {
                                listener.onStatementPeriodPicked(fromDate, toDate);
                            }
                        }
                    }
                }).show();

        FontUtil.getInstance(context).setLightFontForView(dialog.getTitleView());
        float previousTextSizeTitle = dialog.getTitleView().getTextSize();
        // Sets the title size in scaled pixels so that it follows the user's font scale.
        dialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
        previousTextSizeTitle = dialog.getTitleView().getTextSize();

        // The button lookup is guarded against null, and the size change is applied only when the
        // button is a TextView.
        if( dialog.getActionButton(DialogAction.POSITIVE) != null) {
            FontUtil.getInstance(context).setMediumFontForView(dialog.getActionButton(DialogAction.POSITIVE));

            if( dialog.getActionButton(DialogAction.POSITIVE) instanceof TextView) {
                ((TextView) dialog.getActionButton(DialogAction.POSITIVE)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
            }
        }

        // Each container must hold a child ImageView tagged with the selection tag string;
        // deSelectAllItems and selectItem cast that child without checking.
        viewCustomSelectionContainer = (LinearLayout)dialog.getCustomView().findViewById(R.id.statement_period_custom_container);
        view1MonthSelectionContainer = (LinearLayout)dialog.getCustomView().findViewById(R.id.statement_period_1_month_container);
        view3MonthsSelectionContainer = (LinearLayout)dialog.getCustomView().findViewById(R.id.statement_period_3_months_container);
        view6MonthsSelectionContainer = (LinearLayout)dialog.getCustomView().findViewById(R.id.statement_period_6_months_container);
        viewFromToSelectionContainer = (LinearLayout)dialog.getCustomView().findViewById(R.id.from_to_selection_container);

        viewSelectionDateFrom = (TextView)dialog.getCustomView().findViewById(R.id.selection_date_from);
        viewSelectionDateTo = (TextView)dialog.getCustomView().findViewById(R.id.selection_date_to);

        viewSubDate1 = (TextView)dialog.getCustomView().findViewById(R.id.statement_sub_date_1);
        viewSubDate2 = (TextView)dialog.getCustomView().findViewById(R.id.statement_sub_date_2);
        viewSubDate3 = (TextView)dialog.getCustomView().findViewById(R.id.statement_sub_date_3);

        // The same moment is passed to each hint and is used only to decide whether its start
        // falls in another year.
        Calendar today = Calendar.getInstance();
        updateMonthOptionSubDates(viewSubDate1, -1, today);
        updateMonthOptionSubDates(viewSubDate2, -3, today);
        updateMonthOptionSubDates(viewSubDate3, -6, today);

        initClickListeners();

        // The marker is set here directly, because no click has happened yet; the from/to row
        // keeps whatever height the layout gives it.
        selectItem( view1MonthSelectionContainer );
        selectedPeriodOption = PERIOD_OPTION_1_MONTH;
    }

    /**
     * Collapses the row by setting its height to 0 instead of changing its visibility.
     * setLayoutParams, which requests a new layout, runs only when the height actually changed.
     */
    private void changeFromToSelectionVisibility(boolean visible) {
        int heightBefore = viewFromToSelectionContainer.getLayoutParams().height;
        if(visible) {
            viewFromToSelectionContainer.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.dialog_statement_from_to_picker_container_height);
        } else {
            viewFromToSelectionContainer.getLayoutParams().height = 0;
        }
        if(heightBefore != viewFromToSelectionContainer.getLayoutParams().height) {
            viewFromToSelectionContainer.setLayoutParams( viewFromToSelectionContainer.getLayoutParams() );
        }
    }

    /**
     * Clears the marker image of every option and drops each image's drawing cache, so only a
     * later selectItem call shows a marker.
     */
    private void deSelectAllItems() {
        ((ImageView)viewCustomSelectionContainer.findViewWithTag(context.getString(R.string.tag_statement_period_selected_item))).setImageBitmap(null);
        ((ImageView)view1MonthSelectionContainer.findViewWithTag(context.getString(R.string.tag_statement_period_selected_item))).setImageBitmap(null);
        ((ImageView)view3MonthsSelectionContainer.findViewWithTag(context.getString(R.string.tag_statement_period_selected_item))).setImageBitmap(null);
        ((ImageView)view6MonthsSelectionContainer.findViewWithTag(context.getString(R.string.tag_statement_period_selected_item))).setImageBitmap(null);

        viewCustomSelectionContainer.findViewWithTag(context.getString(R.string.tag_statement_period_selected_item)).destroyDrawingCache();
        view1MonthSelectionContainer.findViewWithTag(context.getString(R.string.tag_statement_period_selected_item)).destroyDrawingCache();
        view3MonthsSelectionContainer.findViewWithTag(context.getString(R.string.tag_statement_period_selected_item)).destroyDrawingCache();
        view6MonthsSelectionContainer.findViewWithTag(context.getString(R.string.tag_statement_period_selected_item)).destroyDrawingCache();
    }

    /**
     * Does not clear the other options, so callers must call clearSelection first.
     */
    private void selectItem(View view) {
        ((ImageView)view.findViewWithTag(context.getString(R.string.tag_statement_period_selected_item))).setImageResource(R.drawable.dark_circle_with_outside_margin);
    }

    public void initClickListeners() {
        // Each option listener uses the same order: clear all markers, mark its own container,
        // open or collapse the from/to row, then store the option. Marking before clearing would
        // erase the new marker.
        InstrumentationCallbacks.setOnClickListenerCalled(viewCustomSelectionContainer, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSelection(StatementPeriodDialog.this);

                selectItem(viewCustomSelectionContainer);
                changeFromToSelectionVisibility(true);
                selectedPeriodOption = PERIOD_OPTION_CUSTOM;
            };
        });

        InstrumentationCallbacks.setOnClickListenerCalled(view1MonthSelectionContainer, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSelection(StatementPeriodDialog.this);

                selectItem(view1MonthSelectionContainer);
                changeFromToSelectionVisibility(false);
                selectedPeriodOption = PERIOD_OPTION_1_MONTH;
            };
        });

        InstrumentationCallbacks.setOnClickListenerCalled(view3MonthsSelectionContainer, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSelection(StatementPeriodDialog.this);

                selectItem(view3MonthsSelectionContainer);
                changeFromToSelectionVisibility(false);
                selectedPeriodOption = PERIOD_OPTION_3_MONTH;
            };
        });

        InstrumentationCallbacks.setOnClickListenerCalled(view6MonthsSelectionContainer, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSelection(StatementPeriodDialog.this);

                selectItem(view6MonthsSelectionContainer);
                changeFromToSelectionVisibility(false);
                selectedPeriodOption = PERIOD_OPTION_6_MONTH;
            };
        });

        // Opens on the current start, else on the end, else on today. The upper bound is the end,
        // or now if no end is set, which keeps the start from passing the end.
        InstrumentationCallbacks.setOnClickListenerCalled(viewSelectionDateFrom, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(fromDate == null) {
                    dialogListener.showDatePicker(toDate == null ? Calendar.getInstance() : toDate, 0,
                            (toDate == null ? System.currentTimeMillis() : toDate.getTimeInMillis() ));
                } else {
                    dialogListener.showDatePicker(fromDate, 0, (toDate == null ? System.currentTimeMillis() : toDate.getTimeInMillis() ));
                }
                // Recorded after the picker request; the picked day arrives later through
                // onDatePicked, which reads this id.
                dateViewIdInEditMode = viewSelectionDateFrom.getId();
            };
        });
        // Opens on the current end, or on today. The range runs from the start (or 0 if no start
        // is set) up to now.
        InstrumentationCallbacks.setOnClickListenerCalled(viewSelectionDateTo, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(toDate == null) {
                    dialogListener.showDatePicker(Calendar.getInstance(), (fromDate == null ? 0 : fromDate.getTimeInMillis()), System.currentTimeMillis());
                } else {
                    // fromDate is never null here, because setting an end in onDatePicked also
                    // fills in an unset start.
                    dialogListener.showDatePicker(toDate, fromDate.getTimeInMillis(), System.currentTimeMillis());
                }
                dateViewIdInEditMode = viewSelectionDateTo.getId();
            };
        });

    }

    /**
     * month is zero-based, as Calendar.set expects. Only year, month and day change, so each date
     * keeps the time of day from when its Calendar was created.
     */
    public void onDatePicked(int year, int month, int day) {
        if(dateViewIdInEditMode == viewSelectionDateFrom.getId()) {
            if(fromDate == null) {
                fromDate = Calendar.getInstance();
            }
                // The start is not compared with the end here; the upper bound given to the picker
                // keeps the start within range.
                fromDate.set(year, month, day);
                viewSelectionDateFrom.setText(dfDayMonthYear.format(new Date(fromDate.getTimeInMillis())));
        } else if(dateViewIdInEditMode == viewSelectionDateTo.getId()) {
            if(toDate == null) {
                toDate = Calendar.getInstance();
            }
            // A start left unset takes the picked end day, so picking only an end gives a period
            // covering that single day.
            if(fromDate == null) {
                // Cloned, so the start and end are separate objects and later changes to one do
                // not affect the other.
                fromDate = (Calendar) toDate.clone();
                fromDate.set(year, month, day);
                viewSelectionDateFrom.setText(dfDayMonthYear.format(new Date(fromDate.getTimeInMillis())));
            }
            // Compares the end held before this pick with the start. If that old end is earlier,
            // the start takes the old end, the end takes the picked day, and both texts are
            // refreshed.
            if(toDate.getTimeInMillis() < fromDate.getTimeInMillis()) {
                fromDate.setTime(toDate.getTime());
                toDate.set(year, month, day);
                viewSelectionDateTo.setText(dfDayMonthYear.format(new Date(toDate.getTimeInMillis())));
                viewSelectionDateFrom.setText(dfDayMonthYear.format(new Date(fromDate.getTimeInMillis())));
            }
            toDate.set(year, month, day);
            viewSelectionDateTo.setText(dfDayMonthYear.format(new Date(toDate.getTimeInMillis())));
        }
    }
    /**
     * Counts from the current moment, keeping the time of day. For example, -6 from 31 August
     * gives the last day of February, because the day is clamped to the shorter month.
     */
    public Calendar rollDateByMonths(int rollOffset) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.MONTH , rollOffset);
        return date;
    }
    /**
     * updates the sub dates
     */
    public void updateMonthOptionSubDates(TextView textView, int rollOffset, Calendar now) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.MONTH , rollOffset);

        String subDateString =
                "("
                        + (Util.compareYear(date, now) != 0 ? dfDayMonthYear.format(date.getTimeInMillis()) : dfDayMonth.format(date.getTimeInMillis()))
                        + " - "
                        + dfDayMonthYear.format(new Date(System.currentTimeMillis()))
                        + ")";
        textView.setText(subDateString);
    }

    /**
     * These static helpers forward to the private methods; clearSelection is the one that the
     * option listeners use.
     */
    public static void selectItemView(StatementPeriodDialog theDialog, View viewToSelect) {
        theDialog.selectItem(viewToSelect);
    }

    public static void clearSelection(StatementPeriodDialog theDialog) {
        theDialog.deSelectAllItems();
    }

    public static void setFromToVisibility(StatementPeriodDialog theDialog, boolean visible) {
        theDialog.changeFromToSelectionVisibility(visible);
    }

}
