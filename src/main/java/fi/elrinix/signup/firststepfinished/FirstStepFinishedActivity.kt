/*
 * Hosts one signup screen: setupMainFragment asks the base activity to show a fragment by tag in
 * the base layout's container, and createFragment builds that fragment for the tag.
 */
package fi.elrinix.signup.firststepfinished

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

class FirstStepFinishedActivity : BaseLayoutActivity() {

    companion object {
        val TAG = FirstStepFinishedActivity::class.java.name
        /**
         * The tag is prefixed with the class name, and createFragment must match this exact
         * string.
         */
        val TAG_FRAGMENT_FIRST_STEP_FINISHED = TAG + "TAG_FRAGMENT_FIRST_STEP_FINISHED"
    }


    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_FIRST_STEP_FINISHED, R.id.container_base_layout_fragment_container)
    }


    override fun createFragment(tag: String): Fragment? {
        return when (tag) {
            TAG_FRAGMENT_FIRST_STEP_FINISHED -> FirstStepFinishedFragment.newInstance()
            else -> null
        }
    }

}
