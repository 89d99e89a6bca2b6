/*
 * Loads every country with its dialing code, filters the list against the search query and shows
 * the matching names in a RecyclerView. On view creation, a coroutine on the main dispatcher
 * builds the country list on a background dispatcher, then filters it and attaches the adapter.
 * Each query change or submit reruns the filter, which refills searchItems in place; the adapter
 * holds that same list, so it sees the new contents after notifyDataSetChanged. Tapping a row sets
 * an OK result with the country name, its code and the target id, then finishes the activity. The
 * toolbar's left and right icons both finish without setting a result.
 */
package fi.elrinix.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.util.CountriesUtil
import fi.elrinix.util.PhoneUtils
import fi.elrinix.util.SimpleSearchToolbarUtil
import fi.elrinix.util.gone
import fi.elrinix.util.visible
import fi.elrinix.view.components.SimpleSearchToolbar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/*
 * Lets the user search a country by name or dialing code and
 * returns the chosen country to the calling activity.
 */
class CountrySearchFragment : BaseFragment() {

  private var targetId: String? = null
  private var searchString: String? = null
  /**
   * Holds the full country list, filled only when loading finishes, so a filter run before that
   * finds no matches.
   */
  private val allCountries: MutableList<CountryData> = mutableListOf()
  /**
   * Its children are cancelled in onDestroyView, so the loading coroutine cannot touch the view
   * after it is destroyed. The scope itself stays usable for the next view.
   */
  private val scope = CoroutineScope(Dispatchers.Main)

  /**
   * Holds the filtered names shown by the adapter; it is changed in place and never reassigned,
   * because initRv hands this same instance to the adapter.
   */
  private var searchItems: MutableList<String> = mutableListOf()

  override fun getHomeButtonType(): HomeButtonType = HomeButtonType.BACK


  /**
   * Returns the fragment's root view, which is null before onCreateView and after the view is
   * destroyed.
   */
  override fun getViewGroupToPutToolBarIfNeeded(): ViewGroup? = view as ViewGroup?

  fun getBackgroundColorRes(): Int = R.color.white

  override fun getTitle(): String? = ""

  fun isToolbarVisible(): Boolean = false

  fun hasCustomToolbar(): Boolean = true

  override fun onCreateView(
          inflater: LayoutInflater,
          container: ViewGroup?,
          savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_search, container, false)
  }

  override fun onDestroyView() {
    scope.coroutineContext.cancelChildren()
    super.onDestroyView()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    initAdapterAndSearchView()
    targetId = arguments?.getString(TARGET_ID)
    requireView().findViewById<SimpleSearchToolbar>(R.id.simple_search_toolbar).setHintText(getString(R.string.hint_address_country))
    requireView().findViewById<SimpleSearchToolbar>(R.id.simple_search_toolbar).findViewById<ImageView>(R.id.iv_left_icon).setOnClickListener { activity?.finish() }
    requireView().findViewById<SimpleSearchToolbar>(R.id.simple_search_toolbar).findViewById<ImageView>(R.id.iv_right_icon).setOnClickListener { activity?.finish() }
    context?.apply {
      requireView().findViewById<SimpleSearchToolbar>(R.id.simple_search_toolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.paleGrey))
    }
  }

  /**
   * The query listener is installed before loading, so text typed during the load is stored in
   * searchString, and setSearchString(searchString) applies it once the list is ready. The adapter
   * is attached only after that filtering, so earlier notifyDataSetChanged calls find no adapter
   * and do nothing.
   */
  private fun initAdapterAndSearchView(): Job = scope.launch {
    initSearchView()
    val sv = requireView().findViewById<SearchView>(R.id.search_view)
    sv?.requestFocus()
    requireView().findViewById<ProgressBar>(R.id.progress)?.visible()
    // Country data is built off the main thread
    val loaded = withContext(Dispatchers.Default) {
      val result = mutableListOf<CountryData>()
      val countriesList = CountriesUtil.getAllCountries()
      countriesList?.forEach { countryName ->
        val countryCode = CountriesUtil.getCountryCodeByCountryName(countryName)
        val dialingCode = PhoneUtils.getPhoneCodeFromCountryAbbreviation(countryCode)
        val country = CountryData(countryName, dialingCode)
        result.add(country)
      }
      result
    }
    // Clearing before addAll keeps a second view creation from duplicating every country.
    allCountries.clear()
    allCountries.addAll(loaded)
    setSearchString(searchString)

    requireView().findViewById<ProgressBar>(R.id.progress)?.gone()
    initRv()
  }

  private fun initRv() {
    requireView().findViewById<RecyclerView>(R.id.rv_search_items)?.apply {
      layoutManager = LinearLayoutManager(this@CountrySearchFragment.context)
    }

    requireView().findViewById<RecyclerView>(R.id.rv_search_items)?.apply {
      adapter = CountrySearchAdapter(searchItems, requireContext()) {
        val intent = Intent()
        intent.putExtra(COUNTRY, it)
        intent.putExtra(COUNTRY_CODE, CountriesUtil.getCountryCodeByCountryName(it))
        intent.putExtra(TARGET_ID, targetId)
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
      }
    }
  }

  private fun initSearchView() {
    SimpleSearchToolbarUtil.initSearchView(requireActivity(), requireView().findViewById<SearchView>(R.id.search_view), object : SearchView.OnQueryTextListener {
      override fun onQueryTextChange(query: String): Boolean {
        setSearchString(query)
        return true
      }

      override fun onQueryTextSubmit(query: String): Boolean {
        setSearchString(query)
        return true
      }
    })
  }

  private fun setSearchString(value: String?) {
    searchString = value
    searchItems.clear()
    // Walks a copy of allCountries and keeps case-insensitive substring matches on the name or the
    // dialing code, using the trimmed query. For example, "fin" keeps "Finland", and "35" keeps
    // any country whose dialing code contains 35. A null or blank query keeps every country.
    allCountries.toList().forEach {
      if (value == null || value.isBlank() ||
              it.countryName.toLowerCase().contains(value.toLowerCase().trim()) || it.dialingCode.toLowerCase().contains(value.toLowerCase().trim())) {
        searchItems.add(it.countryName)
      }
    }
    requireView().findViewById<RecyclerView>(R.id.rv_search_items)?.adapter?.notifyDataSetChanged()
  }

  companion object {
    val TAG: String = CountrySearchFragment::class.java.name
    val COUNTRY: String = "$TAG.country"
    val COUNTRY_CODE: String = "$TAG.country_code"
    val TARGET_ID: String = "$TAG.TARGET_ID"
    /**
     * With a null targetId the fragment gets no arguments, so onViewCreated reads a null TARGET_ID
     * and the result intent carries null for it.
     */
    fun newInstance(targetId: String?): CountrySearchFragment {
      targetId?.apply {
        val b = Bundle()
        b.putString(TARGET_ID, this)
        val fragment = CountrySearchFragment()
        fragment.arguments = b
        return fragment
      }
      return CountrySearchFragment()
    }
  }
}
