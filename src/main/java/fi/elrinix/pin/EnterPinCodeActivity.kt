/*
 * Hosts EnterPinCodeFragment in the shared base layout, and turns the back button into an app
 * restart with logout.
 */
package fi.elrinix.pin

import android.os.Bundle

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseActivity
import fi.elrinix.util.Log
import fi.elrinix.util.Util

class EnterPinCodeActivity: BaseActivity() {

    companion object {
        val TAG = EnterPinCodeActivity::class.java.simpleName
        val TAG_FRAGMENT_ENTER_PIN_CODE = TAG + ".TAG_FRAGMENT_ENTER_PIN_CODE"
    }

    /**
     * Back does not simply close this screen; the user is sent through Util.restartAppAndLogout
     * instead.
     */
    override fun onBackPressed() {
        Log.d(TAG, "onBackPressed()")
        Util.restartAppAndLogout(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG,"Activity onCreate")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_layout_layout)
        setupMainFragment()
    }

    fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_ENTER_PIN_CODE, R.id.container_base_layout_fragment_container)
    }

    /**
     * Maps a fragment tag to a new fragment. Only TAG_FRAGMENT_ENTER_PIN_CODE yields one; every
     * other tag returns null.
     */
    override fun createFragment(tag: String): Fragment? {
        return when (tag) {
            TAG_FRAGMENT_ENTER_PIN_CODE -> EnterPinCodeFragment.newInstance()
            else ->  null
        }
    }

}
