/*
 * Supplies display strings for the user's contact details. Email and phone come from the basic
 * profile. Address, city with zip, and country come from the extended profile, and each of these
 * returns an empty string when no extended profile is present.
 */
package fi.elrinix.settings.information;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import fi.elrinix.data.ExtendedProfile;
import fi.elrinix.data.Profile;
import fi.elrinix.util.PhoneUtils;

import java.util.Locale;

public class ContactInfoViewModel {

	public static final String TAG = "ContactInfoViewModel";

	public Context context;

	public ExtendedProfile extendedProfile;
	public Profile profile;

	public ContactInfoViewModel(Context context, Profile profile, ExtendedProfile extendedProfile) {
		this.context = context;
		this.profile = profile;
		this.extendedProfile = extendedProfile;
	}

	public String getEmail() {
		return profile.getEmail();
	}

	public String getPhoneNumber() {
		// The number is parsed with the app's PhoneUtils using the context. On success it is
		// reformatted in international style. If parsing returns null, the raw profile string is
		// shown unchanged.
		final Phonenumber.PhoneNumber parsedPhonenumber = PhoneUtils.parsePhoneNumber(profile.getPhone(), context);
		if (parsedPhonenumber != null) {
			return PhoneNumberUtil.getInstance().format(parsedPhonenumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
		}
		return profile.getPhone();
	}

	public String getAddress() {
		if (extendedProfile != null) {
			return extendedProfile.getAddress();
		}
		return "";
	}

	public String getCityZip() {
		String result = "";
		if (extendedProfile != null) {
			// City and zip are joined with a comma and space. For example, city "A" and zip "123"
			// give "A, 123".
			result = new StringBuilder(extendedProfile.getCity()).append(", ").append(extendedProfile.getZip()).toString();
		}
		return result;
	}

	public String getCountry() {
		if (extendedProfile != null) {
			final String countryCode = extendedProfile.getCountryCode();
			// The country code is placed in a Locale with an empty language. getDisplayCountry
			// then names the country in the device's default locale; for example, "FI" gives
			// "Finland" under an English locale.
			return new Locale("", countryCode).getDisplayCountry();
		}
		return "";
	}

	/**
	 * Only writes a debug log entry. The address is not changed.
	 */
	public void onClickChangeAddress(View view) {
		Log.d(TAG, "onClickChangeAddress");
	}
}
