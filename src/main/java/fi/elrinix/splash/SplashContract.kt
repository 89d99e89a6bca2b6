/*
 * Defines the contract between the splash view and its presenter, a callback for profile and token
 * results, and a data source that takes the CustomService used for requests. Callback and
 * DataSource methods have empty default bodies, so implementers override only what they use.
 */
package fi.elrinix.splash

import fi.elrinix.base.BaseDataSource
import fi.elrinix.base.BasePresenter
import fi.elrinix.base.BaseView
import fi.elrinix.data.ProfileV2
import fi.elrinix.service.CustomService

interface SplashContract {

    interface View: BaseView {

        fun showAppUpdateView() {}

        fun showNextScreen(profile: ProfileV2?)

        fun showError()
    }

    interface Presenter: BasePresenter<View> {

        fun loadProfile()

        fun updateAccessToken()
    }

    interface Callback {

        fun onProfileLoaded(error: Boolean = false) {}

        fun onAccessTokenUpdated(error: Boolean = false) {}
    }

    interface DataSource: BaseDataSource {

        fun getProfile(customService: CustomService?) {}

        fun updateAccessToken(customService: CustomService?) {}
    }
}
