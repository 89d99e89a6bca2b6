package fi.elrinix.card;

import java.util.List;

/**
 * Updates the card center's visual elements.
 */

public interface CardCenterFragmentActionsIF {
    /**
     * selectedCardIndex refers to a position in cardsList.
     */
    void updateCardsList(List<Card> cardsList, int selectedCardIndex);

    void selectNewCardTab();

    void userIsChangingView();

    int getActiveCardsCount();
}
