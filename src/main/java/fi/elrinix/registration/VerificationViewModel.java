/*
 * Observable base model for a verification screen whose getters supply data-binding defaults:
 * hidden views (View.GONE), the R.string.empty label, an empty address, and a null code and icon.
 * The two commands and the keyboard-open flag are held in public fields. Changing the flag through
 * its setter notifies every binding.
 */
package fi.elrinix.registration;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.databinding.BaseObservable;

import fi.elrinix.R;

public class VerificationViewModel extends BaseObservable
{
    public boolean keyboardOpen;

    public Command commandCircleAction;
    public Command commandSecondaryButtonAction;

    public int getCircleLabel()
    {
        return R.string.empty;
    }

    public int getSecondaryButtonVisible()
    {
        return View.GONE;
    }

    public int getSecondaryInfoLabel()
    {
        return R.string.empty;
    }

    public int getSmsCodeInputVisible()
    {
        return View.GONE;
    }

    public String getCommunicationDestinationAddress()
    {
        return "";
    }

    public int getCommunicationDestinationLabel()
    {
        return R.string.empty;
    }

    public int getCommunicationDestinationTextVisible()
    {
        return View.GONE;
    }

    public String getVerificationCode()
    {
        return null;
    }

    public void setVerificationCode(String newCode)
    {
    }

    public Drawable getHeaderIcon()
    {
        return null;
    }

    /**
     * initialize() is called from the constructor, so an override in a subclass runs before that
     * subclass's own field initializers have executed.
     */
    public void initialize()
    {
    }

    public VerificationViewModel()
    {
        initialize();
    }

    public Command getCommandCircleAction()
    {
        return commandCircleAction;
    }

    public Command getCommandSecondaryButtonAction()
    {
        return commandSecondaryButtonAction;
    }

    public boolean getKeyboardOpen()
    {
        return keyboardOpen;
    }

    public void setKeyboardOpen(boolean keyboardOpen)
    {
        this.keyboardOpen = keyboardOpen;

        // notifyChange() invalidates every bindable property rather than only this flag, so all
        // bound getters are re-read.
        notifyChange();
    }
}
