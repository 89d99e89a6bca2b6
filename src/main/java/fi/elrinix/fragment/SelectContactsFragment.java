/*
 * Lets the user pick a phone-book contact and returns one of that contact's addresses to the host
 * activity as its result. onCreate registers the fragment with the contacts and payments services
 * and restores the search state, onViewCreated shows a progress dialog and asks the contacts
 * service to load the phone book, and onLoadPhoneBookContactsSuccess builds the adapter and
 * reapplies any open search. Picking a contact opens a ContactMethodSelectionDialog, and the
 * address chosen there reaches completeSelection, which sets the activity result and finishes the
 * activity. Search text from the options menu filters the adapter, and collapsing the search
 * clears that filter. Of the payment callbacks, only onConfirmPaymentSuccess has a body.
 */
package fi.elrinix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fi.elrinix.R;
import fi.elrinix.adapter.SelectContactsAdapter;
import fi.elrinix.base.BaseFragment;
import fi.elrinix.data.Account;
import fi.elrinix.data.Payment;
import fi.elrinix.data.PaymentTemplate;
import fi.elrinix.data.PaymentsSummary;
import fi.elrinix.dialog.ContactMethodSelectionDialog;
import fi.elrinix.service.contacts.ContactEntity;
import fi.elrinix.service.contacts.ContactsService;
import fi.elrinix.service.contacts.ContactsServiceListener;
import fi.elrinix.service.payments.PaymentsServiceListener;
import fi.elrinix.util.SearchViewUtil;
import fi.elrinix.util.Util;
import fi.elrinix.util.Validator;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectContactsFragment extends BaseFragment implements ContactsServiceListener
  , SelectContactsAdapter.SelectContactsAdapterListener
  , ContactMethodSelectionDialog.ContactMethodSelectionDialogListener
  , PaymentsServiceListener {
  public static final String TAG = SelectContactsFragment.class.getSimpleName();

  /**
   * Result extra keys carry the full class name as a prefix. completeSelection always sets the
   * contact id and exactly one of the email or phone keys.
   */
  public static final String EXTRA_CONTACT_ID = SelectContactsFragment.class.getName() + ".EXTRA_CONTACT_ID";
  public static final String EXTRA_EMAIL = SelectContactsFragment.class.getName() + ".EXTRA_EMAIL";
  public static final String EXTRA_PHONE = SelectContactsFragment.class.getName() + ".EXTRA_PHONE";

  /**
   * Bundle keys written in onSaveInstanceState and read back in onCreate.
   */
  public static final String STATE_SEARCH_EXPANDED    = SelectContactsFragment.class.getName() + ".STATE_SEARCH_EXPANDED";
  public static final String STATE_SEARCH_STRING      = SelectContactsFragment.class.getName() + ".STATE_SEARCH_STRING";

  /**
   * Set by the search item's expand and collapse listener and saved across recreation.
   * onCreateView and onLoadPhoneBookContactsSuccess use it to decide whether to reapply
   * searchQuery.
   */
  public boolean isSearchExpanded = false;
  /**
   * Null until the user types or state is restored. A restored null or missing value becomes ""
   * through the getString default.
   */
  public String searchQuery;

  public View viewRoot;

  public RecyclerView recyclerView;
  /**
   * Null until contacts arrive. searchForContacts and closeSearch check for this, so filtering
   * before the load finishes does nothing.
   */
  public SelectContactsAdapter contactsAdapter;

  /**
   * Static entry points that the anonymous menu listeners call with the fragment instance to reach
   * its private search methods.
   */
  public static void runContactSearch(SelectContactsFragment selectContactsFragment, String query) {
    selectContactsFragment.searchForContacts(query);
  }

  public static void resetSearch(SelectContactsFragment selectContactsFragment) {
    selectContactsFragment.closeSearch();
  }

  @Override
  public String getTitle() {
    return getString(R.string.title_screen_give_to);
  }

  @Override
  public boolean shouldHandleHomeButtonPress() {
    return true;
  }

  @Override
  public HomeButtonType getHomeButtonType() {
    return HomeButtonType.BACK;
  }

  @Override
  public ViewGroup getViewGroupToPutToolBarIfNeeded() {
    return (ViewGroup) viewRoot;
  }

  @Override
  public int getToolbarBackgroundColor() {
    return R.color.screen_payments_primary;
  }

  @Override
  public boolean shouldShowOptionsMenu() {
    return true;
  }

  public boolean isMenuEnabled() {
    return true;
  }

  @Override
  public void onPaymentsListUpdated(ArrayList<Payment> payments, Account account) {

  }

  @Override
  public void onRequestPaymentsSuccess(ArrayList<Payment> payments, Account account, String qString, boolean isForUpdate, String paymentStatus) {

  }

  @Override
  public void onRequestPaymentsFailed(int errId, Account account, String UIMessage, boolean isForUpdate) {

  }

  @Override
  public void requestPaymentsSummarySuccess(PaymentsSummary summary, Account account) {

  }

  @Override
  public void requestPaymentsSummaryFailed(int errId, Account account) {

  }

  @Override
  public void onValidatePaymentSuccess(Payment payment, Account account) {

  }

  @Override
  public void onValidatePaymentFailed(HashMap<String, String> failedFormIds, Account account) {

  }

  /**
   * Because the fragment listens to the payments service from onCreate until onDestroy, a
   * confirmed payment reported in that window closes the host activity.
   */
  @Override
  public void onConfirmPaymentSuccess(Payment payment) {
    if (getActivity() != null) {
      getActivity().finish();
    }
  }

  @Override
  public void onConfirmPaymentFailed(int errId, HashMap<String, String> failedIds, String UIMessage) {
  }

  @Override
  public void requestPaymentDetailsByPaymentIdFailed(HashMap<String, String> failedIds, String UIMessage, Account account) {

  }

  @Override
  public void cancelPaymentSuccess(Account account, Payment payment) {

  }

  @Override
  public void cancelPaymentFailed(int errId, Account account, Payment payment) {

  }

  public static SelectContactsFragment newInstance() {
    return new SelectContactsFragment();
  }

  @Override
  public void onPaymentAttachmentUploadSuccess(String attachmentName, String accountId, Uri attachmentUri) {
  }

  @Override
  public void onPaymentAttachmentUploadFailed(String attachmentName, String accountId, Uri attachmentUri) {
  }

  @Override
  public void sendPostSEPAPaymentNotificationFailed(int errId, Account account, Payment payment) {
  }

  @Override
  public void sendPostSEPAPaymentNotificationSuccess(Account account, Payment payment) {
  }

  @Override
  public void requestPaymentDetailsByPaymentIdSuccess(Payment payment, Account account) {
  }

  @Override
  public void requestPaymentTemplatesSuccess(Account account, ArrayList<PaymentTemplate> paymentTemplates) {
  }

  @Override
  public void requestPaymentTemplatesFailed(Account account) {
  }

  @Override
  public void createPaymentTemplateSuccess(Account account, Payment payment) {
  }

  @Override
  public void createPaymentTemplateFailed(HashMap<String, String> failedIds, Account account, Payment payment) {
  }

  @Override
  public void deletePaymentTemplateSuccess(Account account, PaymentTemplate paymentTemplate) {
  }

  @Override
  public void deletePaymentTemplateFailed(Account account, PaymentTemplate paymentTemplate) {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Each addListener here has a matching removeListener in onDestroy.
    customService.getContactsService().addListener(this);
    customService.getPaymentsService().addListener(this);

    // On first creation the search fields keep their defaults: false and null.
    if (savedInstanceState != null) {
      isSearchExpanded = savedInstanceState.getBoolean(STATE_SEARCH_EXPANDED, false);
      searchQuery = savedInstanceState.getString(STATE_SEARCH_STRING, "");
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The inflated root is also handed out by getViewGroupToPutToolBarIfNeeded as the toolbar
    // container.
    viewRoot = inflater.inflate(R.layout.fragment_select_contact, null);

    recyclerView = viewRoot.findViewById(R.id.select_contact_list);
    // Tells RecyclerView that adapter content changes do not alter the list's own size.
    recyclerView.setHasFixedSize(true);
    LinearLayoutManager linearLayoutManagerVertical
      = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(linearLayoutManagerVertical);

    // If the adapter has not been built yet, this call does nothing. The same query is applied
    // again once contacts arrive in onLoadPhoneBookContactsSuccess.
    if (isSearchExpanded) {
      searchForContacts(searchQuery);
    }

    return viewRoot;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The dialog stays up until onLoadPhoneBookContactsSuccess hides it. The contacts reload each
    // time a view is created.
    setProgressDialogVisible(getActivity(), true);
    customService.getContactsService().loadPhoneBookContacts();
  }


  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // isMenuEnabled returns true in this class, so this branch is taken only if a subclass
    // overrides it.
    if (!isMenuEnabled()) {
      super.onCreateOptionsMenu(menu, inflater);
      return;
    }

    inflater.inflate(R.menu.menu_select_contact, menu);
    MenuItem searchItem = menu.findItem(R.id.menu_btn_search);
    // Without an attached activity the menu is still inflated, but search is not wired to it.
    if (getActivity() != null) {
      SearchViewUtil.setupActionBarSearch(
        getActivity(),
        searchItem,
        menu,
        searchQuery,
        isSearchExpanded,
        false,
        getString(R.string.hint_search_statement),
        true,
        false,
        new SearchView.OnQueryTextListener() {
          @Override
          public boolean onQueryTextSubmit(String s) {
            // Submitting and every keystroke both filter immediately, so the list narrows as the
            // user types. Returning true marks the event as handled.
            searchQuery = s;
            runContactSearch(SelectContactsFragment.this, searchQuery);
            return true;
          }

          @Override
          public boolean onQueryTextChange(String s) {
            searchQuery = s;
            runContactSearch(SelectContactsFragment.this, searchQuery);
            return true;
          }
        }, new MenuItemCompat.OnActionExpandListener() {
          @Override
          public boolean onMenuItemActionExpand(MenuItem item) {
            isSearchExpanded = true;
            return true;
          }

          @Override
          public boolean onMenuItemActionCollapse(MenuItem item) {
            // Collapsing resets the query to "" and refilters, so the full list shows again, and
            // "" is what gets saved.
            isSearchExpanded = false;
            resetSearch(SelectContactsFragment.this);
            return true;
          }
        });
    }

    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public void onDestroy() {
    customService.getContactsService().removeListener(this);
    customService.getPaymentsService().removeListener(this);
    super.onDestroy();
  }

  private void searchForContacts(String s) {
    if (contactsAdapter != null) {
      contactsAdapter.getFilter().filter(s);
    }
  }

  private void closeSearch() {
    searchQuery = "";
    if (contactsAdapter != null) {
      contactsAdapter.getFilter().filter(searchQuery);
    }
  }

  private void completeSelection(String address, ContactEntity contact) {
    if (TextUtils.isEmpty(address) || contact == null) {
      getActivity().setResult(Activity.RESULT_OK, null);
    } else {
      Intent returnIntent = new Intent();
      // Any address that Validator does not report as OK is treated as a phone number.
      boolean isEmail = Validator.isEmailValid(address) == Validator.OK ? true : false;

      returnIntent.putExtra(EXTRA_CONTACT_ID, contact.getIdentifier());
      returnIntent.putExtra(isEmail ? EXTRA_EMAIL : EXTRA_PHONE, address);

      getActivity().setResult(Activity.RESULT_OK, returnIntent);
    }

    getActivity().finish();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putBoolean(STATE_SEARCH_EXPANDED, isSearchExpanded);
    outState.putString(STATE_SEARCH_STRING, searchQuery);
  }

  @Override
  public void onLoadPhoneBookContactsSuccess(ArrayList<ContactEntity> contacts) {
    // The progress dialog is hidden even when contacts is null, in which case no adapter is set
    // and the list stays empty.
    setProgressDialogVisible(getActivity(), false);
    if (contacts != null) {
      // Each successful load replaces the adapter, so the saved query is reapplied to the new one
      // when search is open.
      contactsAdapter = new SelectContactsAdapter(contacts, getActivity(), this);
      recyclerView.setAdapter(contactsAdapter);
      if (isSearchExpanded) {
        searchForContacts(searchQuery);
      }
    }
  }

  @Override
  public void onContactPicked(ContactEntity contact) {
    // The dialog receives only the contact identifier. It can reach the contacts service through
    // onContactMethodSelectionDialogGetContactsService.
    ContactMethodSelectionDialog dialog = ContactMethodSelectionDialog.newInstance(contact.getIdentifier());
    Util.showDialogFragment(getActivity(), dialog, "TAGn+7", this, 0, 3);
  }

  @Override
  public void onRequestGetRecentContactsSuccess(ArrayList<ContactEntity> contacts, boolean isPartialUpdate) {
  }

  @Override
  public void onRequestHideUnhideUserFromOthersSuccess(boolean isShow) {
  }

  @Override
  public void onRequestGetRecentContactsFailed(HashMap<String, String> errs) {
  }

  @Override
  public void onContactMethodSelectionDialogContactMethodSelected(String address, ContactEntity contact, String dialogUuid) {
    // The chosen address ends the selection. Cancelling the dialog does nothing, so the user stays
    // on the list.
    completeSelection(address, contact);
  }

  @Override
  public void onContactMethodSelectionDialogOnDialogCanceled(String address, ContactEntity contact, String dialogUuid) {

  }

  @Override
  public ContactsService onContactMethodSelectionDialogGetContactsService() {
    return customService.getContactsService();
  }

  @Override
  public void onNewClicked() {
    // Passing nulls makes completeSelection finish with RESULT_OK and no data.
    completeSelection(null, null);
  }

  @Override
  public void onRequestUploadAllHashesSuccess(ArrayList<ContactEntity> contacts, boolean isForUpdate) {
  }

}
