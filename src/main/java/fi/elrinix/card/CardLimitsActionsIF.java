package fi.elrinix.card;

import java.util.ArrayList;

/**
 * This interface defines actions that allow Card Limits screen to interact with
 * it's top container ({@link CardLimitsActionsIF}.
 */
public interface CardLimitsActionsIF {

    /**
     * Receives the new switch state. The implementer decides when and how the change is sent.
     */
    void onContaclessOptionChanged(boolean isChecked);

    void onRegionalPurchasesOptionsChanged(boolean isDomesticPurchasesChecked, boolean isForeignPurchasesChecked);

    /**
     * Receives the edited card with its 3-D Secure flag and limits. An implementer may ignore it.
     */
    void saveChangesClicked(Card card, boolean allow3DSecure, ArrayList<CardLimit> cardLimits);
}
