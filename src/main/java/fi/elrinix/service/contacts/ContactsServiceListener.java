/*
 * Callback interface for contact operations. Every callback has a default body that passes this
 * listener and its arguments to the same-named static method in ContactsListenerDefaults. As a
 * result, implementers override only the events they handle.
 */
package fi.elrinix.service.contacts;

import fi.elrinix.service.BaseServiceListener;

import contacts.ContactsListenerDefaults;

import java.util.ArrayList;
import java.util.HashMap;

public interface ContactsServiceListener extends BaseServiceListener {

    default void onLoadPhoneBookContactsSuccess(ArrayList<ContactEntity> contactList) {
        ContactsListenerDefaults.onLoadPhoneBookContactsSuccess(this, contactList);
    }

    /**
     * Failure arrives as a map of string entries rather than an exception, and the default
     * forwards it unchanged.
     */
    default void onRequestGetRecentContactsFailed(HashMap<String, String> logList) {
        ContactsListenerDefaults.onRequestGetRecentContactsFailed(this, logList);
    }

    default void onRequestGetRecentContactsSuccess(ArrayList<ContactEntity> contacts, boolean isComplete) {
        ContactsListenerDefaults.onRequestGetRecentContactsSuccess(this, contacts, isComplete);
    }

    default void onRequestHideUnhideUserFromOthersSuccess(boolean b) {
        ContactsListenerDefaults.onRequestHideUnhideUserFromOthersSuccess(this, b);
    }

    /**
     * The isSuccess flag travels alongside the list.
     */
    default void onRequestUploadAllHashesSuccess(ArrayList<ContactEntity> mContactList, boolean isSuccess) {
        ContactsListenerDefaults.onRequestUploadAllHashesSuccess(this, mContactList, isSuccess);
    }

}
