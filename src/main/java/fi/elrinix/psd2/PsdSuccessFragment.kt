/*
 * Shows the success screen that closes a third-party payment or consent flow. The string stored
 * under EXTRA_VIEW_TYPE picks the toolbar title and the subtitle and content labels. The presenter
 * is created in onCreate, attached in onViewCreated and detached in onDestroyView. Both the done
 * button and back press go through the presenter, which calls closeView back on this fragment to
 * finish the hosting activity.
 */
package fi.elrinix.psd2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.view.TypefaceTextView
import fi.elrinix.view.components.ButtonComponent

class PsdSuccessFragment() : BaseFragment(), PsdContract.SuccessView {
    companion object Factory {
        val TAG = PsdSuccessFragment::class.java.simpleName
        val TYPE_PAYMENT = "$TAG.TYPE_PAYMENT"
        val TYPE_CONSENT = "$TAG.TYPE_CONSENT"

        /**
         * The default gives the payment screen, but an explicit null is stored as is, and then the
         * non-null reads in getTitle and onViewCreated throw.
         */
        fun newInstance(type: String? = TYPE_PAYMENT): PsdSuccessFragment {
            val fragment = PsdSuccessFragment()
            val bundle = Bundle()
            bundle.putString(PsdSuccessActivity.EXTRA_VIEW_TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }

    var presenter: PsdContract.SuccessPresenter? = null

    private fun initPresenter() {
        presenter = PsdSuccessPresenter()
    }

    /**
     * Strings other than the two type constants leave the layout's own subtitle and content text
     * unchanged.
     */
    private fun showLabelsByViewType(viewType: String) {
        if (viewType == TYPE_CONSENT) {
            requireView()
                .findViewById<TypefaceTextView>(R.id.tv_subtitle).apply {
                    text = getString(R.string.psd_consent_given_title)
                }
            requireView()
                .findViewById<TypefaceTextView>(R.id.tv_content).apply {
                    text = getString(R.string.psd_consent_given_content)
                }
        } else if (viewType == TYPE_PAYMENT) {
            requireView()
                .findViewById<TypefaceTextView>(R.id.tv_subtitle).apply {
                    text = getString(R.string.psd_payment_successful_title)
                }
            requireView()
                .findViewById<TypefaceTextView>(R.id.tv_content).apply {
                    text = getString(R.string.psd_payment_successful_content)
                }
        }
    }

    override fun getHomeButtonType(): BaseFragment.HomeButtonType {
        return BaseFragment.HomeButtonType.CLOSE
    }

    override fun shouldShowOptionsMenu(): Boolean {
        return true
    }

    override fun shouldHandleHomeButtonPress(): Boolean {
        return true
    }

    override fun closeView() {
        activity?.finish()
    }

    override fun getToolbarBackgroundColor(): Int {
        return R.color.white
    }

    /**
     * Any type other than TYPE_CONSENT, including TYPE_PAYMENT, gets the payment title.
     */
    override fun getTitle(): String? {
        val title =
            if (requireArguments().getString(PsdSuccessActivity.EXTRA_VIEW_TYPE)!! == TYPE_CONSENT) {
                getString(R.string.psd2__3rd_party_consent).capitalize()
            } else {
                getString(R.string.psd2__3rd_party_payment).capitalize()
            }
        return title
    }

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        return view as ViewGroup?
    }

    /**
     * Returning true consumes the press, so closing depends on the presenter: while it is
     * detached, back does nothing.
     */
    override fun onBackPressed(): Boolean {
        presenter?.closeView()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Creating the presenter here rather than per view lets it survive view recreation, with
        // only its view reference reset.
        initPresenter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_3ds_success, container, false)
    }

    override fun onDestroyView() {
        // Detaching before the view is torn down stops presenter callbacks from reaching a
        // destroyed view.
        presenter?.detach()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attaching must come before loadData and any click, otherwise the presenter's view is
        // null and closeView calls are dropped.
        presenter?.attach(this)
        presenter?.loadData()
        val viewType = requireArguments().getString(PsdSuccessActivity.EXTRA_VIEW_TYPE)!!
        showLabelsByViewType(viewType)

        requireView().findViewById<ButtonComponent>(R.id.btn_done)?.apply {
            setOnClickListener {
                // Skips the presenter call when the fragment is no longer attached to an activity,
                // since there would be nothing to finish.
                if (activity != null) {
                    presenter?.doneClicked()
                }
            }
        }
    }
}
