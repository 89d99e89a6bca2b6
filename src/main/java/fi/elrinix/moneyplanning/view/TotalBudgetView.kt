/*
 * Custom layout that shows total budget spending as a segmented progress bar with spent and total
 * labels, a current-day marker and a spinner for choosing the total budget type. Raw amounts,
 * currency and budget lists given to the setters are forwarded to the presenter. The contract's
 * show, progress and indicator methods write directly to the widgets. Assigning the presenter
 * attaches this view and loads data at once, so it should be assigned before the callback, which
 * is handed on only to a presenter that already exists.
 */
package fi.elrinix.moneyplanning.view

import android.animation.LayoutTransition
import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.core.content.ContextCompat

import ee.klambrike.library.ColoredProgress
import ee.klambrike.library.ProgressElement

import fi.elrinix.R
import fi.elrinix.moneyplanning.model.BudgetView
import fi.elrinix.view.ReselectableSpinner
import fi.elrinix.view.TypefaceTextView

import java.math.BigDecimal

class TotalBudgetView : RelativeLayout, TotalBudgetContract.TotalBudgetView, AdapterView.OnItemSelectedListener {

    @JvmOverloads
    constructor(context: Context,
                attrs: AttributeSet? = null, defStyleAttr: Int = 0)
            : super(context, attrs, defStyleAttr)

    val TAG = TotalBudgetView::class.java.simpleName

    /**
     * The presenter is attached before loadData so that anything it produces can reach this view;
     * assigning a presenter again attaches it and reloads, and assigning null only clears the
     * field.
     */
    var presenter: TotalBudgetContract.TotalBudgetPresenter? = null
        set(value) {
            field = value
            presenter?.attach(this)
            presenter?.loadData()
        }

    /**
     * With no primary constructor, this block runs inside every secondary constructor, so both
     * constructors inflate and colour the view.
     */
    init {
        inflateView()

        // The background uses the same colour that inflateView gives the progress bar for its
        // greyscale mode.
        val color = ContextCompat.getColor(context, R.color.purple_master)
        setBackgroundColor(color)
    }

    /**
     * This four-argument form needs API 21 because of the defStyleRes super constructor.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {

    }

    override fun onNetworkFailed() {}

    override fun onNetworkFailedCredentialsError() {}

    private fun inflateView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                as LayoutInflater
        inflater.inflate(R.layout.view_total_budget, this, true)

        findViewById<View>(R.id.rl_total_budget_container).setOnClickListener {
            onTotalBudgetClicked()
        }

        val progressBar = findViewById<ColoredProgress>(R.id.colored_progress_bar)
        val color = ContextCompat.getColor(context, R.color.purple_master)
        progressBar?.setGreyScaleColor(color)

        // The arrow image and the total label both open the same spinner by simulating a click on
        // it.
        findViewById<ImageView>(R.id.btn_budget_type_hacked_dropdown_button).setOnClickListener {
            openBudgetTypeSpinner()
        }
        findViewById<TypefaceTextView>(R.id.tv_total).setOnClickListener {
            openBudgetTypeSpinner()
        }

        // Entries come from budget_types; position 2 of this array is treated as the inactive
        // total type elsewhere in this class.
        val dropdownAdapter: ArrayAdapter<CharSequence>  = ArrayAdapter.createFromResource(context,
                R.array.budget_types, R.layout.spinner_item_total_buget)
        dropdownAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_total_budget)

        findViewById<Spinner>(R.id.spinner_budget_type).adapter = dropdownAdapter
        findViewById<Spinner>(R.id.spinner_budget_type).onItemSelectedListener = this

        // Enabling CHANGING animates size changes of the children, not just their addition or
        // removal; each container must already have a LayoutTransition.
        findViewById<RelativeLayout>(R.id.rl_spent_container).layoutTransition.enableTransitionType(
                LayoutTransition.CHANGING)
        findViewById<RelativeLayout>(R.id.rl_total_container).layoutTransition.enableTransitionType(
                LayoutTransition.CHANGING)
        findViewById<RelativeLayout>(R.id.progress_container).layoutTransition.enableTransitionType(
                LayoutTransition.CHANGING)
    }

    fun setBudgetType(budgetType: Int){
        presenter?.setBudgetType(budgetType)
    }

    /**
     * Position 2 of budget_types counts as inactive, so the day marker stays hidden while it is
     * selected.
     */
    private fun isInactiveTotalBudgetType(): Boolean {
        return findViewById<Spinner>(R.id.spinner_budget_type).selectedItemPosition == 2
    }

    private fun openBudgetTypeSpinner() {
        findViewById<ReselectableSpinner>(R.id.spinner_budget_type).performClick()
    }

    private fun setIsTotalBudgetClickable(isClickable: Boolean){
        findViewById<TextView>(R.id.tv_total).isClickable = isClickable
    }

    override fun closeView() {
        super.closeView()
    }

    override fun resetProgress() {
        findViewById<ColoredProgress>(R.id.colored_progress_bar).clearProgress()
    }

    override fun setProgressMax(max: Int) {
        findViewById<ColoredProgress>(R.id.colored_progress_bar).setMax(max)
    }

    override fun addProgressElement(progress: Int, colorId: Int, isAnimated: Boolean) {
        findViewById<ColoredProgress>(R.id.colored_progress_bar).addProgressElement(
                ProgressElement(colorId, progress), isAnimated)
    }

    /**
     * xPos is a fraction of the bar's current width, e.g. width 400 px and xPos 0.25 give a shift
     * of 100 px; before layout the width is 0, so the marker stays at 0.
     */
    override fun setDayIndicatorRelativeXPosition(xPos: Float) {
        val dayIndicator = findViewById<View>(R.id.progressbar_day_indicator)
        dayIndicator.translationX = findViewById<RelativeLayout>(
                R.id.colored_progress_bar).width * xPos
    }

    /**
     * The flag is inverted into greyscale mode, and isSpentMode reads the same state back.
     */
    override fun showColoredProgressBar(isColored: Boolean) {
        findViewById<ColoredProgress>(R.id.colored_progress_bar).setProgressGreyScale(!isColored)
    }

    fun onTotalBudgetClicked() {
        presenter?.progressBarClicked()
    }

    override fun showError(message: String?) {
        super.showError(message)
    }

    override fun showProgress(show: Boolean) {
        super.showProgress(show)
    }

    override fun setTitle(title: String) {
        super.setTitle(title)
    }

    /**
     * Greyscale is always requested from the presenter here, whatever isVisible is; only the
     * selector, the day marker and the total label's clickability follow the argument.
     */
    fun showCurrentMonthSpecificThings(isVisible: Boolean) {
        presenter?.setShowGreyScale(true)
        presenter?.setIsBudgetTypeSelectorVisible(isVisible)
        showCurrentDayIndicator(isVisible)
        setIsTotalBudgetClickable(isVisible)
    }

    /**
     * True exactly when the bar is drawn in colour.
     */
    val isSpentMode: Boolean
        get() = findViewById<ColoredProgress>(R.id.colored_progress_bar).isGreyScale.not()

    override fun setSpent(spentAmount: BigDecimal) {
        // The spent amount always travels with the bubble_color resource id.
        presenter?.setSpentAmount(spentAmount, R.color.bubble_color)
    }

    override fun setTotal(totalAmount: BigDecimal) {
        presenter?.setTotalAmount(totalAmount)
    }

    override fun setUntaggedAmount(untaggedAmount: BigDecimal){
        presenter?.setUntaggedAmount(untaggedAmount)
    }

    override fun setBudgetsSpending(budgetsList: MutableList<BudgetView>) {
        presenter?.setBudgetsSpending(budgetsList)
    }

    override fun setCurrency(currencySymbol: String) {
        presenter?.setCurrency(currencySymbol)
    }

    /**
     * The marker needs both the caller's request and a selected type other than position 2.
     */
    override fun showCurrentDayIndicator(isVisible: Boolean) {
        findViewById<View>(R.id.progressbar_day_indicator).visibility = if (isVisible &&
                isInactiveTotalBudgetType().not()) {  VISIBLE } else { GONE }
    }

    override fun showBudgetTypeSelector(isVisible: Boolean) {
        findViewById<RelativeLayout>(R.id.rl_container_budget_type).visibility = if (isVisible) VISIBLE else GONE
    }

    /**
     * Negative values mean there is no option to apply. The presenter is flagged first because the
     * selection change can reach onItemSelected, which forwards to onUserSelectedTotalBudgetType.
     */
    override fun setTotalBudgetType(totalBudgetOption: Int){
        if (totalBudgetOption > -1){
            presenter?.setIsInitialSelection(true)
            setSpinnerBudgetType(totalBudgetOption)
        }
    }

    fun setSpinnerBudgetType(position: Int){
        findViewById<ReselectableSpinner>(R.id.spinner_budget_type).setSelection(position)
    }

    /**
     * INVISIBLE keeps the label's space in the layout, unlike GONE elsewhere in this class.
     */
    override fun showSpent(isVisible: Boolean) {
        findViewById<TextView>(R.id.tv_spent).visibility = if (isVisible) VISIBLE else INVISIBLE
    }

    override fun showMax(isVisible: Boolean) {
        findViewById<TextView>(R.id.tv_total).visibility = if (isVisible) VISIBLE else INVISIBLE
    }

    override fun showSpentAmount(spentAmount: String) {
        findViewById<TextView>(R.id.tv_spent).text = spentAmount
    }

    override fun showTotalAmount(totalAmount: String) {
        // A blank amount shows the third budget type label instead
        findViewById<TextView>(R.id.tv_total).text = totalAmount.ifBlank { context.resources.getStringArray(
            R.array.budget_types)[2] }
    }

    /**
     * Every selection event is forwarded, including those caused by setSpinnerBudgetType.
     */
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        presenter?.onUserSelectedTotalBudgetType(position)
    }

    override fun onNothingSelected(parent: AdapterView<*>) {}

    /**
     * Only a presenter assigned before this setter receives the callback; a presenter set later
     * does not get it from here.
     */
    var callback: TotalBudgetCallbackIf? = null
        set(value) {
            field = value
            presenter?.setBudgetTypeCallback(field)
        }

    /**
     * Nothing happens while no callback is set.
     */
    override fun showEnterTotalBudgetAmount() {
        callback?.onShowTotalBudgetAmountDialog()
    }
}
