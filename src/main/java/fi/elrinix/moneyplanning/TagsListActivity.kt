/*
 * Hosts the tag list screen: when the base activity asks for its main fragment, it shows the
 * fragment under one fixed key, and createFragment turns that key into a TagsListFragment wired to
 * a new TagsListPresenter.
 */
package fi.elrinix.moneyplanning

import android.os.Bundle
import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.base.BaseLayoutActivity
import fi.elrinix.util.Log

open class TagsListActivity : BaseLayoutActivity() {
    private val TAG = TagsListActivity::class.java.simpleName
    /**
     * Key that setupMainFragment passes to showFragment and that createFragment then matches.
     */
    private val TAG_FRAGMENT_TAGS_LIST = TAG + "TAG_FRAGMENT_STATEMENT"

    /**
     * Only the tags-list key produces a fragment; any other key returns null.
     */
    override fun createFragment(tag: String): Fragment? {
        val fragment: Fragment?
        if (TAG_FRAGMENT_TAGS_LIST == tag) {
            fragment = TagsListFragment.newInstance(TagsListPresenter())
        } else {
            fragment = null
        }
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG, "onCreate()")
        super.onCreate(savedInstanceState)
    }

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_TAGS_LIST, R.id.container_base_layout_fragment_container)
    }
}
