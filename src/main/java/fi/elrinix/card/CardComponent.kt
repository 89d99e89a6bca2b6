/*
 * Shows a payment card as a custom view. On inflation it builds its layout from component_card and
 * fills its properties from XML attributes, and callers may set the same properties later. Every
 * property setter stores the value and redraws all texts, so a value stays on the card until it is
 * replaced. Setting the card type also swaps the card image. Views are looked up by id on each
 * update, so the layout must be inflated before any property is set.
 */
package fi.elrinix.card

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import fi.elrinix.R
import fi.elrinix.util.UIUtil
import fi.elrinix.view.TypefaceTextView
import fi.elrinix.view.components.Component

class CardComponent : Component {

    /**
     * Each setter in this class re-runs showTextsOnCard, which writes every non-null property, not
     * only the changed one; null values leave their views as they were.
     */
    var cardHolderName: String? = null
        set(value) {
            field = value
            showTextsOnCard()
        }

    var cardNumber: String? = null
        set(value) {
            field = value
            showTextsOnCard()
        }

    var cardExpiryDate: String? = null
        set(value) {
            field = value
            showTextsOnCard()
        }

    var isCardTypeTextVisible: Boolean? = null
        set(value) {
            field = value
            showTextsOnCard()
        }

    var cardType: String? = null
        set(value) {
            field = value
            showTextsOnCard()
            // The background depends only on the type, so it is updated here rather than in
            // showTextsOnCard.
            showCardBackground(value)
        }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0, 0)

    override fun initAttributes(context: Context?, attrs: AttributeSet?) {
        val inflater: LayoutInflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating comes before reading attributes because the setters below look up these child
        // views.
        inflater.inflate(R.layout.component_card, this, true)

        if (attrs == null) return

        val typedArray = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.CardComponent,
                0, 0
        )

        try {
            cardHolderName = typedArray.getString(R.styleable.CardComponent_cardHolderName)
            cardNumber = typedArray.getString(R.styleable.CardComponent_cardNumber)
            cardExpiryDate = typedArray.getString(R.styleable.CardComponent_cardExpiryDate)
            cardType = typedArray.getString(R.styleable.CardComponent_cardType)
            // A missing attribute means true, so the type label shows unless the layout hides it;
            // it is set last, after the type text.
            isCardTypeTextVisible = typedArray.getBoolean(R.styleable.CardComponent_isCardTypeTextVisible, true)

        } finally {
            typedArray.recycle()
        }
    }

    /**
     * Only MW_D and MW_V change the label; any other type leaves the previous text.
     */
    private fun changeCardTypeText(cardType: String) {
        if(cardType == "MW_D"){
            findViewById<TypefaceTextView>(R.id.tv_card_type).text = context.getString(R.string.card_type__debit)
        }else if(cardType == "MW_V"){
            findViewById<TypefaceTextView>(R.id.tv_card_type).text = context.getString(R.string.card_type__virtual)
        }
    }

    /**
     * MW_V gets the virtual image, every other non-null type gets the debit image, and null
     * changes nothing.
     */
    private fun showCardBackground(cardType: String?){
        if(cardType == "MW_V"){
            findViewById<ImageView>(R.id.iv_card).setImageResource(R.drawable.virtual_card)
        }else if(cardType != null) {
            findViewById<ImageView>(R.id.iv_card).setImageResource(R.drawable.debit_card)
        }
    }

    private fun showTextsOnCard() {

        cardHolderName?.let { cHN ->

            findViewById<TypefaceTextView>(R.id.tv_card_name).text = cHN

            // Only names of 20 or 21 characters are shrunk to 14dip; other lengths do not change
            // the size.
            if (cHN.length in 20..21) {
                findViewById<TypefaceTextView>(R.id.tv_card_name).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f)
            }
        }

        cardNumber?.let { cNr ->
            findViewById<TypefaceTextView>(R.id.tv_card_number).text = UIUtil.setCardNumberFormat(cNr)
            findViewById<TypefaceTextView>(R.id.tv_card_number).visibility = View.VISIBLE
        }
        cardExpiryDate?.let { cED ->
            findViewById<TypefaceTextView>(R.id.tv_valid_to_date).text = cED
            findViewById<TypefaceTextView>(R.id.tv_valid_to_date).visibility = View.VISIBLE
        }
        cardType?.let { cardType ->
            changeCardTypeText(cardType)
        }

        isCardTypeTextVisible?.let { isCardTypeTextVisible ->
            findViewById<TypefaceTextView>(R.id.tv_card_type).visibility = if(isCardTypeTextVisible) View.VISIBLE else View.GONE
        }
    }
}
