package fi.elrinix.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.injected.FragmentViewCallbackForMain

/**
 * The services ("more") tab where no token web page is offered: a short note and a way back to the
 * account view.
 */
class MorePlaceholderFragment : BaseFragment() {

    companion object Factory {
        @JvmField
        val TAG: String = MorePlaceholderFragment::class.java.simpleName

        fun newInstance(mainCallback: FragmentViewCallbackForMain?): MorePlaceholderFragment {
            val fragment = MorePlaceholderFragment()
            fragment.mainCallback = mainCallback
            return fragment
        }
    }

    var mainCallback: FragmentViewCallbackForMain? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.main_fragment_more_placeholder, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // In the main tabs this returns to the account view; opened on its own, it closes.
        view.findViewById<View>(R.id.main_btn_more_back)?.setOnClickListener {
            mainCallback?.openMainView() ?: activity?.finish()
        }
    }

    override fun shouldShowOptionsMenu(): Boolean = false
}
