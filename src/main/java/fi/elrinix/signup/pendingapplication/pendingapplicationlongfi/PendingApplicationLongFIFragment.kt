/*
 * Shows a pending credit application with a greeting that includes the user's name, a list of
 * documents and an email row. The fragment builds its presenter from customService and asks it to
 * load data on every resume. populateDocuments rebuilds the document rows from the codes it
 * receives. Tapping the email row logs a tracking event and then calls the presenter's
 * onEmailClicked. sendEmail opens a chooser for an email with the address and subject filled in.
 */
package fi.elrinix.signup.pendingapplication.pendingapplicationlongfi

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.base.BaseSignUpFragment
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.UtilKt

import kotlinx.android.synthetic.main.fragment_pending_application_long_fi.*

class PendingApplicationLongFIFragment : BaseSignUpFragment<PendingApplicationLongFIContract.View, PendingApplicationLongFIContract.Presenter>(), PendingApplicationLongFIContract.View {

    companion object {
        fun newInstance(): PendingApplicationLongFIFragment {
            val fragment = PendingApplicationLongFIFragment()

            return fragment
        }
    }

    override fun createPresenter() {
        presenter = PendingApplicationLongFIPresenter(customService)
    }

    override fun getLayoutId(): Int = R.layout.fragment_pending_application_long_fi

    override fun getHomeButtonType(): BaseFragment.HomeButtonType = BaseFragment.HomeButtonType.MISSING

    override fun getTitle(): String? = getString(R.string.apply_for_credit)

    // The toolbar is placed into this fragment's own root view.
    override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? = view as ViewGroup?

    override fun shouldShowLogoutButton(): Boolean = true

    override fun shouldHandleHomeButtonPress(): Boolean = true

    override fun getToolbarTextColor(): Int = R.color.white

    // Returning null means this screen supplies no progress bar of its own.
    override fun getProgressBar(): ProgressBar? = null

    override fun getTrackingScreen(): FirebaseTracker.Screen {
        return FirebaseTracker.Screen.PendingApplication
    }

    override fun onResume() {
        super.onResume()
        // Data is requested on each resume, not only when the fragment is first created.
        presenter.loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // Header greeting with the user's name
        tv_name.text = String.format(getString(R.string.pending_application__header), presenter.userNameNeeded())

        // The tracking event is sent before the click is handed to the presenter.
        ll_container_email.setOnClickListener {
            FirebaseTracker.trackEvent(context, FirebaseTracker.Event.SendDocToEmail)
            presenter.onEmailClicked()
        }
    }

    override fun shouldShowOptionsMenu(): Boolean {
        return true
    }

    override fun populateDocuments(documents: List<String>?) {

        // Old rows are cleared first, so calling this again, for example after another resume,
        // does not duplicate documents.
        ll_container_documents.removeAllViews()
        // Each entry is the name of a string resource and is turned into its text before a row is
        // built.
        documents?.forEach { code ->
            initDocument(UtilKt.getStringResourceByName(code))
        }
    }

    override fun sendEmail() {
        // Using ACTION_SENDTO with a bare mailto: URI limits the handlers to email apps.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        // EXTRA_EMAIL expects an array of addresses, so the single address is wrapped in one.
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.sad_to_hear__email_address)))
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.pending_application_documents))
        startActivity(Intent.createChooser(intent, getString(R.string.pending_application__email_dialog_title)))
    }

    private fun initDocument(str: String) {

        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The row is inflated without a parent, so its root layout params are not applied and
        // addView gives it the container's defaults.
        val layout: View? = inflater.inflate(R.layout.component_document_row, null, false)

        val tvLabel: TextView? = layout?.findViewById(R.id.tv_document_label)
        tvLabel?.text = str
        ll_container_documents.addView(layout)
    }
}
