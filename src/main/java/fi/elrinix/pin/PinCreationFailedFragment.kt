/*
 * Shows the PIN creation failed screen with a title, no home button and a toolbar placed in its
 * own root view. Its continue button finishes the hosting activity, ending the flow.
 */
package fi.elrinix.pin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.view.components.ButtonComponent

internal class PinCreationFailedFragment : BaseFragment() {

    override fun getHomeButtonType(): HomeButtonType {
        return HomeButtonType.MISSING
    }

    override fun getTitle(): String? {
        return getString(R.string.pin_creation_failed__title)
    }

    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? {
        // Null until onCreateView has returned a view.
        return view as ViewGroup?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pin_creation_failed, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener goes through the AppDynamics wrapper so the click is instrumented;
        // getView() is non-null here because onViewCreated runs after onCreateView returned a
        // view.
        InstrumentationCallbacks.setOnClickListenerCalled(getView()!!.findViewById<ButtonComponent>(R.id.btn_continue)) {
            // Does nothing if the fragment is no longer attached to an activity.
            this@PinCreationFailedFragment.activity?.finish()
        }
    }

    override fun shouldShowOptionsMenu(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        private val TAG = PinCreationFailedFragment::class.java.simpleName

        fun newInstance(): PinCreationFailedFragment {
            return PinCreationFailedFragment()
        }
    }
}
