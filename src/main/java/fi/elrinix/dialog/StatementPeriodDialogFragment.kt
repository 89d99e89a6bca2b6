/*
 * Shows a dialog where the user picks a statement period: current month, last month, a custom
 * from/to range, or everything. The result goes to a StatementPeriodSelectionListener. newInstance
 * stores the export flag and type as arguments, and onCreate reads them, or the saved state if
 * there is one. onViewCreated lays out the rows for that type, wires the click handlers and
 * reapplies a restored selection. Row clicks record the choice in focusedView and restyle the rows
 * and checkboxes. Dates picked in DatePickerDialogFragment return through
 * onDatePickerDialogFragmentDatePicked. The apply button turns focusedView into a range shifted by
 * Util.addUserTimezone, or into a clear call, and then dismisses.
 */
package fi.elrinix.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.transition.TransitionManager

import fi.elrinix.R
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.StatementUtil
import fi.elrinix.util.UIUtil
import fi.elrinix.util.Util
import fi.elrinix.util.gone
import fi.elrinix.util.visible
import fi.elrinix.view.TypefaceTextView
import fi.elrinix.view.components.ButtonComponent

import java.util.Calendar

/**
 * Request code passed to the date picker and compared in onDatePickerDialogFragmentDatePicked; it
 * marks the picked date as the start of the custom range, while the next code marks its end.
 */
const val DIALOG_REQUEST_CODE_DATE_PICKER_FROM = 1000

const val DIALOG_REQUEST_CODE_DATE_PICKER_TO = 1001

/**
 * Prefix for every bundle key and fragment tag below, so each key carries the fully qualified
 * class name.
 */
val TAG = StatementPeriodDialogFragment::class.java.name

/**
 * Argument keys are written by newInstance and read in onCreate only when there is no saved state.
 */
val ARG_EXPORT_ACTION = "$TAG.ARG_EXPORT_ACTION"

val ARG_STATEMENT_TYPE = "$TAG.ARG_STATEMENT_TYPE"

/**
 * Saved-state keys are written in onSaveInstanceState; onCreate prefers them over the arguments.
 */
val STATE_EXPORT_ACTION = "$TAG.STATE_EXPORT_ACTION"

val STATE_STATEMENT_TYPE = "$TAG.STATE_STATEMENT_TYPE"

/**
 * Written only when a row is focused, so a missing key restores focusedView as null.
 */
val STATE_FOCUSED_VIEW = "$TAG.STATE_FOCUSED_VIEW"

/**
 * The period keys hold whole serialized Calendar objects, including time of day.
 */
val STATE_PERIOD_FROM = "$TAG.STATE_PERIOD_FROM"

val STATE_PERIOD_TO = "$TAG.STATE_PERIOD_TO"

/**
 * Both date pickers share this tag.
 */
val TAG_FRAGMENT_DIALOG_DATE_PICKER = "$TAG.TAG_FRAGMENT_DIALOG_DATE_PICKER"

/**
 * Implements the picker listener so both date dialogs report back here, with this fragment passed
 * as their target.
 */
class StatementPeriodDialogFragment : DialogFragment(), DatePickerDialogFragment.DatePickerDialogFragmentListener {

    companion object {

        @JvmOverloads
        fun newInstance(exportAction: Boolean = false, exportType: ExportType) =
            StatementPeriodDialogFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_EXPORT_ACTION, exportAction)
                    putSerializable(ARG_STATEMENT_TYPE, exportType)
                }
            }
    }

    /**
     * HISTORY_STATEMENT keeps the preset rows; STATEMENT_OF_FEES_STATEMENT hides them and leaves
     * only the custom range.
     */
    enum class ExportType {
        HISTORY_STATEMENT,
        STATEMENT_OF_FEES_STATEMENT
    }

    interface StatementPeriodSelectionListener {
        /**
         * toExport receives exportAction unchanged from every apply branch.
         */
        fun onStatementPeriodSelected(period: Pair<Calendar, Calendar>, toExport: Boolean = false)
        /**
         * Called only when the apply button is pressed with FILTER_EVERYTHING focused.
         */
        fun onStatementPeriodCleared()
    }

    /**
     * Lateinit: pressing apply before setStatementPeriodSelectionListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var selectionListener: StatementPeriodSelectionListener
    /**
     * Holds one of the StatementUtil FILTER_* constants and decides what apply does; when null,
     * apply dismisses without any callback.
     */
    private var focusedView: Int? = null
    private var exportAction: Boolean = false
    private var exportType: ExportType? = null

    /**
     * Each date stays null until picked, and the custom branch of apply needs both.
     */
    private var periodFrom: Calendar? = null
    private var periodTo: Calendar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state wins over the arguments, so a recreated dialog keeps the values it had.
        exportAction = savedInstanceState?.get(STATE_EXPORT_ACTION) as Boolean?
            ?: (arguments!!.get(ARG_EXPORT_ACTION) as Boolean)

        exportType = savedInstanceState?.get(STATE_STATEMENT_TYPE) as ExportType?
            ?: (arguments!!.get(ARG_STATEMENT_TYPE) as ExportType)

        // These three have no argument fallback, so a fresh dialog starts with them null.
        focusedView = savedInstanceState?.get(STATE_FOCUSED_VIEW) as Int?
        periodFrom = savedInstanceState?.getSerializable(STATE_PERIOD_FROM) as Calendar?
        periodTo = savedInstanceState?.getSerializable(STATE_PERIOD_TO) as Calendar?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.new_fragment_dialog_statement_period, container)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(STATE_EXPORT_ACTION, exportAction)
        outState.putSerializable(STATE_STATEMENT_TYPE, exportType)
        focusedView?.let { outState.putInt(STATE_FOCUSED_VIEW, it) }
        outState.putSerializable(STATE_PERIOD_FROM, periodFrom)
        outState.putSerializable(STATE_PERIOD_TO, periodTo)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Captured before the type setup below overwrites focusedView with its default, so
        // restoreSelection can reapply the user's earlier choice.
        val restoredFocus = focusedView
        exportType?.let {
            when (it) {
                ExportType.HISTORY_STATEMENT -> {
                    // The export variant of history defaults to the current month, hides the
                    // everything row, shows the bottom note and closes the date container.
                    if (exportAction) {
                        focusedView = StatementUtil.FILTER_CURRENT_MONTH
                        setFieldActive(requireView().findViewById(R.id.tv_period_filter_current_month))
                        requireView().findViewById<TypefaceTextView>(R.id.tv_title).setText(R.string.statement_period_dialog__title_export)
                        requireView().findViewById<TextView>(R.id.tv_period_filter_everything).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tv_period_filter_current_month).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_export_bottom_note).visibility = View.VISIBLE
                        showCustomDateContainer(false)
                        setCheckBoxesState(true, false, false)
                    } else {
                        // Plain filtering defaults to everything, which has no checkbox, so all
                        // boxes keep their layout state.
                        focusedView = StatementUtil.FILTER_EVERYTHING
                        setFieldActive(requireView().findViewById(R.id.tv_period_filter_everything))
                    }
                }
                ExportType.STATEMENT_OF_FEES_STATEMENT -> {
                    // The fees variant starts in custom mode with apply disabled; for example,
                    // after picking only a from date it stays disabled, and picking the to date
                    // lets checkIfFromAndToAreEmpty enable it.
                    focusedView = StatementUtil.FILTER_CUSTOM_PERIOD
                    setFieldActive(requireView().findViewById(R.id.tv_period_filter_current_month))
                    requireView().findViewById<TypefaceTextView>(R.id.tv_title).setText(R.string.statement_period_dialog__statement_of_fees_title)
                    requireView().findViewById<ConstraintLayout>(R.id.cl_period_filter_current_month)?.gone()
                    requireView().findViewById<ConstraintLayout>(R.id.cl_period_filter_last_month)?.gone()
                    requireView().findViewById<ConstraintLayout>(R.id.cl_period_filter_custom)?.gone()
                    requireView().findViewById<TypefaceTextView>(R.id.tv_export_top_note).visible()
                    requireView().findViewById<TypefaceTextView>(R.id.tv_export_bottom_note).gone()
                    showCustomDateContainer(true)
                    setCheckBoxesState(false, false, true)
                    requireView().findViewById<ButtonComponent>(R.id.tv_btn_apply_export).disableButtonComponent()
                }
            }
        }
        // Order matters: listeners attach after the type defaults, and restoreSelection runs last
        // so a recreated dialog overrides those defaults.
        initListeners()
        disableCheckboxesOnClick()
        if (savedInstanceState != null) restoreSelection(restoredFocus)
    }

    private fun initListeners() {
        // Preset rows enable apply at once, because their range is computed only when apply is
        // pressed.
        requireView().findViewById<ConstraintLayout>(R.id.cl_period_filter_current_month).setOnClickListener {
            FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.StatementCurrentMonth, FirebaseTracker.Screen.Statement)
            focusedView = StatementUtil.FILTER_CURRENT_MONTH
            setFieldActive(requireView().findViewById(R.id.tv_period_filter_current_month))
            setFieldInactive(requireView().findViewById(R.id.tv_period_filter_last_month))
            setFieldInactive(requireView().findViewById(R.id.tv_period_filter_custom))
            setCheckBoxesState(true, false, false)
            showCustomDateContainer(false)
            requireView().findViewById<ButtonComponent>(R.id.tv_btn_apply_export).enableButtonComponent()
        }
        requireView().findViewById<ConstraintLayout>(R.id.cl_period_filter_last_month).setOnClickListener {
            FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.StatementLastMonth, FirebaseTracker.Screen.Statement)
            focusedView = StatementUtil.FILTER_LAST_MONTH
            setFieldActive(requireView().findViewById(R.id.tv_period_filter_last_month))
            setFieldInactive(requireView().findViewById(R.id.tv_period_filter_everything))
            setFieldInactive(requireView().findViewById(R.id.tv_period_filter_current_month))
            setFieldInactive(requireView().findViewById(R.id.tv_period_filter_custom))
            setCheckBoxesState(false, true, false)
            showCustomDateContainer(false)
            requireView().findViewById<ButtonComponent>(R.id.tv_btn_apply_export).enableButtonComponent()
        }
        // Unlike the presets, the custom row leaves apply enabled only if both dates are already
        // set.
        requireView().findViewById<ConstraintLayout>(R.id.cl_period_filter_custom).setOnClickListener {
            FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.StatementCustomPeriod, FirebaseTracker.Screen.Statement)
            focusedView = StatementUtil.FILTER_CUSTOM_PERIOD
            setFieldActive(requireView().findViewById(R.id.tv_period_filter_custom))
            setFieldInactive(requireView().findViewById(R.id.tv_period_filter_everything))
            setFieldInactive(requireView().findViewById(R.id.tv_period_filter_current_month))
            setFieldInactive(requireView().findViewById(R.id.tv_period_filter_last_month))
            setCheckBoxesState(false, false, true)
            showCustomDateContainer(true)
            checkIfFromAndToAreEmpty()
        }

        // The "from" date may lie at most one year before "to", and never more than two years back
        requireView().findViewById<RelativeLayout>(R.id.rl_date_from_container).setOnClickListener {
            // Lower bound is periodTo minus one year, floored at two years back. For example,
            // periodTo six months ago gives 18 months back, which is above the floor and so used;
            // periodTo 20 months ago gives 32 months back, so the two-year floor wins. Without
            // periodTo the range is two years back to now.
            Util.showDialogFragment(
                activity,
                DatePickerDialogFragment.newInstance(getString(R.string.empty),
                    Calendar.getInstance(),
                    periodTo?.timeInMillis?.minus(MAX_ONE_YEAR_PERIOD)?.takeIf { it >= MAX_TWO_YEARS_BACK } ?: MAX_TWO_YEARS_BACK,
                    periodTo?.timeInMillis ?: System.currentTimeMillis()
                ),
                TAG_FRAGMENT_DIALOG_DATE_PICKER,
                this,
                DIALOG_REQUEST_CODE_DATE_PICKER_FROM,
                3
            )
        }
        // The "to" date may lie at most one year after "from", and never in the future
        requireView().findViewById<RelativeLayout>(R.id.rl_date_to_container).setOnClickListener {
            // Upper bound is periodFrom plus one year, capped at now. For example, from 18 months
            // ago gives six months ago; from six months ago would land in the future, so now is
            // used. Without periodFrom the range is two years back to now.
            Util.showDialogFragment(
                activity,
                DatePickerDialogFragment.newInstance(getString(R.string.empty),
                    Calendar.getInstance(),
                    periodFrom?.timeInMillis ?: MAX_TWO_YEARS_BACK,
                    periodFrom?.timeInMillis?.plus(MAX_ONE_YEAR_PERIOD)?.takeIf { it <= System.currentTimeMillis() } ?: System.currentTimeMillis()
                ),
                TAG_FRAGMENT_DIALOG_DATE_PICKER,
                this,
                DIALOG_REQUEST_CODE_DATE_PICKER_TO,
                3
            )
        }
        requireView().findViewById<ButtonComponent>(R.id.tv_btn_apply_export).setOnClickListener {
            FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.StatementExport, FirebaseTracker.Screen.Statement)
            // Cleared only by the custom branch, so an incomplete range keeps the dialog open.
            var shouldDismiss = true
            when (focusedView) {
                // Preset ranges come from StatementUtil at press time, not at row-click time.
                StatementUtil.FILTER_CURRENT_MONTH -> {
                    StatementUtil.getCurrentMonthDateRange().let { selectedRange ->
                        selectionListener.onStatementPeriodSelected(
                            Pair(
                                Util.addUserTimezone(selectedRange.first),
                                Util.addUserTimezone(selectedRange.second)
                            ), exportAction
                        )
                    }
                }
                StatementUtil.FILTER_LAST_MONTH -> {
                    StatementUtil.getLastMonthDateRange().let { selectedRange ->
                        selectionListener.onStatementPeriodSelected(
                            Pair(
                                Util.addUserTimezone(selectedRange.first),
                                Util.addUserTimezone(selectedRange.second)
                            ), exportAction
                        )
                    }
                }
                StatementUtil.FILTER_CUSTOM_PERIOD -> {
                    // The listener fires only when both dates exist.
                    periodFrom?.let { from ->
                        periodTo?.let { to ->
                            selectionListener.onStatementPeriodSelected(
                                Pair(Util.addUserTimezone(from),
                                    Util.addUserTimezone(to)
                                ), exportAction
                            )
                        }
                    }
                    if (periodFrom == null || periodTo == null) {
                        shouldDismiss = false
                    }
                }
                // Sends no range; the listener's clear callback stands for "everything".
                StatementUtil.FILTER_EVERYTHING -> {
                    selectionListener.onStatementPeriodCleared()
                }
            }
            // A null or unmatched focusedView still reaches here and dismisses with no callback.
            // dismissAllowingStateLoss does not throw if state was already saved.
            if (shouldDismiss) {
                dismissAllowingStateLoss()
            }
        }
        // Closing never notifies the listener, so the previous selection stands.
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            FirebaseTracker.trackEvent(activity, FirebaseTracker.Event.Close, FirebaseTracker.Screen.Statement)
            dismissAllowingStateLoss()
        }
    }

    /**
     * The checkboxes only mirror the row state; their checked flag changes only through
     * setCheckBoxesState.
     */
    private fun disableCheckboxesOnClick() {
        requireView().findViewById<CheckBox>(R.id.cb_current_month).isClickable = false
        requireView().findViewById<CheckBox>(R.id.cb_last_month).isClickable = false
        requireView().findViewById<CheckBox>(R.id.cb_custom_period).isClickable = false
    }

    /**
     * Flags are in row order: current month, last month, custom. The everything row has no
     * checkbox.
     */
    private fun setCheckBoxesState(currentMonthState: Boolean, lastMonthState: Boolean, customPeriodState: Boolean) {
        requireView().findViewById<CheckBox>(R.id.cb_current_month).isChecked = currentMonthState
        requireView().findViewById<CheckBox>(R.id.cb_last_month).isChecked = lastMonthState
        requireView().findViewById<CheckBox>(R.id.cb_custom_period).isChecked = customPeriodState
    }

    /**
     * Rows show selection only by font: active rows get the Medium font file, and inactive rows
     * the Regular one.
     */
    private fun setFieldActive(view: TypefaceTextView) {
        UIUtil.setCustomFont(view, activity, "Rubik-Medium.ttf")
    }

    private fun setFieldInactive(view: TypefaceTextView) {
        UIUtil.setCustomFont(view, activity, "Rubik-Regular.ttf")
    }

    private fun showCustomDateContainer(show: Boolean) {
        if (show) {
            // The transition starts before the visibility change so that showing is animated;
            // hiding happens at once.
            TransitionManager.beginDelayedTransition(requireView().findViewById(R.id.ll_custom_period_container))
            requireView().findViewById<LinearLayout>(R.id.ll_custom_period_container)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_custom_period_container)?.visibility = View.GONE
        }
    }

    private fun restoreSelection(focus: Int?) {
        // Date labels are refilled first, so they show even when the focus check below returns
        // early.
        periodFrom?.let { requireView().findViewById<TextView>(R.id.tv_date_from)?.text = Util.getFormatedDate().format(it.time) }
        periodTo?.let { requireView().findViewById<TextView>(R.id.tv_date_to)?.text = Util.getFormatedDate().format(it.time) }
        // FILTER_EVERYTHING or null returns here, leaving the defaults set in onViewCreated.
        val activeId = when (focus) {
            StatementUtil.FILTER_CURRENT_MONTH -> R.id.tv_period_filter_current_month
            StatementUtil.FILTER_LAST_MONTH -> R.id.tv_period_filter_last_month
            StatementUtil.FILTER_CUSTOM_PERIOD -> R.id.tv_period_filter_custom
            else -> return
        }
        focusedView = focus
        // All four rows are restyled, so no earlier default stays bold next to the restored one.
        listOf(R.id.tv_period_filter_everything, R.id.tv_period_filter_current_month,
            R.id.tv_period_filter_last_month, R.id.tv_period_filter_custom).forEach {
            if (it == activeId) setFieldActive(requireView().findViewById(it)) else setFieldInactive(requireView().findViewById(it))
        }
        setCheckBoxesState(focus == StatementUtil.FILTER_CURRENT_MONTH, focus == StatementUtil.FILTER_LAST_MONTH,
            focus == StatementUtil.FILTER_CUSTOM_PERIOD)
        showCustomDateContainer(focus == StatementUtil.FILTER_CUSTOM_PERIOD)
        // Custom mode re-checks both dates; the presets can always be applied.
        if (focus == StatementUtil.FILTER_CUSTOM_PERIOD) checkIfFromAndToAreEmpty()
        else requireView().findViewById<ButtonComponent>(R.id.tv_btn_apply_export).enableButtonComponent()
    }

    override fun onDatePickerDialogFragmentDatePicked(requestCode: Int, selectedYear: Int, selectedMonth: Int, selectedDay: Int) {
        if (requestCode == DIALOG_REQUEST_CODE_DATE_PICKER_FROM) {
            // An existing Calendar is reused, and a new one starts at the current time, so only
            // year, month and day change and the time of day is kept. Month goes straight into
            // Calendar.set, which counts January as 0.
            if (periodFrom == null) periodFrom = Calendar.getInstance()
            periodFrom?.set(selectedYear, selectedMonth, selectedDay)
            requireView().findViewById<TextView>(R.id.tv_date_from)?.let {
                it.text = Util.getFormatedDate().format(periodFrom?.time ?: null)
            }
        } else if (requestCode == DIALOG_REQUEST_CODE_DATE_PICKER_TO) {
            if (periodTo == null) periodTo = Calendar.getInstance()
            periodTo?.set(selectedYear, selectedMonth, selectedDay)
            requireView().findViewById<TextView>(R.id.tv_date_to)?.let {
                it.text = Util.getFormatedDate().format(periodTo?.time ?: null)
            }
        }
        // Every pick re-evaluates the apply button, for either end of the range.
        checkIfFromAndToAreEmpty()
    }

    /**
     * Cancelling leaves both dates and the button unchanged.
     */
    override fun onDatePickerDialogFragmentCanceled(requestCode: Int) {}

    private fun checkIfFromAndToAreEmpty() {
        // Checks only presence, not order; the picker bounds keep the two dates within a year of
        // each other.
        if (periodFrom != null && periodTo != null) {
            requireView().findViewById<ButtonComponent>(R.id.tv_btn_apply_export).enableButtonComponent()
        } else requireView().findViewById<ButtonComponent>(R.id.tv_btn_apply_export).disableButtonComponent()
    }

    /**
     * A getter, so it is recomputed on each access relative to the clock, two calendar years
     * before now.
     */
    private val MAX_TWO_YEARS_BACK: Long
        get() {
            Calendar.getInstance()
                .apply {
                    add(Calendar.YEAR, -2)
                }
                .let { calendar ->
                    return calendar.timeInMillis
                }
        }

    /**
     * Must be called before apply is pressed; the listener is not saved with the instance state,
     * so a recreated dialog needs it set again.
     */
    fun setStatementPeriodSelectionListener(selectionListener: StatementPeriodSelectionListener) {
        this.selectionListener = selectionListener
    }


    // One average Gregorian year (365.2425 days) in milliseconds
    private val MAX_ONE_YEAR_PERIOD = 31556952000L
}
