/*
 * Two static methods that mirror the contact method selection dialog listener: one for a cancelled
 * dialog and one for a selected method. Each takes the listener, the contactMethod string, a
 * ContactEntity and a senderTag, ignores them all and returns nothing. So a cancel or a selection
 * sent here has no effect.
 */
package app.contactmethod;

import fi.elrinix.dialog.ContactMethodSelectionDialog;
import fi.elrinix.service.contacts.ContactEntity;

/**
 * Both methods take the same parameters after the listener, so the cancel and select paths receive
 * identical data. Null is accepted for any argument, because none of them is read.
 */
public final class ContactMethodSelectionDialogListenerDefaults {

    /** Defaults for {@link ContactMethodSelectionDialog.ContactMethodSelectionDialogListener} interface defaults. */

    /** Defaults for {@link ContactMethodSelectionDialog.ContactMethodSelectionDialogListener#onContactMethodSelectionDialogOnDialogCanceled(String, ContactEntity, String)}. */
    public static void onContactMethodSelectionDialogOnDialogCanceled(final ContactMethodSelectionDialog.ContactMethodSelectionDialogListener listener,
                                                                      final String contactMethod, final ContactEntity
                                                                              contactEntity, final String senderTag){}


    /** Defaults for {@link ContactMethodSelectionDialog.ContactMethodSelectionDialogListener#onContactMethodSelectionDialogContactMethodSelected(String, ContactEntity, String)}. */
    public static void onContactMethodSelectionDialogContactMethodSelected(final ContactMethodSelectionDialog.ContactMethodSelectionDialogListener listener,
                                                                           final String contactMethod, final ContactEntity
                                                                                   contactEntity, final String senderTag){}


}
