/*
 * Autocomplete text field that applies the custom font attribute and suggests contacts from a
 * SuggestedContactsAdapter once one character is typed. setContacts installs the adapter and a
 * click handler that opens a ContactMethodSelectionDialog for the picked contact, tied to the
 * given activity and parent fragment. setContactsDeprecated installs the same kind of adapter but
 * reports the pick straight to a listener. Each call replaces any adapter and click listener set
 * earlier, so the last call wins.
 */
package fi.elrinix.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import fi.elrinix.R;
import fi.elrinix.adapter.SuggestedContactsAdapter;
import fi.elrinix.dialog.ContactMethodSelectionDialog;
import fi.elrinix.fragment.PaymentFormFragment;
import fi.elrinix.service.contacts.ContactEntity;
import fi.elrinix.util.UIUtil;
import fi.elrinix.util.Util;

import java.util.ArrayList;

public class TypefaceAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    /**
     * Prefixed with the fully qualified class name, giving
     * "fi.elrinix.view.TypefaceAutoCompleteTextView.FRAGMENT_TAG_DIALOG_CONTACTMETHOD_SELECTOR",
     * so the tag does not collide with tags built the same way from other classes.
     */
    public static final String FRAGMENT_TAG_DIALOG_CONTACTMETHOD_SELECTOR = TypefaceAutoCompleteTextView.class.getName() + ".FRAGMENT_TAG_DIALOG_CONTACTMETHOD_SELECTOR";

    /**
     * Without attributes there is nothing to read a custom font from, so the default typeface
     * stays.
     */
    public TypefaceAutoCompleteTextView(Context context) {
        super(context);
    }

    public TypefaceAutoCompleteTextView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the customFont attribute of the TypeFaceTextView styleable from the XML attributes
        // and applies it to this view.
        UIUtil.setCustomFont(this, context, attrs, R.styleable.TypeFaceTextView, R.styleable.TypeFaceTextView_customFont);
    }

    public TypefaceAutoCompleteTextView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        UIUtil.setCustomFont(this, context, attrs, R.styleable.TypeFaceTextView, R.styleable.TypeFaceTextView_customFont);
    }

    /**
     * Returns false for every fragment, so the add-new-contact option is never requested from the
     * adapter.
     */
    private boolean setAddNewContactVisible(final Fragment parentFragment) {
        return false;
    }

    /**
     * True for any fragment that is not a PaymentFormFragment, including null, because instanceof
     * is false for null.
     */
    private boolean setAvatarVisible(final Fragment parentFragment) {
        return !(parentFragment instanceof PaymentFormFragment);
    }

    /**
     * The listener keeps references to fragmentActivity and parentFragment, so they must stay
     * valid for as long as suggestions can be tapped.
     */
    public void setContacts(final ArrayList<ContactEntity> contacts, final FragmentActivity fragmentActivity, final Fragment parentFragment) {
        final Context context = getContext();
        // create contact suggestion adapter
        final SuggestedContactsAdapter suggestedAdapter = new SuggestedContactsAdapter(contacts, context, true, setAddNewContactVisible(parentFragment));

        // A threshold of 1 shows suggestions as soon as a single character is typed, rather than
        // the widget's default minimum.
        setThreshold(1);
        setAdapter(suggestedAdapter);
        setDropDownBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.white)));

        setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (suggestedAdapter != null) {
                    // The cast relies on the adapter's items being ContactEntity objects.
                    ContactEntity contactEntity = (ContactEntity) suggestedAdapter.getItem(position);
                    if (contactEntity != null) {
                        final String contactIdentifier = contactEntity.getIdentifier();
                        // contacts without a name but with an email are not offered the method selection
                        if (!TextUtils.isEmpty(contactEntity.getName()) || TextUtils.isEmpty(contactEntity.getEmail())) {
                            final ContactMethodSelectionDialog newInstance = ContactMethodSelectionDialog.newInstance(contactIdentifier);
                            // The dialog is registered under the tag constant, with the parent
                            // fragment passed along to showDialogFragment.
                            Util.showDialogFragment(fragmentActivity, newInstance, FRAGMENT_TAG_DIALOG_CONTACTMETHOD_SELECTOR, parentFragment, 0,
                                    3);
                        }
                    }
                }
            }
        });
    }

    /**
     * Receives the picked contact together with the contact method string chosen for it.
     */
    @Deprecated
    public interface TypefaceAutoCompleteTextViewDeprecatedListener {
        public void onContactSelected(ContactEntity contactEntity, String contactMethod);
    }

    @Deprecated
    public void setContactsDeprecated(final ArrayList<ContactEntity> contacts, final TypefaceAutoCompleteTextViewDeprecatedListener typefaceAutoCompleteTextViewListener) {
        final Context context = getContext();
        // create contact suggestion adapter
        final SuggestedContactsAdapter suggestedAdapter = new SuggestedContactsAdapter(contacts, context, true, false);

        setThreshold(1);
        setAdapter(suggestedAdapter);
        setDropDownBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.white)));

        setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (suggestedAdapter != null) {
                    ContactEntity contactEntity = (ContactEntity) suggestedAdapter.getItem(position);
                    if (contactEntity != null) {
                        // The first method, the IBAN when there is one, is reported, as the method
                        // selection dialog's default is. A contact without methods reports nothing.
                        ArrayList<String> contactMethods = contactEntity.getContactMethods(true);
                        // With a null listener the tap still selects the item in the dropdown but
                        // nothing is reported.
                        if (typefaceAutoCompleteTextViewListener != null && !contactMethods.isEmpty()) {
                            typefaceAutoCompleteTextViewListener.onContactSelected(contactEntity, contactMethods.get(0));
                        }
                    }
                }
            }
        });
    }
}
