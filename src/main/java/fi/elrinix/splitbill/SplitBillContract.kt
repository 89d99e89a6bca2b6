/*
 * Declares the split-bill view and presenter roles: the presenter pushes the user profile and
 * selected account into the view, which accepts either as null.
 */
package fi.elrinix.splitbill

import fi.elrinix.base.BasePresenter
import fi.elrinix.base.BaseView
import fi.elrinix.data.Account
import fi.elrinix.data.ProfileV2

interface SplitBillContract{
    interface View:BaseView{
        fun showUserProfile(profileV2: ProfileV2?)
        fun showUserAccount(account: Account?)
    }
    interface Presenter:BasePresenter<View>
    interface DataSource
    interface Callback
}
