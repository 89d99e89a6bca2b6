/*
 * Builds one landing slide from a position read out of its arguments in onCreate. Each private
 * getter maps positions 1 to 3 to the second through fourth slide's resources and any other value
 * to the first, so onViewCreated can fill the image, header, text, background and skip button from
 * that one number. Clicks on skip are passed to skipListener, which the host sets directly on the
 * instance.
 */
package fi.elrinix.landing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.view.TypefaceTextView

/**
 * One marketing slide of the landing page.
 */
class CommercialFragment : BaseFragment() {

    /**
     * Its method has an empty default body, so an implementer need not override it.
     */
    interface OnSkipClickListener {
        fun onSkipClicked() {}
    }

    private var positionInParent: Int = 0
    /**
     * Kept only in this field, not in the arguments, so it is null on a fragment recreated by the
     * system and skip clicks then do nothing.
     */
    var skipListener: OnSkipClickListener? = null

    private fun getContentByPosition(positionInParent: Int): String {
        return getString(when (positionInParent) {
            1 -> R.string.landing_page__slide_2_content
            2 -> R.string.landing_page__slide_3_content
            3 -> R.string.landing_page__slide_4_content
            else -> R.string.landing_page__slide_1_content
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = arguments
        // With no arguments bundle, or no stored position, the slide falls back to position 0, the
        // first slide.
        positionInParent = args?.getInt(KEY_POSITION_IN_PARENT) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_landing_marketing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Position 2, for example, gives splash_slide_3 here, img_marketing_3 in the header, the
        // slide 3 text and color, and a visible skip button.
        requireView().findViewById<ImageView>(R.id.iv__landing_marketing_image).setImageResource(getMainImageByPosition(positionInParent))
        requireView().findViewById<ImageView>(R.id.iv__landing_marketing_title).setImageResource(getHeaderImageByPosition(positionInParent))
        requireView().findViewById<TypefaceTextView>(R.id.tv__landing_marketing_content).text = getContentByPosition(positionInParent)
        // Only position 3, the last slide, hides the skip button; positions 0 to 2 and
        // out-of-range values show it.
        requireView().findViewById<TypefaceTextView>(R.id.tv__landing_marketing_skip_button).visibility = getSkipButtonVisibility(positionInParent)
        requireView().findViewById<TypefaceTextView>(R.id.tv__landing_marketing_skip_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                skipListener?.onSkipClicked()
            }
        })

        // The helper returns a color resource id, so ContextCompat resolves it to an actual color
        // before it is applied.
        requireView().findViewById<LinearLayout>(R.id.landing_marketing_main_container).setBackgroundColor(ContextCompat.getColor(requireContext(), getBackgroundColorByPosition(positionInParent)))
    }

    private fun getBackgroundColorByPosition(positionInParent: Int): Int {
        return when (positionInParent) {
            1 -> R.color.splash_marketing_slide_2
            2 -> R.color.splash_marketing_slide_3
            3 -> R.color.splash_marketing_slide_4
            else -> R.color.splash_marketing_slide_1
        }
    }

    private fun getHeaderImageByPosition(positionInParent: Int): Int {
        return when (positionInParent) {
            1 -> R.drawable.img_marketing_2
            2 -> R.drawable.img_marketing_3
            3 -> R.drawable.img_marketing_4
            else -> R.drawable.img_marketing_1
        }
    }

    private fun getMainImageByPosition(positionInParent: Int): Int {
        return when (positionInParent) {
            1 -> R.drawable.splash_slide_2
            2 -> R.drawable.splash_slide_3
            3 -> R.drawable.splash_slide_4
            else -> R.drawable.splash_slide_1
        }
    }

    private fun getSkipButtonVisibility(positionInParent: Int): Int {
        return if (positionInParent == 3) View.GONE else View.VISIBLE
    }

    /**
     * Returns a color resource id, not a resolved color value.
     */
    override fun getToolbarTextColor(): Int {
        return R.color.splash_marketing_slide_1
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Prefixed with the full class name, giving
         * "fi.elrinix.landing.CommercialFragment.KEY_POSITION_IN_PARENT".
         */
        private val KEY_POSITION_IN_PARENT = CommercialFragment::class.java.name + ".KEY_POSITION_IN_PARENT"

        @JvmField val TAG: String = CommercialFragment::class.java.simpleName

        /**
         * Returns a new instance of this fragment for the given slide
         * position.
         */
        internal fun newInstance(position: Int): CommercialFragment {
            val fragment = CommercialFragment()
            val args = Bundle()
            args.putInt(KEY_POSITION_IN_PARENT, position)
            fragment.arguments = args
            return fragment
        }
    }
}
