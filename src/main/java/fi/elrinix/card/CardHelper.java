/*
 * Static helpers that classify Card objects by their status string, with every status comparison
 * ignoring case, plus a check on a card's estimated delivery date. Each list check walks the cards
 * in order and stops at the first match. Null or empty inputs give an empty list or false.
 */
package fi.elrinix.card;

import android.text.TextUtils;

import fi.elrinix.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class CardHelper {

    public static final String TAG = "CardHelper";

    /**
     * Returns a new list of the cards whose status is one of six Card constants, kept in their
     * original order. A null CardList yields an empty list.
     */
    public static List<Card> getActiveCards(CardList cardList) {
        List<Card> activeCards = new ArrayList<>();
        if (cardList != null) {
            List<Card> cards = cardList.getCards();
            for (Card cardTemp : cards) {
                if (Card.STATUS__ACTIVE.equalsIgnoreCase(cardTemp.getStatus())
                        || Card.STATUS__ORDERED.equalsIgnoreCase(cardTemp.getStatus())
                        || Card.STATUS__BLOCKED.equalsIgnoreCase(cardTemp.getStatus())
                        || Card.STATUS__NAME_CHECK.equalsIgnoreCase(cardTemp.getStatus())
                        || Card.STATUS__RENEWAL.equalsIgnoreCase(cardTemp.getStatus())
                        || Card.STATUS__SUPER_BLOCKED.equalsIgnoreCase(cardTemp.getStatus())) {
                    activeCards.add(cardTemp);
                }
            }
        }
        return activeCards;
    }

    /**
     * True when at least one card's status is the literal "A", ignoring case. The Card status
     * constants are not consulted here.
     */
    public static boolean hasActiveCards(ArrayList<Card> mCards) {
        boolean hasActiveCards = false;
        if ((mCards != null) && (mCards.size() != 0)) {
            if (mCards.size() > 0) {
                for (Card card : mCards) {
                    if ("A".equalsIgnoreCase(card.getStatus())) {
                        hasActiveCards = true;
                        break;
                    }
                }
            }
        }
        return hasActiveCards;
    }

    /**
     * True when any card's status matches the blocked or super-blocked Card constant.
     */
    public static boolean hasBlockedCards(ArrayList<Card> mCards) {
        boolean hasBlockedCards = false;
        if ((mCards != null) && (mCards.size() != 0)) {
            if (mCards.size() > 0) {
                for (Card card : mCards) {
                    if (Card.STATUS__BLOCKED.equalsIgnoreCase(card.getStatus()) || Card.STATUS__SUPER_BLOCKED.equalsIgnoreCase(card.getStatus())) {
                        hasBlockedCards = true;
                        break;
                    }
                }
            }
        }
        return hasBlockedCards;
    }

    /**
     * Same walk as hasActiveCards, but it looks for the literal status "P".
     */
    public static boolean hasProblematicCards(ArrayList<Card> mCards) {
        boolean hasProblematicCards = false;
        if ((mCards != null) && (mCards.size() != 0)) {
            if (mCards.size() > 0) {
                for (Card card : mCards) {
                    if ("P".equalsIgnoreCase(card.getStatus())) {
                        hasProblematicCards = true;
                        break;
                    }
                }
            }
        }
        return hasProblematicCards;
    }

    /**
     * Tests the same six statuses as getActiveCards, so for the same cards it is true exactly when
     * getActiveCards would return a non-empty list.
     */
    public static boolean hasValidCards(ArrayList<Card> mCards) {
        boolean hasValidCards = false;
        if ((mCards != null) && (mCards.size() != 0)) {
            if (mCards.size() > 0) {
                for (Card card : mCards) {
                    if (Card.STATUS__ACTIVE.equalsIgnoreCase(card.getStatus())
                            || Card.STATUS__ORDERED.equalsIgnoreCase(card.getStatus())
                            || Card.STATUS__BLOCKED.equalsIgnoreCase(card.getStatus())
                            || Card.STATUS__NAME_CHECK.equalsIgnoreCase(card.getStatus())
                            || Card.STATUS__RENEWAL.equalsIgnoreCase(card.getStatus())
                            || Card.STATUS__SUPER_BLOCKED.equalsIgnoreCase(card.getStatus())) {
                        hasValidCards = true;
                        break;
                    }
                }
            }
        }
        return hasValidCards;
    }

    /**
     * Parses the estimated delivery as year-month-day, which gives midnight at the start of that
     * day in the default time zone. A card due today therefore already counts as expired. A null
     * card, an empty date or a string that does not match the pattern returns false; a
     * non-matching string is logged first.
     */
    public static boolean isArrivalDateExpired(Card newCard) {
        boolean isArrivalDateExpired = false;
        if (null != newCard && !TextUtils.isEmpty(newCard.getEstimatedDelivery())) {
            String cardArrivalDate = newCard.getEstimatedDelivery();
            try {
                // Parse the string
                DateTime cardArrivalDateTime = DateTimeFormat.forPattern("YYYY-MM-dd")
                        .parseDateTime(cardArrivalDate);
                isArrivalDateExpired = cardArrivalDateTime.isBeforeNow();
            } catch (UnsupportedOperationException e) {
                Log.d(TAG,
                        "isArrivalDateExpired() UnsupportedOperationException occurred: " + e.getMessage());
            } catch (IllegalArgumentException e) {
                Log.d(TAG,
                        "isArrivalDateExpired() IllegalArgumentException occurred: " + e.getMessage());
            }
        }
        return isArrivalDateExpired;
    }

    /**
     * True as soon as any card's status is the literal "O", "P" or "R", ignoring case. A null list
     * returns false at once.
     */
    public static boolean isNewCardOrdered(CardList cardList) {
        boolean isNewCardOrdered = false;
        if (cardList == null) {
            return isNewCardOrdered;
        }
        List<Card> cards = cardList.getCards();
        for (Card cardTemp : cards) {
            if ("O".equalsIgnoreCase(cardTemp.getStatus()) || "P".equalsIgnoreCase(cardTemp.getStatus()) || "R".equalsIgnoreCase(cardTemp.getStatus())) {
                isNewCardOrdered = true;
                break;
            }
        }
        return isNewCardOrdered;
    }

    public static boolean isNewCardRenewal(Card card) {
        // Null-safe: a null card is never a renewal.
        return (card != null) && Card.STATUS__RENEWAL.equalsIgnoreCase(card.getStatus());
    }
}
