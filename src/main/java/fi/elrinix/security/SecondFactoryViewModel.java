/*
 * Holds the second-factor code typed into the dialog and submits it to the PasswordActionIF. A
 * TextWatcher copies each edit into secondFactoryCode and calls notifyChange, which makes bindings
 * re-read getShowEnterCodeButton. That getter allows submission once the code reaches six
 * characters.
 */
package fi.elrinix.security;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableField;

import fi.elrinix.bindingutil.TextWatcherAdapter;

public class SecondFactoryViewModel extends BaseObservable
{
    public final PasswordActionIF passwordActionIF;

    public ObservableField<String> secondFactoryCode = new ObservableField<>();
    public boolean isPayment;

    public SecondFactoryViewModel(PasswordActionIF passwordActionIF)
    {
        this.passwordActionIF = passwordActionIF;
    }

    public void onClickEnterSecurityCode(View v)
    {
        if (passwordActionIF != null)
        {
            passwordActionIF.password(secondFactoryCode.get());
        }
    }

    @Bindable
    public boolean getShowEnterCodeButton()
    {
        // Example: "12345" has length 5 and gives false, while "123456" gives true. Null before
        // any typing also gives false.
        return secondFactoryCode.get() != null && secondFactoryCode.get().length() > 5;
    }
    public void setIsPayment(boolean isPayment) {this.isPayment = isPayment;    }
    public boolean isPayment() { return isPayment; }
    public TextWatcher watcherSecurityCode =
            new TextWatcherAdapter()
            {
                @Override
                public void afterTextChanged( Editable s )
                {
                    // Text equal to the stored value, ignoring case, is skipped, so repeated
                    // callbacks with the same text do not trigger notifyChange.
                    if (!s.toString().equalsIgnoreCase(secondFactoryCode.get()))
                    {
                        secondFactoryCode.set(s.toString());

                        notifyChange();
                    }
                }
            };
}
