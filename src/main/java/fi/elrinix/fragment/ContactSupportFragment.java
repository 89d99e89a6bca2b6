/*
 * Support contact screen that shows the support email and phone text. Tapping the FAQ opens help,
 * the email opens a send chooser, and the phone opens the dialer. FAQ and email taps first log a
 * tracking event; the phone tap does not. call and sendEmail also serve as the
 * SupportContactViewModel.ContactIF callbacks.
 */
package fi.elrinix.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fi.elrinix.R;
import fi.elrinix.base.BaseFragment;
import fi.elrinix.settings.SupportContactViewModel;
import fi.elrinix.util.FirebaseTracker;
import fi.elrinix.util.Util;

public class ContactSupportFragment extends BaseFragment implements SupportContactViewModel.ContactIF {
    public View viewRoot;
    public TextView tvFaq;
    public TextView tvEmail;
    public TextView tvPhone;

    public static ContactSupportFragment newInstance() {
        return new ContactSupportFragment();
    }

    @Override
    public void call(String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed and the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));

        startActivity(intent);
    }

    @Override
    public FirebaseTracker.Screen getTrackingScreen() {
        return FirebaseTracker.Screen.Support;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root view's layout_ attributes are ignored.
        viewRoot = inflater.inflate(R.layout.fragment_contact_support, null);
        tvFaq = (TextView) viewRoot.findViewById(R.id.tv_support_frequently_asked_questions);
        tvEmail = (TextView) viewRoot.findViewById(R.id.tv_support_email);
        tvPhone = (TextView) viewRoot.findViewById(R.id.tv_support_phone);

        tvEmail.setText(getString(R.string.support_email));
        // The displayed text adds extra content after the number, but a tap dials only
        // support_phone.
        tvPhone.setText(String.format("%s %s", getString(R.string.support_phone), getString(R.string.support_phone__additional_content)));

        tvFaq.setOnClickListener(view -> {
            FirebaseTracker.INSTANCE.trackEvent(getContext(), FirebaseTracker.Event.FAQ);
            showHelp();
        });
        tvEmail.setOnClickListener(view -> {
            FirebaseTracker.INSTANCE.trackEvent(getContext(), FirebaseTracker.Event.CrediteaEmail);
            sendEmail(getString(R.string.support_email));
        });
        tvPhone.setOnClickListener(view -> call(getString(R.string.support_phone)));

        return viewRoot;
    }

    @Override
    public void sendEmail(String email) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // EXTRA_EMAIL expects a String array of recipients, and the chooser lets the user pick the
        // sending app.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
        startActivity(Intent.createChooser(intent, getString(R.string.send_email)));
    }

    @Override
    public void showHelp() {
        Util.showHelp(getActivity(), true);
    }

    @Override
    public boolean shouldShowOptionsMenu() {
        return false;
    }

}
