package contacts;

import fi.elrinix.service.contacts.ContactsServiceListener;

import java.util.ArrayList;
import java.util.HashMap;

// No-op default implementations of the ContactsServiceListener callbacks.
public final class ContactsListenerDefaults {

  /**
   * Each $default$ method takes the listener first and ignores every argument, so an
   * implementation only has to override the events it actually handles.
   */
  public static void $default$onRequestGetRecentContactsSuccess(ContactsServiceListener listener,
      ArrayList contacts, boolean needLoadMore) {
  }

  public static void $default$onRequestGetRecentContactsFailed(ContactsServiceListener listener,
      HashMap error) {
  }

  public static void $default$onLoadPhoneBookContactsSuccess(ContactsServiceListener listener,
      ArrayList contacts) {
  }

  public static void $default$onRequestUploadAllHashesSuccess(ContactsServiceListener listener,
      ArrayList contacts, boolean needLoadMore) {
  }

  public static void $default$onRequestHideUnhideUserFromOthersSuccess(ContactsServiceListener listener,
      boolean onlyById) {
  }
}
