/*
 * Click handlers for the welcome screen that forward to the registration transition interface. One
 * advances to the account-creation-info step and the other reports an underage client.
 */
package fi.elrinix.registration;

import android.view.View;

public class WelcomeViewModel
{
    public RegistrationViewTransitionIF mViewTransitionIF;

    public WelcomeViewModel( RegistrationViewTransitionIF viewTransitionIF )
    {
        mViewTransitionIF = viewTransitionIF;
    }

    public void onClickLetsGo( View view )
    {
        mViewTransitionIF.nextStep(RegistrationViewTransitionIF.REGISTRATION_STEP__ACCOUNT_CREATION_INFO);
    }

    public void onClickClientIsUnderage( View view )
    {
        mViewTransitionIF.clientIsUnderage();
    }
}
