/*
 * Lists contacts from the contacts service in a ListView. onCreateView registers the fragment as a
 * ContactsServiceListener and fills a ContactsAdapter with the service's current values.
 * onLoadPhoneBookContactsSuccess later pushes fresh lists through handleContactLoaded, and
 * onDestroy unregisters. Only the phone-book success callback acts; the other listener callbacks
 * are empty.
 */
package fi.elrinix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import fi.elrinix.R;
import fi.elrinix.adapter.ContactsAdapter;
import fi.elrinix.base.BaseFragment;
import fi.elrinix.service.contacts.ContactEntity;
import fi.elrinix.service.contacts.ContactsServiceListener;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactsFragment extends BaseFragment implements ContactsServiceListener {
    public static final String TAG = ContactsFragment.class.getSimpleName();
    public ListView listView;
    public View progressBar;

    private void handleContactLoaded(ArrayList<ContactEntity> contactEntityArrayList) {
        // Returns early when the fragment is detached or its list, adapter or progress bar is not
        // yet set up, so a callback at those times changes nothing.
        if (getActivity() == null) return;
        if (listView == null || listView.getAdapter() == null || progressBar == null)
            return;
        // Reuses the adapter created in onCreateView instead of building a new one; the cast
        // assumes that adapter is a ContactsAdapter.
        ContactsAdapter adapter = ((ContactsAdapter) listView.getAdapter());
        adapter.setContacts(contactEntityArrayList, getActivity());
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    public static ContactsFragment newInstance() {
        return new ContactsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.fragment_contacts, null);
        progressBar = viewRoot.findViewById(R.id.progressbar_contacts);
        listView = (ListView) viewRoot.findViewById(R.id.list_contacts);
        // This registration pairs with removeListener in onDestroy.
        customService.getContactsService().addListener(this);
        ArrayList<ContactEntity> contactEntityArrayList = customService.getContactsService().getContactEntitiesValues(false);
        ContactsAdapter adapter = new ContactsAdapter(contactEntityArrayList, getActivity());
        listView.setAdapter(adapter);
        // An empty initial list shows the progress bar in place of the list.
        if (contactEntityArrayList.size() > 0) {
            progressBar.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
        handleContactLoaded(contactEntityArrayList);
        return viewRoot;
    }

    @Override
    public void onDestroy() {
        customService.getContactsService().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onLoadPhoneBookContactsSuccess(ArrayList<ContactEntity> list) {
        handleContactLoaded(list);
    }

    /**
     * Recent-contacts, hide/unhide and hash-upload callbacks are ignored by this screen.
     */
    @Override
    public void onRequestGetRecentContactsFailed(HashMap<String, String> errorMap) {

    }

    @Override
    public void onRequestGetRecentContactsSuccess(ArrayList<ContactEntity> list, boolean a) {

    }

    @Override
    public void onRequestHideUnhideUserFromOthersSuccess(boolean a) {

    }

    @Override
    public void onRequestUploadAllHashesSuccess(ArrayList<ContactEntity> list, boolean a) {

    }
}
