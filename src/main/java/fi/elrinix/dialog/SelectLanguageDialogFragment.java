/*
 * Shows a dialog with English and Estonian radio buttons that stores the chosen language and
 * restarts the app when the choice changes. On view creation it derives a default from the device
 * locale, falling back to English. It writes that default to SharedPrefHelper only when nothing is
 * stored, then preselects whichever language is stored. Radio changes update preferredLanguage in
 * memory only. The button commits the change by storing it and restarting the app when it differs
 * from the stored value, then dismisses the dialog.
 */
package fi.elrinix.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.DialogFragment;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import fi.elrinix.R;
import fi.elrinix.util.SharedPrefHelper;
import fi.elrinix.util.Util;

public class SelectLanguageDialogFragment extends DialogFragment {

  public String preferredLanguage;

  public static SelectLanguageDialogFragment newInstance() {
    return new SelectLanguageDialogFragment();
  }

  @Override
  @NonNull
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // The no-title feature has to be requested before the window gets its content, which
    // DialogFragment sets after this method returns.
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    setCancelable(true);
    return dialog;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_dialog_select_language, container);

    // A null locale makes both equalsIgnoreCase calls false, so the default becomes English. Any
    // other unsupported language, for example "fi", falls back to English the same way.
    String locale = getResources().getConfiguration().locale != null ? getResources().getConfiguration().locale.getLanguage() : null;
    boolean isDevicePreferredLanguageSupported = getActivity().getString(R.string.language_locale_english).equalsIgnoreCase(locale)
            || getActivity().getString(R.string.language_locale_estonian).equalsIgnoreCase(locale);
    preferredLanguage = isDevicePreferredLanguageSupported ? locale : getActivity().getString(R.string.language_locale_english);

    // This first-run default is written only once; after that the stored value always wins, which
    // is why it is re-read just below.
    if (TextUtils.isEmpty(SharedPrefHelper.getPreferredLanguage(getActivity()))) {
      SharedPrefHelper.setPreferredLanguage(getActivity(), preferredLanguage);
    }

    preferredLanguage = SharedPrefHelper.getPreferredLanguage(getActivity());

    RadioGroup languageGroup = (RadioGroup) v.findViewById(R.id.language_radio_group);

    // The preselected button follows the stored preference.
    if (getActivity().getString(R.string.language_locale_english).equalsIgnoreCase(preferredLanguage)) {
      AppCompatRadioButton radioBtn = (AppCompatRadioButton) v.findViewById(R.id.language_english);
      radioBtn.setChecked(true);
    } else if (getActivity().getString(R.string.language_locale_estonian).equalsIgnoreCase(preferredLanguage)) {
      AppCompatRadioButton radioBtn = (AppCompatRadioButton) v.findViewById(R.id.language_estonian);
      radioBtn.setChecked(true);
    }

    // Registered after the preselection, so the initial setChecked does not pass through this
    // listener.
    languageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
          case R.id.language_english:
            preferredLanguage = getActivity().getString(R.string.language_locale_english);
            break;
          case R.id.language_estonian:
            preferredLanguage = getActivity().getString(R.string.language_locale_estonian);
            break;
        }
      }
    });

    TextView txtPosBtn = (TextView) v.findViewById(R.id.button);
    InstrumentationCallbacks.setOnClickListenerCalled(txtPosBtn, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The preference is saved and the app restarted only when a stored value exists and
        // differs case-insensitively. Choosing the already stored language just dismisses.
        // dismissAllowingStateLoss avoids the exception that dismiss() throws once the host's
        // state is saved, which can happen after the restart request.
        if (!TextUtils.isEmpty(preferredLanguage)) {
          if (!TextUtils.isEmpty(SharedPrefHelper.getPreferredLanguage(getActivity()))
                  && !preferredLanguage.equalsIgnoreCase(SharedPrefHelper.getPreferredLanguage(getActivity()))) {
            SharedPrefHelper.setPreferredLanguage(getActivity(), preferredLanguage);
            Util.restartApp(getActivity());
          }
          dismissAllowingStateLoss();
        }
      }
    });

    return v;
  }
}
