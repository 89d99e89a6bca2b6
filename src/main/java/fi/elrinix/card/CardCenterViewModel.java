/*
 * Keeps what the card screen shows and derives display strings and flags from the selected card,
 * its permissions and its limits. The constructor reads the account, profile and currency once and
 * caches the localized problem messages. Click handlers pass actions to CardCenterActionsIF,
 * usually only when it is set and the card status allows the action. The full number and CVV are
 * shown only after updateVirtualCard accepts a VirtualCard whose last four digits match the card.
 * setIsShowingVirtualCardNumber then refreshes the bound fields and starts a countdown whose
 * finish hides the details again.
 */
package fi.elrinix.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import fi.elrinix.R;
import fi.elrinix.data.Account;
import fi.elrinix.data.Profile;
import fi.elrinix.service.account.AccountService;
import fi.elrinix.util.DateUtilKt;
import fi.elrinix.util.SharedPrefHelper;
import fi.elrinix.util.UIUtil;
import fi.elrinix.util.Util;

public class CardCenterViewModel extends BaseObservable {

    public static final String TAG = CardCenterViewModel.class.getName();
    /**
     * Used as both the countdown length and the tick interval, so the timer runs one 60000 ms
     * cycle before onFinish hides the details.
     */
    public static final long SHOW_DETAILS_TIME_MILLISECONDS = 60000;
    /**
     * Target of the click handlers; most of them check it for null and do nothing while it is
     * unset.
     */
    public CardCenterActionsIF mCardCenterActionsIF;
    /**
     * Card on screen; many getters treat null as "no card", but isOrderedCard and several handlers
     * read it directly, so setCard must run before them.
     */
    public Card mCard;
    /**
     * With no mCard, this flag alone makes isShowProblemsHeader true.
     */
    public boolean userHasAnyCard;
    /**
     * Unformatted value chosen by setCardNumber, either the masked form or the full virtual
     * number; getCardNumber formats it on each read.
     */
    public String cardNumber;
    /**
     * Null while details are hidden; getCardCVV spaces out its letters on read.
     */
    public String cardCVV;
    /**
     * While true, canOrderNewCard returns false whether or not a card is set.
     */
    public boolean isNewCardOrdered;

    /**
     * Source of the full number and CVV; set only by updateVirtualCard after its last-four-digit
     * check passes.
     */
    public VirtualCard virtualCard;
    /**
     * Non-null only between a start and a stop; stopDetailsTimer cancels it and sets it back to
     * null.
     */
    public CountDownTimer displayDetailsTimer;
    public Context context;
    public Account account;
    public String detailsBtnText;
    /**
     * Changed only inside setIsShowingVirtualCardNumber, which keeps the number, CVV, button text
     * and timer in step with it.
     */
    public boolean isShowingDetails = false;
    public final String problemCardClosedMessage;
    public final String problemBlockingMessage;
    /**
     * Contains a format slot that getProblemText fills with supportEmail, as does
     * problemBoContactlessMessages.
     */
    public final String problemBoBlockingMessage;
    public final String problemBoContactlessMessages;
    public final String problemCardCannotBeUsedMessage;
    public final String problemCardInNameCheck;
    public final String supportEmail;
    public String currency;
    public Profile profile;

    /**
     * Account, profile and currency are read from the service only here; no method of this class
     * reads them again.
     */
    public CardCenterViewModel(Context context, AccountService accountService) {
        this.context = context;
        account = accountService.getSelectedAccount();
        profile = accountService.getProfile();
        supportEmail = context.getString(R.string.support_email);
        currency = accountService.getSelectedCurrency();
        problemCardClosedMessage = context.getString(R.string.you_have_closed_your_card);
        problemBlockingMessage = context.getString(R.string.you_have_blocked_your_card);
        problemBoBlockingMessage = context.getString(R.string.your_pocopay_card_has_been_closed__);
        problemBoContactlessMessages = context.getString(R.string.your_pocopay_contactless_payments_have_been_closed__);
        problemCardCannotBeUsedMessage = context.getString(R.string.your_card_cannot_be_used_at_the_moment__);
        problemCardInNameCheck = context.getString(R.string.we_have_to_check_if_we_can_use_the_name_you_inserted_on_your_card__);
    }

    /**
     * Hides problem icons for ordered or renewal cards, cards in name check and blocked cards;
     * mCard must be non-null because isOrderedCard reads it without a check.
     */
    private boolean canShowProblemIcon() {
        return !isOrderedCard() && !Card.STATUS__NAME_CHECK.equalsIgnoreCase(mCard.getStatus()) && !Card.STATUS__BLOCKED.equalsIgnoreCase(mCard.getStatus());
    }

    /**
     * When hidden, clears the CVV; when shown, formats it from virtualCard, and if virtualCard is
     * null the earlier value stays. The notify call makes the binding read getCardCVV again.
     */
    private void setCardCvv() {
        if (!isShowingDetails) {
            this.cardCVV = null;
        } else {

            if (this.virtualCard != null) {
                cardCVV = String.format(context.getString(R.string.card_center_cvv), this.virtualCard.getCvv());
            }
        }
        // data binding id of cardCVV
        notifyPropertyChanged(15);
    }

    private void setCardNumber() {
        // When details are shown but no virtualCard is set, the full number is null and the view
        // gets null from getCardNumber.
        String cardNumber = isShowingDetails ? getVirtualFullCardNumber() : getHiddenCardNumber();
        this.cardNumber = cardNumber;
        // data binding id of cardNumber
        notifyPropertyChanged(22);
    }

    /**
     * Example: "5355123412345678" gives "•••• •••• •••• 5678". A null card, an empty number, or
     * one of four characters or fewer gives null.
     */
    private String getHiddenCardNumber() {
        String hiddenNumber = null;
        if (mCard != null) {
            String realCardNumber = mCard.getCardNumber();
            if (!TextUtils.isEmpty(realCardNumber) && realCardNumber.length() > 4) {
                String last4Numbers = realCardNumber.substring(realCardNumber.length() - 4);
                hiddenNumber = "•••• •••• •••• " + last4Numbers;
            }
        }
        return hiddenNumber;
    }

    private String getVirtualFullCardNumber() {
        String number = null;
        if (this.virtualCard != null) {
            number = virtualCard.getCardNumber();
        }
        return number;
    }

    /**
     * Returns "" for null or for four characters or fewer; "1234567890" gives "7890".
     */
    private String getLast4Numbers(String cardNumber) {
        String lastDigits = "";
        if (cardNumber != null && cardNumber.length() > 4) {
            lastDigits = cardNumber.substring(cardNumber.length() - 4);
        }
        return lastDigits;
    }

    /**
     * True only when both EU and non-EU purchases are disallowed and the status allows problem
     * icons.
     */
    public boolean areAllRegionsBlocked() {
        return mCard != null && canShowProblemIcon() && !mCard.getPermissions().isAllowEu() && !mCard.getPermissions().isAllowNonEu();
    }

    /**
     * Reapplies the current visibility, so the number, CVV, button text and timer follow the new
     * card; if details were shown, the 60-second countdown restarts.
     */
    public void setCard(Card card) {
        mCard = card;
        setIsShowingVirtualCardNumber(isShowingDetails);
    }

    public String getCardHolderName() {
        return mCard != null ? mCard.getCardHolderName() : null;
    }

    /**
     * Only names of length 20 or 21 get the smaller 14 dp size; for example 19 or 22 characters,
     * or an empty name, get 18 dp. Both are converted to pixels.
     */
    public int getCardHolderNameTextSize() {
        String cardholderName = getCardHolderName();
        return (TextUtils.isEmpty(cardholderName) || cardholderName.length() <= 19 || cardholderName.length() >= 22) ? UIUtil.dpToPx(context, 18) : UIUtil.dpToPx(context, 14);
    }


    /**
     * Works as a toggle: while hidden it asks the host for a PIN, and the details appear later
     * through updateVirtualCard; while shown it hides them at once.
     */
    public void askPinToShowCardDetails(View view) {
        if (mCardCenterActionsIF != null) {
            if (!isShowingDetails) {
                mCardCenterActionsIF.askPinToShowCardDetails();
            } else {
                setIsShowingVirtualCardNumber(false);
            }
        }
    }

    /**
     * A card ending in 5678 accepts a virtual card ending in 5678, which shows the details and
     * starts the timer; a mismatch is dropped without notice. mCard must be set.
     */
    public void updateVirtualCard(VirtualCard virtualCard) {
        if (getLast4Numbers(virtualCard.getCardNumber()).equalsIgnoreCase(getLast4Numbers(mCard.getCardNumber()))) {
            this.virtualCard = virtualCard;
            setIsShowingVirtualCardNumber(true);
        }
    }


    public void orderNewCard(View view) {
        if (mCardCenterActionsIF != null) {
            mCardCenterActionsIF.userIsChangingView();
            mCardCenterActionsIF.orderNewCard();
        }
    }

    /**
     * Copies only for an "MW_V" card with details shown, so the value copied is the unformatted
     * full number in cardNumber. It returns false in every case.
     */
    public boolean copyCardNumber(View view) {
        if (Boolean.TRUE.equals(getIsCardVirtual()) && isShowingDetails) {
            mCardCenterActionsIF.copyCardNumber(cardNumber);
        }
        return false;
    }

    /**
     * True only for cards in ordered or renewal status.
     */
    public boolean canActivate() {
        if (mCard != null) {
            return isOrderedCard();
        }
        return false;
    }

    /**
     * With no card, the result is just !isNewCardOrdered. With a card, it must be active or closed,
     * have no pending order, and not be in ordered or renewal status.
     */
    public boolean canOrderNewCard() {
        if (mCard == null) {
            return !isNewCardOrdered;
        } else {
            return mCard != null && (Card.STATUS__ACTIVE.equalsIgnoreCase(mCard.getStatus()) || Card.STATUS__CLOSED.equalsIgnoreCase(mCard.getStatus())) && !isNewCardOrdered && !canActivate();
        }
    }

    public void activateCard(View v) {
        if (mCardCenterActionsIF != null) {
            mCardCenterActionsIF.userIsChangingView();
            mCardCenterActionsIF.activateCard();
        }
    }

    /**
     * Allowed for active or blocked cards, but not when isBoBlockingProblem is true;
     * isBlockingClickable applies the same rule for the view.
     */
    public void blockUnblock(View v) {
        if (mCardCenterActionsIF != null && (isCardActivated() || isCardBlocked()) && !isBoBlockingProblem()) {
            mCardCenterActionsIF.userIsChangingView();
            mCardCenterActionsIF.blockUnblockCard(mCard.getCardNumber());
        }
    }

    /**
     * For type "MW_D", closing is skipped unless the card is active or blocked; any other type
     * always goes through. mCard must be set.
     */
    public void closeCard(View view) {
        if (mCardCenterActionsIF != null) {
            if ("MW_D".equalsIgnoreCase(mCard.getType()) && !isCardActivated() && !isCardBlocked()) {
                return;
            }
            mCardCenterActionsIF.userIsChangingView();
            mCardCenterActionsIF.closeCard();
        }
    }

    /**
     * Skipped when contactless is disabled by status or through the Bo permission flag.
     */
    public void editContactlessPurchases(View v) {
        if (mCardCenterActionsIF != null && !isBoContactlessProblem() && !isContactlessDisabled()) {
            mCardCenterActionsIF.userIsChangingView();
            mCardCenterActionsIF.editContactlessPaymentsPermissions();
        }
    }

    public void editSecureOnlinePayment(View v) {
        if (mCardCenterActionsIF != null && isCardActivated()) {
            mCardCenterActionsIF.userIsChangingView();
            mCardCenterActionsIF.editSecureOnlinePaymentsPermissions();
        }
    }

    /**
     * Unlike most handlers, this does not call userIsChangingView before passing the action on;
     * changeCardPin does the same.
     */
    public void showCardPin(View v) {
        if (mCardCenterActionsIF != null && isCardActivated()) {
            mCardCenterActionsIF.askPinToShowCardPin();
        }
    }

    public void editLimits(View v) {
        if (mCardCenterActionsIF != null && isCardActivated()) {
            mCardCenterActionsIF.userIsChangingView();
            mCardCenterActionsIF.editCardLimits();
        }
    }

    public void editRegionalPurchases(View v) {
        if (mCardCenterActionsIF != null && isCardActivated()) {
            mCardCenterActionsIF.userIsChangingView();
            mCardCenterActionsIF.editPurchaseRegions();
        }
    }

    /**
     * Type "MW_D" gets the debit conditions and any other type gets the virtual ones; mCard must
     * be set.
     */
    public void showCardTos(View v) {
        if (mCardCenterActionsIF != null) {
            mCardCenterActionsIF.userIsChangingView();
            if ("MW_D".equalsIgnoreCase(mCard.getType())) {
                mCardCenterActionsIF.showDebitCardConditions();
            } else {
                mCardCenterActionsIF.showVirtualCardConditions();
            }
        }
    }

    public void editMasterCardAutoUpdate(View v) {
        if (mCardCenterActionsIF != null && isCardActivated()) {
            mCardCenterActionsIF.userIsChangingView();
            mCardCenterActionsIF.editMasterCardAutoUpdatePermissions();
        }
    }

    public void changeCardPin(View v) {
        if (mCardCenterActionsIF != null && isCardActivated()) {
            mCardCenterActionsIF.changeCardPin();
        }
    }

    public void setIsNewCardOrdered(boolean isNewCardOrdered) {
        this.isNewCardOrdered = isNewCardOrdered;
    }

    @Bindable
    public String getCardNumber() {
        return cardNumber == null ? null : UIUtil.setCardNumberFormat(cardNumber);
    }

    @Bindable
    public String getCardCVV() {
        if (cardCVV != null) {
            return UIUtil.setSpaceBetweenLetters(cardCVV);
        } else {
            return null;
        }
    }

    /**
     * Only active status counts as unlocked; every other status, and no card, shows locked.
     */
    public String getCardStatus() {
        if (mCard != null && Card.STATUS__ACTIVE.equalsIgnoreCase(mCard.getStatus())) {
            return context.getString(R.string.card_center_unlocked);
        }
        return context.getString(R.string.card_center_locked);
    }

    /**
     * Null for no card or for an ordered or renewal card; otherwise the formatted date, spaced out
     * letter by letter.
     */
    public String getExpiryDate() {
        String expiryDate = null;
        if (mCard != null && !isOrderedCard()) {
            expiryDate = DateUtilKt.getExpireDateUtil(mCard.getExpiryDate());
            return UIUtil.setSpaceBetweenLetters(expiryDate);
        }
        return expiryDate;
    }

    /**
     * The order of checks sets priority: a closed card or no card gives the closed message first.
     * Then come name check, blocked, Bo-blocked and Bo contactless, and anything else gets the
     * generic message. Example: a blocked card with Bo-disabled contactless shows the blocking
     * message.
     */
    @Bindable
    public String getProblemText() {
        if (mCard != null && !Card.STATUS__CLOSED.equalsIgnoreCase(mCard.getStatus())) {
            if (isCardInNameCheck()) {
                return problemCardInNameCheck;
            } else if (isBlockingProblem()) {
                return problemBlockingMessage;
            } else if (isBoBlockingProblem()) {
                return String.format(problemBoBlockingMessage, supportEmail);
            } else if (isBoContactlessProblem()) {
                return String.format(problemBoContactlessMessages, supportEmail);
            } else {
                return problemCardCannotBeUsedMessage;
            }
        } else {
            return problemCardClosedMessage;
        }
    }

    public boolean isRenewedCard() {
        return mCard != null && mCard.isRenewed();
    }

    /**
     * Any status other than active counts as a problem, even with no header.
     */
    public boolean hasProblem() {
        return (isShowProblemsHeader() || !isCardActivated());
    }

    /**
     * The problem text takes priority over the arrival date; an ordered or renewal card gets the
     * formatted estimate; a closed card gets the literal "CLOSED"; anything else returns null.
     * Message strings are parsed as HTML.
     */
    @SuppressLint("StringFormatInvalid")
    public Spanned getCardArrivalDate() {

        if (mCard != null) {
            if (isShowProblemsHeader()) {
                return Html.fromHtml(getProblemText());
            } else if (isOrderedCard()) {
                String deliveryDate = DateUtilKt.getDeliveryDateUtil(mCard.getEstimatedDelivery());
                deliveryDate = String.format(context.getString(R.string.estimated_arrival_date), deliveryDate);
                return Html.fromHtml(deliveryDate);
            } else if (mCard != null && Card.STATUS__CLOSED.equalsIgnoreCase(mCard.getStatus())) {
                return new SpannableString("CLOSED");
            }
        }
        return null;
    }

    @Bindable
    public boolean isShowProblemsHeader() {

        // No card while the user has some card also shows the header, alongside the status,
        // permission and zero-limit problems.
        return (mCard == null && userHasAnyCard) || isBoContactlessProblem() || isProblemWithAllLimits() || isBoBlockingProblem() || isBlockingProblem() || isCardInNameCheck();
    }

    public boolean isNewCard() {
        return mCard != null && isOrderedCard();
    }

    public String getContactlessPaymentsStatus() {

        if (mCard != null && mCard.getPermissions().isContactlessEnabled()) {
            return context.getString(R.string.contactless_payments_on);
        }
        return context.getString(R.string.contactless_payments_off);
    }

    /**
     * Both regions give the world-and-EU text and a single region gives its own text; neither, or
     * no card, gives the empty string resource.
     */
    public String getRegionalPurchasesStatus() {

        if (mCard != null) {
            String regionalAccess;
            if (mCard.getPermissions().isAllowEu() && mCard.getPermissions().isAllowNonEu()) {
                regionalAccess = context.getString(R.string.purchases_region_world_and_eu);
            } else if (mCard.getPermissions().isAllowEu()) {
                regionalAccess = context.getString(R.string.purchases_region_eu);
            } else if (mCard.getPermissions().isAllowNonEu()) {
                regionalAccess = context.getString(R.string.purchases_region_world);
            } else {
                return context.getString(R.string.empty);
            }
            return regionalAccess;
        }
        return context.getString(R.string.empty);
    }

    public boolean isDefaultAccount() {
        // Needs the account read in the constructor to be non-null.
        return account.isDefault();
    }

    /**
     * Returns null rather than false when there is no card, which is why callers test it with
     * Boolean.TRUE.equals.
     */
    public Boolean getIsCardVirtual() {
        return mCard != null ? mCard.getType().equalsIgnoreCase("MW_V") : null;
    }

    /**
     * Also null when the card is not active, so the view can tell "no answer" apart from "not
     * virtual".
     */
    public Boolean getIsCardVirtualDetailsVisible() {
        return (mCard != null && isCardActivated()) ? mCard.getType().equalsIgnoreCase("MW_V") : null;
    }

    public void hideDetailsIfNeeded() {
        // The check avoids a needless rebind and timer stop when the details are already hidden.
        if (isShowingDetails) {
            setIsShowingVirtualCardNumber(false);
        }
    }

    public void setCardCenterActionsIF(CardCenterActionsIF cardCenterActionsIF) {
        this.mCardCenterActionsIF = cardCenterActionsIF;
    }

    @Bindable
    public boolean isProblemWithAllLimits() {
        // Needs more than one limit entry; otherwise the result is false. Each limit that is
        // present and non-empty must parse to zero; missing ones are ignored. Example: cash "0",
        // purchases "0", online missing gives true, while purchases "50" gives false.
        // Float.parseFloat throws on text that is not a number.
        boolean isAllZeroLimits = false;
        if (mCard != null && mCard.getLimits() != null && mCard.getLimits().size() > 1) {
            CardLimit cashLimit = mCard.getLimitByType(CardLimit.TYPE__CASH_WITHDRAWAL);
            isAllZeroLimits = true;
            if (cashLimit != null && !TextUtils.isEmpty(cashLimit.getLimit())) {
                isAllZeroLimits = isAllZeroLimits & (Float.parseFloat(cashLimit.getLimit()) == 0);
            }

            CardLimit purchaseLimit = mCard.getLimitByType(CardLimit.TYPE__PURCHASES);
            if (purchaseLimit != null && !TextUtils.isEmpty(purchaseLimit.getLimit())) {
                isAllZeroLimits = isAllZeroLimits & (Float.parseFloat(purchaseLimit.getLimit()) == 0);
            }

            CardLimit onlineLimit = mCard.getLimitByType(CardLimit.TYPE__ONLINE_PURCHASES);
            if (onlineLimit != null && !TextUtils.isEmpty(onlineLimit.getLimit())) {
                isAllZeroLimits = isAllZeroLimits & (Float.parseFloat(onlineLimit.getLimit()) == 0);
            }
        }
        return isAllZeroLimits;
    }

    @Bindable
    public String getLimitCashAmount() {
        // Returns "-" when there is no card, no limit list, or no usable cash limit; otherwise
        // localizes the amount in the constructor's currency. The two limit getters below follow
        // the same rule.
        if (mCard != null && mCard.getLimits() != null) {
            CardLimit cashLimit = mCard.getLimitByType(CardLimit.TYPE__CASH_WITHDRAWAL);
            if (cashLimit != null && !TextUtils.isEmpty(cashLimit.getLimit())) {
                return Util.getLocalizedMoney(cashLimit.getLimit() + "", currency, Util.SIGN_TO_USE_AS_MONEY_SAYS, context);
            }
        }

        return "-";
    }

    @Bindable
    public String getLimitPurchasesAmount() {

        if (mCard != null && mCard.getLimits() != null) {
            CardLimit purchaseLimit = mCard.getLimitByType(CardLimit.TYPE__PURCHASES);
            if (purchaseLimit != null && !TextUtils.isEmpty(purchaseLimit.getLimit())) {
                return Util.getLocalizedMoney(purchaseLimit.getLimit() + "", currency, Util.SIGN_TO_USE_AS_MONEY_SAYS, context);
            }

        }

        return "-";
    }

    @Bindable
    public String getLimitOnlinePurchasesAmount() {

        if (mCard != null && mCard.getLimits() != null) {
            CardLimit onlineLimit = mCard.getLimitByType(CardLimit.TYPE__ONLINE_PURCHASES);
            if (onlineLimit != null && !TextUtils.isEmpty(onlineLimit.getLimit())) {
                return Util.getLocalizedMoney(onlineLimit.getLimit() + "", currency, Util.SIGN_TO_USE_AS_MONEY_SAYS, context);
            }

        }

        return "-";
    }

    public boolean isContactlessDisabled() {
        // True with no card, a card that is not active, or contactless switched off through the Bo
        // permission.
        return mCard == null || !isCardActivated() || !isCardActivated() || mCard.getPermissions().isContactlessDisabledByBo();
    }

    @Bindable
    public boolean isContactlessProblem() {
        return mCard != null && canShowProblemIcon() && !mCard.getPermissions().isContactlessEnabled();
    }

    @Bindable
    public boolean isRegionalProblem() {
        // Shows a problem when either region is disallowed, while areAllRegionsBlocked needs both.
        return mCard != null && canShowProblemIcon() && (!mCard.getPermissions().isAllowNonEu() || !mCard.getPermissions().isAllowEu());
    }

    @Bindable
    public boolean isBlockingProblem() {
        return mCard != null ? Card.STATUS__BLOCKED.equalsIgnoreCase(mCard.getStatus()) : false;
    }

    private boolean isCardInNameCheck() {
        // Compares the literal "P" case-sensitively, unlike the equalsIgnoreCase status checks
        // elsewhere; isBoBlockingProblem is also case-sensitive.
        return mCard != null && TextUtils.equals("P", mCard.getStatus());
    }

    @Bindable
    public boolean isBoBlockingProblem() {
        return mCard != null ? TextUtils.equals(Card.STATUS__SUPER_BLOCKED, mCard.getStatus()) : false;
    }

    @Bindable
    public boolean isBoContactlessProblem() {
        return mCard != null ? mCard.getPermissions().isContactlessDisabledByBo() : false;
    }

    @Bindable
    public boolean isBlockingClickable() {
        return mCard != null && !isBoBlockingProblem() && (isCardActivated() || isCardBlocked());
    }

    @Bindable
    public String getDetailsBtnText() {
        return detailsBtnText;
    }

    public boolean isMasterCardAutoUpdateDisabled() {
        return mCard == null || !isCardActivated() || !isCardActivated() || mCard.getPermissions().isAllowMasterCardAutoUpdate();
    }

    public boolean isSecurePaymentDisabled() {
        return mCard == null || !isCardActivated() || !isCardActivated() || mCard.getPermissions().isAllowEcomm();
    }

    public boolean isCardActivated() {
        return mCard != null ? Card.STATUS__ACTIVE.equalsIgnoreCase(mCard.getStatus()) : false;
    }

    public boolean isCardBlocked() {
        return mCard != null ? Card.STATUS__BLOCKED.equalsIgnoreCase(mCard.getStatus()) : false;
    }

    private boolean isOrderedCard() {
        // Reads mCard without a null check, so callers guard it first.
        return Card.STATUS__RENEWAL.equalsIgnoreCase(mCard.getStatus()) ||
                Card.STATUS__ORDERED.equalsIgnoreCase(mCard.getStatus());
    }


    public boolean isNewOrderedCardRenewal() {
        return CardHelper.isNewCardRenewal(mCard);
    }

    public boolean isArrivalDateExpired() {
        // A new-card renewal never counts as expired, whatever CardHelper reports for the date.
        return !isNewOrderedCardRenewal() && CardHelper.isArrivalDateExpired(mCard);
    }

    @Bindable
    public boolean getIs3dsActivatedAtleastOnceBefore() {

        // Reads a per-card flag from shared preferences, keyed by the card id.
        return mCard != null && SharedPrefHelper.getIsCardSecureOnlinePaymentActivatedAtleastOnceBefore(context, mCard.getCardId());
    }

    private void setDetailsBtnText(String detailsBtnText) {
        this.detailsBtnText = detailsBtnText;

        // data binding id of detailsBtnText
        notifyPropertyChanged(9);
    }

    /**
     * The flag is set first because the button text, setCardNumber and setCardCvv all read
     * isShowingDetails. Each call with true restarts the full 60-second countdown.
     */
    private void setIsShowingVirtualCardNumber(boolean isShowingVirtualCardNumber) {
        this.isShowingDetails = isShowingVirtualCardNumber;

        String detailsBtnText = context.getString(isShowingDetails ? R.string.card_center_hide_details : R.string.card_center_show_details);
        setDetailsBtnText(detailsBtnText);

        setCardNumber();
        setCardCvv();
        if (isShowingDetails) {
            startDisplayDetailsTimer();
        } else {
            stopDetailsTimer();
        }
    }

    private void startDisplayDetailsTimer() {
        // An existing timer is cancelled and restarted rather than replaced, so the 60 seconds
        // always count from the latest show.
        if (displayDetailsTimer == null) {
            displayDetailsTimer = new CountDownTimer(SHOW_DETAILS_TIME_MILLISECONDS, SHOW_DETAILS_TIME_MILLISECONDS) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Hiding here also runs stopDetailsTimer, which sets the finished timer to
                    // null so the next show builds a new one.
                    setIsShowingVirtualCardNumber(false);
                }
            };
        } else {
            displayDetailsTimer.cancel();
        }
        displayDetailsTimer.start();
    }

    private void stopDetailsTimer() {
        // The null check lets repeated hides, or a hide before any show, do nothing.
        if (displayDetailsTimer == null) {
            return;
        }
        displayDetailsTimer.cancel();
        displayDetailsTimer = null;
    }

    public void openEmailClient(View originView) {
        // Uses the clicked view's context rather than the stored field. The chooser lets the user
        // pick which app sends the mail to the support address.
        Context context = originView.getContext();
        Intent emailIntent = Util.createEmailIntent(context.getString(R.string.support_email), context.getString(R.string.text_card_pin_not_yet_arrived));

        Intent chooserIntent = Intent.createChooser(emailIntent, context.getString(R.string.send_email));
        context.startActivity(chooserIntent);
    }

    public void setUserHasAnyCard(boolean userHasAnyCard) {
        this.userHasAnyCard = userHasAnyCard;
    }

    public boolean isCardRenewal() {
        // Needs a non-empty renewal date on the card and the renewal flag on the profile read in
        // the constructor.
        return mCard != null
                && !TextUtils.isEmpty(mCard.getRenewalDate())
                && profile != null && profile.isCardRenewal();
    }

    public void showCardRenewal(View v) {
        if (mCardCenterActionsIF != null) {
            mCardCenterActionsIF.userIsChangingView();
            // Passes the card id, so mCard must be set.
            mCardCenterActionsIF.renewCard(mCard.getCardId());
        }
    }
}
