/*
 * Adapts a list of top-up cards for a spinner, showing real cards by number, type and details, and
 * a FakeTopUpCard placeholder as an add-card entry. The owner registers a
 * TopUpCardAdapterListener, and each dropdown row's remove icon reports its card to it. The
 * adapter itself does not edit its list here, so the owner must update the data.
 */
package fi.elrinix.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import fi.elrinix.R
import fi.elrinix.profile.topup.FakeTopUpCard
import fi.elrinix.profile.topup.TopUpCard

class TopUpCardsAdapter(context: Context, objects: List<TopUpCard>) : ArrayAdapter<TopUpCard>(context, 0, objects) {

    /**
     * Optional; while it is null, a tap on a remove icon does nothing because of the safe call.
     */
    private var listener: TopUpCardAdapterListener? = null

    fun setListener(listener: TopUpCardAdapterListener) {
        this.listener = listener
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return initDropDownView(position, parent)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return initView(position, parent)
    }

    private fun initDropDownView(position: Int, parent: ViewGroup): View {
        val topUpCard = getItem(position)
        // Placeholder entry that offers adding a new card
        if (topUpCard is FakeTopUpCard) {
            // The add-card row gets no remove listener, so the placeholder cannot be reported for
            // removal.
            return getLayoutView(R.layout.spinner_add_card_item, parent)
        }

        val view = getLayoutView(R.layout.spinner_card_dropdown_item, parent)
        val number = view.findViewById<TextView>(com.ipfdigital.creditea.fi.mw.R.id.tv_card_number)
        val type = view.findViewById<TextView>(com.ipfdigital.creditea.fi.mw.R.id.tv_card_type)
        // A null item yields empty texts rather than a crash.
        number.text = topUpCard?.cardNumberToString() ?: ""
        type.text = topUpCard?.cardTypeToString() ?: ""
        view.findViewById<ImageView>(R.id.iv_remove_card).setOnClickListener {
            listener?.removeCard(topUpCard!!)
        }

        return view
    }

    private fun initView(position: Int, parent: ViewGroup): View {
        val topUpCard = getItem(position)
        val view = getLayoutView(R.layout.spinner_card_item, parent)
        val cardDetails = view.findViewById<TextView>(R.id.tv_card_details)

        // The placeholder is checked before the null fallback, so the closed spinner shows the
        // new-card prompt instead of card details.
        if (topUpCard is FakeTopUpCard) {
            cardDetails.setText(context.getString(R.string.add_money_from_card_new_card))
            return view
        }

        cardDetails.text = topUpCard?.cardDetailsToString() ?: ""

        return view
    }

    private fun getLayoutView(layoutId: Int, parent: ViewGroup): View {
        return LayoutInflater.from(context).inflate(layoutId, parent, false)
    }
}
