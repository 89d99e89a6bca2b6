package fi.elrinix.profile.me;

/**
 * Event triggered when user clicks one of the component
 */
public interface MeActionIF {

    void onClickAddMoneyAction();
    void onClickAvatarIconAction();
    void onClickSwitchAccountViewAction();
    /**
     * Called after the IBAN is already on the clipboard.
     */
    void onClickCopyIban();
}
