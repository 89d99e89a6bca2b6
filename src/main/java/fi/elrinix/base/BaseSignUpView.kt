/*
 * Extends BaseView with naming the host activity and switching to another activity class.
 */
package fi.elrinix.base

interface BaseSignUpView : BaseView {
    fun getActivitySimpleName(): String?

    fun showNextView(signUpClass: Class<*>)
}
