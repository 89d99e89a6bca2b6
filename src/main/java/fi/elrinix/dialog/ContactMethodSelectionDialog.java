/*
 * Lets the user pick one contact method of a contact, or picks it automatically when no choice is
 * needed. The listener, taken from the target fragment or else the activity, supplies the
 * ContactsService in onCreateDialog. It then receives either the selected method or a cancel
 * notice, together with the contact and this fragment's tag. init decides the path: no methods
 * shows a toast, and a single method or a first poco method is reported at once. Otherwise a
 * MaterialDialog list is built, and only on that path are the default fields filled.
 */
package fi.elrinix.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;

import app.util.CommonUtils;

import fi.elrinix.service.contacts.ContactEntity;
import fi.elrinix.service.contacts.ContactsService;
import fi.elrinix.util.FontUtil;
import fi.elrinix.util.UIUtil;

import java.util.ArrayList;

public class ContactMethodSelectionDialog extends DialogFragment {


    /**
     * Key for the contact identifier stored by newInstance and read by init to look the contact
     * up.
     */
    public static final String ARG_CONTACT_IDENTIFIER = CommonUtils.appendClassName(
            ContactMethodSelectionDialog.class,
            new StringBuilder(),
            ".ARG_CONTACT_IDENTIFIER");

    /**
     * Set by init just before the list dialog is built; until then both stay null, so a cancel
     * reported earlier carries nulls.
     */
    public String defaultContactMethod;
    public ContactEntity defaultContact;
    public MaterialDialog materialDialog;

    public static ContactMethodSelectionDialog newInstance(String contactIdentifier) {
        Bundle args = new Bundle();
        args.putString(ARG_CONTACT_IDENTIFIER, contactIdentifier);
        ContactMethodSelectionDialog fragment = new ContactMethodSelectionDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private ContactMethodSelectionDialogListener getListener() {
        // TargetFragment takes precedence over activity
        if (null != getTargetFragment() && getTargetFragment() instanceof ContactMethodSelectionDialogListener) {
            return (ContactMethodSelectionDialogListener) getTargetFragment();
        }
        if (null != getActivity() && getActivity() instanceof ContactMethodSelectionDialogListener) {
            return (ContactMethodSelectionDialogListener) getActivity();
        }
        return null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (null != getListener()) {
            // Reports the first listed method as the default, since no item was chosen.
            getListener().onContactMethodSelectionDialogOnDialogCanceled(defaultContactMethod,
                    defaultContact, getTag());
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without a listener there is no ContactsService, so the plain base dialog is returned and
        // init never runs.
        if (null != getListener()) {
            ContactsService contactsService = getListener().onContactMethodSelectionDialogGetContactsService();
            MaterialDialog dialog = init(contactsService, getListener());
            // A null result means init already handled the case through a toast or an automatic
            // selection, so the fragment dismisses itself; a base dialog is still returned because
            // this method is declared NonNull.
            if (null == dialog) {
                dismiss();
                return super.onCreateDialog(savedInstanceState);
            } else {
                return dialog;
            }
        } else {
            return super.onCreateDialog(savedInstanceState);
        }
    }



    private MaterialDialog init(ContactsService contactsService, final ContactMethodSelectionDialogListener listener) {
        // Relies on the arguments set by newInstance; an unknown identifier gives a null contact,
        // which the next lines treat the same as having no methods.
        ContactEntity contactEntity = contactsService.getContactEntityByIdentifier(getArguments().getString(ARG_CONTACT_IDENTIFIER));
        ArrayList<String> contactMethods = contactEntity == null ? null : contactEntity.getContactMethods(true);
        if (contactMethods == null || contactMethods.size() < 1) {
            UIUtil.showCustomToast(getActivity(), "", Toast.LENGTH_LONG, (getActivity() != null && getActivity().getActionBar() != null && getActivity().getActionBar().isShowing()));
            return null;
        }

        // Skips the dialog when there is exactly one method, or when the contact isPocoUser and
        // has a non-empty first poco method; for example, with methods [a, b] and first poco
        // method b, b is reported without asking.
        if (1 == contactMethods.size() || (contactEntity.isPocoUser() && !TextUtils.isEmpty(contactEntity.getFirstPocoContactMethod()))) {
            String defaultContactMethod = (1 == contactMethods.size()) ? contactMethods.get(0) : contactEntity.getFirstPocoContactMethod();

            listener.onContactMethodSelectionDialogContactMethodSelected(
                    defaultContactMethod, contactEntity,
                    getTag());
            return null; // no need for dialog
        }

        // Both fields feed the item callback and the cancel listener built below.
        defaultContact = contactEntity;
        defaultContactMethod = contactMethods.get(0);
        materialDialog = new MaterialDialog.Builder(getActivity())
                .title("")
                .items(contactMethods)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        if (null != listener) {
                            // The tapped item's text is reported as the chosen method, paired with
                            // the stored contact.
                            listener.onContactMethodSelectionDialogContactMethodSelected(text.toString(),
                                    defaultContact, getTag());
                        }
                        // The builder sets autoDismiss(false), so this explicit dismiss is what
                        // closes the list after a choice is reported.
                        dialog.dismiss();
                    }
                })
                .autoDismiss(false)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (null != listener) {
                            listener.onContactMethodSelectionDialogOnDialogCanceled(defaultContactMethod,
                                    defaultContact, getTag());
                        }
                    }
                })

                .build();
        // The title view is taken from the built dialog, so the light font can only be applied
        // after build().
        FontUtil.getInstance(getActivity()).setLightFontForView(materialDialog.getTitleView());
        return materialDialog;
    }


    /**
     * Callbacks a host implements: receive a chosen method, learn of a cancel along with the
     * default method, and supply the ContactsService that init queries.
     */
    public interface ContactMethodSelectionDialogListener {
        void onContactMethodSelectionDialogContactMethodSelected(String selectedContactMethod,
                                                                 ContactEntity contactEntity,
                                                                 String tag);

        void onContactMethodSelectionDialogOnDialogCanceled(String defaultContactMethod,
                                                            ContactEntity contactEntity,
                                                            String tag);

        ContactsService onContactMethodSelectionDialogGetContactsService();
    }

}
