/*
 * Shows the tag list screen. In onCreateView it attaches itself to the presenter, builds the list
 * and adapter, and then asks the presenter to load data. The presenter later pushes the tags back
 * through setTagsList, and taps on rows travel from the adapter to this fragment and then to the
 * presenter.
 */
package fi.elrinix.moneyplanning

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.moneyplanning.model.PocoTag

open class TagsListFragment : BaseFragment(), ItemClickListener<PocoTag>, TagsListContract.View {
    private lateinit var rvTagsList: RecyclerView
    lateinit var tagsListAdapter: TagsListAdapter
    lateinit var viewRoot: View
    open lateinit var presenter: TagsListContract.Presenter

    companion object {
        /**
         * The presenter is assigned directly rather than through arguments, so it must be supplied
         * through this factory.
         */
        fun newInstance(presenter: TagsListContract.Presenter): TagsListFragment {
            val fragment = TagsListFragment()
            fragment.presenter = presenter

            return fragment
        }
    }

    /**
     * Overridable hook that lets subclasses supply their own adapter; it needs the fragment to be
     * attached to a context.
     */
    open fun getAdapter(): TagsListAdapter {
        return TagsListAdapter(context!!, this)
    }

    open fun initList() {
        rvTagsList = viewRoot.findViewById(R.id.recycler_tags)
        rvTagsList.layoutManager = LinearLayoutManager(activity)
        tagsListAdapter = getAdapter()
        rvTagsList.adapter = tagsListAdapter
    }

    fun initPresenter() {
        presenter.attach(this)
    }

    /**
     * Order matters: the view is attached before loading so the callback can reach it, and
     * initList creates tagsListAdapter before setTagsList uses it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewRoot = inflater!!.inflate(R.layout.fragment_tags_list, container, false)
        initPresenter()
        initList()

        presenter.loadData()
        return viewRoot
    }

    /**
     * Detaching clears the presenter's view reference, so later repository callbacks find no view.
     */
    override fun onDestroy() {
        presenter.detach()
        super.onDestroy()
    }

    override fun onNetworkFailed() {
        super.onNetworkConnectionFailed()
    }

    override fun onNetworkFailedCredentialsError() {
        super.onNetworkConnectionFailedCredentialsError()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onItemClicked(item: PocoTag) {
        presenter.itemClicked(item)
    }

    override fun showCustomTagLimitExceededDialog() {

    }

    /**
     * Repository callbacks may not arrive on the main thread, so only the refresh is posted to the
     * UI thread; if there is no activity, the list is stored but not redrawn.
     */
    override fun setTagsList(tagsList: List<PocoTag>) {
        tagsListAdapter.tagsList = tagsList
        if (activity != null) activity?.runOnUiThread {
            tagsListAdapter.updateTagsList()
        }
    }
}
