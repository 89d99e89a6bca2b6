/*
 * Binds one tag expense row in a swipeable list. Row views are looked up once in init, and
 * bindItem fills the title, the optional date, the negated localized amount, the tag avatar and a
 * payment description for each item. The bound item is kept in tagExpenses and stamped with the
 * holder's tag, so clicks and getData hand back that same object. bindItem also stores
 * customService, which the amount, the tag avatar and the contact lookup in loadAvatar all depend
 * on, so it has to run before a click or a loadAvatar call.
 */
package fi.elrinix.moneyplanning.tagexpenses

import android.annotation.SuppressLint
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import fi.elrinix.R
import fi.elrinix.data.impl.Item
import fi.elrinix.moneyplanning.ItemClickListener
import fi.elrinix.moneyplanning.model.PocoTag
import fi.elrinix.moneyplanning.model.TagExpensesView
import fi.elrinix.service.CustomService
import fi.elrinix.service.contacts.ContactEntity
import fi.elrinix.swipeable.SwipeableViewHolder
import fi.elrinix.util.AvatarUtil
import fi.elrinix.util.ImageUtil
import fi.elrinix.util.PocoTagUtil
import fi.elrinix.util.Util
import fi.elrinix.util.getFormattedDateOrTodayOrYesterday
import fi.elrinix.util.gone
import fi.elrinix.util.visible
import fi.elrinix.view.components.AvatarComponent

import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.Date

class TagExpensesViewHolder(
    tagExpensesView: View,
    private val clickListenerIf: ItemClickListener<TagExpensesView>,
    private val tag: PocoTag) : SwipeableViewHolder(tagExpensesView) {

    lateinit var container: View
    lateinit var tvTitle: TextView
    lateinit var ivAvatar: AvatarComponent
    lateinit var tvAmount: TextView
    lateinit var tvDate: TextView
    lateinit var tagAvatar: ImageView
    lateinit var tvMessage: TextView
    /**
     * Null until bindItem runs, and the click handler asserts it is non-null, so a click before
     * the first bind throws.
     */
    var tagExpenses: TagExpensesView? = null
    private var customService:CustomService? = null

    init {
        layoutSwipableRow = itemView.findViewById(R.id.rl_content)
        layoutButtonsRow = itemView.findViewById(R.id.rl_buttons)
        // Hides the repeat, split, template, tag and budget actions of the swipe row and leaves
        // every other button as the layout sets it.
        layoutButtonsRow.findViewById<LinearLayout>(R.id.ll_repeat).visibility = View.GONE
        layoutButtonsRow.findViewById<LinearLayout>(R.id.ll_split).visibility = View.GONE
        layoutButtonsRow.findViewById<LinearLayout>(R.id.ll_template).visibility = View.GONE
        layoutButtonsRow.findViewById<LinearLayout>(R.id.ll_tag).visibility = View.GONE
        layoutButtonsRow.findViewById<LinearLayout>(R.id.ll_budget).visibility = View.GONE
        container = itemView.findViewById(R.id.ll_container)
        tvTitle = itemView.findViewById(R.id.tv_receiver)
        ivAvatar = itemView.findViewById(R.id.image_avatar)
        tvAmount = itemView.findViewById(R.id.tv_amount)
        tvDate = itemView.findViewById(R.id.tv_date)
        tagAvatar = itemView.findViewById(R.id.tag_avatar)
        tvMessage = itemView.findViewById(R.id.tv_comment)
        // Reads tagExpenses when the click happens, so a recycled holder reports the item it was
        // bound to most recently.
        container.setOnClickListener {
            clickListenerIf.onItemClicked(tagExpenses!!)
        }
    }

    private fun getDate(date: Date): String {
        val context = container.context
        return getFormattedDateOrTodayOrYesterday(date, context, Util.getFormatedDate())
    }

    private fun getFormattedAmount(amount: BigDecimal): String {
        // The minus is a literal prefix of the pattern, so a positive 1234.5 is shown as "-1
        // 234.50" with the separators set below.
        val formatter = DecimalFormat("-#,##0.00")
        val symbols = formatter.decimalFormatSymbols
        symbols.decimalSeparator = '.'
        symbols.groupingSeparator = ' '
        formatter.decimalFormatSymbols = symbols
        formatter.maximumFractionDigits = 2
        return formatter.format(amount)
    }

    private fun parseDate(dateString: String): Date {
        return Item.dfServerLong.parse(dateString)
    }

    private fun showAvatar(
        name: String?, source: String?,
        amount: BigDecimal, cptyCustomerId: String?,
        isCardReservation: Boolean, isFee: Boolean
    ) {
        val context = ivAvatar.context
        // Worked example: source "CARD" with amount 12.00 that is neither a reservation nor a fee
        // gets the card icon, while the same row with -12.00 falls through to the reservation
        // icon.
        if (("CARD_TRANS" == source || "CARD" == source)
            && amount.compareTo(BigDecimal.ZERO) > 0
            && !isCardReservation && !isFee
        ) {
            ivAvatar.setImageResource(R.drawable.icn_avatar__card)
        } else {
            // Reached for non-fee card sources only when the amount is zero or less, or when the
            // entry is a reservation.
            if (!isFee && !source.isNullOrBlank() && ("CARD_TRANS" == source || "CARD" == source)) {
                ivAvatar.setImageResource(R.drawable.icn_avatar__card_reservation)
            } else {
                // Covers non-card, non-fee entries that have a source, choosing between a
                // generated icon and a contact avatar.
                if (!isFee && !source.isNullOrBlank()) {
                    if (name.isNullOrEmpty()) {
                        // payment or request icon depending on the sign of the amount
                        val icon =
                            if (amount.compareTo(BigDecimal.ZERO) < 0) R.drawable.icon_payment_main else R.drawable.icon_request_main
                        val res = context.resources
                        val backgroundDrawable = getAvatarBackgroundDrawableId()
                         val circularImage = ImageUtil.generateCircularImage(context, backgroundDrawable, icon,
                            R.dimen.avatar_default_size, R.dimen.avatar_default_size
                        )
                        ivAvatar.setImageDrawable(BitmapDrawable(res, circularImage))
                    } else {
                        // name is non-empty in this branch, so the assertion holds, and it also
                        // serves as the placeholder. Because no contact method or IBAN is given,
                        // the lookup goes straight to the name.
                        loadAvatar(ivAvatar, null, name!!, null, name, cptyCustomerId, getAvatarBackgroundDrawableId())
                    }
                } else {
                    // fee or entry without a source: Poco symbol avatar
                    val res = context.resources
                    val circularImage = ImageUtil.generateCircularImage(
                        context, R.color.purple_master, R.drawable.poco_symbol,
                        R.dimen.avatar_invitation_size, R.dimen.avatar_invitation_size
                    )
                    ivAvatar.setImageDrawable(BitmapDrawable(res, circularImage))
                }
            }
        }
    }

    private fun showDescription(tagExpense: TagExpensesView) {
        // The description is shown only when details are non-blank and originalSource equals
        // "PAYMENT", ignoring case.
        if (!tagExpense.details.isNullOrBlank() && "PAYMENT".equals(tagExpense.originalSource, true)) {
            tvMessage.text = tagExpense.details
            tvMessage.visible()
        } else {
            tvMessage.gone()
        }
    }

    @SuppressLint("SetTextI18n")
    fun bindItem(customService: CustomService?, tagExpenses: TagExpensesView) {
        // Stored so that loadAvatar can reach contactsService later.
        this.customService = customService
        tvTitle.text = tagExpenses.title

        if (tagExpenses.transactionTime != null) {
            tvDate.text = getDate(parseDate(tagExpenses.transactionTime!!))
            tvDate.visibility = View.VISIBLE
        } else {
            tvDate.visibility = View.GONE
        }

        // The color is reset on every bind because the holder is reused across items.
        tvAmount.setTextColor(ContextCompat.getColor(tvAmount.context, R.color.contentText))

        this.tagExpenses = tagExpenses
        // Mutates the passed-in item so that click and getData consumers see the tag this holder
        // was built with.
        this.tagExpenses?.pocoTag = tag

        // If customService or its context is null, the amount and tag avatar keep whatever an
        // earlier bind left in them.
        customService?.let {
            it.context?.let { context ->
                tvAmount.text = Util.getLocalizedMoney(
                    tagExpenses.amount.negate().toString(), tagExpenses.currency,
                    Util.SIGN_TO_USE_MINUS, context
                )
                PocoTagUtil.setAvatarImage(context, tagAvatar, tag.getTagUrl(context))
            }
        }

        showDescription(tagExpenses)
    }

    private fun getAvatarBackgroundDrawableId(): Int {
        return R.color.bg_statement_avatar
    }

    override fun getActionWidth(): Float {
        return layoutSwipableRow.width.toFloat()
    }

    /**
     * Returns a fresh empty TagExpensesView before the first bind, so the result is never null.
     */
    override fun getData(): Any {
        return tagExpenses ?: TagExpensesView()
    }

    /**
     * Matches case-sensitively and is true only for source "RESERVATION" with originalSource
     * "CARD_TRANS" or "CARD".
     */
    fun isCardReservation(tagExpense: TagExpensesView): Boolean {
        return (tagExpense.source == "RESERVATION" && ("CARD_TRANS" == tagExpense.originalSource
                || "CARD" == tagExpense.originalSource))
    }

    fun loadAvatar(
        avatarComponent: AvatarComponent, contactMethod: String?, name: String,
        iban: String?, placeholder: String, cptyCustomerId: String?, bgDrawableId: Int
    ) {
        // look the contact up by contact method, then by IBAN, then by name
        var entity: ContactEntity? = null
        // Without customService no lookup runs, and the avatar is built from the placeholder
        // alone.
        if (customService != null) {
            if (!contactMethod.isNullOrEmpty()) {
                entity = customService?.contactsService?.retrieveContactEntityByContactMethod(
                    contactMethod
                )
            }
            if (entity == null && !iban.isNullOrEmpty()) {
                entity = customService?.contactsService?.retrieveContactEntityByIban(iban)
            }
            if (entity == null && !name.isEmpty()) {
                entity = customService?.contactsService?.retrieveContactEntityByName(name)
            }
        }
        // Backfills the hash only when a contact was found, a counterparty id is given and no hash
        // is stored yet. The result is then written back to the database, so later binds skip this
        // step.
        if (entity != null && !cptyCustomerId.isNullOrEmpty() && entity.customerIdHash.isNullOrEmpty()) {
            entity.customerIdHash =
                AvatarUtil.encryptAndEncode(
                    "customer" + cptyCustomerId
                )
            customService?.contactsService?.updateContactEntityInDb(entity)
        }
        // entity may still be null here, in which case the placeholder and background are used.
        avatarComponent.generateContactAvatar(entity, placeholder, bgDrawableId)
    }
}
