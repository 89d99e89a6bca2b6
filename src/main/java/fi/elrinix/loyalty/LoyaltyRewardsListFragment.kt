/*
 * Shows pending loyalty rewards in a vertical list plus a text explaining monthly and yearly
 * reward limits. onViewCreated installs an empty adapter, then attaches a lazily created presenter
 * that pushes data back through showRewardsList and showInfoText. The adapter swaps its whole
 * items list on each update, and each row formats the reward's due date. onDestroy detaches the
 * presenter.
 */
package fi.elrinix.loyalty

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.loyalty.service.LoyaltyCenterData
import fi.elrinix.loyalty.service.LoyaltyReward
import fi.elrinix.util.MarginItemDecoration
import fi.elrinix.util.UIUtil
import fi.elrinix.util.Util
import java.text.SimpleDateFormat

class LoyaltyRewardsListFragment : BaseFragment(), LoyaltyRewardsListContract.View{

    class RewardsListAdapter(var items: List<LoyaltyReward>): RecyclerView.Adapter<RewardsListAdapter.ViewHolder>(){
        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bindItem(items[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val rootView = LayoutInflater.from(parent.context).inflate(R.layout.listitem_reward, null)
            return ViewHolder(rootView)
        }

        class ViewHolder(itemView: android.view.View): RecyclerView.ViewHolder(itemView) {
            /**
             * Uses the default locale, with the full month name, an unpadded day and a four-digit
             * year.
             */
            var df = SimpleDateFormat("MMMM d, yyyy")
            var tvTitle = itemView.findViewById<TextView>(R.id.tv_reward_title)
            var tvSubTitle = itemView.findViewById<TextView>(R.id.tv_reward_amount)
            var tvDueDate = itemView.findViewById<TextView>(R.id.tv_reward_due_date)
            fun bindItem(offer: LoyaltyReward) {
                // Fills the string resource's placeholder with receiveDueDate formatted by df.
                tvDueDate.text = itemView.context.getString(R.string.loyalty_reward__receive_it_on__date ,df.format(offer.receiveDueDate))
            }
        }
    }

    /**
     * Created once on first access and reused for this fragment's lifetime.
     */
    val presenter: LoyaltyRewardsListContract.Presenter by lazy {
        LoyaltyRewardsListPresenter(customService)
    }

    override fun getToolbarTextColor() = R.color.white
    override fun shouldShowLogoutButton() = false
    override fun shouldShowOptionsMenu() = true
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View? {
        return inflater.inflate(R.layout.fragment_loyalty__rewards_list, container, false)
    }

    override fun onDestroy() {
        // Clearing the presenter's view reference turns its later view?. calls into no-ops instead
        // of reaching a destroyed fragment.
        presenter.detach()
        super.onDestroy()
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before attach: attach loads data at once, and showRewardsList casts the
        // RecyclerView's adapter, which would fail if no RewardsListAdapter were set yet.
        initRecyclerView()
        presenter.attach(this)
    }

    override fun showInfoText(monthlyLimit: LoyaltyCenterData.LoyaltyRewardLimit?, yearlyLimit: LoyaltyCenterData.LoyaltyRewardLimit?) {
        // A null limit, amount or amount value yields an empty string; otherwise the formatted
        // amount is followed by the currency symbol.
        val monthlyLimitValue = monthlyLimit?.limitAmount?.amount?.let { UIUtil.formatAmountHideDecimalPlaces(it.toString()) + Util.getCurrencySymbol(monthlyLimit.limitAmount?.currency) } ?: ""
        val tv = requireView().findViewById<TextView>(R.id.tv_fi_legal_text)
        // Format arguments are, in order, the yearly count, the monthly amount text and the
        // monthly count; the counts may be null when a limit is missing.
        tv.text = getString(R.string.loyalty_center__stamp_progress_fi_restriction_explanation, yearlyLimit?.limitCount, monthlyLimitValue, monthlyLimit?.limitCount)
    }

    override fun showRewardsList(loyaltyRewards: List<LoyaltyReward>) {
        (requireView().findViewById<RecyclerView>(R.id.rv_rewards)?.adapter as RewardsListAdapter).run {
            // Replaces the whole list and redraws every row, so each call shows exactly the list
            // given.
            items = loyaltyRewards
            notifyDataSetChanged()
        }
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_rewards)?.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rv_rewards)?.layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_rewards)?.addItemDecoration(MarginItemDecoration(resources.getDimension(R.dimen.component_spacing_8).toInt()))
        // Starts empty so the cast in showRewardsList finds a RewardsListAdapter.
        requireView().findViewById<RecyclerView>(R.id.rv_rewards)?.adapter = RewardsListAdapter(emptyList())
    }

    override fun shouldHandleHomeButtonPress() = false
    override fun getHomeButtonType() = HomeButtonType.CLOSE
    override fun getTitle(): String = getString(R.string.loyalty_rewards__title)
    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? = view as ViewGroup?
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        val TAG = LoyaltyRewardsListFragment::class.java.simpleName
        fun newInstance(): LoyaltyRewardsListFragment {
            return LoyaltyRewardsListFragment()
        }
    }

}
