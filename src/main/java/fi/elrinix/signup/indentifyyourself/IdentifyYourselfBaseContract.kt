/*
 * Declares the shared view, presenter and data-source contracts for the identity verification
 * screens. The view opens the WelleVex permission and verification screens, the presenter takes
 * activity results and exposes the token and event steps, and the data source sends the matching
 * requests through a nullable CustomService.
 */
package fi.elrinix.signup.indentifyyourself

import android.app.Activity
import android.content.Intent

import fi.elrinix.base.BaseDataSource
import fi.elrinix.base.BaseSignUpPresenterImpl
import fi.elrinix.base.BaseSignUpView
import fi.elrinix.service.CustomService

interface IdentifyYourselfBaseContract {

    interface View : BaseSignUpView {
        /**
         * These default no-op bodies let views without these screens skip them;
         * IdentifyYourselfBaseFragment overrides both.
         */
        fun showWelleVexPermissionsInfo() {

        }

        fun startWelleVexVerification(intent: Intent, requestCode: Int) {

        }

        fun getViewActivity(): Activity?
    }

    /**
     * Because the type parameter is in-projected, a presenter typed for the general BaseSignUpView
     * can stand where one for a narrower view type is expected.
     */
    interface Presenter<in BASE_SIGN_UP_VIEW : BaseSignUpView> : BaseSignUpPresenterImpl<BASE_SIGN_UP_VIEW> {
        fun getWelleVexVerificationToken()
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
        fun getLatestWelleVexToken(): String
        fun welleVexActivityFailed(errorId: String?)
        fun sendWelleVexVerificationSuccessEvent(verificationId: String)
        fun sendWelleVexVerificationFailedEvent(verificationError: String?)
        fun sendTupasInfoSeen()
    }

    interface DataSource : BaseDataSource {
        fun requestWelleVexVerificationToken(customService: CustomService?)
        fun sendWelleVexVerificationSuccessEvent(customService: CustomService?, verificationId: String)
        fun sendWelleVexVerificationFailedEvent(customService: CustomService?, verificationId: String, verificationError: String?)
        fun sendTupasInfoSeen(customService: CustomService?)
    }
}
