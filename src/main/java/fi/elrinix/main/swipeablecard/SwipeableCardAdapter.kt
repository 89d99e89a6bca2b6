/*
 * Shows a fixed list of Banner objects as pages in a ViewPager, one card view per banner. It fills
 * each card's icon, title, body and close button, and sends card taps and close taps to an
 * optional listener; the adapter never changes the list itself. Each card view is its own page key
 * and carries its banner in its tag. getItemPosition reads that tag to find where the banner now
 * sits, so a card whose banner has left the list is dropped when the pager refreshes.
 */
package fi.elrinix.main.swipeablecard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import fi.elrinix.R
import fi.elrinix.banners.Banner
import fi.elrinix.util.OnSingleClickListener
import fi.elrinix.view.TypefaceTextView

class SwipeableCardAdapter(
    val swipeableCardItems: List<Banner>,
    val context: Context?
) : PagerAdapter() {

    /**
     * When null, taps on a card and on its close button do nothing.
     */
    var listener: SwipeableCardListener? = null

    /**
     * Only reports the close; the card stays in the pager until whoever owns the list removes the
     * banner and notifies the adapter.
     */
    private fun removeCardFromAdapter(item: Banner) {
        listener?.onBannerClosed(item)
    }

    private fun setCardIconAndBgColor(ivCardIcon: ImageView,
                                      banner: Banner,
                                      coloredRelativeLayout: View) {
        // Any image value not listed here falls back to the logo drawable.
        val iconId: Int = when (banner.image) {
            Banner.Image.CARD -> R.drawable.icn_card_color
            Banner.Image.WARNING -> R.drawable.icn_banner_warning
            Banner.Image.INVOICE -> R.drawable.icn_banner_invoice
            Banner.Image.TURVA -> R.drawable.icn_turva
            Banner.Image.UPGRADE -> R.drawable.icn_banner_upgrade
            Banner.Image.SECURE_3DS -> R.drawable.icn_3ds
            Banner.Image.LOYALTY_STAMPS -> R.drawable.icn_banner_loyalty_stamps
            Banner.Image.MANUAL_LOYALTY_REWARD -> R.drawable.icn_banner_loyalty_manual
            Banner.Image.LOYALTY_REWARD_PAYOUT -> R.drawable.crediteas_reward_euro
            Banner.Image.LOYALTY_BIRTHDAY -> R.drawable.icn_banner_loyalty_birthday
            Banner.Image.OBA_CONSENT_REQUEST -> R.drawable.icn_banner_psd_consent
            Banner.Image.OBA_PAYMENT_REQUEST -> R.drawable.icn_banner_psd_payment
            Banner.Image.MARKETPLACE -> R.drawable.icn_market
            else -> R.drawable.icn_creditea_logo
        }

        ivCardIcon.setImageResource(iconId)
    }

    override fun getCount(): Int {
        return swipeableCardItems.size
    }

    override fun isViewFromObject(view: View, swipeableCardComponent: Any): Boolean {
        // True only when the key is the very view returned by instantiateItem.
        return swipeableCardComponent == view
    }

    override fun destroyItem(container: ViewGroup, position: Int, card: Any) {
        // The key is always the card view itself, so it can be removed directly.
        container.removeView(card as View)
    }

    override fun getItemPosition(item: Any): Int {
        // The tag is set in instantiateItem. If the list goes from [A, B, C] to [A, C], B's view
        // gets -1 and so POSITION_NONE, while C's view moves to 1.
        val banner = (item as View).tag as Banner
        val position: Int = swipeableCardItems.indexOf(banner)
        return if (position < 0) {
            POSITION_NONE
        } else {
            position
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater =
            context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val cardView: View = inflater.inflate(R.layout.component_swipeable_card, container, false)

        val banner = swipeableCardItems[position]

        val coloredLayout: View = cardView.findViewById(R.id.cl_banner_bg)
        val title: TypefaceTextView = cardView.findViewById(R.id.tv_swipeable_card_title)
        val content: TypefaceTextView = cardView.findViewById(R.id.tv_swipeable_card_content)
        val close: ImageView = cardView.findViewById(R.id.btn_swipeable_card_close)
        val cardIcon: ImageView = cardView.findViewById(R.id.iv_card_icon)

        // Can the banner be closed with X button?
        banner.canBeClosed.let {
            // Only an explicit true shows the X; false or null hides it without leaving space.
            if (it == true) {
                close.visibility = View.VISIBLE
            }
            else {
                close.visibility = View.GONE
            }
        }

        // Banner icon
        setCardIconAndBgColor(cardIcon, banner, coloredLayout)

        cardView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                listener?.onBannerClicked(banner)
            }
        })

        close.setOnClickListener(OnSingleClickListener.wrap(object : View.OnClickListener {
            override fun onClick(v: View) {
                removeCardFromAdapter(banner)
            }
        }))

        // If a random offers banner doesn't have a title, use the default one instead.
        val finalTitle = if (!banner.title.isNullOrBlank()) {
            banner.title
        }
        else if (banner.destination == Banner.Destination.MARKETPLACE_RANDOM_OFFERS.name) {
            cardView.context.getString(R.string.banner_title__random_offer)
        }
        else {
            // Other banners keep their own title, even when it is null or blank.
            banner.title
        }

        title.text = finalTitle
        content.text = banner.body

        // Keep a reference to the banner so getItemPosition can find its position.
        cardView.tag = banner

        // The pager contract requires the page to be added here, and the returned view becomes the
        // key used by isViewFromObject and destroyItem.
        container.addView(cardView)
        return cardView
    }
}
