package contacts;

import fi.elrinix.service.contacts.ContactsServiceListener;

import java.util.ArrayList;
import java.util.HashMap;

// No-op default implementations of the ContactsServiceListener callbacks.
public final class ContactsListenerDefaults {

  /**
   * Each method takes the listener first and ignores every argument, so an
   * implementation only has to override the events it actually handles.
   */
  public static void onRequestGetRecentContactsSuccess(ContactsServiceListener listener,
      ArrayList contacts, boolean needLoadMore) {
  }

  public static void onRequestGetRecentContactsFailed(ContactsServiceListener listener,
      HashMap error) {
  }

  public static void onLoadPhoneBookContactsSuccess(ContactsServiceListener listener,
      ArrayList contacts) {
  }

  public static void onRequestUploadAllHashesSuccess(ContactsServiceListener listener,
      ArrayList contacts, boolean needLoadMore) {
  }

  public static void onRequestHideUnhideUserFromOthersSuccess(ContactsServiceListener listener,
      boolean onlyById) {
  }
}
