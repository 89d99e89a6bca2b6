/*
 * Binds each CreditPaymentBankInfo to a read-only text field row, with subTitle as the hint label
 * and title as the value. A long press copies the value and shows a toast built from the label.
 */
package fi.elrinix.credit.creditpaymentbank

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import fi.elrinix.R
import fi.elrinix.util.CopyTextUtil

class CreditPaymentBankDetailsAdapter(val items: List<CreditPaymentBankInfo>, val activity: Activity) : RecyclerView.Adapter<ViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.etRowItem?.setHintAnimationEnabled(false)
        holder.etRowItem?.setHintWithoutFormatting(items[position].subTitle)
        holder.etRowItem?.setText(items[position].title)
        // The field is disabled so the value cannot be edited. The long-press listener below is
        // the only way this adapter copies the value.
        holder.etRowItem?.setIsTextEnabled(false)

        // Each bind sets a new listener, replacing the one left by an earlier bind. A recycled row
        // therefore copies the item it currently shows, looked up by the position captured at bind
        // time.
        holder.etRowItem?.editText?.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View): Boolean {
                // Returning true consumes the long press, so no other long-click handling runs.
                CopyTextUtil.copyTextAndShowToast(activity, activity.getString(R.string.credit_bank__copy_text, items[position].subTitle), items[position].title)
                return true
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(activity).inflate(R.layout.credit_payment_bank_adapter_layout, parent, false)
        return ViewHolder(v)
    }

}
