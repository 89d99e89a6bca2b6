/*
 * Shows the info screen that comes before identification. createPresenter supplies the info
 * presenter and getLayoutId its layout. The next button forwards to identifyButtonClicked, and the
 * presenter either calls back showDocumentSelection or starts identification itself. The footer
 * text becomes a clickable span whose taps come back through onSpanClickedListener, which logs an
 * event and opens an info view.
 */
package fi.elrinix.signup.indentifyyourself

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ProgressBar

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.OnSpanClickListener
import fi.elrinix.util.Util
import fi.elrinix.util.getClickableSpan

import kotlinx.android.synthetic.main.fragment_identify_yourself_info.*

class IdentifyYourselfInfoFragment : IdentifyYourselfBaseFragment<IdentifyYourselfInfoContract.View, IdentifyYourselfInfoContract.Presenter>(),

        IdentifyYourselfInfoContract.View {

    companion object {
        fun newInstance() = IdentifyYourselfInfoFragment()
        /**
         * Passed into getClickableSpan and matched again in onSpanClicked, so both places must use
         * this same value.
         */
        private const val TYPE_READ_MORE_ABOUT_EID = 1
    }

    override fun createPresenter() {
        presenter = IdentifyYourselfInfoPresenter(customService)
    }

    override fun getLayoutId(): Int = R.layout.fragment_identify_yourself_info

    override fun getProgressBar(): ProgressBar? = null

    override fun getTrackingScreen(): FirebaseTracker.Screen = FirebaseTracker.Screen.IdentificationProcess

    override fun getViewActivity() : Activity? = activity

    override fun getHomeButtonType(): HomeButtonType = HomeButtonType.MISSING

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initReadMoreAboutEId()

        btn_next.setOnClickListener {
            presenter.identifyButtonClicked()
        }
    }

    // With no context, as when detached, the footer is left as plain layout text.
    private fun initReadMoreAboutEId() {
        context?.let {
            tv_document_check_process__footer.text = getString(R.string.document_check_process_description__clickable_footer).getClickableSpan(it, TYPE_READ_MORE_ABOUT_EID, onSpanClickedListener)
            // A clickable span only receives taps when the TextView uses LinkMovementMethod.
            tv_document_check_process__footer.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    // Property initialisers run at construction, so this listener exists before onViewCreated
    // calls initReadMoreAboutEId.
    private val onSpanClickedListener = object : OnSpanClickListener {

        override fun onSpanClicked(spanClickedType: Int) {
            // Any other span type is ignored.
            when (spanClickedType) {
                TYPE_READ_MORE_ABOUT_EID -> {
                    FirebaseTracker.trackEvent(context, FirebaseTracker.Event.e_IDReadMore)
                    Util.showWelleVexInfo(context, false)
                }
            }
        }
    }

    // Starts IdentifyYourselfActivity without finishing this activity, so back returns to this
    // screen.
    override fun showDocumentSelection() {
        FirebaseTracker.trackEvent(context, FirebaseTracker.Event.ReadyToIdentify)
        val intent = Intent(context, IdentifyYourselfActivity::class.java)
        startActivity(intent)
    }

}
