/*
 * Opens the expense screen for a single tag. onCreate copies the tag id, budget amount, budget
 * currency and current-month flag from the intent extras into fields. createFragment later uses
 * those fields to build a TagExpensesPresenter for a TagExpensesFragment. setupMainFragment
 * requests that fragment by its tag string and places it in the base layout's container.
 */
package fi.elrinix.moneyplanning.tagexpenses

import android.os.Bundle
import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity
import fi.elrinix.moneyplanning.model.PocoTag
import fi.elrinix.moneyplanning.service.TagsRepository
import fi.elrinix.util.Log
import java.math.BigDecimal

class TagExpensesActivity : BaseLayoutActivity() {

    private val TAG: String = TagExpensesActivity::class.java.simpleName
    private val TAG_FRAGMENT_TAG_EXPENSES = TAG + "TAG_FRAGMENT_TAG_EXPENSES"
    private var selectedTagId: Long? = null
    private var selectedTagBudgetAmount: BigDecimal? = null
    private var selectedTagBudgetCurrency: String? = null
    private var selectedTagBudgetIsCurrentMonth: Boolean = true

    companion object{
        const val SELECTED_TAG = "SELECTED_TAG"
        const val SELECTED_TAG_BUDGET_AMOUNT = "SELECTED_TAG_BUDGET_AMOUNT"
        const val SELECTED_TAG_BUDGET_CURRENCY = "SELECTED_TAG_BUDGET_CURRENCY"
        const val SELECTED_TAG_BUDGET_IS_CURRENT_MONTH = "SELECTED_TAG_BUDGET_IS_CURRENT_MONTH"
    }

    /**
     * Only TAG_FRAGMENT_TAG_EXPENSES yields a fragment; any other tag returns null. The double !!
     * throws if the id was never set or the repository has no tag for it.
     */
    override fun createFragment(tag: String): Fragment? {
        when (tag) {
            TAG_FRAGMENT_TAG_EXPENSES ->
                return TagExpensesFragment.newInstance(presenter = TagExpensesPresenter(TagsRepository.getTag(selectedTagId!!)!!,
                        selectedTagBudgetAmount, selectedTagBudgetCurrency), isCurrentMonth = selectedTagBudgetIsCurrentMonth)
        }
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG, "onCreate()")
        // getLong returns 0 when the extra is missing, and the non-null BigDecimal cast below
        // throws if the amount extra is absent.
        selectedTagId = intent.extras!!.getLong(SELECTED_TAG)
        selectedTagBudgetAmount = intent.extras!!.getSerializable(SELECTED_TAG_BUDGET_AMOUNT) as BigDecimal
        selectedTagBudgetCurrency = intent.extras!!.getString(SELECTED_TAG_BUDGET_CURRENCY)
        selectedTagBudgetIsCurrentMonth = intent.extras!!.getBoolean(SELECTED_TAG_BUDGET_IS_CURRENT_MONTH, true)
        // The fields are filled before super.onCreate so they are already set if the base class
        // builds the fragment while it is being created.
        super.onCreate(savedInstanceState)
    }

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_TAG_EXPENSES, R.id.container_base_layout_fragment_container)
    }

}
