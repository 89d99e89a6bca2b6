/*
 * Static counterparts of card center fragment actions that ignore their arguments: three do
 * nothing, and the count method always returns zero.
 */
package app.cardcenter;

import fi.elrinix.card.CardCenterFragmentActionsIF;

import java.util.List;

/**
 * Because getActiveCardsCount returns 0 whatever listener is passed, a caller relying on it always
 * sees no active cards; for example, with three active cards it still reports 0.
 */
public final class CardCenterFragmentActionsDefaults {

    /** Defaults for {@link CardCenterFragmentActionsIF#updateCardsList(List, int)}. */
    public static void updateCardsList(final CardCenterFragmentActionsIF listener,
                                 final List displayedList, final int placeOfTheCardInList) {}

    /** Defaults for {@link CardCenterFragmentActionsIF#getActiveCardsCount()}. */
    public static int getActiveCardsCount(final CardCenterFragmentActionsIF listener) { return 0; }


    /** Defaults for {@link CardCenterFragmentActionsIF#selectNewCardTab()}. */
    public static void selectNewCardTab(final CardCenterFragmentActionsIF listener) {}


    /** Defaults for {@link CardCenterFragmentActionsIF#userIsChangingView()}. */
    public static void userIsChangingView(final CardCenterFragmentActionsIF listener) {}

}
