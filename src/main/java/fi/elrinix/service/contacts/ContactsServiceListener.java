package fi.elrinix.service.contacts;

import fi.elrinix.service.BaseServiceListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Result callbacks from the contacts service; the recent-contacts failure passes a
 * string-to-string log map.
 */
public interface ContactsServiceListener extends BaseServiceListener {

    void onLoadPhoneBookContactsSuccess(ArrayList<ContactEntity> contactList);

    void onRequestGetRecentContactsFailed(HashMap<String, String> logList);

    void onRequestGetRecentContactsSuccess(ArrayList<ContactEntity> contacts, boolean isComplete);

    void onRequestHideUnhideUserFromOthersSuccess(boolean b);

    void onRequestUploadAllHashesSuccess(ArrayList<ContactEntity> mContactList, boolean isSuccess);

}
