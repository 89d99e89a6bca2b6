/*
 * Hosts the identify-yourself screen in the base layout: setupMainFragment asks the base activity
 * to show the fragment registered under TAG_FRAGMENT_IDENTIFY_YOURSELF, and createFragment builds
 * it for that tag.
 */
package fi.elrinix.signup.indentifyyourself

import androidx.fragment.app.Fragment

import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity

class IdentifyYourselfActivity: BaseLayoutActivity() {

  companion object {
    val TAG: String = IdentifyYourselfActivity::class.java.name

    val TAG_FRAGMENT_IDENTIFY_YOURSELF = TAG + "TAG_FRAGMENT_IDENTIFY_YOURSELF"
  }

  override fun createFragment(tag: String): Fragment? {
    return when(tag) {
      TAG_FRAGMENT_IDENTIFY_YOURSELF -> IdentifyYourselfFragment.newInstance()
      else -> null
    }
  }

  override fun setupMainFragment() {
    showFragment(TAG_FRAGMENT_IDENTIFY_YOURSELF, R.id.container_base_layout_fragment_container)
  }

}
