/*
 * Hosts the tag change list screen. It reads the current tag id, a serialized transaction and a
 * type from the launching intent. It builds the list fragment from these, with itself as the
 * ChangeTagIF callback. When a tag is picked, it returns that tag's id as an OK result and closes.
 */
package fi.elrinix.moneyplanning

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import fi.elrinix.R
import fi.elrinix.moneyplanning.model.PocoTag
import fi.elrinix.util.Log

class ChangeTagListActivity : TagsListActivity(), ChangeTagIF {

    private val TAG = ChangeTagListActivity::class.java.simpleName
    private val TAG_FRAGMENT_CHANGE_TAG_LIST = TAG + "TAG_FRAGMENT_CHANGE_TAG_LIST"

    /**
     * Long.MIN_VALUE stays here until onCreate reads the intent; any value of zero or below makes
     * the screen close.
     */
    private var selectedTagId: Long = Long.MIN_VALUE
    private var selectedTransactionType: Int = -1
    private var selectedTransactionGson: String = ""

    override fun createFragment(qualifiedTag: String): Fragment? {

        when (qualifiedTag) {
            TAG_FRAGMENT_CHANGE_TAG_LIST -> {

                return ChangeTagListFragment.newInstance(
                        ChangeTagListPresenter(),
                        selectedTagId,
                        selectedTransactionGson,
                        selectedTransactionType,
                        this
                )
            }
        }
        // Any other fragment tag is handled by the base activity.
        return super.createFragment(qualifiedTag)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG, "onCreate()")
        // The `!!` calls throw if the intent has no extras or no transaction string; a missing tag
        // id reads as 0, which closes the screen below.
        selectedTagId = intent.extras!!.getLong(SELECTED_TAG)
        selectedTransactionGson = intent.extras!!.getString(SELECTED_TRANSACTION_GSON)!!
        selectedTransactionType = intent.extras!!.getInt(SELECTED_TRANSACTION_TYPE)

        // The fields are filled before this call, so anything the base onCreate builds from them
        // sees the intent values.
        super.onCreate(savedInstanceState)

        // Nothing to change without a valid selected tag
        if (selectedTagId <= 0) {
            finish()
        }

    }

    override fun onTagSelected(tag: PocoTag) {
        val intent = Intent()
        // The result uses the same SELECTED_TAG key as the incoming extra.
        intent.putExtra(SELECTED_TAG, tag.tagId)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun setupMainFragment() {
        showFragment(TAG_FRAGMENT_CHANGE_TAG_LIST, R.id.container_base_layout_fragment_container);
    }

    companion object {
        const val SELECTED_TAG = "SELECTED_TAG"
        const val SELECTED_TRANSACTION_GSON = "SELECTED_TRASACTION_GSON"
        const val SELECTED_TRANSACTION_TYPE = "SELECTED_TRANSACTION_TYPE"
        const val TYPE_TRANSACTION_ENTITY = 0
        const val TYPE_TAG_EXPENSE = 1
    }
}
