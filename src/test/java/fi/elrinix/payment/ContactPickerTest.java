/*
 * Robolectric tests of choosing a contact: the picker screen reading phone-book rows from a
 * content provider registered under the contacts authority, a contact with both a phone number and
 * an email address, the autocomplete field filled by setContactsDeprecated, and an avatar view
 * made without XML attributes. tapMaija registers the chosen provider, grants READ_CONTACTS, opens
 * the picker and taps the listed name; the callers then read the activity's result intent.
 * PhoneBookWithEmail builds on PhoneBook's cursor, so both give the same contact id, lookup key
 * and name.
 */
package fi.elrinix.payment;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ImageView;

import fi.elrinix.R;
import fi.elrinix.activity.SelectContactsActivity;
import fi.elrinix.fragment.SelectContactsFragment;
import fi.elrinix.service.contacts.ContactEntity;
import fi.elrinix.view.TypefaceAutoCompleteTextView;
import fi.elrinix.view.components.AvatarComponent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static fi.elrinix.payment.SignedIn.await;
import static fi.elrinix.payment.SignedIn.click;
import static fi.elrinix.payment.SignedIn.dialogShows;
import static fi.elrinix.payment.SignedIn.find;
import static fi.elrinix.payment.SignedIn.start;
import static fi.elrinix.payment.SignedIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A contact is picked from the phone book. */
@RunWith(RobolectricTestRunner.class)
public class ContactPickerTest {

    /** The device's contacts provider (a device, so a test stand-in): one person with one phone number. */
    public static class PhoneBook extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Builds the cursor with whatever projection the caller asks for and puts five values in
         * each row, so a projection of any other length makes addRow throw; selection, args and
         * order are ignored, so every query returns the same row.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(projection);
            // Values in row order: contact id, lookup key, display name, the phone MIME type, and
            // the number.
            rows.addRow(new Object[] {7L, "key7", "Maija Mehilainen", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "+358405555555"});
            return rows;
        }
        /**
         * The remaining provider methods change nothing: no type, no inserted Uri, and zero rows
         * deleted or updated.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The same person with an email address besides the phone number. */
    public static class PhoneBookWithEmail extends PhoneBook {
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Relies on PhoneBook returning a MatrixCursor, so this cast holds and the email row
            // is appended after the phone row.
            MatrixCursor rows = (MatrixCursor) super.query(uri, projection, selection, args, order);
            rows.addRow(new Object[] {7L, "key7", "Maija Mehilainen", ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, "maija@example.com"});
            return rows;
        }
    }

    @Test
    public void contactIsPickedFromThePhoneBook() throws Exception {
        try (SignedIn s = new SignedIn("100", "0")) {
            // With a single phone number the tap finishes the picker directly, so the test waits
            // for isFinishing before reading the result.
            SelectContactsActivity a = tapMaija(s, PhoneBook.class);

            await(a::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
            assertEquals("+358405555555", shadowOf(a).getResultIntent().getStringExtra(SelectContactsFragment.EXTRA_PHONE));
            // Picking also stores the contact in the app's contacts service, where it is found
            // again by part of the name.
            assertTrue(s.service().getContactsService().retrieveContactEntityByName("Maija") != null);
        }
    }

    @Test
    public void contactWithTwoAddressesIsPickedByTheChosenOne() throws Exception {
        try (SignedIn s = new SignedIn("100", "0")) {
            SelectContactsActivity a = tapMaija(s, PhoneBookWithEmail.class);

            // the picker lists both addresses, and the user takes the email
            await(() -> dialogShows("maija@example.com"));
            // With two addresses the tap opens a choice dialog instead of finishing; clicking the
            // email entry finishes with EXTRA_EMAIL set.
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "maija@example.com");
            await(a::isFinishing);
            assertEquals("maija@example.com", shadowOf(a).getResultIntent().getStringExtra(SelectContactsFragment.EXTRA_EMAIL));
        }
    }

    /** Maija, picked among the suggestions of a field set up by the deprecated contacts method, is reported with her number. */
    @Test
    public void suggestionPickedInTheDeprecatedFieldIsReported() throws Exception {
        try (SignedIn s = new SignedIn("100", "0")) {
            TypefaceAutoCompleteTextView field = new TypefaceAutoCompleteTextView(s.main);
            // Holds the callback's two arguments, name and method, since a lambda can write only
            // into slots of an effectively final array.
            String[] picked = new String[2];
            field.setContactsDeprecated(new ArrayList<>(List.of(new ContactEntity(7L, "Maija Mehilainen", null, "+358405555555"))),
                    (contact, method) -> { picked[0] = contact.getName(); picked[1] = method; });
            type(field, "Maija");
            // Filtering runs asynchronously, so the test polls until "Maija" has produced exactly
            // one suggestion.
            await(() -> field.getAdapter().getCount() == 1);
            // Calls the listener directly at position 0 with null views, as a tap on the single
            // suggestion would.
            field.getOnItemClickListener().onItemClick(null, null, 0, 0);
            assertEquals("Maija Mehilainen", picked[0]);
            // The callback's second argument carries the phone number by which the contact is
            // reached.
            assertEquals("+358405555555", picked[1]);
        }
    }

    /** An avatar built in code, without attributes, draws the contact's placeholder. */
    @Test
    public void avatarBuiltInCodeShowsTheContact() throws Exception {
        try (SignedIn s = new SignedIn("100", "0")) {
            AvatarComponent avatar = new AvatarComponent(s.main);
            avatar.generateContactAvatar(new ContactEntity(7L, "Maija Mehilainen", null, "+358405555555"), "Maija Mehilainen");
            // A non-null drawable shows that generateContactAvatar filled the image view without
            // any XML attributes.
            assertTrue(((ImageView) avatar.findViewById(R.id.view_avatar)).getDrawable() != null);
        }
    }

    /** The phone book is given to the app, the picker opens and the user taps Maija in its list. */
    private static SelectContactsActivity tapMaija(SignedIn s, Class<? extends PhoneBook> phoneBook) throws Exception {
        // Registering under ContactsContract.AUTHORITY makes the app's contacts queries reach the
        // given provider class.
        Robolectric.buildContentProvider(phoneBook).create(ContactsContract.AUTHORITY);
        // The grant is made before the picker starts, so the app's permission check passes on its
        // first query.
        shadowOf(s.app).grantPermissions(Manifest.permission.READ_CONTACTS);
        SelectContactsActivity a = start(SelectContactsActivity.class, new Intent(s.app, SelectContactsActivity.class));
        // Waits for the list to load from the provider before tapping the name.
        await(() -> find(a.findViewById(R.id.select_contact_list), "Maija") != null);
        click(a.findViewById(R.id.select_contact_list), "Maija");
        return a;
    }
}
