/*
 * Callbacks for taps on the profile screen's entries; ProfileViewModel forwards each of its click
 * handlers to exactly one of these methods.
 */
package fi.elrinix.profile;

/**
 * Event triggered when user clicks one of the component
 */
public interface ProfileActionIF {
    void onClickCardAction();
    void onClickSubscriptionAction();
    void onClickAdditionalAccountsAction();
    void onClickInviteFriendsAction();
    void onClickCommunityAction();
    void onClickIncomeAction();
    void onClickSettingsAction();
    void onClickLanguageAction();
    void onClickGeneralAction();
    void onClickSupportAction();
    void onClickPasswordAction();
}
