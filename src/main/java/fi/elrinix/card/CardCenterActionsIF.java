package fi.elrinix.card;

/**
 * Handles the user actions of the card center, for menu item and button clicks, for example.
 */

public interface CardCenterActionsIF {
    /**
     * Each action is requested by the card center UI and carried out by the implementer.
     */
    void askPinToShowCardPin();

    void askPinToShowCardDetails();

    /**
     * Gets the full number, not the masked one shown on screen.
     */
    void copyCardNumber(String unhiddenCardNumber);

    void changeCardPin();

    void editSecureOnlinePaymentsPermissions();

    void editContactlessPaymentsPermissions();

    void editPurchaseRegions();

    void editMasterCardAutoUpdatePermissions();

    void editCardLimits();

    /**
     * Takes the card id, not a Card object.
     */
    void blockUnblockCard(String cardId);

    void closeCard();

    void renewCard(String cardId);

    void orderNewCard();

    void activateCard();

    void userHasNotReceivedCardOrPin();

    void showVirtualCardConditions();

    void showDebitCardConditions();

    void userIsChangingView();
}
